/*
 * Runs every task on one shared cached pool, which reuses idle threads and adds threads as needed.
 */
package com.ixviza.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void exct(Runnable runnable) {
		POOL.execute(runnable);
	}
}
