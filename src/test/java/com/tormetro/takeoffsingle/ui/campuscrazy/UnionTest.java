package com.tormetro.takeoffsingle.ui.campuscrazy;

import static com.tormetro.takeoffsingle.Screens.waitFinishing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.ControlCenterUI;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.chat.ChatUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.ui.near.NearUI;
import com.tormetro.takeoffsingle.widget.MultiViewGroup;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 脱单大联盟: join with a picture, like or pass the singles near me, and the like lists. */
@RunWith(RobolectricTestRunner.class)
public class UnionTest {
	/**
	 * A class rule, so one backend serves every test in this class; each test registers its own
	 * phone numbers so their users don't collide.
	 */
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	private static final String PASS = "123456";
	private static final String PHOTO = "http://203.0.113.10/upload/ref/game_1.png";

	@Test
	public void joinWithAPictureAndReplaceIt() throws Exception {
		// Registered without a picture, so tapping 脱单大联盟 opens the add form rather than the union
		// itself.
		String me = Api.register("13500000001", PASS);
		Screens.locate(30, 120);
		ControlCenterUI main = Screens.login("13500000001", PASS);
		CampusCrazyUI campus = (CampusCrazyUI) Screens.tab(main, 1);
		Screens.tap(campus, R.id.rlunion_campus_crazy);
		CampusTakeOffSingleUnionAddUI add = opened(campus, CampusTakeOffSingleUnionAddUI.class);
		// Submitting before a picture is picked must only warn and stay on the form.
		Screens.tap(add, R.id.tv_campus_takeoffsingle_union_add_submit);
		assertEquals("请选择上传图片", ShadowToast.getTextOfLatestToast());
		Screens.pick(add, R.id.iv_campus_takeoffsingle_union_add_pic);
		Screens.tap(add, R.id.tv_campus_takeoffsingle_union_add_submit);
		// After the upload the form opens the union and finishes itself.
		CampusTakeOffSingleUnionUI union = opened(add, CampusTakeOffSingleUnionUI.class);
		assertTrue(add.isFinishing());
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
		String photo = photo(me);
		assertTrue(photo.startsWith("http://203.0.113.10/upload/"));

		// 更换图片: the form shows the picture kept, and a new one replaces it
		Screens.tap(union, R.id.tv_common_headbar_screen);
		CampusTakeOffSingleUnionAddUI change = Screens.next(union, CampusTakeOffSingleUnionAddUI.class);
		Screens.pick(change, R.id.iv_campus_takeoffsingle_union_add_pic);
		Screens.tap(change, R.id.tv_campus_takeoffsingle_union_add_submit);
		waitFinishing(change);
		// When changing the picture the form only finishes, returning to the union already open
		// below it.
		assertNull(shadowOf(change).getNextStartedActivity());
		assertNotEquals(photo, photo(me));

		// a member's way in from Near goes straight to the union
		final NearUI near = (NearUI) Screens.tab(main, 0);
		final ListView list = (ListView) near.findViewById(R.id.lv_near);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// rowOf answers -1 when the row is absent, and at least 1 when found because of
				// the pull header.
				return rowOf(list, "脱单大联盟") > 0;
			}
		});
		// list.getAdapter() is the header-wrapping adapter, so the position from rowOf, which
		// counts the header, lands on the right row.
		list.getAdapter().getView(rowOf(list, "脱单大联盟"), null, list).findViewById(R.id.rl_near_item_column).performClick();
		opened(near, CampusTakeOffSingleUnionUI.class);
	}

	@Test
	public void likeOrPassTheSinglesNearMe() throws Exception {
		String me = member("13500000010");
		String close = member("13500000011");
		String far = member("13500000012");
		String inLove = member("13500000013");
		// No picture kept, so this user must not be offered as a card.
		String noPicture = Api.register("13500000014", PASS);
		Api.call("User/updateuser", "user_id", inLove, "love_state", "2");
		// One degree of latitude is about 111 km, so close is about 111 m away and far about 1.1
		// km.
		Api.locate(close, 30.001, 120);
		Api.locate(far, 30.01, 120);
		Api.locate(inLove, 30.001, 120);
		Api.locate(noPicture, 30.001, 120);
		Screens.locate(30, 120);
		CampusTakeOffSingleUnionUI union = union("13500000010");
		MultiViewGroup cards = (MultiViewGroup) union.findViewById(R.id.mymultiViewGroup);
		List<String> shown = ids(cards.getListBean());
		// close must be present and come before far in the card list.
		assertTrue(shown.indexOf(close) >= 0 && shown.indexOf(close) < shown.indexOf(far));
		assertFalse(shown.contains(inLove) || shown.contains(noPicture) || shown.contains(me));
		// One child view per user in the list.
		assertEquals(shown.size(), cards.getChildCount());
		View card = cards.getChildAt(shown.size() - 1); // laid out as wide as the group, name left and 资料 right
		assertEquals(cards.getWidth(), card.findViewById(R.id.rl_campus_takeoffsingle_union_header).getWidth());

		// the top card opens that user's profile
		String top = shown.get(shown.size() - 1);
		cards.getChildAt(shown.size() - 1).findViewById(R.id.tv_campus_takeoffsingle_union_top_user_info).performClick();
		assertEquals(top, Screens.next(union, UserInfoUI.class).getIntent().getStringExtra("user_id"));

		// 喜欢 by the button, pass by dragging the next card to the right, then pass the rest
		Screens.tap(union, R.id.ll_campus_takeoffsingle_union_like);
		gone(cards, shown.size() - 1);
		String liked = top;
		// A 150 px drag to the right is enough to pass the card.
		drag(cards.getChildAt(cards.getChildCount() - 1), 150);
		gone(cards, shown.size() - 2);
		// Each pass removes one card; the loop ends with none left.
		for (int left = shown.size() - 3; left >= 0; left--) {
			Screens.tap(union, R.id.ll_campus_takeoffsingle_union_pass);
			gone(cards, left);
		}
		// With no cards left, 喜欢 only warns.
		Screens.tap(union, R.id.ll_campus_takeoffsingle_union_like);
		assertEquals("当前无用户", ShadowToast.getTextOfLatestToast());

		// stored: the one liked is on my 我喜欢的 list, and nobody comes back as a card
		JSONArray mine = Api.call("User/likelist", "user_id", me, "p", "1", "num", "15", "name", "", "type", "1")
				.getJSONArray("data");
		// Exactly one like is stored: neither the dragged pass nor the button passes count as
		// likes.
		assertEquals(1, mine.length());
		assertEquals(liked, mine.getJSONObject(0).getString("user_id"));
		assertEquals("1", Api.call("User/userinfo", "user_id", me, "f_user_id", liked).getJSONObject("data").getString("user_pop"));
		// union(null) reopens as the same user; every user has been judged, so no card comes back.
		assertEquals(0, ((MultiViewGroup) union(null).findViewById(R.id.mymultiViewGroup)).getChildCount());
	}

	@Test
	public void likeListsLikeBackPassFollowAndChat() throws Exception {
		String me = member("13500000020");
		String both = Api.register("13500000021", PASS);
		String other = Api.register("13500000022", PASS);
		Api.call("User/likeUser", "user_id", both, "f_user_id", me);
		Api.call("User/likeUser", "user_id", other, "f_user_id", me);
		Screens.locate(30, 120);
		CampusTakeOffSingleUnionUI union = union("13500000020");

		// 喜欢我的: like one back, pass the other
		CampusTakeOffSingleUnionListUI likeMe = list(union, R.id.tv_campus_takeoffsingle_union_item_like_me, "喜欢我的");
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick(); // the guide, once
		// Row 0 is both and row 1 is other; the right menu item likes back and the left one
		// passes.
		rows(likeMe, both, other).get(0).findViewById(R.id.tv_menu_right).performClick();
		rows(likeMe, both, other).get(1).findViewById(R.id.tv_menu_left).performClick();
		// The pass takes other off the list; this waits until only both is left.
		rows(likeMe, both);

		// 我喜欢的: follow
		CampusTakeOffSingleUnionListUI iLike = list(union, R.id.tv_campus_takeoffsingle_union_item_me_like, "我喜欢的");
		// The guide shows only once, so the latest dialog is still the closed one from before.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		rows(iLike, both).get(0).findViewById(R.id.tv_menu_right).performClick();
		// Following answers asynchronously, so wait for its toast.
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "关注成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// 相互喜欢的: a chat with the mutual like
		CampusTakeOffSingleUnionListUI mutual = list(union, R.id.tv_campus_takeoffsingle_union_item_mutual_like, "相互喜欢的");
		rows(mutual, both).get(0).findViewById(R.id.tv_menu_right).performClick();
		// Let the click's start of the chat run before looking for it.
		shadowOf(Looper.getMainLooper()).idle();
		ChatUI chat = Screens.next(mutual, ChatUI.class);
		assertEquals(both, chat.getIntent().getStringExtra("t_id"));
		// "1" is the t_type used for a chat between two users, as in the chat tests.
		assertEquals("1", chat.getIntent().getStringExtra("t_type"));

		// the pass is kept: the list opened again still shows only the one liked back
		rows(list(union, R.id.tv_campus_takeoffsingle_union_item_like_me, "喜欢我的"), both);
	}

	@Test
	public void likeListLoadsMoreOfItsOwnKind() throws Exception {
		String me = member("13500000030");
		List<String> fans = new ArrayList<String>();
		for (int i = 0; i < 16; i++) {
			// Phones 13500000040 to 13500000055: 40 + i stays two digits for all 16, so each
			// number keeps 11 digits.
			fans.add(Api.register("135000000" + (40 + i), PASS));
			Api.call("User/likeUser", "user_id", fans.get(i), "f_user_id", me);
		}
		Screens.locate(30, 120);
		CampusTakeOffSingleUnionListUI likeMe = list(union("13500000030"), R.id.tv_campus_takeoffsingle_union_item_like_me,
				"喜欢我的");
		// The first page holds 15 fans, in the order they liked me.
		rows(likeMe, fans.subList(0, 15).toArray(new String[0]));
		likeMe.findViewById(R.id.xlistview_footer_content).performClick();
		// The footer loads the 16th after the first 15, with no row repeated and nothing but 喜欢我的
		// entries.
		rows(likeMe, fans.toArray(new String[0]));
	}

	@Test
	public void withoutLocationThereAreNoCardsAndNoOneToPass() throws Exception {
		// No location is set in this test, so the union cannot look for nearby users.
		member("13500000060");
		// union() is not used here because it waits for a card list to arrive.
		CampusTakeOffSingleUnionUI union = (CampusTakeOffSingleUnionUI) opened(campus("13500000060"),
				CampusTakeOffSingleUnionUI.class);
		assertEquals("获取位置失败，请刷新尝试", ShadowToast.getTextOfLatestToast());
		Screens.tap(union, R.id.ll_campus_takeoffsingle_union_pass);
		assertEquals("当前无用户", ShadowToast.getTextOfLatestToast());
	}

	/** A registered user with a union picture already kept (step 1 done); answers the user_id. */
	private static String member(String phone) throws Exception {
		String id = Api.register(phone, PASS);
		Api.call("User/updateuser", "user_id", id, "user_photo", PHOTO);
		return id;
	}

	private static String photo(String id) throws Exception {
		return Api.call("User/userinfo", "user_id", id, "f_user_id", id).getJSONObject("data").getString("user_photo");
	}

	/** The 校园疯 tab of the user last logged in here. */
	private static CampusCrazyUI crazy;

	/** Logs in and taps 脱单大联盟 on the 校园疯 tab. */
	private static CampusCrazyUI campus(String phone) throws Exception {
		// Kept so that union(null) can tap the same tab again.
		crazy = (CampusCrazyUI) Screens.tab(Screens.login(phone, PASS), 1);
		Screens.tap(crazy, R.id.rlunion_campus_crazy);
		return crazy;
	}

	/** Logs in (phone null: the same user again), taps 脱单大联盟 and waits for the cards. */
	private static CampusTakeOffSingleUnionUI union(String phone) throws Exception {
		// A null phone needs an earlier campus() call, which leaves crazy set.
		if (phone == null) {
			Screens.tap(crazy, R.id.rlunion_campus_crazy);
		} else {
			campus(phone);
		}
		final MultiViewGroup cards = (MultiViewGroup) opened(crazy, CampusTakeOffSingleUnionUI.class)
				.findViewById(R.id.mymultiViewGroup);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cards.getListBean() != null;
			}
		});
		// Drain the looper so the cards for the new list are added before the caller counts them.
		shadowOf(Looper.getMainLooper()).idle();
		return (CampusTakeOffSingleUnionUI) cards.getContext();
	}

	/** Taps one of the union's three lists and checks its title. */
	private static CampusTakeOffSingleUnionListUI list(Activity union, int id, String title) {
		Screens.tap(union, id);
		CampusTakeOffSingleUnionListUI list = Screens.next(union, CampusTakeOffSingleUnionListUI.class);
		assertEquals(title, ((TextView) list.findViewById(R.id.tv_common_headbar_title)).getText().toString());
		return list;
	}

	/** Waits until the list shows exactly these users, in this order; answers their rows as drawn. */
	private static List<View> rows(CampusTakeOffSingleUnionListUI screen, final String... users) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.lv_campus_takeoffsingle_union_list);
		// Unwrapped so item i is the i-th user, without the list's header.
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<String> ids = new ArrayList<String>();
				for (int i = 0; i < rows.getCount(); i++) {
					ids.add(((UserBean) rows.getItem(i)).getUser_id());
				}
				// Matches only the exact users in the exact order; a missing, extra or reordered
				// user keeps the wait going.
				return ids.equals(java.util.Arrays.asList(users));
			}
		});
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < users.length; i++) {
			views.add(rows.getView(i, null, list));
		}
		return views;
	}

	/** The Near list position (with its pull header) of a header row with this title, or -1. */
	private static int rowOf(ListView list, String title) {
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (title.equals(((java.util.Map<?, ?>) rows.getItem(i)).get("bean"))) {
				// The wrapped row i sits at list position i + 1; for example, the first row is at
				// position 1.
				return i + 1;
			}
		}
		return -1;
	}

	private static List<String> ids(List<UserBean> users) {
		List<String> ids = new ArrayList<String>();
		for (UserBean u : users) {
			ids.add(u.getUser_id());
		}
		return ids;
	}

	/** Drags a card sideways by dx pixels and lets go, as a finger does. */
	private static void drag(View card, int dx) {
		long t = SystemClock.uptimeMillis();
		// All three events share one down time, so the card handles them as a single gesture:
		// down, move by dx, then up 10 ms apart.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
	}

	/** Lets the card's slide-out run to its end; then that many cards are left. */
	private static void gone(MultiViewGroup cards, int left) {
		// One second of looper time lets the slide-out animation finish and the card be removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(left, cards.getChildCount());
		// The views and the user list must shrink together.
		assertEquals(left, cards.getListBean().size());
	}

	/** Waits until the screen has started a screen of this type, and opens it. */
	private static <T extends Activity> T opened(final Activity from, Class<T> type) throws Exception {
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the started screen in place for Screens.next to take.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return Screens.next(from, type);
	}
}
