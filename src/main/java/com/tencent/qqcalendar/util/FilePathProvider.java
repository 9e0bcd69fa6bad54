/*
 * Chooses directories for the wallpaper image and for update files, picking internal data storage
 * or mounted external storage by free space. Free-space checks go through checkDiskSpace, which
 * compares available kilobytes against a limit; the context only supplies the package name for the
 * data directory.
 */
package com.tencent.qqcalendar.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class FilePathProvider {

	private Context context;
	
	public FilePathProvider(final Context context) {
		this.context = context;
	}
	
	/**
	 * Uses the app data directory when the data directory reports over 500 KB free. Otherwise it
	 * uses QQCalendar on mounted external storage, and throws if neither is available.
	 */
	public String getWallpaperPath() {
		String dirPath;
		if (checkDiskSpace(Environment.getDataDirectory(), 500)) {
			dirPath = getDataDirPath();
		} else if (isSDCardAvailable()){
			dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QQCalendar";
		} else {
			throw new RuntimeException("Not enough diskspace for wallpaper.");
		}
		makeSureDirExists(dirPath);
		return dirPath + File.separator + "qqcalendar_wallpaper.jpg";
	}
	
	private String getDataDirPath() {
		// Builds the app's data directory as the data root, then data, then the package name.
		return Environment.getDataDirectory() + File.separator + "data" + File.separator + context.getPackageName();
	}
	
	/**
	 * Falls back to the external storage root when internal space is 10000 KB or less or chmod 755
	 * on the update directory fails; that external path is neither created nor checked for
	 * mounting.
	 */
	public String getUpdateFileDirPath() {
		String dirPath;
		if (isInternalStorageAvailable()) {
			dirPath = getDataDirPath() + File.separator + "files" + File.separator + "update";
			makeSureDirExists(dirPath);
			if (!makeFileExcutable(dirPath)) {
				dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		} else {
			dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return dirPath;
	}
	
	/**
	 * Runs chmod 755 as a process and waits; any exception or non-zero exit gives false.
	 */
	public boolean makeFileExcutable(final String path) {
		boolean success = false;
		try {
			Process p = Runtime.getRuntime().exec(new String[] { "chmod", "755", path });
			int status = p.waitFor();
			if (status == 0) {
				success = true;
			}
		
		} catch (Exception e) {
			
		}
		return success;
	}
	
	/**
	 * dirPath must name an existing directory, since listFiles otherwise returns null and the loop
	 * would throw; non-empty subdirectories are not removed.
	 */
	public void clearFilesInDir(final String dirPath) {
		final File dir = new File(dirPath);
		final File[] files = dir.listFiles();
		for (final File f : files) {
			f.delete();
		}
	}
	
	public static boolean checkExists(final String path) {
		final File f = new File(path);
		return f.exists();
	}
	
	public static boolean isInternalStorageAvailable() {
		final File root = Environment.getDataDirectory();
        return checkDiskSpace(root);
	}
	
	private static boolean checkDiskSpace(final File dir) {
		return checkDiskSpace(dir, 10000);
	}
	
	/**
	 * size is in KB and must be strictly exceeded: 2500 free blocks of 4096 bytes give 10000 KB,
	 * which fails the default 10000 limit.
	 */
	private static boolean checkDiskSpace(final File dir, long size) {
		final StatFs fs = new StatFs(dir.getPath());
        final long blockSize = fs.getBlockSize();//block的size 
        final long availableBlocks = fs.getAvailableBlocks();//可用的block的数目
        if (availableBlocks * blockSize / 1024 > size) {//KB
        	return true;
        }
        return false;
	}
	
	public static boolean isExternalStorageAvailable() {
		if (!isSDCardAvailable()) {
			return false;
		}
		return checkDiskSpace(Environment.getExternalStorageDirectory());
	}
	
	private static void makeSureDirExists(final String dirPath) {
		final File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
	
	public static boolean isSDCardAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static boolean makeSureDiskStorageAvailable() {
		return isInternalStorageAvailable() || isExternalStorageAvailable();
	}
	
}
