package com.syvevia.twrhythmnjoy.strutil;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class StrUtil {
	private static String TAG = "StrUtil";
	//---------------------------------------------
	//UTF-8 String -> Byte Array
	public static byte[] GetUTF8Bytes(String str) throws UnsupportedEncodingException
	{
		return (str.getBytes("UTF-8")); 
	}
	//---------------------------------------------
	//UTF-16 String -> Byte Array
	public static byte[] GetUTF16Bytes(String str) throws UnsupportedEncodingException
	{
		// Java's UTF-16 encoder writes a byte-order mark, then big-endian units: "Hi" gives FE FF
		// 00 48 00 69.
		return (str.getBytes("UTF-16")); 
	}
	//---------------------------------------------
	//UTF-8 Byte Array-> String
	public static String GetUTF8String(byte[] utf8bytes) throws UnsupportedEncodingException
	{
		return (new String(utf8bytes, "UTF-8")); 
	}
	//---------------------------------------------
	//UTF-16 Byte Array-> String
	public static String GetUTF16String(byte[] utf16bytes) throws UnsupportedEncodingException
	{
		return (new String(utf16bytes, "UTF-16")); 
	}
	//---------------------------------------------
	//UTF16 String -> UTF8 String
	public static String ChangeUTF8String(String utf16Str) throws UnsupportedEncodingException
	{
		//Get UTF8 Binary Array
		byte[] utf8bytes = GetUTF8Bytes(utf16Str);
		//UTF8 String 변환
		return GetUTF8String(utf8bytes);		
	}
	//---------------------------------------------
	//UTF8 String -> UTF16 String
	public static String ChangeUTF16String(String utf8Str) throws UnsupportedEncodingException
	{
		//Get UTF16 Binary Array
		byte[] utf16bytes = GetUTF16Bytes(utf8Str);
		//UTF16 String 변환
		return GetUTF16String(utf16bytes);		
	}
	//---------------------------------------------
	//[Android] UTF-8로 파일 쓰기	
	public static boolean SaveUTF8Binary(String fullfilename, String msg)
	{
		// A null msg throws NullPointerException out of here; only encoding and I/O errors become
		// false.
		FileOutputStream fos = null;
		boolean result=false;
		//--------------------------------------------
		//1. A String to Binary
		try{
			//A Binary Array
			byte[] data = GetUTF8Bytes( msg );
			//Create File
			try {
				//A. Variable
				fos = new FileOutputStream(fullfilename);
				//B. File Writing
				fos.write(data);
				//C. Flush
				fos.flush();
				//D. Close
				fos.close();	
				// Reached only after write, flush and close succeed; an existing file is replaced,
				// not appended.
				Log.d(TAG, "Complete SaveUTF8Binary");
				//Result
				result=true;
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, "ERROR SaveUTF8Binary");
				if(fos != null) try { fos.close(); } catch(IOException ce) { }
			}
		}catch(UnsupportedEncodingException e){ e.printStackTrace(); }
		//--------------------------------------------
		//complete
		return result;
	}
	//---------------------------------------------
	//[Android] 파일 내용 읽기
	public static String ReadUT8BinaryString(String fullfilename)
	{
		FileInputStream fis = null;
		String result="";
		// A single read of at most 2048 bytes; anything beyond that is not returned.
		byte[] data = new byte[2048];
		int length;
		//--------------------------------------------
		//1. FileRead and Binary to String
		try {
			//A. Variable
			fis = new FileInputStream(fullfilename);
			//B. file read
			length = fis.read(data);
			//C. Close
			fis.close();
		} catch (IOException e) {
			// Missing or unreadable files also give "", the same as an empty file.
			if(fis != null) try { fis.close(); } catch(IOException ce) { }
			return result;//fail return
		}
		// For an empty file read returns -1, clamped to 0 below, so the result is "".
		try {
			//A String Object (only the bytes actually read)
			result = new String(data, 0, Math.max(length, 0), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			//failed
		}
		//--------------------------------------------
		//success to restore
		return result;
	}
}
