/*
 * Checks the rules of the app's DAO classes against its local database through their static
 * methods, with no server involved. Most tests first set the current user with
 * ClassUData.setUserId, because a class counts as created when its owner is that user and as
 * joined otherwise. Some rows are saved directly and others through NoticeLogic or the DAOs' own
 * converters from server JSON parsed with Gson. The cases cover replacing rows, saving the same
 * data twice without duplicates, counting red points, empty or null defaults for unknown ids, and
 * keeping a failed notice's time.
 */
package com.meldeto.huilem.domain.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.meldeto.huilem.AppTestBase;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.RedPoint;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.domain.v2.ChatSendResp;
import com.meldeto.huilem.logic.NoticeLogic;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The DAO rules the jobs rest on, in the app's own BaseDao database. */
public class DaoTest extends AppTestBase {

    @Test
    public void savedClassesSplitIntoCreatedAndJoined() {
        ClassUData.setUserId("50001");
        ClassInfoDao.save(new ClassInfo("100001", "一年级一班", "1500000000000", "50001"));
        ClassInfoDao.save(new ClassInfo("100002", "二年级二班", "1500000000001", "50002"));
        // Same class id 100001 as the first save, so the expected result is one row for that id
        // carrying this later name, not two rows.
        ClassInfoDao.save(new ClassInfo("100001", "一年级三班", "1500000000000", "50001"));

        // A null where clause applies no filter, and "ctime desc" orders the result; only classes
        // owned by 50001 are returned.
        List<ClassInfo> created = ClassInfoDao.findCreatedByWhere(null, "ctime desc");
        assertEquals(1, created.size());
        assertEquals("一年级三班", created.get(0).getClassName());
        // flag is 1 for a class owned by the current user 50001 and 0 for one owned by 50002.
        assertEquals(1, created.get(0).flag);
        List<ClassInfo> joined = ClassInfoDao.findJoinedByWhere(null, null);
        assertEquals(1, joined.size());
        assertEquals("100002", joined.get(0).getClassId());
        assertEquals(0, joined.get(0).flag);
        // exists matches on class id alone, whatever the owner.
        assertTrue(ClassInfoDao.exists("100002"));
        assertFalse(ClassInfoDao.exists("100003"));
    }

    @Test
    public void noticeFromServerSavedWithAttachesOnceAndReadBack() {
        // User 50002 is not the owner 50001, so class 100001 counts as joined for this test.
        ClassUData.setUserId("50002");
        ClassInfoDao.save(new ClassInfo("100001", "一年级一班", "1500000000000", "50001"));
        NotisEntity n = new Gson().fromJson("{\"noti_id\":\"A1B2C3D4E5F6A1B2C3D4E5F6A1B2C3D4\",\"noti_type\":\"1\","
                + "\"content_type\":\"4\",\"receiver_type\":\"1\",\"owner\":\"50001\",\"class_id\":\"100001\","
                + "\"content\":\"春游照片\",\"confirmed\":\"0\",\"ctime\":1500000000100,\"member_readed\":[],\"attaches\":["
                + "{\"attach_type\":\"image\",\"attach_url\":\"http://h/a.jpg\",\"ctime\":\"1500000000001\",\"batch_id\":\"b\"},"
                + "{\"attach_type\":\"image\",\"attach_url\":\"http://h/b.jpg\",\"ctime\":\"1500000000002\",\"batch_id\":\"b\"}]}",
                NotisEntity.class);
        // a refresh brings the same notice again
        NoticeLogic.saveNotice(Arrays.asList(n));
        // The second save must not add rows: two attachments and one notice are expected below,
        // not four and two.
        NoticeLogic.saveNotice(Arrays.asList(n));

        List<Attaches> attaches = NoticeInfoDao.getAttachesByNoticeId(n.getNoti_id());
        assertEquals(2, attaches.size());
        // The attachment with the later ctime comes first.
        assertEquals("http://h/b.jpg", attaches.get(0).getUrl());
        List<NoticeInfo> list = NoticeInfoDao.getNoticeInfosByClassId("100001");
        assertEquals(1, list.size());
        assertEquals("春游照片", list.get(0).getContent());
        // The class name is not in the notice JSON; it comes from the class row saved above.
        assertEquals("一年级一班", list.get(0).getClassName());
        // getNearTime gives the newest notice ctime as a string, and "-1" for a class with no
        // notices.
        assertEquals("1500000000100", NoticeInfoDao.getNearTime("100001"));
        assertEquals("-1", NoticeInfoDao.getNearTime("100002"));
    }

    @Test
    public void redPointsCountPerTypeAndClass() {
        RedPointDao.saveNotiPoint(new RedPoint("notice", "100001"));
        // A second point with the same type and key adds 1 to its value instead of adding a row.
        RedPointDao.saveNotiPoint(new RedPoint("notice", "100001"));
        RedPointDao.saveNotiPoint(new RedPoint("notice", "100002"));
        RedPointDao.saveCHAT_PTOTPoint(new RedPoint("chat_parTOtea", "100001"));

        // Two rows, one per key: 100001 with value 2 and 100002 with value 1.
        assertEquals(2, RedPointDao.findByType("notice").size());
        RedPoint point = RedPointDao.findByKey_Type("100001", "notice");
        assertEquals(2, point.getValue());
        // The chat type is counted apart from notice for the same key 100001.
        assertEquals(1, RedPointDao.findByKey_Type("100001", "chat_parTOtea").getValue());
        // Deleting by id removes only this row, so the notice point for 100002 remains.
        RedPointDao.deleteById(point.getId());
        assertNull(RedPointDao.findByKey_Type("100001", "notice"));
        assertEquals(1, RedPointDao.findByType("notice").size());
    }

    @Test
    public void lookupsOfUnknownIdsGiveTheirDefaults() {
        ClassUData.setUserId("50001");
        ClassInfoDao.save(new ClassInfo("100001", "一年级一班", "1500000000000", "50001"));
        // Unknown ids give an empty string rather than null.
        assertEquals("", ChildInfoDao.findChildNameByChildId("200009"));
        assertEquals("", ClassInfoDao.getClassName("100009"));
        // the owner of 100001 has no user row
        assertEquals("", ClassInfoDao.getClassOwnNameByCID("100001"));
        // Unknown notice ids give null here.
        assertNull(ChatDao.findByNotiId("A1B2C3D4E5F6A1B2C3D4E5F6A1B2C3D9"));
        assertNull(NoticeInfoDao.getNoticeWithOwnerById("A1B2C3D4E5F6A1B2C3D4E5F6A1B2C3D9"));
        // an attachment with a url saved before its notice id is set
        AttachesDao.save(new Attaches(null, "image", "http://h/a.jpg", "1500000000001", "b"));
        // A null notice id matches the attachment saved with a null id.
        assertEquals("http://h/a.jpg", AttachesDao.getOneAttacheByNoticeId(null).getUrl());
    }

    @Test
    public void failedNoticeKeepsItsOwnTime() {
        ClassUData.setUserId("50001");
        UserInfoDao.save(new UserInfo("50001", "王老师", "", "13900000001", "1", "1"));
        ClassInfoDao.save(new ClassInfo("100001", "一年级一班", "1500000000000", "50001"));
        NoticeInfo notice = new NoticeInfo();
        notice.setNotiId("A1B2C3D4E5F6A1B2C3D4E5F6A1B2C3D5");
        notice.setNotiType("1");
        notice.setContentType("1");
        notice.setReceiverType("1");
        notice.setClassIds(Arrays.asList("100001"));
        notice.setOwnerId("50001");
        notice.setContent("只有文字");
        notice.setStatus(ChatMessage.Status.FAIL.ordinal());
        notice.setCtime("1500000000100");
        // The status is FAIL, which is why getFailed below finds this notice.
        NoticeInfoDao.saveNoticeInfo(notice, false, ChatMessage.Direct.SEND, true);

        // The ctime set above comes back unchanged from the failed list.
        assertEquals("1500000000100", NoticeInfoDao.getFailed(null).get(0).getCtime());
    }

    @Test
    public void sameNoticeSavedTwiceKeepsOneCopyOfItsAttaches() {
        ClassUData.setUserId("50002");
        UserInfoDao.save(new UserInfo("50001", "王老师", "", "13900000001", "1", "1"));
        ClassInfoDao.save(new ClassInfo("100001", "一年级一班", "1500000000000", "50001"));
        NotisEntity n = new Gson().fromJson("{\"noti_id\":\"A1B2C3D4E5F6A1B2C3D4E5F6A1B2C3D6\",\"noti_type\":\"1\","
                + "\"content_type\":\"4\",\"receiver_type\":\"1\",\"owner\":\"50001\",\"class_id\":\"100001\","
                + "\"content\":\"春游照片\",\"confirmed\":\"0\",\"ctime\":1500000000100,\"member_readed\":[],\"attaches\":["
                + "{\"attach_type\":\"image\",\"attach_url\":\"http://h/a.jpg\",\"ctime\":\"1500000000001\",\"batch_id\":\"b\"}]}",
                NotisEntity.class);
        NoticeInfoDao.saveNotisEntity(n);
        // Saving the same entity twice keeps one copy of its single attachment.
        NoticeInfoDao.saveNotisEntity(n);
        assertEquals(1, NoticeInfoDao.getAttachesByNoticeId(n.getNoti_id()).size());
        // The JSON ctime is a number, read back as the same digits in a string.
        assertEquals("1500000000100", NoticeInfoDao.getNoticeWithOwnerById(n.getNoti_id()).getCtime());

        ClassInfoDao.save(new ClassInfo("100002", "二年级二班", "1500000000001", "50001"));
        ChatSendResp.ContentEntity.DataEntity.NotisEntity chat = new Gson().fromJson("{\"noti_id\":\"A1B2C3D4E5F6A1B2C3D4E5F6A1B2C3D7\","
                + "\"noti_type\":\"3\",\"content_type\":\"3\",\"receiver_type\":\"1\",\"owner\":\"50001\",\"class_id\":\"100002\","
                + "\"content\":\"\",\"confirmed\":\"0\",\"ctime\":1500000000200,\"child_id\":[],\"target_id\":[],\"attaches\":["
                + "{\"attach_type\":\"image\",\"attach_url\":\"http://h/c.jpg\",\"ctime\":\"1500000000201\",\"batch_id\":\"b\"}]}",
                ChatSendResp.ContentEntity.DataEntity.NotisEntity.class);
        ChatDao.saveNotisEntity(chat);
        // The chat entity saved twice must also leave one row, read back with a null child id.
        ChatDao.saveNotisEntity(chat);
        assertEquals(1, ChatDao.getAllByClassIdChildId("100002", null).size());
    }
}
