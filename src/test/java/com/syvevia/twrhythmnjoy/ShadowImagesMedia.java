package com.syvevia.twrhythmnjoy;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for Robolectric's own getBitmap, which gives 100x100 whatever the picture: this one
 * decodes the picture, as a device does, and like a device throws OutOfMemoryError when the pixels
 * need more than heapBytes, which a test may lower. Named in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia
{
	static long heapBytes = Long.MAX_VALUE;

	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException
	{
		try (InputStream in = cr.openInputStream(url))
		{
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null && bitmap.getByteCount() > heapBytes) throw new OutOfMemoryError("Failed to allocate " + bitmap.getByteCount() + " bytes");
			return bitmap;
		}
	}
}
