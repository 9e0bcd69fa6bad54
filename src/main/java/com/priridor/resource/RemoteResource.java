/*
 * Downloads remote resources into a FileSystem and tells waiting listeners when each one is
 * written. requestResource queues a ResourceListener under the URI's text and asks the shared
 * ResourceGetter to fetch it. The getter later calls store with the HTTP response, and storeToFile
 * writes the body, then fires and drops each listener queued for that URI. The constructor
 * installs this object as the getter's single storer, so the most recently built RemoteResource
 * receives every download. Each URI is kept under Uri.encode of its full text, which escapes
 * slashes and colons into one flat file name.
 */
package com.priridor.resource;

import android.net.Uri;

import com.tencent.qqcalendar.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class RemoteResource implements ResourceStorer {
    public static final String EMPTY_HEAD_URL = "http://qlogo1.store.qq.com/qzone/null/null/50";
    public static final String EMPTY_HEAD_DATA = "0";

    private ResourceGetter resourceGetter;
    private FileSystem fileSystem;
    /**
     * Listeners waiting per uri.toString(). Guarded by this object's monitor, which both
     * requestResource(Uri) and storeToFile hold.
     */
    private Map<String, List<ResourceListener>> listeners = null;
    private Uri mEmptyUri = null;

    public RemoteResource(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
        resourceGetter = ResourceGetter.getInstance();
        resourceGetter.initResourceStorer(this);
        listeners = new HashMap<String, List<ResourceListener>>();
    }

    public boolean fileExists(Uri uri) {
        return fileSystem.exists(Uri.encode(uri.toString()));
    }
    
    public boolean deleteFile(Uri uri){
    	if ( uri==null ) {
    		return false;
    	}
    	return fileSystem.deleteFile(Uri.encode(uri.toString()));
    }

    public File getFile(Uri uri) {
        return fileSystem.getFile(Uri.encode(uri.toString()));
    }

    /**
     * Returns null instead of throwing when the file can't be opened, for example when it was
     * never downloaded.
     */
    public InputStream getInputStream(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = fileSystem.getInputStream(Uri.encode(uri.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public Uri getEmptyHeadURI() {
        if (mEmptyUri == null) {
            mEmptyUri = Uri.parse(EMPTY_HEAD_URL);
        }
        return mEmptyUri;
    }

    @Override
    public void store(Uri uri, HttpResponse response) {
        // A non-200 response writes nothing and notifies nobody. Listeners for the URI stay
        // queued, so a later successful download still reaches them.
        if (response.getStatusLine().getStatusCode() != 200) {
            LogUtil.d("get file no 200");
            try {
                // Reading the body to its end frees the pooled connection for the next download.
                response.getEntity().consumeContent();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        LogUtil.d("store response:" + uri.toString());
        try {
            HttpEntity entity = response.getEntity();
            Header h = response.getFirstHeader("X-BmpVal");
            // When the X-BmpVal header is missing or holds any value other than sixteen zeros, the
            // body is the resource and is stored under its own URI.
            if (h == null || !h.getValue().equals("0000000000000000")) {
                InputStream inputStream = ResourceGetter.getUngzippedContent(entity);
                storeToFile(uri, inputStream);
                inputStream.close();
            } else {
                // empty head.
                ByteArrayInputStream emptyUriContext = new ByteArrayInputStream(EMPTY_HEAD_DATA.getBytes());
                // Otherwise the URI's own file gets EMPTY_HEAD_DATA. The body is kept only once,
                // under getEmptyHeadURI(); when that file already exists, the body is drained
                // unread.
                storeToFile(uri, emptyUriContext);
                Uri emptyuri = getEmptyHeadURI();
                if (!fileExists(emptyuri)) {
                    InputStream inputStream = ResourceGetter.getUngzippedContent(entity);
                    storeToFile(emptyuri, inputStream);
                    inputStream.close();
                } else {
                    entity.consumeContent();
                }

                emptyUriContext.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * storeToFile itself does not close the stream, so the caller still owns it. Listeners for the
     * URI fire just as they do after a download.
     */
    public void storeMD5File(Uri uri, InputStream inputStream){
    	storeToFile(uri,inputStream);
    }

    /**
     * Sharing a lock with requestResource(Uri) means a listener is added either before this loop
     * or after it, never during it. Walking from the end and removing each entry before calling
     * onComplete fires every listener once, last registered first. An exception from one listener
     * does not stop the rest.
     */
    private synchronized void storeToFile(Uri uri, InputStream inputStream) {
        LogUtil.d("store to file:" + uri.toString());

        this.fileSystem.store(Uri.encode(uri.toString()), inputStream);
        String strUri = uri.toString();
        List<ResourceListener> l = listeners.get(strUri);
        if ( l!=null ) {
	        for ( int i = l.size()-1; i>=0; i--) {
	        	try {
	        		l.remove(i).onComplete();
	        	}catch (Exception e) {
					e.printStackTrace();
					LogUtil.d(e.getMessage());
				}
	        }
        }
    }

    public void requestResource(String url, ResourceListener listener) {
        Uri uri = Uri.parse(url);
        requestResource(uri, listener);
    }

    /**
     * The listener is queued even while a fetch of the same URI is running. ResourceGetter skips
     * the duplicate fetch, so that running download's storeToFile wakes this listener too.
     */
    public synchronized void requestResource(Uri uri, ResourceListener listener) {
        String strUri = uri.toString();
        LogUtil.d("requestResource:" + strUri);
        if (listener != null) {
            if (!listeners.containsKey(strUri)) {
                listeners.put(strUri, new ArrayList<ResourceListener>());
            }

            listeners.get(strUri).add(listener);
        }
        
        resourceGetter.getResource(uri);
    }

	@Override
	public void requestFail(Uri uri) {
	}
   
}
