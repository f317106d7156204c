/*
 * Shows a class member's details. The relation text passed in the intent fills the name field at
 * once. A get-user-info request for the passed user id then replaces it with the user's name and
 * adds the mobile number.
 */
package com.meldeto.huilem.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.v2.GetUserInfoResp;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.StaticValues;

public class ClassMemberDetailActivity extends BaseActivity {

    TextView tvIdentity;
    TextView tvName;
    TextView tvMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_member_detail);
        tvIdentity = (TextView) findViewById(R.id.tv_identity);
        tvName = (TextView) findViewById(R.id.tv_name);
        // Placeholder until the server answers; it stays if the request fails or returns another
        // result.
        tvName.setText(getIntent().getStringExtra(StaticValues.RELATION_STRING));
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        setTitle("成员详情");

        getServerData(getIntent().getStringExtra(StaticValues.USER_ID));
    }

    void getServerData(String userId) {

        String reqStr = RequestData.getUserInfo(userId);
        RequestServerData.sendDataCallBack(reqStr, new RequestServerData.WsCallBack() {
            @Override
            public void onFail(Exception e) {

            }

            @Override
            public void onStart() {
            }


            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                GetUserInfoResp resp = gson.fromJson(data, GetUserInfoResp.class);
                GetUserInfoResp.ContentEntity contentEntity = resp.getContent();
                // Only a reply of type "get_userinfo" whose result is "0" updates the views; other
                // replies change nothing.
                if (contentEntity.getType().equals("get_userinfo")) {
                    GetUserInfoResp.ContentEntity.DataEntity dataEntity = contentEntity.getData();
                    if (dataEntity.getResult().equals("0")) {
                        GetUserInfoResp.ContentEntity.DataEntity.UserEntity userEntity = dataEntity.getUser();
                        tvName.setText(userEntity.getName());
                        tvMobile.setText(userEntity.getMobile());
                    }

                }
            }
        });
    }

}
