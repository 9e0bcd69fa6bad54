/*
 * Holds at most one ViewResourcePair per view so all bound backgrounds can be released together
 * and restored later. add and replace both drop any earlier pair for the same view before
 * appending.
 */
package com.tencent.qqcalendar.manager.view;

import android.content.Context;

import com.tencent.qqcalendar.util.ArrayUtils;

import java.util.ArrayList;

/**
 * Set of view resource
 * 
 */
public class ViewResourcePairs {
	private ArrayList<ViewResourcePair> mReleaseablePair = new ArrayList<ViewResourcePair>();

	public void add(final ViewResourcePair candidate){
		replace(candidate); //replace instance
	}
	
	public void replace(final ViewResourcePair candidate) {
		ViewResourcePair vp = ArrayUtils.findFirst(mReleaseablePair,
				new ArrayUtils.EqualeOP<ViewResourcePair>() {
					@Override
					public boolean test(ViewResourcePair src) {
						// Matching uses View.equals on the bound views, so a second pair for the
						// same view replaces the first. candidate.mView must be non-null.
						return candidate.mView.equals(src.mView);
					}
				});
		if(vp != null) {
			mReleaseablePair.remove(vp);
		}
		quickAdd(candidate);
	}
	
	/**
	 * Remove all the backgrounds
	 */
	public void removeAllBackground(){
		for (ViewResourcePair vp : mReleaseablePair) {
			vp.removeBackground();
		}
	}
	
	/**
	 * Add all to view again
	 */
	public void addAllBackgroundToView(Context context) {
		for (ViewResourcePair vp : mReleaseablePair) {
			vp.addBackgroundToView(context);
		}
	}
	
	private void quickAdd(ViewResourcePair vrp){
		if (-1 == ArrayUtils.find(mReleaseablePair, vrp)) {
			mReleaseablePair.add(vrp);
		}
	}
}
