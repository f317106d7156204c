package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meldeto.huilem.net.RequestServerData;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Getui push SDK. It connects to the push channel of the backend stand-in
 * (ws://&lt;huilem.server&gt;/push?cid=&lt;client id&gt;) and hands what arrives to the app as Getui's
 * broadcasts: action 10002 with "clientid" once connected, 10001 with the "payload" bytes per push.
 * Without the huilem.server setting there is no push server and it does nothing.
 */
public class PushManager {

    /** The action of GTPushReceiver's intent filter */
    public static final String ACTION = "com.igexin.sdk.action.huilem";

    private static final PushManager instance = new PushManager();

    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private Context context;
    private WebSocketClient client;

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        String server = RequestServerData.server();
        if (server == null) {
            return;
        }
        if (client != null && client.isOpen()) {
            // 已连接：重新上报 clientid，绑定到当前登录的用户
            broadcast(10002, "clientid", clientId);
            return;
        }
        client = new WebSocketClient(URI.create("ws://" + server + "/push?cid=" + clientId)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                broadcast(10002, "clientid", clientId);
            }

            @Override
            public void onMessage(String message) {
                broadcast(10001, "payload", message.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        client.connect();
    }

    private void broadcast(final int action, final String key, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION);
                intent.setPackage(context.getPackageName());
                intent.putExtra("action", action);
                if (value instanceof byte[]) {
                    intent.putExtra(key, (byte[]) value);
                } else {
                    intent.putExtra(key, (String) value);
                }
                context.sendBroadcast(intent);
            }
        });
    }
}
