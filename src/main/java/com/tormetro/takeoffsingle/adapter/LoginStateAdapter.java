/*
 * Lists chat background templates, one row per map with tpl_id, name and check keys, each showing
 * a background image, a name and a checkbox. Tapping a checkbox changes no data here; it sends a
 * Message carrying the row position to the Handler given at construction. A change to the check
 * values shows up only after a new list is passed to setData.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.List;
import java.util.Map;

public class LoginStateAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> listMap;
	private Handler mHandler;

	public LoginStateAdapter(Context context, List<Map<String, String>> listMap, Handler mHandler) {
		this.context = context;
		this.listMap = listMap;
		this.mHandler = mHandler;
	}

	public void setData(List<Map<String, String>> listMap) {
		this.listMap = listMap;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listMap.size();
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String[] arrName = { "默认气泡", "草长莺飞", "粉红女皇", "葡萄美酒", "橘子洲头" };

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.login_state_item, null);
		}
		ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_login_state_item_bg);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_login_state_item_name);
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_login_state_item);
		Map<String, String> map = listMap.get(position);

		String tpl_id = map.get("tpl_id");
		// tpl_id is one-based: "1" selects chat_bg_1 at index 0 and "5" selects chat_bg_5; an
		// empty value leaves the background as it was.
		if (!Utils.isEmity(tpl_id)) {
			int[] ids = getIds();
			iv_bg.setBackgroundResource(ids[Integer.parseInt(tpl_id) - 1]);
		}
		String name = map.get("name");
		if (!Utils.isEmity(name)) {
			tv_name.setText(name);
		}
		String check = map.get("check");
		// check "1" marks the box selected and "0" unselected; any other value keeps the box's
		// previous selected state.
		if ("1".equals(check)) {
			cb.setSelected(true);
		} else if ("0".equals(check)) {
			cb.setSelected(false);
		}
		// A new listener is set on every bind, replacing the one left by an earlier position of a
		// reused row.
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh Message with only arg1 set; position is final, so the listener reports
				// the row it was bound for.
				Message msg = new Message();
				msg.arg1 = position;
				mHandler.sendMessage(msg);
			}
		});

		return view;
	}

	private int[] getIds() {
		int[] arrBg = { R.drawable.chat_bg_1, R.drawable.chat_bg_2, R.drawable.chat_bg_3, R.drawable.chat_bg_4, R.drawable.chat_bg_5 };
		return arrBg;
	}
}
