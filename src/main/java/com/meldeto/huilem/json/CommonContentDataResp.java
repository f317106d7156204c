package com.meldeto.huilem.json;

/**
 * Data of a reply that carries only result and msg.
 */
public class CommonContentDataResp {

    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
