/*
 * Stand-in for the TV SDK's IPC service base. The IPC connector is ready as soon as the service
 * is created; commands reach onHandler(fromTarget, cmd, body).
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Service;

public abstract class SkyService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		onCmdConnectorInit();
	}

	public abstract void onCmdConnectorInit();

	public abstract byte[] onHandler(String fromtarget, String cmd, byte[] body);

	public abstract void onResult(String fromtarget, String cmd, byte[] body);

	public abstract byte[] requestPause(String fromtarget, String cmd, byte[] body);

	public abstract byte[] requestResume(String fromtarget, String cmd, byte[] body);

	public abstract byte[] requestRelease(String fromtarget, String cmd, byte[] body);

	public abstract byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body);

	public abstract byte[] requestStartToForground(String fromtarget, String cmd, byte[] body);
}
