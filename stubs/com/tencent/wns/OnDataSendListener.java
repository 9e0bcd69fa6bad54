package com.tencent.wns;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

/**
 * Stand-in for the WNS SDK's send listener: the reply to WnsEngine.sendData, on a worker thread.
 */
public interface OnDataSendListener {
	void onDataSendSuccess(QmfDownstream pRsp);

	void onDataSendFailed(int error);
}
