// Stand-in for TuSDK's org.lasque.tusdk.core.TuSdkContext.
package org.lasque.tusdk.core;

import android.content.Context;

public class TuSdkContext {

    static Context sContext;

    /** The app's layout of that name, or 0 when there is none or TuSdk.init has not run. */
    public static int getLayoutResId(String name) {
        return sContext == null ? 0 : sContext.getResources().getIdentifier(name, "layout", sContext.getPackageName());
    }
}
