/*
 * Static helpers for stream and file I/O: read a whole stream into one String, write a byte array
 * to a path, read a file into a byte array, and close any Closeable. Most failures are caught
 * inside. getString and getContent return null, saveContent prints the stack trace, and
 * closeStream rethrows as an unchecked UnHandledException.
 */
package com.tencent.qqcalendar.util;

import android.text.TextUtils;

import com.tencent.qqcalendar.exception.UnHandledException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtil {
    public static final int IO_BUFFER_SIZE = 4 * 1024; // 4KB

    /**
     * Decodes as UTF-8 by delegating to the two-argument form.
     */
    public static String getString(InputStream in) {
        return getString(in, "UTF-8");
    }

    /**
     * Lines are joined with their terminators dropped, so "a\nb" yields "ab". Returns null if
     * anything throws, including an unsupported encoding name.
     */
    public static String getString(InputStream in, String encoding) {
        String result = null;
        InputStreamReader inReader = null;
        BufferedReader reader = null;
        String readValue = null;
        StringBuffer value = null;

        try {
            // A null or empty encoding falls back to the platform default charset.
            if (TextUtils.isEmpty(encoding)) {
                inReader =  new InputStreamReader(in);
            }
            else {
                inReader = new InputStreamReader(in, encoding);
            }
            reader = new BufferedReader(inReader);
            value = new StringBuffer();

            while ((readValue = reader.readLine()) != null) {
                value.append(readValue);
            }

            // Closing the reader also closes the caller's InputStream. A second close on a
            // BufferedReader does nothing, so the finally block only matters on the exception
            // path.
            reader.close();
            result = value.toString();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    public static void saveContent(String filePath, byte[] content) {
        if(TextUtils.isEmpty(filePath))
            LogUtil.d("filePath is Empty");
        // createNewFile only makes a missing file. The FileOutputStream below truncates any
        // existing content before writing.
        File saveFile = new File(filePath);
        if (!saveFile.exists()) {
            try {
                LogUtil.d("createNewFile");
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filePath);
            if(outputStream != null)
                outputStream.write(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(outputStream != null)
                closeStream(outputStream);
        }
    }

    public static byte[] getContent(String from) {
        FileInputStream inputStream = null;
        byte[] file = null;
        try {
            inputStream = new FileInputStream(from);
            // The array length comes from available() before any read, and one read call fills it.
            file = new byte[inputStream.available()];
            inputStream.read(file);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing file, yields null rather than a partial array. The
            // finally block still closes the stream after this return.
            return null;
        } finally {
            if(inputStream != null)
                closeStream(inputStream);
        }
        return file;
    }

    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // A failed close is rethrown unchecked rather than swallowed, so callers see it.
                throw new UnHandledException(e);
            }
        }
    }

}
