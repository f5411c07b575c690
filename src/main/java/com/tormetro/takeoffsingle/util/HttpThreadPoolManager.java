/*
 * Lazily creates one process-wide instance with double-checked locking on a volatile field, and
 * runs every submitted task on a single background thread, so tasks execute one at a time in
 * submission order.
 */
package com.tormetro.takeoffsingle.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpThreadPoolManager {

	// 私有化构造函数：采用单例模式
	private HttpThreadPoolManager() {
	}

	private static volatile HttpThreadPoolManager instance = null;

	private ExecutorService executorService = Executors.newSingleThreadExecutor();

	public static HttpThreadPoolManager getInstance() {
		if (instance == null) {
			synchronized (HttpThreadPoolManager.class) {
				if (instance == null) {
					instance = new HttpThreadPoolManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 异步执行请求任务
	 * 
	 * @param task
	 *            :需要在线程中执行的任务
	 */
	public void asyncExecuteTask(Runnable task) {
		executorService.execute(task);
	}

}
