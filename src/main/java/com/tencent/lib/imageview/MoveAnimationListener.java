/*
 * Callback receiving the x and y deltas of one move step.
 */
package com.tencent.lib.imageview;

public interface MoveAnimationListener {
	void onMove(float dx, float dy);
}
