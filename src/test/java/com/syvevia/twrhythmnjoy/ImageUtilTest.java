/*
 * Checks that ImageUtil.Resize overwrites a file in the given folder with a JPEG of the requested
 * size, and returns false rather than throwing when there is no bitmap or the folder path doesn't
 * exist.
 */
package com.syvevia.twrhythmnjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvevia.twrhythmnjoy.imageutil.ImageUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void resizeReplacesTheFileWithAJpegOfTheGivenSize() throws Exception
	{
		File folder = new File(temp.getRoot(), "Picture");
		folder.mkdir();
		File file = new File(folder, "a.jpg");
		// Three bytes that are not an image, so the checks below prove that Resize replaced the
		// file.
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });

		Bitmap src = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		assertTrue(ImageUtil.Resize(src, folder.getPath(), "a.jpg", 120, 80));

		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), size);
		byte[] bytes = Files.readAllBytes(file.toPath());
		// FF D8 is the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		assertEquals(120, size.outWidth);
		assertEquals(80, size.outHeight);
	}

	@Test
	public void resizeFailsForNoBitmapOrAFolderThatCantBeMade()
	{
		assertFalse(ImageUtil.Resize(null, temp.getRoot().getPath(), "a.jpg", 120, 80));
		Bitmap src = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		// The parent "missing" does not exist under the temporary root.
		assertFalse(ImageUtil.Resize(src, temp.getRoot().getPath() + "/missing/Picture", "a.jpg", 120, 80));
	}
}
