/*
 * Counts usage events in a local statistics store and later uploads the totals in two batches.
 * Each inc method maps a user action to a fixed type, subtype or app id and passes it to the
 * shared dao; the string-keyed incRecord builds an underscore-joined id for a second table.
 * uploadRecord reads both tables, turns the rows into numbered request parameters and sends them
 * through CGIHelper. Records are cleared only from the response callbacks. getInstance must run
 * before any record or upload method, because it fills the static dao those methods use.
 */
package com.tencent.qqcalendar.manager;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqcalendar.dao.DaoFactory;
import com.tencent.qqcalendar.dao.IStatisticsDAO;
import com.tencent.qqcalendar.pojos.Statistics;
import com.tencent.qqcalendar.pojos.Statistics2;
import com.tencent.qqcalendar.server.CGIHelper;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.priridor.msf.net.HttpRequestlistener;
import com.priridor.msf.net.MSFParams;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 统计上报的接口类
 */
public class StatisticsManager {

	private static StatisticsManager instance = null;
	/**
	 * Shared by both counter tables. It stays null until getInstance has run once.
	 */
	private static IStatisticsDAO dao = null;

	/**
	 * Device brand and model joined with no separator. Traffic records send this as their source.
	 */
	private String mMachine = null;

	private class ReportThread extends Thread {
		@Override
		public void run() {
			__uploadRecord();
		}
	}

	private StatisticsManager() {
		mMachine = Build.BRAND + Build.MODEL;
	}

	/**
	 * Synchronized, so concurrent first calls create one instance. dao is checked apart from
	 * instance, so it is fetched from DaoFactory once, on the first call.
	 */
	public static synchronized StatisticsManager getInstance() {
		if (instance == null) {
			instance = new StatisticsManager();
		}
		if (dao == null) {
			dao = DaoFactory.getFactory().getStatisticsDAO();
		}
		return instance;
	}

	public void incShareAppWXNormalEventSucc() {
		incReportSubType(4009);
	}

	public void incShareAppWXNormalEventFail() {
		incReportSubType(4010);
	}

	/**
	 * The first-table upload runs before the second. Each builds and sends its own request and
	 * clears its own table in its own callback.
	 */
	private void __uploadRecord() {
		__uploadRecord1();
		__uploadRecord2();
	}

	private void __uploadRecord1() {
		// Taken before the request, in whole seconds since the epoch, so the stored
		// last_tjrecord_time marks when this batch was built.
		final int nowtime = (int) (Calendar.getInstance().getTimeInMillis() / 1000);

		MSFParams pairs = new MSFParams();
		List<Statistics> list = dao.getAllRecord();
		// With nothing to send, no request goes out and last_tjrecord_time keeps its old value.
		if (list == null || list.size() <= 0) {
			return;
		}

		int i = 0;
		for (i = 0; i < list.size(); i++) {
			Statistics item = list.get(i);
			String sufix = "";
			// The first record uses bare keys and later ones are numbered from 1. Three records
			// give type, type1 and type2.
			if (i == 0) {
				sufix = "";
			} else {
				sufix = String.valueOf(i);
			}
			int type = item.getId();
			int subtype = item.getSubType();

			pairs.add("type" + sufix, String.valueOf(type));
			// A subtype of 0 means none, so that key is left out.
			if (subtype != 0) {
				pairs.add("subtype" + sufix, String.valueOf(subtype));
			}
			String scope = "7";
			// Type 5 rows come from incAppPush and are sent with scope 6. Every other type uses 7.
			if (5 == type) {
				scope = "6";
			}

			// Only type 7 rows, which incAppType creates, carry an appid key.
			if (7 == type) {
				pairs.add("appid" + sufix, String.valueOf(item.getAppId()));
			}
			pairs.add("scope" + sufix, scope);
			pairs.add("count" + sufix, String.valueOf(item.getTimes()));
		}

		CGIHelper.getHelper().reportStat(pairs.getParams(),
				new HttpRequestlistener() {
					@Override
					public void handleResponse(String response, long coseTime) {
						// Any response, whatever its body, clears the first table and stamps the
						// time. An error keeps the rows for the next upload.
						dao.clearAllRecord1();
						AppContext.getApp().getPreferencesCache().put("last_tjrecord_time", nowtime);
					}

					@Override
					public void handleError(String msg) {
					}
				});
	}

	private void __uploadRecord2() {

		MSFParams pairs = new MSFParams();
		final List<Statistics2> list = dao.getAllRecord2();
		if (list == null || list.size() <= 0) {
			return;
		}

		// index counts only rows that were added, so suffixes start at 0 and stay dense. If the
		// second of three ids is malformed, the keys use suffixes 0 and 1.
		int index = 0, i = 0;
		for (i = 0; i < list.size(); i++) {
			Statistics2 item = list.get(i);
			String sufix = String.valueOf(index);
			// Ids come from incRecord(int, String, String, String), which escapes underscores in
			// its parts. A valid id therefore splits into exactly four parts, e.g.
			// "4001_wifi/上_1024_BrandModel".
			String[] param = item.getId().split("_");
			if (param.length == 4) {
				pairs.add("actionid" + sufix, param[0]);
				pairs.add("itemid" + sufix, param[1]);
				pairs.add("itemtype" + sufix, param[2]);
				pairs.add("source" + sufix, param[3]);
				pairs.add("cnt" + sufix, String.valueOf(item.getTimes()));
				index++;
			}
		}

		CGIHelper.getHelper().reportNewStat(pairs.getParams(),
				new HttpRequestlistener() {
					@Override
					public void handleResponse(String response, long coseTime) {
						try {
							JSONObject jo = new JSONObject(response);
							int code = jo.getInt("code");
							// Only code 0 clears, and it passes the list read for this request. A
							// non-zero code or unparseable body leaves the rows for a later
							// upload.
							if (code == 0) {
								dao.clearAllRecord2(list);
							} else {
								LogUtil
										.logDebug("after report new stat fail, code="
												+ code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtil
									.logDebug("after report new stat, json format error");
						}

						LogUtil.logDebug("after report new stat success");
					}

					@Override
					public void handleError(String msg) {
						LogUtil.logDebug("after report new stat errro");
					}
				});

	}

	/**
	 * Runs both uploads on the caller's thread; results arrive through the CGIHelper listeners.
	 */
	public void uploadRecord() {
		__uploadRecord();
	}

	/* ========================================以下定义了各种类型的操作======================================== */

	public void incInstall() {
		dao.incRecord(1);
	}

	/**
	 * The first start with no install_flag in the preferences cache also counts one install and
	 * then sets the flag. The install counter therefore grows once per fresh preferences store.
	 */
	public void incStart() {
		dao.incRecord(2);
		String install_flag = AppContext.getApp().getPreferencesCache().get(
				"install_flag");
		if (install_flag == null) {
			incInstall();
			AppContext.getApp().getPreferencesCache().put("install_flag", "1");
		}
	}

	public void incLogin() {
		dao.incRecord(0);
	}

	public void incCrash() {
		dao.incRecord(3);
	}

	public void incSleep() {
		dao.incRecord(197);
	}

	public void incCountdown() {
		dao.incRecord(198);
	}

	public void incMusic() {
		dao.incRecord(199);
	}

	/**
	 * Type 4 with a subtype; most click and share counters go through here.
	 */
	public void incReportSubType(final int subtype) {
		dao.incRecord(4, subtype);
	}

	public void incRecord(int actionId, String itemId, String itemType,
			String source) {
		// If any text part is null, nothing is recorded.
		if (itemType == null || itemId == null || source == null) {
			return;
		}
		// Underscores become %5F so the parts cannot add separators to the underscore-joined id
		// that __uploadRecord2 splits.
		itemId = itemId.replace("_", "%5F");
		itemType = itemType.replace("_", "%5F");
		source = source.replace("_", "%5F");
		String id = new StringBuilder().append(actionId).append("_")
				.append(itemId).append("_").append(itemType).append("_").append(
						source).toString();
		dao.incRecord(id);
	}

	public void incAlarm() {
		incReportSubType(151);
	}

	public void incClickFriendsInfo() {
		incReportSubType(172);
	}

	public void incClickRight() {
		incReportSubType(173);
	}

	public void incClickAlarm() {
		incReportSubType(174);
	}

	public void incClickCalendar() {
		incReportSubType(175);
	}

	public void incClickGame() {
		incReportSubType(176);
	}

	public void incClickBrith() {
		incReportSubType(177);
	}

	public void incClickCountdown() {
		incReportSubType(178);
	}

	public void incClickActivity() {
		incReportSubType(179);
	}

	public void incClickSetting() {
		incReportSubType(188);
	}

	public void incClickMyInfo() {
		incReportSubType(189);
	}

	public void incClickHotInfo() {
		incReportSubType(190);
	}

	public void incClickSubscribe() {
		incReportSubType(191);
	}

	public void incAppPush(int appId) {
		dao.incRecord(5, appId);
	}

	private void incAppType(int subtype, int appId) {
		// Type 7 rows carry both a subtype and the app id.
		dao.incRecord(7, subtype, appId);
	}

	public void incOpenApp(int appId) {
		// One open is counted under two subtypes for the same app.
		incAppType(801, appId);
		incAppType(4004, appId);
	}

	public void incGetGiftSuc(int appId) {
		incAppType(802, appId);
		incAppType(4002, appId);
	}

	public void incGetGiftFail(int appId) {
		incAppType(803, appId);
	}

	public void incEnterWapVersion(int appId) {
		incAppType(804, appId);
	}

	public void incEnterMobileVersion(int appId) {
		incAppType(805, appId);
	}

	public void incDownloadMobileClient(int appId) {
		incAppType(806, appId);
		incAppType(4005, appId);
	}

	public void incShareAppFeedsSucc() {
		incReportSubType(821);
	}

	public void incShareAppFeedsFail() {
		incReportSubType(822);
	}

	public void incShareAppWXFeedsSucc() {
		incReportSubType(825);
	}

	public void incShareAppWXFeedsFail() {
		incReportSubType(826);
	}

	public void incShareWXEnterApp() {
		incReportSubType(833);
		incReportSubType(4006);
	}

	public void incShareWXAppFeeds() {
		incReportSubType(834);
	}

	public void incShareWXAppWX() {
		incReportSubType(836);
	}

	public void incShareWXAppEnterIndex() {
		incReportSubType(837);
	}

	public void incShareAppMovieSucc() {
		incReportSubType(838);
	}

	public void incShareAppTVSucc() {
		incReportSubType(839);
	}

	public void incShareAppFunSucc() {
		incReportSubType(840);
	}

	public void incShareAppOtherSucc() {
		incReportSubType(841);
	}

	public void incShareAppMovieFail() {
		incReportSubType(844);
	}

	public void incShareAppTVFail() {
		incReportSubType(845);
	}

	public void incShareAppFunFail() {
		incReportSubType(846);
	}

	public void incShareAppOtherFail() {
		incReportSubType(847);
	}

	public void incShareAppWXMovieSucc() {
		incReportSubType(850);
	}

	public void incShareAppWXTVSucc() {
		incReportSubType(851);
	}

	public void incShareAppWXFunSucc() {
		incReportSubType(852);
	}

	public void incShareAppWXOtherSucc() {
		incReportSubType(853);
	}

	public void incShareAppWXMovieFail() {
		incReportSubType(856);
	}

	public void incShareAppWXTVFail() {
		incReportSubType(857);
	}

	public void incShareAppWXFunFail() {
		incReportSubType(858);
	}

	public void incShareAppWXOtherFail() {
		incReportSubType(859);
	}

	public void incShareWXAppMovie() {
		incReportSubType(874);
	}

	public void incShareWXAppTV() {
		incReportSubType(875);
	}

	public void incShareWXAppFun() {
		incReportSubType(876);
	}

	public void incShareWXAppOther() {
		incReportSubType(877);
	}

	public void incTrafficUpload(long count, String networkType) {
		// An empty network type or a count of zero or less records nothing.
		if (TextUtils.isEmpty(networkType)) {
			return;
		}
		if (count <= 0) {
			return;
		}
		// The network type plus a direction mark becomes the item id, and the count, as text,
		// becomes the item type. Example: ("wifi", 1024) gives parts "wifi/上" and "1024".
		incRecord(4001, networkType + "/" + "上", String.valueOf(count),
				getSource());
	}

	private String getSource() {
		// Underscores in the device name become spaces rather than the %5F escape incRecord would
		// apply.
		return mMachine.replace("_", " ");
	}

	public void incTrafficDownload(long count, String networkType) {
		if (TextUtils.isEmpty(networkType)) {
			return;
		}
		if (count <= 0) {
			return;
		}
		incRecord(4001, networkType + "/" + "下", String.valueOf(count),
				getSource());
	}
}
