/*
 * Decays a fling's velocity step by step and reports each step's movement to a
 * FlingAnimationListener. Each update turns elapsed milliseconds into an offset from the current
 * velocity, then multiplies both velocities by factor.
 */
package com.tencent.lib.imageview;

public class FlingAnimation implements Animation {
    private float velocityX;
    private float velocityY;
    private float factor = .85f;
    private FlingAnimationListener listener;
    // 停止阀值
    private float threshold = 10f;
    @Override
    public boolean update(GestureImageView imgView, long time) {
        float sec = time / 1000f;
        float offsetX = velocityX * sec;
        float offsetY = velocityY * sec;
        velocityX = velocityX * factor;
        velocityY = velocityY * factor;
        // Continues only while both axes exceed threshold: vx=1000, vy=50 ends on the tenth update
        // with vy near 9.8, and vy=0 ends on the first.
        boolean flag = Math.abs(velocityX) > threshold
                && Math.abs(velocityY) > threshold;
        if(listener != null){
        	listener.onMove(offsetX, offsetY);
        	if(!flag){
        		listener.onComplete();
        	}
        }
        return flag;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    /**
     * @param factor the factor to set
     */
    public void setFactor(float factor) {
        this.factor = factor;
    }

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
    
}
