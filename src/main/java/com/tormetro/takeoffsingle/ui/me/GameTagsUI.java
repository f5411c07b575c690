/*
 * Shows a grid of games fetched from Sys/gamelist and lets the user pick one, which is handed back
 * by writing it into the static EditUserInfoUI.gameBean before closing. Pressing search or Enter
 * in the text box fetches the list again, filtered by the typed name. listGameBean is replaced on
 * each successful response and passed to the adapter, so grid positions and the list read on item
 * click stay the same.
 */
package com.tormetro.takeoffsingle.ui.me;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.GameTagsAdapter;
import com.tormetro.takeoffsingle.ui.BaseUI;
import com.tormetro.takeoffsingle.ui.bean.GameBean;
import com.tormetro.takeoffsingle.ui.bean.RequestReturnBean;
import com.tormetro.takeoffsingle.util.DataAnalysisUtil;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏编辑界面
 * 
 * 
 */
public class GameTagsUI extends BaseUI implements TextView.OnEditorActionListener,
		AdapterView.OnItemClickListener {
	private EditText etSearch;
	private GridView gridGame;
	private MeApplication application;
	/**
	 * Search text from the last submit. It is null until then, and an empty value sends no filter,
	 * which fetches the full list.
	 */
	private String game_name;
	private List<GameBean> listGameBean;
	private GameTagsAdapter gameTagsAdapter;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.the_games_layout);
	}

	@Override
	protected void findView_AddListener() {
		etSearch = (EditText) findViewById(R.id.edit_the_games);
		etSearch.setOnEditorActionListener(this);
		gridGame = (GridView) findViewById(R.id.gv_the_games);
		gridGame.setOnItemClickListener(this);

	}

	@Override
	protected void prepareData() {
		setTitle("游戏");
		listGameBean = new ArrayList<GameBean>();
		// Cleared first, so leaving without a pick hands back null instead of an earlier choice.
		EditUserInfoUI.gameBean = null;
		application = MeApplication.getMeApplication();
		// send is asynchronous, so the adapter created on the next lines exists before onSuccess
		// calls setData on it.
		gamelist();
		gameTagsAdapter = new GameTagsAdapter(this, listGameBean);
		gridGame.setAdapter(gameTagsAdapter);

	}

	@Override
	protected void onMyClick(View v) {

	}

	private void gamelist() {
		Map<String, String> map = new HashMap<String, String>();
		if (!Utils.isEmity(game_name)) {
			map.put("game_name", game_name);
		}
		map.put("user_id", application.user_id);
		// Page 1 with num 9999 asks for the whole list in one response.
		map.put("p", "1");
		map.put("num", "9999");
		String url = Utils.getTempUrl(map, "Sys/gamelist");
		// 发送请求
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestRetryCount(0);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						RequestReturnBean bean = DataAnalysisUtil
								.analysisGameList(responseInfo.result);
						if ("1".equals(bean.getStatus())) {
							// The field is replaced, not filled, so it must go to setData to keep
							// the grid and onItemClick on the same list.
							listGameBean = bean.getListGameBean();
							gameTagsAdapter.setData(listGameBean);
						} else if ("0".equals(bean.getStatus())) {
							application.showToast(bean.getInfo());
						}
					}

				});

	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;

		// Both the keyboard search action and a hardware Enter key start the search. The null
		// check covers editor actions that arrive without a KeyEvent.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			InputMethodManager imm = (InputMethodManager) etSearch.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			game_name = etSearch.getText().toString();
			gamelist();
			// Returning true consumes the action; other editor actions return false and keep their
			// default handling.
			handled = true;
		}
		return handled;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// position indexes listGameBean, the same list last given to the adapter.
		EditUserInfoUI.gameBean = listGameBean.get(position);
		back();

	}

}
