/*
 * Inflates zlib-format deflate data, the format InflaterInputStream reads by default. It returns
 * the input unchanged when that input is null, empty or starts with '{'.
 */
package com.tencent.qqcalendar.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.InflaterInputStream;

public class GzipUtil
{

	public static byte[] unzip(byte[] zip)
	{
		LogUtil.d("zip:" + ByteConvert.byte2HexStr(zip));
		if(zip == null || zip.length == 0 || zip[0] == '{')
				return zip;
		
		byte[] buffer = new byte[4096];
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		InflaterInputStream gzInput = null;
		try
		{
			gzInput = new InflaterInputStream(new ByteArrayInputStream(zip));
			while (true)
			{
				int readCount = gzInput.read(buffer, 0, buffer.length);
				// read returns -1 at the end of the stream. On any exception, zip still holds the
				// input, so the caller gets the original bytes back.
				if (readCount <= 0)
				{
					zip = bOut.toByteArray();
					break;
				}
				bOut.write(buffer, 0, readCount);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (gzInput != null)
			{
				try
				{
					gzInput.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return zip;
	}
}
