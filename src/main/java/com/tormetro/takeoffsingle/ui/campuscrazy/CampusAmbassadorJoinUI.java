/*
 * Collects a real name and a photo for a candidate application and posts them to the server.
 * Tapping the image opens a PopUtils menu, and the user's choice reaches handler as message 102
 * with the tapped row's view id in arg1. The handler then launches the camera or the gallery
 * through PicPickUtils. The picked image comes back through onActivityResult to pickUtil, which
 * has this activity as its listener, and picPicked stores it in file. Submit checks the name and
 * the file, then abApply uploads both.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.FileUtils;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.PicPickUtils;
import com.tormetro.takeoffsingle.util.PopUtils;
import com.tormetro.takeoffsingle.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CampusAmbassadorJoinUI extends BaseUI implements PicPickUtils.OnPickedlistener{
    private PopUtils popUtils;
    private PicPickUtils pickUtil;
    private MeApplication application;
    private ImageView iv_pic;
    private File file;
    private String name;
    private EditText etName;
    /**
     * Receives popup selections: what 102 matches the code passed to PopUtils, and arg1 is the id
     * of the row that was tapped.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 102:
                    int index = msg.arg1;
                    if (index == R.id.tvsex_dialog_layout) {// 拍照

                        popUtils.dismiss();

                        // Both photo branches set an 800 by 800 size and switch cropping off
                        // before launching their source, and any other row only dismisses the
                        // popup.
                        pickUtil.doPickPhotoAction(800, 800);
                        pickUtil.setDoCrop(false);
                        pickUtil.doTakePhoto();

                    } else if (index == R.id.tvpictures_dialog_layout) {
                        popUtils.dismiss();
                        pickUtil.doPickPhotoAction(800, 800);
                        pickUtil.setDoCrop(false);
                        pickUtil.doPickPhotoFromGallery();


                    } else if (index == R.id.tvphoto_dialog_layout) {
                        popUtils.dismiss();
                    } else {
                        popUtils.dismiss();
                    }
                    break;

                default:
                    break;
            }
        };
    };
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.campus_ambassador_join);
    }

    @Override
    protected void findView_AddListener() {
        iv_pic=(ImageView) findViewById(R.id.iv_campus_ambassador_join_pic);
        iv_pic.setOnClickListener(this);
        TextView tv_submit=(TextView) findViewById(R.id.tv_campus_ambassador_join_submit);
        tv_submit.setOnClickListener(this);
        etName=(EditText) findViewById(R.id.et_campus_ambassador_real_name);
    }

    @Override
    protected void prepareData() {
        setTitle("报名参加");
        application=MeApplication.getMeApplication();
        pickUtil = new PicPickUtils(CampusAmbassadorJoinUI.this,this);
    }
    /**
     * user_id and name travel in the URL built by Utils.getTempUrl, while the image goes as the
     * multipart body field user_img, so name and file must already be set by onMyClick.
     */
    private void abApply() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", application.user_id);
        map.put("name", name);
        String url = Utils.getTempUrl(map, "Sys/AbApply");
        RequestParams param = new RequestParams();
        param.addBodyParameter("user_img", file);

        HttpUtils httpUtils = new HttpUtils();
        // With a retry count of zero, a failed POST is reported once through onFailure rather than
        // sent again.
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                application.showToast("申请失败，请稍后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                RequestReturnBean body = DataAnalysisUtil.analysisLikeList(arg0.result);
                // Status "1" and "0" each show a toast, and any other status shows nothing.
                if ("1".equals(body.getStatus())){
                    application.showToast("申请成功");
                }else if ("0".equals(body.getStatus())){
                    application.showToast(body.getInfo());
                }
            }
        });
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
            // 上传图片
            case R.id.iv_campus_ambassador_join_pic:
                // The popup is built on the first tap and reused after that, shown again below the
                // image with showAsDropDown.
                if (popUtils==null){
                    popUtils = new PopUtils(v, CampusAmbassadorJoinUI.this,handler, 102,null);
                }else {
                    popUtils.showAsDropDown(v);
                }
                break;
            case R.id.tv_campus_ambassador_join_submit:
                name=etName.getText().toString();
                // Both checks break out before abApply, so a request is sent only with a non-empty
                // name and a picked image.
                if (Utils.isEmity(name)){
                    application.showToast("真实姓名不能为空");
                    break;
                }
                if (file==null){
                    application.showToast("请上传图片");
                    break;
                }
                abApply();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // pickUtil is created in prepareData with this activity as its listener, so prepareData
        // must have run before any result arrives.
        pickUtil.pickResult(requestCode, resultCode, data);


    }

    @Override
    public void picPicked(String path, Bitmap bmp) {
        // The image is reloaded from path through FileUtils and saved back to that same path. The
        // file at that path is then kept for abApply and shown in iv_pic.
        Bitmap m = FileUtils.downloadImage(CampusAmbassadorJoinUI.this,
                path);
        FileUtils.SaveBitmap(m, path);
        file = new File(path);
        iv_pic.setImageBitmap(m);
    }

    @Override
    protected void back() {
        finish();
    }
}
