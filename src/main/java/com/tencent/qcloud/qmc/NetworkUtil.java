/*
 * Posts a string to a fixed HTTP endpoint as an application/octet-stream body and returns the
 * outcome as a JSONObject with "retcode" (0 on success, -1 on failure) and, on failure, "errmsg".
 * The bytes are first gzip-compressed when QmcConfig.compressOnPost is set, then passed through
 * encryptBuffer when QmcConfig.encryptOnPost is set, so compression always comes before
 * encryption. Exceptions are turned into retcode -1 instead of being thrown, and the client is
 * shut down on every path.
 */
package com.tencent.qcloud.qmc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * utility class for network communication
 */
class NetworkUtil {	
	
	public static String DEFAULT_CHARSET = " HTTP.UTF_8";
	
	/**
	 * post json string data to server by http request
	 * @param interfaceName interface name
	 * @param data data to post
	 * @return
	 */
	public static JSONObject postData(String interfaceName , String data){
		JSONObject ret = new JSONObject();
		HttpParams httpParams = new BasicHttpParams();  
		// Both the connect timeout and the socket read timeout are 10000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);  
        HttpClient httpclient = new DefaultHttpClient(httpParams);  
		
		String postUrl = "http://r.report.example/reportlog.php";
		CommonUtil.debugLog("postData", "prepare to post data to server : "+postUrl+" , size : "+ data.length()
				+" content : "+data);
		HttpPost httppost = new HttpPost(postUrl);
		
		//post data to server
		try {
			byte[] postDataInBytes = data.getBytes();
			boolean compressed = false;
			//compress buffer
			if(QmcConfig.compressOnPost){
				// A null result means compression failed, so the raw bytes are sent and no gzip
				// encoding is declared.
				byte[] tempByteArray = compressBuffer(postDataInBytes);
				if(tempByteArray!=null){
					compressed = true;
					postDataInBytes = tempByteArray;
				}
			}
			
			//encrypt buffer
			if(QmcConfig.encryptOnPost){
				// The same millisecond value goes into the QM-Time header and is used as the
				// ByteTranslater key, alongside encrypt=1.
				long now = System.currentTimeMillis();
				httppost.addHeader("QM-Time", String.valueOf(now));
				httppost.addHeader("encrypt", "1");
				postDataInBytes = encryptBuffer(postDataInBytes , now);
            }
		    // Logs the final bytes, after compression and encryption, as hex.
		    CommonUtil.debugLog("postData", "Request Content : "+ByteArrayToHexString(postDataInBytes));
			ByteArrayEntity bae = new ByteArrayEntity(postDataInBytes);
			bae.setContentType("application/octet-stream");
			if(compressed){
			    // Set only when compression succeeded, so the declared encoding matches the body.
			    bae.setContentEncoding("gzip");			    
			}
			httppost.setEntity(bae);
			HttpResponse response = httpclient.execute(httppost);
			int status = response.getStatusLine().getStatusCode();
			CommonUtil.debugLog("postData","status : "+ status);
			switch(status){
			// Only status 200 counts as success; the response body is not read, and retcode is set
			// to 0.
			case 200: //server return succ
				try {
					if(!ret.has("retcode")){
						ret.put("retcode", 0);
					}
					CommonUtil.debugLog("postData","post data to server : "+postUrl
							+" succ , size :"+ postDataInBytes.length + (compressed?" (compressed)":""));
				} catch (JSONException e) {
					ret.put("retcode", -1);
					ret.put("errmsg", "Parse ResponseString failed : "+ e.getMessage());
				}
				break;
			// Any other status is a failure, e.g. 500 gives errmsg "server return : 500".
			default:
				ret.put("retcode", -1);
				ret.put("errmsg", "server return : "+status);
				break;
			}
		} catch(Exception e){
			try {
				ret.put("retcode", -1);
				ret.put("errmsg", e.getClass()+" "+e.getMessage());
				e.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return ret;
	}
	
	/**
	 * encrypt byte array buffer by ByteTranslater
	 * @param rawBuffer raw byte array
	 * @param key encryption key
	 * @return byte array after encryption
	 */
	private static byte[] encryptBuffer(byte[] rawBuffer , long key){
		// A new ByteTranslater is made on each call, keyed by the timestamp passed in.
		ByteTranslater translater = new ByteTranslater(key);
		return translater.encrypt(rawBuffer);
	}
	
	/**
	 * compress buffer by gzip encode
	 * @param rawBuffer raw buffer
	 * @return
	 */
	private static byte[] compressBuffer(byte[] rawBuffer){
		byte[] ret = null;
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gos = new GZIPOutputStream(byteBuffer);
			gos.write(rawBuffer);
			// finish writes the gzip trailer, which must happen before the bytes are collected or
			// the stream is incomplete.
			gos.finish();
			gos.flush();
			gos.close();
			ret = byteBuffer.toByteArray();
		} catch (IOException e) {
			CommonUtil.errorLog("compressBuffer" , "compress data failed : "+ e.getMessage());
			// Null tells postData to fall back to the uncompressed bytes.
			return null;
		}
		return ret;
	}
	
	private static String ByteArrayToHexString(byte[] rawBuffer){
        StringBuffer hexSb = new StringBuffer();
        int elem;
        String elemHex;
        for(int i=0;i<rawBuffer.length;i++){
            // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255, which prints as
            // "ff".
            elem = rawBuffer[i] & 0xff;
            elemHex = Integer.toHexString(elem);
            // Values below 16 print as one digit, e.g. 10 gives "a", so a leading 0 makes "0a" and
            // every byte takes two digits plus a space.
            if(elemHex.length() < 2){
                //a single hex digit needs a leading 0
                hexSb.append('0');
            }
            hexSb.append(elemHex + " ");
        }
        return hexSb.toString();
	}
}
