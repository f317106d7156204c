// Stand-in for the Autobahn|Android 0.5 WebSocket API (de.tavendo.autobahn); see WebSocketConnection.
package de.tavendo.autobahn;

public interface WebSocket {

    void connect(String wsUri, ConnectionHandler wsHandler, WebSocketOptions options) throws WebSocketException;

    void disconnect();

    boolean isConnected();

    void sendTextMessage(String payload);

    /** All callbacks arrive on the main thread. */
    interface ConnectionHandler {
        int CLOSE_CANNOT_CONNECT = 2;
        int CLOSE_CONNECTION_LOST = 3;
        int CLOSE_PROTOCOL_ERROR = 4;
        int CLOSE_INTERNAL_ERROR = 5;

        void onOpen();

        void onClose(int code, String reason);

        void onTextMessage(String payload);

        void onRawTextMessage(byte[] payload);

        void onBinaryMessage(byte[] payload);
    }
}
