/*
 * Collects name/value pairs in insertion order; getParams returns the stored list itself, so later
 * add or clear calls change it.
 */
package com.priridor.msf.net;

import java.util.LinkedList;
import java.util.List;

public class MSFParams {

	private List<MSFNameValuePair> paramList = new LinkedList<MSFNameValuePair>();
	
	public void add(String key, String value){
		paramList.add(new MSFNameValuePair(key, value));
	}
	
	public List<MSFNameValuePair> getParams(){
		return paramList;
	}
	
	public void clear(){
		paramList.clear();
	}
}
