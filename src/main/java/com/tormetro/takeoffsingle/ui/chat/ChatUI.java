/*
 * Runs one chat conversation, identified by the t_id and t_type intent extras, and sends text,
 * face-corpus text, picked or camera photos and held-button voice clips. Each outgoing message is
 * first appended to the adapter, then written to the local MsgBean table and mirrored into a
 * MessageBean conversation summary by setMessState, and only then posted to the server's Im/send
 * endpoint. History is read from the local database fifteen rows per page. getMessageList pulls
 * the server log, drops rows already stored locally, saves the rest and reloads the list from the
 * database. Live incoming messages arrive through mHandler, which onResume registers on the
 * application together with the open t_id and t_type; onPause, onDestroy and back clear that pair
 * again. Voice recording is shared between the touch callback, a polling thread and recordHandler
 * through the global Constants.CHAT_RECODE_STATE.
 */
package com.tormetro.takeoffsingle.ui.chat;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.ChatAdapter;
import com.tormetro.takeoffsingle.callback.impl.ReturnDataOperate;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.HistorySendMsgBean;
import com.tormetro.takeoffsingle.ui.bean.MessageBean;
import com.tormetro.takeoffsingle.ui.bean.MsgBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyHugDataUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyTribalDetailUI;
import com.tormetro.takeoffsingle.ui.message.MessageSettingUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.FaceConversionUtil;
import com.tormetro.takeoffsingle.util.FileUtils;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.MyConfig;
import com.tormetro.takeoffsingle.util.NetUtils;
import com.tormetro.takeoffsingle.util.PicPickUtils;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.ChatListView;
import com.tormetro.takeoffsingle.widget.FaceRelativeLayout;
import com.tormetro.takeoffsingle.widget.KeyboardListenRelativeLayout;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面
 */
public class ChatUI extends BaseUI implements View.OnTouchListener, ChatListView.IXListViewListener,
        FaceRelativeLayout.OnCorpusSelectedListener, PicPickUtils.OnPickedlistener,
        KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener {

    public static int histNum = 1;

    private ChatListView mListView;
    private Button mBtnSendVoice, mBtnSend;
    private CheckBox mCbInput;
    private ImageView chatRecordIv;
    private EditText mEditTextContent;
    private FaceRelativeLayout rl_face;
    private RelativeLayout addRl;

    private MeApplication application;
    private DbUtils dbUtils;
    private MsgBean msgBean;
    private List<MsgBean> listMsgBean;
    private MessageBean messageBeanTemp;
    private ChatAdapter chatAdapter;
    private AudioRecorder mAr;

    /**
     * Set by both send paths; setMessState refreshes the summary's time stamp only when this is
     * true, so opening a chat without sending leaves that time alone.
     */
    private boolean isSend;
    /**
     * True until the first pull-to-refresh; through getHistoryMsg it decides whether a reload
     * replaces the adapter's list (true) or is added as an older page (false).
     */
    private boolean isFist = true;
    /**
     * Limits getHttpResult to one automatic retry after a failed request.
     */
    private boolean targetRetried = false;

    /**
     * Seconds since the epoch at the moment of pressing, used as the .amr file name under
     * Constants.path plus /com.tormetro.takeoffsingle/audio.
     */
    private String amrName;

    private static final int post_send_ok = 1;
    /**
     * Latest amplitude read from mAr by the recording thread; setDialogImage maps it to one of ten
     * images, and stopping resets it to 0.
     */
    private static double voiceValue = 0.0;
    /**
     * Seconds recorded so far, grown by 0.2 per 200 ms tick on the recording thread; it keeps its
     * last value after recording, so sendMess and sendFile format it into content_time even for
     * text and photos.
     */
    private static float recordTime = 0.0f;
    private Resources res;
    /**
     * Target id and chat type from the intent; together they key drafts, summaries, history
     * queries and every request.
     */
    private String t_id;
    private String t_type;
    private int tpl_id;

    private Dialog voiceDialog;

    private Thread recordThread;

    // CHAT_RECODE_STATE：1 录音中，2 录音结束，0 未录音
    private Runnable recordRunnable = new Runnable() {

        // Polls every 200 ms while CHAT_RECODE_STATE stays 1, and exits once the touch handler or
        // recordHandler moves the state to 2 or 0. At 50 seconds, about 250 ticks, it asks
        // recordHandler to stop. It may post that request several times before the UI thread acts,
        // and the state check in case 0 absorbs the extra requests.
        public void run() {
            recordTime = 0.0f;
            while (Constants.CHAT_RECODE_STATE == 1) {
                if (recordTime >= 50.0f) {
                    recordHandler.sendEmptyMessage(0);// 达到最大录音时间，结束录音
                } else {
                    try {
                        Thread.sleep(200);
                        recordTime += 0.2;
                        // Re-checked after the sleep because the finger may have been lifted in
                        // the meantime and mAr already stopped.
                        if (Constants.CHAT_RECODE_STATE == 1) {
                            voiceValue = mAr.getAmplitude();
                            recordHandler.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Runs on the UI thread: what 0 stops recording at the time limit with the same steps as
     * ACTION_UP, and what 1 redraws the level image.
     */
    private Handler recordHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Only the first stop request acts while recording; setting the state to 2 makes
                // later duplicates and a late ACTION_UP do nothing.
                if (Constants.CHAT_RECODE_STATE == 1) {
                    Constants.CHAT_RECODE_STATE = 2;
                    if (voiceDialog.isShowing()) {
                        voiceDialog.dismiss();
                    }
                    try {
                        mAr.stop();
                        voiceValue = 0.0;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mBtnSendVoice.setText(res.getString(R.string.chat_voice_start));
                    mBtnSendVoice.setBackgroundResource(R.drawable.voice_up);
                    // Clips under one second, that is fewer than five 0.2 s ticks, are dropped
                    // with a toast instead of being sent.
                    if (recordTime < 1) {
                        application.showToast("录音时间太短！");
                        Constants.CHAT_RECODE_STATE = 0;
                        return;
                    }
                    // Type "2" is used for these .amr clips; the path must match the one the
                    // AudioRecorder was created with in onTouch.
                    sendFile("2", Constants.path + "/com.tormetro.takeoffsingle/audio" + "/" + amrName + ".amr");
                }
                break;
            case 1:
                setDialogImage();
                break;
            default:
                break;
            }
        }
    };

    private LinearLayout faceRl;
    private TextView faceTv, picTv, cameraTv;
    private LinearLayout panelLin;
    private Thread faceThread;
    private Runnable runnable;
    private PicPickUtils pickUtil;

    private KeyboardListenRelativeLayout relativeLayout;

    /**
     * Zero-based page of local history; onRefresh raises it, getHistoryMsg reads num rows from
     * offset currertPage * num, and the server request asks for page currertPage + 1.
     */
    private int currertPage;

    /**
     * Page size for both the local query and the server's num parameter.
     */
    private int num = 15;

    @Override
    protected void loadViewLayout() {
        // Face text loading starts on a background thread as soon as the layout is set.
        setContentView(R.layout.chat);
        initFaceData();
    }

    @Override
    protected void back() {
        // Leaving clears the application's open-chat pair and zeroes the unread count. It then
        // stores the unsent input as a draft keyed by t_id and t_type, which prepareData puts back
        // into the input box next time.
        application.t_id = "";
        application.t_type = "";
        setMessNum();
        HistorySendMsgBean historySendMsgBean;
        try {
            historySendMsgBean = dbUtils.findFirst(Selector.from(HistorySendMsgBean.class)
                    .where("t_id", "=", t_id).and("t_type", "=", t_type));
            // A missing draft row is created and an existing one is overwritten, so each
            // conversation keeps one draft; an empty input saves an empty draft.
            if(historySendMsgBean ==null){
                historySendMsgBean = new HistorySendMsgBean();
            }
            historySendMsgBean.setT_id(t_id);
            historySendMsgBean.setT_type(t_type);
            historySendMsgBean.setContent(mEditTextContent.getText().toString()); 
            dbUtils.saveOrUpdate(historySendMsgBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
        case R.id.iv_common_headbar_select:
            // The header button opens a different detail screen per chat type and passes t_id
            // under that screen's own key as well as under t_id; other types do nothing.
            if(t_type.equals(Constants.CHAT_TYPE_PERSONAL)){
                Intent intent = new Intent(this,MessageSettingUI.class);
                intent.putExtra("user_id", t_id);
                intent.putExtra("t_id", t_id);
                intent.putExtra("t_type", t_type);
                startActivity(intent);
            }else if(t_type.equals(Constants.CHAT_TYPE_TRIBE)){
                Intent intent = new Intent(this,CampusCrazyTribalDetailUI.class);
                intent.putExtra("tribe_id", t_id);
                intent.putExtra("t_id", t_id);
                intent.putExtra("t_type", t_type);
                startActivity(intent);
            }else if(t_type.equals(Constants.CHAT_TYPE_HU)){
                Intent intent = new Intent(this,CampusCrazyHugDataUI.class);
                intent.putExtra("team_id", t_id);
                intent.putExtra("t_id", t_id);
                intent.putExtra("t_type", t_type);
                startActivity(intent);
            }
            break;
        case R.id.iv_send:
            String text = mEditTextContent.getText().toString();
            // Blank input, as judged by Utils.isEmity, sends nothing and leaves the box as it is.
            if (!(Utils.isEmity(text))) {
                sendMess(text);
            }
            break;
        case R.id.tv_face:
            // Switches the bottom area from the app panel to the face picker.
            faceRl.setVisibility(View.VISIBLE);
            panelLin.setVisibility(View.GONE);
            break;
        case R.id.tv_pic:
            // Both photo sources request 800 by 800 without cropping; the result comes back
            // through onActivityResult to picPicked.
            pickUtil.doPickPhotoAction(800, 800);
            pickUtil.setDoCrop(false);
            pickUtil.doPickPhotoFromGallery();
            break;
        case R.id.tv_camera:
            pickUtil.doPickPhotoAction(800, 800);
            pickUtil.setDoCrop(false);
            pickUtil.doTakePhoto();
            break;
        default:
            break;
        }
    }

    @Override
    protected void findView_AddListener() {
        // Keyboard changes, header and send clicks, voice button touches and pull-to-refresh all
        // route back to this activity.
        relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.chat_keyboard);
        relativeLayout.setOnKeyboardStateChangedListener(this);
        ImageView iv_select = (ImageView) findViewById(R.id.iv_common_headbar_select);
        iv_select.setOnClickListener(this);
        iv_select.setVisibility(View.VISIBLE);
        rl_face = (FaceRelativeLayout) findViewById(R.id.rl_face);
        mCbInput = (CheckBox) findViewById(R.id.cb_input_type);
        mCbInput.setChecked(false);
        mBtnSend = (Button) findViewById(R.id.iv_send);
        mBtnSend.setOnClickListener(this);
        mBtnSendVoice = (Button) findViewById(R.id.btn_voice_send);
        // The voice button gets a touch listener rather than a click listener, because recording
        // runs from press to release.
        mBtnSendVoice.setOnTouchListener(this);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        faceRl = (LinearLayout) findViewById(R.id.ll_faceview);
        addRl = (RelativeLayout) findViewById(R.id.ll_facechoose);
        panelLin = (LinearLayout) findViewById(R.id.ll_app_panel);
        faceTv = (TextView) findViewById(R.id.tv_face);
        faceTv.setOnClickListener(this);
        picTv = (TextView) findViewById(R.id.tv_pic);
        picTv.setOnClickListener(this);
        cameraTv = (TextView) findViewById(R.id.tv_camera);
        cameraTv.setOnClickListener(this);
        mListView = (ChatListView) findViewById(R.id.lv_message_liaotian_message);
        mListView.setXListViewListener(this);
    }

    @Override
    protected void prepareData() {
        // Order matters here. application, dbUtils and pickUtil are set up before anything uses
        // them. The target info request starts early, because setMessState copies its name and
        // picture into a new summary row. The adapter must exist before getHistoryMsg fills it and
        // getMessageList merges the server log.
        setTitle("聊天");
        application = MeApplication.getMeApplication();
        res = getResources();
        listMsgBean = new ArrayList<MsgBean>();
        messageBeanTemp = new MessageBean();
        pickUtil = new PicPickUtils(this, this);
        Intent intent = getIntent();
        t_id = intent.getStringExtra("t_id");
        t_type = intent.getStringExtra("t_type");
        currertPage = 0;
        isSend = false;
        // Starts with the clear flag off; onResume empties the list only if the flag has been set
        // to true since.
        MyConfig.setConfig(this, "config", "clearHisMess", false);
        application.user_id = MyConfig.getConfig(this, "config", "user_id", "");
        application.user_name = MyConfig.getConfig(this, "config", "user_name", "");
        application.user_pic = MyConfig.getConfig(this, "config", "user_pic", "");
        dbUtils = DbUtils.create(this, "single.db");
        // Template id from config, default 1, sent as tpl_id with every message.
        tpl_id = MyConfig.getConfig(this, "config", "tpl_id", 1);
        rl_face.setOnCorpusSelectedListener(this);
        HistorySendMsgBean historySendMsgBean;
        try {
            historySendMsgBean = dbUtils.findFirst(Selector.from(HistorySendMsgBean.class)
                    .where("t_id", "=", t_id).and("t_type", "=", t_type));
            if(historySendMsgBean!=null){
                mEditTextContent.setText(historySendMsgBean.getContent());
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        getHttpResult();
        // application.user_id must be a numeric string here, since Integer.parseInt throws on
        // anything else, including the empty default.
        chatAdapter = new ChatAdapter(this, listMsgBean, t_type, Integer.parseInt(application.user_id));
        mListView.setAdapter(chatAdapter);
        // Local history goes on screen first; the server log then merges in and triggers a reload.
        getHistoryMsg(true);
        getMessageList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The add panel is hidden before the pick result is handled; PicPickUtils reports a picked
        // file through picPicked, since this activity is its listener.
        addRl.setVisibility(View.GONE);
        pickUtil.pickResult(requestCode, resultCode, data);
    }

    /**
     * Pressing starts a new AudioRecorder on a fresh file and the polling thread; releasing stops
     * it and sends the clip. Returning false lets the button's own touch handling run as well.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:

            amrName = System.currentTimeMillis() / 1000 + "";
            // A second press while the state is 1 does not create another recorder or polling
            // thread.
            if (Constants.CHAT_RECODE_STATE != 1) {
                mBtnSendVoice.setText(res.getString(R.string.chat_voice_end));
                mBtnSendVoice.setBackgroundResource(R.drawable.voice_down);
                mAr = new AudioRecorder(Constants.path + "/com.tormetro.takeoffsingle/audio" + "/" + amrName + ".amr");
                // The state must be 1 before recordThread starts, or the polling loop exits at
                // once.
                Constants.CHAT_RECODE_STATE = 1;
                showVoiceDialog();
                try {
                    mAr.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recordThread();
            }
            break;

        case MotionEvent.ACTION_UP:
            // Acts only while recording; if recordHandler already stopped at the time limit, the
            // state is 2 and the release does nothing.
            if (Constants.CHAT_RECODE_STATE == 1) {
                Constants.CHAT_RECODE_STATE = 2;
                if (voiceDialog.isShowing()) {
                    voiceDialog.dismiss();
                }
                try {
                    mAr.stop();
                    voiceValue = 0.0;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mBtnSendVoice.setText(res.getString(R.string.chat_voice_start));
                mBtnSendVoice.setBackgroundResource(R.drawable.voice_up);
                // Same one-second minimum as recordHandler: with 0.2 s ticks, a press released
                // after four ticks (0.8 s) is dropped.
                if (recordTime < 1) {
                    application.showToast("录音时间太短！");
                    Constants.CHAT_RECODE_STATE = 0;
                    return false;
                }
                sendFile("2", Constants.path + "/com.tormetro.takeoffsingle/audio" + "/" + amrName + ".amr");
            }

            break;
        }
        return false;
    }

    /**
     * Builds a new full-screen, untitled dialog for each recording, and rebinds chatRecordIv to
     * its image so setDialogImage updates the dialog that is showing.
     */
    private void showVoiceDialog() {
        voiceDialog = new Dialog(this, R.style.ChatDialogStyle);
        voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        voiceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        voiceDialog.setContentView(R.layout.record_dialog);
        chatRecordIv = (ImageView) voiceDialog.findViewById(R.id.dialog_img);
        voiceDialog.show();
    }

    /**
     * Starts a fresh thread on each press, since a Java Thread that has finished cannot be started
     * again.
     */
    private void recordThread() {
        recordThread = new Thread(recordRunnable);
        recordThread.start();
    }

    // 录音时显示Dialog图片切换
    private void setDialogImage() {

        // Bands roughly double up to 3200 and then widen; for example, an amplitude of 900 fails
        // the tests below 200, 400 and 800 and shows record_animate_04, and anything from 14000 up
        // shows record_animate_10.
        if (voiceValue < 200.0) {
            chatRecordIv.setImageResource(R.drawable.record_animate_01);
        } else if (voiceValue < 400) {
            chatRecordIv.setImageResource(R.drawable.record_animate_02);
        } else if (voiceValue < 800) {
            chatRecordIv.setImageResource(R.drawable.record_animate_03);
        } else if (voiceValue < 1600) {
            chatRecordIv.setImageResource(R.drawable.record_animate_04);
        } else if (voiceValue < 3200) {
            chatRecordIv.setImageResource(R.drawable.record_animate_05);
        } else if (voiceValue < 5000) {
            chatRecordIv.setImageResource(R.drawable.record_animate_06);
        } else if (voiceValue < 7000) {
            chatRecordIv.setImageResource(R.drawable.record_animate_07);
        } else if (voiceValue < 10000.0) {
            chatRecordIv.setImageResource(R.drawable.record_animate_08);
        } else if (voiceValue < 14000.0) {
            chatRecordIv.setImageResource(R.drawable.record_animate_09);
        } else {
            chatRecordIv.setImageResource(R.drawable.record_animate_10);
        }
    }

    /**
     * The input is cleared first. The message is then shown and scrolled to, saved with its
     * summary updated, and only then posted, so it is on screen and in the database whether or not
     * the request succeeds.
     */
    private void sendMess(String text) {
        isSend = true;
        mEditTextContent.setText("");
        msgBean = new MsgBean();
        msgBean.setUser_id(application.user_id);
        msgBean.setUser_name(application.user_name);
        msgBean.setUser_pic(application.user_pic);
        // Type "0" is text, and setMessState copies its content into the summary as the preview.
        msgBean.setType("0");
        msgBean.setContent(text);
        // The pattern ##0.00 gives two decimals: 3.4 seconds becomes "3.40", and the initial 0.0
        // becomes "0.00".
        msgBean.setContent_time(new DecimalFormat("##0.00").format(recordTime));
        msgBean.setT_id(t_id);
        msgBean.setT_type(t_type);
        msgBean.setTpl_id(tpl_id + "");
        msgBean.setMe_id(application.user_id);
        // Milliseconds since the epoch as a string; the history queries order by this column.
        String add_time = System.currentTimeMillis() + "";
        msgBean.setAdd_time(add_time);
        chatAdapter.addMsgBean(msgBean);
        mListView.setSelection(chatAdapter.getCount() - 1);
        setMessState(msgBean);
        sendTextMessage(msgBean);
    }

    /**
     * The fields go to Utils.getTempUrl and to requestNet; post_send_ok and mHandler are passed
     * along, so the reply is handled in mHandler's post_send_ok case.
     */
    private void sendTextMessage(MsgBean msgBean) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        map.put("type", msgBean.getType());
        map.put("content", msgBean.getContent());
        map.put("content_time", msgBean.getContent_time());
        map.put("t_type", msgBean.getT_type());
        map.put("t_id", msgBean.getT_id());
        map.put("tpl_id", msgBean.getTpl_id());
        String url = Utils.getTempUrl(map, "Im/send");
        NetUtils netUtils = new NetUtils();
        netUtils.requestNet(this, post_send_ok, 1, 1, url, map, new ReturnDataOperate(), mHandler);
    }

    /**
     * Same steps as sendMess, with the file path as content; type is "1" from picPicked and "2"
     * from the two voice stop paths.
     */
    private void sendFile(String type, String path) {
        isSend = true;
        msgBean = new MsgBean();
        msgBean.setUser_id(application.user_id);
        msgBean.setUser_name(application.user_name);
        msgBean.setUser_pic(application.user_pic);
        msgBean.setType(type);
        msgBean.setContent(path);
        msgBean.setContent_time(new DecimalFormat("##0.00").format(recordTime));
        msgBean.setT_id(t_id);
        msgBean.setT_type(t_type);
        msgBean.setTpl_id(tpl_id + "");
        msgBean.setMe_id(application.user_id);
        String add_time = System.currentTimeMillis() + "";
        msgBean.setAdd_time(add_time);
        chatAdapter.addMsgBean(msgBean);
        mListView.setSelection(chatAdapter.getCount() - 1);
        setMessState(msgBean);
        // The stored message keeps the local path, while the upload sends the file itself.
        File msg_content = new File(path);
        sendFileMessage(msgBean, msg_content);
    }

    /**
     * Uploads as a multipart POST with the file under content, while the remaining fields go to
     * getTempUrl to build the Im/send address. Retries are set to 0, and the callbacks only show a
     * toast on failure or on a status of "0".
     */
    private void sendFileMessage(MsgBean msgBean, File file) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        map.put("type", msgBean.getType());
        map.put("content_time", msgBean.getContent_time());
        map.put("t_type", msgBean.getT_type());
        map.put("t_id", msgBean.getT_id());
        map.put("tpl_id", msgBean.getTpl_id());
        String url = Utils.getTempUrl(map, "Im/send");

        RequestParams params = new RequestParams();
        params.addBodyParameter("content", file);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                application.showToast("消息发送失败，又重新发送");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                RequestReturnBean requestReturnBean = DataAnalysisUtil.analysisString(arg0.result);
                if ("1".equals(requestReturnBean.getStatus())) {
                } else if ("0".equals(requestReturnBean.getStatus())) {
                    application.showToast("消息发送失败，又重新发送");
                }
            }
        });
    }

    private void authuserlist() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        map.put("tribe_id", t_id);
        String url = Utils.getTempUrl(map, "Tribe/authuserlist");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                RequestReturnBean requestReturnBean = DataAnalysisUtil.analysisTribleAuthuserlist(arg0.result);
                if ("1".equals(requestReturnBean.getStatus())) {

                } else if ("0".equals(requestReturnBean.getStatus())) {

                }
            }

        });
    }

    /**
     * Fetches one page of the server log (num rows, page currertPage + 1, empty last_id) and
     * merges it into the local MsgBean table. On status "1" with rows, it loads the matching local
     * rows and drops server rows already stored. It then saves the rest with me_id set and reloads
     * through getHistoryMsg. A failure, status "0" or an empty page only stops the refresh header.
     */
    private void getMessageList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        map.put("last_id", "");
        map.put("t_type", t_type);
        map.put("t_id", t_id);
        map.put("num", String.valueOf(num));
        map.put("p", String.valueOf(currertPage + 1));
        String url = Utils.getTempUrl(map, "Im/msglog");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mListView.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                RequestReturnBean requestReturnBean = DataAnalysisUtil.analysisMsgLog(arg0.result);
                if ("1".equals(requestReturnBean.getStatus())) {
                    mListView.stopRefresh();
                    // Replaces the field with the server page; the adapter is not given this list,
                    // because getHistoryMsg below reassigns the field from the database.
                    listMsgBean = requestReturnBean.getListMsgBean();
                    if (listMsgBean != null && listMsgBean.size() > 0) {
                        if (isFist) {
                            mListView.setSelection(chatAdapter.getCount() - 1);
                        }
                        try {
                            List<MsgBean> listMsg = null;
                            // For t_type "1", a row belongs to the chat if either its user_id or
                            // its t_id equals t_id, both limited to the current me_id; other types
                            // match on t_type and t_id.
                            if ("1".equals(t_type)) {
                                listMsg = dbUtils.findAll(Selector.from(MsgBean.class)
                                        .where(WhereBuilder.b("user_id", "=", t_id).and("t_type", "=", t_type)
                                                .and("me_id", "=", application.user_id))
                                        .or(WhereBuilder.b("t_id", "=", t_id).and("me_id", "=", application.user_id).and("t_type", "=", t_type))
                                        .orderBy("add_time", true));
                            } else {
                                listMsg = dbUtils.findAll(Selector.from(MsgBean.class).where("t_type", "=", t_type).and("t_id", "=", t_id)
                                        .and("me_id", "=", application.user_id).orderBy("add_time", true));
                            }
                            if (listMsg != null && listMsg.size() > 0) {
                                for (int i = 0; i < listMsg.size(); i++) {
                                    MsgBean msgBean = listMsg.get(i);
                                    for (int j = 0; j < listMsgBean.size(); j++) {
                                        MsgBean msgBean2 = listMsgBean.get(j);
                                        listMsgBean.get(j).setMe_id(application.user_id);
                                        // A server row counts as already stored when a local row
                                        // has its msg_id, or when the local row has msg_id 0 and
                                        // the same content. For example, local text "hi" with
                                        // msg_id 0 and a server row "hi" with msg_id 57 leaves the
                                        // server copy out.
                                        if ((msgBean.getMsg_id() == msgBean2.getMsg_id())
                                                || (msgBean.getMsg_id() == 0) && msgBean.getContent().equals(msgBean2.getContent())) {
                                            listMsgBean.remove(msgBean2);
                                        }
                                    }
                                }
                            }
                            // Server rows are merged into the local table, and then the visible
                            // list is reloaded from the database, not from the response. Each gets
                            // me_id here too, since the loop above stamps none when no local row exists.
                            for (MsgBean serverMsg : listMsgBean) {
                                serverMsg.setMe_id(application.user_id);
                            }
                            dbUtils.saveOrUpdateAll(listMsgBean);
                            // Reloads the local page that is current, which now includes the saved
                            // server rows.
                            if (isFist) {
                                getHistoryMsg(true);
                            } else {
                                getHistoryMsg(false);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("0".equals(requestReturnBean.getStatus())) {
                    mListView.stopRefresh();
                }
            }

        });

    }

    /**
     * Fetches the chat target's name and picture into messageBeanTemp, which setMessState copies
     * when it creates a new summary row. If the response has not arrived by then, that row gets
     * whatever messageBeanTemp holds. A failure retries once, guarded by targetRetried.
     */
    private void getHttpResult() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", application.user_id);
        map.put("id", t_id);
        map.put("type", t_type);
        String url = Utils.getTempUrl(map, "Im/getTargetInfo");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (!targetRetried) {
                    targetRetried = true;
                    getHttpResult();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UserBean userBean = DataAnalysisUtil.getTargetInfo(arg0.result);
                if ("1".equals(userBean.getStatus())) {
                    messageBeanTemp.setName(userBean.getUser_name());
                    messageBeanTemp.setPic(userBean.getUser_pic());
                } else if ("0".equals(userBean.getStatus())) {

                }
            }

        });
    }

    @Override
    protected void onResume() {
        // Registers mHandler on the application and publishes the open chat's t_id and t_type,
        // which onPause, onDestroy and back reset to empty strings.
        super.onResume();
        application.mess_handler = mHandler;
        boolean clearHisMess = MyConfig.getConfig(this, "config", "clearHisMess", false);
        // A true clearHisMess empties the shown list once and is then reset; the database rows are
        // left as they are.
        if (clearHisMess) {
            listMsgBean = new ArrayList<MsgBean>();
            chatAdapter.setMsgBean(listMsgBean);
            MyConfig.setConfig(this, "config", "clearHisMess", false);
        }
        application.t_id = t_id;
        application.t_type = t_type;
    }

    /**
     * Reads one page of local history, num rows from offset currertPage * num, so page 0 is rows 0
     * to 14 and page 1 is rows 15 to 29. With isFist it replaces the adapter's list and scrolls to
     * the end. Otherwise it stops the refresh header and hands the page to addHMsgBean. An empty
     * page during a refresh asks the server for more instead.
     */
    private void getHistoryMsg(boolean isFist) {
        try {
            if ("1".equals(t_type)) {
                listMsgBean = dbUtils.findAll(Selector.from(MsgBean.class)
                        .where(WhereBuilder.b("user_id", "=", t_id).and("t_type", "=", t_type).and("me_id", "=", application.user_id))
                        .or(WhereBuilder.b("t_id", "=", t_id).and("t_type", "=", t_type).and("me_id", "=", application.user_id))
                        .orderBy("add_time", true).limit(num).offset(currertPage * num));
            } else {
                listMsgBean = dbUtils.findAll(Selector.from(MsgBean.class).where("t_type", "=", t_type).and("t_id", "=", t_id)
                        .and("me_id", "=", application.user_id).orderBy("add_time", true).limit(num).offset(currertPage * num));
            }
            if (listMsgBean != null && listMsgBean.size() > 0) {
                if (isFist) {
                    // The summary row is refreshed from the page's first row, which also resets
                    // its unread count to 0.
                    setMessState(listMsgBean.get(0));
                    chatAdapter.setMsgBean(listMsgBean);
                    mListView.setSelection(chatAdapter.getCount() - 1);
                } else {
                    mListView.stopRefresh();
                    chatAdapter.addHMsgBean(listMsgBean);
                    mListView.setSelection(listMsgBean.size());
                }
            } else if (!isFist) {
                getMessageList();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two cases: what 100, a live message delivered through the application's mess_handler
     * set in onResume, and post_send_ok, the reply to sendTextMessage.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 100: {
                // arg1 carries the chat type and arg2 the target id as ints. They are compared as
                // strings with this screen's t_id, so a message is shown only when its target id
                // matches, for types 1, 2 and 3 alike.
                String type = String.valueOf(msg.arg1);
                String t_id_temp = String.valueOf(msg.arg2);
                MsgBean msgBean = (MsgBean) msg.obj;
                if ("1".equals(type) && t_id.equals(t_id_temp)) {
                    if (msgBean != null) {
                        chatAdapter.addMsgBean(msgBean);
                        mListView.setSelection(chatAdapter.getCount() - 1);
                    }
                } else if ("2".equals(type) && t_id.equals(t_id_temp)) {
                    if (msgBean != null) {
                        chatAdapter.addMsgBean(msgBean);
                        mListView.setSelection(chatAdapter.getCount() - 1);
                    }
                } else if ("3".equals(type) && t_id.equals(t_id_temp)) {
                    if (msgBean != null) {
                        chatAdapter.addMsgBean(msgBean);
                        mListView.setSelection(chatAdapter.getCount() - 1);
                    }
                }
            }
                break;
            case post_send_ok: {
                RequestReturnBean requestReturnBean = (RequestReturnBean) msg.obj;
                // Status "1" needs nothing more, since the message is already shown and saved;
                // status "0" only shows a toast.
                if ("1".equals(requestReturnBean.getStatus())) {
                } else if ("0".equals(requestReturnBean.getStatus())) {
                    application.showToast("消息发送失败，又重新发送");
                }
            }
                break;
            default:
                break;
            }
        };
    };

    /**
     * Saves the message row, then finds or creates this chat's MessageBean summary, where column l
     * holds t_type and u or b holds t_id depending on the type. An existing summary gets its
     * unread count zeroed, its time refreshed in seconds when isSend is set, and a new preview; a
     * new summary is filled from messageBeanTemp. A broadcast follows every successful write. The
     * method is synchronized on the activity, so concurrent calls cannot interleave their reads
     * and writes.
     */
    private synchronized void setMessState(MsgBean msgBean) {
        MessageBean messageBean;
        MessageBean messageBeanDb;
        try {
            messageBeanDb = null;
            dbUtils.saveOrUpdate(msgBean);
            if (t_type != null && t_type.equals(Constants.CHAT_TYPE_PERSONAL)) {
                messageBeanDb = dbUtils.findFirst(Selector.from(MessageBean.class).where("l", "=", t_type).and("u", "=", t_id));
            } else if (t_type != null && t_type.equals(Constants.CHAT_TYPE_TRIBE)) {
                messageBeanDb = dbUtils.findFirst(Selector.from(MessageBean.class).where("l", "=", t_type).and("b", "=", t_id));
            } else if (t_type != null && t_type.equals(Constants.CHAT_TYPE_HU)) {
                messageBeanDb = dbUtils.findFirst(Selector.from(MessageBean.class).where("l", "=", t_type).and("b", "=", t_id));
            }
            if (messageBeanDb != null) {
                messageBeanDb.setNum(0);
                if (isSend) {
                    Long t = System.currentTimeMillis() / 1000;
                    messageBeanDb.setT(t.toString());
                }
                if (msgBean != null) {
                    String type = msgBean.getType();
                    // Text previews the message itself; types "1" and "2" use fixed labels, and
                    // any other type leaves the old preview in place.
                    if ("0".equals(type)) {
                        messageBeanDb.setContent(msgBean.getContent());
                    } else if ("1".equals(type)) {
                        messageBeanDb.setContent("图片");
                    } else if ("2".equals(type)) {
                        messageBeanDb.setContent("语音");
                    }
                }
                dbUtils.saveOrUpdate(messageBeanDb);
            } else {
                messageBean = new MessageBean();
                messageBean.setL(t_type);
                // New summaries get a time in seconds whether or not isSend is set.
                Long t = System.currentTimeMillis() / 1000;
                messageBean.setT(t.toString());
                messageBean.setName(messageBeanTemp.getName());
                messageBean.setPic(messageBeanTemp.getPic());
                messageBean.setUser_id(application.user_id);
                // The target goes to u for "1" and to b for "2" and "3"; the lookup above finds
                // the row again only while the CHAT_TYPE constants hold these same strings.
                if ("1".equals(t_type)) {
                    messageBean.setU(t_id);
                } else if ("2".equals(t_type)) {
                    messageBean.setB(t_id);
                } else if ("3".equals(t_type)) {
                    messageBean.setB(t_id);
                }
                if (msgBean != null) {
                    String type = msgBean.getType();
                    if ("0".equals(type)) {
                        messageBean.setContent(msgBean.getContent());
                    } else if ("1".equals(type)) {
                        messageBean.setContent("[图片]");
                    } else if ("2".equals(type)) {
                        messageBean.setContent("[语音]");
                    }
                }
                dbUtils.saveOrUpdate(messageBean);
            }
            // Sent after every saved change, so a receiver registered for this action can refresh
            // the conversation list.
            Intent intent = new Intent("com.tormetro.takeoffsingle.ui.message.MessageUI");
            sendBroadcast(intent);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Zeroes the unread count of this chat's summary on leaving, using the same lookup as
     * setMessState; with no summary row or an unmatched t_type it does nothing.
     */
    private void setMessNum() {
        MessageBean messageBeanDb;
        try {
            messageBeanDb = null;
            if (t_type != null && t_type.equals(Constants.CHAT_TYPE_PERSONAL)) {
                messageBeanDb = dbUtils.findFirst(Selector.from(MessageBean.class).where("l", "=", t_type).and("u", "=", t_id));
            } else if (t_type != null && t_type.equals(Constants.CHAT_TYPE_TRIBE)) {
                messageBeanDb = dbUtils.findFirst(Selector.from(MessageBean.class).where("l", "=", t_type).and("b", "=", t_id));
            } else if (t_type != null && t_type.equals(Constants.CHAT_TYPE_HU)) {
                messageBeanDb = dbUtils.findFirst(Selector.from(MessageBean.class).where("l", "=", t_type).and("b", "=", t_id));
            }
            if (messageBeanDb != null) {
                messageBeanDb.setNum(0);
                dbUtils.saveOrUpdate(messageBeanDb);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void onRefresh() {
        // Pull-to-refresh loads the next older local page; isFist stays false from here on, so
        // later server merges add pages instead of replacing the list.
        currertPage++;
        isFist = false;
        getHistoryMsg(false);
    }

    public void onCorpusDeleted() {

    }

    /**
     * A selected face corpus entry is sent at once as a text message, without passing through the
     * input box.
     */
    public void onCorpusSelected(String content) {
        sendMess(content);
    }

    public void picPicked(String path, Bitmap bmp) {
        // The picked image is reloaded from path and saved back to the same path, then sent as
        // type "1".
        Bitmap bitmap = FileUtils.downloadImage(this, path);
        FileUtils.SaveBitmap(bitmap, path);
        sendFile("1", path);
    }

    private void initFaceData() {
        // Starts a new loader thread only if none has been started yet or the previous one has
        // finished.
        if (faceThread == null || !faceThread.isAlive()) {
            runnable = new Runnable() {
                public void run() {
                    FaceConversionUtil.getInstace().getFileText(getApplication());
                }
            };
            faceThread = new Thread(runnable);
            faceThread.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while paused and set again in onResume, so the application holds the pair only
        // while this screen is in front.
        application.t_id = "";
        application.t_type = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        application.t_id = "";
        application.t_type = "";
    }

    public void onKeyboardStateChanged(int state) {
        switch (state) {
        // On state -3 from the keyboard layout, the list jumps to its last row; every other state
        // is ignored.
        case -3:
            mListView.setSelection(chatAdapter.getCount() - 1);
            break;
        default:
            break;
        }
    }
}
