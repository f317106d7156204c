/*
 * Keeps users, children, classes, notices, verify codes and push queues in memory, and answers
 * each request frame with exactly one reply frame. request parses the frame, treats bad JSON as an
 * empty object, and routes "subject/type" through handle while holding the object lock. It turns
 * any RuntimeException into result -1. Handlers write into r, where result "0" means success, and
 * call push for each user an event concerns. flush hands a user's queued pushes to the sender for
 * every push client bound to that user, and drops the queue once any send succeeds; client/report
 * and connected both trigger it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend stand-in's in-memory store and its answers to the app's requests (the protocol of
 * net/RequestData), plus the pushes it routes to the users they concern.
 */
class Backend {

    /**
     * Fixed keys: uploadToken signs with SK, and validUploadToken accepts only tokens that carry
     * AK.
     */
    static final String AK = "stub-access-key";
    static final String SK = "stub-secret-key";
    /** App.initQiniu's TripleDES key */
    static final String QINIU_KEY = "YOUR_QINIU_TOKEN_KEY";
    /**
     * Upper bound on how many notices notify/find and system/init return in one reply.
     */
    private static final int PAGE = 20;

    static class User {
        String user_id, mobile, password, name, type, gender, user_photo, user_province, user_city, user_county, school_name, token;
        String pushflag = "1";
        long ctime;
    }

    static class Child {
        String child_id, child_name, child_birthday, child_photo, creator;
        final Map<String, String> relations = new LinkedHashMap<>(); // parent id -> relation
    }

    static class Clazz {
        String class_id, class_name, owner;
        long ctime;
        final Map<String, String> members = new LinkedHashMap<>(); // child id -> joined by user id
    }

    static class Notice {
        String noti_id, noti_type, content_type, receiver_type, owner, class_id, content;
        List<String> target_id, child_id;
        JsonArray attaches;
        long ctime;
        final Set<String> readChildren = new LinkedHashSet<>();
        final Set<String> readUsers = new HashSet<>();
    }

    record Code(String code, long expires) {
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Child> children = new LinkedHashMap<>();
    private final Map<String, Clazz> classes = new LinkedHashMap<>();
    private final Map<String, Notice> notices = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, String> clients = new HashMap<>(); // push client id -> user id
    private final Map<String, List<String>> pending = new HashMap<>(); // user id -> undelivered pushes
    private final BiPredicate<String, List<String>> sender; // (client id, pushes) -> sent
    private final int httpPort;
    private final Random random = new Random();
    /**
     * Ids are handed out by pre-increment, so the first user gets 50001 and the first child 80001.
     */
    private int lastUser = 50000;
    private int lastChild = 80000;
    /**
     * Last value returned by now(), which keeps all times strictly increasing.
     */
    private long lastTime;

    Backend(int httpPort, BiPredicate<String, List<String>> sender) {
        this.httpPort = httpPort;
        this.sender = sender;
    }

    /** One request frame in, its one reply frame out (content.type, subject and msg_id echoed) */
    String request(String text) {
        JsonObject req;
        try {
            req = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        JsonObject content = obj(req, "content");
        JsonObject d = obj(content, "data");
        String subject = s(req, "subject");
        String type = s(content, "type");
        JsonObject r = new JsonObject();
        r.addProperty("msg_id", s(d, "msg_id"));
        r.addProperty("result", "0");
        r.addProperty("msg", "");
        try {
            synchronized (this) {
                // The token is null when the frame has no token key, and then handle skips its
                // device check.
                handle(subject + "/" + type, s(req, "from"), req.has("token") ? s(req, "token") : null, d, r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            err(r, "-1", e.toString());
        }
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        c.add("data", r);
        JsonObject o = new JsonObject();
        o.addProperty("version", "1.0");
        o.addProperty("from", "server");
        o.addProperty("to", s(req, "from"));
        o.addProperty("subject", subject);
        o.addProperty("createDate", "" + System.currentTimeMillis());
        o.addProperty("status", "0");
        o.addProperty("msg_id", s(d, "msg_id"));
        o.add("content", c);
        return o.toString();
    }

    private void handle(String what, String from, String token, JsonObject d, JsonObject r) {
        // Only these two requests check the token, and only for a known sender. After a login
        // elsewhere replaced the token, the old device gets -996.
        if (token != null && (what.equals("chat/send") || what.equals("user/exit_user"))) {
            User u = users.get(from);
            if (u != null && !token.equals(u.token)) {
                err(r, "-996", "账号已在其他设备登录");
                return;
            }
        }
        switch (what) {
            case "user/get_verify_code" -> getVerifyCode(d, r);
            case "user/check_verify_code" -> {
                if (!codeOk(s(d, "mobile"), s(d, "verify_code"))) {
                    err(r, "105", "验证码错误");
                }
            }
            case "user/register" -> register(d, r);
            case "user/login" -> login(d, r);
            case "user/change_mobile" -> changeMobile(d, r);
            case "user/forgot_password" -> forgotPassword(d, r);
            case "user/change_password" -> changePassword(d, r);
            case "user/set_push_flag" -> setPushFlag(d, r);
            case "user/modify_user" -> modifyUser(d, r);
            case "user/get_userinfo" -> {
                User u = users.get(s(d, "user_id"));
                if (u == null) {
                    err(r, "-1", "无此用户");
                } else {
                    r.add("user", userJson(u, false));
                }
            }
            case "user/create_child" -> createChild(d, r);
            case "user/modify_child" -> modifyChild(d, r);
            case "user/search_child" -> searchChild(d, r);
            case "user/bind_child" -> bindChild(d, r);
            case "user/unbind_parent" -> unbindParent(d, r);
            case "user/del_userinfo" -> deleteUser(d, r);
            case "user/exit_user" -> {
                User u = users.get(s(d, "user_id"));
                if (u != null) {
                    u.token = null;
                    clients.values().removeIf(u.user_id::equals);
                }
            }
            case "class/create" -> createClass(d, r);
            case "class/find" -> findClass(d, r);
            case "class/join" -> joinClass(d, r);
            case "class/remove" -> removeClass(d, r);
            case "class/modify" -> modifyClass(d, r);
            case "class/remove_members" -> removeMember(d, r);
            case "notify/send" -> sendNotice(d, r);
            case "notify/find" -> findNotices(d, r);
            case "notify/confirm" -> confirm(d, r);
            case "notify/unread_remind" -> {
                Notice n = notices.get(s(d, "noti_id"));
                if (n == null || !n.owner.equals(from)) {
                    err(r, "-1", "无此通知");
                } else {
                    System.out.println("[remind] notice " + n.noti_id + " read by " + n.readChildren);
                }
            }
            case "notify/remove" -> {
                Notice n = notices.get(s(d, "noti_id"));
                if (n == null || !n.owner.equals(s(d, "user_id"))) {
                    err(r, "-1", "无此通知");
                } else {
                    notices.remove(n.noti_id);
                }
            }
            case "comment/save" -> {
                if (!notices.containsKey(s(d, "noti_id"))) {
                    err(r, "-1", "无此通知");
                } else {
                    d.addProperty("by", from);
                    d.addProperty("ctime", now());
                    comments.add(d);
                }
            }
            case "chat/send" -> chat(d, r);
            case "system/init" -> init(d, r);
            case "system/get_qiniu_token" -> {
                r.addProperty("qiniu_domain", "127.0.0.1:" + httpPort);
                r.addProperty("qiniu_token", encrypt(uploadToken()));
            }
            case "client/report" -> {
                String uid = s(d, "user_id");
                if (!uid.isEmpty()) {
                    clients.put(s(d, "device_token"), uid);
                    flush(uid);
                }
            }
            default -> err(r, "-1", "unknown request " + what);
        }
    }

    // ---- user ----

    private void getVerifyCode(JsonObject d, JsonObject r) {
        String mobile = s(d, "mobile");
        if (!mobile.matches("1[0-9]{10}")) {
            err(r, "-1", "手机号码格式不正确");
        } else if (!md5(mobile + ":" + s(d, "createTime")).equalsIgnoreCase(s(d, "verify_client"))) {
            err(r, "-1", "校验失败");
        } else {
            // nextInt(1000000) is padded to six digits, so 42 becomes "000042". The code lasts ten
            // minutes; here it is only printed and sent back in msg, and no SMS goes out.
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, new Code(code, System.currentTimeMillis() + 10 * 60 * 1000));
            System.out.println("[sms] " + mobile + " verify code " + code);
            r.addProperty("msg", code);
        }
    }

    private boolean codeOk(String mobile, String code) {
        Code c = codes.get(mobile);
        return c != null && c.code().equals(code) && c.expires() > System.currentTimeMillis();
    }

    private void register(JsonObject d, JsonObject r) {
        String mobile = s(d, "mobile");
        if (!mobile.matches("1[0-9]{10}") || s(d, "name").isEmpty() || s(d, "password").isEmpty()
                || !(s(d, "type").equals("1") || s(d, "type").equals("2"))) {
            err(r, "-1", "注册信息不完整");
        } else if (byMobile(mobile) != null) {
            err(r, "-2", "该手机号已注册");
        } else if (!codeOk(mobile, s(d, "verify_code"))) {
            err(r, "-3", "验证码错误");
        } else {
            // A code works once: register, changeMobile and forgotPassword remove it when they
            // succeed.
            codes.remove(mobile);
            User u = new User();
            u.user_id = "" + ++lastUser;
            u.mobile = mobile;
            u.password = s(d, "password");
            u.name = s(d, "name");
            u.type = s(d, "type");
            u.gender = s(d, "gender").isEmpty() ? "0" : s(d, "gender");
            u.user_photo = s(d, "user_photo");
            u.user_province = s(d, "user_province");
            u.user_city = s(d, "user_city");
            u.user_county = s(d, "user_county");
            u.school_name = s(d, "school_name");
            u.ctime = now();
            u.token = newId();
            users.put(u.user_id, u);
            r.add("user", userJson(u, true));
        }
    }

    private void login(JsonObject d, JsonObject r) {
        User u = byMobile(s(d, "mobile"));
        if (u == null || !u.password.equals(s(d, "password"))) {
            err(r, "-1", "手机号或密码错误");
            return;
        }
        // A user who is already logged in gets exit_this_user with the old token before a new one
        // replaces it.
        if (u.token != null) {
            JsonObject p = new JsonObject();
            p.addProperty("token", u.token);
            push(u.user_id, "exit_this_user", p);
        }
        u.token = newId();
        r.add("user", userJson(u, true));
    }

    private void changeMobile(JsonObject d, JsonObject r) {
        User u = users.get(s(d, "user_id"));
        String mobile = s(d, "new_mobile");
        if (u == null || !mobile.matches("1[0-9]{10}")) {
            err(r, "-1", "修改失败");
        } else if (byMobile(mobile) != null) {
            err(r, "-2", "新手机号码已经被使用");
        } else if (!codeOk(mobile, s(d, "verify_code"))) {
            err(r, "-3", "验证码错误");
        } else {
            codes.remove(mobile);
            u.mobile = mobile;
            userChanged(u);
        }
    }

    private void forgotPassword(JsonObject d, JsonObject r) {
        User u = byMobile(s(d, "mobile"));
        String password = s(d, "new_password");
        if (u == null) {
            err(r, "-2", "无此用户");
        } else if (!codeOk(u.mobile, s(d, "verify_code"))) {
            err(r, "-3", "验证码错误");
        } else if (password.length() < 6 || password.length() > 16) {
            err(r, "-1", "密码须为6-16位");
        } else {
            codes.remove(u.mobile);
            u.password = password;
        }
    }

    private void changePassword(JsonObject d, JsonObject r) {
        User u = users.get(s(d, "user_id"));
        if (u == null || s(d, "new_password").isEmpty()) {
            err(r, "-1", "修改失败");
        } else if (!u.password.equals(s(d, "current_password"))) {
            err(r, "3", "当前密码输入有误");
        } else {
            u.password = s(d, "new_password");
        }
    }

    private void setPushFlag(JsonObject d, JsonObject r) {
        User u = users.get(s(d, "user_id"));
        String flag = s(d, "pushflag");
        if (u == null || !(flag.equals("0") || flag.equals("1"))) {
            err(r, "-1", "参数错误");
        } else {
            u.pushflag = flag;
        }
    }

    private void modifyUser(JsonObject d, JsonObject r) {
        User u = users.get(s(d, "user_id"));
        if (u == null) {
            err(r, "-1", "无此用户");
            return;
        }
        // "" leaves a value unchanged
        u.name = or(s(d, "name"), u.name);
        u.user_photo = or(s(d, "user_photo"), u.user_photo);
        u.user_province = or(s(d, "user_province"), u.user_province);
        u.user_city = or(s(d, "user_city"), u.user_city);
        u.user_county = or(s(d, "user_county"), u.user_county);
        u.school_name = or(s(d, "school_name"), u.school_name);
        userChanged(u);
    }

    /** modify_user_noti to everyone who keeps this user: co-parents, teachers, parents in own classes */
    private void userChanged(User u) {
        JsonObject p = userJson(u, false);
        for (String k : new String[]{"type", "gender", "pushflag", "ctime"}) {
            p.remove(k);
        }
        Set<String> to = new LinkedHashSet<>();
        for (Child c : children.values()) {
            if (c.relations.containsKey(u.user_id)) {
                to.addAll(c.relations.keySet());
                to.addAll(owners(c.child_id));
            }
        }
        for (Clazz c : classes.values()) {
            if (c.owner.equals(u.user_id)) {
                to.addAll(parentsOfMembers(c));
            }
        }
        to.remove(u.user_id);
        to.forEach(uid -> push(uid, "modify_user_noti", p));
    }

    private void createChild(JsonObject d, JsonObject r) {
        String uid = s(d, "user_id");
        String name = s(d, "child_name");
        if (!users.containsKey(uid) || name.isEmpty()) {
            err(r, "-1", "创建失败");
            return;
        }
        for (Child c : children.values()) {
            if (c.relations.containsKey(uid) && c.child_name.equals(name)) {
                err(r, "301", "已有同名的孩子");
                return;
            }
        }
        Child c = new Child();
        c.child_id = "" + ++lastChild;
        c.child_name = name;
        c.child_birthday = s(d, "child_birthday");
        c.child_photo = s(d, "child_photo");
        c.creator = uid;
        c.relations.put(uid, s(d, "relation"));
        children.put(c.child_id, c);
        r.addProperty("child_id", c.child_id);
    }

    private void modifyChild(JsonObject d, JsonObject r) {
        Child c = children.get(s(d, "child_id"));
        String uid = s(d, "user_id");
        if (c == null) {
            err(r, "-1", "无此孩子");
        } else if (!c.creator.equals(uid)) {
            err(r, "302", "不是孩子的创建者");
        } else {
            c.child_name = or(s(d, "child_name"), c.child_name);
            c.child_photo = or(s(d, "child_photo"), c.child_photo);
            c.child_birthday = or(s(d, "child_birthday"), c.child_birthday);
            JsonObject p = new JsonObject();
            p.addProperty("child_id", c.child_id);
            p.addProperty("child_name", c.child_name);
            p.addProperty("child_photo", c.child_photo);
            p.addProperty("child_birthday", c.child_birthday);
            Set<String> to = new LinkedHashSet<>(c.relations.keySet());
            to.addAll(owners(c.child_id));
            to.remove(uid);
            to.forEach(u -> push(u, "modify_child_noti", p));
        }
    }

    private void searchChild(JsonObject d, JsonObject r) {
        String key = s(d, "child_name");
        if (key.isEmpty()) {
            err(r, "-1", "请输入孩子名字");
            return;
        }
        JsonArray list = new JsonArray();
        for (Child c : children.values()) {
            if ((c.child_name.contains(key) || c.child_id.equals(key)) && !c.relations.containsKey(s(d, "user_id"))) {
                list.add(childJson(c));
            }
        }
        r.add("children", list);
    }

    private void bindChild(JsonObject d, JsonObject r) {
        Child c = children.get(s(d, "child_id"));
        User u = users.get(s(d, "user_id"));
        String relation = s(d, "relation");
        if (c == null || u == null) {
            err(r, "-1", "无此孩子");
        } else if (c.relations.containsKey(u.user_id)) {
            err(r, "-1", "已经绑定了这个孩子");
        } else if (!relation.equals("2") && c.relations.containsValue(relation)) {
            err(r, "-1", relation.equals("0") ? "孩子已有爸爸" : "孩子已有妈妈");
        } else {
            JsonObject parent = new JsonObject();
            parent.addProperty("pid", u.user_id);
            parent.addProperty("mobile", u.mobile);
            parent.addProperty("name", u.name);
            parent.addProperty("relation", relation);
            JsonObject p = new JsonObject();
            p.addProperty("child_id", c.child_id);
            p.add("parent", parent);
            // Existing parents are told before the new one is added, so the new parent gets no
            // bind_child_succ.
            c.relations.keySet().forEach(pid -> push(pid, "bind_child_succ", p));
            c.relations.put(u.user_id, relation);
            r.add("child_info", childJson(c));
            JsonArray joined = new JsonArray();
            for (Clazz k : classes.values()) {
                if (k.members.containsKey(c.child_id)) {
                    joined.add(classJson(k));
                }
            }
            r.add("joined_classes", joined);
        }
    }

    private void unbindParent(JsonObject d, JsonObject r) {
        Child c = children.get(s(d, "child_id"));
        String uid = s(d, "user_id");
        String pid = s(d, "pid");
        if (c == null || !c.relations.containsKey(pid)) {
            err(r, "-1", "无此关系");
        } else if (pid.equals(uid) && c.creator.equals(uid)) {
            err(r, "306", "创建者不能解绑自己");
        } else if (!pid.equals(uid) && !c.creator.equals(uid)) {
            err(r, "305", "不是创建者不能解绑其他家长");
        } else {
            c.relations.remove(pid);
            JsonObject p = new JsonObject();
            p.addProperty("child_id", c.child_id);
            p.addProperty("pid", pid);
            Set<String> to = new LinkedHashSet<>(c.relations.keySet());
            to.add(pid);
            to.remove(uid);
            to.forEach(u -> push(u, "unbind_child", p));
        }
    }

    private void deleteUser(JsonObject d, JsonObject r) {
        User u = users.remove(s(d, "user_id"));
        if (u == null) {
            err(r, "-1", "无此用户");
            return;
        }
        children.values().forEach(c -> c.relations.remove(u.user_id));
        classes.values().removeIf(c -> c.owner.equals(u.user_id));
        clients.values().removeIf(u.user_id::equals);
        pending.remove(u.user_id);
    }

    // ---- class ----

    private void createClass(JsonObject d, JsonObject r) {
        User u = users.get(s(d, "owner"));
        String name = s(d, "class_name");
        if (u == null || !u.type.equals("1") || name.length() < 4 || name.length() > 13) {
            err(r, "-1", "创建失败");
            return;
        }
        Clazz c = new Clazz();
        // Class ids are random numbers from 100000 to 999999, redrawn until unused.
        do {
            c.class_id = "" + (100000 + random.nextInt(900000));
        } while (classes.containsKey(c.class_id));
        c.class_name = name;
        c.owner = u.user_id;
        c.ctime = now();
        classes.put(c.class_id, c);
        JsonObject classu = new JsonObject();
        classu.addProperty("class_id", c.class_id);
        classu.addProperty("class_name", c.class_name);
        classu.addProperty("ctime", c.ctime);
        r.add("classu", classu);
    }

    private void findClass(JsonObject d, JsonObject r) {
        Clazz c = classes.get(s(d, "class_id"));
        if (c == null) {
            err(r, "-1", "无此班级");
            return;
        }
        JsonObject classu = new JsonObject();
        classu.addProperty("class_id", c.class_id);
        classu.addProperty("class_name", c.class_name);
        classu.addProperty("ctime", c.ctime);
        classu.addProperty("owner", c.owner);
        classu.addProperty("owner_name", users.get(c.owner).name);
        classu.addProperty("class_mail", "");
        JsonArray members = new JsonArray();
        c.members.forEach((cid, by) -> {
            Child k = children.get(cid);
            JsonObject m = new JsonObject();
            m.addProperty("child_id", cid);
            m.addProperty("child_name", k.child_name);
            m.addProperty("child_photo", k.child_photo);
            m.addProperty("user_id", by);
            m.addProperty("relation", or(k.relations.get(by), ""));
            members.add(m);
        });
        classu.add("members", members);
        r.add("classu", classu);
    }

    private void joinClass(JsonObject d, JsonObject r) {
        Clazz c = classes.get(s(d, "class_id"));
        Child k = children.get(s(d, "child_id"));
        String uid = s(d, "user_id");
        if (c == null) {
            err(r, "-1", "无此班级");
        } else if (c.owner.equals(uid)) {
            err(r, "203", "不能加入自己创建的班级");
        } else if (k == null || !k.relations.containsKey(uid)) {
            err(r, "-1", "无此孩子");
        } else if (c.members.containsKey(k.child_id)) {
            err(r, "204", "孩子已在班级中");
        } else {
            c.members.put(k.child_id, uid);
            r.add("class_info", classJson(c));
            JsonObject one = new JsonObject();
            one.addProperty("flag", "1");
            one.addProperty("child_id", k.child_id);
            one.addProperty("class_id", c.class_id);
            one.addProperty("child_name", k.child_name);
            one.addProperty("child_photo", k.child_photo);
            one.add("parents", childJson(k).get("parents"));
            one.addProperty("msg_id", newId());
            push(c.owner, "joined_class_noti", one);
            JsonObject two = new JsonObject();
            two.addProperty("flag", "2");
            two.addProperty("child_id", k.child_id);
            two.addProperty("user_id", uid);
            two.addProperty("relation", k.relations.get(uid));
            two.addProperty("ctime", now());
            two.addProperty("msg_id", newId());
            two.add("class_info", classJson(c));
            k.relations.keySet().stream().filter(p -> !p.equals(uid)).forEach(p -> push(p, "joined_class_noti", two));
        }
    }

    private void removeClass(JsonObject d, JsonObject r) {
        Clazz c = classes.get(s(d, "class_id"));
        if (c == null || !c.owner.equals(s(d, "owner"))) {
            err(r, "-1", "删除失败");
            return;
        }
        Set<String> to = parentsOfMembers(c);
        classes.remove(c.class_id);
        // Notices of the removed class are dropped with it.
        notices.values().removeIf(n -> n.class_id.equals(c.class_id));
        JsonObject p = new JsonObject();
        p.addProperty("class_id", c.class_id);
        to.forEach(u -> push(u, "remove_class_noti", p));
    }

    private void modifyClass(JsonObject d, JsonObject r) {
        Clazz c = classes.get(s(d, "class_id"));
        String name = s(d, "class_name");
        if (c == null || !c.owner.equals(s(d, "user_id")) || name.length() < 4 || name.length() > 13) {
            err(r, "-1", "修改失败");
            return;
        }
        c.class_name = name;
        JsonObject p = new JsonObject();
        p.addProperty("class_id", c.class_id);
        p.addProperty("class_name", name);
        parentsOfMembers(c).forEach(u -> push(u, "modify_class_noti", p));
    }

    private void removeMember(JsonObject d, JsonObject r) {
        Clazz c = classes.get(s(d, "class_id"));
        Child k = children.get(s(d, "child_id"));
        String uid = s(d, "user_id");
        String type = s(d, "type");
        if (c == null || k == null || !c.members.containsKey(k.child_id)
                || !(type.equals("1") ? c.owner.equals(uid) : k.relations.containsKey(uid))) {
            err(r, "-1", "删除失败");
            return;
        }
        c.members.remove(k.child_id);
        JsonObject p = new JsonObject();
        p.addProperty("type", type.equals("1") ? "1" : "2");
        p.addProperty("child_id", k.child_id);
        p.addProperty("class_id", c.class_id);
        Set<String> to = new LinkedHashSet<>(k.relations.keySet());
        if (!type.equals("1")) {
            to.add(c.owner);
        }
        to.remove(uid);
        to.forEach(u -> push(u, "remove_member_noti", p));
    }

    // ---- notices and chat ----

    private void sendNotice(JsonObject d, JsonObject r) {
        String owner = s(d, "owner");
        List<String> ids = list(d, "class_id");
        // Every class must belong to the owner before anything is stored, so one bad id sends
        // nothing. After that, each class gets its own notice with its own id.
        for (String id : ids) {
            Clazz c = classes.get(id);
            if (c == null || !c.owner.equals(owner)) {
                err(r, "-1", "发送失败");
                return;
            }
        }
        if (ids.isEmpty()) {
            err(r, "-1", "请选择班级");
            return;
        }
        JsonArray sent = new JsonArray();
        for (String id : ids) {
            Notice n = notice(d, newId(), id);
            notices.put(n.noti_id, n);
            sent.add(noticeJson(n, owner));
            Clazz c = classes.get(id);
            for (String u : parentsOfMembers(c)) {
                if (!u.equals(owner) && sees(n, u)) {
                    push(u, "new_notification_noti", noticeJson(n, u));
                }
            }
        }
        r.add("cls_noti", sent);
    }

    private void chat(JsonObject d, JsonObject r) {
        List<String> ids = list(d, "class_id");
        Clazz c = ids.isEmpty() ? null : classes.get(ids.get(0));
        String owner = s(d, "owner");
        if (c == null) {
            err(r, "-1", "无此班级");
            return;
        }
        String id = or(s(d, "noti_id"), newId());
        Notice n = notices.get(id);
        if (n == null) {
            // a resend after a lost reply keeps the first copy
            n = notice(d, id, c.class_id);
            notices.put(id, n);
            // receiver_type "3" goes to the class owner only, "2" to the parents of the target_id
            // children, and any other value to the owner and all member parents. The sender is
            // removed from the set in every case.
            Set<String> to = new LinkedHashSet<>();
            if (n.receiver_type.equals("3")) {
                to.add(c.owner);
            } else if (n.receiver_type.equals("2")) {
                n.target_id.forEach(t -> to.addAll(parentsOf(t)));
            } else {
                to.add(c.owner);
                to.addAll(parentsOfMembers(c));
            }
            to.remove(owner);
            for (String u : to) {
                JsonObject p = new JsonObject();
                JsonArray one = new JsonArray();
                one.add(chatJson(n, u));
                p.add("notis", one);
                push(u, "chat", p);
            }
        }
        JsonArray notis = new JsonArray();
        notis.add(chatJson(n, owner));
        r.add("notis", notis);
    }

    private Notice notice(JsonObject d, String id, String classId) {
        Notice n = new Notice();
        n.noti_id = id;
        n.noti_type = s(d, "noti_type");
        n.content_type = s(d, "content_type");
        n.receiver_type = s(d, "receiver_type");
        n.owner = s(d, "owner");
        n.class_id = classId;
        n.content = s(d, "content");
        n.target_id = list(d, "target_id");
        n.child_id = list(d, "child_id");
        n.attaches = d.has("attaches") && d.get("attaches").isJsonArray() ? d.getAsJsonArray("attaches") : new JsonArray();
        n.ctime = now();
        n.readUsers.add(n.owner);
        return n;
    }

    private void findNotices(JsonObject d, JsonObject r) {
        Clazz c = classes.get(s(d, "class_id"));
        if (c == null) {
            err(r, "-1", "无此班级");
            return;
        }
        String time = s(d, "time");
        // Unless time is all digits, -1 turns the time filter off. With flag "0", only notices
        // older than time are kept, and any other flag keeps newer ones. For example, time 1000
        // with flag "0" keeps ctime 999 but not 1000.
        long t = time.matches("\\d+") ? Long.parseLong(time) : -1;
        boolean older = s(d, "flag").equals("0");
        JsonArray notis = new JsonArray();
        for (Notice n : visible(s(d, "user_id"), c.class_id)) {
            if (notis.size() < PAGE && (t < 0 || (older ? n.ctime < t : n.ctime > t))) {
                notis.add(noticeJson(n, s(d, "user_id")));
            }
        }
        r.add("notis", notis);
    }

    private void confirm(JsonObject d, JsonObject r) {
        Notice n = notices.get(s(d, "noti_id"));
        Clazz c = n == null ? null : classes.get(n.class_id);
        String uid = s(d, "user_id");
        if (c == null || !sees(n, uid)) {
            err(r, "-1", "无此通知");
            return;
        }
        n.readUsers.add(uid);
        JsonArray read = new JsonArray();
        for (String cid : c.members.keySet()) {
            // readChildren.add comes last, so a child is marked read only if it is this user's
            // child, is targeted, and was not read before. Only newly read children go into
            // confirm_noti.
            if (parentsOf(cid).contains(uid) && targets(n, cid) && n.readChildren.add(cid)) {
                JsonObject o = new JsonObject();
                o.addProperty("child_id", cid);
                read.add(o);
            }
        }
        if (read.size() > 0) {
            JsonObject p = new JsonObject();
            p.addProperty("msg_id", newId());
            p.addProperty("noti_id", n.noti_id);
            p.addProperty("class_id", n.class_id);
            p.addProperty("ctime", now());
            p.add("child_info", read);
            push(n.owner, "confirm_noti", p);
        }
    }

    private void init(JsonObject d, JsonObject r) {
        User u = users.get(s(d, "user_id"));
        if (u == null) {
            err(r, "-1", "无此用户");
            return;
        }
        r.add("user", userJson(u, true));
        JsonArray mine = new JsonArray();
        JsonArray created = new JsonArray();
        JsonArray joined = new JsonArray();
        JsonArray notis = new JsonArray();
        for (Child c : children.values()) {
            if (c.relations.containsKey(u.user_id)) {
                mine.add(childJson(c));
            }
        }
        for (Clazz c : classes.values()) {
            if (c.owner.equals(u.user_id)) {
                JsonObject o = classJson(c);
                JsonArray members = new JsonArray();
                c.members.keySet().forEach(cid -> members.add(childJson(children.get(cid))));
                o.add("members", members);
                created.add(o);
            } else {
                JsonArray members = new JsonArray();
                for (String cid : c.members.keySet()) {
                    String relation = children.get(cid).relations.get(u.user_id);
                    if (relation != null) {
                        JsonObject m = new JsonObject();
                        m.addProperty("child_id", cid);
                        m.addProperty("user_id", u.user_id);
                        m.addProperty("relation", relation);
                        members.add(m);
                    }
                }
                if (members.size() > 0) {
                    JsonObject o = classJson(c);
                    o.add("members", members);
                    joined.add(o);
                }
            }
        }
        visible(u.user_id, null).stream().limit(PAGE).forEach(n -> notis.add(noticeJson(n, u.user_id)));
        r.add("children", mine);
        r.add("created_classes", created);
        r.add("joined_classes", joined);
        r.add("notis", notis);
    }

    /** Notices (not chats) the user may see, newest first: own classes, or sent to their children */
    private List<Notice> visible(String uid, String classId) {
        List<Notice> list = new ArrayList<>();
        for (Notice n : notices.values()) {
            if (!n.noti_type.equals("3") && (classId == null || classId.equals(n.class_id)) && sees(n, uid)) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparingLong((Notice n) -> n.ctime).reversed());
        return list;
    }

    private boolean sees(Notice n, String uid) {
        Clazz c = classes.get(n.class_id);
        if (n.owner.equals(uid) || c != null && c.owner.equals(uid)) {
            return true;
        }
        if (c != null) {
            for (String cid : c.members.keySet()) {
                if (parentsOf(cid).contains(uid) && targets(n, cid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean targets(Notice n, String childId) {
        // receiver_type "2" limits a notice to the children in target_id; every other type reaches
        // all member children.
        return !n.receiver_type.equals("2") || n.target_id.contains(childId);
    }

    // ---- push ----

    /** Queues a push for the user and delivers it to the push clients bound to them */
    private void push(String uid, String type, JsonObject data) {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        p.add("data", data);
        // The push is queued first so it is kept while no client is bound; flush empties the queue
        // only when a sender call returns true.
        pending.computeIfAbsent(uid, k -> new ArrayList<>()).add(p.toString());
        flush(uid);
    }

    private void flush(String uid) {
        List<String> queue = pending.get(uid);
        if (queue == null) {
            return;
        }
        boolean sent = false;
        for (Map.Entry<String, String> e : clients.entrySet()) {
            if (e.getValue().equals(uid)) {
                // Uses |= rather than || so every client bound to the user is tried, not just the
                // clients up to the first success.
                sent |= sender.test(e.getKey(), queue);
            }
        }
        if (sent) {
            pending.remove(uid);
        }
    }

    /** A push client (re)connected: hand it what waits for its user */
    synchronized void connected(String cid) {
        String uid = clients.get(cid);
        if (uid != null) {
            flush(uid);
        }
    }

    // ---- JSON views ----

    private JsonObject userJson(User u, boolean withToken) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.user_id);
        o.addProperty("name", u.name);
        o.addProperty("mobile", u.mobile);
        o.addProperty("type", u.type);
        o.addProperty("gender", u.gender);
        o.addProperty("user_photo", u.user_photo);
        o.addProperty("user_province", u.user_province);
        o.addProperty("user_city", u.user_city);
        o.addProperty("user_county", u.user_county);
        o.addProperty("school_name", u.school_name);
        o.addProperty("pushflag", u.pushflag);
        o.addProperty("ctime", u.ctime);
        if (withToken) {
            o.addProperty("token", u.token);
        }
        return o;
    }

    private JsonObject childJson(Child c) {
        JsonObject o = new JsonObject();
        o.addProperty("child_id", c.child_id);
        o.addProperty("child_name", c.child_name);
        o.addProperty("child_birthday", c.child_birthday);
        o.addProperty("child_photo", c.child_photo);
        JsonArray parents = new JsonArray();
        c.relations.forEach((pid, relation) -> {
            User u = users.get(pid);
            JsonObject p = new JsonObject();
            p.addProperty("pid", pid);
            p.addProperty("name", u.name);
            p.addProperty("mobile", u.mobile);
            p.addProperty("relation", relation);
            p.addProperty("is_owner", pid.equals(c.creator) ? "1" : "0");
            parents.add(p);
        });
        o.add("parents", parents);
        return o;
    }

    private JsonObject classJson(Clazz c) {
        JsonObject o = new JsonObject();
        o.addProperty("class_id", c.class_id);
        o.addProperty("class_name", c.class_name);
        o.addProperty("ctime", c.ctime);
        o.add("teacher_info", userJson(users.get(c.owner), false));
        return o;
    }

    /** The notice as domain/NotisEntity reads it */
    private JsonObject noticeJson(Notice n, String viewer) {
        JsonObject o = common(n, viewer);
        JsonArray read = new JsonArray();
        for (String cid : n.readChildren) {
            JsonObject m = new JsonObject();
            m.addProperty("child_id", cid);
            read.add(m);
        }
        o.add("member_readed", read);
        return o;
    }

    /** The chat as ChatSendResp.NotisEntity reads it */
    private JsonObject chatJson(Notice n, String viewer) {
        JsonObject o = common(n, viewer);
        o.add("child_id", strings(n.child_id));
        o.add("target_id", strings(n.target_id));
        return o;
    }

    private JsonObject common(Notice n, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("noti_id", n.noti_id);
        o.addProperty("noti_type", n.noti_type);
        o.addProperty("content_type", n.content_type);
        o.addProperty("receiver_type", n.receiver_type);
        o.addProperty("owner", n.owner);
        o.addProperty("class_id", n.class_id);
        o.addProperty("content", n.content);
        o.addProperty("confirmed", n.readUsers.contains(viewer) ? "1" : "0");
        o.addProperty("ctime", n.ctime);
        o.add("attaches", n.attaches.deepCopy());
        return o;
    }

    // ---- helpers ----

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private Set<String> parentsOf(String childId) {
        Child c = children.get(childId);
        return c == null ? Set.of() : c.relations.keySet();
    }

    private Set<String> parentsOfMembers(Clazz c) {
        Set<String> set = new LinkedHashSet<>();
        c.members.keySet().forEach(cid -> set.addAll(parentsOf(cid)));
        return set;
    }

    /** Owners of the classes the child is in */
    private Set<String> owners(String childId) {
        Set<String> set = new LinkedHashSet<>();
        classes.values().stream().filter(c -> c.members.containsKey(childId)).forEach(c -> set.add(c.owner));
        return set;
    }

    private long now() {
        // Strictly increasing even within one millisecond: two calls at 1000 ms return 1000 and
        // 1001.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    private static void err(JsonObject r, String result, String msg) {
        r.addProperty("result", result);
        r.addProperty("msg", msg);
    }

    private static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static JsonObject obj(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        // A missing or non-primitive field gives "", so handlers test isEmpty instead of null.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static List<String> list(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        if (o.has(k) && o.get(k).isJsonArray()) {
            o.getAsJsonArray(k).forEach(e -> l.add(e.isJsonPrimitive() ? e.getAsString() : ""));
        }
        return l;
    }

    private static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    // ---- Qiniu token ----

    /** A Qiniu upload token "ak:sign:policy" that UpToken.parse of SDK 7.3.15 accepts */
    static String uploadToken() {
        String policy = Base64.getUrlEncoder().encodeToString(
                "{\"scope\":\"huilem\",\"deadline\":2147483647}".getBytes(StandardCharsets.UTF_8));
        return AK + ":" + sign(policy) + ":" + policy;
    }

    static boolean validUploadToken(String token) {
        String[] p = token.split(":");
        // Checks only the access key and the signature. Qiniu also rejects a token whose policy
        // deadline has passed, but this method ignores the deadline and the scope.
        return p.length == 3 && p[0].equals(AK) && p[1].equals(sign(p[2]));
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What utils/TripleDESUtils.decryptMode undoes: DESede/ECB/PKCS5Padding, key zero-padded to 24 bytes, Base64 */
    private static String encrypt(String text) {
        try {
            byte[] key = new byte[24];
            byte[] raw = QINIU_KEY.getBytes(StandardCharsets.UTF_8);
            // A key longer than 24 bytes is cut at 24.
            System.arraycopy(raw, 0, key, 0, Math.min(raw.length, key.length));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
