/*
 * Keeps one process-wide factory, made by init, that returns a new HttpConnection on each call,
 * optionally with its command name set.
 */
package com.priridor.msf.net;

import android.content.Context;

public class HttpConnectionFactory {
	
	private static HttpConnectionFactory factory = null;
	public static void init(Context c) {
		factory = new HttpConnectionFactory();
	}
	
	/**
	 * Null until init has been called.
	 */
	public static HttpConnectionFactory getFactory() {
		return factory;
	}
	
	public HttpConnection getConection() {
		HttpConnection connection = new HttpConnection();
		return connection;
	}
	
	
	public HttpConnection getConection(String cgiName) {
		HttpConnection connection = new HttpConnection();
		connection.setCgiName(cgiName);
		return connection;
	}
	
	
	
}
