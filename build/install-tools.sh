#!/usr/bin/env bash
# Installs the non-Maven build tools: Debian's aapt, the framework-res.apk it links
# against, and unzip (used by build/aapt.sh). Runs as root with no stdin (CI).
# Everything else (AARs, Robolectric, android-all) comes from Maven Central during `mvn`.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  apt-get install -y -q aapt android-framework-res unzip
fi
aapt version
