/*
 * Ringtone entry holding a name, path, duration, list position and kind, sorted so that Custom
 * entries come first and the rest follow.
 */
package com.tencent.qqcalendar.widgt;

public class RingObject implements Comparable<RingObject> {
	// Song name
	public String sName = null;
	// Song path
	public String sPath = null;
	// Song duration
	public int iDuration = -1; 
	// Song position in the list
	public int iPos = -1;
	
	public Type mType = Type.Custom;
	public enum Type { Music, System, Custom };
	
	public RingObject(Type type, String name, String path, int duration) {
		mType = type;
        sName = name;
        sPath = path;
        iDuration = duration;
    }
	
	public RingObject(Type type, String name, String path, int duration, int position) {
		mType = type;
        sName = name;
        sPath = path;
        iDuration = duration;
        iPos = position;
    }

    public String toString() {
        return sName;
    }
    
	@Override
	public int compareTo(RingObject another) {
		// Null names sort last: a null name ranks after any non-null one and ties with another
		// null name.
		if (sName == null) {
			return (another != null && another.sName == null) ? 0 : 1;
		}
		if (another == null || another.sName == null) {
			return -1;
		}

		// Custom entries come before Music and System ones and are ordered by name length, not
		// text, so "ab" against "abc" gives 2 - 3 = -1; non-Custom entries compare in String
		// order.
		if (mType == Type.Custom) {
			if (another.mType == Type.Custom)
				return sName.length() - another.sName.length();
			return -1;
		}
		else {
			if (another.mType == Type.Custom) {
				return 1;
			}
			return (sName.compareTo(another.sName));
		}
	}
	
}
