// Part of the TuSDK stand-in (no SDK class of this name): the activity that
// TuSdkHelperComponent.presentModalNavigationActivity opens to show its fragment. Declared in the manifest.
package org.lasque.tusdk.modules.components;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.lasque.tusdk.impl.activity.TuFragment;

public class TuSdkHostActivity extends FragmentActivity {

    static TuFragment sPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // after a restart the fragment manager brings the fragment back itself
        if (savedInstanceState != null) {
            return;
        }
        if (sPending == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, sPending).commit();
        sPending = null;
    }
}
