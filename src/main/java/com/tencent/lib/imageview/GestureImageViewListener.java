/*
 * Callbacks for a gesture image view's scale, position and touch changes.
 */
package com.tencent.lib.imageview;

public interface GestureImageViewListener {
	void onScale(float scale);
	void onPosition(float x, float y);
	void onTouch(float x, float y);
}
