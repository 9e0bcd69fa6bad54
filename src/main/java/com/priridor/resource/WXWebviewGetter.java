/*
 * Downloads a set of web page files described by a remote JSON list and copies them into a private
 * release directory, in two stages driven by runSync. A background thread checks the
 * webpage_has_downloaded preference. When that flag is unset, the thread fetches a version file;
 * if the number rises, it fetches the list, requests each file under the list's url prefix and,
 * once all are cached, sets the flag and copies. When the flag is set, it retries only the copy.
 * The copy rebuilds each file's relative path under the release directory and refuses paths that
 * leave it.
 */
package com.priridor.resource;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.StreamUtil;
import com.priridor.cache.SharedPreferencesCache;
import com.priridor.sync.SyncAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class WXWebviewGetter implements SyncAction {
    private FileSystem appFileSystem = null;
    private FileSystem releaseFileSystem = null;
    /**
     * Source of the downloaded files: requestResource fetches into its cache, fileExists and
     * getInputStream read the cached copy, and deleteFile drops it.
     */
    private RemoteResource appRemoteResource = null;
    private File appDir;
    public static final String SYNC_NAME = "WebViewStaticGetter";
    /**
     * Url prefix taken from the most recently parsed file list; both getNewFileList and
     * copy2Release overwrite it.
     */
    private String prefix = null;
    /**
     * Count of file requests still outstanding for the current list; each file callback decrements
     * it, and the one that reaches zero runs the completion check.
     */
    private AtomicInteger downNum;
    /**
     * Target directory of copy2Release, exposed through getReleaseDirPath; every copied file must
     * resolve inside it.
     */
    private File releaseDir;

    /**
     * Picks the stage on a background thread: a set download flag means the files are cached but
     * not yet copied, so only the copy is retried.
     */
    class RsyncThread extends Thread {
        public void run() {
            LogUtil.e("start run");
            String syncFlag = AppContext.getApp().getPreferencesCache().get("webpage_has_downloaded");
            if ((syncFlag != null) && (syncFlag.equals("true"))) {
                LogUtil.e("copy 2 release");
                copy2Release();
            } else {
                LogUtil.e("get version");
                getVesion();
            }
        }
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile WXWebviewGetter instance = null;

    public static WXWebviewGetter getInstance() {
        if (instance == null) {
            synchronized (WXWebviewGetter.class) {
                if (instance == null) {
                    instance = new WXWebviewGetter();
                }
            }
        }
        return instance;
    }

    private WXWebviewGetter() {
        // copy2Release expects each downloaded file here, named by the Uri-encoded form of its
        // full URL.
        appDir = AppContext.getApp().getDir("remote", Context.MODE_PRIVATE);
        releaseDir = AppContext.getApp().getDir("wxrelease", Context.MODE_PRIVATE);
        releaseFileSystem = new StorageFileSystem(releaseDir);
        appRemoteResource = AppContext.getApp().getRemoteResource();
    }

    /**
     * Reports true only while webpage_available holds "true", which copy2Release writes at the end
     * of a copy pass after holding it at "false" during the copy.
     */
    public boolean isAvailable() {
        String flag = AppContext.getApp().getPreferencesCache().get("webpage_available");;
        if (flag != null && flag.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    private void getVesion() {
        // Used as the old version when no version file is cached, so on a first run the fetched
        // number must exceed 43 to start a download.
        String tempOldVersion = "43";
        final String oldVersion;
        final Uri versionUri = Uri.parse(AppContext.getApp().getString(
                        R.string.wxwebview_version_url));
        if (appRemoteResource.fileExists(versionUri)) {
            tempOldVersion = StreamUtil.getString(appRemoteResource
                            .getInputStream(versionUri));
        }
        oldVersion = tempOldVersion;

        // The old version is read before this request because the callback reads the same uri
        // again, expecting the freshly fetched content.
        appRemoteResource.requestResource(versionUri, new ResourceListener() {

            @Override
            public void onComplete() {
                String newVersion = StreamUtil.getString(appRemoteResource
                                .getInputStream(versionUri));
                // A value that fails to parse stays -1. Files are downloaded only when newV is
                // strictly greater, so cached 5 and fetched 6 downloads, but 6 and 6 does nothing.
                // If the new value doesn't parse, both are -1 and nothing is downloaded. The new
                // version is dropped from the cache until every file is down, so an update that
                // stops half way is fetched again by the next run.
                int oldV = -1;
                int newV = -1;
                try {
                    oldV = Integer.parseInt(oldVersion);
                } catch (Exception e) {
                }
                try {
                    newV = Integer.parseInt(newVersion);
                } catch(Exception e) {
                    oldV = -1;
                }
                LogUtil.d("oldV:"+oldV+";newV:"+newV);
                if (newV > oldV) {
                    appRemoteResource.deleteFile(versionUri);
                    getNewFileList();
                }
            }
        });
    }

    private void getNewFileList() {
        final Uri filelistUri = Uri.parse(
            AppContext.getApp().getString(
                R.string.wxwebview_file_url));
        appRemoteResource.requestResource(filelistUri,
            new ResourceListener() {
                @Override
                public void onComplete() {
                    try {
                        String content = StreamUtil
                                        .getString(appRemoteResource
                                                        .getInputStream(filelistUri));
                        LogUtil.d(content);
                        JSONObject json = new JSONObject(content);
                        // A list without both keys is only logged and the download flag stays
                        // unset, so the next runSync starts again from the version check.
                        if (json.has("url") && json.has("files")) {
                            prefix = json.getString("url");
                            final String url = prefix;
                            final JSONArray files = json
                                            .getJSONArray("files");
                            int length = files.length();
                            // An empty files array starts no requests, so no callback ever runs
                            // the completion check and the download flag stays unset.
                            downNum = new AtomicInteger(length);
                            for (int i = 0; i < length; i++) {
                                appRemoteResource.requestResource(
                                        url
                                        + files.get(i).toString(),
                                        new ResourceListener() {
                                            @Override
                                            public void onComplete() {
                                                // Only the callback that takes the count to zero or
                                                // below checks the files, and it asks fileExists for
                                                // every entry rather than relying on the count
                                                // alone.
                                                if (downNum.addAndGet(-1) <= 0 ) {
                                                    boolean isdownall = true;
                                                    try {
                                                        for (int i = 0; i < files.length(); i++) {
                                                            Uri uri = Uri.parse(url + files.get(i).toString());
                                                            if (!appRemoteResource.fileExists(uri)) {
                                                                isdownall = false;
                                                            }
                                                        }
                                                        LogUtil.e("downall:" + isdownall);
                                                        // If any file is missing nothing is recorded; the
                                                        // version file was deleted earlier, so the next run
                                                        // compares against the default old version and
                                                        // downloads again.
                                                        if (isdownall) {
                                                            AppContext.getApp().getPreferencesCache().put("webpage_has_downloaded","true");
                                                            // Fetches the version file again with no listener,
                                                            // restoring the cached version that getVesion
                                                            // compares against on later runs.
                                                            appRemoteResource.requestResource(Uri.parse(AppContext.getApp().getString(
                                                                    R.string.wxwebview_version_url)), null);
                                                            // The flag is written before copying, so if
                                                            // copy2Release returns early the next runSync goes
                                                            // straight to the copy.
                                                            copy2Release();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                            }
                        } else {
                            LogUtil.e("no url or no files");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    public String getReleaseDirPath() {
        return releaseDir.getAbsolutePath();
    }

    private void copy2Release() {
        ActivityManager am = (ActivityManager)AppContext.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasklists = am.getRunningTasks(2);
        // Returns without copying when no task is reported or when the top activity's class name
        // contains one of these four names; webpage_has_downloaded stays "true", so a later
        // runSync retries.
        if (tasklists.size() > 0) {
            ActivityManager.RunningTaskInfo info = tasklists.get(0);
            ComponentName cn = info.topActivity;
            String activityname = cn.getClassName();
            LogUtil.d("activityname:" + activityname);
            if (activityname.contains("LeftScreenActivity") || activityname.contains("DetailActivity") || activityname.contains("BaseSubscribeActivity") || activityname.contains("WebViewActivity")) {
                return;
            }
        } else {
            return;
        }
        final Uri fileUri = Uri.parse(AppContext.getApp().getString(
                        R.string.wxwebview_file_url));
        // The list comes from the cache left by getNewFileList; without it there is nothing to
        // copy.
        if (!appRemoteResource.fileExists(fileUri)) {
            LogUtil.e("file not exist");
            return;
        }
        InputStream is = appRemoteResource.getInputStream(fileUri);
        if (is == null) {
            return;
        }
        SharedPreferencesCache preferences = AppContext.getApp().getPreferencesCache();
        // While files are being replaced, webpage_available is "false", so isAvailable reports
        // false for the whole copy.
        preferences.put("webpage_available","false");
        String flag = preferences.get("webpage_available");;
        if (flag != null && flag.equals("false")) {
            String jsonStr = StreamUtil.getString(is);
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (json.has("url") && json.has("files")) {
                    prefix = json.getString("url");
                    String url = prefix;
                    JSONArray files = json.getJSONArray("files");
                    int size = files.length();
                    for (int i = 0; i < size; i++) {
                        // With prefix base/ and entry js/a.js, the cached file is appDir plus the
                        // Uri-encoded base/js/a.js; copyfile decodes that name, strips base/ and
                        // writes releaseDir/js/a.js.
                        String from = Uri.encode(prefix + files.get(i).toString());
                        int result = copyfile(appDir.getAbsolutePath() + "/" + from, releaseDir.getAbsolutePath(), prefix);
                        // The cached file is deleted only when copyfile succeeded.
                        if (result == 0) {
                            deleteFile(appDir.getAbsolutePath() + "/" + from);
                        }
                    }
                } else {
                    // This early return leaves webpage_available at "false" and the download flag
                    // still set.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after the loop or after a JSON error; a failed copy of one file does not
            // stop later files, and clearing the download flag sends the next runSync back to the
            // version check.
            preferences.put("webpage_available", "true");
            preferences.put("webpage_has_downloaded", "false");
        }
    }

    /**
     * Returns 0 when the file was deleted; -2 when it is missing, is not a plain file, or delete
     * returns false; and -1 only when delete throws.
     */
    private int deleteFile(String filename) {
        File f = new File(filename);
        if (!f.exists() || !f.isFile()) {
            return -2;
        }
        try {
            if (f.delete()) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return -2;
    }

    public void runSync() {
        // Network and file work run on a minimum-priority thread, so a caller such as
        // SyncController, which runs actions while holding its lock, returns at once.
        RsyncThread t = new RsyncThread();
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * Streams fromFile into toFile in 1 KB chunks and returns 0 on success or -1 on any exception;
     * on failure, a target that was opened is closed and deleted.
     */
    private int copyfile(String fromFile, String toFile) {
        LogUtil.e("copyfile:" + fromFile + " " + toFile);
        InputStream strfrom = null;
        OutputStream strto = null;
        try {
            strfrom = new FileInputStream(fromFile);
            strto = new FileOutputStream(toFile);
            byte[] buffer = new byte[1024];
            int count = -1;
            while((count = strfrom.read(buffer)) > 0) {
                strto.write(buffer, 0, count);
            }
            strfrom.close();
            strto.close();
        } catch (Exception e) {
            if (strto != null) {
                closeQuietly(strto);
                new File(toFile).delete();
            }
            return -1;
        } finally {
            // closeQuietly skips null and swallows IOException, which covers the error path where
            // only one stream was opened as well as the streams already closed on success.
            closeQuietly(strfrom);
            closeQuietly(strto);
        }
        return 0;
    }

    private void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns -1 when the source is not a file or toDir is not a directory, -2 when the decoded
     * name lacks the prefix, -3 when the target would leave toDir, and -4 when a path part exists
     * as a non-directory. Otherwise it returns the inner copy result.
     */
    private int copyfile(String srcname, String toDir, String pre) {
        LogUtil.e("copyfile:" + srcname + " " + toDir + " " + pre);
        File f = new File(srcname);
        File t = new File(toDir);
        if (!f.isFile() || !t.isDirectory()) {
            return -1;
        }
        // The cached name is the Uri-encoded full URL, so decoding restores the slashes that
        // become subdirectories.
        String name = Uri.decode(f.getName());
        if (!name.startsWith(pre)) {
            LogUtil.e("no start with pre");
            return -2;
        }
        name = name.substring(pre.length());
        // A prefix without a trailing slash leaves one at the start here; dropping it keeps the
        // first split part from being empty.
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        LogUtil.e("filename:" + name);
        String path[] = name.split("/");
        if (path != null && path.length > 0) {
            String filename = new String(toDir);
            // The full target is checked before any directory is created, so a name whose .. parts
            // lead out of toDir is refused with -3 without touching the tree.
            if (!isInsideDir(t, new File(toDir + "/" + name))) {
                return -3;
            }
            for (int i = 0; i < path.length - 1; i++) {
                filename += ("/" + path[i]);
                File d = new File(filename);
                // Each directory is checked again before mkdir, so no directory is created outside
                // toDir.
                if (!isInsideDir(t, d)) {
                    return -3;
                }
                if (!d.exists()) {
                    d.mkdir();
                } else if (!d.isDirectory()) {
                    return -4;
                }
            }
            filename += ("/" + path[path.length - 1]);
            LogUtil.e("filename new:" + filename);
            return copyfile(srcname, filename);
        }
        // Reached only when split yields an empty array, as for a name made solely of slashes,
        // because split drops trailing empty strings.
        return -3;
    }

    /**
     * Compares canonical paths, so .. parts and symbolic links are resolved first. The separator
     * suffix keeps a sibling such as wxrelease2 from matching wxrelease, and an IOException counts
     * as outside.
     */
    private boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
