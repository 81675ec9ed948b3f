/*
 * Stand-in for the content service's log builder. Each call gives one log line, built from its
 * arguments as name|key=value|...; the app submits the lines itself.
 */
package com.obbetia.webSDK.log;

public class LogAPIForSubmitter {

	private static final LogAPIForSubmitter instance = new LogAPIForSubmitter();

	public static LogAPIForSubmitter getInstance() {
		return instance;
	}

	private static String line(String name, String... keysAndValues) {
		StringBuilder sb = new StringBuilder(name);
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			sb.append('|').append(keysAndValues[i]).append('=').append(keysAndValues[i + 1]);
		}
		return sb.toString();
	}

	public String BrowserSearchLog(String url) {
		return line("BrowserSearch", "url", url);
	}

	public String BrowserNavigationActionLog(String module, String name, String url, String hotKey) {
		return line("BrowserNavigationAction", "module", module, "name", name, "url", url,
				"hotKey", hotKey);
	}

	public String BrowserPVLog(int count) {
		return line("BrowserPV", "count", String.valueOf(count));
	}

	public String BrowserBookMarkLog(String url, String action) {
		return line("BrowserBookMark", "url", url, "action", action);
	}

	public String ModuleActionLog(String module, LogConstants.VideoModuleAction action) {
		return line("ModuleAction", "module", module, "action", String.valueOf(action));
	}
}
