/*
 * Builds storage paths for images and converts bitmaps between files, content URIs, JPEG data and
 * Base64 text. Paths hang off FileStorage's storage directory, and ensureImageDirs creates the
 * images and images/temp folders that the path getters point into. toBase64Thumbnail decodes a
 * local file at reduced size through decodeSampledBitmap, which sizes the decode with
 * calculateInSampleSize, then compresses and encodes it.
 */
package com.galbevia.df.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.galbevia.df.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.galbevia.df.cache.MapUtils;

@SuppressWarnings("deprecation")
public class ImageFiles {

	public static void ensureImageDirs() {
		String storageDir = FileStorage.getStorageDir();
		File file = new File(FileStorage.getStorageDir());
		if (!file.exists()) {
			// mkdirs creates missing parents for the root; the subfolders below can use mkdir
			// because their parent was just ensured.
			file.mkdirs();
		}

		String imgDir = storageDir + "images/";
		file = new File(imgDir);
		if (!file.exists()) {
			file.mkdir();
		}

		String tempDir = imgDir + "temp/";
		file = new File(tempDir);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	public static String getTempDir() {
		return FileStorage.getStorageDir() + "images/temp/";
	}

	public static String getTempImagePath() {
		return FileStorage.getStorageDir() + "images/temp/temp.jpg";
	}

	public static String getZoomTempPath() {
		return FileStorage.getStorageDir() + "images/temp/zoomTemp.jpg";
	}

	/**
	 * Writes to zoomTemp.jpg, not temp.jpg, and drops the success flag.
	 */
	public static void saveTempBitmap(Bitmap bmp) {
		saveBitmapToTemp(bmp);
	}

	public static String getAppIconPath() {
		return FileStorage.getStorageDir() + "images/temp/appIcon.jpg";
	}

	/**
	 * 获得保存图片的目录
	 */
	public static String getPicCacheDir() {
		String dataCacheDir = "";
		if (isSdCardMounted()) {
			dataCacheDir = Environment.getExternalStorageDirectory().getPath()
					+ "/DrFertilization";
		} else {
			dataCacheDir = MyApplication.getInstance().getFilesDir().getPath();
		}
		// Appends the picCache folder and trailing slash only when the base lacks a trailing
		// slash.
		if (!dataCacheDir.endsWith("/")) {
			dataCacheDir += "/picCache/";
		}
		File dataCacheDirFile = new File(dataCacheDir);
		if (!dataCacheDirFile.exists() || !dataCacheDirFile.isDirectory()) {
			// mkdir creates only the last level, so the base directory has to exist already; its
			// result is not checked.
			dataCacheDirFile.mkdir();
		}
		return dataCacheDir;
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 根据Uri解码为bitmap类型的图片
	 */
	public static Bitmap decodeUri(Uri uri) {
		// Returns null when the URI cannot be opened, since FileNotFoundException is an
		// IOException, or when the data does not decode.
		Bitmap bitmap = null;
		try {
			InputStream stream = MyApplication
					.getAppContext().getContentResolver()
					.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 保存图片到 temp文件夹
	 */
	static boolean saveBitmapToTemp(Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			// Overwrites any earlier zoomTemp.jpg; failure to open or to close returns false.
			fos = new FileOutputStream(getZoomTempPath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return saved;
		
	}
	
		
	/**
	 * Null, and a file that does not decode, become an empty string. A path containing the fixed
	 * server URL prefix is returned unchanged. Anything else is decoded at reduced size,
	 * recompressed as JPEG at quality 40 and Base64-encoded with DEFAULT flags, which include line
	 * breaks.
	 */
	public static String toBase64Thumbnail(String capturedImageFilePath){
		if(capturedImageFilePath==null){
			capturedImageFilePath="";
		}else if(!capturedImageFilePath.contains(MapUtils.serverUrl)){
		
			Bitmap smallbmp=decodeSampledBitmap(capturedImageFilePath);
			if (smallbmp == null) {
				return "";
			}
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // Quality 40 keeps the payload small; Base64 then grows it by about a third, plus the
	        // line breaks.
	        smallbmp.compress(Bitmap.CompressFormat.JPEG, 40, baos);
	        byte[] bitmapBytes = baos.toByteArray();
	        capturedImageFilePath = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
		}
		return capturedImageFilePath;
	}
	
	/**
	 * Decodes twice: the first pass only fills outWidth and outHeight, the second decodes pixels
	 * with a sample size computed for a 720 by 1280 target.
	 */
	public static Bitmap decodeSampledBitmap(String paths){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(paths, options);
		options.inSampleSize=calculateInSampleSize(options, 720, 1280);
		// Must be reset, or the second call would again return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(paths, options);
	}
	
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // 原始图片的宽高
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	 
	    // Example: 3000 by 4000 against 720 by 1280 gives widthRatio round(4.17) = 4 and
	    // heightRatio round(3.125) = 3, so 3 is returned; an image within both bounds keeps 1.
	    if (height > reqHeight || width > reqWidth) {
	 
	        // 求实际宽高和请求宽高的比例
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);
	 
	        // 比例值去小的那一个作为inSampleSize的取值 
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    return inSampleSize;
	}
	
}
