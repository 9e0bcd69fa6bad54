/*
 * Callback fired once a requested resource has been written to storage.
 */
package com.priridor.resource;

public interface ResourceListener {
	public void onComplete();
}
