package com.syvevia.twrhythmnjoy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.syvevia.twrhythmnjoy.gallery.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	// MediaStore's images table, holding row 7 only.
	public static class MediaImages extends ContentProvider
	{
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
		{
			MatrixCursor cursor = new MatrixCursor(projection);
			// The selection is compared before args[0] is read, so a query with a different
			// selection never indexes args.
			if(uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && "_id=?".equals(selection) && "7".equals(args[0]))
			{
				cursor.addRow(new Object[] { "/storage/emulated/0/DCIM/seven.jpg" });
			}
			return cursor;
		}
	}

	private SyveviaUnityPlayerActivity activity;

	@Before
	public void launch()
	{
		activity = Robolectric.buildActivity(SyveviaUnityPlayerActivity.class).setup().get();
		SyveviaUnityPlayerActivity.gameObjectName = "Receiver";
	}

	// The game asks for the gallery; the gallery app answers.
	private String pick(int resultCode, Intent data)
	{
		activity.RquestPhotoGallery();
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		shadowOf(activity).receiveResult(gallery.intent, resultCode, data);
		List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("UnityPlayer");
		// Exactly one message per pick is expected, which is why the cancel test clears the log
		// between picks.
		assertEquals(1, messages.size());
		return messages.get(0).msg;
	}

	@Test
	public void pickedPictureIsCopiedAt640WideAndSentToUnity() throws Exception
	{
		File external = Environment.getExternalStorageDirectory();
		File picture = new File(external, "a.jpg");
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		File dataFolder = new File(external, "Android/data/com.syvevia.twrhythmnjoy/files/iStarMData");
		dataFolder.mkdirs();

		String message = pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// The copy keeps the picked file's name and goes into the game data folder's Picture
		// subfolder.
		File copy = new File(dataFolder, "Picture/a.jpg");
		assertEquals("Receiver photoGallerySelect " + copy.getPath(), message);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(copy.getPath(), size);
		assertEquals(640, size.outWidth);
		// 1080x1920 scaled to width 640 gives 1920 * 640 / 1080 = 1137.8, kept as 1137.
		assertEquals(1137, size.outHeight);
	}

	@Test
	public void cancelAndUnexpectedCodeSendCancelAndNullDataSendsEmptyPath()
	{
		assertEquals("Receiver photoGallerySelectCancle cancle", pick(Activity.RESULT_CANCELED, null));
		ShadowLog.clear();
		// An unexpected result code such as 5 is answered like a cancel, while RESULT_OK with no
		// data sends an empty path.
		assertEquals("Receiver photoGallerySelectCancle cancle", pick(5, null));
		ShadowLog.clear();
		assertEquals("Receiver photoGallerySelect ", pick(Activity.RESULT_OK, null));
	}

	@Test
	public void getPathResolvesEachKindOfUri()
	{
		Robolectric.setupContentProvider(MediaImages.class, "media");
		// The device's two document providers.
		for(String authority : new String[] { "com.android.externalstorage.documents", "com.android.providers.media.documents" })
		{
			ResolveInfo provider = new ResolveInfo();
			provider.providerInfo = new ProviderInfo();
			provider.providerInfo.authority = authority;
			// DocumentsContract recognizes a document URI only when its authority belongs to an
			// installed documents provider, so both authorities are registered for the
			// PROVIDER_INTERFACE intent.
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
		}
		Gallery gallery = new Gallery(activity);
		String external = Environment.getExternalStorageDirectory().getPath();

		assertEquals(external + "/DCIM/a.jpg", gallery.getPath(Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fa.jpg")));
		assertEquals(external + "/DCIM/a.jpg", gallery.getPath(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADCIM/document/primary%3ADCIM%2Fa.jpg")));
		// Only the primary volume maps to external storage; a document on any other volume gives
		// an empty path.
		assertEquals("", gallery.getPath(Uri.parse("content://com.android.externalstorage.documents/document/1A2B-3C4D%3ADCIM%2Fa.jpg")));
		assertEquals("/storage/emulated/0/DCIM/seven.jpg", gallery.getPath(Uri.parse("content://com.android.providers.media.documents/document/image%3A7")));
		// A media document is looked up only when its type is image; video:7 gives an empty path
		// even though row 7 exists.
		assertEquals("", gallery.getPath(Uri.parse("content://com.android.providers.media.documents/document/video%3A7")));
		assertEquals("/storage/emulated/0/DCIM/seven.jpg", gallery.getPath(Uri.parse("content://media/external/images/media/7")));
		assertEquals("", gallery.getPath(Uri.parse("content://media/external/images/media/8")));
		// For this photos authority the result is the URI's last path segment, not a file path.
		assertEquals("photo.jpg", gallery.getPath(Uri.parse("content://com.google.android.apps.photos.content/0/photo.jpg")));
		assertEquals("/sdcard/DCIM/a.jpg", gallery.getPath(Uri.parse("file:///sdcard/DCIM/a.jpg")));
		assertEquals("", gallery.getPath(Uri.parse("http://example.com/a.jpg")));
	}
}
