package com.tormetro.takeoffsingle.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host setting: lets the framework's own TabActivity set up its TabHost. */
@Implements(TabActivity.class)
public class ShadowTabActivityFrame extends ShadowActivityGroupFrame {
}
