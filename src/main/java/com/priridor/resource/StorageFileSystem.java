/*
 * Keeps each named item as a file directly under one root directory, joining root and name with
 * the platform separator. Names are used as given, so a name holding a separator would point into
 * a subdirectory. store copies a stream into the file and deletes the partial file if copying
 * fails.
 */
package com.priridor.resource;

import com.tencent.qqcalendar.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageFileSystem implements FileSystem {
    private File rootDirectory;
    /**
     * Creates the root and any missing parents. The File constructor below does not, so its
     * directory must already exist.
     */
    public StorageFileSystem(String baseDirectory) {
        this.rootDirectory = new File(baseDirectory);
        if (!this.rootDirectory.exists()) {
            this.rootDirectory.mkdirs();
        }
    }

    
    public StorageFileSystem(File baseDir){
    	LogUtil.d("baseDir:"+baseDir.getAbsolutePath());
        this.rootDirectory = baseDir;
    }

    @Override
    public boolean exists(String fileUrl) {
        File file = getFile(fileUrl);
        return file.exists();
    }

    @Override
    public File getFile(String fileUrl) {
        File file = new File(rootDirectory.toString()+File.separator+fileUrl);
        return file;
    }

    @Override
    public InputStream getInputStream(String fileUrl) throws IOException {
        File file = getFile(fileUrl);
        InputStream inputStream = new FileInputStream(file);
        return inputStream;
    }

    @Override
    public void store(String fileUrl, InputStream inputStream) {
    	LogUtil.d("store:"+fileUrl);
        InputStream oin = new BufferedInputStream(inputStream);
        final int bufSize = 2048;
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(getFile(fileUrl)));
            byte[] buf = new byte[bufSize];
            int numBytesRead;
            int numBytesReaded;
            numBytesReaded = 0;

            while ((numBytesRead = oin.read(buf)) > 0) {
                out.write(buf, 0, numBytesRead);
                numBytesReaded += numBytesRead;
            }

            out.close();
        } catch (IOException e) {
            LogUtil.d("store failed:"+fileUrl);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            getFile(fileUrl).delete();
        }
    }
    
    public void clear(){
    	
    }
    
    @Override
    public boolean deleteFile(String fileUrl){
    	File file = getFile(fileUrl);
    	if(file!=null&&file.exists()){
    		return file.delete();
    	}
    	return false;
    }
}
