/*
 * Reads bit flags from an integer type: each public method tests one bit, and the Is…able methods
 * invert it, so a set bit forbids that action.
 */
package com.tencent.qqcalendar.util;

public class FlagUtil {
	
	private static Boolean MaskUtil(int type, int mask)
	{
		
		Boolean ok = false;
		try
		{
			// True when any bit of mask is set in type. For type 0x22, IsEditable and IsDeletable
			// both return false, while NeedJumpUrl returns false.
			if((type & mask) != 0)
			{
				ok = true;
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return ok;
	}

//	0x01 客户端执行或跳转url
	public static Boolean NeedJumpUrl(int type)
	{
		return MaskUtil(type, 0x01);
	}

// 0x02 非编辑模式
	public static Boolean IsEditable(int type)
	{
		return !MaskUtil(type, 0x02);
	}

// 0x04 不显示
	public static Boolean IsHide(int type)
	{
		return MaskUtil(type, 0x04);
	}

// 0x08 不提醒
	public static Boolean IsNoRemind(int type)
	{
		return MaskUtil(type, 0x08);
	}

//	0x20 不可删除
	public static Boolean IsDeletable(int type)
	{
		return !MaskUtil(type, 0x20);
	}

// 0x40 不可存储
	public static Boolean IsSavable(int type)
	{
		return !MaskUtil(type, 0x40);
	}

	public static Boolean IsAuthorized(int type)
	{
		return MaskUtil(type, 0x01);
	}

	public static Boolean IsFullScreen(int type)
	{
		return MaskUtil(type, 0x02);
	}
}
