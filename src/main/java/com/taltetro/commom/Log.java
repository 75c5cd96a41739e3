/*
 * Logging entry points whose bodies are empty, so every call does nothing.
 */
package com.taltetro.commom;

public class Log {
	
	public static void http(String msg) {
	}
	
	public static void i(String msg) {
	}
	
	public static void system(String msg) {
	}
	
	public static void database(String msg) {
	}

	public static void debug(String msg) {
	}

}
