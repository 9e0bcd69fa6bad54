// Stand-in for the location SDK's QLBSNotification: the callbacks of QLBSService.
package com.tencent.lbsapi;

import com.tencent.lbsapi.model.QLBSPoiInfoBatch;
import com.tencent.lbsapi.model.QLBSPosition;

public interface QLBSNotification {

	void onResponseSearchNearPoiList(int requestId, QLBSPoiInfoBatch batch);

	void onResponseGetNearPoiList(int requestId, QLBSPoiInfoBatch batch);

	void onResponseGetCurPosition(int requestId, QLBSPosition position);

	void onResponseError(int requestId, int errorCode, String errorInfo);

	/** type 1: location started; 0: no hardware position. */
	void onLocationNotification(int type);
}
