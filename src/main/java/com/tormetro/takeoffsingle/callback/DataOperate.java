/*
 * Generic contract for turning a raw response object into a typed result, given whether the
 * request was cancelled.
 */
package com.tormetro.takeoffsingle.callback;

public interface DataOperate<T> {

	final String TAG="DataOperate";
	public T operate(Object oprate,boolean isCanceled);
}
