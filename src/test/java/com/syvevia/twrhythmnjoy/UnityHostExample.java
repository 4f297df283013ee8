package com.syvevia.twrhythmnjoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The start: plays the host around the plug-in on the picture given with -Dphoto=<file>. Robolectric
 * launches the activity; this class acts as the game (gameObjectName, its data folder, the two
 * requests) and as the device's camera, crop and gallery apps, then prints what Unity received.
 * Not a test: run it with mvn -q test -Dtest=UnityHostExample -Dphoto=picture.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void run() throws Exception
	{
		File photo = new File(System.getProperty("photo", "")).getAbsoluteFile();
		if(!photo.isFile()) throw new IllegalArgumentException("give a picture: -Dphoto=<file>");
		SyveviaUnityPlayerActivity activity = Robolectric.buildActivity(SyveviaUnityPlayerActivity.class).setup().get();

		// The game
		SyveviaUnityPlayerActivity.gameObjectName = "PluginReceiver";
		new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName() + "/files/iStarMData").mkdirs();
		activity.RequestCamera();

		// The camera app: takes the picture into EXTRA_OUTPUT
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		Uri capture = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(photo.toPath(), new File(capture.getPath()).toPath());
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// The crop app: writes a square from the top left of the picture into "output"
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		Bitmap source = BitmapFactory.decodeFile(crop.intent.getData().getPath());
		int side = Math.min(source.getWidth(), source.getHeight());
		Uri output = crop.intent.getParcelableExtra("output");
		try (FileOutputStream out = new FileOutputStream(output.getPath()))
		{
			Bitmap.createBitmap(source, 0, 0, side, side).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// The game, then the gallery app: picks the picture
		activity.RquestPhotoGallery();
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
		{
			String path = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
			BitmapFactory.Options size = new BitmapFactory.Options();
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, size);
			System.out.println("Unity received: " + item.msg + (size.outWidth > 0 ? "  (" + size.outWidth + "x" + size.outHeight + ")" : ""));
		}
	}
}
