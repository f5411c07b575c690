/*
 * Password reset screen: user_phone and code come from the launching Intent, the user types the
 * new password twice, and a matching pair is sent by POST to the User/findpass api. Phone and code
 * travel as URL parameters built by Utils.getTempUrl. The password, passed through
 * MD5Util.createMD5, goes in the body as user_pass, and a status "1" reply opens LoginUI.
 */
package com.tormetro.takeoffsingle.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.MD5Util;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 重置密码ui
 */
public class ResetPassUI extends BaseUI {
    /**
     * Reused for every submission. It is cleared before each fill, so it holds only user_phone and
     * code.
     */
    private Map<String,String> map;
    private EditText edPassword,edAgainPassword;
    private String user_phone,code;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.reset_pass);
    }

    @Override
    protected void findView_AddListener() {
        TextView tvOk= (TextView) findViewById(R.id.tv_reset_pass_ok);
        tvOk.setOnClickListener(this);
        edPassword= (EditText) findViewById(R.id.edit_reset_pass_password);
        edAgainPassword= (EditText) findViewById(R.id.edit_reset_pass_againpassword);
    }

    @Override
    protected void prepareData() {
        setTitle("重置密码");
        Intent intent=getIntent();
        user_phone=intent.getStringExtra("user_phone");
        code=intent.getStringExtra("code");
        map=new LinkedHashMap<String, String>();
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()){
            case R.id.tv_reset_pass_ok:
                registerForData();
                break;
        }
    }

    @Override
    protected void back() {
        finish();
    }
    /**
     * The checks run in order: empty first field, empty second field, then a mismatch, each with
     * its own toast. If the user_phone or code extra is missing, the tap does nothing and shows no
     * message.
     */
    private void registerForData(){
        if (!TextUtils.isEmpty(edPassword.getText().toString())) {
            if (!TextUtils.isEmpty(edAgainPassword.getText().toString())) {
                if (edPassword.getText().toString().equals(edAgainPassword.getText().toString())) {
                    if (user_phone!=null&&code!=null){
                        map.clear();
                        map.put("user_phone",user_phone);
                        map.put("code", code);
                        String api="User/findpass";
                        String url= Utils.getTempUrl(map,api);
                        MD5Util md5Util=new MD5Util();
                        String md5User_pass=null;
                        try {
                            md5User_pass=md5Util.createMD5(edPassword.getText().toString());
                        } catch (Exception e) {
                            // If createMD5 throws, the stack trace is printed and user_pass is
                            // sent as null.
                            e.printStackTrace();
                        }
                        RequestParams params=new RequestParams();
                        params.addBodyParameter("user_pass",md5User_pass);
                        postNetWork(url, params);
                    }
                } else {
                    MeApplication.getMeApplication().showToast("两次输入密码不一致,请重新输入");
                }
            } else {
                MeApplication.getMeApplication().showToast("请再次输入密码");
            }
        } else {
            MeApplication.getMeApplication().showToast("请输入密码");
        }
    }
    /**
     * Each valid tap sends its own POST. With retries set to 0 a failed request is not resent, and
     * onFailure leaves the screen unchanged with no message.
     */
    private void postNetWork(String url,RequestParams params){
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str=responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(str);
                    String status=jsonObject.getString("status");
                    // Status "1" shows the server's info text and opens LoginUI without finishing
                    // this screen. Status "0" only shows info, and any other status or an
                    // unparsable reply changes nothing beyond a printed stack trace.
                    if ("1".equals(status)){
                        MeApplication.getMeApplication().showToast(jsonObject.getString("info"));
                        startActivity(new Intent(ResetPassUI.this,LoginUI.class));
                    }else if ("0".equals(status)){
                        MeApplication.getMeApplication().showToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
