/*
 * Checks StrUtil's encoding helpers by round trips, and its UTF-8 file save and read, including
 * how reading treats a missing, empty or oversized file.
 */
package com.syvevia.twrhythmnjoy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvevia.twrhythmnjoy.strutil.StrUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StrUtilTest
{
	/**
	 * Hangul, CJK and ASCII characters, so the round trips cover characters that take several
	 * bytes in UTF-8.
	 */
	private static final String TEXT = "리듬 節奏 rhythm";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void convertsBetweenUtf8AndUtf16() throws Exception
	{
		// UTF-16 output is big-endian with the FE FF byte-order mark: "Hi" becomes FE FF, 00 48,
		// 00 69.
		assertArrayEquals(new byte[] { (byte) 0xFE, (byte) 0xFF, 0, 0x48, 0, 0x69 }, StrUtil.GetUTF16Bytes("Hi"));
		assertArrayEquals(TEXT.getBytes(StandardCharsets.UTF_8), StrUtil.GetUTF8Bytes(TEXT));
		assertEquals(TEXT, StrUtil.GetUTF8String(StrUtil.GetUTF8Bytes(TEXT)));
		assertEquals(TEXT, StrUtil.GetUTF16String(StrUtil.GetUTF16Bytes(TEXT)));
		assertEquals(TEXT, StrUtil.ChangeUTF8String(TEXT));
		assertEquals(TEXT, StrUtil.ChangeUTF16String(TEXT));
	}

	@Test
	public void savesAndReadsAUtf8File() throws Exception
	{
		File file = temp.newFile("save.txt");
		Files.write(file.toPath(), "an older and longer text".getBytes(StandardCharsets.UTF_8));
		assertTrue(StrUtil.SaveUTF8Binary(file.getPath(), TEXT));
		// The file held a longer text first, so matching the bytes exactly shows that the save
		// truncates rather than leaving the old tail.
		assertArrayEquals(TEXT.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));
		assertEquals(TEXT, StrUtil.ReadUT8BinaryString(file.getPath()));

		// Saving to a directory path returns false.
		assertFalse(StrUtil.SaveUTF8Binary(temp.getRoot().getPath(), TEXT));
	}

	@Test
	public void readGivesEmptyForMissingOrEmptyFileAndAtMost2048Bytes() throws Exception
	{
		assertEquals("", StrUtil.ReadUT8BinaryString(new File(temp.getRoot(), "missing.txt").getPath()));
		assertEquals("", StrUtil.ReadUT8BinaryString(temp.newFile("empty.txt").getPath()));

		File big = temp.newFile("big.txt");
		Files.write(big.toPath(), "x".repeat(3000).getBytes(StandardCharsets.UTF_8));
		// Reading stops at 2048 bytes: 3000 bytes of "x" come back as the first 2048.
		assertEquals("x".repeat(2048), StrUtil.ReadUT8BinaryString(big.getPath()));
	}
}
