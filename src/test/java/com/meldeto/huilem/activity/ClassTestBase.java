/*
 * Shared helpers for the class and child tests. Static methods build JSON bodies and call
 * serverRequest from AppTestBase to seed or read server data; others find and tap views in the
 * side menu, popups, dialogs and recycler views under Robolectric. The seeding helpers assert a
 * "0" result, so a failed setup stops the test at that step. A test seeds with createClass,
 * createChild, bind and join before logging in, then calls pick before more so the popup acts on
 * the wanted class.
 */
package com.meldeto.huilem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldeto.huilem.AppTestBase;
import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.MenuAdapter;
import com.meldeto.huilem.domain.db.ClassInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Data at the stand-in and taps on the class screens, shared by the class and child job tests. */
public abstract class ClassTestBase extends AppTestBase {

    static String createClass(String teacherId, String name) {
        JsonObject d = new JsonObject();
        d.addProperty("owner", teacherId);
        d.addProperty("class_name", name);
        // The new id is read from the class_id of the classu object in the reply.
        return serverRequest("class", "create", teacherId, d).getAsJsonObject("classu").get("class_id").getAsString();
    }

    static String createChild(String parentId, String name, String relation) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", parentId);
        d.addProperty("child_name", name);
        d.addProperty("relation", relation);
        // The relation string goes to the server unchanged; the new child's id is returned.
        return serverRequest("user", "create_child", parentId, d).get("child_id").getAsString();
    }

    static void join(String parentId, String childId, String classId) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", parentId);
        d.addProperty("class_id", classId);
        d.addProperty("child_id", childId);
        // A result other than "0" fails the test here rather than later on a screen.
        assertEquals("0", serverRequest("class", "join", parentId, d).get("result").getAsString());
    }

    static void bind(String parentId, String childId, String relation) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", parentId);
        d.addProperty("child_id", childId);
        d.addProperty("relation", relation);
        assertEquals("0", serverRequest("user", "bind_child", parentId, d).get("result").getAsString());
    }

    /** class/find at the stand-in: its name and member child ids, or null */
    static String findClass(String classId) {
        JsonObject d = new JsonObject();
        d.addProperty("class_id", classId);
        // The request is sent with an empty user id, and a reply without classu is taken as no
        // such class.
        JsonObject r = serverRequest("class", "find", "", d);
        if (!r.has("classu")) {
            return null;
        }
        JsonObject c = r.getAsJsonObject("classu");
        StringBuilder sb = new StringBuilder(c.get("class_name").getAsString());
        // Member ids follow the name after single spaces, e.g. "Name c1 c2"; a class with no
        // members gives the name alone.
        c.getAsJsonArray("members").forEach(m -> sb.append(' ').append(m.getAsJsonObject().get("child_id").getAsString()));
        return sb.toString();
    }

    /** user/search_child at the stand-in by id: the child as it keeps it */
    static JsonObject findChild(String childId) {
        JsonObject d = new JsonObject();
        // The id is sent in child_name with an empty user_id, and the first entry of children is
        // returned; an empty array throws.
        d.addProperty("child_name", childId);
        d.addProperty("user_id", "");
        return serverRequest("user", "search_child", "", d).getAsJsonArray("children").get(0).getAsJsonObject();
    }

    /** The add icon of the side menu's "created" or "joined" header. */
    static void tapMenuAdd(MainActivity main, int headerType) {
        ListView lv = (ListView) main.findViewById(R.id.lv_menu);
        for (int i = 0; i < lv.getCount(); i++) {
            // Only the first row with the given type is tapped.
            if (((ClassInfo) lv.getItemAtPosition(i)).type == headerType) {
                lv.getAdapter().getView(i, null, lv).findViewById(R.id.menu_iv_add).performClick();
                return;
            }
        }
        // Reached only if no row has that type.
        fail("no menu header " + headerType);
    }

    /** The class ids the side menu lists */
    static List<String> menu(MainActivity main) {
        ListView lv = (ListView) main.findViewById(R.id.lv_menu);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            ClassInfo c = (ClassInfo) lv.getItemAtPosition(i);
            // Header rows are skipped; ids come back in menu order.
            if (c.type == MenuAdapter.MENU_ClASS_ITEM) {
                ids.add(c.getClassId());
            }
        }
        return ids;
    }

    /** Picks the class in the side menu. */
    static void pick(MainActivity main, String classId) {
        ListView lv = (ListView) main.findViewById(R.id.lv_menu);
        for (int i = 0; i < lv.getCount(); i++) {
            if (classId.equals(((ClassInfo) lv.getItemAtPosition(i)).getClassId())) {
                // The click goes to a freshly built row view, with both position and id set to i.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        fail("not in the menu: " + classId);
    }

    /** The class page's toolbar "more": the popup it shows. */
    static View more(MainActivity main) {
        // The popup is found as the latest popup window the application has shown, so no other
        // popup may open in between.
        shadowOf(main).clickMenuItem(R.id.action_more);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String text(View v) {
        // Throws ClassCastException for a view that is not a TextView.
        return ((TextView) v).getText().toString();
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Typing into a field focuses it (ShadowActivity keeps its own current focus). */
    static void type(EditText et, String text) {
        et.requestFocus();
        // The view's own focus and the shadow activity's focus are both set, because the shadow
        // does not follow requestFocus.
        shadowOf((Activity) et.getContext()).setCurrentFocus(et);
        et.setText(text);
    }

    /** Taps row i of the latest (support) AlertDialog's choice list. */
    static void chooseInDialog(int i) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The row view is built fresh from the adapter, as the list is never laid out.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Taps the positive button of the latest dialog. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Accepts support and framework AlertDialogs; any other dialog throws ClassCastException.
        Button b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        b.performClick();
        // Idling the main looper runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView rv, int i) {
        // Waits until the adapter holds item i, then lays the view out at 1000 by 2000 so that
        // holders exist; a position outside that area has no holder and throws.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > i);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** EditTextActivity, started for a result by caller: types text, saves, and hands the result back. */
    void edit(Activity caller, String text) {
        EditTextActivity edit = next(EditTextActivity.class);
        type((EditText) edit.findViewById(R.id.et_main), text);
        // Menu item id 0 is the save action, which sets the result read next.
        shadowOf(edit).clickMenuItem(0);
        Intent result = shadowOf(edit).getResultIntent();
        // The result goes back with the edit screen's starting intent, so the caller handles it as
        // the reply to its own request.
        shadowOf(caller).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), result);
    }
}
