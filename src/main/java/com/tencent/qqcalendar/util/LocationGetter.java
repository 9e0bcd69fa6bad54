/*
 * Wraps a single location service instance and reports the user's city to one listener.
 * getLBSService creates the service once with fixed credentials, the app version and a
 * CalQLBSNotification callback, and it replaces the listener whenever a non-null one is given.
 * When the service reports that it has started, the callback asks for the current position. The
 * city from the answer goes to the listener and location is stopped, while start failures and
 * errors go to handleError.
 */
package com.tencent.qqcalendar.util;

import com.tencent.lbsapi.QLBSNotification;
import com.tencent.lbsapi.QLBSService;
import com.tencent.lbsapi.model.QLBSPoiInfoBatch;
import com.tencent.lbsapi.model.QLBSPosition;
import com.priridor.wtlogin.WTLoginManager;

/**
 * 获取当前地点信息类
 * */
public class LocationGetter {
	private static String authName = "YOUR_LBS_AUTH_NAME";
	private static String password = "YOUR_LBS_PASSWORD";
	private QLBSService lbs;

	private static LocationGetter instance = null;

	public static LocationGetter getInstance() {
		if (instance == null) {
			instance = new LocationGetter();
		}
		return instance;
	}

	private LocationGetter() {
	}

	/**
	 * 取得QLBS service
	 */
	public QLBSService getLBSService(QLBSListener qlbsListener) {
		if (lbs == null) {
			lbs = new QLBSService(AppContext.getApp(),
					new CalQLBSNotification(), authName, password, PhoneUtil
							.getCurrentVersionName());
		}
		if (qlbsListener != null) {
			// Only one listener is kept: the latest non-null one receives every later callback,
			// including those for earlier requests.
			listener = qlbsListener;
		}
		return lbs;
	}

	/**
	 * The default listener does nothing, so callbacks that arrive before any listener is set are
	 * dropped without a null check.
	 */
	private QLBSListener listener = new QLBSListener() {

		@Override
		public void handleResponse(String city) {

		}

		@Override
		public void handleError(String msg) {

		}
	};

	/** 内部类:回调接口响应 */
	private class CalQLBSNotification implements QLBSNotification {

		@Override
		public void onResponseSearchNearPoiList(int requestId,
				QLBSPoiInfoBatch reqSearchNearPoiBatch) {
		}

		@Override
		public void onResponseGetNearPoiList(int requestId,
				QLBSPoiInfoBatch reqNearPoiBatch) {
		}

		@Override
		public void onResponseGetCurPosition(int requestId,
				QLBSPosition reqposition) {

			// Location stops after the first position answer, so each start yields one city.
			listener.handleResponse(reqposition.getCity());
			if (lbs != null) {
				lbs.stopLocation();
			}
		}

		@Override
		public void onResponseError(int requestId, int errorCode,
				String errorInfo) {
			LogUtil.d("in resp error");
			LogUtil.d(String.format(
					"requestId:%d, errorCode:%d, errorInfo:%s", requestId,
					errorCode, errorInfo));

			listener.handleError(errorInfo);
		}

		@Override
		public void onLocationNotification(int type) {
			LogUtil.d("in location notification");

			// LBS启动 type为1，否则为其他数字
			if (type == 1) {
				LogUtil.d("LBS启动成功.");

				if (lbs != null) {
					// 查询用户GPS是否打开
					lbs.isGpsEnabled();
				}

				// 获取uin，如果获取不到，使用10000

				String uin = WTLoginManager.getInstance().getUin();
				// When no uin is available, a fixed fallback value is sent in its place.
				if (uin == null || uin.equals("")) {
					uin = "10000";
				}

				int uinType = 0;
				if (lbs != null) {
					lbs.requestGetCurrentPosition(123, uin, uinType);// 123是该请求的ID
				}
			}
			/**
			 * type为0表示获取硬件位置信息失败;
			 * */
			else if (type == 0) {
				LogUtil.d("获取硬件位置信息失败." + type);
				listener.handleError("获取硬件位置信息失败." + type);
			}
			/**
			 * 其他值表示LBS启动失败;
			 * */
			else {
				LogUtil.d("LBS启动失败,错误码=" + type);
				listener.handleError("LBS启动失败,错误码=" + type);
			}
		}
	}
	
	public interface QLBSListener {
		public void handleResponse(String city);

		public void handleError(String msg);
	}

}
