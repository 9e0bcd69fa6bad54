package com.priridor.msf.net;

/**
 * One request parameter. The value may be null; HttpConnection then leaves the pair out.
 */
public class MSFNameValuePair {

	private String name;
	private String value;

	public MSFNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
