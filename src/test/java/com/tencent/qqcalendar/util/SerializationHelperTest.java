package com.tencent.qqcalendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The encrypted local cache file as LocalStringCache writes and reads it: serialize, encrypt, file,
 * decrypt, deserialize.
 */
public class SerializationHelperTest {
	@Rule
	public TemporaryFolder cacheDir = new TemporaryFolder();

	@Test
	public void cacheFileIsEncryptedAndReadsBack() throws Exception {
		String friends = "[{\"uin\":\"10001\",\"nick\":\"小明\"}]";
		File file = new File(cacheDir.getRoot(), "qq_friend_cache_10001");
		Files.write(file.toPath(), SerializationHelper.encrypt(SerializationHelper.serialize(friends)));

		byte[] stored = Files.readAllBytes(file.toPath());
		assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("10001"));
		assertEquals(friends, (String) SerializationHelper.deserialize(SerializationHelper.decrypt(stored)));

		// A cut-off file reads as no cache instead of throwing.
		assertNull(SerializationHelper.deserialize(SerializationHelper.decrypt(Arrays.copyOf(stored, stored.length - 1))));
	}
}
