/*
 * Builds a chat input bar with a face picker from an inflated layout and wires its buttons by hand
 * in init. The face button toggles the chooser. Opening it hides the soft keyboard, refills the
 * grid for the remembered page and shows the menu panel with the face view hidden. Page buttons
 * call showPage, which splits FaceConversionUtil's face list into even emoji pages plus one gif
 * page and hands the result to FaceAdapter. A grid tap maps the position back through the
 * adapter's list and reports either the chosen token or a delete to the listener.
 */
package com.tormetro.takeoffsingle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏和表情面板: fills itself with the layout custom_facerelativelayout. btn_face opens the panel (ll_facechoose)
 * at its menu (ll_app_panel); ll_faceview holds a grid of FaceConversionUtil's faces, one page per
 * rb_chat_face_* button: five pages of emoji, each ending in a delete item, then the gif faces.
 * cb_input_type switches the text input (ll_keyboard) for the voice button.
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {

	/**
	 * One radio id per page: the last is the gif page and every earlier one is an emoji page, so
	 * adding an id here also changes how many emoji pages showPage splits into.
	 */
	private static final int[] PAGE_IDS = { R.id.rb_chat_face_1, R.id.rb_chat_face_2, R.id.rb_chat_face_3,
			R.id.rb_chat_face_4, R.id.rb_chat_face_5, R.id.rb_chat_face_6 };
	/** stands for the delete item in a page */
	private static final String DELETE = "";

	private OnCorpusSelectedListener mListener;
	private View mChoose;
	private View mPanel;
	private View mFaceView;
	private View mEdit;
	private GridView mGrid;
	private FaceAdapter mAdapter;
	/**
	 * Last page shown; reopening the chooser refills from it rather than from page 0.
	 */
	private int mPage = 0;

	public FaceRelativeLayout(Context context) {
		super(context);
		init();
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	private void init() {
		inflate(getContext(), R.layout.custom_facerelativelayout, this);
		mChoose = findViewById(R.id.ll_facechoose);
		mPanel = findViewById(R.id.ll_app_panel);
		mFaceView = findViewById(R.id.ll_faceview);
		mEdit = findViewById(R.id.et_sendmessage);
		final View keyboard = findViewById(R.id.ll_keyboard);
		final View voice = findViewById(R.id.btn_voice_send);

		mAdapter = new FaceAdapter();
		// The grid is built in code and inserted as the first child of ll_faceview, 180 dp tall in
		// pixels (density 2 gives 360 px).
		mGrid = new GridView(getContext());
		mGrid.setAdapter(mAdapter);
		mGrid.setOnItemClickListener(this);
		((ViewGroup) mFaceView).addView(mGrid, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (180 * getResources().getDisplayMetrics().density)));

		findViewById(R.id.btn_face).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mChoose.getVisibility() == View.VISIBLE) {
					mChoose.setVisibility(View.GONE);
				} else {
					// The soft keyboard is closed before the chooser appears, and the grid is
					// refilled for mPage.
					hideSoftInput();
					showPage(mPage);
					mPanel.setVisibility(View.VISIBLE);
					mFaceView.setVisibility(View.GONE);
					mChoose.setVisibility(View.VISIBLE);
				}
			}
		});
		mEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mChoose.setVisibility(View.GONE);
			}
		});
		((CompoundButton) findViewById(R.id.cb_input_type))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// checked = 语音
						keyboard.setVisibility(isChecked ? View.GONE : View.VISIBLE);
						voice.setVisibility(isChecked ? View.VISIBLE : View.GONE);
						mChoose.setVisibility(View.GONE);
						hideSoftInput();
					}
				});
		for (int i = 0; i < PAGE_IDS.length; i++) {
			final int page = i;
			((CompoundButton) findViewById(PAGE_IDS[i]))
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Only the newly checked button refills the grid, so each page switch
							// fills it once.
							if (isChecked) {
								showPage(page);
							}
						}
					});
		}
		showPage(mPage);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}

	/**
	 * Fills the grid with one page: pages 0..4 split the emoji evenly and end in a delete item,
	 * the last page holds the gif faces (tokens "[g...").
	 */
	private void showPage(int page) {
		mPage = page;
		// The whole face list is re-read and re-split on every call; tokens starting with "[g" are
		// gif faces and all others are emoji.
		List<String> emoji = new ArrayList<String>();
		List<String> gif = new ArrayList<String>();
		for (String token : FaceConversionUtil.getInstace().getFaceList()) {
			if (token.startsWith("[g")) {
				gif.add(token);
			} else {
				emoji.add(token);
			}
		}
		List<String> faces = new ArrayList<String>();
		int emojiPages = PAGE_IDS.length - 1;
		if (page < emojiPages) {
			// Ceiling division lets the pages cover every emoji. With 107 emoji, size is 22: pages
			// 0..3 take 22 each and page 4 takes 88..107, 19 faces. The min clamps keep a short
			// list in range: with 3 emoji, size is 1 and pages 3 and 4 get an empty slice, holding
			// only the delete item.
			int size = (emoji.size() + emojiPages - 1) / emojiPages;
			faces.addAll(emoji.subList(Math.min(page * size, emoji.size()), Math.min((page + 1) * size, emoji.size())));
			faces.add(DELETE);
			mGrid.setNumColumns(7);
		} else {
			faces.addAll(gif);
			mGrid.setNumColumns(4);
		}
		// The adapter's list is replaced rather than edited, then the grid is told to redraw.
		mAdapter.faces = faces;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String token = mAdapter.faces.get(position);
		if (mListener == null) {
			return;
		}
		// A delete item turns into onCorpusDeleted; any other token is passed on as it is.
		if (DELETE.equals(token)) {
			mListener.onCorpusDeleted();
		} else {
			mListener.onCorpusSelected(token);
		}
	}

	private class FaceAdapter extends BaseAdapter {

		List<String> faces = new ArrayList<String>();

		@Override
		public int getCount() {
			return faces.size();
		}

		@Override
		public Object getItem(int position) {
			return faces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// The two view types keep recycled rows apart, so a gif layout with its name text is
			// never reused for an emoji item or the reverse.
			return faces.get(position).startsWith("[g") ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String token = faces.get(position);
			boolean isGif = getItemViewType(position) == 1;
			if (convertView == null) {
				convertView = inflate(getContext(), isGif ? R.layout.item_gif_face : R.layout.item_face, null);
			}
			// The delete item gets a fixed icon; other tokens are mapped to a drawable name by
			// FaceConversionUtil and looked up by name in this app's package.
			int resId = R.drawable.face_del_icon;
			if (!DELETE.equals(token)) {
				resId = getResources().getIdentifier(FaceConversionUtil.getDrawable(token), "drawable",
						getContext().getPackageName());
			}
			// The gif label drops the token's first and last characters, so "[gx]" shows as "gx".
			if (isGif) {
				((ImageView) convertView.findViewById(R.id.iv_item_gif_face)).setImageResource(resId);
				((TextView) convertView.findViewById(R.id.tv_item_gif_face_name))
						.setText(token.substring(1, token.length() - 1));
			} else {
				((ImageView) convertView.findViewById(R.id.item_iv_face)).setImageResource(resId);
			}
			return convertView;
		}
	}

	public interface OnCorpusSelectedListener {
		void onCorpusSelected(String content);

		void onCorpusDeleted();
	}
}
