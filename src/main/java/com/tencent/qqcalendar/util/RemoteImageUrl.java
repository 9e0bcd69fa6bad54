package com.tencent.qqcalendar.util;

import android.net.Uri;
import android.widget.ImageView;

import com.tencent.qphone.base.util.MD5;
import com.priridor.resource.RemoteResource;
import com.priridor.resource.ResourceListener;

/**
 * Shows a remote image as a view's background, downloaded once through RemoteResource and kept
 * like the friend icons of {@link FriendIconUtil}.
 */
public class RemoteImageUrl {
	public static void setViewBackgroundByImageUrl(final ImageView imgView, final String url)
	{
		// A recycled row drops the previous item's image while this one loads.
		imgView.setBackgroundDrawable(null);
		imgView.setTag(url);
		RemoteResource remoteResource = AppContext.getApp().getRemoteResource();
		final Uri uri = Uri.parse(url);
		if (remoteResource.fileExists(Uri.parse(MD5.toMD5(url))))
		{
			FriendIconUtil.setFriendIconByFile(imgView, uri);
		}
		else
		{
			remoteResource.requestResource(uri, new ResourceListener(){
				@Override
				public void onComplete()
				{
					FriendIconUtil.md5FriendThumbFile(url);
					imgView.post(new Runnable()
					{
						@Override
						public void run()
						{
							FriendIconUtil.setFriendIconByFile(imgView, uri);
						}
					});
				}
			});
		}
	}
}
