// Stand-in for TuSDK's org.lasque.tusdk.impl.components.TuAlbumComponent (see TuSdkComponent).
package org.lasque.tusdk.impl.components;

import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Unlike TuSDK's album component, this one opens no album picker for the user to choose from.
 */
public class TuAlbumComponent extends TuSdkComponent {

    public TuAlbumComponent(TuSdkComponentDelegate delegate) {
        super(delegate);
    }
}
