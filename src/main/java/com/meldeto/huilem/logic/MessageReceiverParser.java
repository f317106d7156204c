/*
 * Keeps one shared Gson instance; parserOneNotice returns an empty string for any input.
 */
package com.meldeto.huilem.logic;

import com.google.gson.Gson;

public class MessageReceiverParser {

    private static Gson gson;

    static {
        gson = new Gson();
    }

    public static String parserOneNotice(String data) {
        return "";
    }


}
