/*
 * Generic {type, data} holder: it can be built empty and filled through the setters, or in one
 * step, with T fixing the type of the data payload.
 */
package com.meldeto.huilem.json;

/**
 * The content object of a BaseDomain: {type, data}.
 */
public class BaseContent<T> {

    private String type;
    private T data;

    public BaseContent() {
    }

    public BaseContent(String type, T data) {
        this.type = type;
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
