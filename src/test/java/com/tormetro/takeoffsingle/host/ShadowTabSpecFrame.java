package com.tormetro.takeoffsingle.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host setting: lets the framework's own TabHost.TabSpec run. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpecFrame {
}
