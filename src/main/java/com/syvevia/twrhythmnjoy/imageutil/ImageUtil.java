package com.syvevia.twrhythmnjoy.imageutil;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Resize writes a scaled JPEG copy of src to path/filename; width and height must be positive for
 * createScaledBitmap.
 */
public class ImageUtil {
	private static String TAG = "ImageUtil";	//Tag
	//---------------------------------------------
	//Bitmap src : 원본, String path : 경로, String filename : 파일이름, int width : 너비, int height : 높이
	//원본을 길이와 너비에 따른 새로운 이름으로 파일 경로에 생성한다. path의 참조는 File.separator를 사용한다
	public static boolean Resize(Bitmap src, String path, String filename, int width, int height)
	{
		boolean result=false;
		//---------------------------------------------
		//Parameter Check
		if(src==null) return false;	//Null이면 실패
		//---------------------------------------------
		//1. Resize
		Bitmap newImage = Bitmap.createScaledBitmap(
				src, 		
				width, 	
				height, 
				true
		);
		//---------------------------------------------
		//Null Error
		if(newImage==null) return false;
		//---------------------------------------------
		//2. Create a File
		File folder = new File(path);
		if(folder.isDirectory()==false) {
			// mkdir makes only the last folder level; a failure here is just logged, and the later
			// file creation then returns false.
			if(folder.mkdir()==false) { Log.d(TAG, "ImageUtil: "+path+" Create Folder false"); }
		}
		String fullname = path + File.separator + filename;
		File file = new File(fullname);
		if(file.exists()==false)
		{
			try { file.createNewFile(); }
			catch(IOException ei) { Log.d(TAG, "ImageUtil: "+fullname+" Create File false"); return false; }
		}
		try{
			// Opening the stream overwrites any existing file; output is JPEG at quality 100
			// whatever the filename's extension.
			OutputStream outstream = new FileOutputStream(file); 
			//---------------------------------------------
			//3. Write
			result = newImage.compress(Bitmap.CompressFormat.JPEG, 100, outstream);			
			//---------------------------------------------
			//4. Close
			try{ outstream.close(); }
			catch(IOException e){ result=false; Log.d(TAG, "File Close Error"); }
		}catch(FileNotFoundException e)
		{
			Log.d(TAG, "File Not Found"); result=false; 
		}
		//---------------------------------------------
		//Complete
		return result;
	}
}
