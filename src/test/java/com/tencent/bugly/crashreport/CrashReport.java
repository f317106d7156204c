package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Test class path only: stands in for the served Bugly crash reporter, which would start its
 * threads and try to reach its servers from every test. It comes before the AAR's class.
 */
public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
