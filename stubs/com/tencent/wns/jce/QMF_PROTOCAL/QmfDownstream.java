package com.tencent.wns.jce.QMF_PROTOCAL;

/**
 * Stand-in for the WNS SDK's downstream packet: the business bytes of one reply.
 */
public class QmfDownstream {
	private final byte[] busiBuff;

	public QmfDownstream(byte[] busiBuff) {
		this.busiBuff = busiBuff;
	}

	public byte[] getBusiBuff() {
		return busiBuff;
	}
}
