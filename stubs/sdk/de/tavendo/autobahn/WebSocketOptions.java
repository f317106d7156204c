// Stand-in for Autobahn|Android's de.tavendo.autobahn.WebSocketOptions.
package de.tavendo.autobahn;

public class WebSocketOptions {

    private boolean mReceiveTextMessagesRaw;
    private int mMaxMessagePayloadSize = 128 * 1024;
    private int mSocketReceiveTimeout;

    public boolean getReceiveTextMessagesRaw() {
        return mReceiveTextMessagesRaw;
    }

    public void setReceiveTextMessagesRaw(boolean enabled) {
        mReceiveTextMessagesRaw = enabled;
    }

    public int getMaxMessagePayloadSize() {
        return mMaxMessagePayloadSize;
    }

    public void setMaxMessagePayloadSize(int size) {
        mMaxMessagePayloadSize = size;
    }

    /** Java-WebSocket has a single limit for frames and messages: the message size above. */
    public void setMaxFramePayloadSize(int size) {
    }

    /** Used as the connect timeout in ms (0: none). */
    public int getSocketReceiveTimeout() {
        return mSocketReceiveTimeout;
    }

    public void setSocketReceiveTimeout(int timeoutMs) {
        mSocketReceiveTimeout = timeoutMs;
    }
}
