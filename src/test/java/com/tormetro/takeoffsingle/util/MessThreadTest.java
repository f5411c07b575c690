package com.tormetro.takeoffsingle.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.tormetro.takeoffsingle.Api;
import com.tormetro.takeoffsingle.BackendRule;
import com.tormetro.takeoffsingle.Settle;
import com.tormetro.takeoffsingle.ui.bean.MessageBean;
import com.tormetro.takeoffsingle.ui.bean.MsgBean;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessThreadTest {
	@ClassRule
	public static BackendRule backend = new BackendRule();
	@Rule
	public Settle settle = new Settle();

	private final Application app = RuntimeEnvironment.getApplication();
	private final DbUtils db = DbUtils.create(app, "single.db");

	@Test
	public void pushedChatsKeepOneRowPerSenderAndCountUnread() throws Exception {
		String ann = Api.register("13800000001", "123456");
		String bob = Api.register("13800000002", "123456");
		String me = Api.register("13800000003", "123456");
		MyConfig.setConfig(app, "config", "user_id", me);
		MeApplication.getMeApplication().user_id = me;

		chat(ann, me, "你好", 1);
		chat(ann, me, "在吗", 2);
		chat(bob, me, "一起吃饭", 3);

		List<MessageBean> rows = db.findAll(Selector.from(MessageBean.class).orderBy("u", false));
		assertEquals(2, rows.size());
		assertEquals(ann, rows.get(0).getU());
		assertEquals(2, rows.get(0).getNum());
		assertEquals("在吗", rows.get(0).getContent());
		assertEquals(bob, rows.get(1).getU());
		assertEquals(1, rows.get(1).getNum());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	private void chat(String from, String to, final String text, final int stored) throws Exception {
		Api.call("Im/send", "user_id", from, "type", "0", "content", text, "content_time", "0", "t_type", "1",
				"t_id", to, "tpl_id", "1");
		Api.deliverPushes(app, to);
		Api.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				List<MsgBean> msgs = db.findAll(Selector.from(MsgBean.class));
				MessageBean row = db.findFirst(Selector.from(MessageBean.class).where("content", "=", text));
				return msgs.size() == stored && row != null && row.getName() != null;
			}
		});
	}
}
