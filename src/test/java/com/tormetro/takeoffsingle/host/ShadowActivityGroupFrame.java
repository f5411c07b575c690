package com.tormetro.takeoffsingle.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host setting: lets the framework's own ActivityGroup run its LocalActivityManager. */
@Implements(ActivityGroup.class)
public class ShadowActivityGroupFrame extends ShadowActivity {
}
