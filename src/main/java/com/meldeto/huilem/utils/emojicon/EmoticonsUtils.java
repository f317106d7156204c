package com.meldeto.huilem.utils.emojicon;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsUtils {

    /**
     * Called at every launch. The emoticons are Unicode emoji, so there is no database to fill.
     */
    public static void initEmoticonsDB(Context context) {
    }

    /**
     * The faces U+1F600..U+1F640, 3 rows of 7 keys per page.
     */
    public static EmoticonsKeyboardBuilder getSimpleBuilder(Context context) {
        List<EmoticonBean> emoticons = new ArrayList<EmoticonBean>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F640; codePoint++) {
            emoticons.add(new EmoticonBean(0, new String(Character.toChars(codePoint))));
        }
        return new EmoticonsKeyboardBuilder(emoticons, 3, 7);
    }
}
