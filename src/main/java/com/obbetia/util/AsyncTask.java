/*
 * Runs submitted Runnables one at a time, in submission order, on a single background thread with
 * its own Looper, created on the first call.
 */
package com.obbetia.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AsyncTask {
    
	private static Thread thread = null;
	/**
	 * Volatile so the caller's spin-wait sees the handler once the looper thread assigns it.
	 */
	private static volatile Handler handler = null; 
	public static synchronized void runOnThread(Runnable r) {
		if (thread == null) {
			thread = new Thread("AsyncTask") {
				public void run() {
					Looper.prepare();
					handler = new Handler(Looper.myLooper()) {
						public void handleMessage(Message msg) {
							Runnable r = (Runnable) msg.obj;
							r.run();
						}
					};
					Looper.loop();
				}
			};
			
			thread.start();
		}
		
		try {
			// The handler only exists after the new thread has run Looper.prepare, so callers poll
			// until it is set.
			while (handler == null) {
				Thread.sleep(1);
			}
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
		Message msg = new Message();
		msg.obj = r;
		while(!handler.sendMessage(msg)) {
			try {
				Thread.sleep(1);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
		}
	}
}
