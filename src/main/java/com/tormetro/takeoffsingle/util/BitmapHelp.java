/*
 * Lazily builds one shared BitmapUtils whose disk cache sits under Constants.path plus the icon
 * folder, and re-enables memory and disk caching on every request.
 */
package com.tormetro.takeoffsingle.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

	private BitmapHelp(){};
	
	private static BitmapUtils bitmapUtils;
	
	
	public static BitmapUtils getBitmapUtils(Context context){
		
		if(bitmapUtils == null){
			bitmapUtils = new BitmapUtils(context, Constants.path + Constants._imgIco);
		}
		
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		
		return bitmapUtils;
	}
	
}
