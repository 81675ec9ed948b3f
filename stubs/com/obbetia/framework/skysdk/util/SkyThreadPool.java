/*
 * Stand-in for the TV SDK's thread pool: handlers run, in the order added, on a fixed number of
 * daemon threads.
 */
package com.obbetia.framework.skysdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SkyThreadPool {

	private final ExecutorService executor;

	public SkyThreadPool(int threads) {
		executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "SkyThreadPool");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public void addHandler(SkyThreadHandler handler) {
		executor.execute(handler);
	}
}
