/*
 * Stacks a list of views in a frame and cross-fades from the shown view to the next one in a loop.
 * initPage adds every view and hides all but the first. Each fadeToNextScreen call makes the next
 * view visible and fades it in while the current one fades out. The fade-out listener then hides
 * the old view and advances mCurrentScreen, the index both steps share. The two animations are
 * built once and reused.
 */
package com.tencent.qqcalendar.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.tencent.qqcalendar.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FadeImageGroup extends FrameLayout {
	private int mDefaultScreen = 0;
    private int mCurrentScreen = 0;
    
    public List<View> fadeImageViews  = new ArrayList<View>();
    AlphaAnimation fadeOutAnimation = null;
    AlphaAnimation fadeInAnimation = null;
    int lastFadeToScreen = 0;
    
    public FadeImageGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDefaultScreen = 0;
    }
    
    public FadeImageGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public void initPage(List<View> views){
    	// Resets to the first view even when the list is null or empty, in which case the earlier
    	// list is kept.
    	this.mCurrentScreen = mDefaultScreen;
    	if(views != null && views.size() > 0){
    		fadeImageViews = views;
    		 for (int i = 0; i < fadeImageViews.size(); i++) {
            	this.addView(fadeImageViews.get(i));
            	if (i != 0) {
            		fadeImageViews.get(i).setVisibility(View.GONE);
            	}
    		 }
    	}
    }

    boolean isDefaultScreenShowing() {
        return mCurrentScreen == mDefaultScreen;
    }
    /**
     * Returns the index of the currently displayed screen.
     *
     * @return The index of the currently displayed screen.
     */
    int getCurrentScreen() {
        return mCurrentScreen;
    }
    
    void setCurrentScreen(int currentScreen) {
        // Clamps to a valid child index, so 7 with 3 children becomes 2, then scrolls horizontally
        // by whole widths to that child.
        mCurrentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
        scrollTo(mCurrentScreen * getWidth(), 0);
        invalidate();
    }
    
    @Override
    public boolean isOpaque() {
        return false;
    }
    
    public AlphaAnimation getFadeOutAnimation() {
    	if (fadeOutAnimation == null) {
	    	fadeOutAnimation = new AlphaAnimation(1.0f, 0.3f);
	    	fadeOutAnimation.setDuration(200);
    	}
    	return fadeOutAnimation;
    }
    
    public AlphaAnimation getFadeInAnimation() {
    	if (fadeInAnimation == null) { 
    	fadeInAnimation = new AlphaAnimation(0.3f, 1.0f);
    	// The fade-in runs for 3000 ms, far longer than the 200 ms fade-out, so the old view is
    	// hidden while the new one is still brightening from 0.3 alpha.
    	fadeInAnimation.setDuration(3000);
    	}
    	return fadeInAnimation;
    }
    
    public int getFadeViewCount() {
    	return  fadeImageViews.size();
    }
    
    public int getNextIndex() {
    	int nextIndex = mCurrentScreen + 1;
        if (nextIndex >= getFadeViewCount()) {
        	// Wraps past the end: with 3 views, index 2 gives 3, and 3 % 3 is 0.
        	nextIndex %= getFadeViewCount();
        }
        
        return nextIndex;
    }
    
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
        	// Hides the view that just faded out, then advances the index; the next view is
        	// already visible from fadeToNextScreen.
        	fadeImageViews.get(mCurrentScreen).setVisibility(View.GONE);
        	mCurrentScreen = getNextIndex();
        }

        public void onAnimationRepeat(Animation animation) {
        }
    };
    
    public void fadeToNextScreen() {
    	// With fewer than two views there is nothing to fade to, so the call does nothing.
    	if (getFadeViewCount() >= 2) {
    		int nextIndex = getNextIndex();
    		
    		//淡入动画
    		LogUtil.d("nextIndex:" + nextIndex);
    		fadeImageViews.get(nextIndex).setVisibility(View.VISIBLE);
    		fadeImageViews.get(nextIndex).startAnimation(getFadeInAnimation());
    		
    		//淡出动画
    		AlphaAnimation fadeoutAnimation = getFadeOutAnimation();
    		fadeoutAnimation.setAnimationListener(animationListener);
    		fadeImageViews.get(mCurrentScreen).startAnimation(fadeoutAnimation);
    	}
    }
    
    public int getScreenForView(View v) {
        int result = -1;
        if (v != null) {
            ViewParent vp = v.getParent();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                // Compares each child with v's parent rather than with v, so it finds the child
                // that directly contains v; returns -1 if none does.
                if (vp == getChildAt(i)) {
                    return i;
                }
            }
        }
        return result;
    }
   
    public void startFadeAnimation(){
    	
    }


}
