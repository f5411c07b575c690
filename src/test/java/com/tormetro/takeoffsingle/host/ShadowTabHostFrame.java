package com.tormetro.takeoffsingle.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting: replaces Robolectric's recording TabHost shadow, so the framework's own TabHost
 * creates and switches the tab activities as on a phone.
 */
@Implements(TabHost.class)
public class ShadowTabHostFrame extends ShadowViewGroup {
}
