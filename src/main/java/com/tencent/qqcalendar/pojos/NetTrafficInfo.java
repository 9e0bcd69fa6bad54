/*
 * Carries one traffic snapshot as mutable fields: the up and down byte counters as long values
 * plus the network type text, with a toString for logging.
 */
package com.tencent.qqcalendar.pojos;

/**
 * A snapshot of the app's traffic counters and the network type it was taken on.
 */
public class NetTrafficInfo {
	private int id;
	private long upStream;
	private long downStream;
	private String networkType;

	public void setId(int id) {
		this.id = id;
	}

	public long getUpStream() {
		return upStream;
	}

	public void setUpStream(long upStream) {
		this.upStream = upStream;
	}

	public long getDownStream() {
		return downStream;
	}

	public void setDownStream(long downStream) {
		this.downStream = downStream;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	@Override
	public String toString() {
		// Joins all four fields in order, e.g. id 3, up 100, down 200, type wifi gives
		// "NetTrafficInfo [id=3, upStream=100, downStream=200, networkType=wifi]"; a null type
		// prints as null.
		return "NetTrafficInfo [id=" + id + ", upStream=" + upStream + ", downStream="
				+ downStream + ", networkType=" + networkType + "]";
	}
}
