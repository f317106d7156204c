/*
 * Carries a text message in a public field, null by default.
 */
package com.meldeto.huilem.event;

public class TestEvent {
    public String msg;

    public TestEvent() {
    }

    public TestEvent(String msg) {
        this.msg = msg;
    }
}
