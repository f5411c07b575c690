/*
 * Second registration screen: it checks that the editTakeOff field and both password fields are
 * filled and that the passwords match. It then forwards them to RegisterThreeUI together with the
 * user_phone and code it received from the previous screen.
 */
package com.tormetro.takeoffsingle.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.MeApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @function 注册第二步,输入 脱单号 密码 并点击 下一步——>注册第三步
 */
public class RegisterTwoUI extends BaseUI {
    private EditText editTakeOff,editPassword,editAgainPassword;
    private String user_phone;
    private String code;
    private Map<String,String> map;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.register_two);
    }

    @Override
    protected void findView_AddListener() {
        TextView tvNext= (TextView) findViewById(R.id.tv_register_two_next);
        tvNext.setOnClickListener(this);
        editTakeOff= (EditText) findViewById(R.id.edit_register_two_takeoff);
        editPassword= (EditText) findViewById(R.id.edit_register_two_password);
        editAgainPassword= (EditText) findViewById(R.id.edit_register_two_againpassword);
    }

    @Override
    protected void prepareData() {
        setTitle("注册");
        map=new LinkedHashMap<String, String>();
        Intent intent=getIntent();
        user_phone=intent.getStringExtra("user_phone");
        code=intent.getStringExtra("code");
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()){
            case R.id.tv_register_two_next:
                registerForData();
                break;
        }

    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * The checks run in order and each failure shows one toast and stops. For example, an empty
     * editTakeOff with mismatched passwords reports only the empty field.
     */
    private void registerForData(){
        if (!TextUtils.isEmpty(editTakeOff.getText().toString())) {
            if (!TextUtils.isEmpty(editPassword.getText().toString())) {
                if (!TextUtils.isEmpty(editAgainPassword.getText().toString())) {
                    if (editPassword.getText().toString().equals(editAgainPassword.getText().toString())) {
                        // If the Intent lacked user_phone or code, the tap does nothing and shows
                        // no message.
                        if (user_phone!=null&&code!=null){
                        Intent intent=new Intent(RegisterTwoUI.this,RegisterThreeUI.class);
                        // The editTakeOff text is sent as user_sn and the password as typed is
                        // sent as pass. RegisterThreeUI reads these exact extra names in its
                        // prepareData.
                        intent.putExtra("user_sn",editTakeOff.getText().toString());
                        intent.putExtra("user_phone",user_phone);
                        intent.putExtra("code",code);
                        intent.putExtra("pass",editPassword.getText().toString());
                        startActivity(intent);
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
        } else {
            MeApplication.getMeApplication().showToast("请输入脱单号");
        }
    }
}
