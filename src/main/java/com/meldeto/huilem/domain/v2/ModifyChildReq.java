/*
 * Changes a child's name, birthday and photo. uploadPhotoModifyChild uploads the new photo to
 * Qiniu under a random key, builds the public URL from the stored domain and that key, and passes
 * the URL to requestModifyChild. requestModifyChild sends the modify request and reports back
 * through an UploadPhotoModifyChildCallback, which may be null. Nothing here touches the UI;
 * outcomes go only to the callback. The other members hold the request message's fields.
 */
package com.meldeto.huilem.domain.v2;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.meldeto.huilem.App;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;

import java.util.UUID;

import org.json.JSONObject;

public class ModifyChildReq extends BaseReq {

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
     * Every call in this class passes 1 as strCode, and onSuccess receives the photo URL that was
     * sent in the request.
     */
    public interface UploadPhotoModifyChildCallback {
        void onSuccess(String attachUrl);
        void onFail(Throwable t, int strCode);
    }

    /**
     * Runs asynchronously and returns once the upload is queued. The modify request is sent only
     * after info.isOK() reports success; otherwise a non-null callback gets onFail with a network
     * message and code 1, and nothing is sent.
     */
    public static void uploadPhotoModifyChild(final String photoPath, final String childId,
                                              final String childName, final String childBirthday,
                                              final UploadPhotoModifyChildCallback callBack) {
        App.initQiniu();
        UploadManager uploadManager = new UploadManager(RequestServerData.uploadConfig());
        String key = UUID.randomUUID()+"";
        String token = ClassUData.getQiniuToken();
        uploadManager.put(photoPath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        boolean ok = info.isOK();
                        if (ok) {
                            // For domain D and key K the URL is D/K; this string is both sent to
                            // the server and passed to onSuccess.
                            final String imgUrl = ClassUData.getQiniuDomain()+"/"+key;
                            requestModifyChild(childId,childName,imgUrl,childBirthday,callBack);
                        } else if (callBack != null) {
                            callBack.onFail(new Throwable("请检查网络"), 1);
                        }
                    }
                }, null);
    }

    /**
     * Takes attachUrl as given, so it can send a URL that did not come from the upload. It acts
     * only on replies whose content type is modify_child; for any other type neither callback
     * method runs.
     */
    public static void requestModifyChild(String childId, String childName,
                                          final String attachUrl,String childBirthday,
                                          final UploadPhotoModifyChildCallback callBack) {
        String requestStr = RequestData.modifyChild(childId, childName, attachUrl, childBirthday);
        RequestServerData.sendDataCallBack(requestStr, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(String data) {
                ModifyChildResp resp = new Gson().fromJson(data, ModifyChildResp.class);
                if (resp.getContent().getType().equals("modify_child")) {
                    ModifyChildResp.ContentEntity.DataEntity dataEntity = resp.getContent().getData();
                    // With no braces, the whole if/else chain below is the body of this null
                    // check, and each else binds to the nearest if. Adding a statement here needs
                    // braces to keep that shape.
                    if (callBack != null)
                        if (dataEntity.getResult().equals("0"))
                            callBack.onSuccess(attachUrl);
                        else if (dataEntity.getResult().equals("302") || dataEntity.getResult().equals("304"))
                            callBack.onFail(new Throwable("非孩子创建者不能修改信息"), 1);

                        else
                            callBack.onFail(new Throwable(dataEntity.getMsg()), 1);
                }
            }
            @Override
            public void onFail(Exception e) {
                // Transport errors are passed on unchanged, again with code 1.
                if (callBack != null)
                    callBack.onFail(e,1);
            }
        });
    }

    /**
     * This class is static, so it can be built without an enclosing request, unlike the nested
     * entity classes of CreateChildReq.
     */
    public static class ContentEntity {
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

        public static class DataEntity {
            private String child_photo;
            private String child_id;
            private String user_id;
            private String child_name;
            private String child_birthday;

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
            public void setChild_id(String child_id) {
                this.child_id = child_id;
            }
            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
            public void setChild_name(String child_name) {
                this.child_name = child_name;
            }
            public String getChild_photo() {
                return child_photo;
            }
            public String getChild_id() {
                return child_id;
            }
            public String getUser_id() {
                return user_id;
            }
            public String getChild_name() {
                return child_name;
            }
            public String getChild_birthday() {
                return child_birthday;
            }
            public void setChild_birthday(String child_birthday) {
                this.child_birthday = child_birthday;
            }
        }

    }

}
