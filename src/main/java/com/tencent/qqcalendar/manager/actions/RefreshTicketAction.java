/*
 * Refreshes the user's signature info through WnsManager right away, then again 10 minutes after
 * each refresh call returns. The callback only logs, so the result code is ignored. stop cancels
 * the scheduled task, and a later run schedules a new one.
 */
package com.tencent.qqcalendar.manager.actions;

import com.tencent.qqcalendar.manager.wns.WnsManager;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.wns.WnsListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RefreshTicketAction extends AbstractLoginedAction {

	/**
	 * 1000 * 60 * 10 = 600000 ms, which is 10 minutes.
	 */
	private static final long REFRESH_DELAY_TIME_MILLIS = 1000 * 60 * 10;

	/**
	 * Static single-thread executor, so every instance's refresh runs on the same thread.
	 */
	private static ScheduledExecutorService mScheduledExecutorService = Executors
			.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> scheduledFuture;

	@Override
	public void run() {
		LogUtil.d("RefreshTicketAction run");
		this.scheduledFuture = mScheduledExecutorService
				.scheduleWithFixedDelay(new Runnable() {
					@Override
					public void run() {

						LogUtil.d("Refresh ticket run...");
						WnsManager
								.refreshUserSigInfo(new WnsListener.OnRefreshTicketComplete() {
									@Override
									public void onRefreshTicketComplete(
											int resultCode, String resultMessage) {
										LogUtil.d("RefreshTicketAction run: skey refreshed");
									}
								});

					}
				}, 0, RefreshTicketAction.REFRESH_DELAY_TIME_MILLIS,
						TimeUnit.MILLISECONDS);
	}

	@Override
	public void stop() {
		// cancel the scheduledFuture.
		if (this.scheduledFuture != null && !this.scheduledFuture.isCancelled()) {
			// Passing true interrupts a refresh that is in progress.
			this.scheduledFuture.cancel(true);
		}
	}

}
