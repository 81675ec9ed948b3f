/*
 * Stand-in for the content service's log constants: the module actions logged.
 */
package com.obbetia.webSDK.log;

public class LogConstants {

	public enum VideoModuleAction {
		Stop
	}
}
