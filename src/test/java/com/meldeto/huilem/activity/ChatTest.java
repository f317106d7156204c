/*
 * Drives the chat screens end to end. prepare registers two users through the server, creates a
 * class, creates a child and joins the child to that class. openChat then walks from the main
 * screen to that class's conversation. Messages are typed into the UI, or sent straight to the
 * server as the other user by sendText and sendChat so that the app receives them by push. Results
 * are observed by polling the fragment's message list and its laid-out rows with waitFor. Every
 * test calls prepare first, because the helpers read the id fields it fills.
 */
package com.meldeto.huilem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldeto.huilem.AppTestBase;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.dao.RedPointDao;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.fragment.ChatFragment;
import com.meldeto.huilem.net.RequestServerData;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** J36: a parent chats with the teacher of a class; the other side's app gets it by push. */
public class ChatTest extends AppTestBase {

    /**
     * Filled by prepare; sendChat and openChat read classId and childId, so both are null until
     * prepare has run.
     */
    private String teacherMobile, parentMobile, teacherId, parentId, classId, childId;

    /** At the stand-in: a teacher's class with a parent's child in it. */
    private void prepare() {
        teacherMobile = newMobile();
        parentMobile = newMobile();
        teacherId = registerUser(teacherMobile, "secret1", "1", "王老师");
        parentId = registerUser(parentMobile, "secret1", "2", "李妈妈");
        JsonObject d = new JsonObject();
        d.addProperty("owner", teacherId);
        d.addProperty("class_name", "一年级一班");
        // The id is read from the classu object of the create reply; a reply without that object
        // fails here with a null pointer, before any screen is opened.
        classId = serverRequest("class", "create", teacherId, d).getAsJsonObject("classu").get("class_id").getAsString();
        d = new JsonObject();
        d.addProperty("user_id", parentId);
        d.addProperty("child_name", "小明");
        d.addProperty("relation", "1");
        childId = serverRequest("user", "create_child", parentId, d).get("child_id").getAsString();
        d = new JsonObject();
        d.addProperty("user_id", parentId);
        d.addProperty("class_id", classId);
        d.addProperty("child_id", childId);
        // The join must answer result "0", or the test stops before logging in, since every chat
        // below is addressed to this class and child.
        assertEquals("0", serverRequest("class", "join", parentId, d).get("result").getAsString());
    }

    /** A text chat sent at the stand-in by owner, about the child (under childKey) of the class. */
    private void sendText(String owner, String receiverType, String childKey, String content) {
        // Content type "2" with no attachment; the receiver type and the key that carries the
        // child id pass through to sendChat unchanged.
        sendChat(owner, receiverType, childKey, "2", content, null);
    }

    /** The same with any content type, and one attachment where attach is given. */
    private void sendChat(String owner, String receiverType, String childKey, String contentType, String content,
            JsonObject attach) {
        // class_id and the child key are each sent as a one-element array holding this test's
        // class and child.
        JsonObject d = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(classId);
        d.add("class_id", ids);
        JsonArray child = new JsonArray();
        child.add(childId);
        d.add(childKey, child);
        d.addProperty("owner", owner);
        d.addProperty("noti_type", "3");
        d.addProperty("content_type", contentType);
        d.addProperty("receiver_type", receiverType);
        d.addProperty("content", content);
        // attaches is left out of the body altogether when attach is null, rather than sent as an
        // empty array.
        if (attach != null) {
            JsonArray attaches = new JsonArray();
            attaches.add(attach);
            d.add("attaches", attaches);
        }
        // Only the server's acceptance is checked here; arrival in the app is seen later by
        // polling.
        assertEquals("0", serverRequest("chat", "send", owner, d).get("result").getAsString());
    }

    /** From the main screen: the class in the menu, then more -> answer. */
    private ChatFragment openChat(MainActivity main) {
        // Scans the menu rows for the ClassInfo whose id is classId and clicks that row, building
        // its view from the adapter because performItemClick takes a view; if no row matches,
        // nothing is clicked before the more menu is used.
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (classId.equals(((ClassInfo) menu.getItemAtPosition(i)).getClassId())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        // The more action opens a popup window; the answer entry is taken from the latest popup's
        // content view, so nothing else may open a popup between these two steps.
        shadowOf(main).clickMenuItem(R.id.action_more);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.answer).performClick();
        ChatActivity chat = next(ChatActivity.class);
        // The ChatFragment is looked up in android.R.id.content of the ChatActivity that next
        // yields.
        return (ChatFragment) chat.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The rows the conversation's list shows: name line and text. */
    private static String shown(ChatFragment f) {
        // Reads the laid-out child views, not the adapter, so only rows on screen count; two rows
        // give "A: x\nB: y\n", and an empty list gives "".
        ListView list = f.getListView();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            b.append(((TextView) v.findViewById(R.id.tv_userid)).getText()).append(": ")
                    .append(((TextView) v.findViewById(R.id.tv_chatcontent)).getText()).append("\n");
        }
        return b.toString();
    }

    @Test
    public void parentsTextReachesTeacherByPush() throws Exception {
        prepare();
        ChatFragment chat = openChat(login(parentMobile, "secret1", MainActivity.class));
        EditText input = (EditText) chat.getView().findViewById(R.id.et_sendmessage);
        View send = chat.getView().findViewById(R.id.btn_send);

        // an empty message is not sent
        input.setText("  ");
        send.performClick();
        // Idling the main looper runs any posted work, so a blank send that had been queued would
        // show in the counts checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, chat.conversation.getAllMessages().size());
        assertEquals("", shown(chat));

        input.setText("明天请假");
        send.performClick();
        // Waits until the one message is marked SUCCESS, not merely added, before the input and
        // row are checked.
        waitFor(() -> chat.conversation.getAllMessages().size() == 1
                && chat.conversation.getAllMessages().get(0).status == ChatMessage.Status.SUCCESS);
        assertEquals("", input.getText().toString());
        // The expected name line is built from the child name given in prepare, not from the
        // sender's registered name.
        assertEquals("小明 妈妈: 明天请假\n", shown(chat));

        // the teacher's app: another install, so nothing of the parent's stays
        tearDown();
        MainActivity main = login(teacherMobile, "secret1", MainActivity.class);
        // pushed while the chat is not open: a red dot for the class
        waitFor(() -> RedPointDao.findByKey_Type(classId, "chat_parTOtea") != null);
        ChatFragment teacher = openChat(main);
        // The message sent before this login must already be in the conversation when it opens.
        waitFor(() -> shown(teacher).equals("小明 妈妈: 明天请假\n"));

        // pushed while the chat is open: the conversation shows it
        sendText(parentId, "3", "child_id", "谢谢老师");
        // The whole text is compared, so the new row must come after the earlier one, and a
        // duplicated row would also fail.
        waitFor(() -> shown(teacher).equals("小明 妈妈: 明天请假\n小明 妈妈: 谢谢老师\n"));
    }

    /** A received voice whose url is a storage key is downloaded from the storage domain. */
    @Test
    @SuppressWarnings("unchecked")
    public void receivedVoiceByStorageKeyIsDownloaded() throws Exception {
        prepare();
        // Reaches the private files map of the running StubServer by reflection; running is
        // static, hence get(null), and the bytes are served under the key voice1.amr.
        Field running = StubServer.class.getDeclaredField("running");
        Field files = StubServer.class.getDeclaredField("files");
        running.setAccessible(true);
        files.setAccessible(true);
        ((Map<String, byte[]>) files.get(running.get(null))).put("voice1.amr", new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        ChatFragment teacher = openChat(login(teacherMobile, "secret1", MainActivity.class));
        JsonObject voice = new JsonObject();
        voice.addProperty("attach_type", "record");
        voice.addProperty("attach_url", "voice1.amr");
        voice.addProperty("record_time", "2");
        // Content type "0" with empty text and a record attachment whose url is the bare key, not
        // a full address.
        sendChat(parentId, "3", "child_id", "0", "", voice);
        waitFor(() -> teacher.conversation.getAllMessages().size() == 1
                && teacher.conversation.getAllMessages().get(0).status == ChatMessage.Status.SUCCESS);
        // The download is proven by the attachment's local path naming a file that exists.
        assertTrue(new File(teacher.conversation.getAllMessages().get(0).getAttaches().getLocalPath()).isFile());
    }

    /** A received picture that is still loading starts no progress timer thread. */
    @Test
    public void receivedPictureStartsNoTimer() {
        prepare();
        ChatFragment teacher = openChat(login(teacherMobile, "secret1", MainActivity.class));
        // Counts live threads whose names start with Timer-, the default names java.util.Timer
        // gives its threads, before the picture is pushed.
        long timers = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
        JsonObject picture = new JsonObject();
        picture.addProperty("attach_type", "image");
        picture.addProperty("attach_url", "picture1.jpg");
        sendChat(parentId, "3", "child_id", "1", "", picture);
        // picture1.jpg is never put into the server's files map; waiting for the row makes sure
        // the picture row has been bound.
        waitFor(() -> teacher.getListView().getChildCount() == 1);
        // An equal count means binding the row started no timer thread, but a timer started
        // elsewhere during the wait would also fail this check.
        assertEquals(timers, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count());
    }

    @Test
    public void teachersChatInBackgroundNotifiesAndTapOpensChat() {
        prepare();
        login(parentMobile, "secret1", MainActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        // Makes the ActivityManager shadow report this app's own process with cached importance
        // before the chat is pushed.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The teacher's chat carries the child id under target_id instead of child_id.
        sendText(teacherId, "2", "target_id", "明天带伞");
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("王老师", shadowOf(n).getContentTitle().toString());
        assertEquals("明天带伞", shadowOf(n).getContentText().toString());
        // The saved intent of the notification's pending intent is checked for its target and
        // extras, then reused below to start the chat.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(classId, open.getStringExtra(ChatActivity.CLASS_ID));
        assertEquals(childId, open.getStringExtra(ChatActivity.CHILD_ID_FOR_SEND));

        ChatActivity chat = start(ChatActivity.class, open);
        ChatFragment f = (ChatFragment) chat.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Only the text is asserted, through endsWith, because the name line of this row is not
        // checked.
        waitFor(() -> shown(f).endsWith(": 明天带伞\n"));
    }

    @Test
    public void failedSendShowsRedIconAndResends() throws Exception {
        prepare();
        ChatFragment chat = openChat(login(parentMobile, "secret1", MainActivity.class));
        // the connection is lost and the server is out of reach
        RequestServerData.disConnectWs();
        // Waits for the socket to report disconnected, so the send below starts with no live
        // connection.
        waitFor(() -> !RequestServerData.webSocket.isConnected());
        String server = System.getProperty("huilem.server");
        int dead;
        // Port 0 takes a free port from the system; the socket is closed at once, so no listener
        // is left on that port.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        // The app reads the server address from this system property; the old value saved above is
        // put back in finally.
        System.setProperty("huilem.server", "127.0.0.1:" + dead);
        ChatMessage sent;
        try {
            ((EditText) chat.getView().findViewById(R.id.et_sendmessage)).setText("明天请假");
            chat.getView().findViewById(R.id.btn_send).performClick();
            waitFor(() -> chat.conversation.getAllMessages().size() == 1
                    && chat.conversation.getAllMessages().get(0).status == ChatMessage.Status.FAIL);
            // The message object is kept so the resend can be checked on this same instance rather
            // than on a new one.
            sent = chat.conversation.getAllMessages().get(0);
        } finally {
            System.setProperty("huilem.server", server);
        }
        assertEquals("发送失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
        View status = chat.getListView().getChildAt(0).findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, status.getVisibility());

        // Tapping the status icon asks for confirmation; the resend only runs after the positive
        // button is clicked.
        status.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认重发该消息？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> sent.status == ChatMessage.Status.SUCCESS);
        // Once the resend succeeds, the icon is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, chat.getListView().getChildAt(0).findViewById(R.id.msg_status).getVisibility());
    }
}
