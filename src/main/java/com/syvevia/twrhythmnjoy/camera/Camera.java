/*
 * Runs a capture-then-crop flow for a profile picture and reports the outcome to Unity through
 * SyveviaUnityPlayerActivity.UnitySendMessage. RequestCamera asks a camera app to write the shot
 * to a fixed file on external storage. The host activity must pass the result to
 * handleActivityResult, which saves a copy scaled to 640 pixels wide and then calls RequestCrop on
 * the original shot. The crop result comes back through the same method. On success Unity gets
 * "cameraTakePicture" with the cropped file path, and every failure sends "cameraCancle".
 * SetActivity must be called first, because every intent, toast and content resolver call goes
 * through the stored activity.
 */
package com.syvevia.twrhythmnjoy.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.syvevia.twrhythmnjoy.SyveviaUnityPlayerActivity;
import com.syvevia.twrhythmnjoy.imageutil.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Camera
{
	/**
	 * Set only by SetActivity; stays null until then, so any request or result handled before that
	 * call has no activity to work with.
	 */
	private Activity mActivity = null;

	/**
	 * Request codes that handleActivityResult switches on; they must not clash with other codes
	 * the host dispatches, such as the gallery's 3001.
	 */
	public static final int CMD_REQUEST_CAMERA = 4001; // 카메라 
	public static final int CMD_REQUEST_CROP = 4002; // crop
	/**
	 * Names resolved against the external storage root; each step reuses the same fixed file, so a
	 * new shot or crop overwrites the previous one.
	 */
	public static final String mCaptureFilePath = "tmp_RnjoyProfile.jpg"; // 촬영한 원본 사진
	public static final String mCropFilePath = "tmp_RnjoyProfileCrop.jpg"; // 자른 사진

	/**
	 * Public, but the code rebuilds both URIs from the fixed file names at each step instead of
	 * relying on values left in these fields.
	 */
	public Uri mImageCaptureUri = null;	
	public Uri mImageCropUri = null;	
	
	private String TAG = "CameraTAG";

	public void SetActivity(Activity activity)
	{
		mActivity = activity;
	}

	//카메라 실행
	public void RequestCamera()
	{
		// 카메라 실행
		mImageCaptureUri = null; // 사진 저장공간 예기화 
		// The camera app writes the full image to this file through EXTRA_OUTPUT below, so the
		// result handler reads the file rather than the returned intent.
		mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mCaptureFilePath));
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		try
		{
			// The outcome arrives later, when the host activity forwards it to
			// handleActivityResult with CMD_REQUEST_CAMERA.
			mActivity.startActivityForResult(intent, CMD_REQUEST_CAMERA);
		}
		catch(ActivityNotFoundException e)
		{
			Log.d(TAG, "RequestCamera() : " + mImageCaptureUri.getPath());
			// No camera app could be started, so no result will arrive and Unity is told of the
			// failure here.
			SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "cameraCancle", ""); // 사진 찍기 실패
		}
	}

	/**
	 * Called only after the scaled copy has been saved. It crops the original capture file, not
	 * the scaled copy, into the crop file.
	 */
	private void RequestCrop()
	{
		// 사진 이미지를 Crop한 경로
		mImageCropUri = Uri.fromFile(new File( Environment.getExternalStorageDirectory(), mCropFilePath));
		Log.d(TAG, "RequestCrop()-mImageCropUri : " + mImageCropUri.getPath());
		// 사진 이미지 경로
		mImageCaptureUri = Uri.fromFile(new File( Environment.getExternalStorageDirectory(), mCaptureFilePath));
		Log.d(TAG, "RequestCrop()-mImageCaptureUri : " + mImageCaptureUri.getPath());

		// Crop 기능 수행
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mImageCaptureUri, "image/*");

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("scale",true);
		// Because the crop app writes to this file, the CMD_REQUEST_CROP branch looks for the
		// cropped image on disk rather than in the result intent.
		intent.putExtra("output",mImageCropUri);	// Crop 작업후 크롭된 이미지가 저장될 위치를 mImageCropUri로 설정한다.

		try
		{
			mActivity.startActivityForResult(intent, CMD_REQUEST_CROP);
		}
		catch (ActivityNotFoundException e)
		{
			// Without a crop app the flow ends here with a toast and a cancel message; the capture
			// file is left on disk.
			Log.d(TAG,"Crop app is No");
			//Crop이 없는 단말도 존재하므로 해당 토스트를 띄워준다
			Toast.makeText(mActivity ,"사진 자르기 기능을 지원하지 않는 기종입니다.",Toast.LENGTH_SHORT).show();
			SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "cameraCancle", ""); // 사진 찍기 실패
		}
	}

	/**
	 * Returns true only for CMD_REQUEST_CAMERA and CMD_REQUEST_CROP, so the host can hand any
	 * other request code to another handler.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean globalHandled = false;

		switch (requestCode)
		{
			//카메라 응답 확인
			case Camera.CMD_REQUEST_CAMERA :
				globalHandled = true;

				// 원본 사진이 저장된 값
				mImageCaptureUri = Uri.fromFile(new File( Environment.getExternalStorageDirectory(), mCaptureFilePath));

				// 사진 찍기 결과 확인
				Log.d(TAG, "handleActivityResult() : " + mImageCaptureUri.getPath());

				// 사진 찍기 취소 버튼 눌렀을때
				if(resultCode == Activity.RESULT_CANCELED)
				{
					mImageCaptureUri = null;
					mImageCropUri = null;
					SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "cameraCancle", ""); // 사진 찍기 실패
				}

				// 사진찍기가 성공
				else if(resultCode == Activity.RESULT_OK)
				{
					try
					{
						String fullFileName = mImageCaptureUri.getPath();
						// Takes the text after the last separator, e.g.
						// ".../0/tmp_RnjoyProfile.jpg" gives "tmp_RnjoyProfile.jpg"; with no
						// separator lastIndexOf gives -1 and the whole string is kept.
						int subLength = fullFileName.lastIndexOf(File.separator) + 1;
						String filename = fullFileName.substring(subLength, fullFileName.length());
						
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), mImageCaptureUri);
						// The app's own Picture folder under external storage, where
						// ImageUtil.Resize writes the scaled copy.
						String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
								"Android" +	File.separator + "data" + File.separator + SyveviaUnityPlayerActivity.packageName + 
								File.separator + "files" + File.separator + "iStarMData" + File.separator + "Picture";

						if(bitmap != null )
						{
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							int newWidth = 640;
							// Keeps the aspect ratio at a fixed width of 640; a 1280x960 shot
							// gives 960*640/1280 = 480. Multiplying before dividing keeps integer
							// precision.
							int newHeight = height * newWidth / width;
							
							// Crop is started only after the scaled copy has been written; every
							// failure here sends a cancel instead.
							if(ImageUtil.Resize(bitmap, tempPath, filename, newWidth, newHeight) == true)
							{
								RequestCrop();			
							} 
							else 
							{
								Log.d(TAG,"Resize error");
								SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "cameraCancle", ""); // 사진 찍기 실패
							}
						} 
						else 
						{
							Log.d(TAG,"Bitmap is null");
							SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "cameraCancle", ""); // 사진 찍기 실패
						}
					} 
					catch (FileNotFoundException e)
					{
						Log.d(TAG,"FileNotFoundException");
						SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "cameraCancle", ""); // 사진 찍기 실패
					}
					catch(IOException e) 
					{
						Log.d(TAG,"IOException");
						SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "cameraCancle", ""); // 사진 찍기 실패
					}
					catch(OutOfMemoryError e)
					{
						// An out-of-memory error while decoding a large shot is caught so it
						// becomes a cancel message instead of crashing the activity.
						Log.e(TAG, e.toString());
						SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "cameraCancle", ""); // 사진 찍기 실패
					}
				} 
				else
				{
					Log.d(TAG,"Camera failed");
					SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "cameraCancle", ""); // 사진 찍기 실패
				}
				break;

			case Camera.CMD_REQUEST_CROP :
				globalHandled = true;

				// 자르지 않고 다시
				if(resultCode == Activity.RESULT_CANCELED)
				{
					Log.d(TAG, "Crop Cancle ok");
					// 사진 이미지 삭제
					mImageCaptureUri = Uri.fromFile(new File( Environment.getExternalStorageDirectory(), mCaptureFilePath));
					// When the crop is cancelled, the shot is deleted and the camera is opened
					// again, so the user keeps retaking until a crop succeeds or the camera itself
					// is cancelled.
					File file = new File(mImageCaptureUri.getPath());
					if(file.exists()) 
					{
						Log.d(TAG,"file Out");
						file.delete();
						mImageCaptureUri = null;
					}
					// 카매라 호출
					RequestCamera();
				}
				// 자르기 성공
				else if(resultCode == Activity.RESULT_OK)
				{
					Log.d(TAG, "Crop OK");
					String savePath = "";
					// 원본 사진이 저장된 값
					mImageCaptureUri = Uri.fromFile(new File( Environment.getExternalStorageDirectory(), mCaptureFilePath));
					Log.d(TAG, "handleActivityResult() : " + mImageCaptureUri.getPath());

					mImageCropUri = Uri.fromFile(new File( Environment.getExternalStorageDirectory(), mCropFilePath));
					// 원본 사진 파일 삭제
					File tempfile = new File(mImageCaptureUri.getPath());
               		// The original shot is deleted once cropping succeeds, so only the crop file
               		// stays in the external storage root.
               		Log.d("tempfile Path : ",mImageCaptureUri.getPath());
		            if (tempfile.exists())
		            {
		            	tempfile.delete();
						Log.d("tempfile : ","delete Succsses" );
		            }

					if(mImageCropUri != null) 
					{
						Log.d(TAG,"mImageCropUri Value Ok");
						File file2 = new File(mImageCropUri.getPath());
						if(file2.exists()) 
						{
							// If the crop file is missing, savePath stays empty and Unity still
							// gets "cameraTakePicture", but with an empty string.
							savePath = mImageCropUri.getPath();
						}
						Log.d(TAG, "Out Take Picute Path : " + savePath);
						SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "cameraTakePicture", savePath);
					}
					else
					{
						Toast.makeText(mActivity, "이미지 로드에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
						SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "cameraCancle", ""); // 사진 찍기 실패
					}
				}
				break;
		}
		return globalHandled;
	}
}
