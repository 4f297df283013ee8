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
 * decodes the picture, as a device does. Named in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia
{
	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException
	{
		try (InputStream in = cr.openInputStream(url))
		{
			return BitmapFactory.decodeStream(in);
		}
	}
}
