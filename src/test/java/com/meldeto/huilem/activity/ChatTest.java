package com.meldeto.huilem.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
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

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J36: a parent chats with the teacher of a class; the teacher's app gets it by push. */
public class ChatTest extends AppTestBase {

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
        assertEquals("0", serverRequest("class", "join", parentId, d).get("result").getAsString());
    }

    /** From the main screen: the class in the menu, then more -> answer. */
    private ChatFragment openChat(MainActivity main) {
        ListView menu = (ListView) main.findViewById(R.id.lv_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            if (classId.equals(((ClassInfo) menu.getItemAtPosition(i)).getClassId())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        shadowOf(main).clickMenuItem(R.id.action_more);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.answer).performClick();
        ChatActivity chat = next(ChatActivity.class);
        return (ChatFragment) chat.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The rows the conversation's list shows: name line and text. */
    private static String shown(ChatFragment f) {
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, chat.conversation.getAllMessages().size());
        assertEquals("", shown(chat));

        input.setText("明天请假");
        send.performClick();
        waitFor(() -> chat.conversation.getAllMessages().size() == 1
                && chat.conversation.getAllMessages().get(0).status == ChatMessage.Status.SUCCESS);
        assertEquals("", input.getText().toString());
        assertEquals("小明 妈妈: 明天请假\n", shown(chat));

        // the teacher's app: another install, so nothing of the parent's stays
        tearDown();
        MainActivity main = login(teacherMobile, "secret1", MainActivity.class);
        // pushed while the chat is not open: a red dot for the class
        waitFor(() -> RedPointDao.findByKey_Type(classId, "chat_parTOtea") != null);
        ChatFragment teacher = openChat(main);
        waitFor(() -> shown(teacher).equals("小明 妈妈: 明天请假\n"));

        // pushed while the chat is open: the conversation shows it
        JsonObject d = new JsonObject();
        JsonArray ids = new JsonArray();
        ids.add(classId);
        d.add("class_id", ids);
        JsonArray child = new JsonArray();
        child.add(childId);
        d.add("child_id", child);
        d.addProperty("owner", parentId);
        d.addProperty("noti_type", "3");
        d.addProperty("content_type", "2");
        d.addProperty("receiver_type", "3");
        d.addProperty("content", "谢谢老师");
        assertEquals("0", serverRequest("chat", "send", parentId, d).get("result").getAsString());
        waitFor(() -> shown(teacher).equals("小明 妈妈: 明天请假\n小明 妈妈: 谢谢老师\n"));
    }

    @Test
    public void failedSendShowsRedIconAndResends() throws Exception {
        prepare();
        ChatFragment chat = openChat(login(parentMobile, "secret1", MainActivity.class));
        // the connection is lost and the server is out of reach
        RequestServerData.disConnectWs();
        waitFor(() -> !RequestServerData.webSocket.isConnected());
        String server = System.getProperty("huilem.server");
        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        System.setProperty("huilem.server", "127.0.0.1:" + dead);
        ChatMessage sent;
        try {
            ((EditText) chat.getView().findViewById(R.id.et_sendmessage)).setText("明天请假");
            chat.getView().findViewById(R.id.btn_send).performClick();
            waitFor(() -> chat.conversation.getAllMessages().size() == 1
                    && chat.conversation.getAllMessages().get(0).status == ChatMessage.Status.FAIL);
            sent = chat.conversation.getAllMessages().get(0);
        } finally {
            System.setProperty("huilem.server", server);
        }
        assertEquals("发送失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
        View status = chat.getListView().getChildAt(0).findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, status.getVisibility());

        status.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认重发该消息？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> sent.status == ChatMessage.Status.SUCCESS);
        assertEquals(View.INVISIBLE, chat.getListView().getChildAt(0).findViewById(R.id.msg_status).getVisibility());
    }
}
