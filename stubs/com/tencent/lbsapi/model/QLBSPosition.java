// Stand-in for the location SDK's QLBSPosition: a position, of which the app reads the city.
package com.tencent.lbsapi.model;

public class QLBSPosition {

	private final String city;

	public QLBSPosition(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
