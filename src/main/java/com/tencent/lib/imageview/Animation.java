/*
 * One animation step on a GestureImageView; FlingAnimation returns true to keep going.
 */
package com.tencent.lib.imageview;

public interface Animation{
	boolean update(GestureImageView imgView,long time);
}
