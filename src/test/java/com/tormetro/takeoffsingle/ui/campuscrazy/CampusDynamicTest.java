/*
 * Robolectric tests that drive the campus-dynamics screens end to end against a backend shared by
 * the whole class. Each test first seeds users, posts, PKs, comments and follows with direct
 * backend calls (Api.call, postAs, pkAs, withPicture). It then logs in through the UI, opens a
 * feed and acts on its rows, checking toasts, the row beans, freshly drawn row views and the
 * backend's own record read back through seen. Rows are found by their blog content with waitFor
 * and find, and taps go through tapIn on a newly drawn row view. Because rowView compares by
 * identity, a DynamicBean must be the same object the adapter holds, so tests look a row up again
 * after a refresh. dynamicsScreen is set by openDynamics and lets a test pause and restart the
 * dynamics screen around a child screen.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import static com.tormetro.takeoffsingle.Screens.open;
import static com.tormetro.takeoffsingle.Screens.text;
import static com.tormetro.takeoffsingle.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.ControlCenterUI;
import com.tormetro.takeoffsingle.ui.LookPicUI;
import com.tormetro.takeoffsingle.ui.bean.DynamicBean;
import com.tormetro.takeoffsingle.ui.bean.ReplyBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.util.Utils;
import com.tormetro.takeoffsingle.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Campus dynamics: posting, PKs, the feeds, the detail, likes, comments, votes, reports, my dynamics. */
@RunWith(RobolectricTestRunner.class)
public class CampusDynamicTest {
	/**
	 * Class-level rule, so every test in the class uses the same backend; each test registers its
	 * own block of phone numbers.
	 */
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	/**
	 * Controller of the dynamics screen that openDynamics opened last; a second openDynamics call
	 * replaces it.
	 */
	private ActivityController<CampusCrazyDynamic> dynamicsScreen;

	@Test
	public void postWithPictureAndTopicShowsInFeedAndDetail() throws Exception {
		Api.register("13900000001", "123456");
		ControlCenterUI main = login("13900000001");
		CampusCrazyDynamic dynamics = openDynamics(main);
		// The head-bar button on the dynamics screen opens the launch screen; on the launch screen
		// the same id publishes.
		Screens.tap(dynamics, R.id.tv_common_headbar_screen);
		final CampusCrazyDynamicLaunchUI launch = Screens.next(dynamics, CampusCrazyDynamicLaunchUI.class);
		Screens.type(launch, R.id.et_campus_crazy_dynamic_launch_content, "图书馆的猫");
		Screens.tap(launch, R.id.tv_compus_crazy_dynamic_launch_topic);
		final ListView topics = (ListView) launch.findViewById(R.id.lv_campus_crazy_dynamic_launch_topic);
		// The topic list gets its adapter only once the topics arrive, so clicking before that
		// would find no items.
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return topics.getAdapter() != null;
			}
		});
		// Item position 1 is chosen, and the backend check below expects it to be stored as
		// topic_id "2".
		shadowOf(topics).performItemClick(1);
		assertEquals("#表白墙#", text(launch, R.id.tv_compus_crazy_dynamic_launch_topic));
		pick(launch, R.id.iv_campus_crazy_dynamic_launch_dynamic_1);
		publish(launch);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		XListView feed = (XListView) dynamics.findViewById(R.id.lv_campus_dynamic_fragment);
		// A pull refresh is needed because the feed was loaded before the post existed.
		Screens.pull(feed);
		DynamicBean post = waitFor(feed, "图书馆的猫");
		assertEquals(1, post.getPic_list().size());
		// Confirms that the topic chosen on screen reached the backend, not just the label.
		assertEquals("2", Api.call("Blog/bloginfo", "blog_id", post.getBlog_id(), "user_id", post.getUser_id())
				.getJSONObject("data").getString("topic_id"));

		// Id 0 makes tapIn click the row itself, which opens the detail screen.
		tapIn(feed, post, 0);
		CampusCrazyDynamicDetail detail = Screens.next(dynamics, CampusCrazyDynamicDetail.class);
		final ImageView pic = (ImageView) detail.findViewById(R.id.iv_campuc_dynamic_focus_item_image_one);
		// The picture gets its click listener only after the detail has loaded, so clicking
		// earlier would start nothing.
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pic.hasOnClickListeners();
			}
		});
		pic.performClick();
		Intent look = shadowOf(detail).getNextStartedActivity();
		assertEquals(LookPicUI.class.getName(), look.getComponent().getClassName());
		// The picture viewer must receive the URL of the post's first and only picture.
		assertEquals(post.getPic_list().get(0), look.getStringExtra("imgUrl"));
	}

	@Test
	public void pkLaunchedThenTakenUpShowsBothSides() throws Exception {
		Api.register("13900000011", "123456");
		// The challenger's id is kept to compare with the PK's f_user_id at the end.
		String challenger = Api.register("13900000012", "123456");
		ControlCenterUI main = login("13900000011");
		CampusCrazyDynamic dynamics = openDynamics(main);
		Screens.tap(dynamics, R.id.tv_common_headbar_screen);
		CampusCrazyDynamicLaunchUI launch = Screens.next(dynamics, CampusCrazyDynamicLaunchUI.class);
		// Switches the launch screen to PK mode, which requires a picture before publishing.
		Screens.tap(launch, R.id.tv_compus_crazy_dynamic_launch_pk);
		Screens.type(launch, R.id.et_campus_crazy_dynamic_launch_content, "谁的字更好看");
		// Publishing with no picture is refused with a toast and the screen stays open.
		Screens.tap(launch, R.id.tv_common_headbar_screen);
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
		// This side's picture comes through the camera path; the challenger later uses the gallery
		// path.
		shoot(launch, R.id.iv_campus_crazy_dynamic_launch_pk_1);
		publish(launch);
		assertEquals("发起PK成功", ShadowToast.getTextOfLatestToast());

		// openDynamics replaces dynamicsScreen with the second user's screen.
		dynamics = openDynamics(login("13900000012"));
		XListView feed = (XListView) dynamics.findViewById(R.id.lv_campus_dynamic_fragment);
		DynamicBean pk = waitFor(feed, "谁的字更好看");
		assertEquals("1", pk.getPk_state());
		// Tapping the empty challenger picture of an open PK opens the launch screen in take-up
		// mode.
		tapIn(feed, pk, R.id.iv_campuc_dynamic_focus_item_challenger_pic);
		CampusCrazyDynamicLaunchUI takeUp = Screens.next(dynamics, CampusCrazyDynamicLaunchUI.class);
		assertEquals("参与PK", text(takeUp, R.id.tv_common_headbar_title));
		pick(takeUp, R.id.iv_campus_crazy_dynamic_launch_pk_2);
		publish(takeUp);
		assertEquals("参与PK成功", ShadowToast.getTextOfLatestToast());

		// After the refresh the old bean is gone, so the PK is looked up again by its content.
		Screens.pull(feed);
		pk = waitFor(feed, "谁的字更好看");
		assertEquals(2, pk.getPic_list().size());
		// Redrawn row: the second side's vote button is visible and its count starts at "0".
		View row = rowView(feed, pk);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_campuc_dynamic_focus_item_bullish_two).getVisibility());
		assertEquals("0", ((TextView) row.findViewById(R.id.tv_campuc_dynamic_focus_item_support_two)).getText());
		assertEquals(challenger, pk.getF_user_id());
	}

	@Test
	public void schoolFocusAndReplyTabsThenLoadMore() throws Exception {
		// The third register argument differs per user: me and mate pass "2", friend and stranger
		// pass "3".
		String me = Api.register("13900000021", "123456", "2");
		String mate = Api.register("13900000022", "123456", "2");
		String friend = Api.register("13900000023", "123456", "3");
		String stranger = Api.register("13900000024", "123456", "3");
		// 16 of mate's posts plus mine give 17 posts for this school. The first page shows 16 rows
		// (row 0 is the post Blog/alllist type 4 returns first, then 15 posts), and load more adds
		// the last 2 for 18 rows.
		for (int i = 1; i <= 16; i++) {
			postAs(mate, "同学的第" + i + "条");
		}
		// Friend's PK is taken up by the stranger, so it has a second side to vote on in the focus
		// tab.
		String pk = pkAs(friend, "关注的人发的");
		withPicture("Blog/sendpk", "user_id", stranger, "blog_id", pk);
		postAs(stranger, "别校陌生人");
		String mine = postAs(me, "我的动态");
		// Mate's comment on my post gives the reply tab its only entry.
		Api.call("Blog/comm", "user_id", mate, "blog_id", mine, "content", "沙发", "re_comm_id", "0", "re_user_id", "0");
		// Following friend makes the focus tab hold exactly friend's PK.
		Api.call("User/followUser", "user_id", me, "f_user_id", friend);

		CampusCrazyDynamic dynamics = openDynamics(login("13900000021"));
		final XListView school = (XListView) dynamics.findViewById(R.id.lv_campus_dynamic_fragment);
		waitRows(school, 16);
		JSONObject hottest = Api.call("Blog/alllist", "user_id", me, "p", "1", "num", "1", "type", "4")
				.getJSONArray("data").getJSONObject(0);
		assertEquals(hottest.getString("blog_id"), row(school, 0).getBlog_id());
		assertEquals("我的动态", row(school, 1).getBlog_content());
		LinearLayout chips = (LinearLayout) dynamics.findViewById(R.id.ll_school);
		assertEquals("杭州师范大学", ((TextView) chips.getChildAt(0).findViewById(R.id.tv_topic_item_name)).getText());
		// The footer content is the load-more control; it is visible because more posts remain.
		View more = dynamics.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitRows(school, 18);
		// The oldest school post ends up last, at row 17.
		assertEquals("同学的第1条", row(school, 17).getBlog_content());

		Screens.tap(dynamics, R.id.tvfocus_compus_dynamic);
		// The list is looked up again after the tab switch instead of reusing the school
		// reference.
		final XListView focus = (XListView) dynamics.findViewById(R.id.lv_campus_dynamic_fragment);
		final DynamicBean followed = waitFor(focus, "关注的人发的");
		assertEquals(1, rows(focus));
		assertEquals(friend, followed.getUser_id());
		// Votes for side two; the bean's support_num2 is then expected to change in place while
		// support_num1 stays "0".
		tapIn(focus, followed, R.id.iv_campuc_dynamic_focus_item_bullish_two);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(followed.getSupport_num2());
			}
		});
		assertEquals("0", followed.getSupport_num1());

		Screens.tap(dynamics, R.id.tvreply_compus_dynamic);
		final ListView replies = (ListView) dynamics.findViewById(R.id.lv_campus_dynamic_reply_fragment);
		waitRows(replies, 1);
		// Item positions count header views, so the first reply sits after them.
		ReplyBean reply = (ReplyBean) replies.getItemAtPosition(replies.getHeaderViewsCount());
		assertEquals("沙发", reply.getContent());
		assertEquals(mate, reply.getUser_id());
		View replyRow = replies.getAdapter().getView(replies.getHeaderViewsCount(), null, replies);
		assertEquals("回复了你", ((TextView) replyRow.findViewById(R.id.tv_campus_dynamic_reply_item_type)).getText());
		// The reply button in the reply row opens the detail of the post that was commented on.
		replyRow.findViewById(R.id.tv_campus_dynamic_reply_item_reply).performClick();
		final CampusCrazyDynamicDetail detail = Screens.next(dynamics, CampusCrazyDynamicDetail.class);
		// The content container is filled only after the detail loads, so its first child is read
		// after the wait.
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) detail.findViewById(R.id.wll_campuc_dynamic_focus_item_content)).getChildCount() > 0;
			}
		});
		TextView text = (TextView) ((ViewGroup) detail.findViewById(R.id.wll_campuc_dynamic_focus_item_content)).getChildAt(0);
		assertEquals("我的动态", text.getText().toString());
	}

	@Test
	public void addedSchoolShowsWithItsPosts() throws Exception {
		// The author is at school "3", which the logged-in user does not have until it is added.
		String far = Api.register("13900000031", "123456", "3");
		postAs(far, "南大的银杏");
		Api.register("13900000032", "123456");
		CampusCrazyDynamic dynamics = openDynamics(login("13900000032"));
		Screens.tap(dynamics, R.id.tv_campus_dynamic_fragment_addschool);
		final CampusCrazyDynamicAddSchool add = Screens.next(dynamics, CampusCrazyDynamicAddSchool.class);
		// The dynamics screen is paused and stopped while the add screen is in front; the restart
		// below is what brings the new school chip.
		dynamicsScreen.pause().stop();
		// The search text fills the spinner; the wait expects exactly one matching school.
		Screens.type(add, R.id.ed_register_three_school, "南京");
		Screens.tap(add, R.id.tv_register_three_retrieve);
		final Spinner schools = (Spinner) add.findViewById(R.id.sp_register_three_school);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return schools.getCount() == 1;
			}
		});
		// Runs pending main-thread work, such as the spinner's selection, before tapping next.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.tap(add, R.id.tv_register_three_next);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// On restart the chips are expected to grow from one to two.
		dynamicsScreen.restart().start().resume();
		final LinearLayout chips = (LinearLayout) dynamics.findViewById(R.id.ll_school);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return chips.getChildCount() == 2;
			}
		});
		assertEquals("南京大学", ((TextView) chips.getChildAt(1).findViewById(R.id.tv_topic_item_name)).getText());
		XListView feed = (XListView) dynamics.findViewById(R.id.lv_campus_dynamic_fragment);
		// A pull refresh brings the added school's posts into the feed.
		Screens.pull(feed);
		assertEquals(far, waitFor(feed, "南大的银杏").getUser_id());
	}

	@Test
	public void likeCommentReplyVoteAndReportInTheFeed() throws Exception {
		String author = Api.register("13900000041", "123456");
		String rival = Api.register("13900000042", "123456");
		String post = postAs(author, "今晚操场见");
		// The rival's comment gives the post one comment before this user's own.
		Api.call("Blog/comm", "user_id", rival, "blog_id", post, "content", "几点", "re_comm_id", "0", "re_user_id", "0");
		String pk = pkAs(author, "猫派还是狗派");
		withPicture("Blog/sendpk", "user_id", rival, "blog_id", pk);

		String me = Api.register("13900000043", "123456");
		CampusCrazyDynamic dynamics = openDynamics(login("13900000043"));
		final XListView feed = (XListView) dynamics.findViewById(R.id.lv_campus_dynamic_fragment);
		final DynamicBean row = waitFor(feed, "今晚操场见");
		// Liking is expected to update is_like on the same bean in place.
		tapIn(feed, row, R.id.iv_campuc_dynamic_focus_item_dynamic_praise);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(row.getIs_like());
			}
		});
		// The like is read back from the backend as the author sees the post.
		assertEquals("1", seen(post, author).getString("like_num"));

		tapIn(feed, row, R.id.iv_campuc_dynamic_focus_item_dynamic_comment);
		send(ShadowDialog.getLatestDialog(), "八点");
		ListView comments = (ListView) rowView(feed, row).findViewById(R.id.lv_campuc_dynamic_focus_item_commentlist);
		// Clicking the rival's comment, item 0, opens a reply dialog whose hint starts with "@".
		shadowOf(comments).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((EditText) dialog.findViewById(R.id.et_campus_dynamic_editcomm_dialog)).getHint().toString().startsWith("@"));
		send(dialog, "收到");
		// The bean holds three comments in a flat list (the rival's, mine and the reply), while
		// the backend nests the reply under the rival's comment in its "chirdren" array.
		assertEquals(3, row.getComm_list().size());
		JSONArray comms = seen(post, author).getJSONArray("comm_list");
		assertEquals("八点", comms.getJSONObject(1).getString("content"));
		JSONObject answer = comms.getJSONObject(0).getJSONArray("chirdren").getJSONObject(0);
		assertEquals("收到", answer.getString("content"));
		// The reply's re_user_id must be the rival, whose comment was answered.
		assertEquals(rival, answer.getString("re_user_id"));
		assertEquals(me, answer.getString("user_id"));

		final DynamicBean pkRow = waitFor(feed, "猫派还是狗派");
		tapIn(feed, pkRow, R.id.iv_campuc_dynamic_focus_item_bullish_two);
		// Voting side two is expected to change only that side's count, from 0 to 1.
		waitToast("投票成功");
		View pkView = rowView(feed, pkRow);
		assertEquals("0", ((TextView) pkView.findViewById(R.id.tv_campuc_dynamic_focus_item_support_one)).getText());
		assertEquals("1", ((TextView) pkView.findViewById(R.id.tv_campuc_dynamic_focus_item_support_two)).getText());
		assertEquals("1", seen(pk, author).getString("support_num2"));
		// A second vote, even for the other side, is refused.
		pkView.findViewById(R.id.iv_campuc_dynamic_focus_item_bullish_one).performClick();
		assertEquals("不可重复投票", ShadowToast.getTextOfLatestToast());

		tapIn(feed, pkRow, R.id.iv_campuc_dynamic_focus_item_dynamic_report);
		dialog = ShadowDialog.getLatestDialog();
		// Sending an empty report is refused and the dialog stays open for the second try.
		dialog.findViewById(R.id.tv_campus_dynamic_editcomm_dialog).performClick();
		assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
		send(dialog, "广告");
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myDynamicsEditedAndDeletedInEveryList() throws Exception {
		String author = Api.register("13900000051", "123456");
		String rival = Api.register("13900000053", "123456");
		Api.register("13900000052", "123456");
		// The author's PK is taken up by the rival, so visitors can vote on both sides.
		withPicture("Blog/sendpk", "user_id", rival, "blog_id", pkAs(author, "我的PK"));
		postAs(author, "旧的文字");
		postAs(author, "要删的");
		// Tab 4 leads to the profile, whose dynamics entry opens the author's own list.
		Activity me = Screens.tab(login("13900000051"), 4);
		Screens.tap(me, R.id.ll_me_data);
		UserInfoUI profile = Screens.next(me, UserInfoUI.class);
		Screens.tap(profile, R.id.lldynamic_user_center);
		ActivityController<CampusCrazyMyDynamic> mine = open(profile, CampusCrazyMyDynamic.class);
		assertEquals("我的动态", text(mine.get(), R.id.tv_common_headbar_title));
		ListView list = (ListView) mine.get().findViewById(R.id.lv_campus_my_dynamic);
		tapIn(list, waitFor(list, "旧的文字"), R.id.iv_campuc_dynamic_focus_item_dynamic_edit);
		CampusCrazyDynamicLaunchUI edit = Screens.next(mine.get(), CampusCrazyDynamicLaunchUI.class);
		// The list screen is paused while the edit screen is in front; the restart below reloads
		// it.
		mine.pause().stop();
		assertEquals("旧的文字", text(edit, R.id.et_campus_crazy_dynamic_launch_content));
		Screens.type(edit, R.id.et_campus_crazy_dynamic_launch_content, "新的文字");
		publish(edit);
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		mine.restart().start().resume();
		waitFor(list, "新的文字");

		// Deleting asks for confirmation; afterwards two rows remain: the edited post and the PK.
		tapIn(list, waitFor(list, "要删的"), R.id.iv_campus_dynamic_focus_item_del);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_tip_dialog_ok).performClick();
		waitRows(list, 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// Another user sees the edit and no longer sees the deleted post.
		CampusCrazyDynamic dynamics = openDynamics(login("13900000052"));
		XListView feed = (XListView) dynamics.findViewById(R.id.lv_campus_dynamic_fragment);
		DynamicBean post = waitFor(feed, "新的文字");
		assertEquals(null, find(feed, "要删的"));
		// The avatar opens the author's profile, whose dynamics list is the other-user variant.
		tapIn(feed, post, R.id.civ_campus_dynamic_focus_item_pic);
		UserInfoUI his = Screens.next(dynamics, UserInfoUI.class);
		Screens.tap(his, R.id.lldynamic_user_center);
		CampusCrazyMyDynamic theirs = Screens.next(his, CampusCrazyMyDynamic.class);
		assertEquals("ta的动态", text(theirs, R.id.tv_common_headbar_title));
		list = (ListView) theirs.findViewById(R.id.lv_campus_my_dynamic);
		post = waitFor(list, "新的文字");
		assertEquals(2, rows(list));
		// In someone else's list the delete button is hidden.
		assertEquals(View.GONE, rowView(list, post).findViewById(R.id.iv_campus_dynamic_focus_item_del).getVisibility());
		final DynamicBean pk = waitFor(list, "我的PK");
		tapIn(list, pk, R.id.iv_campuc_dynamic_focus_item_bullish_two);
		waitToast("投票成功");
		// The vote is expected to update the bean's support_num2 in place.
		assertEquals("1", pk.getSupport_num2());
		assertEquals("0", pk.getSupport_num1());
	}

	@Test
	public void popularListSearchesAndCountsTheVote() throws Exception {
		String a = Api.register("13900000061", "123456");
		// b and the viewer pass "3" as the third register argument, and a uses the default.
		String b = Api.register("13900000062", "123456", "3");
		Api.register("13900000063", "123456", "3");
		postAs(a, "食堂排队");
		String hot = postAs(b, "食堂新菜");
		// a's like on b's post puts it ahead of a's post in the search results.
		Api.call("Blog/like", "user_id", a, "blog_id", hot);
		String pk = pkAs(a, "哪个社团好");
		withPicture("Blog/sendpk", "user_id", b, "blog_id", pk);
		login("13900000063");
		CampusCrazyDynamicPopularUI popular = Robolectric.buildActivity(CampusCrazyDynamicPopularUI.class).setup().get();
		final XListView list = (XListView) popular.findViewById(R.id.lv_campus_dynamic_popular);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > 0;
			}
		});
		EditText search = (EditText) popular.findViewById(R.id.et_campus_dynamic_popular_search);
		search.requestFocus();
		shadowOf(popular).setCurrentFocus(search); // the host's activity does not look up its focused view
		// Searching with an empty field is refused with a toast.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		search.setText("食堂");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(list, 2);
		// The liked post comes first, the other match second.
		assertEquals("食堂新菜", row(list, 0).getBlog_content());
		assertEquals("食堂排队", row(list, 1).getBlog_content());

		search.setText("社团");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final DynamicBean vote = waitFor(list, "哪个社团好");
		// Votes side one; the wait is for the count on the bean itself.
		tapIn(list, vote, R.id.iv_campuc_dynamic_focus_item_bullish_one);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(vote.getSupport_num1());
			}
		});
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", ((TextView) rowView(list, vote).findViewById(R.id.tv_campuc_dynamic_focus_item_support_one)).getText());
		assertEquals("0", vote.getSupport_num2());
	}

	@Test
	public void detailCountsTheVoteAndShowsTheNewComment() throws Exception {
		String author = Api.register("13900000071", "123456");
		String rival = Api.register("13900000072", "123456");
		String fan = Api.register("13900000073", "123456");
		Api.register("13900000074", "123456");
		String pk = pkAs(author, "早起还是晚睡");
		withPicture("Blog/sendpk", "user_id", rival, "blog_id", pk);
		// The fan's earlier vote means the detail opens with side two at "1".
		Api.call("Blog/pkvote", "user_id", fan, "blog_id", pk, "option", "2");
		CampusCrazyDynamic dynamics = openDynamics(login("13900000074"));
		XListView feed = (XListView) dynamics.findViewById(R.id.lv_campus_dynamic_fragment);
		tapIn(feed, waitFor(feed, "早起还是晚睡"), 0);
		final CampusCrazyDynamicDetail detail = Screens.next(dynamics, CampusCrazyDynamicDetail.class);
		final TextView two = (TextView) detail.findViewById(R.id.tv_campuc_dynamic_focus_item_support_two);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(two.getText().toString());
			}
		});
		Screens.tap(detail, R.id.iv_campuc_dynamic_focus_item_bullish_two);
		waitToast("投票成功");
		// My vote raises side two from 1 to 2, on screen and on the backend.
		assertEquals("2", two.getText().toString());
		assertEquals("0", text(detail, R.id.tv_campuc_dynamic_focus_item_support_one));
		assertEquals("2", seen(pk, author).getString("support_num2"));

		Screens.tap(detail, R.id.iv_campuc_dynamic_focus_item_dynamic_comment);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty comment is refused and the dialog stays open.
		dialog.findViewById(R.id.tv_campus_dynamic_editcomm_dialog).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		send(dialog, "早起");
		ListView comments = (ListView) detail.findViewById(R.id.lv_campuc_dynamic_focus_item_commentlist);
		assertEquals(View.VISIBLE, comments.getVisibility());
		// The new comment makes the detail's comment list visible, with one entry.
		assertEquals(1, comments.getAdapter().getCount());
		assertEquals("早起", seen(pk, author).getJSONArray("comm_list").getJSONObject(0).getString("content"));
	}

	@Test
	public void refusedStepsKeepTheScreen() throws Exception {
		String author = Api.register("13900000081", "123456");
		String other = Api.register("13900000082", "123456");
		Api.register("13900000083", "123456");
		// The PK has no challenger yet, so its take-up screen can open.
		String pk = pkAs(author, "左边还是右边");
		CampusCrazyDynamic dynamics = openDynamics(login("13900000083"));
		XListView feed = (XListView) dynamics.findViewById(R.id.lv_campus_dynamic_fragment);
		tapIn(feed, waitFor(feed, "左边还是右边"), R.id.iv_campuc_dynamic_focus_item_challenger_pic);
		final CampusCrazyDynamicLaunchUI takeUp = Screens.next(dynamics, CampusCrazyDynamicLaunchUI.class);
		// Another user takes the PK up while this take-up screen is open, so this user's submit is
		// refused.
		withPicture("Blog/sendpk", "user_id", other, "blog_id", pk);
		pick(takeUp, R.id.iv_campus_crazy_dynamic_launch_pk_2);
		Screens.tap(takeUp, R.id.tv_common_headbar_screen);
		waitToast("该PK已有人参与");
		// The refusal leaves the take-up screen open.
		assertFalse(takeUp.isFinishing());

		Screens.tap(dynamics, R.id.tv_campus_dynamic_fragment_addschool);
		final CampusCrazyDynamicAddSchool add = Screens.next(dynamics, CampusCrazyDynamicAddSchool.class);
		// Searching with no text is refused, and so is next with no school chosen.
		Screens.tap(add, R.id.tv_register_three_retrieve);
		assertEquals("检索内容不能为空", ShadowToast.getTextOfLatestToast());
		Screens.tap(add, R.id.tv_register_three_next);
		assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
		// This search is expected to give one school that the user already has, so adding it is
		// refused and the screen stays.
		Screens.type(add, R.id.ed_register_three_school, "浙江");
		Screens.tap(add, R.id.tv_register_three_retrieve);
		final Spinner schools = (Spinner) add.findViewById(R.id.sp_register_three_school);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return schools.getCount() == 1;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		Screens.tap(add, R.id.tv_register_three_next);
		waitToast("已添加该学校");
		assertFalse(add.isFinishing());
	}

	@Test
	public void myDynamicsResumeAfterLoadMoreStartsAgainAtPageOne() throws Exception {
		String author = Api.register("13900000091", "123456");
		// 16 posts against a page of 15 rows.
		for (int i = 1; i <= 16; i++) {
			postAs(author, "第" + i + "条");
		}
		login("13900000091");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampusCrazyMyDynamic.class);
		ActivityController<CampusCrazyMyDynamic> mine = Robolectric.buildActivity(CampusCrazyMyDynamic.class,
				intent.putExtra("user_id", author)).setup();
		final ListView list = (ListView) mine.get().findViewById(R.id.lv_campus_my_dynamic);
		// Newest first, so page one ends at post 2 with 15 rows.
		waitFor(list, "第2条");
		assertEquals(15, rows(list));
		mine.get().findViewById(R.id.xlistview_footer_content).performClick();
		// Load more brings post 1.
		waitFor(list, "第1条");
		postAs(author, "第17条");
		// After a full stop and restart the list starts again at page one: posts 17 down to 3, 15
		// rows, with post 3 at row 14.
		mine.pause().stop().restart().start().resume();
		waitFor(list, "第17条");
		assertEquals(15, rows(list));
		assertEquals("第3条", row(list, 14).getBlog_content());
	}

	// ---- helpers ----

	/** Puts the phone at a place and logs in (the user is registered). */
	private ControlCenterUI login(String phone) throws Exception {
		// The location is set before logging in, close to the lat/lng that postAs and pkAs send.
		Screens.locate(30.30, 120.08);
		return Screens.login(phone, "123456");
	}

	/** The Campus crazy tab, then 动态 (its 本校 tab loads). */
	private CampusCrazyDynamic openDynamics(ControlCenterUI main) throws Exception {
		// Tab 1 is the campus tab; its dynamics entry opens the feed.
		Activity campus = Screens.tab(main, 1);
		Screens.tap(campus, R.id.rldynamic_campus_crazy);
		dynamicsScreen = open(campus, CampusCrazyDynamic.class);
		return dynamicsScreen.get();
	}

	/** Taps the picture slot, chooses 相册 and answers the gallery pick with a picture the test wrote. */
	private void pick(Activity screen, int slot) throws Exception {
		// The gallery option must start an ACTION_PICK request.
		Intent request = choose(screen, slot, R.id.tvpictures_dialog_layout);
		assertEquals(Intent.ACTION_PICK, request.getAction());
		// Answers with a file URI to a PNG that Screens.png wrote, then expects the slot to show a
		// bitmap.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Screens.png(null))));
		assertTrue(((ImageView) screen.findViewById(slot)).getDrawable() instanceof BitmapDrawable);
	}

	/** Taps the picture slot, chooses 拍照 and answers as the camera does: the photo is written where asked. */
	private void shoot(Activity screen, int slot) throws Exception {
		Intent request = choose(screen, slot, R.id.tvsex_dialog_layout);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		// The photo is written to the EXTRA_OUTPUT path of the request and the result carries no
		// data, as with a camera that was given an output file.
		Screens.png(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(((ImageView) screen.findViewById(slot)).getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * Taps the slot, clicks the chosen entry in the latest popup window and idles the main looper
	 * so the started activity is recorded. Returns the intent that was started for a result.
	 */
	private Intent choose(Activity screen, int slot, int choice) {
		Screens.tap(screen, slot);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(choice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	/** Taps 发布 and waits until the launch screen closes. */
	private void publish(final Activity launch) throws Exception {
		Screens.tap(launch, R.id.tv_common_headbar_screen);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The launch screen finishes only after the backend accepts, so a refusal would
				// leave the wait unsatisfied.
				return launch.isFinishing();
			}
		});
	}

	/** Types into the comment dialog and sends it; waits until the dialog closes. */
	private void send(final Dialog dialog, String text) throws Exception {
		((EditText) dialog.findViewById(R.id.et_campus_dynamic_editcomm_dialog)).setText(text);
		// Sends the text; the wait ends only when the dialog is dismissed.
		dialog.findViewById(R.id.tv_campus_dynamic_editcomm_dialog).performClick();
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	/** A post of the user, as the user's phone sends it; answers its blog_id. */
	private String postAs(String userId, String content) throws Exception {
		// Blog/send answers the new blog_id in its "data" field.
		return Api.call("Blog/send", "user_id", userId, "content", content, "lat", "30.3", "lng", "120.1").getString("data");
	}

	/** A PK of the user with a picture, as the user's phone sends it; answers its blog_id. */
	private String pkAs(String userId, String content) throws Exception {
		return withPicture("Blog/sendpk", "user_id", userId, "content", content, "lat", "30.3", "lng", "120.1")
				.getString("data");
	}

	/** A call with a picture as pic1, as another phone sends it. */
	private JSONObject withPicture(String path, String... keyValues) throws Exception {
		// keyValues must alternate key and value; an odd count puts keyValues[i + 1] out of
		// bounds. LinkedHashMap keeps the pairs in order.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("pic1", Screens.png(null));
		// A one-element array lets the anonymous callback hand back the body; it stays null until
		// a callback runs.
		final String[] body = new String[1];
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getTempUrl(map, path), params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> info) {
						body[0] = info.result;
					}

					public void onFailure(HttpException e, String msg) {
						// On failure "{}" ends the wait, and a following getString("data") then
						// throws JSONException.
						body[0] = "{}";
					}
				});
		// Waits until either callback has filled the body.
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return body[0] != null;
			}
		});
		return new JSONObject(body[0]);
	}

	/** The post as another reader gets it. */
	private JSONObject seen(String blogId, String reader) throws Exception {
		// Answers the "data" object of Blog/bloginfo as that reader gets it.
		return Api.call("Blog/bloginfo", "blog_id", blogId, "user_id", reader).getJSONObject("data");
	}

	/** Waits for the row with this text and answers it. */
	private DynamicBean waitFor(final ListView list, final String content) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find(list, content) != null;
			}
		});
		// Searches again after the wait and answers the first row whose content matches.
		return find(list, content);
	}

	/**
	 * Linear scan over the data rows. Returns the first bean whose content equals the text, or
	 * null when there is none.
	 */
	private DynamicBean find(ListView list, String content) {
		for (int i = 0; i < rows(list); i++) {
			if (content.equals(row(list, i).getBlog_content())) {
				return row(list, i);
			}
		}
		return null;
	}

	private void waitRows(final ListView list, final int count) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	private int rows(ListView list) {
		// getCount includes header and footer views, so both are subtracted to count data rows
		// only.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private DynamicBean row(ListView list, int i) {
		// i counts data rows; the header offset turns it into a list position.
		return (DynamicBean) list.getItemAtPosition(i + list.getHeaderViewsCount());
	}

	/** Taps a view of the row (0: the row itself), as drawn now. */
	private void tapIn(ListView list, DynamicBean bean, int id) {
		// The row is drawn fresh with no convertView, so its listeners are bound to this bean; the
		// idle lets the click's posted work run.
		View row = rowView(list, bean);
		(id == 0 ? row : row.findViewById(id)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row as the list draws it now. */
	private View rowView(ListView list, DynamicBean bean) {
		for (int i = 0; i < rows(list); i++) {
			// Compared by identity, so the bean must be the adapter's own instance, as waitFor
			// returns it.
			if (row(list, i) == bean) {
				return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
			}
		}
		// A bean kept from before a refresh is no longer in the list, which is why tests call
		// waitFor again after a pull.
		throw new AssertionError("no row " + bean.getBlog_content());
	}
}
