/*
 * Groups what one request needs in public fields that are set directly: the URL, text and file
 * parameters, response and result ids, and a handler.
 */
package com.tormetro.takeoffsingle.ui.bean;

import com.tormetro.takeoffsingle.callback.DataOperate;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class RequestBody {
	public String url;
	public Map<String, String> requestParams;
	public Map<String, File> requestFileParams;
	public Integer responseID;
	public Integer resultType;
	public ArrayList<File> requestArrFileParams;
	public DataOperate<?> operater;
	
}
