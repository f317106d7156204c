// Stand-in for Autobahn|Android's de.tavendo.autobahn.WebSocketConnection. Each connect() runs one
// Java-WebSocket 1.6.0 client; its callbacks are posted to the main thread, and close codes are
// mapped to Autobahn's (cannot connect 2, lost after open 3, protocol 4, other 5).
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.extensions.IExtension;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collections;

public class WebSocketConnection implements WebSocket {

    private static final String TAG = "WebSocketConnection";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private WebSocketClient mClient;

    @Override
    public void connect(String wsUri, final ConnectionHandler wsHandler, WebSocketOptions options) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI: " + e.getMessage());
        }
        if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
            throw new WebSocketException("unsupported scheme for WebSockets URI");
        }
        if (uri.getHost() == null) {
            throw new WebSocketException("no host specified in WebSockets URI");
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final boolean raw = options.getReceiveTextMessagesRaw();
        Draft_6455 draft = new Draft_6455(Collections.<IExtension>emptyList(), options.getMaxMessagePayloadSize());
        // The fourth Java-WebSocket argument is the connect timeout, so here the options' receive
        // timeout limits connecting. Autobahn instead applies that value to the socket as its read
        // timeout.
        mClient = new WebSocketClient(uri, draft, null, options.getSocketReceiveTimeout()) {
            private boolean mOpened;
            private String mError;

            @Override
            public void onOpen(ServerHandshake handshake) {
                mOpened = true;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (raw) {
                            wsHandler.onRawTextMessage(message.getBytes(UTF_8));
                        } else {
                            wsHandler.onTextMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                final byte[] payload = new byte[bytes.remaining()];
                bytes.get(payload);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onBinaryMessage(payload);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                mError = ex.getMessage();
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                final int autobahnCode = closeCode(code, mOpened);
                final String text = reason == null || reason.isEmpty() ? mError : reason;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        wsHandler.onClose(autobahnCode, text);
                    }
                });
            }
        };
        mClient.connect();
    }

    private static int closeCode(int code, boolean opened) {
        switch (code) {
            case CloseFrame.NEVER_CONNECTED:
                return ConnectionHandler.CLOSE_CANNOT_CONNECT;
            case CloseFrame.NORMAL:
            case CloseFrame.GOING_AWAY:
            case CloseFrame.NOCODE:
            case CloseFrame.ABNORMAL_CLOSE:
                return opened ? ConnectionHandler.CLOSE_CONNECTION_LOST : ConnectionHandler.CLOSE_CANNOT_CONNECT;
            case CloseFrame.PROTOCOL_ERROR:
            case CloseFrame.NO_UTF8:
            case CloseFrame.TOOBIG:
                return ConnectionHandler.CLOSE_PROTOCOL_ERROR;
            default:
                return ConnectionHandler.CLOSE_INTERNAL_ERROR;
        }
    }

    @Override
    public void disconnect() {
        if (isConnected()) {
            mClient.close(CloseFrame.NORMAL);
        }
    }

    @Override
    public boolean isConnected() {
        return mClient != null && mClient.isOpen();
    }

    @Override
    public void sendTextMessage(String payload) {
        if (mClient != null) {
            try {
                mClient.send(payload);
                return;
            } catch (WebsocketNotConnectedException e) {
                // closed or not yet open: dropped as below
            }
        }
        Log.w(TAG, "not connected, text message dropped");
    }
}
