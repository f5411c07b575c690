package com.tormetro.takeoffsingle.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void starSignsChangeOnTheirFirstDay() {
		// Each pair tests a boundary: the day before keeps the old sign, and the asserted date is
		// the new sign's first day.
		assertEquals("摩羯座", Utils.getAstro("1998-01-19"));
		assertEquals("水瓶座", Utils.getAstro("1998-01-20"));
		assertEquals("双鱼座", Utils.getAstro("1998-03-20"));
		assertEquals("白羊座", Utils.getAstro("1998-03-21"));
		assertEquals("射手座", Utils.getAstro("1998-12-21"));
		assertEquals("摩羯座", Utils.getAstro("1998-12-22"));
	}

	@Test
	public void datesRoundTripAndAgeAsRelativeText() {
		// Both conversions use the default time zone, so the round trip holds whatever zone the
		// machine has.
		String unix = String.valueOf(Utils.getDataUnix("yyyy-MM-dd HH:mm", "2014-05-20 13:14"));
		assertEquals("2014-05-20 13:14", Utils.getData("yyyy-MM-dd HH:mm", unix));
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", Utils.getStandardDate(String.valueOf(now - 30)));
		assertEquals("5分钟前", Utils.getStandardDate(String.valueOf(now - 5 * 60)));
		assertEquals("3小时前", Utils.getStandardDate(String.valueOf(now - 3 * 3600)));
		assertEquals("2天前", Utils.getStandardDate(String.valueOf(now - 2 * 86400)));
		// A time years back shows as a plain date instead of relative text.
		assertEquals("2014-05-20", Utils.getStandardDate(unix));
	}

	@Test
	public void contentSplitsIntoTextAndKnownFaces() {
		// The face table must be loaded first; otherwise no face is known when the content is
		// split.
		FaceConversionUtil.getInstace().getFileText(RuntimeEnvironment.getApplication());
		List<String[]> parts = Utils.getContentData("你好[emoji_1]吗[不是表情]");
		assertEquals(3, parts.size());
		assertArrayEquals(new String[] { "no", "你好" }, parts.get(0));
		assertArrayEquals(new String[] { "yes", "[emoji_1]" }, parts.get(1));
		// A bracketed text not in the face table stays plain text and joins the text before it.
		assertArrayEquals(new String[] { "no", "吗[不是表情]" }, parts.get(2));
	}
}
