/*
 * Robolectric tests of the popularity chart and the rank screen. Users get a sex and school
 * through User/updateuser and are liked by fan accounts through User/likeUser; the chart is then
 * opened from the campus tab. shows waits until the adapter wrapped under the list's header
 * adapter holds exactly the expected user ids in order. ranks opens MyRankingUI and waits until
 * its three rank texts, joined with spaces, match a pattern built from its arguments.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import static com.tormetro.takeoffsingle.Screens.text;
import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.Screens;
import com.tormetro.takeoffsingle.ui.bean.UserBean;
import com.tormetro.takeoffsingle.ui.me.UserInfoUI;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** 人气TOP榜 and 我的排名: popularity is how many users like one in the union. */
@RunWith(RobolectricTestRunner.class)
public class PopularityTest {
	/**
	 * One backend serves both tests, so the whole-chart rank in the second test is matched by a
	 * pattern.
	 */
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	private static final String PASS = "123456";

	@Test
	public void chartByItsTabsAndMyRank() throws Exception {
		String me = user("13600000001", "2", "1");
		String boy1 = user("13600000002", "1", "1");
		String boy2 = user("13600000003", "1", "1");
		String boyElsewhere = user("13600000004", "1", "2");
		String girl = user("13600000005", "2", "1");
		String fan1 = Api.register("13600000006", PASS);
		String fan2 = Api.register("13600000007", PASS);
		String fan3 = Api.register("13600000008", PASS);
		// Likes: boyElsewhere 3, boy1 2, me 2, boy2 1, girl 1. Boys give boyElsewhere, boy1, boy2;
		// girls give me, girl.
		likes(fan1, boy1, boy2, boyElsewhere, girl, me);
		likes(fan2, boy1, boyElsewhere, me);
		likes(fan3, boyElsewhere);
		CampusCrazyUI campus = (CampusCrazyUI) Screens.tab(Screens.login("13600000001", PASS), 1);
		Screens.tap(campus, R.id.rlsentiment_campus_crazy);
		CampusCrazySentimentUI chart = Screens.next(campus, CampusCrazySentimentUI.class);
		shows(chart, boyElsewhere, boy1, boy2);
		// The top boy, boyElsewhere, shows his 3 likes.
		assertEquals("人气值：3", text(row(chart, 0), R.id.tv_user_center_pop));
		Screens.tap(chart, R.id.tv_campus_crazy_sentiment_girl);
		shows(chart, me, girl);
		Screens.tap(chart, R.id.tv_campus_crazy_sentiment_school);
		shows(chart, me, boy1, boy2, girl); // my school; me before boy1 at 2 each, as the earlier user
		// The row tapped at position 2 must be boy1, as asserted on the opened profile.
		Screens.tapRow((ListView) chart.findViewById(R.id.lv_campus_crazy_sentiment), 2);
		assertEquals(boy1, Screens.next(chart, UserInfoUI.class).getIntent().getStringExtra("user_id"));

		// Overall only boyElsewhere has more than my 2, so rank "2"; first at my school and among
		// girls.
		ranks(chart, "2", "1", "1");
	}

	@Test
	public void rankFollowsTheLikesAndNoOneUnrankedIsShown() throws Exception {
		String me = Api.register("13600000101", PASS);
		Api.call("User/updateuser", "user_id", me, "school_id", "3"); // alone at that school, no sex given
		String fan = Api.register("13600000102", PASS);
		CampusCrazyUI campus = (CampusCrazyUI) Screens.tab(Screens.login("13600000101", PASS), 1);
		Screens.tap(campus, R.id.rlsentiment_campus_crazy);
		CampusCrazySentimentUI chart = Screens.next(campus, CampusCrazySentimentUI.class);
		Screens.tap(chart, R.id.tv_campus_crazy_sentiment_school);
		// No likes, so the school chart is empty and every rank is 暂无排名.
		shows(chart);
		ranks(chart, "暂无排名", "暂无排名", "暂无排名");

		likes(fan, me);
		// Tapping the school tab again reloads the chart with the new like.
		Screens.tap(chart, R.id.tv_campus_crazy_sentiment_school);
		shows(chart, me);
		ranks(chart, "[1-9]\\d*", "1", "暂无排名"); // on the whole chart too, after the other tests' users
	}

	/** A user of that sex ("1" boy, "2" girl) and school; answers the user_id. */
	private static String user(String phone, String sex, String school) throws Exception {
		String id = Api.register(phone, PASS);
		// Sex "1" is a boy, "2" a girl.
		Api.call("User/updateuser", "user_id", id, "user_sex", sex, "school_id", school);
		return id;
	}

	private static void likes(String fan, String... users) throws Exception {
		for (String u : users) {
			Api.call("User/likeUser", "user_id", fan, "f_user_id", u);
		}
	}

	/** Waits until the chart shows exactly these users, in this order. */
	private static void shows(CampusCrazySentimentUI chart, String... users) throws Exception {
		// The adapter is read once, and the loop reads the ids from it on each check of the wait.
		final ListAdapter rows = rows(chart);
		final List<String> want = Arrays.asList(users);
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<String> ids = new ArrayList<String>();
				for (int i = 0; i < rows.getCount(); i++) {
					ids.add(((UserBean) rows.getItem(i)).getUser_id());
				}
				return ids.equals(want);
			}
		});
	}

	private static ListAdapter rows(CampusCrazySentimentUI chart) {
		// Unwraps the HeaderViewListAdapter, so positions count only users, not header or footer
		// views.
		return ((HeaderViewListAdapter) ((ListView) chart.findViewById(R.id.lv_campus_crazy_sentiment)).getAdapter())
				.getWrappedAdapter();
	}

	private static android.view.View row(CampusCrazySentimentUI chart, int i) {
		// Draws row i fresh, so its texts can be read without the list laying it out.
		return rows(chart).getView(i, null, (ListView) chart.findViewById(R.id.lv_campus_crazy_sentiment));
	}

	/** Taps 我的排名 and waits for the whole, school and sex ranks it shows (each matching its pattern). */
	private static void ranks(CampusCrazySentimentUI chart, String all, String school, String sex) throws Exception {
		Screens.tap(chart, R.id.tv_common_headbar_screen);
		final MyRankingUI rank = Screens.next(chart, MyRankingUI.class);
		// The three parts are joined with spaces and matched as one regex, so each argument may be
		// a pattern such as "[1-9]\\d*".
		final String want = all + " " + school + " " + sex;
		Api.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return (text(rank, R.id.tv_my_ranking_all_num) + " " + text(rank, R.id.tv_my_ranking_school_num) + " "
						+ text(rank, R.id.tv_my_ranking_sex_num)).matches(want);
			}
		});
	}
}
