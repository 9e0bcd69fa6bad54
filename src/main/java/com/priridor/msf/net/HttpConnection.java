/*
 * Builds form-encoded HTTP POST requests and sends them either through WTLoginManager as a framed
 * raw HTTP message or directly over HttpURLConnection on its own thread. A doHttpPost call copies
 * the caller's pairs, appends client fields in initConnection and stores everything in fields
 * through init; getTransBody later turns those fields into header plus body inside a 14-byte
 * frame. Two wrapper listeners resend on login-state codes: -1798 refreshes tickets once and
 * resends, while -1001 queues the request as pending and refreshes, up to three times. The retry
 * counters are static, so every instance shares them under class-level locking.
 */
package com.priridor.msf.net;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqcalendar.manager.PropertyManager;
import com.tencent.qqcalendar.manager.wns.WnsManager;
import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.ByteConvert;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.PhoneUtil;
import com.tencent.wns.WnsListener;
import com.tencent.wns.WnsType;
import com.priridor.wtlogin.WTLoginManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HttpConnection extends WTLoginManager.WTLoginTransReq {
	
	public static final String CHARSET_UTF8 = "UTF-8";
	
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	/**
	 * Charset that getHttpParams uses for URL-encoding values.
	 */
	private static String charset = CHARSET_UTF8;

	/**
	 * Null means initStaticField has not run yet; it is filled once per process, and set to
	 * "nover" when lookup fails.
	 */
	private static String version = null;
	private static String deviceId = "";
	public String mUrl = null;
	public String mHost = null;
	public String mReqMethod = null;
	/**
	 * Caller pairs plus the client fields from initConnection; the lowercase skey is added only at
	 * serialization time.
	 */
	public List<MSFNameValuePair> mNameValuePairs;
	public boolean mNeedSkey = false;
	
	//一个通用的错误码,请求登录态过期
	public static String ERROR_NEED_LOGIN = "e_need_login";
	/**
	 * Counts ticket refreshes for code -1798; failSkeyRetryTimes counts resends for code -1001.
	 */
	private static int failRetryTimes = 0;
	private static int failSkeyRetryTimes = 0;
	
	/**
	 * Does work only while version is null, so later instances reuse the cached values. After an
	 * exception version becomes "nover" and the lookup is never tried again; deviceId keeps
	 * whatever was set before the failure.
	 */
	private void initStaticField(){
		
		if(version == null){
			try {
				PhoneUtil phoneInfo = new PhoneUtil(AppContext.getApp());
				deviceId = phoneInfo.getIMEI();
				PackageManager pm = AppContext.getApp().getPackageManager();
				PackageInfo packInfo = pm.getPackageInfo(AppContext.getApp().getPackageName(), 0);
				version = packInfo.versionName;
			} catch (Exception e) {
				e.printStackTrace();
				version = "nover";
				
			}
		}
	}
	
	public HttpConnection() {
		initStaticField();
	}
	
	/**
	 * Sets the inherited command name, e.g. cgiName "foo" gives "calendar.http.foo".
	 */
	public void setCgiName(String cgiName) {
		mCmd = "calendar.http." + cgiName;
	}
	
	/**
	 * 针对uin为空判断的封装函数
	 * @param url
	 * @param host
	 * @param uin
	 * @param nameValuePairs
	 * @param requestlistener
	 */
	public void doHttpPostCheckUin(final String url, final String host, 
			final String uin, final List<MSFNameValuePair> nameValuePairs, 
			HttpRequestlistener requestlistener) {
		// A null uin ends the call before any request is built.
		if(uin == null) {
			if(requestlistener != null) {
				requestlistener.handleError("uin is null");
			}
			return;
		}
		// Only a non-null listener gets wrapped; with a null listener the request is sent with no
		// retry handling.
		if(requestlistener != null) {
			final HttpRequestlistener slistener = requestlistener;
			requestlistener = new HttpRequestlistener() {

				@Override
				public void handleResponse(String response, long coseTime) {
					// A response that is not JSON or has no int "code" throws, which clears the
					// counter and passes the response through unchanged.
					try {
						JSONObject obj = new JSONObject(response);
						int retCode = obj.getInt("code");
						//登录失败
						if(retCode == -1798) {
							// A counter of 0 means this is the first -1798 since the last reset.
							if(getRetryTimes() == 0) {
								LogUtil.e("登录态失效，重新获取一次票据");
								// The callback resends through doHttpPostCheckUin with the
								// caller's own listener, so the resent request is wrapped again.
								WTLoginManager.getInstance().refreshAllTickets(
										new OnRefrshTicketComplete(url, host, uin, nameValuePairs, slistener));
								return;
							}
							//已重试过，返回需要登录的错误
							else {
								LogUtil.e("密码修改，清空登录态");
								slistener.handleError(ERROR_NEED_LOGIN);
								return;
							}
						} else if(retCode == 0) {
							clearRetryTimes();
						}
					}
					catch (Exception e) {
						clearRetryTimes();
					}
					// Every code other than a handled -1798 reaches the caller unchanged.
					slistener.handleResponse(response, coseTime);
				}

				@Override
				public void handleError(String msg) {
					// A transport error also resets the counter before reaching the caller.
					clearRetryTimes();
					slistener.handleError(msg);
				}
				
			};
		}
		this.doHttpPost(url, host, uin, nameValuePairs, requestlistener);
	}
	
	/**
	 * Static synchronized accessors lock on HttpConnection.class, so every instance and thread
	 * sees one counter.
	 */
	synchronized public static int getRetryTimes() {
		return HttpConnection.failRetryTimes;
	}
	
	synchronized public static void increateRetryTimes() {
		++HttpConnection.failRetryTimes;
	}

	synchronized public static void clearRetryTimes() {
		HttpConnection.failRetryTimes = 0;
	}
	
	synchronized public static int getSkeyRetryTimes() {
		return HttpConnection.failSkeyRetryTimes;
	}
	
	synchronized public static void increateSkeyRetryTimes() {
		++HttpConnection.failSkeyRetryTimes;
	}

	synchronized public static void clearSkeyRetryTimes() {
		HttpConnection.failSkeyRetryTimes = 0;
	}
	
	/**
	 * 检查uin,并为需要skey的接口补skey
	 */
	public void doHttpPostCheckUinNeedSkey(final String url, final String host, 
			final String uin, final List<MSFNameValuePair> nameValuePairs, 
			HttpRequestlistener requestlistener) {
		if(uin == null) {
			if(requestlistener != null) {
				requestlistener.handleError("uin is null");
			}
			return;
		}
		// needSkey true makes getRealNameValuePair add a "skey" pair when the body is built.
		HttpRequestlistener slistener = getNeedSkeyWrapRequestListener(url, host, uin, nameValuePairs, requestlistener);
		this.doHttpPost(url, host, uin, nameValuePairs, slistener, true);
	}

	private HttpRequestlistener getNeedSkeyWrapRequestListener(
			final String url, final String host, final String uin,
			final List<MSFNameValuePair> nameValuePairs,
			HttpRequestlistener requestlistener) {
		// A null listener is returned as is, so no retry logic applies.
		HttpRequestlistener slistener = requestlistener;
		if(requestlistener != null) {
			slistener = new HttpRequestlistener() {

				@Override
				public void handleResponse(String response, long coseTime) {
					try {
						JSONObject obj = new JSONObject(response);
						int retCode = obj.getInt("code");
						//登录失败
						if(retCode == -1001) {
							// Trace: the counter goes 0→1, 1→2 and 2→3 on the first three -1001
							// replies, each resending; the fourth sees 3 > 2 and reports
							// ERROR_NEED_LOGIN.
							if(getSkeyRetryTimes() > 2) {
								//重试次数用完，返回需要登录的错误
								LogUtil.e("密码修改，清空登录态");
								requestlistener.handleError(ERROR_NEED_LOGIN);
								return;
							}
							LogUtil.e("登录态失效，重新获取一次票据");
							increateSkeyRetryTimes();
							//重发
							pendingNeedSkeyHttpPost(url, host, uin, nameValuePairs, requestlistener);
							WTLoginManager.getInstance().refreshAllTickets(null);
							return;
						} else if(retCode == 0) {
							// Only code 0 resets the counter; other codes leave it as it is.
							clearSkeyRetryTimes();
						}
					}
					catch (Exception e) {
						clearSkeyRetryTimes();
					}
					requestlistener.handleResponse(response, coseTime);
				}

				@Override
				public void handleError(String msg) {
					clearSkeyRetryTimes();
					requestlistener.handleError(msg);
				}
			};
		}
		return slistener;
	}
	
	/**
	 * Same as the six-argument form with needSkey false.
	 */
	public void doHttpPost(String url, String host, String uin, List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener) {
		this.doHttpPost(url, host, uin, nameValuePairs, requestlistener, false);
	}
	
	//普通的post请求
	public void doHttpPost(String url, String host, String uin, List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener, boolean needSkey){
		// initConnection appends the client fields to a copy of the list passed in, so the caller
		// list is left as it was.
		initConnection(url, host, uin, nameValuePairs, requestlistener, needSkey);
		// Hands this object over; getTransBody builds the bytes from the fields set by
		// initConnection.
		WTLoginManager.getInstance().doHttpRequest(this);
	}
	//直接使用http请求
	public void doDirectHttpPost(final String url, final List<MSFNameValuePair> nameValuePairs, final HttpRequestlistener requestlistener){
		// Bypasses WTLoginManager and uses a plain HttpURLConnection on a new thread. The listener
		// runs on that thread: handleResponse for a non-empty response, handleError on failure.
		Thread requestThread = new Thread(){
			public void run() {
				super.run();
				// Null for an empty list, in which case the POST body is empty.
				String params = getRequestBuffer(nameValuePairs);
				LogUtil.d("buffer = " + params);
				long startTime = System.currentTimeMillis();
				String response = getDirectHttpResponse(params, url);
				LogUtil.d("response = " + response);
				// A non-null but empty response calls neither method.
				if(requestlistener != null && !TextUtils.isEmpty(response)){
					long costTime = System.currentTimeMillis() - startTime;
					requestlistener.handleResponse(response, costTime);
				} else if(requestlistener != null && response == null){
					requestlistener.handleError("request failed");
				}
			}
		};
		requestThread.start();
	}
	/**
	 * 缓存一个需要登录态的请求
	 * @param url
	 * @param host
	 * @param uin
	 * @param nameValuePairs
	 * @param requestlistener
	 */
	public void pendingNeedSkeyHttpPost(String url, String host, String uin, List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener){
		// Uses the same wrapper as doHttpPostCheckUinNeedSkey, so a queued request keeps counting
		// against the -1001 limit.
		HttpRequestlistener slistener = getNeedSkeyWrapRequestListener(url, host, uin, nameValuePairs, requestlistener);
		initConnection(url, host, uin, nameValuePairs, slistener, true);
		WTLoginManager.getInstance().addPendingNeedSkeyRequest(this);
	}
	
	private void initConnection(String url, String host, String uin, List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener, boolean needSkey){
		// A null list gets a fresh one. Otherwise the fields below go into a copy of the caller's
		// list.
		if(nameValuePairs == null){
			nameValuePairs = new ArrayList<MSFNameValuePair>();
		} else {
			nameValuePairs = new ArrayList<MSFNameValuePair>(nameValuePairs);
		}
		try {
			
			//skey 也作为参数
			WnsType.UserSigInfo userSigInfo = WnsManager.getUserSigInfo();
			if(userSigInfo != null) {
				nameValuePairs.add(new MSFNameValuePair("SKEY", ByteConvert.byte2HexStr(userSigInfo.sKey)));
			}
		} catch (Exception e) {}
		//标记一下客户端的信息 
		nameValuePairs.add(new MSFNameValuePair("src", "6"));
		// String.valueOf turns a null versionName into the text "null" instead of throwing.
		String sVersion = String.valueOf(version);
		nameValuePairs.add(new MSFNameValuePair("ver", sVersion));
		// Build.VERSION.SDK is the API level as a string.
		nameValuePairs.add(new MSFNameValuePair("osver", Build.VERSION.SDK));
		nameValuePairs.add(new MSFNameValuePair("device", deviceId));
		nameValuePairs.add(new MSFNameValuePair("dl_from", PropertyManager.getInstance().getChannelID()));
		// Every request built here uses POST.
		this.init(url, host, METHOD_POST, nameValuePairs, requestlistener, uin, needSkey);
	}
	
	private void init(String url, String host, String reqMethod, List<MSFNameValuePair> nameValuePairs, HttpRequestlistener requestlistener, String uin, boolean needSkey){
		mUrl = url;
		mHost = host;
		mReqMethod = reqMethod;
		mNameValuePairs = nameValuePairs;
		mRequestListener = requestlistener;
		mUin = uin;
		mRoleId = 113;
		mNeedSkey = needSkey;
	}
	/**
	 * 获取最终参数列表.
	 * 加入skey
	 * @return
	 */
	private List<MSFNameValuePair> getRealNameValuePair(){
		// A new list on each call, so repeated getTransBody calls never stack up extra skey pairs.
		List<MSFNameValuePair> nameValuePair = new ArrayList<MSFNameValuePair>();
		if(mNameValuePairs != null && mNameValuePairs.size() > 0 ){
			nameValuePair.addAll(mNameValuePairs);
		}
		if(mNeedSkey){
			// Lowercase "skey" from WTLoginManager, separate from the "SKEY" hex pair added in
			// initConnection; both may be sent.
			nameValuePair.add(new MSFNameValuePair("skey", WTLoginManager.getInstance().getSkey()));
		}
		return nameValuePair;
	}
	
	private byte[] getPackage(String url, String host, String reqMethod, List<MSFNameValuePair> nameValuePairs){
		byte[] httpPackage = null;
		byte[] result = null;
		try {
			String httpParams = getHttpParams(nameValuePairs);
			String content = "";
			// POST puts the parameters in the body. Otherwise they are appended to the URL with
			// "?" or "&", e.g. "/a?x=1" becomes "/a?x=1&src=6…".
			if(reqMethod.equals(METHOD_POST)){
				content  = httpParams;
			}else{
				url += ((url.indexOf("?")==-1)?"?":"&") + httpParams;
			}
			String header = getHttpHeader(url, host, reqMethod, content);
			// Each header line ends in \r\n, so the extra \r\n makes the blank line that separates
			// the body.
			String httpBuffer = header + "\r\n" + content;
			httpPackage = httpBuffer.getBytes();
			LogUtil.d("httpPackage Length:"+httpPackage.length);
			// An encoding failure leaves result null, so getTransBody returns null.
			result = wrapHttpHead(httpPackage);
		} catch (UnsupportedEncodingException e) { 
		}
		return result;
	}

	/**
	 * 为HTTP Package增加包头.
	 * 包头格式如下:
	 * 		len					int32			包总长度
	 *  	request type		1 byte			1 http请求
	 *  	seq					int64
	 *  	flag				1 byte
	 * @param httpheader
	 * @return
	 */
	private byte[] wrapHttpHead(byte[] httpheader) {
		if(httpheader == null) {
			return null;
		}
		// 14 = 4 (length) + 1 (type) + 8 (seq) + 1 (flag). The length counts the frame itself,
		// e.g. a 100-byte HTTP message gives 114.
		byte[] result = new byte[14 + httpheader.length];
		ByteBuffer buffer = ByteBuffer.wrap(result);
		buffer.putInt(result.length);
		buffer.put((byte)1);
		// The sequence is always 0 and the flag always 0.
		buffer.putLong(0);
		buffer.put((byte)0);
		buffer.put(httpheader);
		return result;
	}

	public byte[] getTransBody() {
		return getPackage(mUrl, mHost, mReqMethod, getRealNameValuePair());
	}
	
	/**
	 * 根据请求字符串列表组装请求参数.
	 * 参数列表之间使用 ＆符号分割  
	 * 起始字符不能是&符号
	 * 参数名称 与 参数值之间使用 ＝ 符号分割 
	 * @param nameValuePairs
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String getHttpParams(List<MSFNameValuePair> nameValuePairs) throws UnsupportedEncodingException {
		if(nameValuePairs == null || nameValuePairs.size() == 0) {
			return "";
		}
		StringBuilder outText = new StringBuilder();
		boolean isflag = true;
		for (MSFNameValuePair data : nameValuePairs) {
			if (isflag) {
				isflag = false;
			} else {
				outText.append("&");
			}
			if (data.getValue() != null) {
				outText.append(data.getName());
				outText.append("=");
				// Names go in raw; values are encoded with URLEncoder, which turns a space into
				// "+".
				outText.append(URLEncoder.encode(data.getValue(),charset));
			}
		}
		return outText.toString();
	}

	private String getHttpHeader(String url, String host, String reqMethod, String content) {
		StringBuilder builder = new StringBuilder();
		//注意，请求url可以包含参数,GET请求需要拼接参数.
		builder.append(reqMethod + " " + url + " HTTP/1.1\r\n");
		builder.append("Accept:*/*\r\n");  
		// This Content-Type is sent for GET requests too.
		builder.append("Content-Type: application/x-www-form-urlencoded\r\n");
		builder.append("User-Agent: android\r\n");

		// Without a host the request has no Host header.
		if(host != null)
			builder.append("Host: " + host + "\r\n");
		if(reqMethod.equals(METHOD_POST) && content != null) 
		{
			// Byte length in the platform default charset, the same charset getPackage uses for
			// the whole message.
			builder.append("Content-Length: " + content.getBytes().length + "\r\n");
		}
		return builder.toString();
	}

	/**
	 * 该方法用于http直接请求
	 * @param outBuffer
	 * @param url
	 * @return
	 */
	private String getDirectHttpResponse(String outBuffer, String url){
		// Returns null on an empty URL or on any exception. doDirectHttpPost treats that as an
		// error.
		if(TextUtils.isEmpty(url)){
			return null;
		}
		HttpURLConnection con = null;
		DataInputStream dis = null;
		try {
			URL dataUrl = new URL(url);
			LogUtil.d("url = " + dataUrl);
			con = (HttpURLConnection) dataUrl.openConnection();
			con.setRequestMethod("POST");  
			con.setRequestProperty("Proxy-Connection", "Keep-Alive");
			con.setDoOutput(true);  
			con.setDoInput(true);  
			OutputStream os = con.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			// A null buffer sends an empty body.
			if(outBuffer != null) {
				dos.write(outBuffer.getBytes());
			}
			dos.flush();
			dos.close();
			InputStream is = con.getInputStream();
			dis = new DataInputStream(is);
			//读取完整的响应内容
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] d = new byte[1024];
			int len;
			// Copies the stream in 1 KB chunks until read returns -1.
			while((len = dis.read(d)) != -1) {
				bos.write(d, 0, len);
			}
			// Decoded with the platform default charset.
			String s = new String(bos.toByteArray());
			LogUtil.d("response result = " + s);
			dis.close();
			con.disconnect();
			return s;
		} catch (Exception ex) {
			LogUtil.d("getHttpResponse has an error : " + ex.getMessage());
			return null;
		} finally {
			// Runs on both paths, so the stream is closed and the connection dropped even after an
			// exception.
			if(dis != null) {
				try { dis.close(); } catch (Exception e) {}
			}
			if(con != null) {
				con.disconnect();
			}
		}
	}
	
	/**
	 * Joins pairs as name=value with "&" between them; values are URL-encoded as UTF-8, names go
	 * in as given. A null or empty list gives null.
	 */
	private String getRequestBuffer(List<MSFNameValuePair> nameValuePairs) {
		if(nameValuePairs == null || nameValuePairs.isEmpty())
			return null;
		StringBuilder sb = new StringBuilder();
		// size is the last index: for 3 pairs, indexes 0 and 1 get a trailing "&", then index 2 is
		// written without one. Uri.encode turns a space into "%20".
		int size = nameValuePairs.size() - 1;
		for(int i = 0; i < size; i++) {
			sb.append(nameValuePairs.get(i).getName()+"="+Uri.encode(nameValuePairs.get(i).getValue())+"&");
		}
		sb.append(nameValuePairs.get(size).getName()+"="+Uri.encode(nameValuePairs.get(size).getValue()));
		return sb.toString();
	}
	
	/**
	 * Keeps a request's arguments so that a finished ticket refresh can resend it on the enclosing
	 * instance.
	 */
	private class OnRefrshTicketComplete implements WnsListener.OnRefreshTicketComplete {
		private String url;
		private String host;
		private String uin;
		private List<MSFNameValuePair> nameValuePairs;
		private HttpRequestlistener requestlistener;
		
		public OnRefrshTicketComplete(String url, String host, String uin,
				List<MSFNameValuePair> nameValuePairs,
				HttpRequestlistener requestlistener) {
			super();
			this.url = url;
			this.host = host;
			this.uin = uin;
			this.nameValuePairs = nameValuePairs;
			this.requestlistener = requestlistener;
			// Logs only whether a skey is present, not its value.
			LogUtil.d("OnRefrshTicketComplete: has skey=" + !TextUtils.isEmpty(WTLoginManager.getInstance().getSkey()));
		}

		@Override
		public void onRefreshTicketComplete(int retCode, String retMsg) {
			//重发
			increateRetryTimes();
			LogUtil.d("onRefrshTicketComplete: has skey=" + !TextUtils.isEmpty(WTLoginManager.getInstance().getSkey()));
			doHttpPostCheckUin(url, host, uin, nameValuePairs, requestlistener);
		}
	}
	
}
