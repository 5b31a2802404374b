/* Stand-in for the OMS host's log: one printed line per call. */
package com.brirador.utils;

public class Log {
	public static void notice(String cls, String method, String msg) {
		print("NOTICE", cls, method, msg, null);
	}

	public static void notice(String cls, String method, String msg, Throwable t) {
		print("NOTICE", cls, method, msg, t);
	}

	public static void error(String cls, String method, String msg) {
		print("ERROR", cls, method, msg, null);
	}

	public static void error(String cls, String method, String msg, Throwable t) {
		print("ERROR", cls, method, msg, t);
	}

	public static void error(String cls, String method, Throwable t) {
		print("ERROR", cls, method, "", t);
	}

	public static void emergency(String cls, String method, String msg) {
		print("EMERGENCY", cls, method, msg, null);
	}

	private static void print(String level, String cls, String method, String msg, Throwable t) {
		System.out.println(level + " " + cls + "." + method + ": " + msg + (t == null ? "" : " " + t));
	}
}
