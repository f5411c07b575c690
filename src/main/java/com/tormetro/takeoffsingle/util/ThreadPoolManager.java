/*
 * A single lazily created instance holds one cached thread pool, so callers run background
 * Runnables through getInstance().asyncExecuteTask.
 */
package com.tormetro.takeoffsingle.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager{
	private ExecutorService executorService;
	private static volatile ThreadPoolManager instance;

	private ThreadPoolManager() {
		executorService = Executors.newCachedThreadPool();
	}
	public static ThreadPoolManager getInstance() {
		// Double-checked locking on a volatile field creates exactly one instance even under
		// concurrent first calls.
		if (instance == null) {
			synchronized (ThreadPoolManager.class) {
				if (instance == null) {
					instance = new ThreadPoolManager();
				}
			}
		}
		return instance;
	}
	public void asyncExecuteTask(Runnable r){
		executorService.execute(r);
	}
}
