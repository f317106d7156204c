/*
 * Drives the request builders in RequestData end to end through RequestServerData's websocket and
 * checks the server's replies. Each request is sent with a callback that writes into a one-element
 * array while the test thread polls with waitFor until it is filled; send then checks that the
 * reply echoes subject and content.type and returns content.data, where result "0" is success and
 * other values are error codes. The builders take no user id, so tests set ClassUData's user id
 * before acting as teacher or parent. The last tests check that concurrent replies reach the right
 * callback and that a refused connection reaches onFail and later recovers.
 */
package com.meldeto.huilem.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldeto.huilem.AppTestBase;
import com.meldeto.huilem.domain.AttachesEntity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.v2.FindNoticeResp;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The request groups through RequestData and RequestServerData against the backend stand-in. */
public class BackendTest extends AppTestBase {

    /** App.onCreate asks for the Qiniu token: let that reply land before the test's own requests. */
    @Before
    public void qiniuCached() {
        // Polls until the token is non-empty, so that reply cannot arrive while a test waits for
        // its own.
        waitFor(() -> !TextUtils.isEmpty(ClassUData.getQiniuToken()));
    }

    /** Sends one request as the screens do and returns the raw reply. */
    private static String reply(String json) {
        // A one-element array lets the anonymous callback store the reply where the waiting thread
        // can read it.
        final String[] reply = new String[1];
        RequestServerData.sendDataCallBack(json, new RequestServerData.WsCallBack() {
            @Override
            public void onSuccess(String str) {
                reply[0] = str;
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The reply's content.data, after checking that subject and type are echoed. */
    private static JsonObject send(String json) {
        // The sent JSON is parsed too, so its subject and content.type can be compared with the
        // reply's.
        JsonObject sent = JsonParser.parseString(json).getAsJsonObject();
        JsonObject got = JsonParser.parseString(reply(json)).getAsJsonObject();
        assertEquals(sent.get("subject"), got.get("subject"));
        assertEquals(sent.getAsJsonObject("content").get("type"), got.getAsJsonObject("content").get("type"));
        return got.getAsJsonObject("content").getAsJsonObject("data");
    }

    private static String result(JsonObject data) {
        return data.get("result").getAsString();
    }

    @Test
    public void registerThenLoginAndTheirErrors() {
        String mobile = newMobile();
        // The verify code comes back in the reply's msg field and is reused for the checks and the
        // registration.
        String code = send(RequestData.getVerifycodeData(mobile, "1")).get("msg").getAsString();
        // A wrong code gives result "105"; the right one gives "0".
        assertEquals("105", result(send(RequestData.checkVerifyCode(mobile, "00000"))));
        assertEquals("0", result(send(RequestData.checkVerifyCode(mobile, code))));
        JsonObject reg = send(RequestData.getRegisterRequestData("1", mobile, "李老师", "secret1", code, null, "北京市", "市辖区", "东城区", "一小"));
        assertEquals("0", result(reg));
        String uid = reg.getAsJsonObject("user").get("user_id").getAsString();

        JsonObject login = send(RequestData.getLoginData(mobile, "secret1"));
        assertEquals("0", result(login));
        assertEquals(uid, login.getAsJsonObject("user").get("user_id").getAsString());
        // The login reply carries the type "1" that was registered.
        assertEquals("1", login.getAsJsonObject("user").get("type").getAsString());

        code = send(RequestData.getVerifycodeData(mobile, "1")).get("msg").getAsString();
        // Registering the same mobile again, even with another type, gives "-2".
        assertEquals("-2", result(send(RequestData.getRegisterRequestData("2", mobile, "李", "secret2", code, null, null, null, null, null))));
    }

    @Test
    public void createFindJoinClass() {
        String teacher = registerUser(newMobile(), "secret1", "1", "王老师");
        ClassUData.setUserId(teacher);
        JsonObject created = send(RequestData.getClassCreateData("一年级一班"));
        assertEquals("0", result(created));
        String classId = created.getAsJsonObject("classu").get("class_id").getAsString();

        ClassUData.setUserId(registerUser(newMobile(), "secret1", "2", "小明妈妈"));
        // The parent creates the child first, because joining takes the child id.
        String childId = send(RequestData.createChild("", "小明", "1500000000000", "1")).get("child_id").getAsString();
        JsonObject found = send(RequestData.getClassSearchData(classId, "1"));
        assertEquals("一年级一班", found.getAsJsonObject("classu").get("class_name").getAsString());
        assertEquals(teacher, found.getAsJsonObject("classu").get("owner").getAsString());
        JsonObject joined = send(RequestData.getJoinClassData(childId, classId));
        assertEquals("0", result(joined));
        assertEquals(teacher, joined.getAsJsonObject("class_info").getAsJsonObject("teacher_info").get("user_id").getAsString());

        // Searching for a class id with no class gives "-1".
        assertEquals("-1", result(send(RequestData.getClassSearchData("000000", "1"))));
    }

    @Test
    public void sentNoticeReadBackByParentAndItsReadList() {
        String teacher = registerUser(newMobile(), "secret1", "1", "王老师");
        String parent = registerUser(newMobile(), "secret1", "2", "小红爸爸");
        JsonObject d = new JsonObject();
        d.addProperty("owner", teacher);
        d.addProperty("class_name", "二年级二班");
        // The class is created by a direct server request with the teacher as owner, not through
        // RequestData.
        String classId = serverRequest("class", "create", teacher, d).getAsJsonObject("classu").get("class_id").getAsString();
        ClassUData.setUserId(parent);
        String childId = send(RequestData.createChild("", "小红", "1500000000000", "0")).get("child_id").getAsString();
        assertEquals("0", result(send(RequestData.getJoinClassData(childId, classId))));

        ClassUData.setUserId(teacher);
        JsonObject sent = send(RequestData.getSendNoticeDataQuickSend("2", Arrays.asList(classId),
                new ArrayList<String>(), "明天春游", new ArrayList<AttachesEntity>()));
        assertEquals("0", result(sent));
        // The notice id is taken from the first entry of cls_noti in the send reply.
        String notiId = sent.getAsJsonArray("cls_noti").get(0).getAsJsonObject().get("noti_id").getAsString();

        ClassUData.setUserId(parent);
        NotisEntity n = find(classId).get(0);
        assertEquals(notiId, n.getNoti_id());
        assertEquals("明天春游", n.getContent());
        // Before the parent's read request the notice shows confirmed "0".
        assertEquals("0", n.getConfirmed());
        assertEquals("0", result(send(RequestData.getReadedData(classId, notiId))));

        ClassUData.setUserId(teacher);
        n = find(classId).get(0);
        // After the read, the teacher's view lists the parent's child in member_readed.
        assertEquals(childId, n.getMember_readed().get(0).getChild_id());
    }

    /** notify/find as ClassMessageFragment reads it */
    private static List<NotisEntity> find(String classId) {
        String json = reply(RequestData.getFindNotifyData(classId, "1", "-1"));
        // Parsed with Gson into FindNoticeResp rather than through send, so the typed reply
        // classes are checked too.
        FindNoticeResp.ContentEntity.DataEntity data = new Gson().fromJson(json, FindNoticeResp.class).getContent().getData();
        assertEquals("0", data.getResult());
        return data.getNotis();
    }

    /** Two requests sent before the first reply: each caller hears its own reply. */
    @Test
    public void backToBackRequestsEachGetTheirOwnReply() {
        final String[] replies = new String[2];
        RequestServerData.sendDataCallBack(RequestData.getClassSearchData("000000", "1"), new RequestServerData.WsCallBack() {
            @Override
            public void onSuccess(String str) {
                replies[0] = str;
            }
        });
        // This request goes out before the first has replied, so both are pending at once.
        RequestServerData.sendDataCallBack(RequestData.getInitQiniu(), new RequestServerData.WsCallBack() {
            @Override
            public void onSuccess(String str) {
                replies[1] = str;
            }
        });
        waitFor(() -> replies[0] != null && replies[1] != null);
        // Each reply is checked by its content, so replies swapped between callbacks would fail
        // here.
        assertTrue(replies[0].contains("\"type\":\"find\""));
        assertTrue(replies[1].contains("qiniu_token"));
    }

    @Test
    public void quickPicDataCarriesItsPicture() {
        AttachesEntity pic = new AttachesEntity();
        pic.setAttach_type("image");
        pic.setAttach_url("pic0.png");
        // Built and parsed locally; nothing is sent, so this checks only the request JSON.
        JsonObject data = JsonParser.parseString(RequestData.getSendQuickPicData(Arrays.asList("100001"),
                null, "", "2", Arrays.asList(pic))).getAsJsonObject().getAsJsonObject("content").getAsJsonObject("data");
        assertEquals("pic0.png", data.getAsJsonArray("attaches").get(0).getAsJsonObject().get("attach_url").getAsString());
    }

    @Test
    public void refusedConnectionReachesOnFail() throws Exception {
        // Waiting until the socket is closed makes the next send open a new connection.
        RequestServerData.disConnectWs();
        waitFor(() -> !RequestServerData.webSocket.isConnected());
        String server = System.getProperty("huilem.server");
        int closed;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so connecting is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        final Exception[] failed = new Exception[1];
        // The test expects the new connection to take its address from this property.
        System.setProperty("huilem.server", "127.0.0.1:" + closed);
        try {
            RequestServerData.sendDataCallBack(RequestData.getInitQiniu(), new RequestServerData.WsCallBack() {
                @Override
                public void onFail(Exception e) {
                    failed[0] = e;
                }
            });
            waitFor(() -> failed[0] != null);
        } finally {
            // Restored in finally so later requests reach the server even if the wait above
            // throws.
            System.setProperty("huilem.server", server);
        }
        // A request after restoring the address succeeds, so a failed connection does not stop
        // later ones.
        assertTrue(send(RequestData.getInitQiniu()).has("qiniu_token"));
    }
}
