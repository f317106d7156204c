/*
 * Callbacks that EmoticonsPageView sends on key taps, key binds and page changes.
 */
package com.meldeto.huilem.utils.emojicon;

public interface IView {
    void onItemClick(EmoticonBean bean);

    void onItemDisplay(EmoticonBean bean);

    void onPageChangeTo(int position);
}
