package com.tencent.lib.imageview;

/**
 * Receives fling steps: onMove once per update, then onComplete once when the fling stops.
 */
public interface FlingAnimationListener {
	/**
	 * 移动进行中
	 * @param offsetX
	 * @param offsetY
	 */
	void onMove(float offsetX, float offsetY);
	/**
	 * 移动结束
	 */
	void onComplete();
}
