package com.meldeto.huilem.utils.emojicon;

import java.util.List;

/**
 * The emoticons of the keyboard and the rows and columns of one page.
 */
public class EmoticonsKeyboardBuilder {
    List<EmoticonBean> emoticons;
    int row;
    int line;

    public EmoticonsKeyboardBuilder(List<EmoticonBean> emoticons, int row, int line) {
        this.emoticons = emoticons;
        this.row = row;
        this.line = line;
    }
}
