// Stand-in for TuSDK's org.lasque.tusdk.impl.components.TuAvatarComponent (see TuSdkComponent); it
// neither crops nor saves, so its options have no effect.
package org.lasque.tusdk.impl.components;

import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuAvatarComponent extends TuSdkComponent {

    private final Option mOption = new Option();

    public TuAvatarComponent(TuSdkComponentDelegate delegate) {
        super(delegate);
    }

    public Option componentOption() {
        return mOption;
    }

    public static class Option {

        private final EditTurnAndCutOption mEditOption = new EditTurnAndCutOption();

        public EditTurnAndCutOption editTurnAndCutOption() {
            return mEditOption;
        }
    }

    public static class EditTurnAndCutOption {

        public void setSaveToAlbum(boolean saveToAlbum) {
        }

        public void setSaveToTemp(boolean saveToTemp) {
        }

        public void setAutoRemoveTemp(boolean autoRemoveTemp) {
        }
    }
}
