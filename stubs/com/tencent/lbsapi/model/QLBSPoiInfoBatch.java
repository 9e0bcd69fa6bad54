// Stand-in for the location SDK's QLBSPoiInfoBatch: a batch of places near a position; the app reads none.
package com.tencent.lbsapi.model;

public class QLBSPoiInfoBatch {
}
