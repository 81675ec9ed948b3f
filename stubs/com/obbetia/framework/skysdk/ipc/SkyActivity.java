/*
 * Stand-in for the TV SDK's IPC activity base. The IPC connector is ready as soon as the
 * activity is created, so onCmdConnectorInit runs at the end of onCreate's super call.
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Activity;
import android.os.Bundle;

public abstract class SkyActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCmdConnectorInit();
	}

	public abstract void onCmdConnectorInit();

	public abstract byte[] onHandler(String fromtarget, String cmd, byte[] body);

	public abstract void onResult(String fromtarget, String cmd, byte[] body);

	public abstract String getCmdClassName();

	public abstract byte[] requestPause(String fromtarget, String cmd, byte[] body);

	public abstract byte[] requestResume(String fromtarget, String cmd, byte[] body);

	public abstract byte[] requestRelease(String fromtarget, String cmd, byte[] body);

	public abstract byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body);

	public abstract byte[] requestStartToForground(String fromtarget, String cmd, byte[] body);
}
