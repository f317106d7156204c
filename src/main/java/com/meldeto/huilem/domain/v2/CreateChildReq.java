/*
 * Creates a child record from a photo, name, birthday and relation. uploadPhotoCreateChild uploads
 * the photo to Qiniu storage under a random key, builds the public URL from the stored domain and
 * that key, and hands the URL to createChild. createChild sends the create request and parses the
 * reply. On success it saves the child and the current user's owner link locally before opening
 * the join-class screen. The caller's progress dialog sPd is shown at the start and dismissed on
 * each handled failure or reply, so it stays up across both network steps.
 */
package com.meldeto.huilem.domain.v2;

import android.content.Intent;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.meldeto.huilem.App;
import com.meldeto.huilem.activity.BaseActivity;
import com.meldeto.huilem.activity.JoinClassActivity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.FLogUtil;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.view.UiUtil;

import java.util.UUID;

import org.json.JSONObject;

public class CreateChildReq extends BaseReq {
    /**
     * The payload sits in content; its nested data entity mirrors the values createChild sends,
     * while the other fields form the message envelope.
     */
    private ContentEntity content;
    private String createDate;
    private String from;
    private String status;
    private String subject;
    private String to;
    private String version;
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public void setFrom(String from) {
        this.from = from;
    }
    public void setTo(String to) {
        this.to = to;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public void setContent(ContentEntity content) {
        this.content = content;
    }
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getSubject() {
        return subject;
    }
    public String getFrom() {
        return from;
    }
    public String getTo() {
        return to;
    }
    public String getVersion() {
        return version;
    }
    public ContentEntity getContent() {
        return content;
    }
    public String getCreateDate() {
        return createDate;
    }
    public String getStatus() {
        return status;
    }

    /**
     * Must be called with a BaseActivity whose sPd dialog exists, because the dialog is shown
     * before anything else. The upload runs asynchronously: this method returns once put is
     * queued, and createChild only runs from the completion handler after info.isOK() reports
     * success.
     */
    public static void uploadPhotoCreateChild(final BaseActivity mContext,
                                              String photoPath,
                                              final String childName,
                                              final String birthday,
                                              final String relation) {
        mContext.sPd.show();
        try {
            // Qiniu is initialised before the UploadManager is built with the shared upload
            // configuration.
            App.initQiniu();
            UploadManager uploadManager = new UploadManager(RequestServerData.uploadConfig());
            // A random UUID string as the object key gives each upload its own name, so repeated
            // uploads do not reuse a key.
            String key = UUID.randomUUID()+"";
            String token = ClassUData.getQiniuToken();
            uploadManager.put(photoPath, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    boolean ok = info.isOK();
                    if (ok) {
                        // The URL is the domain, a slash and the key the handler reports; for
                        // domain D and key K it is D/K.
                        String imgUrl = ClassUData.getQiniuDomain() + "/" + key;
                        createChild(mContext,imgUrl,childName,birthday,relation);
                    }
                    else {
                        UiUtil.showToast("请检查网络");
                        mContext.sPd.dismiss();
                    }

                }
            }, null);
        } catch (Exception e) {
            // This catch covers only exceptions thrown while setting up or queueing the upload;
            // failures reported later arrive through info in the handler.
            UiUtil.showToast("请检查网络");
            mContext.sPd.dismiss();
        }
    }

    /**
     * Takes an already uploaded photo URL and handles the reply on the callback. Only a reply
     * whose content type is create_child is acted on, and its result string picks the branch.
     */
    public static void createChild(final BaseActivity mContext,
                                   final String photoUrl,
                                   final String childName,
                                   final String birthday,
                                   final String relation) {
        String requestStr = RequestData.createChild(photoUrl, childName, birthday, relation);
        RequestServerData.sendDataCallBack(requestStr, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(String data) {
                CreateChildResp resp = new Gson().fromJson(data, CreateChildResp.class);
                CreateChildResp.ContentEntity contentEntity = resp.getContent();
                if (contentEntity.getType().equals("create_child")) {
                    CreateChildResp.ContentEntity.DataEntity dataEntity = contentEntity.getData();
                    // Result "0" means created. The returned child_id keys the local ChildInfo row
                    // and the RChildUser link, and it is also passed to JoinClassActivity under
                    // StaticValues.CHILD_ID, so all three carry the same id.
                    if (dataEntity.getResult().equals("0")) {
                        UiUtil.showToast("创建成功");
                        String childId = dataEntity.getChild_id();
                        // 将新创建的孩子保存到数据库
                        ChildInfo child = new ChildInfo();
                        child.setChildId(childId);
                        child.setPhoto(photoUrl);
                        child.setName(childName);
                        child.setBirthday(birthday);
                        ChildInfoDao.save(child);
                        // 将用户-孩子关系保存到数据库
                        RChildUser rChildUser = new RChildUser();
                        rChildUser.setRelation(relation);
                        rChildUser.setIsOwner("1");// 创建者是孩子的拥有者
                        rChildUser.setChildId(childId);
                        // The link belongs to the signed-in user as stored in ClassUData.
                        rChildUser.setUserId(ClassUData.getUserId());
                        RChildUserDao.save(rChildUser);
                        // 进入可加入班级列表
                        Intent intent = new Intent(mContext, JoinClassActivity.class);
                        intent.putExtra(StaticValues.CHILD_ID, childId);
                        mContext.startActivity(intent);
                    } else if (dataEntity.getResult().equals("301")) {
                        UiUtil.showToast("同一家长不能创建相同名字的孩子");
                        FLogUtil.w(dataEntity.getMsg());
                    } else {
                        UiUtil.showToast("创建失败");
                        FLogUtil.w(dataEntity.getMsg());
                    }
                    // Dismissed here for every result, after the success path has already started
                    // the next screen.
                    mContext.sPd.dismiss();
                }
            }
            @Override
            public void onFail(Exception e) {
                // Transport failures skip parsing entirely and only close the dialog and show the
                // failure toast.
                mContext.sPd.dismiss();
                UiUtil.showToast("创建失败");
            }
        });
    }

    /**
     * A non-static inner class, so each instance needs an enclosing CreateChildReq (outer.new
     * ContentEntity()). type names the request kind and data carries its fields.
     */
    public class ContentEntity {
        private DataEntity data;
        private String type;
        public void setData(DataEntity data) {
            this.data = data;
        }
        public void setType(String type) {
            this.type = type;
        }
        public DataEntity getData() {
            return data;
        }
        public String getType() {
            return type;
        }

        /**
         * Mirrors the fields createChild sends, plus msg_id. It is also non-static, so it needs an
         * enclosing ContentEntity.
         */
        public class DataEntity {
            private String child_photo;
            private String user_id;
            private String child_birthday;
            private String child_name;
            private String relation;
            private String msg_id;

            public String getMsg_id() {
                return msg_id;
            }

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }

            public void setChild_photo(String child_photo) {
                this.child_photo = child_photo;
            }
            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
            public void setChild_birthday(String child_birthday) {
                this.child_birthday = child_birthday;
            }
            public void setChild_name(String child_name) {
                this.child_name = child_name;
            }
            public void setRelation(String relation) {
                this.relation = relation;
            }
            public String getChild_photo() {
                return child_photo;
            }
            public String getUser_id() {
                return user_id;
            }
            public String getChild_birthday() {
                return child_birthday;
            }
            public String getChild_name() {
                return child_name;
            }
            public String getRelation() {
                return relation;
            }
        }

    }
}
