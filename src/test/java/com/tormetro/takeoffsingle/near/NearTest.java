/*
 * Robolectric tests of the Near tab (NearUI), driven against a backend that is applied once for
 * the whole class by its class rule, so each test registers its own phone numbers. Users are
 * registered and placed at coordinates through Api, and the device location is set with
 * Screens.locate before the tab opens. rows() then polls until the list's wrapped adapter holds
 * the expected rows. row() and text() render single rows through the header-wrapping adapter to
 * check what is drawn. Taps on rows, the filter dialog, pull and the footer then check which
 * screen starts next and how the rows change.
 */
package com.tormetro.takeoffsingle.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.ControlCenterUI;
import com.tormetro.takeoffsingle.ui.bean.TribeBean;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyTribalDetailUI;
import com.tormetro.takeoffsingle.ui.campuscrazy.CampusCrazyUI;
import com.tormetro.takeoffsingle.ui.me.AutLevelUI;
import com.tormetro.takeoffsingle.ui.me.MeUI;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;
import com.tormetro.takeoffsingle.ui.near.AdContentUI;
import com.tormetro.takeoffsingle.ui.near.NearUI;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The Near tab: nearby users and tribes from the device's location, its filter, pull and more; the ads. */
@RunWith(RobolectricTestRunner.class)
public class NearTest {
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	@Test
	public void nearbyPeopleAndTribesNearestFirst() throws Exception {
		// The viewer registers without a school argument, while the fourth registrant is given
		// school "2"; the test expects two users, so that registrant stays out of the default list
		// even though its point is the nearest.
		Api.register("13100000001", "123456");
		String far = Api.register("13100000002", "123456");
		String close = Api.register("13100000003", "123456");
		String otherSchool = Api.register("13100000004", "123456", "2");
		Api.locate(far, 30.2800, 120.1300);
		Api.locate(close, 30.2710, 120.1200);
		Api.locate(otherSchool, 30.2705, 120.1200);
		Screens.locate(30.2700, 120.1200);
		NearUI near = (NearUI) Screens.tab(Screens.login("13100000001", "123456"), 0);
		// Returns only once two users and the section heading are present and the nearest user is
		// first, so the asserts below read a settled list.
		List<Object> rows = rows(near, 2, close);

		assertEquals(close, ((UserBean) rows.get(0)).getUser_id());
		assertEquals(far, ((UserBean) rows.get(1)).getUser_id());
		// Close is 0.001° north of the device, about 0.11 km; far is 0.01° north and 0.01° east at
		// about 30.28° (cos ≈ 0.864), so about 1.11 km by 0.96 km, and √(1.23+0.93) ≈ 1.47 km.
		assertEquals("0.11km", text(near, 1, R.id.tv_near_item_distance));
		assertEquals("1.47km", text(near, 2, R.id.tv_near_item_distance));
		assertEquals("刚刚", text(near, 1, R.id.tv_near_item_time));
		assertEquals("浙江大学", text(near, 1, R.id.tv_near_item_school));
		// The user rows come first, then a plain string row for the heading, then the tribe rows.
		assertEquals("大学生热门部落", rows.get(2));
		assertEquals("光影摄影社", ((TribeBean) rows.get(3)).getTribe_name());
		assertEquals("篮球部落", ((TribeBean) rows.get(4)).getTribe_name());
		// Two users, the heading and four tribe rows; only the first two tribes are checked by
		// name.
		assertEquals(7, rows.size());

		// Tap position 1 is the first wrapped row, because the list's pull header takes position
		// 0.
		Screens.tapRow(list(near), 1);
		assertEquals(close, Screens.next(near, UserInfoUI.class).getIntent().getStringExtra("user_id"));
		// Position 4 renders wrapped row 3, the first tribe, whose id the detail intent must
		// carry.
		row(near, 4).findViewById(R.id.ll_near_item_tribe).performClick();
		// The click only posts the start, so the main looper has to run before the next started
		// activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent detail = shadowOf(near).getNextStartedActivity();
		assertEquals(CampusCrazyTribalDetailUI.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("tribe_id"));
	}

	@Test
	public void filterNarrowsPullReloadsMorePages() throws Exception {
		Api.register("13200000100", "123456", "3"); // another school than the other tests' users
		// Numbers run "13200000111" to "13200000126"; each user sits i·0.001° north of the device,
		// so the order by distance is the order of registration.
		for (int i = 1; i <= 16; i++) {
			Api.locate(Api.register("132000001" + (10 + i), "123456", "3"), 31 + i * 0.001, 121);
		}
		Screens.locate(31, 121);
		NearUI near = (NearUI) Screens.tab(Screens.login("13200000100", "123456"), 0);
		// Sixteen are registered but the first load waits for fifteen, so the first page holds
		// fifteen users.
		String first = ((UserBean) rows(near, 15, null).get(0)).getUser_id();

		Screens.tap(near, R.id.tv_common_headbar_screen);
		Screens.tapDialog(R.id.ll_near_screen_dialog_boy);
		// A filter with no matches still has to keep the tribe heading, because rows() waits for
		// it.
		rows(near, 0, null); // nobody has said he is a boy yet
		Screens.tap(near, R.id.tv_common_headbar_screen);
		Screens.tapDialog(R.id.ll_near_screen_dialog_school);
		// The school filter brings back the same fifteen, nearest first.
		rows(near, 15, first);

		String newcomer = Api.register("13200000200", "123456", "3");
		// At 0.0001° east of the device this newcomer is nearer than anyone else, so it must head
		// the list after the pull.
		Api.locate(newcomer, 31, 121.0001);
		Screens.pull(list(near));
		rows(near, 15, newcomer);
		assertEquals(0, ((View) near.findViewById(R.id.xlistview_header_content).getParent()).getHeight()); // header at rest
		// The footer loads the next page: all sixteen plus the newcomer makes seventeen.
		near.findViewById(R.id.xlistview_footer_content).performClick();
		rows(near, 17, newcomer);
		Screens.tap(near, R.id.tv_common_headbar_screen);
		Screens.tapDialog(R.id.ll_near_screen_dialog_school);
		rows(near, 15, newcomer); // a filter starts a fresh first page, with its sections
	}

	@Test
	public void withoutLocationItSaysSoAndLoadsNothing() throws Exception {
		Api.register("13300000001", "123456");
		NearUI near = (NearUI) Screens.tab(Screens.login("13300000001", "123456"), 0);
		// No Screens.locate call here, so opening the tab fails to get a position and only shows
		// the toast.
		assertEquals("获取位置失败，请刷新尝试", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The toast was reset above, so the same text after the pull proves the refresh tried
		// again and failed again.
		Screens.pull(list(near));
		assertEquals("获取位置失败，请刷新尝试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((HeaderViewListAdapter) list(near).getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void adsOpenTheirPages() throws Exception {
		Api.register("13400000001", "123456");
		ControlCenterUI main = Screens.login("13400000001", "123456");
		NearUI near = (NearUI) Screens.tab(main, 0);
		// Each ad opens AdContentUI; adPage reads the address its web view loaded.
		Screens.tap(near, R.id.iv_near_ad);
		assertEquals("http://m.zhongchou.cn/deal-show/id-123058", adPage(near));

		CampusCrazyUI campus = (CampusCrazyUI) Screens.tab(main, 1);
		ViewPager pager = (ViewPager) campus.findViewById(R.id.vp_campus_crazy);
		// The second ad page is made current and the looper idled, so its child view exists and
		// can take the click.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		pager.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.appsite.example/NewsmShow.aspx?new=264", adPage(campus));

		MeUI me = (MeUI) Screens.tab(main, 4);
		// Switching tabs must move the selected state from the Near tab to the Me tab.
		assertTrue(main.findViewById(R.id.ll_tab_me).isSelected() && !main.findViewById(R.id.ll_tab_near).isSelected());
		Screens.tap(me, R.id.rl_me_aut_level);
		AutLevelUI level = Screens.next(me, AutLevelUI.class);
		Screens.tap(level, R.id.iv_aut_level_ad);
		assertEquals("http://www.promo.example/NewsmShow.aspx?new=264", adPage(level));
	}

	/** Opens the ad page the screen started; answers the address its web view loaded. */
	private static String adPage(Activity from) {
		// Takes the next started intent of the given screen and builds that AdContentUI.
		AdContentUI ad = Screens.next(from, AdContentUI.class);
		return shadowOf((WebView) ad.findViewById(R.id.wb_ad_content)).getLastLoadedUrl();
	}

	private static ListView list(NearUI near) {
		return (ListView) near.findViewById(R.id.lv_near);
	}

	/** The list's row (0 = first after the pull header), as the screen draws it. */
	private static View row(NearUI near, int position) {
		// Positions count the list's header view, so position 1 renders wrapped row 0.
		return list(near).getAdapter().getView(position, null, list(near));
	}

	private static String text(NearUI near, int position, int id) {
		// Reads one TextView of a freshly rendered row as a plain string.
		return ((TextView) row(near, position).findViewById(id)).getText().toString();
	}

	/** Waits for the list with that many users (the first one, if given) and the tribes; answers each row's bean. */
	private static List<Object> rows(NearUI near, final int users, final String first) throws Exception {
		// The ListView's adapter is the header wrapper, so the data rows come from its wrapped
		// adapter.
		final HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(near).getAdapter();
		final List<Object> rows = new ArrayList<Object>();
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll rebuilds the list from scratch, so the returned list is the snapshot
				// that met the condition.
				rows.clear();
				for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
					// Every wrapped item is a map whose "bean" entry is a UserBean, a TribeBean or
					// the heading string.
					rows.add(((Map<?, ?>) adapter.getWrappedAdapter().getItem(i)).get("bean"));
				}
				// The heading check makes an empty user list still wait for the tribes section;
				// the first row is cast to UserBean only when an id is given.
				return persons(rows) == users && rows.contains("大学生热门部落")
						&& (first == null || first.equals(((UserBean) rows.get(0)).getUser_id()));
			}
		});
		return rows;
	}

	private static int persons(List<Object> rows) {
		int n = 0;
		for (Object row : rows) {
			// Counts only user rows; the heading string and tribe beans add nothing.
			n += row instanceof UserBean ? 1 : 0;
		}
		return n;
	}
}
