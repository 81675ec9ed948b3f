/*
 * Receives commands through the SkyService hooks and passes every one that reaches onHandler to a
 * registered callback. The other hooks do nothing and return null. A client that binds gets a
 * MyBinder, calls getService and then setCallBack. Commands that arrive before a callback is set
 * are dropped.
 */
package com.obbetia.tv_browser;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.obbetia.framework.skysdk.ipc.SkyService;

public class HandlerCMDService extends SkyService {

	/**
	 * Null until setCallBack runs, and it can be set back to null.
	 */
	private CallBack mCallBack = null;
	public void setCallBack(CallBack cb){
		mCallBack = cb;
	}
	@Override
	public byte[] onHandler(String fromtarget, String CMD, byte[] params) {
		// The callback runs on the caller's thread, and the method returns null whether or not a
		// callback exists.
		if(mCallBack!=null) mCallBack.HandlerCMD(fromtarget, CMD, params);
		return null;
	}

	@Override
	public void onResult(String fromtarget, String CMD, byte[] params) {
		
	}

	@Override
	public byte[] requestPause(String fromtarget, String CMD, byte[] params) {
		return null;
	}

	@Override
	public byte[] requestResume(String fromtarget, String CMD, byte[] params) {
		return null;
	}

	@Override
	public byte[] requestRelease(String fromtarget, String CMD, byte[] params) {
		return null;
	}

	@Override
	public byte[] requestStartToVisible(String fromtarget, String CMD, byte[] params) {
		return null;
	}

	@Override
	public byte[] requestStartToForground(String fromtarget, String CMD, byte[] params) {
		return null;
	}

	@Override
	public void onCmdConnectorInit() {
		
	}
	

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new binder, but every binder returns this same service instance.
        return new MyBinder();
    }

    public class MyBinder extends Binder {
        public HandlerCMDService getService() {
            return HandlerCMDService.this;
        }
    }
    
    public interface CallBack{
    	void HandlerCMD(String fromtarget, String CMD, byte[] params);
    }
}
