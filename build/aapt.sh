#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied every AAR to target/aar/main/*.aar (compile scope) and target/aar/test/*.aar.
#  1. unzips each AAR to target/aar/<main|test>/<name>/ and puts its classes.jar
#     (and libs/*.jar) on the class path by unzipping them into target/classes
#     (main AARs) or target/test-classes (test-only AARs);
#  2. runs Debian's aapt over the app's res/ plus every AAR's res/ (app first =
#     highest priority), writing target/aapt/resources.ap_ (for Robolectric) and
#     R.java for the app package and for every AAR package (final int ids).
# Usage: aapt.sh <basedir> <build-dir>
set -euo pipefail
base=$1
target=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt=${AAPT:-aapt}

mkdir -p "$target/classes" "$target/test-classes" "$target/aapt" "$target/generated-sources/aapt"

shopt -s nullglob
for a in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
  rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"
done
for d in "$target"/aar/main/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do unzip -qo "$j" -d "$target/classes"; done
done
for d in "$target"/aar/test/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do unzip -qo "$j" -d "$target/test-classes"; done
done

res_args=()
pkgs=()
for d in "$target"/aar/main/*/; do
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then res_args+=(-S "$d"res); fi
  p=$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2 || true)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

rm -rf "$target/generated-sources/aapt"/*
"$aapt" package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/aapt" \
  -F "$target/aapt/resources.ap_"
