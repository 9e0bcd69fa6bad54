/*
 * Receives each finished download's response, or notice that its request failed.
 */
package com.priridor.resource;

import android.net.Uri;

import org.apache.http.HttpResponse;

public interface ResourceStorer {
	 public void store(Uri uri, HttpResponse response);
	 public void requestFail(Uri uri);
}
