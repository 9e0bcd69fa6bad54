/*
 * Callbacks for each zoom step's midpoint deltas and scale, then completion.
 */
package com.tencent.lib.imageview;

public interface ZoomAnimationListener {
	void onZoom(float midDeltaX, float midDeltaY, float scale);
	void onComplete();
}
