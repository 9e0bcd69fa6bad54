/*
 * Keeps per-account strings in two stores, both keyed by a prefix plus the current uin from
 * WTLoginManager. Plain values go into the app's SharedPreferencesCache. Encrypted values go into
 * files in the app cache directory. Each method first reads the uin and returns, or returns null,
 * when it is null or empty. The encrypted path serializes and then encrypts on save, and reverses
 * that order on read.
 */
package com.priridor.cache;

import com.tencent.qqcalendar.util.AppContext;
import com.tencent.qqcalendar.util.LogUtil;
import com.tencent.qqcalendar.util.SerializationHelper;
import com.tencent.qqcalendar.util.StreamUtil;
import com.priridor.util.StringUtil;
import com.priridor.wtlogin.WTLoginManager;

import java.io.File;

public class LocalStringCache
{
  public static String getLocalCacheByUin(String prefix)
  {
    String uin = WTLoginManager.getInstance().getUin();
    if (StringUtil.isNullOrEmpty(uin)) {
      return null;
    }
    SharedPreferencesCache cache = AppContext.getApp().getPreferencesCache();
    // Example: prefix "p_" with uin "12345" reads the key "p_12345".
    return cache.get(prefix + uin);
  }
  
  public static void expireLocalCache(String prefix, String uin)
  {
    // A caller can pass a uin to expire another account's entry. Only null falls back to the
    // current uin, so an empty string is used as given.
    if (uin == null)
    {
      uin = WTLoginManager.getInstance().getUin();
      if (StringUtil.isNullOrEmpty(uin)) {
        return;
      }
    }
    SharedPreferencesCache cache = AppContext.getApp().getPreferencesCache();
    cache.remove(prefix + uin);
  }
  
  public static void saveToLocalCache(String prefix, String data)
  {
    String uin = WTLoginManager.getInstance().getUin();
    if (StringUtil.isNullOrEmpty(uin)) {
      return;
    }
    SharedPreferencesCache cache = AppContext.getApp().getPreferencesCache();
    cache.put(prefix + uin, data);
  }
  
  public static void saveLocalCacheWithEncryption(String prefix, String data)
  {
    LogUtil.d("saveToLocalCache");
    String uin = WTLoginManager.getInstance().getUin();
    if (StringUtil.isNullOrEmpty(uin)) {
      return;
    }
    // Keep this order: getLocalEncryptionCache decrypts before it deserializes.
    byte[] serializedData = SerializationHelper.serialize(data);
    byte[] encryptedData = SerializationHelper.encrypt(serializedData);
    String filePath = getFilePath(prefix, uin);
    StreamUtil.saveContent(filePath, encryptedData);
  }
  
  public static String getLocalEncryptionCache(String prefix)
  {
    LogUtil.d("getFriendLocalCache");
    String result = null;
    String uin = WTLoginManager.getInstance().getUin();
    if (!StringUtil.isNullOrEmpty(uin))
    {
      String filePath = getFilePath(prefix, uin);
      byte[] encryptedData = StreamUtil.getContent(filePath);
      // A missing or empty file yields null, and nothing is decrypted.
      if (encryptedData != null && encryptedData.length != 0)
      {
        byte[] decryptedData = SerializationHelper.decrypt(encryptedData);
        // The cast succeeds only for data that was serialized as a String, which is what
        // saveLocalCacheWithEncryption writes.
        result = (String)SerializationHelper.deserialize(decryptedData);
      }
    }
    return result;
  }
  
  public static void removeLocalEncryptionCache(String prefix)
  {
    String uin = WTLoginManager.getInstance().getUin();
    if (StringUtil.isNullOrEmpty(uin)) {
      return;
    }
    String filePath = getFilePath(prefix, uin);
    File file = new File(filePath);
    if (file.exists()) {
      file.delete();
    }
  }
  
  /**
   * No separator is placed between prefix and name: prefix "p_" with uin "12345" gives the path
   * cacheDir/p_12345.
   */
  private static String getFilePath(String prefix, String fileName)
  {
    String cacheDir = AppContext.getApp().getCacheDir().getPath();
    return new StringBuilder().append(cacheDir).append(File.separator).append(prefix).append(fileName).toString();
  }
}
