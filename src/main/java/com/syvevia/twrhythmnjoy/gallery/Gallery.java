/*
 * Lets the user choose an image with a content picker, then turns the returned Uri into a file
 * path. It saves a copy scaled to 640 pixels wide in the app's Picture folder and reports the
 * copy's path to Unity. RquestPhotoGallery starts the picker, and the host activity must forward
 * the result to handleActivityResult. That method sends "photoGallerySelectCancle" on cancel or on
 * an unexpected result code, and otherwise calls OnPhotoGallery. getPath resolves document,
 * content and file Uris to a path, using getDataColumn to query the media store's _data column.
 * OnPhotoGallery sends "photoGallerySelect" with the saved path, or with an empty string when no
 * path, bitmap or copy could be obtained.
 */
package com.syvevia.twrhythmnjoy.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.syvevia.twrhythmnjoy.SyveviaUnityPlayerActivity;
import com.syvevia.twrhythmnjoy.imageutil.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Gallery
{
	/**
	 * Request code matched in handleActivityResult; it must differ from the camera's 4001 and 4002
	 * so a shared host can send each result to the right handler.
	 */
	public static final int CMD_REQUEST_PHOTOGALLERY = 3001;
	private static String TAG = "Gallery";

	private Activity mActivity = null;
	public Gallery(Activity activity)
	{
		mActivity = activity;
	}

	//갤러리 실행
	public void RquestPhotoGallery()
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The picker's answer comes back only through the host activity's result callback, which
		// must call handleActivityResult.
		mActivity.startActivityForResult(intent, CMD_REQUEST_PHOTOGALLERY);
	}

	/**
	 * Returns true only for CMD_REQUEST_PHOTOGALLERY; any other code is left for other handlers.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean globalHandled = false;
		switch (requestCode)
		{
			case CMD_REQUEST_PHOTOGALLERY:
				globalHandled = true;
				if( resultCode == Activity.RESULT_CANCELED )  // 사진 선택 취소
				{
					Log.d(TAG, "Activity Result Cancle");
					SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "photoGallerySelectCancle", "cancle");
				}

				else if( resultCode == Activity.RESULT_OK ) // 사진 선택 완료
				{
					Log.d(TAG, "Activity Result OK");
					OnPhotoGallery(data);
				}

				else // 예기치 못한 상황
				{
					Log.d(TAG, "Error Activity Result");
					SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "photoGallerySelectCancle", "cancle");
				}        

				break;
		}
		return globalHandled;
	}


	/**
	 * Every branch, including each caught error, falls through to the single UnitySendMessage at
	 * the end, so Unity gets exactly one "photoGallerySelect" per normal return; an empty path
	 * signals failure.
	 */
	private void OnPhotoGallery(Intent data)
	{
		String fullFilePath = "";

		if(data != null)
		{
			Uri imageUri = data.getData();
			try 
			{
				//Uri로 부터 Path 분석
				fullFilePath = getPath(imageUri);   

				//Path가 있으면 
				if(fullFilePath.length() != 0)
				{
					int subLength = fullFilePath.lastIndexOf(File.separator) + 1;
					// The path is used only to take the file name, while the bitmap is decoded
					// from the Uri itself, so a path that only has a usable last segment still
					// works.
					String filename = fullFilePath.substring(subLength, fullFilePath.length());
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), imageUri);
					String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
					"Android" +	File.separator + "data" + File.separator + SyveviaUnityPlayerActivity.packageName + 
					File.separator + "files" + File.separator + "iStarMData" + File.separator + "Picture";

					File Directory = new File(tempPath);
					if(!Directory.exists()) {
						// mkdir creates only the last folder, so this succeeds only if the parent
						// folders already exist.
						Directory.mkdir();
					}

					if(bitmap != null )
					{
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						int newWidth = 640;
						// Same scaling as the camera flow: a 3000x2000 image becomes 640 by
						// 2000*640/3000 = 426, rounded down by integer division.
						int newHeight = height * newWidth / width;

						if(ImageUtil.Resize(bitmap, tempPath, filename, newWidth, newHeight) == true)
						{
							// On success Unity receives the scaled copy's path, not the original
							// picked file; the bitmap is recycled because only the written file is
							// needed.
							fullFilePath = Directory.getPath() + File.separator + filename;
							bitmap.recycle();
						} 
						else 
						{
							fullFilePath = "";
							Log.d(TAG,"Resize error");
						}
					} 
					else 
					{
						fullFilePath = "";
						Log.d(TAG,"Bitmap is null");
					}
				}
				//선택된 핸드폰의 사진 뿐만 아니라 구글아이디로 로드되는 사진첩 같은 것도 보여주므로 PATH가 존재하지 않는 것도 있다. 구글드라이브나 다른 리소스의 이미지 선택시...
				else
				{
					// 이미지 찾기 실패 이므로 별도의 콜백을 호출하지 않는다.
					Log.w(TAG, "You're Selected Not Image File.");
				}

			}
			// IO에러 표시
			catch(FileNotFoundException e) 
			{ 
				fullFilePath = "";
				Log.d(TAG,"FileNotFoundException"); 
			}
			catch (NullPointerException e)
			{
				fullFilePath = "";
				Toast.makeText(mActivity.getApplicationContext(), "照片登錄過程中發生錯誤了\n(Missing File Path)", Toast.LENGTH_LONG).show();
				Log.d(TAG,"Can't Found Image Path");
			}
			catch(OutOfMemoryError e)
			{
				fullFilePath = "";
				Toast.makeText(mActivity.getApplicationContext(), "照片登錄過程中發生錯誤了\n(Out of Memory)", Toast.LENGTH_LONG).show();
				Log.e(TAG, e.toString());
			}
			catch(IOException e)
			{		
				fullFilePath = "";
				Log.d(TAG,"IOException"); 
			}
		}
		else
		{
			Log.d(TAG, "Intent Data is null");
		}
		SyveviaUnityPlayerActivity.UnitySendMessage(SyveviaUnityPlayerActivity.gameObjectName, "photoGallerySelect", fullFilePath);
	}


	//갤로리에서 선택한 이미지의 Uri를 Path로 변환한다.
	@SuppressLint("NewApi")
	public final String getPath(final Uri uri) 
	{
		final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

		// DocumentProvider
		if (isKitKat && DocumentsContract.isDocumentUri(mActivity, uri)) 
		{
			// ExternalStorageProvider
			if (isExternalStorageDocument(uri)) 
			{
				final String docId = DocumentsContract.getDocumentId(uri);
				// A document id like "primary:DCIM/a.jpg" splits into type "primary" and the
				// relative path "DCIM/a.jpg", which is appended to the external storage root.
				final String[] split = docId.split(":");
				final String type = split[0];

				if ("primary".equalsIgnoreCase(type)) 
				{
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}
			// MediaProvider
			else if (isMediaDocument(uri)) 
			{
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				final String type = split[0];

				Uri contentUri = null;
				if ("image".equals(type)) 
				{
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} 
				else if ("video".equals(type))
				{
					return "";
				} 
				else if ("audio".equals(type)) 
				{
					return "";
				}

				final String selection = "_id=?";
				// For an id like "image:42", the row with _id 42 is looked up in the external
				// images table and its _data column is returned.
				final String[] selectionArgs = new String[] 
				{
						split[1] 
				};

				return getDataColumn(mActivity.getApplicationContext(), contentUri, selection, selectionArgs);
			}
		}
		// MediaStore (and general)
		else if (isMediaStoreScheme(uri)) 
		{
			String[] selectionArgs = new String[]{ uri.getLastPathSegment() };

            // For these two provider authorities the last path segment is returned as is, with no
            // query; the caller only needs its final segment for the file name.
            if(isGooglePhotoUri(uri))
            {
                return uri.getLastPathSegment();
            }
            else if(isPicasaUri(uri))
            {
                return uri.getLastPathSegment();

            }
            else
            {
                // Any other content Uri treats its last segment as a media store _id in the
                // external images table.
                return getDataColumn(mActivity.getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", selectionArgs);
            }
		}
		// File
		else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) 
		{
			return uri.getPath();
		}
		return "";
	}


	/**
	 * 이미지 Path값을 받아 오는 메소드
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
	{
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {column};

		try 
		{
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) 
			{
				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} 
		finally 
		{
			if (cursor != null) cursor.close();
		}

		return "";
	}

	/**
	 * MediaStore.Images.Media { @link Uri }에 의한 인증 테스트.
	 */
	public static boolean isMediaDocument(Uri uri) 
	{
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 *  ExternalStorageProvider { @link Uri }에 의한 인증 테스트.
	 */
	public static boolean isExternalStorageDocument(Uri uri) 
	{
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * .DownloadsProvider { @link Uri }에 의한 인증 테스트.
	 */
	public static boolean isDownloadsDocument(Uri uri) 
	{
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	/**
	 * content 스킴 { @link Uri }에 의한 테스트.
	 */
	public static boolean isMediaStoreScheme(Uri uri) 
	{
		return (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme()));
	}
    /*
        겔럭시 사진첩의 Provider({@link Uri })에 의한 테스트입니다
        각각의 제조사별로 클래스값이 다릅니다.
    */
    public static boolean isPicasaUri(Uri uri)
    {
        return "com.sec.android.gallery3d.provider".equals(uri.getAuthority());
    }
    /*
        구글 사진첩의 Provider({@link Uri })에 의한 테스트입니다
    */
    public static boolean isGooglePhotoUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
}
