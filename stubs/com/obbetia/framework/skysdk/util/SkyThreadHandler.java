/*
 * Stand-in for the TV SDK's unit of work for SkyThreadPool: run() is the work.
 */
package com.obbetia.framework.skysdk.util;

public abstract class SkyThreadHandler implements Runnable {

	public abstract void run();
}
