/*
 * Drives the camera flow end to end under Robolectric: RequestCamera starts an image-capture
 * intent, the test writes a JPEG where that intent's EXTRA_OUTPUT points, and hands results back
 * with receiveResult, which reaches Camera through the activity's onActivityResult. What the game
 * would receive is read from the "UnityPlayer" log tag, one line per message. Each test covers one
 * outcome: a cropped picture delivered, the camera or the crop cancelled, a picture too large to
 * decode, no crop app, and no game data folder.
 */
package com.syvevia.twrhythmnjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.syvevia.twrhythmnjoy.camera.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraTest
{
	private SyveviaUnityPlayerActivity activity;
	private File dataFolder;

	@Before
	public void launch()
	{
		activity = Robolectric.buildActivity(SyveviaUnityPlayerActivity.class).setup().get();
		// gameObjectName is static, so each test sets it again before any message is sent.
		SyveviaUnityPlayerActivity.gameObjectName = "Receiver";
		// Camera writes its resized copy under this folder's Picture subfolder; tests that expect
		// a copy create it first, and missingGameDataFolderSendsCancel leaves it absent.
		dataFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.syvevia.twrhythmnjoy/files/iStarMData");
	}

	// The game asks for the camera; the camera app writes a 1200x900 picture and answers.
	private File takePicture(int resultCode, boolean cropAppInstalled) throws Exception
	{
		activity.RequestCamera();
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File capture = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeJpeg(capture, 1200, 900);
		// With checking on, Robolectric's startActivity throws for an intent that no activity
		// resolves, which is how a missing crop app is produced; it must be set before
		// receiveResult because the crop intent is started while the camera result is handled.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(!cropAppInstalled);
		shadowOf(activity).receiveResult(camera.intent, resultCode, null);
		return capture;
	}

	private static void writeJpeg(File file, int width, int height) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(file))
		{
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static String lastMessage()
	{
		List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("UnityPlayer");
		// Returns the newest message, or null when the game got none, which the cancelled-crop
		// test relies on.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1).msg;
	}

	@Test
	public void pictureIsResizedCroppedAndSentToUnity() throws Exception
	{
		dataFolder.mkdirs();
		File capture = takePicture(Activity.RESULT_OK, true);
		BitmapFactory.Options copy = new BitmapFactory.Options();
		copy.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(dataFolder, "Picture/tmp_RnjoyProfile.jpg").getPath(), copy);
		// 1200x900 is scaled to width 640, so the height is 900 * 640 / 1200 = 480.
		assertEquals(640, copy.outWidth);
		assertEquals(480, copy.outHeight);

		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop works on the full-size capture, not the 640-wide copy, and writes its result to
		// the external storage root.
		assertEquals(capture.getPath(), crop.intent.getData().getPath());
		File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "tmp_RnjoyProfileCrop.jpg"), cropped);
		writeJpeg(cropped, 640, 640);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// Once the crop has answered, the game gets the cropped file's path and the capture file
		// is gone.
		assertEquals("Receiver cameraTakePicture " + cropped.getPath(), lastMessage());
		assertFalse(capture.exists());
	}

	@Test
	public void cancelledCameraSendsCancel() throws Exception
	{
		takePicture(Activity.RESULT_CANCELED, true);
		assertEquals("Receiver cameraCancle ", lastMessage());
	}

	@Test
	public void cancelledCropDeletesTheCaptureAndOpensTheCameraAgain() throws Exception
	{
		dataFolder.mkdirs();
		File capture = takePicture(Activity.RESULT_OK, true);
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

		assertFalse(capture.exists());
		// A cancelled crop deletes the capture and starts the camera again instead of telling the
		// game anything.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertNull(lastMessage());
	}

	@Test
	public void cropCancelledAfterTheActivityIsRecreatedOpensTheCameraAgain() throws Exception
	{
		dataFolder.mkdirs();
		File capture = takePicture(Activity.RESULT_OK, true);
		SyveviaUnityPlayerActivity recreated = Robolectric.buildActivity(SyveviaUnityPlayerActivity.class).setup().get();
		// The recreated activity has its own new Camera, so the crop result must be handled
		// without the first Camera object's fields.
		recreated.onActivityResult(Camera.CMD_REQUEST_CROP, Activity.RESULT_CANCELED, null);

		assertFalse(capture.exists());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(recreated).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void pictureTooLargeForMemorySendsCancel() throws Exception
	{
		dataFolder.mkdirs();
		// A 1200x900 ARGB_8888 bitmap needs 1200 * 900 * 4 = 4,320,000 bytes, above this
		// 1,048,576-byte limit, so decoding the capture throws OutOfMemoryError and the game gets
		// a cancel.
		ShadowImagesMedia.heapBytes = 1 << 20;
		try
		{
			takePicture(Activity.RESULT_OK, true);
		}
		finally
		{
			// heapBytes is static, so it is restored even if the request fails, leaving the other
			// tests unaffected.
			ShadowImagesMedia.heapBytes = Long.MAX_VALUE;
		}
		assertEquals("Receiver cameraCancle ", lastMessage());
	}

	@Test
	public void noCropAppShowsToastAndSendsCancel() throws Exception
	{
		dataFolder.mkdirs();
		takePicture(Activity.RESULT_OK, false);

		assertEquals("사진 자르기 기능을 지원하지 않는 기종입니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("Receiver cameraCancle ", lastMessage());
	}

	@Test
	public void missingGameDataFolderSendsCancel() throws Exception
	{
		takePicture(Activity.RESULT_OK, true);
		assertFalse(new File(dataFolder, "Picture/tmp_RnjoyProfile.jpg").exists());
		assertEquals("Receiver cameraCancle ", lastMessage());
	}
}
