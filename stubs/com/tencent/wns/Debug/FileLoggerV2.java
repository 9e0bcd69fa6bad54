/*
 * Lines arrive through ILogger's static calls once this logger is enabled; flush empties the
 * buffer only after a successful append.
 */
package com.tencent.wns.Debug;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the WNS SDK's file logger: lines are buffered and appended to
 * wnslog/&lt;appId&gt;.log in the app's files on flush.
 */
public class FileLoggerV2 extends ILogger {
	private final File file;
	private final StringBuilder buffer = new StringBuilder();
	private final FileLogSystemV3 fileLogSystem = new FileLogSystemV3();

	public FileLoggerV2(Context context, String appId, int maxFileSize, int maxFilePeriod) {
		file = new File(context.getDir("wnslog", Context.MODE_PRIVATE), appId + ".log");
	}

	@Override
	protected synchronized void write(int level, String tag, String msg, Throwable tr) {
		buffer.append(level).append(' ').append(tag).append(": ").append(msg).append('\n');
	}

	public FileLogSystemV3 getFileLogSystem() {
		return fileLogSystem;
	}

	public synchronized void flush() {
		try {
			FileWriter out = new FileWriter(file, true);
			out.write(buffer.toString());
			out.close();
			buffer.setLength(0);
		} catch (IOException e) {
		}
	}
}
