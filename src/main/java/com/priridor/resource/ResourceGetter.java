/*
 * Fetches URLs over HTTP on a fixed pool of ten worker threads and reports results through
 * callbacks. getResource skips a URI already in flight and queues the rest. Each queued task
 * passes its response to the single ResourceStorer set by initResourceStorer, or calls requestFail
 * when the request throws. requestCGI runs the GET or POST call described by a RequestWrapper and
 * delivers the decoded text to its listener. requestResourceHeader runs on the caller's thread and
 * returns the skey cookie. Every request goes through requestServer, which borrows one of at most
 * ten DefaultHttpClient instances.
 */
package com.priridor.resource;

import android.net.Uri;

import com.tencent.qqcalendar.util.ArrayUtils;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.StreamUtil;
import com.priridor.msf.net.HttpRequestlistener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ResourceGetter extends Observable{
	private static final String TAG = "ResourceGetter";
	/**
	 * URL strings with a download under way. An entry is added before the task is queued and
	 * removed when the task ends, whether it succeeds or fails. Every access holds this list's own
	 * monitor.
	 */
	private  List<String> inRquests = new ArrayList<String>();
	private int THREAD_COUNT = 10;
	private  ResourceStorer remoteResource;
	private static ResourceGetter _instance;
	private  ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT);
	/**
	 * Grows to THREAD_COUNT clients, after which requests share them. It is read and changed only
	 * inside the synchronized getFreeWrapHttpClient.
	 */
	List<WrapHttpClient> httpClientList = new ArrayList<WrapHttpClient>();

	private ResourceGetter(){
		
	}
	public static ResourceGetter getInstance(){
		if ( _instance == null ) {
			_instance = new ResourceGetter();
		}
		return _instance;
	}

	public  void getResource(Uri uri) {
        LogUtil.d("getResource:"+uri.toString());
		String strUri = uri.toString();
		synchronized(inRquests) {
			if(!inRquests.contains(strUri)) {
				LogUtil.d("getResource inRequest:"+strUri);
				inRquests.add(strUri);
				requestResource(uri);
			}	
		}
		
	}
	
	
    /**
     * requestResourceHeader runs on this thread while the inRquests lock is held. It removes the
     * entry before sending, so a header request never stays marked as in flight.
     */
    public void getResourceHeader(Uri uri) {
    	LogUtil.d("getResource:" + uri.toString());
        String strUri = uri.toString();
        synchronized (inRquests) {
            if (!inRquests.contains(strUri)) {
                inRquests.add(strUri);
                requestResourceHeader(uri);
            }
        }
    }

    private  void requestResource(final Uri uri) {
    	executor.submit(new Callable<Uri>(){

			@Override
			public Uri call() {
				String url = uri.toString();
				
				HttpResponse response = null;
				LogUtil.d("before request http:"+url);
				try {
					HttpGet httpGet = new HttpGet(url);
					httpGet.addHeader("Accept-Encoding", "gzip");
					response = requestServer(httpGet);
					LogUtil.d("end request http:"+url);
					// The response is handed on whatever its status, and the storer is left to
					// read or release the body.
					if ( remoteResource!= null )  {
						remoteResource.store(uri, response);
					}
					
					// The URL is removed only after store returns. A repeat request made while the
					// file is still being written is therefore skipped rather than fetched again.
					synchronized (inRquests) {
						inRquests.remove(url);
					}
				} catch (Exception e) {
				    // On any exception the URL is unmarked first, so a later call can retry it.
				    synchronized (inRquests) {
				        inRquests.remove(url);
				    }
					if ( remoteResource!=null) {
						remoteResource.requestFail(uri);
					}
					e.printStackTrace();
				}
				return uri;
			}
    		
    	});
    }
    
    
    private  HttpResponse requestServer(HttpGet httpGet) throws IOException,
            ClientProtocolException {
    	return requestServer(httpGet,null,null);
    }
    
    /**
     * Brackets the call with addPengdingTask and desPengdingTask. The second runs in finally, so
     * it also runs when execute throws. A given redirect handler is set on the client only for
     * this call and reset to DefaultRedirectHandler afterward.
     */
    private HttpResponse requestServer(HttpUriRequest httpGet,HttpContext localContext,RedirectHandler h) throws IOException, ClientProtocolException {
        WrapHttpClient httpClient = getFreeWrapHttpClient();
        httpClient.addPengdingTask();
        HttpClient realClient = httpClient.httpClient;
        HttpResponse response = null;
        try {
        	if ( h!=null ) {
        		((DefaultHttpClient)realClient).setRedirectHandler(h);
        	}
        	if ( localContext!=null ) {
        		response = realClient.execute(httpGet,localContext);
        	}else{
        		response =  realClient.execute(httpGet);
        	}
            
        } catch (ClientProtocolException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            if ( h!=null ) {
                ((DefaultHttpClient)realClient).setRedirectHandler(new DefaultRedirectHandler());
            }
            httpClient.desPengdingTask();
        }

        return response;
    }

    /**
     * Starting from 5381, multiplies by 33 and adds each char code, with int overflow wrapping.
     * The final mask clears the sign bit, so the result is never negative. For "a" (code 97): 5381
     * * 33 + 97 = 177670.
     */
    public static int getGTK(String skey) {
        int hash = 5381;
        for (int i = 0; i < skey.length(); i++) {
            int ch = skey.charAt(i);
            hash += (hash << 5) + ch;
        }

        return hash & 0x7fffffff;
    }

    /**
     * Until ten clients exist, each call creates a new one. After that the list is sorted
     * ascending by getPendingTask, and the first, lowest-valued client is returned.
     */
    public synchronized WrapHttpClient getFreeWrapHttpClient(){
        if (httpClientList.size() == THREAD_COUNT){
            ArrayUtils.sort(httpClientList, new Comparator<WrapHttpClient>(){
                @Override
                public int compare(WrapHttpClient lhs, WrapHttpClient rhs) {
                    return lhs.getPendingTask() - rhs.getPendingTask();
                }});
            LogUtil.d("client:"+httpClientList.get(0).getPendingTask());
            return httpClientList.get(0);
        }else{
            WrapHttpClient wh = new WrapHttpClient(createHttpClient());
            httpClientList.add(wh);
            return wh;
        }
    }
    
    private HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();

        // Connect and read each time out after 10 seconds. Stale-connection checking is off, so a
        // pooled connection is reused without being probed first.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        SchemeRegistry supportedSchemes = new SchemeRegistry();
        SocketFactory sf = PlainSocketFactory.getSocketFactory();
        supportedSchemes.register(new Scheme("http", sf, 80));
        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // A thread-safe connection manager lets one client serve several pool threads at once,
        // which happens once all ten clients are shared.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, supportedSchemes);

        return new DefaultHttpClient(ccm, params);
    }

    /**
     * Returns the raw stream, possibly null, unless the Content-Encoding value contains "gzip"
     * anywhere, such as "x-gzip". In that case the stream is wrapped, and because GZIPInputStream
     * reads the header at once, a body that is not gzip throws IOException here.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        InputStream responseStream = entity.getContent();
        if (responseStream == null)
            return responseStream;
        Header header = entity.getContentEncoding();
        if (header == null)
            return responseStream;
        String contentEncoding = header.getValue();
        if (contentEncoding == null)
            return responseStream;
        if (contentEncoding.contains("gzip"))
            responseStream = new GZIPInputStream(responseStream);
        return responseStream;
    }
    
    /**
     * Returns the skey cookie's value, or null when the response set no such cookie. Returns an
     * empty string when the request fails with an I/O or protocol error. The body is drained so
     * the connection is released.
     */
    public String requestResourceHeader(Uri uri) {
        String url = uri.toString();
        synchronized (inRquests) {
            inRquests.remove(url);
        }
        HttpGet httpGet = new HttpGet(url);

        httpGet.addHeader("Accept-Encoding", "gzip");
        
        CookieStore cookieStore = new BasicCookieStore();
        HttpContext localContext = new BasicHttpContext(); 
        localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore); 
        
        // never follow redirects so the cookies of the first response stay in the store
        RedirectHandler h = new RedirectHandler() {
			
			@Override
			public URI getLocationURI(HttpResponse response, HttpContext context)
					throws ProtocolException {
				return null;
			}
			
			@Override
			public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
				return false;
			}
		};
		
        try {
        	HttpResponse response = requestServer(httpGet,localContext,h);
        	if ( response!=null && response.getEntity()!=null ) {
        		response.getEntity().consumeContent();
        	}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
        
        List<Cookie> lc = cookieStore.getCookies();
        String s = null;
        // The first cookie named exactly skey wins, and names are compared case-sensitively.
        for ( int i = 0; i<lc.size(); i++) {
        	LogUtil.d(lc.get(i).getName()+" "+lc.get(i).getValue());
        	if  ( lc.get(i).getName().equals("skey")) {
        		s = lc.get(i).getValue();
        		break;
        	}
        }
		return s;
    	
    }
    
    public void requestCGI(final RequestWrapper context){
    	executor.submit(new Callable<Uri>(){

			@Override
			public Uri call() throws Exception {
				try {
					LogUtil.d("start call");
					// end is taken once execute returns, so the timing excludes reading the body.
					final long start = Calendar.getInstance().getTimeInMillis();
					HttpContext localContext = new BasicHttpContext();
					
					HttpUriRequest request;
					// 0 (GET) sends a GET, and any other value sends a POST. The form-encoded body
					// is added only when postParams is set.
					if ( context.method==0 ) {
						request = new HttpGet(context.url);  
					}else {
						request = new HttpPost(context.url);
						if ( context.postParams!=null ) {
							HttpEntity entity = new UrlEncodedFormEntity(context.postParams);
							((HttpPost)request).setEntity(entity);
						}
					}
					
					LogUtil.d("add cpploe amd gzip head");
					request.addHeader("Accept-Encoding", "gzip");
					if ( context.cookies!=null ) {
						request.addHeader("Cookie", getCookie(context.cookies));
					}
					LogUtil.d("request to server");
					HttpResponse  httpResponse = requestServer(request,localContext,null);
					
					final long end = Calendar.getInstance().getTimeInMillis(); 
					LogUtil.d("response from server");
					// Only status 200 yields text. Any other status drains the entity and reports
					// null, which the wrapper turns into handleError.
					if ( httpResponse!=null&&httpResponse.getStatusLine().getStatusCode() == 200 ) {
						String enc = "UTF-8";
						if ( context.enc!=null ) {
							enc = context.enc;
						}
						InputStream is = httpResponse.getEntity().getContent();
				        // Unlike getUngzippedContent, this requires a Content-Encoding value that
				        // is exactly gzip, ignoring case.
				        if (isGzipEncoding(httpResponse)) {
				            is = new GZIPInputStream(is);
				        }
						String results = StreamUtil.getString(is, enc);

						LogUtil.d("handle response:"+results);
						
						context.handleResponse(results,end-start);
					}else {
						if ( httpResponse!=null) {
							LogUtil.d("status code:"+httpResponse.getStatusLine().getStatusCode());
							if ( httpResponse.getEntity()!=null ) {
								httpResponse.getEntity().consumeContent();
							}
						}
						LogUtil.d("handle response fail");
						context.handleResponse(null,end-start);
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including one thrown while building the request, is reported
					// as a failure with an elapsed time of 0.
					context.handleResponse(null,0l);
					LogUtil.d("resource fail");
				}				
				return null;
			}
    	});
    }
    
    private boolean isGzipEncoding(HttpResponse response) {
        Header[] headers = response.getHeaders("Content-Encoding");
        boolean bGzip = false;

        if (headers.length > 0) {
            for (int i = 0; i < headers.length; ++i) {
                Header header = headers[i];

                if (header.getName().toLowerCase().equals("content-encoding")
                        && header.getValue().toLowerCase().equals("gzip")) {
                    bGzip = true;
                    break;
                }
                LogUtil.d(header.getName()+":"+header.getValue());
            }
        }

        return bGzip;
    }
    
    
    /**
     * Joins each pair as " name=value;", with a leading space: [uin=1, skey=ab] gives " uin=1;
     * skey=ab;". An empty list yields null.
     */
    private String getCookie(List<NameValuePair> cookies) {
        if (cookies==null||cookies.size() == 0) {
            return null;
        }
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cookies.size(); i++) {
            sb.append(String.format(" %s=%s;", cookies.get(i).getName(), cookies.get(i).getValue()));
        }

        return sb.toString();
    }

    /**
     * Describes one requestCGI call: target URL, method, charset (UTF-8 when null), form
     * parameters, cookies, and the listener for the result.
     */
    public static class RequestWrapper{
    	public static final int GET = 0;
    	public static final int POST = 1;

		public String url;
		public HttpRequestlistener listener;
		public String enc;
		public List<NameValuePair> postParams;
		public List<NameValuePair> cookies;
        public int method;

		/**
		 * A null body goes to handleError with an empty message; otherwise the text and elapsed
		 * milliseconds go to handleResponse. Without a listener, the result is dropped.
		 */
		public void handleResponse(String resp,long coseTime) {
			if ( listener!=null ) {
				if(resp == null){
				    listener.handleError("");
				}else{
				    listener.handleResponse(resp,coseTime);
				}
			}
		}
		
		public void addPostParams(String name,String value){
			if ( postParams==null ) {
				postParams = new ArrayList<NameValuePair>();
			}
			postParams.add(new BasicNameValuePair(name, value));
		}

        /**
         * Adds the getGTK token once. It is skipped when the URL already contains g_tk=; otherwise
         * it is appended with & after an existing query and with ? when there is none, so a/b?x=1
         * becomes a/b?x=1&g_tk=N.
         */
        public void addGTKToUrl(String skey) {
            if (!url.contains("g_tk=")) {
                if(url.contains("?")){
                    url += "&g_tk="+ ResourceGetter.getGTK(skey);
                }else{
                    url += "?g_tk="+ ResourceGetter.getGTK(skey);
                }
            }
        }
    }


	/**
	 * Replaces any earlier storer, and every queued download reports to whichever storer was set
	 * last.
	 */
	public void initResourceStorer(ResourceStorer remoteResource) {
		this.remoteResource = remoteResource;		
	}

    
}
