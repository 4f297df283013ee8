package com.syvevia.twrhythmnjoy.gallery;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.List;

/**
 * Document URIs: content://<authority>/document/<id>, or content://<authority>/tree/<id>/document/<id>.
 */
public class DocumentManager
{
	public static boolean isDocumentID(Uri uri)
	{
		if(!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return false;
		List<String> paths = uri.getPathSegments();
		if(paths.size() == 2) return "document".equals(paths.get(0));
		return paths.size() == 4 && "tree".equals(paths.get(0)) && "document".equals(paths.get(2));
	}

	// The decoded id, such as "primary:DCIM/a.jpg" or "image:1234".
	public static String getDocumentId(Uri uri)
	{
		return DocumentsContract.getDocumentId(uri);
	}
}
