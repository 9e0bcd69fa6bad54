/*
 * Shows a friend's avatar in an ImageView, downloading it once into the remote resource store and
 * keeping it under a name derived from the MD5 of its URL. setFriendIconByUin checks for that
 * stored file. If the file is absent, it shows a placeholder and requests the download; on
 * completion, md5FriendThumbFile moves the file to its MD5 name, and then a posted runnable
 * updates the view. Decoded drawables go through HeadDrawableCache, a lazily created singleton
 * that holds recently decoded images. The URL stored as the view's tag lets later callbacks skip
 * views that now show another friend.
 */
package com.tencent.qqcalendar.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.tencent.qphone.base.util.MD5;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.R;
import com.priridor.resource.RemoteResource;
import com.priridor.resource.ResourceListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

public class FriendIconUtil {
	public static void setFriendIconByUin(ImageView imgView, String fUin)
	{
		imgView.setBackgroundDrawable(null);
		String sUrl = String.format("http://qlogo1.store.qq.com/qzone/%s/%s/50", fUin, fUin);
		// The tag marks which URL the view currently expects. setFriendIconByFile compares against
		// it, so a download that finishes after the view was reused does not overwrite the new
		// avatar.
		imgView.setTag(sUrl);
		
		BaseApp baseApp = AppContext.getApp();
		RemoteResource remoteResource = baseApp.getRemoteResource();
		Uri uri = Uri.parse(sUrl);
		
//		判断是否已经下载
		String md5Url = MD5.toMD5(sUrl);
		Uri md5Uri = Uri.parse(md5Url);
		if (remoteResource.fileExists(md5Uri))
		{
			setFriendIconByFile(imgView, uri);
		}
		else
		{
			imgView.setBackgroundResource(R.drawable.null_head);
			remoteResource.requestResource(uri, new ResourceListener(){
				@Override
				public void onComplete()
				{
					md5FriendThumbFile(sUrl);
					// The view is updated through post, so the drawable is set on the view's UI
					// thread.
					imgView.post(new Runnable()
					{

						@Override
						public void run()
						{
							setFriendIconByFile(imgView, uri);
						}
						
					});
				}
			});
		}
	}
		
	static void setFriendIconByFile(ImageView imgView, Uri uri) {
		String url = uri.toString();
		if (imgView.getTag().equals(url)) {
			Drawable bmd  = HeadDrawableCache.getInstance().getBitMapDrawable(url);
			if (bmd != null) {
				try {
					imgView.setBackgroundDrawable(bmd);
					imgView.invalidate();
				} catch (Exception e) {

				}
			}
		}
	}

	static void md5FriendThumbFile(String sUrl)
	{
		Uri uri = Uri.parse(sUrl);
		BaseApp baseApp = AppContext.getApp();
		RemoteResource remoteResource = baseApp.getRemoteResource();
		File f = remoteResource.getFile(uri);
		if (f.exists())
		{
			try
			{
				// An empty download is left in place and not moved, so the MD5 file stays absent
				// and the next call requests it again.
				if (f.length() == 0)
					return;
				InputStream is = remoteResource.getInputStream(uri);
				String md5url = MD5.toMD5(sUrl);
				Uri md5uri = Uri.parse(md5url);
				if (is != null)
				{
					try
					{
						remoteResource.storeMD5File(md5uri, is);
						// The original is deleted only after storeMD5File returns without
						// throwing.
						remoteResource.deleteFile(uri);
					}
					finally
					{
						is.close();
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static class HeadDrawableCache {
		private static HeadDrawableCache _instance = null;
		private LinkedHashMap<String,Drawable> drawables = null;

		public HeadDrawableCache() {
			drawables = new LinkedHashMap<String,Drawable>();
		}

		public Drawable getBitMapDrawable(String sUrl) {
			Drawable bm = null;
			if (drawables.containsKey(sUrl)) {
				bm = drawables.get(sUrl);
			} else {
				bm =  getBitmapFromFile(sUrl);
				// A null result is not cached, so the file is read again on the next request.
				if (bm != null) {
					// Entries stay in insertion order and hits do not reorder them, so the
					// first-added entry is evicted. The check runs before put, so the map holds at
					// most 11 drawables.
					if (drawables.size() > 10) {
						String firstKey = drawables.keySet().iterator().next();
						drawables.remove(drawables.remove(firstKey));
					}
					drawables.put(sUrl, bm);
				}
			}
			return bm;
		}

        private Drawable getBitmapFromFile(String sUrl)
        {
            String md5Url = MD5.toMD5(sUrl);
            Uri uri = Uri.parse(md5Url);
            BaseApp baseApp = AppContext.getApp();
            RemoteResource remoteResource = baseApp.getRemoteResource();
            File f = remoteResource.getFile(uri);
            if (f.exists())
            {
                try
                {
                    // A zero-length file is deleted and yields null, a one-byte file yields the
                    // placeholder head, and anything longer is decoded at the display's density.
                    if (f.length() == 0)
                    {
                        f.delete();
                    }
                    else if (f.length() == 1)
                    {
                        return AppContext.getAppResources().getDrawable(R.drawable.null_head);
                    }
                    else
                    {
                        InputStream is = remoteResource.getInputStream(uri);
                        Drawable result = new BitmapDrawable(is);
                        ((BitmapDrawable) result).setTargetDensity(baseApp.getResources().getDisplayMetrics());
                        if (is != null)
                            is.close();
                        return result;
                    }

                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                return null;
            }
            return null;
        }

		public static HeadDrawableCache getInstance() {
			if(_instance == null) {
				_instance = new HeadDrawableCache();
			}
			return _instance;
		}
		
		public static void destroyInstance(){
			_instance=null;
		}
	}	
}
