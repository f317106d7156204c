package com.meldeto.huilem.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.RedPointDao;
import com.meldeto.huilem.domain.db.RedPoint;
import com.meldeto.huilem.fragment.ChatFragment;
import com.meldeto.huilem.utils.GuideUtil;

/**
 * 聊天：班级广播、老师与某个孩子的家长、家长与老师
 */
public class ChatActivity extends BaseActivity {

    public static final String CLASS_ID = "class_id";
    /**
     * 老师：私聊的孩子，为空则是全班；家长：以哪个孩子的家长身份发送
     */
    public static final String CHILD_ID_FOR_SEND = "child_id_for_send";

    // 推送时 GTPushReceiver 按 receiver_type 记下的聊天红点类型
    private static final String[] CHAT_RED_POINTS = {"chat_parTOtea", "chat_teaTOpar", "chat_teaTOclass"};

    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classId = getIntent().getStringExtra(CLASS_ID);
        String childId = getIntent().getStringExtra(CHILD_ID_FOR_SEND);
        boolean isClassOwner = ClassInfoDao.isOwner(classId);
        setTitle(isClassOwner && !TextUtils.isEmpty(childId) ? ChildInfoDao.findChildNameByChildId(childId)
                : ClassInfoDao.findByClassId(classId).getClassName());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ChatFragment.newInstance(classId, childId, isClassOwner)).commit();
        }
        GuideUtil.showChatActivityGuide(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开聊天时清除本班的聊天红点，包括聊天打开期间推送来的
        for (String type : CHAT_RED_POINTS) {
            RedPoint point = RedPointDao.findByKey_Type(classId, type);
            if (point != null) {
                RedPointDao.deleteById(point.getId());
            }
        }
    }
}
