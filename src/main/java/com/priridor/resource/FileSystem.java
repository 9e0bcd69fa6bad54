/*
 * Defines storage addressed by a string name: check, locate, open, write from a stream, and delete
 * one stored file per name.
 */
package com.priridor.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface FileSystem {

    public abstract boolean exists(String fileUrl);

    public abstract File getFile(String fileUrl);

    public abstract InputStream getInputStream(String fileUrl) throws IOException;

    public abstract void store(String fileUrl, InputStream inputStream);
    
    public boolean deleteFile(String fileUrl);
}
