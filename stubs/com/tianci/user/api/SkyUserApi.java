/*
 * Stand-in for the TV's user (sign-in) service: nobody is signed in, so there is no session.
 */
package com.tianci.user.api;

import android.content.Context;

public class SkyUserApi {

	public SkyUserApi(Context context) {
	}

	public String getSession() {
		return null;
	}
}
