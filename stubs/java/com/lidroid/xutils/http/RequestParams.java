// Stand-in for xUtils' RequestParams: POST body parameters (texts and files).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<Object[]> params = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		params.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		params.add(new Object[] { name, file });
	}

	/** The parameters in order, each {name, String or File}; read by HttpUtils. */
	public List<Object[]> getParams() {
		return params;
	}
}
