package com.priridor.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tencent.qqcalendar.Session;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The friend list cache: an encrypted file per signed-in uin, read back by that uin only. */
@RunWith(RobolectricTestRunner.class)
public class LocalStringCacheTest {

	@Test
	public void friendCacheIsEncryptedPerAccountAndReadsBack() throws Exception {
		Backend.start();
		Session.signIn("40001");
		String friends = "[{\"uin\":\"10001\",\"nick\":\"小明\"}]";
		LocalStringCache.saveLocalCacheWithEncryption("qq_friend_cache_", friends);

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qq_friend_cache_40001");
		byte[] stored = Files.readAllBytes(file.toPath());
		assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("10001"));
		assertEquals(friends, LocalStringCache.getLocalEncryptionCache("qq_friend_cache_"));

		// A cut-off file reads as no cache, so the friend list is loaded from the server instead.
		Files.write(file.toPath(), Arrays.copyOf(stored, stored.length - 1));
		assertNull(LocalStringCache.getLocalEncryptionCache("qq_friend_cache_"));

		Session.signIn("40002");
		assertNull(LocalStringCache.getLocalEncryptionCache("qq_friend_cache_"));
	}
}
