// Stand-in for TuSDK's org.lasque.tusdk.TuSdkGeeV1 (component factory).
package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.components.TuAlbumComponent;
import org.lasque.tusdk.impl.components.TuAvatarComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuSdkGeeV1 {

    /**
     * The activity is ignored in this stub; TuSDK's factory builds the component on it.
     */
    public static TuAlbumComponent albumCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuAlbumComponent(delegate);
    }

    public static TuAvatarComponent avatarCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuAvatarComponent(delegate);
    }
}
