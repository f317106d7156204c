/*
 * Holds the app's shared constants: string codes for relationships, roles, gender, notice content,
 * notice types and receiver types, action names grouped by module, and key names. The codes are
 * plain strings compared with equals or switch. The same value appears in several groups, for
 * example TEACHER and MOTHER are both "1", so a code only has meaning together with its group. Two
 * mutable fields hold the screen size for other code to fill. getRelationshipString turns a
 * relationship code into its display text.
 */
package com.meldeto.huilem.utils;

/**
 * 常量
 */

public class StaticValues {

    /**父亲*/
    public final static String FATHER = "0";
    /**母亲*/
    public final static String MOTHER = "1";
    /**亲属*/
    public final static String RELATIVE = "2";
    /**老师*/
    public final static String TEACHER = "1";
    /**父母*/
    public final static String PARENTS = "2";

    /**通知图片标示*/
    public final static String ATTACH_IMAGE = "image";
    /**通知语音标示*/
    public final static String ATTACH_RECORD = "record";

    /**
     * Not final and never assigned here, so both read 0 until other code sets them.
     */
    public  static int screenWidth;
    public  static int screenHeight;

    /** 加入班级 */
    public final static int JOINED = 0;
    /** 创建班级 */
    public final static int CREATED = 1;

    /**
     * Unlike the codes above, these key strings are not final.
     */
    public static String CHILD_ID = "child_id";
    public static String USER_ID = "user_id";

    /**
     * 把亲属关系的id转换为文字内容
     */
    public static String getRelationshipString(String imageCode) {
        // Any code other than "0", "1" or "2" returns an empty string, and a null code throws
        // NullPointerException at the switch. For example, "1" gives the mother label.
        String image = "";
        switch (imageCode) {
            case StaticValues.FATHER:
                image = "爸爸";
                break;
            case StaticValues.MOTHER:
                image = "妈妈";
                break;
            case StaticValues.RELATIVE:
                image = "亲属";
                break;
        }
        return image;
    }

    public static String RELATION_STRING = "relation_string";

    public static class Gender{
        /**女*/
        public static final String Female ="0";
        /**男*/
        public static final String Male = "1";
    }

    /**
     * From here down to Chat, each nested class opens with a constant equal to its own name in
     * lower case, followed by action names.
     */
    public static class System {
        public static final String SYSTEM = "system";

        public static final String INIT = "init";
    }

    public static class User {
        public static final String USER = "user";

        public static final String MY_KIDS = "my_kids";

        public static final String UNBIND_PARENT = "unbind_parent";

        public  static final String SEARCH_CHILD = "search_child";

        public static final String BIND_CHILD = "bind_child";

        public static final String MODIFY_USER = "modify_user";

        public static final String CREATE_CHILD = "create_child";

        public static final String MODIFY_CHILD = "modify_child";

        public static final String LOGIN = "login";

        public static final String REGISTER = "register";

        public static final String GET_VERIFYCODE = "get_verify_code";
        public static final String CHECK_VERIFY_CODE = "check_verify_code";
        public static final String FORGOT_PASSWORD = "forgot_password";
        public static final String CHANGE_MOBILE = "change_mobile";
        public static final String CHANGE_PASSWORD = "change_password";
        public static final String DEL_USERINFO = "del_userinfo";

        public static final String SET_PUSH_FLAG = "set_push_flag";

        public static final String EXIT_USER = "exit_user";
        public static final String GET_USERINFO = "get_userinfo";


    }

    /**
     * FIND and REMOVE also appear in Notify with the same strings, so only the enclosing group
     * tells them apart.
     */
    public static class Class {
        public static final String CLASS = "class";

        public static final String CREATE = "create";

        public static final String FIND = "find";

        public static final String JOIN = "join";

        public static final String EXIT = "exit";

        public static final String MODIFY = "modify";

        public static final String REMOVE = "remove";

        public static final String REMOVE_MEMBERS = "remove_members";

    }

    public static class Notify {
        public static final String NOTIFY = "notify";

        public static final String FIND = "find";

        public static final String SEND = "send";

        public static final String REMOVE = "remove";

        public static final String UNREAD_REMIND = "unread_remind";
    }

    public static class Comment {
        public static final String COMMENT = "comment";

        public static final String SAVE = "save";
    }

    /**
     * NOTIFY here holds the same string as Notify.NOTIFY.
     */
    public static class Notice {
        public static final String NOTICE = "notice";

        public static final String NOTIFY = "notify";

        public static final String CONFIRM = "confirm";

        public static final String CONFIRM_NOTI = "confirm_noti";
    }

    public static class Chat {
        public static final String CHAT = "chat";

        public static final String SEND = "send";
    }
    /**
     * These flags are digit strings, separate from the word-valued User.REGISTER,
     * User.FORGOT_PASSWORD and User.CHANGE_MOBILE.
     */
    public static class VerifyCodeFlag {
        public static final String REGISTER = "1";
        public static final String FORGOT_PASSWORD = "2";
        public static final String CHANGE_MOBILE = "3";

    }
    /**
     * There is no "5". OTHER is "6".
     */
    public static class NotifyContentType{
        /**语音*/
        public final static String VOICE = "0";
        /**图片*/
        public final static String PIC = "1";
        /**文本*/
        public final static String TEXT = "2";
        /**语音+文本*/
        public final static String TEXT_VOICE = "3";
        /**图片+文本*/
        public final static String TEXT_IMAGE ="4";
        /**其他*/
        public final static String OTHER = "6";
    }
    /**
     * SYSTEM is "-1", and the other types count up from "1".
     */
    public static class NotifyType {
        /**系统通知*/
        public final static String SYSTEM = "-1";
        /**成员消息  【普通通知】*/
        public final static String NOTIFY = "1";
        /**快拍*/
        public final static String QUICK_PIC = "2";
        /**聊天*/
        public final static String CHAT = "3";
    }
    /**
     * Receiver codes run from "1" to "3"; the same digits also appear in other groups.
     */
    public static class NotifyReceiverType{
        /**班级 */
        public final static String CLASS = "1";
        /**孩子 */
        public final static String CHILD = "2";
        /**老师 */
        public final static String TEACHER = "3";
    }

    /**
     * Unlike the groups above, the group-name constant CLIENT comes second, after REPORT.
     */
    public static class CLIENT {
        public static final String REPORT = "report";
        public static final String CLIENT = "client";

    }
}
