package com.meldeto.huilem.domain.v2;

/**
 * Superclass of the request beans. It holds only token: the subclasses declare the other envelope
 * fields themselves, and Gson refuses a field name declared twice in one hierarchy.
 */
public class BaseReq {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
