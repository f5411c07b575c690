// Stand-in for xUtils' BitmapDisplayConfig: passed to BitmapLoadCallBack, no settings used.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
