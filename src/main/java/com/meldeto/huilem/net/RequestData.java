/*
 * Builds the JSON strings that the client sends to the server, one static method per request kind.
 * Each method fills a three-level object and serializes it with Gson. The outer envelope holds
 * sender, receiver, subject, version, status and a millisecond timestamp. A content part holds an
 * action type, and a data part holds the action's fields plus a msg_id, usually a fresh random
 * UUID. Some methods use the generic BaseDomain/BaseContent wrappers and pass Gson an explicit
 * TypeToken. The rest use dedicated request classes with nested ContentEntity/DataEntity types.
 * Most methods read the current user id, and sometimes the token, name or photo, from ClassUData's
 * static getters, so their output depends on that shared state at call time.
 */
package com.meldeto.huilem.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldeto.huilem.domain.AttachesEntity;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.v2.BindChildReq;
import com.meldeto.huilem.domain.v2.ChatSendReq;
import com.meldeto.huilem.domain.v2.CheckVerifyCodeReq;
import com.meldeto.huilem.domain.v2.ClassDeleteMemberReq;
import com.meldeto.huilem.domain.v2.ClassDeleteReq;
import com.meldeto.huilem.domain.v2.ClassNameEditReq;
import com.meldeto.huilem.domain.v2.CommentNoticeReq;
import com.meldeto.huilem.domain.v2.CreateChildReq;
import com.meldeto.huilem.domain.v2.DeleteUserReq;
import com.meldeto.huilem.domain.v2.ExitUserReq;
import com.meldeto.huilem.domain.v2.FindNoticeReq;
import com.meldeto.huilem.domain.v2.ForgotPasswordReq;
import com.meldeto.huilem.domain.v2.GetUserinfoReq;
import com.meldeto.huilem.domain.v2.GetVerifyCodeReq;
import com.meldeto.huilem.domain.v2.InitDataReq;
import com.meldeto.huilem.domain.v2.InitQiniuReq;
import com.meldeto.huilem.domain.v2.LoginReq;
import com.meldeto.huilem.domain.v2.ModifyChildReq;
import com.meldeto.huilem.domain.v2.ModifyUserReq;
import com.meldeto.huilem.domain.v2.NoticeRemindReq;
import com.meldeto.huilem.domain.v2.ReadedReq;
import com.meldeto.huilem.domain.v2.RemoveNotifyReq;
import com.meldeto.huilem.domain.v2.ReportReq;
import com.meldeto.huilem.domain.v2.SearchChildReq;
import com.meldeto.huilem.domain.v2.SendNoticeReq;
import com.meldeto.huilem.domain.v2.SetPushFlagReq;
import com.meldeto.huilem.domain.v2.UnbindParentReq;
import com.meldeto.huilem.json.BaseContent;
import com.meldeto.huilem.json.BaseDomain;
import com.meldeto.huilem.json.ChangeMobileContentDataReq;
import com.meldeto.huilem.json.ChangePwdContentDataReq;
import com.meldeto.huilem.json.ClassCreateContentData;
import com.meldeto.huilem.json.ClassJoinData;
import com.meldeto.huilem.json.ClassSearchContentData;
import com.meldeto.huilem.json.RegisterContentDataReq;
import com.meldeto.huilem.json.RegisterContentDataResp;
import com.meldeto.huilem.utils.MD5Format;
import com.meldeto.huilem.utils.StaticValues;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An instance is only a type/data string pair; none of the static builders below reads or writes
 * these two fields.
 */
public class RequestData {
    /**
     * Only getLoginData uses all three of these constants; getSendNoticeData and getReportData use
     * VERSION. Every other builder writes "1.0", "server" and "0" as literals, so changing a
     * constant here does not change those requests.
     */
    private static final String STATUS = "0";
    private String data;
    private String type;

    private static final String VERSION = "1.0";
    private static final String TO = "server";

    /**
     * Stores both arguments exactly as given, with no null or empty check.
     */
    public RequestData(String type, String data) {
        this.data = data;
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 用户注册
     */
    public static String getRegisterRequestData(String userType, String phoneNum, String userName, String passWord, String verifyCode, String head_url, String province,
                                                String city, String county, String school) {
        // Raw BaseContent; its generic type only matters through the TypeToken passed to Gson when
        // the envelope is serialized.
        BaseContent content = new BaseContent<>();
        RegisterContentDataReq dataEntity = new RegisterContentDataReq();
        dataEntity.setMobile(phoneNum);
        dataEntity.setName(userName);
        dataEntity.setPassword(passWord);
        dataEntity.setType(userType);
        dataEntity.setVerify_code(verifyCode);
        // Gender is always sent as "0"; the caller has no parameter to change it.
        dataEntity.setGender("0");
        dataEntity.setUser_photo(head_url);
        // Concatenating with "" turns the UUID into its standard hyphenated 36-character text, so
        // each call produces a new msg_id.
        dataEntity.setMsg_id("" + UUID.randomUUID());
        dataEntity.setUser_province(province);
        dataEntity.setUser_city(city);
        dataEntity.setUser_county(county);
        dataEntity.setSchool_name(school);
        content.setType("register");
        content.setData(dataEntity);

        BaseDomain baseJson = new BaseDomain<BaseContent<RegisterContentDataResp>>();
        baseJson.setSubject("user");
        // The sender is "-1" because this request carries no stored user id; the new account's
        // details travel only in the data part.
        baseJson.setFrom("-1");
        baseJson.setContent(content);
        Gson gson = new Gson();
        // Passing an explicit Type makes Gson serialize according to that parameterized type
        // rather than the raw runtime class of baseJson, whose generic arguments are erased.
        String json = gson.toJson(baseJson, new TypeToken<BaseDomain<BaseContent<RegisterContentDataResp>>>() {
        }.getType());
        return json;
    }

    /**
     * 创建班级
     */
    public static String getClassCreateData(String className) {
        // Read once and used both as the class owner and as the envelope sender, so the two always
        // match within one request.
        String userId = ClassUData.getUserId();

        BaseContent<ClassCreateContentData> content = new BaseContent<ClassCreateContentData>();
        ClassCreateContentData dataEntity = new ClassCreateContentData<ClassCreateContentData>();
        dataEntity.setClass_name(className);
        dataEntity.setOwner(userId);
        dataEntity.setMsg_id("" + UUID.randomUUID());
        content.setType("create");
        content.setData(dataEntity);
        BaseDomain baseJson = new BaseDomain<BaseContent<ClassCreateContentData>>();
        ClassUData.getMsgId(baseJson.getCreateDate());
        baseJson.setSubject("class");
        baseJson.setFrom(userId);
        baseJson.setContent(content);

        Gson gson = new Gson();
        // Same serialization pattern as registration: the anonymous TypeToken subclass captures
        // the full generic type for Gson.
        String json = gson.toJson(baseJson, new TypeToken<BaseDomain<BaseContent<ClassCreateContentData>>>() {
        }.getType());
        return json;
    }

    /**
     * 根据班级id查询班级
     */
    public static String getClassSearchData(String classId, String userType) {
        BaseContent<ClassSearchContentData> content = new BaseContent<ClassSearchContentData>();
        ClassSearchContentData dataEntity = new ClassSearchContentData<ClassSearchContentData>();
        // The caller's userType goes into the data part's own type field; the content's action
        // type is the separate "find" set below.
        dataEntity.setClass_id(classId);
        dataEntity.setType(userType);
        dataEntity.setMsg_id("" + UUID.randomUUID());

        content.setType("find");
        content.setData(dataEntity);
        BaseDomain baseDomain = new BaseDomain<>();
        baseDomain.setSubject("class");
        baseDomain.setContent(content);
        ClassUData.getMsgId(baseDomain.getCreateDate());
        // The sender comes from the stored user id; if nothing is stored, whatever getUserId
        // returns is sent as is.
        baseDomain.setFrom(ClassUData.getUserId());

        Gson gson = new Gson();
        String json = gson.toJson(baseDomain, new TypeToken<BaseDomain<BaseContent<ClassSearchContentData>>>() {
        }.getType());
        return json;
    }

    /**
     * 登录数据
     */
    public static String getLoginData(String userName, String passWord) {
        // Login uses its own request class, so every envelope field is set explicitly from the
        // class constants instead of relying on wrapper defaults.
        LoginReq.ContentBean.DataBean data = new LoginReq.ContentBean.DataBean();
        // Unlike most builders, login sends the fixed msg_id "-1" rather than a random UUID, so
        // every login request carries the same msg_id.
        data.setMsg_id("-1");
        data.setPassword(passWord);
        // The userName argument is written into the mobile field and is also used as the sender
        // below, because no user id exists before login.
        data.setMobile(userName);

        LoginReq.ContentBean content = new LoginReq.ContentBean();
        content.setData(data);
        content.setType("login");

        LoginReq loginReq = new LoginReq();
        loginReq.setContent(content);
        loginReq.setFrom(userName);
        loginReq.setSubject("user");
        loginReq.setTo(TO);
        loginReq.setVersion(VERSION);
        loginReq.setStatus(STATUS);
        // Current epoch milliseconds written as a decimal string, for example 1234 ms becomes
        // "1234".
        loginReq.setCreateDate("" + System.currentTimeMillis());

        Gson jsonGson = new Gson();
        // A plain toJson call is enough here because LoginReq has no type parameters to preserve.
        String json = jsonGson.toJson(loginReq);
        return json;
    }

    /**
     * 获取验证码
     */
    public static String getVerifycodeData(String mobile, String flag) {
        GetVerifyCodeReq dataEntity = new GetVerifyCodeReq();
        dataEntity.setMobile(mobile);
        dataEntity.setFlag(flag);
        // The timestamp must be stored before the hash below, because the hash reads it back
        // through getCreateTime.
        dataEntity.setCreateTime("" + System.currentTimeMillis());
        dataEntity.setMsg_id("" + UUID.randomUUID());
        // verify_client is the MD5 of the mobile, a colon and the timestamp: mobile m and time t
        // hash the string "m:t". A null mobile becomes the text "null" in the concatenation.
        String verify_client = MD5Format.md5(mobile + ":" + dataEntity.getCreateTime());
        dataEntity.setVerify_client(verify_client);
        // The two-argument BaseContent constructor takes the action type and the data object in
        // one step.
        BaseContent content = new BaseContent("get_verify_code", dataEntity);
        BaseDomain baseDomain = new BaseDomain();
        baseDomain.setContent(content);
        // TextUtils.isEmpty is true for both null and "", so a missing or blank stored id is sent
        // as "-1". This lets a verification code be requested before any login.
        String userId = TextUtils.isEmpty(ClassUData.getUserId()) ? "-1" : ClassUData.getUserId();
        baseDomain.setFrom(userId);
        baseDomain.setSubject("user");

        Gson gson = new Gson();
        String json = gson.toJson(baseDomain);
        return json;
    }

    /**
     * 改变手机号
     */
    public static String getChangeMobileData(String newMobile, String verifycode) {
        // The constructor receives the current user id along with the new mobile and code, so the
        // request targets the stored user.
        ChangeMobileContentDataReq dataEntity = new ChangeMobileContentDataReq(ClassUData.getUserId(), newMobile, verifycode);
        dataEntity.setMsg_id("" + UUID.randomUUID());
        BaseContent content = new BaseContent();
        content.setType("change_mobile");
        content.setData(dataEntity);
        BaseDomain baseDomain = new BaseDomain();
        baseDomain.setContent(content);
        baseDomain.setFrom(ClassUData.getUserId());
        baseDomain.setSubject("user");

        Gson gson = new Gson();
        // Serialized with the explicit generic type, as in the other BaseDomain builders.
        String json = gson.toJson(baseDomain, new TypeToken<BaseDomain<BaseContent<ChangeMobileContentDataReq>>>() {
        }.getType());
        return json;
    }

    /**
     * 加入班级
     */
    public static String getJoinClassData(String childId, String classId) {
        ClassJoinData dataEntity = new ClassJoinData();
        dataEntity.setChild_id(childId);
        // The joining user is always the stored user; childId and classId come from the caller.
        dataEntity.setUser_id(ClassUData.getUserId());
        dataEntity.setClass_id(classId);
        dataEntity.setMsg_id("" + UUID.randomUUID());
        BaseContent content = new BaseContent();
        content.setType("join");
        content.setData(dataEntity);
        BaseDomain baseDomain = new BaseDomain();
        ClassUData.getMsgId(baseDomain.getCreateDate());
        String from = ClassUData.getUserId();
        // The sender id and the subject "class" are handed to setBaseData together instead of two
        // separate setters.
        baseDomain.setBaseData(from, "class");
        baseDomain.setContent(content);

        Gson gson = new Gson();
        String json = gson.toJson(baseDomain, new TypeToken<BaseDomain<BaseContent<ClassJoinData>>>() {
        }.getType());

        return json;
    }

    /**
     * 更新密码
     */
    public static String getChangePasswordData(String currentPwd, String newPwd) {
        // Pairs the stored user id with both passwords, exactly as the caller passed them.
        ChangePwdContentDataReq dataEntity = new ChangePwdContentDataReq(ClassUData.getUserId(), currentPwd, newPwd);
        dataEntity.setMsg_id("" + UUID.randomUUID());
        BaseContent content = new BaseContent("change_password", dataEntity);
        // This BaseDomain constructor takes the subject and the content; no sender is set
        // explicitly in this method.
        BaseDomain baseDomain = new BaseDomain("user", content);

        Gson gson = new Gson();
        String json = gson.toJson(baseDomain, new TypeToken<BaseDomain<BaseContent<ChangePwdContentDataReq>>>() {
        }.getType());
        return json;
    }

    /**
     * 初始化数据包
     */
    public static String getInitData(String user_id) {
        // The brace block below only limits the scope of the local entities; it has no effect on
        // the result.
        InitDataReq initDataReq = new InitDataReq();
        {
            InitDataReq.ContentEntity.DataEntity dataEntity = new InitDataReq.ContentEntity.DataEntity();
            // The user_id argument, not the stored id, fills both the data part and the sender.
            // The caller therefore chooses whose data is initialized.
            dataEntity.setUser_id(user_id);
            dataEntity.setMsg_id("" + UUID.randomUUID());

            InitDataReq.ContentEntity contentEntity = new InitDataReq.ContentEntity();
            contentEntity.setData(dataEntity);
            // Action "init" under subject "system", unlike the "user" subject of the account
            // requests.
            contentEntity.setType("init");

            initDataReq.setVersion("1.0");
            initDataReq.setTo("server");
            initDataReq.setStatus("0");
            initDataReq.setCreateDate("" + System.currentTimeMillis());
            ClassUData.getMsgId(initDataReq.getCreateDate());
            initDataReq.setSubject("system");
            initDataReq.setFrom(user_id);
            initDataReq.setContent(contentEntity);
        }


        Gson gson = new Gson();
        String json = gson.toJson(initDataReq);
        return json;
    }

    /**
     * 发送通知
     */
    public static String getSendNotifyData(List<String> classIds, List<String> targetIds, String content, String noti_type, List<AttachesEntity> attaches) {
        // One read of the user id serves as both sender and notice owner.
        String userId = ClassUData.getUserId();
        SendNoticeReq entity = new SendNoticeReq();

        //基本内容
        {
            entity.setVersion("1.0");
            // The timestamp is taken while the envelope is built, before the content and data
            // parts exist.
            String createTime = "" + System.currentTimeMillis();
            entity.setFrom(userId);
            entity.setTo("server");
            entity.setStatus("0");
            entity.setSubject("notify");
            entity.setCreateDate(createTime);
        }
        //（content）
        SendNoticeReq.ContentEntity contentEntity = new SendNoticeReq.ContentEntity();
        {
            contentEntity.setType("send");
        }
        //(content data)
        {
            SendNoticeReq.ContentEntity.DataEntity dataEntity = new SendNoticeReq.ContentEntity.DataEntity();
            dataEntity.setOwner(userId);
            // The class and target lists are stored by reference, but serialization happens before
            // this method returns. Later edits the caller makes to these lists do not change the
            // returned string.
            dataEntity.setClass_id(classIds);
            dataEntity.setMsg_id("" + UUID.randomUUID());
            // target_id is set even when the list is null or empty; the deprecated quick-picture
            // builder below skips it in that case.
            dataEntity.setTarget_id(targetIds);
            dataEntity.setContent(content);
            dataEntity.setNoti_type(noti_type);
            dataEntity.setAttaches(attaches);
            contentEntity.setData(dataEntity);
        }
        entity.setContent(contentEntity);
        String jsonStr = new Gson().toJson(entity);
        return jsonStr;
    }


    /**
     * 获取通知
     */
    public static String getFindNotifyData(String classId, String flag, String time) {
        String userId = ClassUData.getUserId();

        //基本内容
        String createDate = "" + System.currentTimeMillis();
        ClassUData.getMsgId(createDate);
        FindNoticeReq entity = new FindNoticeReq();
        {
            entity.setVersion("1.0");
            entity.setFrom(userId);
            entity.setTo("server");
            entity.setSubject("notify");
            entity.setCreateDate(createDate);
            entity.setStatus("0");
        }
        //（content）
        FindNoticeReq.ContentEntity contentEntity = new FindNoticeReq.ContentEntity();
        {
            contentEntity.setType("find");
        }
        //(content data)
        {
            FindNoticeReq.ContentEntity.DataEntity dataEntity = new FindNoticeReq.ContentEntity.DataEntity();
            dataEntity.setUser_id(userId);
            dataEntity.setClass_id(classId);
            // flag and time are forwarded as strings without being parsed or checked.
            dataEntity.setFlag(flag);
            dataEntity.setTime(time);
            dataEntity.setMsg_id("" + UUID.randomUUID());
            contentEntity.setData(dataEntity);
        }
        entity.setContent(contentEntity);
        String jsonStr = new Gson().toJson(entity);
        return jsonStr;
    }

    public static String forgotPassword(String mobile, String verifyCode, String newPassword) {
        ForgotPasswordReq entity = new ForgotPasswordReq();
        //基本内容
        {
            entity.setVersion("1.0");
            // The envelope carries no user id; the account is identified only by the mobile in the
            // data part, since the user is not logged in when resetting a password.
            entity.setFrom("");
            entity.setTo("server");
            entity.setSubject("user");
            entity.setCreateDate("" + System.currentTimeMillis());
            entity.setStatus("0");
        }

        //（content）
        ForgotPasswordReq.ContentEntity contentEntity = new ForgotPasswordReq.ContentEntity();
        contentEntity.setType("forgot_password");
        //(content data)
        {
            ForgotPasswordReq.ContentEntity.DataEntity dataEntity = new ForgotPasswordReq.ContentEntity.DataEntity();
            dataEntity.setMobile(mobile);
            dataEntity.setVerify_code(verifyCode);
            // The new password is placed in the data part exactly as passed in.
            dataEntity.setNew_password(newPassword);
            dataEntity.setMsg_id("" + UUID.randomUUID());
            contentEntity.setData(dataEntity);
        }
        entity.setContent(contentEntity);
        String jsonStr = new Gson().toJson(entity);
        return jsonStr;
    }

    /**
     * 评论通知
     */
    public static String getCommentNoticeData(List<String> class_id, String userId, String replay, String replayTo, String noticeId, String comment) {

        // replay and replayTo are written to the fields named relay and relay_to; the names differ
        // but the values pass straight through.
        CommentNoticeReq.ContentEntity.DataEntity dataEntity = new CommentNoticeReq.ContentEntity.DataEntity();
        dataEntity.setNoti_id(noticeId);
        dataEntity.setRelay(replay);
        dataEntity.setRelay_to(replayTo);
        dataEntity.setComment(comment);
        // The comment may be addressed to several classes, so class_id is a list here while most
        // class requests take a single id.
        dataEntity.setClass_id(class_id);
        dataEntity.setMsg_id("" + UUID.randomUUID());
        CommentNoticeReq.ContentEntity contentEntity = new CommentNoticeReq.ContentEntity();
        contentEntity.setType("save");
        contentEntity.setData(dataEntity);
        CommentNoticeReq req = new CommentNoticeReq();
        req.setVersion("1.0");
        req.setTo("server");
        req.setStatus("0");
        req.setCreateDate("" + System.currentTimeMillis());
        ClassUData.getMsgId(req.getCreateDate());
        req.setSubject("comment");
        // The sender is the userId argument rather than the stored id, so the caller decides who
        // is shown as the commenter.
        req.setFrom(userId);
        req.setContent(contentEntity);

        Gson gson = new Gson();
        String toJson = gson.toJson(req);

        return toJson;
    }


    /**
     * 班级的删除
     */
    public static String getClassDeleteData(String classId) {
        // The stored user id is both the owner in the data part and the envelope sender.
        String userId = ClassUData.getUserId();
        ClassDeleteReq.ContentEntity.DataEntity dataEntity = new ClassDeleteReq.ContentEntity.DataEntity();
        dataEntity.setClass_id(classId);
        dataEntity.setOwner(userId);
        dataEntity.setMsg_id("" + UUID.randomUUID());
        ClassDeleteReq.ContentEntity contentEntity = new ClassDeleteReq.ContentEntity();
        // Action "remove" under subject "class"; the notice removal below uses the same action
        // under subject "notify".
        contentEntity.setType("remove");
        contentEntity.setData(dataEntity);
        ClassDeleteReq req = new ClassDeleteReq();
        req.setVersion("1.0");
        req.setTo("server");
        req.setStatus("0");
        req.setCreateDate("" + System.currentTimeMillis());
        req.getCreateDate();
        req.setSubject("class");
        req.setFrom(userId);
        req.setContent(contentEntity);

        Gson gson = new Gson();
        String toJson = gson.toJson(req);
        return toJson;
    }

    /**
     * 班级名称修改
     */
    public static String getClassNameEditData(String className, String classId) {
        String userId = ClassUData.getUserId();
        ClassNameEditReq.ContentEntity.DataEntity dataEntity = new ClassNameEditReq.ContentEntity.DataEntity();
        dataEntity.setClass_id(classId);
        dataEntity.setClass_name(className);
        // The user id is read from ClassUData again instead of reusing the local userId; both
        // calls return the stored id unless it changes in between.
        dataEntity.setUser_id(ClassUData.getUserId());
        dataEntity.setMsg_id("" + UUID.randomUUID());
        ClassNameEditReq.ContentEntity contentEntity = new ClassNameEditReq.ContentEntity();
        contentEntity.setData(dataEntity);
        // Action "modify" under subject "class".
        contentEntity.setType("modify");
        ClassNameEditReq req = new ClassNameEditReq();
        req.setVersion("1.0");
        req.setTo("server");
        req.setStatus("0");
        req.setCreateDate("" + System.currentTimeMillis());
        ClassUData.getMsgId(req.getCreateDate());
        req.setSubject("class");
        req.setFrom(userId);
        req.setContent(contentEntity);

        Gson gson = new Gson();
        String toJson = gson.toJson(req);
        return toJson;
    }

    /**
     * 班级成员的删除
     */
    public static String getClassDeleteMemberData(String classId, String childId, String user_type) {
        String userId = ClassUData.getUserId();
        ClassDeleteMemberReq.ContentEntity.DataEntity dataEntity = new ClassDeleteMemberReq.ContentEntity.DataEntity();
        dataEntity.setClass_id(classId);
        dataEntity.setChild_id(childId);
        // user_type goes into the data part's type field, which is separate from the content
        // action "remove_members".
        dataEntity.setType(user_type);
        dataEntity.setUser_id(userId);
        dataEntity.setMsg_id("" + UUID.randomUUID());
        ClassDeleteMemberReq.ContentEntity contentEntity = new ClassDeleteMemberReq.ContentEntity();
        contentEntity.setType("remove_members");
        contentEntity.setData(dataEntity);
        ClassDeleteMemberReq req = new ClassDeleteMemberReq();
        req.setVersion("1.0");
        req.setTo("server");
        req.setStatus("0");
        req.setCreateDate("" + System.currentTimeMillis());
        req.getCreateDate();
        req.setSubject("class");
        req.setFrom(userId);
        req.setContent(contentEntity);

        Gson gson = new Gson();
        String toJson = gson.toJson(req);
        return toJson;
    }

    /**
     * 设置推送开关
     */
    public static String setPushFlag(int pushFlag) {
        SetPushFlagReq req = new SetPushFlagReq();
        {
            req.setVersion("1.0");
            req.setFrom(ClassUData.getUserId());
            req.setTo("server");
            req.setSubject("user");
            // Timestamp converted to a string by appending "".
            req.setCreateDate(System.currentTimeMillis() + "");
            req.setStatus("0");
        }
        SetPushFlagReq.ContentEntity contentEntity = new SetPushFlagReq.ContentEntity();
        {
            contentEntity.setType("set_push_flag");
        }
        {
            SetPushFlagReq.ContentEntity.DataEntity dataEntity = new SetPushFlagReq.ContentEntity.DataEntity();
            // The int is sent as its decimal text, for example 1 becomes "1"; no range check is
            // made, so any int value is passed through.
            dataEntity.setPushflag(pushFlag + "");
            dataEntity.setUser_id(ClassUData.getUserId());
            dataEntity.setMsg_id(UUID.randomUUID() + "");
            contentEntity.setData(dataEntity);
        }
        req.setContent(contentEntity);
        String json = new Gson().toJson(req);
        return json;
    }


    /**
     * 发送快速图片
     */
    @Deprecated
    public static String getSendQuickPicData(List<String> classIds, List<String> targetIds, String content, String noti_type, List<AttachesEntity> attaches) {
        String userId = ClassUData.getUserId();
        SendNoticeReq entity = new SendNoticeReq();

        //基本内容
        {
            entity.setVersion("1.0");
            String createTime = "" + System.currentTimeMillis();
            entity.setFrom(userId);
            entity.setTo("server");
            entity.setStatus("0");
            entity.setSubject("notify");
            entity.setCreateDate(createTime);
        }
        //（content）
        SendNoticeReq.ContentEntity contentEntity = new SendNoticeReq.ContentEntity();
        {
            contentEntity.setType("send");
        }
        //(content data)
        {
            SendNoticeReq.ContentEntity.DataEntity dataEntity = new SendNoticeReq.ContentEntity.DataEntity();
            dataEntity.setOwner(userId);
            dataEntity.setClass_id(classIds);
            // target_id is set only when the list is non-null and has at least one entry;
            // otherwise the data entity's own default is left in place.
            if (targetIds != null && targetIds.size() > 0) {
                dataEntity.setTarget_id(targetIds);
            }
            dataEntity.setContent(content);
            dataEntity.setNoti_type(noti_type);
            // Content and attachments are set unconditionally, even when null.
            dataEntity.setAttaches(attaches);
            dataEntity.setMsg_id("" + UUID.randomUUID());
            contentEntity.setData(dataEntity);
        }
        entity.setContent(contentEntity);
        String jsonStr = new Gson().toJson(entity);
        return jsonStr;
    }


    /**
     * 发送通知、快速发送、聊天send
     */
    public static String getSendNoticeData(String notiType, String contentType, String receiverType
            , List<String> classIds, List<String> targetIds, String content, List<AttachesEntity> attachesEntities) {
        // Shared builder for broadcast notices, quick sends and chat: the three-level object is
        // built from the arguments, and only the subject depends on notiType.
        String userId = ClassUData.getUserId();
        SendNoticeReq.ContentEntity.DataEntity dataEntity = new SendNoticeReq.ContentEntity.DataEntity();
        {
            dataEntity.setOwner(userId);
            dataEntity.setNoti_type(notiType);
            // content_type and receiver_type are set here but not by getSendNotifyData, which
            // otherwise builds the same request shape.
            dataEntity.setContent_type(contentType);
            dataEntity.setReceiver_type(receiverType);
            dataEntity.setClass_id(classIds);
            dataEntity.setTarget_id(targetIds);
            dataEntity.setContent(content);
            dataEntity.setAttaches(attachesEntities);
            dataEntity.setMsg_id("" + UUID.randomUUID());
        }
        SendNoticeReq.ContentEntity contentEntity = new SendNoticeReq.ContentEntity();
        {
            // notiType must not be null, because calling equals on it would throw
            // NullPointerException. The content action is "send" for both chat and broadcast.
            if (notiType.equals(StaticValues.NotifyType.CHAT)) {
                //聊天
                contentEntity.setType("send");
            } else {
                //广播
                contentEntity.setType("send");
            }
            contentEntity.setData(dataEntity);
        }
        SendNoticeReq sendNoticeReq = new SendNoticeReq();
        {
            sendNoticeReq.setVersion(VERSION);
            String createTime = "" + System.currentTimeMillis();
            sendNoticeReq.setFrom(userId);
            sendNoticeReq.setTo("server");
            sendNoticeReq.setStatus("0");
            // A notiType equal to the CHAT constant gives subject "chat"; any other value gives
            // "notify".
            if (notiType.equals(StaticValues.NotifyType.CHAT)) {
                //聊天
                sendNoticeReq.setSubject("chat");
            } else {
                //广播
                sendNoticeReq.setSubject("notify");
            }
            sendNoticeReq.setCreateDate(createTime);
        }
        sendNoticeReq.setContent(contentEntity);
        String reqData = new Gson().toJson(sendNoticeReq);
        return reqData;
    }


    /**
     * 快速图片发送
     */
    public static String getSendNoticeDataQuickPhoto(List<String> classIds, List<String> targetIds, List<AttachesEntity> attachesEntities) {
        // Fixed quick-picture notice, picture content and child receiver; only the classes,
        // targets and attachments vary.
        String notiType = StaticValues.NotifyType.QUICK_PIC;
        String contentType = StaticValues.NotifyContentType.PIC;
        String receiverType = StaticValues.NotifyReceiverType.CHILD;
        // Text content is passed as an empty string rather than null.
        return getSendNoticeData(notiType, contentType, receiverType, classIds, targetIds, "", attachesEntities);
    }


    /**
     * 快速发送
     */
    public static String getSendNoticeDataQuickSend(String contentType, List<String> classIds, List<String> targetIds, String content, List<AttachesEntity> attachesEntities) {
        // Fixed notice type and class receiver, while the caller picks the content type and
        // supplies the text.
        String notiType = StaticValues.NotifyType.NOTIFY;
        String receiverType = StaticValues.NotifyReceiverType.CLASS;
        return getSendNoticeData(notiType, contentType, receiverType, classIds, targetIds, content, attachesEntities);
    }


    /**
     * 修改用户基本信息
     */
    public static String modifyUser(String name, String photoUrl, String province, String city, String county, String school) {
        String userId = ClassUData.getUserId();

        //基本内容
        ModifyUserReq entity = new ModifyUserReq();
        {
            entity.setVersion("1.0");
            String createTime = "" + System.currentTimeMillis();
            entity.setFrom(userId);
            entity.setTo("server");
            entity.setStatus("0");
            entity.setSubject("user");
            entity.setCreateDate(createTime);
        }
        //（content）
        ModifyUserReq.ContentEntity contentEntity = new ModifyUserReq.ContentEntity();
        {
            contentEntity.setType("modify_user");
        }
        //(content data)
        ModifyUserReq.ContentEntity.DataEntity dataEntity = new ModifyUserReq.ContentEntity.DataEntity();
        {
            dataEntity.setUser_id(userId);
            // An empty or null name or photo falls back to the stored value, so the request never
            // blanks them out.
            dataEntity.setName(TextUtils.isEmpty(name) ? ClassUData.getName() : name);
            dataEntity.setUser_photo(TextUtils.isEmpty(photoUrl) ? ClassUData.getPhoto() : photoUrl);
            // Location and school fields are sent as empty strings when missing. Gson skips null
            // fields by default, so this keeps the keys present in the JSON.
            dataEntity.setUser_province(TextUtils.isEmpty(province) ? "" : province);
            dataEntity.setUser_city(TextUtils.isEmpty(city) ? "" : city);
            dataEntity.setUser_county(TextUtils.isEmpty(county) ? "" : county);
            dataEntity.setSchool_name(TextUtils.isEmpty(school) ? "" : school);
            dataEntity.setMsg_id("" + UUID.randomUUID());
            contentEntity.setData(dataEntity);
        }
        entity.setContent(contentEntity);
        String jsonStr = new Gson().toJson(entity);
        return jsonStr;
    }


    /**
     * 修改孩子基本信息
     */
    public static String modifyChild(String childId, String childName, String childPhotoUrl, String birthday) {
        String userId = ClassUData.getUserId();

        //基本内容
        ModifyChildReq entity = new ModifyChildReq();
        {
            entity.setVersion("1.0");
            String createTime = "" + System.currentTimeMillis();
            entity.setFrom(userId);
            entity.setTo("server");
            entity.setStatus("0");
            entity.setSubject("user");
            entity.setCreateDate(createTime);
        }
        //（content）
        ModifyChildReq.ContentEntity contentEntity = new ModifyChildReq.ContentEntity();
        {
            contentEntity.setType("modify_child");
        }
        //(content data)
        ModifyChildReq.ContentEntity.DataEntity dataEntity = new ModifyChildReq.ContentEntity.DataEntity();
        {
            dataEntity.setUser_id(userId);
            dataEntity.setChild_id(childId);

            dataEntity.setMsg_id("" + UUID.randomUUID());
            // Each child field is written only when non-empty; a null or "" argument leaves that
            // field untouched on the entity instead of overwriting it.
            if (!TextUtils.isEmpty(childName)) {
                dataEntity.setChild_name(childName);
            }
            if (!TextUtils.isEmpty(childPhotoUrl)) {
                dataEntity.setChild_photo(childPhotoUrl);
            }
            if (!TextUtils.isEmpty(birthday)) {
                dataEntity.setChild_birthday(birthday);
            }


            contentEntity.setData(dataEntity);
        }
        entity.setContent(contentEntity);
        String jsonStr = new Gson().toJson(entity);
        return jsonStr;
    }

    /**
     * 上报设备信息
     */
    public static String getReportData(String token) {
        String userId = ClassUData.getUserId();

        //content data
        ReportReq.ContentEntity.DataEntity dataEntity = new ReportReq.ContentEntity.DataEntity();
        {
            dataEntity.setUser_id(userId);
            // client_ver reuses the protocol VERSION constant, so the two values change together.
            dataEntity.setClient_ver(VERSION);
            // The same token string fills both device_id and device_token.
            dataEntity.setDevice_id(token);
            dataEntity.setDevice_token(token);
            // Fixed device strings sent with every report; no argument can change them.
            dataEntity.setPhone_type("AC101");
            dataEntity.setClient_name("CLASSUAPP_AC101");
            dataEntity.setMsg_id("" + UUID.randomUUID());
        }
        ReportReq.ContentEntity contentEntity = new ReportReq.ContentEntity();
        {
            contentEntity.setType("report");
            contentEntity.setData(dataEntity);
        }

        ReportReq reportReq = new ReportReq();
        {
            reportReq.setVersion("1.0");
            reportReq.setTo("server");
            reportReq.setStatus("0");
            reportReq.setCreateDate("" + System.currentTimeMillis());
            reportReq.getCreateDate();
            // Device reports go under subject "client" with action "report".
            reportReq.setSubject("client");
            reportReq.setFrom(userId);
            reportReq.setContent(contentEntity);
        }
        String jsonStr = new Gson().toJson(reportReq);
        return jsonStr;
    }

    /**
     * 删除通知
     */
    public static String getRemoveNotifyData(String noticeId) {
        String userId = ClassUData.getUserId();

        //基本内容
        RemoveNotifyReq req = new RemoveNotifyReq();
        {
            req.setVersion("1.0");
            req.setTo("server");
            req.setStatus("0");
            req.setCreateDate("" + System.currentTimeMillis());
            req.getCreateDate();
            req.setSubject("notify");
            req.setFrom(userId);
            // Here the content and data parts are built inside the envelope block, but the
            // resulting structure matches the other builders.
            RemoveNotifyReq.ContentEntity contentEntity = new RemoveNotifyReq.ContentEntity();
            {
                contentEntity.setType("remove");
            }

            {
                RemoveNotifyReq.ContentEntity.DataEntity dataEntity = new RemoveNotifyReq.ContentEntity.DataEntity();
                // The data part names the notice to delete and the stored user who asks for it.
                dataEntity.setNoti_id(noticeId);
                dataEntity.setUser_id(userId);
                dataEntity.setMsg_id("" + UUID.randomUUID());
                contentEntity.setData(dataEntity);
            }
            req.setContent(contentEntity);
        }
        String jsonStr = new Gson().toJson(req);
        return jsonStr;
    }


    /**
     * 获取用户信息
     */
    public static String getUserInfo(String userId) {
        GetUserinfoReq.ContentEntity.DataEntity dataEntity = new GetUserinfoReq.ContentEntity.DataEntity();
        {
            // The user_id argument is the user being looked up, while the sender below is always
            // the stored user, so the two may differ.
            dataEntity.setUser_id(userId);
            dataEntity.setMsg_id("" + UUID.randomUUID());
        }
        GetUserinfoReq.ContentEntity contentEntity = new GetUserinfoReq.ContentEntity();
        {
            contentEntity.setType("get_userinfo");
            contentEntity.setData(dataEntity);
        }
        GetUserinfoReq req = new GetUserinfoReq();
        {
            req.setVersion("1.0");
            req.setTo("server");
            req.setStatus("0");
            req.setCreateDate("" + System.currentTimeMillis());
            req.setSubject("user");
            req.setFrom(ClassUData.getUserId());
            req.setContent(contentEntity);
        }
        String jsonStr = new Gson().toJson(req);
        return jsonStr;
    }

    /**
     * 创建孩子
     *
     * @param child_photo    孩子的图片
     * @param child_name     孩子的名字
     * @param child_birthday 孩子的生日
     * @param relation       关系
     */
    public static String createChild(String child_photo, String child_name, String child_birthday, String relation) {
        CreateChildReq req = new CreateChildReq();
        {
            // ContentEntity is an inner, non-static class of CreateChildReq and is created through
            // req. The request object must therefore exist before the content part.
            CreateChildReq.ContentEntity contentEntity = req.new ContentEntity();
            {
                // In the same way, DataEntity is created through contentEntity, so the nesting
                // order of these blocks cannot be reversed.
                CreateChildReq.ContentEntity.DataEntity dataEntity = contentEntity.new DataEntity();
                {
                    dataEntity.setUser_id(ClassUData.getUserId());
                    dataEntity.setChild_birthday(child_birthday);
                    dataEntity.setChild_name(child_name);
                    dataEntity.setChild_photo(child_photo);
                    dataEntity.setRelation(relation);
                    dataEntity.setMsg_id("" + UUID.randomUUID());
                }
                contentEntity.setData(dataEntity);
                contentEntity.setType("create_child");
            }
            req.setContent(contentEntity);
        }
        // The envelope fields are filled only after the content is attached; Gson reads them all
        // at serialization time, so this order does not affect the output.
        req.setVersion("1.0");
        req.setTo("server");
        req.setStatus("0");
        req.setCreateDate("" + System.currentTimeMillis());
        req.setSubject("user");
        req.setFrom(ClassUData.getUserId());
        String jsonStr = new Gson().toJson(req);
        return jsonStr;
    }


    /**
     * 查询孩子
     */
    public static String searchChild(String child_name) {
        // 请求
        SearchChildReq req = new SearchChildReq();
        // 内容
        {
            // Also uses inner-class creation through the outer instance, so req must be
            // constructed first.
            SearchChildReq.ContentEntity contentEntity = req.new ContentEntity();
            // 数据
            {
                SearchChildReq.ContentEntity.DataEntity dataEntity = contentEntity.new DataEntity();
                {
                    // The search keyword goes into child_name, and the searching user is
                    // identified alongside it.
                    dataEntity.setChild_name(child_name);   // 孩子关键字
                    dataEntity.setUser_id(ClassUData.getUserId());
                    dataEntity.setMsg_id("" + UUID.randomUUID());
                }

                contentEntity.setData(dataEntity);
                contentEntity.setType("search_child");
            }

            req.setContent(contentEntity);
        }

        req.setVersion("1.0");
        req.setTo("server");
        req.setStatus("0");
        req.setCreateDate("" + System.currentTimeMillis());
        req.setSubject("user");
        req.setFrom(ClassUData.getUserId());

        String jsonStr = new Gson().toJson(req);
        return jsonStr;
    }

    /**
     * 绑定孩子
     *
     * @param child_id 绑定孩子的id
     * @param relation 关系
     */
    public static String bindChild(String child_id, String relation) {
        // 请求
        BindChildReq req = new BindChildReq();
        // 内容
        {
            // Same inner-class construction chain as createChild and searchChild.
            BindChildReq.ContentEntity contentEntity = req.new ContentEntity();
            // 数据
            {
                BindChildReq.ContentEntity.DataEntity dataEntity = contentEntity.new DataEntity();
                {
                    dataEntity.setUser_id(ClassUData.getUserId());
                    // Links the stored user to an existing child with the given relation, unlike
                    // createChild, which sends the child's details.
                    dataEntity.setChild_id(child_id);   // 孩子
                    dataEntity.setRelation(relation);   // 关系
                    dataEntity.setMsg_id("" + UUID.randomUUID());
                }
                contentEntity.setData(dataEntity);
                contentEntity.setType("bind_child");
            }
            req.setContent(contentEntity);
        }

        req.setVersion("1.0");
        req.setTo("server");
        req.setStatus("0");
        req.setCreateDate("" + System.currentTimeMillis());
        req.setSubject("user");
        req.setFrom(ClassUData.getUserId());

        String jsonStr = new Gson().toJson(req);
        return jsonStr;
    }

    /**
     * 解绑家长
     */
    public static String unbindParent(String pid, String cid) {
        UnbindParentReq req = new UnbindParentReq();
        {
            UnbindParentReq.ContentEntity contentEntity = new UnbindParentReq.ContentEntity();
            {
                // These request classes are static nested types, so they are created with new
                // Outer.Inner() and need no outer instance.
                UnbindParentReq.ContentEntity.DataEntity dataEntity = new UnbindParentReq.ContentEntity.DataEntity();
                {
                    dataEntity.setUser_id(ClassUData.getUserId());
                    // pid and cid are passed through unchanged into the pid and child_id fields.
                    dataEntity.setPid(pid); //  家长id
                    dataEntity.setChild_id(cid);    //孩子id
                    dataEntity.setMsg_id("" + UUID.randomUUID());
                }
                contentEntity.setType("unbind_parent");
                contentEntity.setData(dataEntity);
            }
            req.setContent(contentEntity);
        }
        req.setVersion("1.0");
        req.setTo("server");
        req.setStatus("0");
        req.setCreateDate("" + System.currentTimeMillis());
        req.setSubject("user");
        req.setFrom(ClassUData.getUserId());
        String jsonStr = new Gson().toJson(req);
        return jsonStr;
    }


    /**
     * 已读
     */
    public static String getReadedData(String classId, String notiId) {
        String userId = ClassUData.getUserId();

        //基本内容
        ReadedReq req = new ReadedReq();
        {
            req.setVersion("1.0");
            req.setTo("server");
            req.setStatus("0");
            req.setCreateDate("" + System.currentTimeMillis());
            ClassUData.getMsgId(req.getCreateDate());
            req.setSubject("notify");
            req.setFrom(userId);

            // The content action "confirm" marks the notice as read by the stored user.
            ReadedReq.ContentEntity contentEntity = new ReadedReq.ContentEntity();
            {
                contentEntity.setType("confirm");
            }

            ReadedReq.ContentEntity.DataEntity dataEntity = new ReadedReq.ContentEntity.DataEntity();
            {
                // Both the class id and the notice id are sent, so the read state is reported for
                // that notice within that class.
                dataEntity.setClass_id(classId);
                dataEntity.setNoti_id(notiId);
                dataEntity.setUser_id(userId);
                dataEntity.setMsg_id("" + UUID.randomUUID());
                contentEntity.setData(dataEntity);
            }
            req.setContent(contentEntity);
        }
        String jsonStr = new Gson().toJson(req);
        return jsonStr;
    }


    /**
     * 删除用户
     */
    public static String deleteCurrentUser() {
        DeleteUserReq.ContentEntity.DataEntity dataEntity = new DeleteUserReq.ContentEntity.DataEntity();
        {
            // The account to delete is the stored user id in the data part, while the envelope
            // sender is fixed to "-1".
            dataEntity.setUser_id(ClassUData.getUserId());
            dataEntity.setMsg_id("" + UUID.randomUUID());
        }
        DeleteUserReq.ContentEntity contentEntity = new DeleteUserReq.ContentEntity();
        {
            contentEntity.setData(dataEntity);
            contentEntity.setType("del_userinfo");
        }
        DeleteUserReq deleteUserReq = new DeleteUserReq();
        {
            deleteUserReq.setContent(contentEntity);
            deleteUserReq.setCreateDate("" + System.currentTimeMillis());
            deleteUserReq.setFrom("-1");
            deleteUserReq.setStatus("0");
            deleteUserReq.setSubject("user");
            deleteUserReq.setTo("server");
            deleteUserReq.setVersion("1.0");
        }
        String json = new Gson().toJson(deleteUserReq);
        return json;
    }


    /**
     * 退出登录请求（退出）
     */
    public static String exitUser() {
        ExitUserReq.ContentEntity.DataEntity dataEntity = new ExitUserReq.ContentEntity.DataEntity();
        {
            // Identifies the stored user who is logging out.
            dataEntity.setUser_id(ClassUData.getUserId());
            dataEntity.setMsg_id("" + UUID.randomUUID());
        }
        ExitUserReq.ContentEntity contentEntity = new ExitUserReq.ContentEntity();
        {
            contentEntity.setType("exit_user");
            contentEntity.setData(dataEntity);
        }
        ExitUserReq exitUserReq = new ExitUserReq();
        {
            exitUserReq.setVersion("1.0");
            exitUserReq.setCreateDate("" + System.currentTimeMillis());
            // Along with both chatSend overloads, this is one of the few requests that put the
            // stored token on the envelope.
            exitUserReq.setToken(ClassUData.getToken());
            exitUserReq.setFrom(ClassUData.getUserId());
            exitUserReq.setTo("server");
            exitUserReq.setSubject("user");
            exitUserReq.setContent(contentEntity);
            exitUserReq.setStatus("0");
        }
        String json = new Gson().toJson(exitUserReq);
        return json;
    }


    /**
     * 发送聊天消息
     *
     * @param content_type  聊天内容类型
     * @param receiver_type 接收者类型
     * @param class_ids     要接收消息的班级
     * @param target_ids    要接收消息的用户id
     * @param childIds      孩子id
     * @param content       文本内容
     * @param attaches      附件
     * @return json string
     */
    public static String chatSend(String content_type,
                            String receiver_type,
                            List<String> class_ids,
                            List<String> target_ids,
                            List<String> childIds,
                            String content,
                            List<AttachesEntity> attaches) {

        // noti_type is always forced to the CHAT constant; the caller cannot choose it in this
        // overload.
        ChatSendReq.ContentEntity.DataEntity data = new ChatSendReq.ContentEntity.DataEntity();
        {
            data.setAttaches(attaches);
            data.setClass_id(class_ids);
            data.setContent(content);
            data.setContent_type(content_type);
            data.setOwner(ClassUData.getUserId());
            data.setNoti_type(StaticValues.NotifyType.CHAT);
            data.setReceiver_type(receiver_type);
            data.setTarget_id(target_ids);
            data.setChild_id(childIds);
            // 新生成的noti_id：去掉横线的大写UUID
            data.setNoti_id(UUID.randomUUID().toString().replace("-", "").toUpperCase());
            // msg_id comes from a separate UUID and keeps the standard lower-case hyphenated form,
            // so it never equals noti_id.
            data.setMsg_id(UUID.randomUUID() + "");
        }

        ChatSendReq.ContentEntity contentEntity = new ChatSendReq.ContentEntity();
        {
            contentEntity.setType("send");
            contentEntity.setData(data);
        }

        ChatSendReq req = new ChatSendReq();
        {
            req.setVersion("1.0");
            req.setCreateDate("" + System.currentTimeMillis());
            // The token is taken from the stored session, like the sender id on the next line.
            req.setToken(ClassUData.getToken());
            req.setFrom(ClassUData.getUserId());
            req.setTo("server");
            req.setSubject("chat");
            req.setStatus("0");
            req.setContent(contentEntity);
        }

        String jsonStr = new Gson().toJson(req);
        return jsonStr;
    }


    /**
     * 发送聊天消息
     */
    public static String chatSend(ChatMessage msg) {
        // msg must not be null; every field of the request is read from it except the owner,
        // sender and token.
        ChatSendReq.ContentEntity.DataEntity data = new ChatSendReq.ContentEntity.DataEntity();
        {
            // An attachment is copied only when one exists and its url is non-empty. It is rebuilt
            // as a one-element list, with type mapped to attach_type, url to attach_url and batch
            // to batch_id.
            if (msg.getAttaches() != null && !TextUtils.isEmpty(msg.getAttaches().getUrl())) {
                List<AttachesEntity> attaches = new ArrayList<>();
                AttachesEntity at = new AttachesEntity();
                at.setAttach_type(msg.getAttaches().getType());
                at.setAttach_url(msg.getAttaches().getUrl());
                at.setBatch_id(msg.getAttaches().getBatch());
                at.setCtime(msg.getAttaches().getCtime());
                at.setPic_height(msg.getAttaches().getPic_height());
                at.setPic_width(msg.getAttaches().getPic_width());
                at.setRecord_time(msg.getAttaches().getRecord_time());
                attaches.add(at);
                data.setAttaches(attaches);
            }

            // class_id is always a one-element list of msg's class id, even when that id is null,
            // in which case the list holds a single null.
            List<String> class_ids = new ArrayList<>();
            class_ids.add(msg.getClassId());
            data.setClass_id(class_ids);

            // child_id is added only for a non-empty child id; otherwise the field is left unset.
            if (!TextUtils.isEmpty(msg.getChildId())) {
                List<String> childIds = new ArrayList<>();
                childIds.add(msg.getChildId());
                data.setChild_id(childIds);
            }

            data.setContent(msg.getContent());
            data.setContent_type(msg.getContentType());
            data.setOwner(ClassUData.getUserId());
            // The notice id is taken from the message rather than generated as in the other
            // overload, so the caller controls it.
            data.setNoti_id(msg.getNotiId());
            data.setNoti_type(msg.getNotiType());
            data.setReceiver_type(msg.getReceiverType());
            // The target id list is passed through as the message holds it.
            data.setTarget_id(msg.getTargetIds());

            data.setMsg_id(UUID.randomUUID() + "");
        }

        ChatSendReq.ContentEntity contentEntity = new ChatSendReq.ContentEntity();
        {
            contentEntity.setType("send");     //消息内容数据类型
            contentEntity.setData(data);
        }

        ChatSendReq req = new ChatSendReq();
        {
            req.setVersion("1.0");
            req.setCreateDate("" + System.currentTimeMillis());
            req.setFrom(ClassUData.getUserId());
            req.setTo("server");
            req.setSubject("chat");
            req.setStatus("0");
            req.setToken(ClassUData.getToken());
            req.setContent(contentEntity);
        }

        String jsonStr = new Gson().toJson(req);
        return jsonStr;
    }


    /**
     * 通知未读提醒
     */
    public static String getRemindData(String noticeId) {
        // The reminder data holds only the notice id and a msg_id; the asking user appears only as
        // the envelope sender.
        NoticeRemindReq req = new NoticeRemindReq();
        {
            req.setVersion("1.0");
            req.setCreateDate("" + System.currentTimeMillis());
            req.setFrom(ClassUData.getUserId());
            req.setTo("server");
            req.setSubject("notify");
            req.setStatus("0");
            NoticeRemindReq.ContentEntity.DataEntity dataEntity = new NoticeRemindReq.ContentEntity.DataEntity();
            {
                dataEntity.setNoti_id(noticeId);
                dataEntity.setMsg_id(UUID.randomUUID() + "");
            }
            NoticeRemindReq.ContentEntity contentEntity = new NoticeRemindReq.ContentEntity();
            {
                contentEntity.setData(dataEntity);
                // Action "unread_remind" under subject "notify".
                contentEntity.setType("unread_remind");
            }
            req.setContent(contentEntity);
        }
        return new Gson().toJson(req);
    }


    /**
     * 获取七牛token
     */
    public static String getInitQiniu() {
        // The data part holds nothing but a msg_id; the action type alone tells the server what is
        // requested.
        InitQiniuReq.ContentBean contentBean = new InitQiniuReq.ContentBean();
        InitQiniuReq.ContentBean.DataBean dataBean = new InitQiniuReq.ContentBean.DataBean();
        dataBean.setMsg_id(UUID.randomUUID() + "");
        contentBean.setData(dataBean);
        contentBean.setType("get_qiniu_token");
        InitQiniuReq req = new InitQiniuReq();
        req.setVersion("1.0");
        // The sender is fixed to "-1", so this request does not depend on any stored user state.
        req.setFrom("-1");
        req.setTo("server");
        req.setSubject("system");
        req.setStatus("0");
        req.setCreateDate(System.currentTimeMillis() + "");
        req.setContent(contentBean);
        return new Gson().toJson(req);
    }


    /**
     * 校验验证码
     *
     * @param mobile     手机号
     * @param verifyCode 验证码
     */
    public static String checkVerifyCode(String mobile, String verifyCode) {
        CheckVerifyCodeReq.ContentEntity.DataEntity dataEntity = new CheckVerifyCodeReq.ContentEntity.DataEntity();
        {
            // The mobile and code are sent as given for checking, without the hash that
            // getVerifycodeData adds.
            dataEntity.setMobile(mobile);
            dataEntity.setMsg_id(UUID.randomUUID() + "");
            dataEntity.setVerify_code(verifyCode);
        }

        CheckVerifyCodeReq.ContentEntity contentEntity = new CheckVerifyCodeReq.ContentEntity();
        contentEntity.setType("check_verify_code");
        contentEntity.setData(dataEntity);
        CheckVerifyCodeReq checkVerifyCodeReq = new CheckVerifyCodeReq();
        checkVerifyCodeReq.setCreateDate(System.currentTimeMillis() + "");
        // Falls back to "-1" when no user id is stored, matching the verification code request.
        checkVerifyCodeReq.setFrom(TextUtils.isEmpty(ClassUData.getUserId()) ? "-1" : ClassUData.getUserId());
        checkVerifyCodeReq.setStatus("0");
        checkVerifyCodeReq.setSubject("user");
        checkVerifyCodeReq.setTo("server");
        checkVerifyCodeReq.setVersion("1.0");
        checkVerifyCodeReq.setContent(contentEntity);

        return new Gson().toJson(checkVerifyCodeReq);


    }


}
