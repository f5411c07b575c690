/*
 * Renders each CommentBean of a nested comment list as one line of text in a single TextView. The
 * commenter's name is colored blue, and for a reply the "@" and the replied-to name are blue as
 * well. getView inflates a row only when no recycled view is given, fills a ListItemView holder
 * through creatView, and keeps the holder as the view's tag so later calls reuse it.
 */
package com.tormetro.takeoffsingle.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.CommentBean;
import com.tormetro.takeoffsingle.util.Utils;

public class CampusDynamicNestedListViewAdapter extends BaseFootviewAdapter<CommentBean> {
	
	/**
	 * Kept so getView can read the blue color resource when it builds spans.
	 */
	private Context mContext;
	/**
	 * Holds the holder of whichever row getView is binding at the moment; each call overwrites it.
	 */
	private ListItemView listItemView = null;

	/**
	 * 
	 * @param context 上下文
	 * @param mListView 所属的列表
	 */
	public CampusDynamicNestedListViewAdapter(Context context, ListView mListView) {
		super(context, mListView);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CommentBean commentBean = (CommentBean) getItem(position);
		
		if (convertView == null) {
			//获得指定的视图
			convertView = inflater.inflate(R.layout.campus_dynamic_nestedlistview_item, parent,false);	
			listItemView = new ListItemView();
			//创建视图
			creatView(convertView,listItemView);	
			
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView) convertView.getTag();
		}
		// When Utils.isEmity is true for the user name, the row's text is not set at all.
		if (!Utils.isEmity(commentBean.getUser_name())) {
			// The reply form is name + "回复@" + target + ":" + content. For user "Al", target "Bo"
			// and content "hi" the text is "Al回复@Bo:hi". The first span covers 0 to 2 ("Al"), and
			// the second covers 4 to 7 ("@Bo"), because the name length plus two lands on "@".
			if ((commentBean.getRe_user_name() != null) && (!TextUtils.isEmpty(commentBean.getRe_user_name()))) {
				listItemView.tvcomm.setText(commentBean.getUser_name() + "回复@"+commentBean.getRe_user_name()+":"+commentBean.getContent());
				SpannableStringBuilder builder = new SpannableStringBuilder(listItemView.tvcomm.getText().toString());
				ForegroundColorSpan foreS = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue));
				// A second span object is needed because setting the same span object again on a
				// Spannable moves it instead of adding another.
				ForegroundColorSpan foreS1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue));
				builder.setSpan(foreS, 0, commentBean.getUser_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(foreS1, commentBean.getUser_name().length() +2, commentBean.getUser_name().length() +3+ commentBean.getRe_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				listItemView.tvcomm.setText(builder);
			}else{
				// Without a reply target, only the leading user name, before the colon, gets the
				// blue span.
				listItemView.tvcomm.setText(commentBean.getUser_name()+":"+commentBean.getContent());
				ForegroundColorSpan foreS = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue));
				SpannableStringBuilder builder = new SpannableStringBuilder(listItemView.tvcomm.getText().toString());
				builder.setSpan(foreS, 0, commentBean.getUser_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				listItemView.tvcomm.setText(builder);
			}
		}
		return convertView;
	}

	private void creatView(View rowView,
			ListItemView listItemView) {
		
		//一级昵称
		listItemView.tvcomm = (TextView) rowView.findViewById(R.id.tv_campus_dynamic_nestedlistview_item_onenick);
		
	}
	public final class ListItemView{ 
		//一级昵称
		public TextView tvcomm;

	}

}
