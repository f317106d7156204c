/*
 * Sends JSON requests over one shared Autobahn WebSocket and routes each reply to the WsCallBack
 * that made the request. sendDataCallBack stores the callback as the latest one and also in a map
 * keyed by content.data.msg_id. If the socket is down, it opens a new connection and the pending
 * message goes out from onOpen. Replies are matched by msg_id and fall back to the latest
 * callback; a result of "-996" opens the offline screen instead. The huilem.server system property
 * overrides the WebSocket address and, through uploadConfig, the Qiniu upload zone.
 */
package com.meldeto.huilem.net;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.meldeto.huilem.App;
import com.meldeto.huilem.activity.OfflineActivity;
import com.meldeto.huilem.event.Offline;
import com.meldeto.huilem.utils.FLogUtil;
import com.meldeto.huilem.utils.LogUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import de.greenrobot.event.EventBus;
import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务器处理数据
 *
 */
public class RequestServerData {

    public static String SERVERIP = "ws://ws.app.example:10009/websocket";
    public static WebSocket webSocket = new WebSocketConnection();
    private static WebSocketOptions options = new WebSocketOptions();
    /**
     * Callback of the most recent send; the connection handler reports onStart, failures and
     * unmatched replies to it.
     */
    private static WsCallBack mWsCallBack;
    // 等待回复的回调，按请求的 msg_id 对应
    private static Map<String, WsCallBack> mCallBacks = new ConcurrentHashMap<>();

    static {
        // Chooses the address by App.isDevMode; server() still takes precedence when a connection
        // is opened.
        if (App.isDevMode) {
            SERVERIP = "ws://203.0.113.10:10009/websocket";
        } else {
            SERVERIP = "ws://ws.app.example:10009/websocket";
        }
        // Raw mode delivers text frames as UTF-8 bytes to onRawTextMessage. Frames and messages
        // are capped at 4 * 1024 * 1024 = 4,194,304 bytes, and socket reads time out after 10,000
        // ms.
        options.setReceiveTextMessagesRaw(true);
        options.setMaxMessagePayloadSize(4 * 1024 * 1024);
        options.setMaxFramePayloadSize(4 * 1024 * 1024);
        options.setSocketReceiveTimeout(10000);
    }


    /**
     * 系统属性 huilem.server="host:port" 把应用指向本机替身服务器（优先于上面的地址）：
     * WebSocket 用 port，七牛上传、文件和更新检查用 port+1。未设置时返回 null
     */
    public static String server() {
        // A null result makes webSocketConnect use SERVERIP and makes uploadConfig keep the
        // default zone.
        return System.getProperty("huilem.server");
    }

    /** 替身服务器的 http 地址 "host:port+1" */
    public static String httpHost() {
        String s = server();
        // Needs server() to be non-null with a numeric port after the last colon. For example,
        // "host:10009" gives "host:10010"; splitting at the last colon leaves the host part
        // untouched.
        int i = s.lastIndexOf(':');
        return s.substring(0, i + 1) + (Integer.parseInt(s.substring(i + 1)) + 1);
    }

    /** 七牛上传配置：设置了 huilem.server 时上传到替身服务器 */
    public static Configuration uploadConfig() {
        Configuration.Builder builder = new Configuration.Builder();
        // Without the property, the builder's default zone is kept.
        if (server() != null) {
            builder.zone(new FixedZone(new String[]{httpHost()}));
        }
        return builder.build();
    }

    /**
     * 通过WebSocket发送数据，结果通过回调返回
     *
     * @param jsonData 发送到服务器的JSON数据
     *
     */
    public static synchronized void sendDataCallBack(String jsonData, WsCallBack callBack) {
        Log.i("ws", "sendtext<<" + jsonData);
        // Resetting handled lets onClose report at most one failure per send.
        handled = false;
        mWsCallBack = callBack;
        try {
            // Without content.data.msg_id the JSONException is swallowed, and the reply falls to
            // mWsCallBack. A repeated msg_id replaces the earlier callback in the map.
            mCallBacks.put(new JSONObject(jsonData).getJSONObject("content").getJSONObject("data").getString("msg_id"), callBack);
        } catch (JSONException e) {
            // 没有 msg_id 的请求，回复交给最近一次的回调
        }
        // On a live socket, onStart runs before the send. Otherwise a fresh connection is made and
        // onOpen calls onStart and sends the message, so a failed connect reaches onFail without
        // onStart.
        if (webSocket.isConnected()) {
            callBack.onStart();
            webSocket.sendTextMessage(jsonData);
            FLogUtil.saveWsLog("sendtext<<  isConnected==true" + jsonData);
        } else {
            webSocket = new WebSocketConnection();
            webSocketConnect(jsonData);
            FLogUtil.saveWsLog("sendtext<< isConnected==false" + jsonData);
        }
    }

    public static void disConnectWs() {
        if (webSocket != null) {
            webSocket.disconnect();
        }
    }

    /**
     * Shared across connections: set once onClose has reported a failure and cleared by every
     * send.
     */
    static boolean handled = false;

    private static void webSocketConnect(final String jsonData) {
        try {
            webSocket.connect(server() != null ? "ws://" + server() + "/websocket" : SERVERIP, new WebSocket.ConnectionHandler() {

                @Override
                public void onOpen() {
                    Log.i("ws", "onOpen");
                    FLogUtil.saveWsLog("onOpen");
                    mWsCallBack.onStart();
                    if (!TextUtils.isEmpty(jsonData)) {
                        webSocket.sendTextMessage(jsonData);
                    }
                }

                @Override
                public void onClose(int code, String reason) {
                    Log.i("ws", "onClose");
                    // A lost connection is not reported. Other close codes post one onFail on
                    // App.mHandler, guarded by handled.
                    if (code != CLOSE_CONNECTION_LOST) {
                        FLogUtil.saveWsLog("onClose code<<" + code + " reason" + reason);
                        Log.i("ws", "onClose code<<" + code + " reason" + reason);
                        final Exception e = new Exception(reason);
                        if (!handled) {
                            App.mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mWsCallBack.onFail(e);
                                }
                            });
                            handled = true;
                        }
                    }
                }

                @Override
                public void onTextMessage(String payload) {
                    Log.i("ws", "onTextMessage");
                    FLogUtil.saveWsLog("onTextMessage");
                    try {
                        JSONObject j = new JSONObject(payload);
                        String res = j.getString("result");
                        // Only "-996" triggers the offline event; every other reply on this path
                        // goes to mWsCallBack rather than to the msg_id map.
                        if (!res.equals("0") && res.equals("-996")) {
                            // 用户其他设备登录
                            EventBus.getDefault().post(new Offline());
                        } else {
                            mWsCallBack.onSuccess(payload);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mWsCallBack.onFail(e);
                    }
                }

                @Override
                public void onRawTextMessage(byte[] payload) {
                    Log.i("ws", "onRawTextMessage");
                    try {
                        // With no callback registered, the frame is dropped unread.
                        if(mWsCallBack != null){
                            String rawString = null;
                            rawString = new String(payload, "UTF-8");
                            FLogUtil.saveWsLog(rawString);
                            Log.i("ws", rawString);

                            try {
                                JSONObject obj = new JSONObject(rawString);
                                JSONObject json = obj.getJSONObject("content");
                                JSONObject dataObj = json.getJSONObject("data");
                                // 回复交给发出同一 msg_id 请求的回调，没有对应的交给最近一次的回调
                                WsCallBack callBack = mCallBacks.remove(dataObj.optString("msg_id"));
                                if (callBack == null) {
                                    callBack = mWsCallBack;
                                }
                                // A reply without result, or with result "0", goes straight to
                                // onSuccess.
                                if(dataObj.has("result")){
                                    String res = dataObj.getString("result");
                                    if (!res.equals("0")) {
                                        if (res.equals("-996")) {
                                            // 用户其他设备登录
                                            if(!App.offlineWindowOpen){
                                                App.offlineWindowOpen = true;
                                                final Intent offLineIntent = new Intent(App.mContext,OfflineActivity.class);
                                                offLineIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                App.mContext.startActivity(offLineIntent);
                                            }
                                            return;
                                        }
                                    }
                                }
                                callBack.onSuccess(rawString);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Unparseable replies fail the latest callback, not the one mapped
                                // to the request.
                                mWsCallBack.onFail(e);

                            }
                        }
                    } catch (Exception e) {
                        // Any other exception, such as a decoding error, is only logged, and no
                        // callback is told.
                        e.printStackTrace();
                        LogUtil.e(Log.getStackTraceString(e));
                        FLogUtil.saveWsLog("ws Exception <<" + e.toString());
                    }
                }

                @Override
                public void onBinaryMessage(byte[] payload) {
                    Log.i("ws", "onBinaryMessage");
                }
            }, options);
        } catch (WebSocketException e) {
            // A connect exception goes straight to onFail of the latest callback, when one is set.
            e.printStackTrace();
            FLogUtil.saveWsLog("ws Exception <<" + e.toString());
            if (mWsCallBack != null) {
                mWsCallBack.onFail(e);
            }
        }
    }

    public static interface IWsCallBack {
        public void onStart();

        public void onSuccess(String str);

        public void onFail(Exception e);
    }

    /**
     * Subclass whose onSuccess only delegates to WsCallBack's empty onSuccess.
     */
    public static abstract class WSCallBackNotice extends WsCallBack{

        @Override
        public void onSuccess(String str) {
            super.onSuccess(str);

        }
    }

    /**
     * Base class with empty bodies, so callers override only the events they need.
     */
    public static abstract class WsCallBack implements IWsCallBack {

        @Override
        public void onStart() {

        };

        @Override
        public void onSuccess(String str) {
        };

        @Override
        public void onFail(Exception e) {
        };

    }

}
