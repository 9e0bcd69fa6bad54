package com.tencent.qqcalendar.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.priridor.resource.RemoteResource;
import com.priridor.resource.WXWebviewGetter;
import com.priridor.wtlogin.WTLoginManager;
import com.tencent.common.view.dialog.CProgressDialog;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qqcalendar.BaseApp;
import com.tencent.qqcalendar.Fixtures;
import com.tencent.qqcalendar.Poll;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.Session;
import com.tencent.qqcalendar.manager.jsinterface.SubsJavaScripInterface;
import com.tencent.qqcalendar.manager.subscription.SubItem;
import com.tencent.qqcalendar.manager.subscription.SubItems;
import com.tencent.qqcalendar.manager.subscription.SubSection;
import com.tencent.qqcalendar.manager.subscription.SubscriptionDataLoader;
import com.tencent.qqcalendar.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import backend.Reports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Discovery (web tabs whose page calls the bridges; here the test plays the page), subscribing,
 * commenting, sharing to friends and to WeChat, the subscription tab, my subscriptions, detail
 * pages and the offline page bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
	private static final String WORLD_CUP = "{\"id\":\"1001\",\"title\":\"世界杯决赛\",\"time\":\"1900000000\",\"type\":100}";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Backend.start();
	}

	@Test
	public void subscribedItemShowsInSubscriptionTab() throws Exception {
		MainActivity home = home("32001");
		BaseSubscribeActivity hot = hotTab(home);
		// a link of the hot page
		String[] link = link(hot, "世界杯决赛", "添加提醒");
		page(hot).toPage(link[0], link[1]);
		SubscribeEventAddActivity add = next(hot, SubscribeEventAddActivity.class);
		assertEquals("世界杯决赛", text(add, R.id.content_colon));
		add.findViewById(R.id.top_bar_action).performClick();
		Poll.until("the add screen to close", add::isFinishing);
		assertEquals(0, shadowOf(add).getResultCode());

		home.findViewById(R.id.mainBottomMenuCalendar).performClick();
		RightScreenActivity hub = next(home, RightScreenActivity.class);
		hub.findViewById(R.id.button_switch_right).performClick();
		SubscriptionListActivity tab = tab(hub, R.id.tabhost, "SubscriptionList", SubscriptionListActivity.class);
		final ListView list = (ListView) tab.findViewById(R.id.subscription_list);
		Poll.until("the subscription in the tab", () -> list.getAdapter().getCount() == 2);
		assertEquals("世界杯决赛", ((SubItem) list.getAdapter().getItem(1)).getName());

		// Its detail page asks for the subscription as the server holds it.
		list.getAdapter().getView(1, null, list).findViewById(R.id.list_item_panel).performClick();
		WebViewActivity detail = next(tab, WebViewActivity.class);
		((SubsJavaScripInterface) shadowOf(detail.mWebView).getJavascriptInterface("AndroidNative")).getSubscriptionList("7");
		Poll.until("the answer to the page", () -> lastUrl(detail).startsWith("javascript:platform.external.onRequestFinish(7,"));
		assertTrue(lastUrl(detail), lastUrl(detail).contains("世界杯决赛") && lastUrl(detail).contains("\\\"status\\\":1"));
	}

	@Test
	public void subscribingTwiceTellsItIsAdded() throws Exception {
		BaseSubscribeActivity hot = hotTab(home("32002"));
		int[] codes = new int[2];
		for (int i = 0; i < 2; i++) {
			page(hot).toPage("addsubscribe", WORLD_CUP);
			SubscribeEventAddActivity add = next(hot, SubscribeEventAddActivity.class);
			add.findViewById(R.id.top_bar_action).performClick();
			Poll.until("the add screen to close", add::isFinishing);
			codes[i] = shadowOf(add).getResultCode();
			hot.onActivityResult(101, codes[i], shadowOf(add).getResultIntent());
		}
		assertArrayEquals(new int[] { 0, -410604 }, codes);
		assertEquals("已经添加提醒", text(hot, R.id.left_tips_text));
	}

	/** A later sync carries only what changed since the last, a cancel as status 0: the tab drops the item. */
	@Test
	public void nextSyncDropsCancelledSubscription() throws Exception {
		Session.signInAfresh("32010");
		Fixtures.post("my_subscribe_item_action", "uin=32010&type=1&id=1002");
		Fixtures.post("my_subscribe_item_action", "uin=32010&type=1&id=1001");
		assertEquals("[体育, 世界杯决赛, 电影, 新片首映]", syncedNames());
		Fixtures.post("my_subscribe_item_action", "uin=32010&type=0&id=1001");
		assertEquals("[电影, 新片首映]", syncedNames());
	}

	@Test
	public void commentReachesServer() throws Exception {
		BaseSubscribeActivity hot = hotTab(home("32003"));
		page(hot).toPage("addcomment", "{\"id\":\"feed7\"}");
		CreateComment comment = next(hot, CreateComment.class);
		comment.findViewById(R.id.top_bar_action).performClick();
		assertFalse(comment.isFinishing());
		((TextView) comment.findViewById(R.id.addCommentEditText)).setText("一起看");
		comment.findViewById(R.id.top_bar_action).performClick();
		Poll.until("the comment screen to close", comment::isFinishing);
		Map<String, String> received = last(Reports.received("my_calendar_feed_comment_add"));
		assertEquals("feed7|一起看|32003", received.get("key") + "|" + received.get("content") + "|" + received.get("uin"));
	}

	@Test
	public void sharingToQQFriendsReachesServer() throws Exception {
		BaseSubscribeActivity hot = hotTab(home("32004"));
		page(hot).toPage("sharetofriends", WORLD_CUP);
		choose(0);
		ShareActivity share = next(hot, ShareActivity.class);
		assertEquals("我在日历上看到“世界杯决赛”，分享给你", text(share, R.id.share_topic_info));
		// Its one row starts checked; a tap unchecks it: not to Qzone.
		share.findViewById(R.id.sync2qzone).findViewById(R.id.base_form_item).performClick();
		share.findViewById(R.id.top_bar_action).performClick();
		Poll.until("the share screen to close", share::isFinishing);
		Map<String, String> received = last(Reports.received("my_subscribe_item_share"));
		assertEquals("1001|0|32004", received.get("id") + "|" + received.get("share") + "|" + received.get("uin"));
	}

	@Test
	public void sharingToWeChatHandsItTheItem() throws Exception {
		BaseSubscribeActivity hot = hotTab(home("32005"));
		page(hot).toPage("sharetofriends", WORLD_CUP);
		choose(1);
		SendMessageToWX.Req req = WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(req.message.description, req.message.description.startsWith("世界杯决赛\n时间:"));
		assertEquals("http://share.calendar.example/snsapp/app/bee/mobile/weixin/subs_detail.htm?subsid=1001",
				req.message.mediaObject.webpageUrl);
	}

	/** WeChat asks for a message: its entry opens discovery, the item shared goes back as the answer. */
	@Test
	public void weChatRequestIsAnsweredWithTheItem() throws Exception {
		Session.signInAfresh("32006");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra("_wxapi_basereq_transaction", "wx42")).setup().get();
		WXLeftScreenActivity left = next(entry, WXLeftScreenActivity.class);
		BaseSubscribeActivity hot = tab(left, android.R.id.tabhost, "hot", BaseSubscribeActivity.class);
		page(hot).toPage("sharetofriends", WORLD_CUP);
		choose(0);
		assertEquals(103, shadowOf(hot).getResultCode());
		next(hot, SendWXRespActivity.class);
		assertEquals("wx42", WXAPIFactory.lastResp.transaction);
		assertEquals("你感兴趣吗？添加提醒请点击", WXAPIFactory.lastResp.message.title);
		assertTrue(WXAPIFactory.lastResp.message.mediaObject.webpageUrl.endsWith("subsid=1001"));
	}

	@Test
	public void mySubscriptionsListsAndCancels() throws Exception {
		BaseSubscribeActivity hot = hotTab(home("32007"));
		Fixtures.post("my_subscribe_item_action", "uin=32007&type=1&id=1002");
		Fixtures.post("my_subscribe_item_action", "uin=32007&type=1&id=1003");
		page(hot).toActivity("{\"activityName\":\"MySubscribeActivity\"}");
		idle();
		ActivityController<MySubscribeActivity> mine = Robolectric.buildActivity(MySubscribeActivity.class,
				shadowOf(hot).getNextStartedActivity()).setup();
		final android.view.ViewGroup rows = (android.view.ViewGroup) mine.get().findViewById(R.id.mysubscribe_list);
		Poll.until("my two subscriptions", () -> rows.getChildCount() == 2);
		assertEquals("新片首映", text(rows.getChildAt(0), R.id.subscribe_name));
		// a second tap before the list redraws: its reply removes no other row
		android.view.View cancel = rows.getChildAt(0).findViewById(R.id.subscribe_cancel_btn);
		cancel.performClick();
		cancel.performClick();
		Poll.until("the cancel", () -> rows.getChildCount() == 1);
		Thread.sleep(500);
		idle();
		assertTrue(rows.isShown());
		assertEquals("跨年晚会", text(rows.getChildAt(0), R.id.subscribe_name));
		String held = Fixtures.post("my_subscribe_item_list", "uin=32007");
		assertTrue(held, held.contains("\"bid\":1003,") && !held.contains("\"bid\":1002,"));
		// back on the screen, its row tapped before the reload's reply opens that row's detail
		final android.view.View row = rows.getChildAt(0);
		mine.pause().resume();
		row.findViewById(R.id.to_sub_detail).performClick();
		assertTrue(shadowOf(mine.get()).getNextStartedActivity().getStringExtra("url").endsWith("subsid=1003"));
		// emptied, then another device subscribes: the next resume shows the list again
		Poll.until("the reload", () -> rows.getChildAt(0) != row);
		rows.getChildAt(0).findViewById(R.id.subscribe_cancel_btn).performClick();
		final android.view.View none = mine.get().findViewById(R.id.mysubscribe_nosub);
		Poll.until("the empty list", none::isShown);
		Fixtures.post("my_subscribe_item_action", "uin=32007&type=1&id=1001");
		mine.pause().resume();
		Poll.until("the new subscription", () -> rows.isShown() && !none.isShown());
		assertEquals("世界杯决赛", text(rows.getChildAt(0), R.id.subscribe_name));
	}

	/** The page's script calls the bridge on a thread of its own: the loading dialog shows and closes all the same. */
	@Test
	public void loadingDialogFollowsThePage() throws Exception {
		BaseSubscribeActivity.RunFromJavaScript page = page(hotTab(home("32011")));
		onBridgeThread(() -> page.showLoading(false, "加载中"));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof CProgressDialog && loading.isShowing());
		onBridgeThread(() -> page.showLoading(true, null));
		assertFalse(loading.isShowing());
	}

	@Test
	public void detailPageOpensWithTheUser() throws Exception {
		BaseSubscribeActivity hot = hotTab(home("32008"));
		page(hot).toPage("subscribedetail", "{\"id\":\"1001\"}");
		DetailActivity detail = next(hot, DetailActivity.class);
		assertTrue(detail.sWebUrl, detail.sWebUrl.startsWith(
				"http://subscribe.example/snsapp/app/bee/mobile/subs_detail.htm?subsid=1001&plat=2&uin=32008&start="));
		assertEquals("关注详情", text(detail, R.id.top_bar_title));
	}

	/** The bundle as the sync action fetches it (version, file list, files) into wxrelease/, then served from there. */
	@Test
	public void offlineBundleIsDownloadedAndServed() throws Exception {
		// The getter this app's start ran is an earlier test's, on that app's folders: once its fetch of
		// the version is done, this app goes back to holding no bundle and gets a getter of its own.
		RemoteResource remote = ((BaseApp) app).getRemoteResource();
		Uri version = Uri.parse(app.getString(R.string.wxwebview_version_url));
		AtomicBoolean fetched = new AtomicBoolean();
		remote.requestResource(version, () -> fetched.set(true));
		Poll.until("the version fetch", fetched::get);
		remote.deleteFile(version);
		ReflectionHelpers.setStaticField(WXWebviewGetter.class, "instance", null);
		// While a web screen is on top the bundle is only downloaded; a later run copies it once none is.
		topScreen(DetailActivity.class);
		WXWebviewGetter.getInstance().runSync();
		Poll.until("the bundle download", () -> "true".equals(((BaseApp) app).getPreferencesCache().get("webpage_has_downloaded")));
		assertFalse(WXWebviewGetter.getInstance().isAvailable());
		topScreen(MainActivity.class);
		WXWebviewGetter.getInstance().runSync();
		Poll.until("the bundle in place", WXWebviewGetter.getInstance()::isAvailable);
		// the version is cached again, so the next run fetches the bundle only when a newer one is out
		Poll.until("the version kept", () -> remote.fileExists(version));

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra("url", "subs_detail/detail.html")).setup().get();
		File file = new File(WXWebviewGetter.getInstance().getReleaseDirPath(), "subs_detail/detail.html");
		assertEquals("file://" + file.getPath(), page.sWebUrl);
		try (InputStream served = new URL("http://calendar.snsapp.qq.com/static/wxwebview/release/subs_detail/detail.html").openStream()) {
			assertArrayEquals(readAll(served), Files.readAllBytes(file.toPath()));
		}
	}

	/** A reply other than 200 stores nothing and gives its connection back: more of them than the pool holds stop nothing. */
	@Test
	public void downloadsGoOnAfterMissingFiles() throws Exception {
		RemoteResource remote = ((BaseApp) app).getRemoteResource();
		for (int i = 0; i < 25; i++) {
			remote.requestResource("http://calendar.snsapp.qq.com/static/missing" + i, null);
		}
		AtomicBoolean fetched = new AtomicBoolean();
		remote.requestResource("http://calendar.snsapp.qq.com/static/wxwebview/version.txt", () -> fetched.set(true));
		Poll.until("the version fetch", fetched::get);
		assertFalse(remote.fileExists(Uri.parse("http://calendar.snsapp.qq.com/static/missing0")));
	}

	/** The subscription tab's rows (section heads and items) after a sync. */
	private static String syncedNames() throws Exception {
		AtomicBoolean synced = new AtomicBoolean();
		new SubscriptionDataLoader().sync(new SubscriptionDataLoader.ResponseListener() {
			public void onSuccess() {
				synced.set(true);
			}

			public void onError(String msg) {
			}
		});
		Poll.until("the sync", synced::get);
		List<String> names = new ArrayList<String>();
		for (Pair<SubSection, List<SubItem>> section : SubItems.getAllData()) {
			for (SubItem item : section.second) {
				names.add(item.getName());
			}
		}
		return names.toString();
	}

	/** Android's part: the screen on top of the app's task. */
	private void topScreen(Class<? extends Activity> cls) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, cls);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private MainActivity home(String uin) throws Exception {
		Session.signInAfresh(uin);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The hot tab of discovery, as the home screen's discovery entry opens it. */
	private BaseSubscribeActivity hotTab(MainActivity home) {
		home.findViewById(R.id.mainBottomDiscover).performClick();
		return tab(next(home, LeftScreenActivity.class), android.R.id.tabhost, "hot", BaseSubscribeActivity.class);
	}

	/** Robolectric's TabHost starts no activity: this starts the current tab's one with the tab's intent. */
	private static <T extends Activity> T tab(Activity group, int tabHost, String tag, Class<T> cls) {
		TabHost tabs = (TabHost) group.findViewById(tabHost);
		assertEquals(tag, tabs.getCurrentTabTag());
		return Robolectric.buildActivity(cls, shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent()).setup().get();
	}

	/** The page's part: the bridge its script calls. */
	private static BaseSubscribeActivity.RunFromJavaScript page(BaseSubscribeActivity screen) {
		idle();
		return (BaseSubscribeActivity.RunFromJavaScript) shadowOf(screen.mWebView).getJavascriptInterface("AndroidPlat");
	}

	/** What the page's link with this label carries for the item with this title: the bridge command and its parameter. */
	private static String[] link(BaseSubscribeActivity screen, String title, String label) throws Exception {
		// the page's address as the screen loads it, for the user signed in
		String url = screen.getIntent().getStringExtra("url").replace(LeftScreenActivity.UIN_URL_HOLDER,
				WTLoginManager.getInstance().getUin());
		String page = new String(readAll(new URL(url).openStream()), "UTF-8");
		Matcher link = Pattern.compile("<b>" + title + "</b>[^\n]*?toPage\\(\"(\\w+)\",JSON.stringify\\(([^)]*)\\)\\)'>" + label + "<")
				.matcher(page);
		assertTrue(page, link.find());
		return new String[] { link.group(1), link.group(2) };
	}

	/** Picks an entry of the share dialog. */
	private static void choose(int entry) {
		idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvListItem);
		list.performItemClick(null, entry, entry);
		idle();
	}

	/** The page's bridge posts its calls, so the screen is started once the main looper has run. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		idle();
		return Fixtures.next(from, cls);
	}

	/** The WebView runs the script's bridge calls on a thread of its own; the screen's looper then runs. */
	private static void onBridgeThread(Runnable call) throws Exception {
		Thread bridge = new Thread(call);
		bridge.start();
		bridge.join();
		idle();
	}

	private static String lastUrl(BaseSubscribeActivity screen) {
		return shadowOf(screen.mWebView).getLastLoadedUrl();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Map<String, String> last(List<Map<String, String>> forms) {
		return forms.get(forms.size() - 1);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
