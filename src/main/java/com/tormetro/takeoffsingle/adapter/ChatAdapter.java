/*
 * Binds chat messages to list rows. Each row gets a left or right bubble depending on whether the
 * sender id equals my_id, then an avatar, nickname, timestamp and a body: text with inline faces,
 * an image or a voice clip. setMsgBean replaces the message list, addHMsgBean adds to its front
 * and addMsgBean adds to its end, and each of these calls notifyDataSetChanged. Voice rows share
 * one MediaPlayer and one AnimationDrawable field, so only one clip plays at a time. That field
 * points at the animation of whichever row was last bound or tapped.
 */
package com.tormetro.takeoffsingle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.LookPicUI;
import com.tormetro.takeoffsingle.ui.bean.MsgBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.Constants;
import com.tormetro.takeoffsingle.util.FaceConversionUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.widget.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ChatAdapter extends BaseAdapter {

	private Context context;
	private List<MsgBean> listMsgBean;
	/**
	 * Single player shared by every voice row; playAmr resets it before each new clip.
	 */
	private MediaPlayer mediaPlayer;
	private SimpleDateFormat daySdf;
	/**
	 * Animation of the voice icon last bound or tapped; playAmr starts it and the completion
	 * listener stops whichever one it points to at that moment.
	 */
	private AnimationDrawable animationDrawable;
	private Utils util;
	/**
	 * Id of the local user; a message whose numeric user_id differs from it is drawn on the left.
	 */
	private int my_id;
	private String t_type;

	/**
	 * Leaves the list, player and formatter unset; getCount reports 0 until setMsgBean,
	 * addHMsgBean or addMsgBean supplies a list.
	 */
	public ChatAdapter(Context context) {
		this.context = context;
	}

	public ChatAdapter(Context context, List<MsgBean> listMsgBean, String t_type, int my_id) {
		this.context = context;
		this.listMsgBean = listMsgBean;
		this.t_type = t_type;
		this.my_id = my_id;
		this.util = new Utils();
		this.mediaPlayer = new MediaPlayer();

		daySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public List<MsgBean> getList() {
		return listMsgBean;
	}

	@Override
	public int getCount() {
		return listMsgBean == null ? 0 : listMsgBean.size(); // 如果集合对象list
																// 等于null,
																// return
		// 0,否则return
		// list.size()
	}

	@Override
	public Object getItem(int position) {
		return listMsgBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MsgBean msgBean = listMsgBean.get(position);

		// A fresh row is inflated on every call and convertView is never reused, so a left layout
		// is never re-bound as a right one or the other way round.
		View view;

		// user_id must be a numeric string, or Integer.parseInt throws NumberFormatException.
		if (Integer.parseInt(msgBean.getUser_id()) != my_id) {
			view = View.inflate(context, R.layout.chatting_item_msg_text_left, null);
		} else {
			view = View.inflate(context, R.layout.chatting_item_msg_text_right, null);
		}

		CircleImageView iv_userhead = (CircleImageView) view.findViewById(R.id.iv_userhead);
		if (!Utils.isEmity(msgBean.getUser_pic())) {
			Utils.setBitmap(context, msgBean.getUser_pic(), iv_userhead);
		} else {
			iv_userhead.setImageResource(R.drawable.default_top);
		}

		// Tapping the avatar opens UserInfoUI with the sender's user_id as an extra.
		iv_userhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoUI.class);
				intent.putExtra("user_id", msgBean.getUser_id());
				context.startActivity(intent);
			}
		});
		
		TextView tv_chat_nickname = (TextView) view.findViewById(R.id.tv_chat_nickname);
		tv_chat_nickname.setText(msgBean.getUser_name());
		
		// 时间
		TextView tv_sendtime = (TextView) view.findViewById(R.id.tv_sendtime);
		// The first ten characters of add_time are read as Unix seconds; for example
		// "1500000000123" gives 1500000000, which times 1000 is the millisecond value for the
		// Timestamp. An add_time shorter than ten characters makes substring throw.
		Timestamp t = new Timestamp((long) (Double.parseDouble(msgBean.getAdd_time().substring(0, 10)) * 1000));
		String nowTime = daySdf.format(t);
		if (position == 0) {
			tv_sendtime.setText(nowTime);
		} else {
			// For later rows, the previous message's ten-character seconds string and this row's
			// formatted time are passed to Utils.getDifference, and a false result hides the time
			// label.
			String Time = listMsgBean.get(position - 1).getAdd_time().substring(0, 10);
			boolean _boolean = Utils.getDifference(Time, nowTime);
			if (_boolean == false) {
				tv_sendtime.setVisibility(View.GONE);
			} else {
				tv_sendtime.setVisibility(View.VISIBLE);
				tv_sendtime.setText(nowTime);
			}
		}

		TextView tv_send_time = (TextView) view.findViewById(R.id.tv_sendtime);
		Timestamp t2 = new Timestamp((long) (Double.parseDouble(msgBean.getAdd_time().substring(0, 10)) * 1000));
		String timeStr = daySdf.format(t2);
		tv_send_time.setText(timeStr);

		// Type "0" is text, "1" an image and "2" a voice clip; any other value fills only the
		// avatar, name and time.
		if (msgBean.getType().equals("0")) {
			showTextView(view, msgBean);
		} else if (msgBean.getType().equals("1")) {
			showImgView(view, msgBean);
		} else if (msgBean.getType().equals("2")) {
			showMp3View(view, msgBean, position);
		}

		return view;
	}

	/**
	 * Appends the message unless one already in the list has an equal add_time string, so the same
	 * message arriving twice is shown once. The list is created on first use.
	 */
	public void addMsgBean(MsgBean MsgBean) {
		if (listMsgBean == null) {
			listMsgBean = new ArrayList<MsgBean>();
		}
		
		boolean isHas = false;
		for(int i=0; i<listMsgBean.size(); i++){
			if(MsgBean.getAdd_time().equals(listMsgBean.get(i).getAdd_time())){
				isHas =true;
			}
		}
		if(!isHas){
			listMsgBean.add(MsgBean);
			notifyDataSetChanged();
		}
		
	}

	/**
	 * Replaces the list with a reversed copy of listData, so [c, b, a] becomes [a, b, c]; a null
	 * listData leaves the list untouched.
	 */
	public void setMsgBean(List<MsgBean> listData) {
		if (listData != null) {
			List<MsgBean> listTemp = new ArrayList<MsgBean>();
			for (int i = listData.size() - 1; i >= 0; i--) {
				listTemp.add(listData.get(i));
			}
			if (listMsgBean == null) {
				listMsgBean = new ArrayList<MsgBean>();
			}
			listMsgBean = listTemp;
			notifyDataSetChanged();
		} else {
			return;
		}
	}

	/**
	 * Reverses listData the same way and inserts it at index 0: an existing [d, e] plus input [c,
	 * b, a] gives [a, b, c, d, e]. A null listData is ignored.
	 */
	public void addHMsgBean(List<MsgBean> listData) {
		if (listData != null) {
			List<MsgBean> listTemp = new ArrayList<MsgBean>();
			for (int i = listData.size() - 1; i >= 0; i--) {
				listTemp.add(listData.get(i));
			}
			if (listMsgBean == null) {
				listMsgBean = new ArrayList<MsgBean>();
			}

			listMsgBean.addAll(0, listTemp);
			notifyDataSetChanged();
		} else {
			return;
		}
	}
	
	@SuppressLint("ClickableViewAccessibility") public void showTextView(View convertView, MsgBean msgBean) {
		String content = msgBean.getContent();
		
		GifImageView gif_chatcontent = (GifImageView) convertView.findViewById(R.id.gif_chatcontent);

		final TextView tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		// A long press copies the bubble text to the clipboard and shows a toast; returning false
		// leaves the event unconsumed.
		tv_chatcontent.setOnLongClickListener(new View.OnLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View v) {
				// 得到剪贴板管理器
				ClipboardManager clip = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
				// 比如当前文本框的内容是abc，那么得到的abc将贴在剪贴板上
				clip.setText(tv_chatcontent.getText().toString());
				MeApplication.getMeApplication().showToast("已复制到粘贴板");
				return false;
			}
		});

		// 以 [开头，]结尾的，并且包含的是表情
		if (content.contains("[g")) {
			// Content containing "[g" anywhere is shown whole as one GIF.
			// FaceConversionUtil.getDrawable maps the full content to a drawable name, which
			// getIdentifier then looks up; an empty name clears the background.
			gif_chatcontent.setVisibility(View.VISIBLE);
			tv_chatcontent.setVisibility(View.GONE);
			String _path = FaceConversionUtil.getDrawable(content);

			if (!Utils.isEmity(_path)) {
				int resID = context.getResources().getIdentifier(_path, "drawable", context.getPackageName());
				gif_chatcontent.setBackgroundResource(resID);
			} else {
				gif_chatcontent.setBackgroundDrawable(null);
			}
		} else {// 其他
			gif_chatcontent.setVisibility(View.GONE);
			tv_chatcontent.setVisibility(View.VISIBLE);
			tv_chatcontent.setText("");
			// tpl_id picks the bubble background: "3" selects index 2, chat_bg_3, and an empty
			// value falls back to "1". Values outside 1 to 5 index past the array.
			String tpl_id = msgBean.getTpl_id();
			if (Utils.isEmity(tpl_id)) {
				tpl_id = "1";
			}
			tv_chatcontent.setBackgroundResource(getIds()[Integer.parseInt(tpl_id) - 1]);
			// Walks content token by token, appending plain text as it goes. For "hi[a]ok" it
			// appends "hi", handles "[a]", and leaves "ok" for the append after the loop. A "["
			// with no later "]" ends the loop, and the rest is appended as plain text.
			while (true) {
				int start = content.indexOf("[");
				if (start == -1)
					break;
				// end is searched from start, so a "]" before the first "[" stays in the plain
				// text before the token.
				int end = content.indexOf("]", start);
				if (end == -1)
					break;
				tv_chatcontent.append(content.substring(0, start));
				String str = content.substring(start, end + 1);
				content = content.substring(end + 1);

				String _path = FaceConversionUtil.getDrawable(str);
				// Tokens with no face mapping are appended as written, brackets included.
				if (_path == null || "".equals(_path)) {
					tv_chatcontent.append(str);
					continue;
				}
				int resID = context.getResources().getIdentifier(_path, "drawable", context.getPackageName());
				// Faces are scaled to the chat_face_size dimension, in pixels.
				int size = context.getResources().getDimensionPixelOffset(R.dimen.chat_face_size);
				SpannableString spannableString = FaceConversionUtil.getInstace().addFace(context, resID, _path, size);
				tv_chatcontent.append(spannableString);
			}
			tv_chatcontent.append(content);
		}
	}

	/**
	 * Hides the text view and shows the image. The content string serves as the image source and
	 * as the view's tag, and a tap opens LookPicUI with it as imgUrl. Empty content gets only the
	 * bubble background and no click handler.
	 */
	public void showImgView(View convertView, final MsgBean msgBean) {
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setVisibility(View.GONE);
		ImageView iv_chatcontent = (ImageView) convertView.findViewById(R.id.iv_chatcontent);
		iv_chatcontent.setVisibility(View.VISIBLE);
		iv_chatcontent.setTag(msgBean.getContent());
		String tpl_id = msgBean.getTpl_id();
		if (Utils.isEmity(tpl_id)) {
			tpl_id = "1";
		}
		iv_chatcontent.setBackgroundResource(getIds()[Integer.parseInt(tpl_id) - 1]);
		if (!Utils.isEmity(msgBean.getContent())) {
			Utils.setBitmap(context, msgBean.getContent(), iv_chatcontent);
			iv_chatcontent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LookPicUI.class);
					intent.putExtra("imgUrl", msgBean.getContent());
					context.startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Shows the voice layout with the clip length in seconds from content_time and tags the icon
	 * with the row position.
	 */
	public void showMp3View(View convertView, final MsgBean msgBean, final int position) {
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setVisibility(View.GONE);
		((LinearLayout) convertView.findViewById(R.id.ll_chat_voice)).setVisibility(View.VISIBLE);
		TextView tv_chat_voice_length = (TextView) convertView.findViewById(R.id.tv_chat_voice_length);
		tv_chat_voice_length.setText(msgBean.getContent_time() + "秒");
		final ImageView iv_chat_voice = (ImageView) convertView.findViewById(R.id.iv_chat_voice);

		String tpl_id = msgBean.getTpl_id();
		if (Utils.isEmity(tpl_id)) {
			tpl_id = "1";
		}
		iv_chat_voice.setBackgroundResource(getIds()[Integer.parseInt(tpl_id) - 1]);
		iv_chat_voice.setTag(position);

		// The icon's drawable must be an AnimationDrawable or the cast throws; binding stops it
		// and points the shared field at this row's animation.
		animationDrawable = (AnimationDrawable) iv_chat_voice.getDrawable();
		animationDrawable.stop();
		
		iv_chat_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// On tap the shared field is pointed again at this row's animation before playAmr
				// starts it, so the tapped icon animates rather than the one bound last.
				animationDrawable = (AnimationDrawable) iv_chat_voice.getDrawable();
				animationDrawable.stop();
				playAmr(msgBean);
			}
		});
	}

	/**
	 * If audio is already playing, a tap does nothing. Otherwise the player is reset and the file
	 * is prepared asynchronously and started once it is ready.
	 */
	private void playAmr(final MsgBean msgBean) {

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			if (mediaPlayer.isPlaying()) {
			}
		} else {
			// The animation starts before preparation, so it runs while a remote clip buffers.
			animationDrawable.start();
			// 播放音频
			try {
				mediaPlayer.reset();
				
				if (Utils.isNetworkConnected(context)) {
					mediaPlayer.setDataSource(msgBean.getContent());
				} else {
					
					String url = Constants.path + "/com.tormetro.takeoffsingle/audio" + File.separator + msgBean.getContent().replaceAll("[^\\w.]", "");
					mediaPlayer.setDataSource(url);
				}
				
				// Playback starts only from onPrepared, since prepareAsync returns before the
				// source is ready.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				mediaPlayer.prepareAsync();
				// Completion stops whatever animation the shared field holds when the clip ends.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						animationDrawable.stop();
					}
				});

			} catch (IllegalArgumentException e) {
				// Failures from reset, setDataSource or prepareAsync are only logged.
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Built anew on each call; index tpl_id - 1 holds the bubble background for templates 1 to 5.
	 */
	private int[] getIds() {
		int[] ids = new int[] { R.drawable.chat_bg_1, R.drawable.chat_bg_2, R.drawable.chat_bg_3, R.drawable.chat_bg_4, R.drawable.chat_bg_5 };
		return ids;
	}

}
