/*
 * Compile-time settings for the logging system: switches for tracing, file and logcat output, the
 * buffer size and time limits, log file size and count, the minimum free storage, the storage
 * paths, how long files are kept and the upload address.
 */
package com.tencent.android.tpush.logging.info;

import com.tencent.android.tpush.service.configuration.ConfigurationManager;

import java.io.File;

public final class Const {

	/**
	 * Sizes work out to 4096 bytes, 262144 bytes and 8388608 bytes. The keep period is 604800000
	 * ms, which fits in int arithmetic. FileRoot becomes tencent/TPush/Logs with the platform
	 * separator. UPLOADURL reads the domain once, when this interface is initialised.
	 */
	public interface Debug {

		// 是否启动日志追踪系统
		static final boolean Enabled = true;

		// 启动保存本地日志功能
		static final boolean FileTracerEnabled = true;

		// 是否启动logcat日志打印功能
		static final boolean LogcatTracerEnabled = false;

		// 数据阀值限定
		static final int DataThreshold = 1024 * 4;

		// 时间间隔，单位毫秒
		static final int TimeThreshold = 1000 * 20;

		// 文件大小
		static final int FileBlockSize = 1024 * 256;

		// 文件个数
		static final int DefFileBlockCount = 24;

		// 所需的最小存储空间，单位字节
		static final long MinSpaceRequired = 1024 * 1024 * 8;

		// 基本文件路径
		static final String TokenFileRoot = "tencent" + File.separator + "TPush"
				+ File.separator;

		// 文件目录（用于存放log文件）
		static final String FileRoot = TokenFileRoot + "Logs";

		// 日志文件扩展名
		static final String ClientFileExt = ".app.log";

		// 保存时长，单位毫秒
		static final long DefFileKeepPeriod = 1000 * 60 * 60 * 24 * 7;

		// 本地管理器名称
		static final String ClientFileTracerName = "TPush.Client.File.Tracer";

		// 本地日志上传地址
		static final String UPLOADURL = "http://"
				+ ConfigurationManager.logUploadDomain + "/uploadTpnsLog.php";

	}
}
