/*
 * Robolectric tests that build ChatAdapter rows from hand-made messages and check the layout side,
 * send-time visibility and the text shown. Both tests pass 7 as the last constructor argument, and
 * rows of user 7 are the ones expected without the head first.
 */
package com.tormetro.takeoffsingle.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.bean.MsgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatAdapterTest {

	/**
	 * Times are in seconds: the second message comes 60 after the first and the third 3540 after
	 * the second. The first row shows its time, the 60-second follow-up hides it, and the row
	 * after the long gap shows it again.
	 */
	@Test
	public void ownMessagesOnTheRightAndTimeOnlyAfterAPause() {
		List<MsgBean> msgs = new ArrayList<MsgBean>();
		msgs.add(msg("7", "1400000000"));
		msgs.add(msg("9", "1400000060"));
		msgs.add(msg("9", "1400003600"));
		ChatAdapter adapter = new ChatAdapter(RuntimeEnvironment.getApplication(), msgs, "1", 7);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View mine = adapter.getView(0, null, parent);
		View theirs = adapter.getView(1, null, parent);
		View later = adapter.getView(2, null, parent);

		assertEquals(false, headFirst(mine));
		assertEquals(true, headFirst(theirs));
		assertEquals("你好", ((TextView) theirs.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_sendtime).getVisibility());
		assertEquals(View.GONE, theirs.findViewById(R.id.tv_sendtime).getVisibility());
		assertEquals(View.VISIBLE, later.findViewById(R.id.tv_sendtime).getVisibility());
	}

	/**
	 * The text has ":]" before a bracketed token; the shown characters must equal the input, so
	 * that bracket is not taken as part of a token.
	 */
	@Test
	public void aClosingBracketBeforeATokenStaysText() {
		List<MsgBean> msgs = new ArrayList<MsgBean>();
		msgs.add(msg("9", "1400000000"));
		msgs.get(0).setContent("好的:] 明天见[再见]");
		View row = new ChatAdapter(RuntimeEnvironment.getApplication(), msgs, "1", 7).getView(0, null,
				new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("好的:] 明天见[再见]", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
	}

	/** The sender's picture stands before the bubble on the left-hand rows. */
	private static boolean headFirst(View row) {
		View head = row.findViewById(R.id.iv_userhead);
		// Position 0 among the head's siblings means the picture is laid out before the bubble.
		return ((ViewGroup) head.getParent()).indexOfChild(head) == 0;
	}

	/**
	 * Every message has type "0", template "1" and the text 你好; only the sender and the time vary.
	 */
	private static MsgBean msg(String userId, String addTime) {
		MsgBean msg = new MsgBean();
		msg.setUser_id(userId);
		msg.setUser_name("u" + userId);
		msg.setAdd_time(addTime);
		msg.setType("0");
		msg.setContent("你好");
		msg.setTpl_id("1");
		return msg;
	}
}
