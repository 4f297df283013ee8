package com.syvevia.twrhythmnjoy;

import android.content.Intent;
import android.os.Bundle;

import com.syvevia.twrhythmnjoy.camera.Camera;
import com.syvevia.twrhythmnjoy.gallery.Gallery;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity. The game calls RequestCamera and RquestPhotoGallery; the results come back
 * through onActivityResult to Camera and Gallery, which answer the game with UnitySendMessage.
 */
public class SyveviaUnityPlayerActivity extends UnityPlayerActivity
{
	// Set by the game (SetStatic): the object that receives the plug-in's messages.
	public static String gameObjectName = null;
	// The app's package, set when the activity is created.
	public static String packageName = null;

	private Camera camera = null;
	private Gallery gallery = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		camera = new Camera();
		camera.SetActivity(this);
		gallery = new Gallery(this);
	}

	public void RequestCamera()
	{
		camera.RequestCamera();
	}

	public void RquestPhotoGallery()
	{
		gallery.RquestPhotoGallery();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(camera.handleActivityResult(requestCode, resultCode, data)) return;
		if(gallery.handleActivityResult(requestCode, resultCode, data)) return;
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		UnityPlayer.UnitySendMessage(gameObject, method, message);
	}
}
