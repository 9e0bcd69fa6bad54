/*
 * Downloads an update package over HTTP on a worker thread, shows its progress in a custom
 * status-bar notification, and opens the system installer on the file once the download finishes.
 * onStartCommand builds the notification from Intent extras and starts at most one download at a
 * time, guarded by bIsDownloading. The worker never touches views; it posts HANDLER_UPDATE,
 * HANDLER_SUCCESS or HANDLER_FAILED messages to MyHandler, which updates the notification, shows
 * toasts and informs the bound client. VersionUpdator is the binder returned from onBind; it
 * forwards progress and cancel events to one registered IUpdateListener and lets a client stop the
 * download through the shared cancelUpdate flag.
 */
package com.tencent.qqcalendar.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.notification.aidl.IUpdateListener;
import com.tencent.qqcalendar.notification.aidl.IUpdator;
import com.tencent.qqcalendar.util.FilePathProvider;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.Notify;
import com.tencent.qqcalendar.view.ShowUpdateActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 应用自动升级服务，支持与前台activity交互，更新状态会开启Activity与Notifycation两种模式
 * 
 */
public class QQUpdateService extends Service {
	// Intent传入参数定义
	public static final String INTENT_TYPE = "type";
	/**
	 * Extra keys read in onStartCommand; the failed-message text is kept for every later failure
	 * report.
	 */
	public static final String INTENT_TICKER = "ticker";
	public static final String INTENT_ICONRSCID = "icon_resource_id";
	public static final String INTENT_NOTIFICATION_TITLE = "notification_title";
	public static final String INTENT_DOWNLOAD_FAILED_TEXT = "failed_message";
	public static final String INTENT_URL = "url";

	/**
	 * TYPE_UPDATE is used when the Intent has no type extra; any value other than TYPE_DOWNLAOD
	 * gets the generic update notification.
	 */
	private static final int TYPE_UPDATE = 0;
	public static final int TYPE_DOWNLAOD = 1;

	private MyHandler myHandler; // handler
	private NotificationManager nm;// 通知栏消息
	private RemoteViews views;
	private Notification currentNotification;

	private File tempFile = null;
	/**
	 * Set by VersionUpdator.cancelUpdate on a binder thread and read by the download loop; cleared
	 * again when a new download starts.
	 */
	private boolean cancelUpdate = false; // 取消更新标志
	/**
	 * Last percentage reported, 0 to 100; written by the worker, read by the handler and by
	 * getCurrentProgress, and reset to 0 on success.
	 */
	private int download_precent = 0; // 记录下载进度
	/**
	 * One fixed id, so every notify and cancel targets the same notification and a second start
	 * replaces it rather than adding another.
	 */
	private int notificationId = 1234; // 通知栏消息ID
	/**
	 * Volatile because it is cleared on the worker thread and read on the thread that runs
	 * onStartCommand.
	 */
	private volatile boolean bIsDownloading = false;// 是否正在更新

	private final int HANDLER_NORMAL = 0;
	private final int HANDLER_SUCCESS = 1;
	private final int HANDLER_FAILED = 2;
	private final int HANDLER_UPDATE = 3;

	/**
	 * Taken from the Intent; when absent, it is filled lazily from R.string.update_download_failed
	 * at the first failure.
	 */
	private String sDownLoadFailed = null; // 下载失败提示文字

	private VersionUpdator mVersionUpdator = null;

	@Override
	public void onCreate() {
		super.onCreate();

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The handler uses the looper of the thread running onCreate, the main thread for a
		// service, so handleMessage may touch the notification and show toasts.
		myHandler = new MyHandler(Looper.myLooper(), this);

		// AIDL 接口相关
		mVersionUpdator = new VersionUpdator();
	}

	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			this.context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case HANDLER_NORMAL:
					// msg.obj must be non-null here, since toString is called on it.
					CToast.makeText_2(context, msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
					break;

				case HANDLER_SUCCESS:
					// Progress is reset so a later download reports from 0, and the notification
					// is removed before the installer opens and the service stops.
					download_precent = 0;
					nm.cancel(notificationId);
					Instanll((File) msg.obj, context);
					stopSelf();
					break;

				case HANDLER_FAILED:
					try {
						if (mVersionUpdator != null) {
							// The bound listener is told first; the service is not stopped here,
							// because cancelUpdate calls stopSelf itself.
							mVersionUpdator.progressCanceled();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					
					CToast.makeText_2(context, msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
					nm.cancel(notificationId);
					break;

				case HANDLER_UPDATE:
					try {
						if (mVersionUpdator != null) {
							mVersionUpdator.progressUpdate(download_precent);
						}
					} catch (RemoteException e) {
					}

					// Reads download_precent rather than msg.obj, so the message posted by
					// onStartCommand only repaints the current value; at 42 it shows
					// update_had_download followed by "42%" and a bar at 42 of 100.
					views.setTextViewText(
							R.update_id.tvProcess,
							getResources().getString(
									R.string.update_had_download)
									+ download_precent + "%");
					views.setProgressBar(R.update_id.pbDownload, 100,
							download_precent, false);
					// Notifying with the same id updates the shown notification in place.
					currentNotification.contentView = views;
					nm.notify(notificationId, currentNotification);
					break;
				}
			}
		}
	}

	/**
	 * Both types use the download icon, default lights, the notification_update layout and a
	 * content intent for ShowUpdateActivity; only TYPE_DOWNLAOD uses the caller's ticker, icon and
	 * title and passes the ticker to that activity. It also replaces the views field, which
	 * HANDLER_UPDATE later edits, so it must run before any progress message is handled.
	 */
	private Notification buildNotificationByType(int type, String ticker,
			int icon_id, String title) {
		Notification notification;
		if (type == TYPE_DOWNLAOD) {
			notification = new Notification();
			// 设置通知在状态栏显示的图标
			notification.icon = android.R.drawable.stat_sys_download;
			// 设置通知时间
			notification.when = System.currentTimeMillis();
			// 设置通知方式，声音，震动，呼吸灯等效果，这里通知方式为呼吸灯
			notification.defaults = Notification.DEFAULT_LIGHTS;
			// 状态栏提示文字
			notification.tickerText = ticker;

			// 设置要显示的view
			views = new RemoteViews(getPackageName(), R.layout.notification_update);
			views.setImageViewResource(R.update_id.ivLogo, icon_id);
			views.setTextViewText(R.update_id.tvTitle, title);
			notification.contentView = views;

			Intent intent = new Intent(this, ShowUpdateActivity.class);
			intent.putExtra("com.tencent.qqcalendar.show_update_title",
					ticker);
			// 当用户点击消息时，激活什么Activity
			PendingIntent contentIntent = PendingIntent.getActivity(this,
					Notify.getNextId(), intent, 0);

			// The builder is recovered from the fields set above and gets empty title and text
			// plus the content intent.
			notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle("").setContentText("").setContentIntent(contentIntent).build();
		} else {
			notification = new Notification();
			// 设置通知在状态栏显示的图标
			notification.icon = android.R.drawable.stat_sys_download;
			// 设置通知时间
			notification.when = System.currentTimeMillis();
			// 设置通知方式，声音，震动，呼吸灯等效果，这里通知方式为呼吸灯
			notification.defaults = Notification.DEFAULT_LIGHTS;
			// 状态栏提示文字
			notification.tickerText = getString(R.string.app_name)
					+ getString(R.string.update_software);

			// 设置要显示的view
			views = new RemoteViews(getPackageName(), R.layout.notification_update);
			notification.contentView = views;

			// 当用户点击消息时，激活什么Activity
			PendingIntent contentIntent = PendingIntent.getActivity(this,
					Notify.getNextId(), new Intent(this,
							ShowUpdateActivity.class), 0);

			notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle("").setContentText("").setContentIntent(contentIntent).build();
		}

		return notification;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mVersionUpdator;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null Intent carries no URL or extras, so no notification is built and no download
		// starts.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}

		// 获取调用intent传进来的数据
		int type = intent.getIntExtra(INTENT_TYPE, TYPE_UPDATE);
		String ticker = intent.getStringExtra(INTENT_TICKER);
		int icon_id = intent.getIntExtra(INTENT_ICONRSCID, 0);
		String title = intent.getStringExtra(INTENT_NOTIFICATION_TITLE);
		sDownLoadFailed = intent.getStringExtra(INTENT_DOWNLOAD_FAILED_TEXT);

		// 初始化notification
		currentNotification = buildNotificationByType(type, ticker, icon_id,
				title);
		// The notification is shown and a refresh posted on every start, even while a download is
		// already running.
		nm.notify(notificationId, currentNotification);
		Message message = myHandler.obtainMessage(HANDLER_UPDATE, Integer
				.valueOf(0));
		myHandler.sendMessage(message);// 刷新notification的显示

		// 判断是否正在更新
		if (!bIsDownloading) {
			// The flag is set here, before the thread starts, so a second start arriving before
			// the worker runs already sees a download in progress.
			bIsDownloading = true;
			cancelUpdate = false;
			downFile(intent.getStringExtra(INTENT_URL),
					new FilePathProvider(this));
			CToast.makeText_3(this, R.string.update_start_download,
					Toast.LENGTH_SHORT).show();
		} else {
			CToast.makeText_3(this, R.string.update_downloading,
					Toast.LENGTH_SHORT).show();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs the whole download on a new thread and reports every outcome to myHandler;
	 * bIsDownloading is cleared in finally whatever happens.
	 */
	private void downFile(final String url, final FilePathProvider pathProvider) {
		new Thread() {
			public void run() {
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				BufferedOutputStream outStream = null;
				BufferedInputStream inStream = null;
				HttpClient client = null;

				try {
					client = new DefaultHttpClient();
					bIsDownloading = true;
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// Content length is the divisor for progress: with 2,048,000 bytes, 20,480
					// bytes read gives 1%.
					long length = entity.getContentLength();
					is = entity.getContent();

					if (is != null) {
						String dirPath = pathProvider.getUpdateFileDirPath();
						// The update directory is emptied first; the file is named after the URL's
						// last path segment, so ".../cal.apk" becomes cal.apk in that directory.
						pathProvider.clearFilesInDir(dirPath);
						tempFile = new File(dirPath, "/"
								+ url.substring(url.lastIndexOf("/") + 1));
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						pathProvider.makeFileExcutable(tempFile
								.getAbsolutePath());

						inStream = new BufferedInputStream(is);
						fileOutputStream = new FileOutputStream(tempFile);
						outStream = new BufferedOutputStream(
								fileOutputStream);
						long count = 0;
						byte[] b = new byte[1024];
						int ch;
						// The cancel flag is checked once per 1024-byte read, so the loop stops
						// after the current chunk.
						while ((ch = inStream.read(b)) != -1 && !cancelUpdate) {
							outStream.write(b, 0, ch);
							count += ch;
							int precent = (int) (((double) count / length) * 100);

							// A message is posted only when the percentage rises by at least one;
							// from 5, a value of 5.9 truncates to 5 and posts nothing, while 6
							// posts.
							if (precent - download_precent >= 1) {// 进度每增加1%才刷新通知
								download_precent = precent;
								Message message = myHandler.obtainMessage(
										HANDLER_UPDATE, Integer
												.valueOf(precent));
								myHandler.sendMessage(message);
							}
						}

						// Flushing here makes sure the buffered bytes are on disk before the
						// success message can start the installer.
						outStream.flush();
						fileOutputStream.flush();
					}

					// 下载结果处理
					if (cancelUpdate) {
						// 取消下载
						tempFile.delete();
					} else {
						// On cancel the partial file is deleted and nothing is posted, since
						// cancelUpdate has already posted its own failure message.
						Message message = myHandler.obtainMessage(
								HANDLER_SUCCESS, tempFile);
						myHandler.sendMessage(message);
					}

				} catch (ClientProtocolException e) {
					// Each catch resolves the failure text the same lazy way and posts
					// HANDLER_FAILED with it.
					if (sDownLoadFailed == null) {
						sDownLoadFailed = getResources().getString(
								R.string.update_download_failed);
					}
					Message message = myHandler.obtainMessage(HANDLER_FAILED,
							sDownLoadFailed);
					myHandler.sendMessage(message);

				} catch (IOException e) {
					if (sDownLoadFailed == null) {
						sDownLoadFailed = getResources().getString(
								R.string.update_download_failed);
					}
					Message message = myHandler.obtainMessage(HANDLER_FAILED,
							sDownLoadFailed);
					myHandler.sendMessage(message);

				} catch (Exception e) {
					if (sDownLoadFailed == null) {
						sDownLoadFailed = getResources().getString(
								R.string.update_download_failed);
					}
					Message message = myHandler.obtainMessage(HANDLER_FAILED,
							sDownLoadFailed);
					myHandler.sendMessage(message);

				} finally {
					// Cleared after success, failure or cancel alike, so the next start can begin
					// a new download.
					bIsDownloading = false;
					
					try {
						if (outStream != null) {
							outStream.close();
						}
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						if (is != null) {
							is.close();
						}
						if (inStream != null) {
							inStream.close();
						}
					} catch (IOException e) {
						// An error while closing streams is reported the same way as a download
						// error.
						if (sDownLoadFailed == null) {
							sDownLoadFailed = getResources().getString(
									R.string.update_download_failed);
						}
						Message message = myHandler.obtainMessage(HANDLER_FAILED,
								sDownLoadFailed);
						myHandler.sendMessage(message);

					}
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}

			}
		}.start();
	}

	/**
	 * Opens the file with ACTION_VIEW and the APK MIME type; FLAG_ACTIVITY_NEW_TASK is needed
	 * because the activity is started from a service context.
	 */
	private void Instanll(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Binder interface handed to clients; it holds a single listener slot and forwards the
	 * service's progress events to it.
	 */
	public class VersionUpdator extends IUpdator.Stub implements IUpdateListener {
		private IUpdateListener mUpdateListener = null;

		@Override
		public synchronized boolean registerListener(
				IUpdateListener mListener) throws RemoteException {
			boolean success = false;

			// Only the first registration succeeds; later ones return false until
			// unregisterListener empties the slot.
			if (mUpdateListener == null) {
				mUpdateListener = mListener;
				success = true;
			} else {
				success = false;
			}

			return success;
		}

		@Override
		public synchronized void unregisterListener() throws RemoteException {
			LogUtil.d("before:unregisterListener");

			mUpdateListener = null;
		}

		@Override
		public void cancelUpdate() throws RemoteException {
			// The flag is set before the message is posted, so the worker stops at its next chunk
			// and deletes the partial file; stopSelf does not wait for the thread to finish.
			cancelUpdate = true;
			if (sDownLoadFailed == null) {
				sDownLoadFailed = getResources().getString(
						R.string.update_download_failed);
			}
			Message message = myHandler.obtainMessage(HANDLER_FAILED,
					sDownLoadFailed);
			myHandler.sendMessage(message);

			QQUpdateService.this.stopSelf();
		}

		@Override
		public synchronized void progressUpdate(int preCent) throws RemoteException {
			// Synchronized with register and unregister, so the listener cannot be cleared between
			// the null check and the call.
			if (mUpdateListener != null) {
				mUpdateListener.progressUpdate(preCent);
			}
		}

		@Override
		public synchronized void progressCanceled() throws RemoteException {
			if (mUpdateListener != null) {
				mUpdateListener.progressCanceled();
			}
		}

		@Override
		public int getCurrentProgress() throws RemoteException {
			// Reads the shared field without locking, so the value may trail the worker by one
			// update.
			return download_precent;
		}
	}
}
