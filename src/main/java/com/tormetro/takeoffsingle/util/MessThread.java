/*
 * Turns one pushed JSON text into a stored conversation row and a user alert. run parses the text,
 * then setData looks up the existing row for the same type and target to keep its id and raise its
 * unread count, and it starts up to two requests: Im/getTargetInfo for a missing name and picture,
 * and Im/info for the message body. The flags success1 and success2 record which of the two has
 * finished. Whichever callback finishes second calls sendTip, which broadcasts, signals the
 * application handler, plays the chosen sound or vibration, posts a notification and clears both
 * flags.
 */
package com.tormetro.takeoffsingle.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.widget.RemoteViews;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.MessageBean;
import com.tormetro.takeoffsingle.ui.bean.MsgBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles one pushed text, and its fields carry that message's state between the
 * asynchronous callbacks.
 */
public class MessThread implements Runnable{
	
	private Context mContext;
	private String content;
	private MeApplication application;
	private DbUtils dbUtils = null;
	
	private MessageBean messageBean;
	private String msgType; //消息类型
	private String t_id;    //目标id
	private String t_type;	//目标类型 CHAT_TYPE_PERSONAL  CHAT_TYPE_HU CHAT_TYPE_TRIBE
	private String msg_id; //消息 id
	/**
	 * success1 is set once the message body is known, or at once for types with no body; success2
	 * is set once the name and picture are on the row.
	 */
	private boolean success1 = false;
	private boolean success2 = false;
	private String user_id;
	private MsgBean msgBean; // the message Im/info gave, for a tip sent from the target-info answer
	/**
	 * Each request is sent again at most once, whether it failed or answered status 0.
	 */
	private boolean targetRetried = false;
	private boolean messageRetried = false;
	
	/**
	 * Every notification uses this id, so a new notification replaces the one shown before.
	 */
	public static int ONGOING_ID = 0;
	public static NotificationManager notificationManager = null;
	
	public MessThread(Context context, String content){
		mContext = context;
		this.content = content;
		application = MeApplication.getMeApplication();
	}

	@Override
	public void run() {
		// Both flags are false only before any work starts or after sendTip clears them, so a run
		// while requests are still pending does nothing.
		if(!success1 && !success2){
			setData();
		}
	}
	public void setData(){
		messageBean = analysisMess(content);
		// Opened on the first call and kept in the field, because the request callbacks write
		// through the same DbUtils.
		if(dbUtils == null)
			dbUtils = DbUtils.create(mContext,"single.db");
		
		try {
			MessageBean temp = null;
			// A null type, as from text that failed to parse, matches no branch, so nothing is
			// stored or shown.
			msgType = messageBean.getL();
			if("1".equals(msgType)){ //个人消息
				t_id = messageBean.getU();
				t_type = Constants.CHAT_TYPE_PERSONAL;
				msg_id = messageBean.getM();
				
				// Example: l = "1" and u = "42" finds the row saved for that target; if its num is
				// 3, the new bean takes that row's id and num 4, so saveOrUpdate overwrites the
				// row instead of adding one.
				temp = dbUtils.findFirst(Selector.from(MessageBean.class).where("l","=",msgType).and("u","=",messageBean.getU()));
				if(temp!=null){
					messageBean.setId(temp.getId());
					messageBean.setNum(temp.getNum()+1);
					// Cached name and picture are reused; the target is asked for again only when
					// either is empty, and that callback then sets success2.
					if(Utils.isEmity(temp.getName()) || Utils.isEmity(temp.getPic())){
						getHttpResult();
					}else{
						messageBean.setName(temp.getName());
						messageBean.setPic(temp.getPic());
						dbUtils.saveOrUpdate(messageBean);
						success2 = true;
					}
				}else{
					messageBean.setNum(1);
					getHttpResult();
				}
				// Started whichever branch ran above; if success2 is already true, this request's
				// callback sends the tip on its own.
				getMessage();
			}else if("2".equals(msgType)){
				t_id = messageBean.getB();
				t_type = Constants.CHAT_TYPE_TRIBE;
				msg_id = messageBean.getM();
				
				// Types 2 and 3 find their row by column b instead of u.
				temp = dbUtils.findFirst(Selector.from(MessageBean.class).where("l","=",msgType).and("b","=",messageBean.getB()));
				if(temp!=null){
					messageBean.setId(temp.getId());
					messageBean.setNum(temp.getNum()+1);
					if(Utils.isEmity(temp.getName()) || Utils.isEmity(temp.getPic())){
						getHttpResult();
					}else{
						messageBean.setName(temp.getName());
						messageBean.setPic(temp.getPic());
						dbUtils.saveOrUpdate(messageBean);
						success2 = true;
					}
				}else{
					messageBean.setNum(1);
					getHttpResult();
				}
				getMessage();
			}else if("3".equals(msgType)){
				t_id = messageBean.getB();
				t_type = Constants.CHAT_TYPE_HU;
				msg_id = messageBean.getM();
				
				temp = dbUtils.findFirst(Selector.from(MessageBean.class).where("l","=",msgType).and("b","=",messageBean.getB()));
				if(temp!=null){
					messageBean.setId(temp.getId());
					messageBean.setNum(temp.getNum()+1);
					if(Utils.isEmity(temp.getName())|| Utils.isEmity(temp.getPic())){
						getHttpResult();
					}else{
						messageBean.setName(temp.getName());
						messageBean.setPic(temp.getPic());
						dbUtils.saveOrUpdate(messageBean);
						success2 = true;
					}
				}else{
					messageBean.setNum(1);
					getHttpResult();
				}
				getMessage();
			}else if("4".equals(msgType)){ //加入部落邀请
				t_id = messageBean.getB();
				t_type = Constants.CHAT_TYPE_TRIBE;
				messageBean.setContent("邀请你加入部落");
				// Types 4 to 8 have no message to fetch, so success1 is set first and the
				// target-info callback alone triggers sendTip.
				success1 = true;
				getHttpResult();
			}else if("5".equals(msgType)){ //加入抱团邀请
				t_id = messageBean.getB();
				t_type = Constants.CHAT_TYPE_HU;
				messageBean.setContent("邀请你加入抱团");
				success1 = true;
				getHttpResult();
			}else if("6".equals(msgType)){ //被关注
				t_id = messageBean.getU();
				t_type = Constants.CHAT_TYPE_PERSONAL;
				messageBean.setContent("关注了你");
				success1 = true;
				getHttpResult();
			}else if("7".equals(msgType)){ //抱团开始
				t_id = messageBean.getB();
				t_type = Constants.CHAT_TYPE_HU;
				messageBean.setContent("抱团开始");
				success1 = true;
				getHttpResult();
			}else if("8".equals(msgType)){ //抱团解散
				t_id = messageBean.getB();
				t_type = Constants.CHAT_TYPE_HU;
				messageBean.setContent("抱团已解散");
				success1 = true;
				getHttpResult();
			}else if("9".equals(msgType)){ //系统消息
				// System messages skip both requests: the m value becomes the content, the row is
				// saved with count 1, and only a notification is posted, with no broadcast,
				// handler message or sound.
				messageBean.setNum(1);
				messageBean.setContent(messageBean.getM());
				dbUtils.saveOrUpdate(messageBean);
				setNotify();
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies only the keys that are present, so absent ones stay null; on malformed JSON the
	 * exception is printed and a bean with no fields set, not even user_id, is returned.
	 */
	public MessageBean analysisMess(String result){
		MessageBean messageBean = new MessageBean();
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			if(obj.has("l"))
				messageBean.setL(obj.getString("l"));
			if(obj.has("m"))
				messageBean.setM(obj.getString("m"));
			if(obj.has("u"))
				messageBean.setU(obj.getString("u"));
			if(obj.has("b"))
				messageBean.setB(obj.getString("b"));
			if(obj.has("t"))
				messageBean.setT(obj.getString("t"));
			
			// Also kept in the user_id field; the requests below send application.user_id instead.
			user_id = MyConfig.getConfig(mContext, "config", "user_id", "");
			messageBean.setUser_id(user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageBean;
	}
	
	
	/**
	 * Reads t_id and t_type, so setData must assign them before calling this.
	 */
	private void getHttpResult(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("id", t_id);
		map.put("type",t_type );
		
		String url = Utils.getTempUrl(map,"Im/getTargetInfo");
		
		HttpUtils httpUtils = new HttpUtils();
		// Library retries are off because a failed request is sent once more by its callback.
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				if(!targetRetried){
					targetRetried = true;
					getHttpResult();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UserBean userBean = DataAnalysisUtil.getTargetInfo(responseInfo.result);
				// Status "1" saves the name and picture; status "0" asks once more; any other status
				// stops the chain, and no tip is sent.
				if("1".equals(userBean.getStatus())){
					messageBean.setName(userBean.getUser_name());
					messageBean.setPic(userBean.getUser_pic());
					try {
						dbUtils.saveOrUpdate(messageBean);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// Set even when the save threw, so the tip still goes out.
					success2 = true;
					// The message, when Im/info answered first; types 4-8 have none, and a null MsgBean
					// makes sendTip skip the message payload to the handler.
					if(success1){
						sendTip(msgBean);
					}
				}else if("0".equals(userBean.getStatus()) && !targetRetried){
					targetRetried = true;
					getHttpResult();
				}
			}
		});
	}
	/**
	 * 获取消息
	 */
	private void getMessage(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", application.user_id);
		map.put("msg_id", msg_id);
		String url = Utils.getTempUrl(map,"Im/info");
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				if(!messageRetried){
					messageRetried = true;
					getMessage();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The parsed message is kept in the field so that a later target-info callback can
				// pass it to sendTip.
				msgBean = DataAnalysisUtil.analysisMsg(responseInfo.result);
				msgBean.setMe_id(application.user_id);
				// Any other status leaves success1 false, so no tip is sent for this message.
				if("1".equals(msgBean.getStatus())){
					String type = msgBean.getType();
					// Type 0 shows the text itself, 1 and 2 show fixed labels, and any other type
					// leaves the content unchanged.
					if("0".equals(type)){
						messageBean.setContent(msgBean.getContent());
					}else if("1".equals(type)){
						messageBean.setContent("[图片]");
					}else if("2".equals(type)){
						messageBean.setContent("[语音]");
					}
					try {
						// The detail row is written only if no row has this msg_id, so a repeated
						// push does not duplicate it; the conversation row is always written.
						MsgBean msgTemp = dbUtils.findFirst(Selector.from(MsgBean.class).where("msg_id","=",msgBean.getMsg_id()));
						if(msgTemp ==null){
							dbUtils.saveOrUpdate(msgBean);
						}
						dbUtils.saveOrUpdate(messageBean);
					} catch (DbException e) {
						e.printStackTrace();
					}
					success1 = true;
					if(success2){
						sendTip(msgBean);
					}
				}
			}
		});
	}

	/**
	 * 发广播、震动提示 通知
	 */
	private void sendTip(MsgBean msgBean){
		// The broadcast has no extras; it only tells the receiver that something changed.
		Intent mIntent = new Intent("com.tormetro.takeoffsingle.ui.TabReceiver");
		mContext.sendBroadcast(mIntent);
		if(MeApplication.getMeApplication().mess_handler!=null){
			Message msg = new Message();
			msg.what = 100;
			// arg1 and arg2 are parsed from msgType and t_id, so both must be integer strings;
			// without a MsgBean the handler gets only what = 100.
			if(msgBean != null){
				msg.arg1 = Integer.parseInt(msgType);
				msg.arg2 = Integer.parseInt(t_id);
				msg.obj = msgBean;
			}
			MeApplication.getMeApplication().mess_handler.sendMessage(msg);
		}

		// Both settings default to 1: a value of 1 plays a sound, 2 vibrates, and any other value
		// stays silent; type 1 uses the friend setting and every other type the general one.
		int mess_tip = MyConfig.getConfig(mContext, "config", "int_mess_tip", 1);
		int friend_mess_tip = MyConfig.getConfig(mContext, "config", "int_friend_mess_tip", 1);
		if("1".equals(messageBean.getL())){
			if(1 == friend_mess_tip){
				SoundManage.playSound(mContext);
			}else if(2 == friend_mess_tip){
				SoundManage.playVibator(mContext);
			}
		}else{
			if(1 == mess_tip){
				SoundManage.playSound(mContext);
			}else if(2 == mess_tip){
				SoundManage.playVibator(mContext);
			}
		}
		// A notification is posted only when this target or type differs from the one stored on
		// the application; the type compared is msgType, the same value setNotify sends as the
		// t_type extra.
		if(!t_id.equals(application.t_id) || !msgType.equals(application.t_type)){
			setNotify();
		}
		// Clearing both flags lets run on this instance process a message again.
		success1 = false;
		success2 = false;
	}
	
	private void setNotify(){
		// An unknown type keeps this fallback text and the WelcomeUI target.
		String mess = "com.tormetro.takeoffsingle";
		String packageName = "com.tormetro.takeoffsingle";
		String className = "com.tormetro.takeoffsingle.ui.WelcomeUI";
		// Only chat types 1 to 3 open ChatUI; the other types open WelcomeUI.
		if("1".equals(msgType)){
			mess = "您收到了一条新的用户消息。";
			className = "com.tormetro.takeoffsingle.ui.chat.ChatUI";
		}else if("2".equals(msgType)){
			mess = "您收到了一条新的部落消息。";
			className = "com.tormetro.takeoffsingle.ui.chat.ChatUI";
		}else if("3".equals(msgType)){
			mess = "您收到了一条新的抱团消息。";
			className = "com.tormetro.takeoffsingle.ui.chat.ChatUI";
		}else if("4".equals(msgType)){
			mess = "您收到了一条新的部落邀请。";
		}else if("5".equals(msgType)){
			mess = "您收到了一条新的抱团邀请。";
		}else if("6".equals(msgType)){
			mess = "有人关注了你";
		}else if("7".equals(msgType)){
			mess = "你参加的抱团开始了";
		}else if("8".equals(msgType)){
			mess = "你参加的抱团解散了";
		}else if("9".equals(msgType)){
			mess = "你收到一条系统消息";
		}
		
		
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    Notification notification = new Notification(R.drawable.ic_launcher, "脱单", System.currentTimeMillis());
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	    notification.defaults = Notification.DEFAULT_LIGHTS;
	    notification.ledARGB = Color.BLUE;
	    notification.ledOnMS = 5000;
	    RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
	    contentView.setImageViewResource(R.id.notifyImageView, R.drawable.ic_launcher);
	    contentView.setTextViewText(R.id.notifyTextView, mess);
	    notification.contentView = contentView;
	    // 点击通知时打开的界面
	    Intent notificationIntent = new Intent("android.intent.action.MAIN");
	    notificationIntent.addCategory("android.intent.category.LAUNCHER");
	    notificationIntent.setComponent(new ComponentName(packageName, className));
	    notificationIntent.putExtra("t_id",t_id);
	    // The extra named t_type carries msgType, which matches the comparison in sendTip.
	    notificationIntent.putExtra("t_type",msgType);
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
	    // replaced by the latest message's t_id and type.
	    PendingIntent contentItent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    notification.contentIntent = contentItent;
	    notificationManager.notify(ONGOING_ID, notification);
	}
}
