// Stand-in for the power SDK's BatterySipper: one consumer's share of the battery use.
package com.tencent.powersdk;

public class BatterySipper {
	public String name;
	public double percent;
}
