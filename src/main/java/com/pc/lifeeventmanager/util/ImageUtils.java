package com.pc.lifeeventmanager.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

/** Helper methods for loading activity pictures scaled down. */
public class ImageUtils {

	/**
	 * The same bound the picker result uses for the activity picture, so a stored picture looks
	 * the same as a newly picked one.
	 */
	private static final int THUMBNAIL_SIZE = 100;

	/**
	 * Loads a stored picture for display as a thumbnail.
	 *
	 * @param context The context.
	 * @param filePath The file path of the picture.
	 * @return The scaled bitmap, or null if the file cannot be decoded
	 */
	public static Bitmap getThumbnailImage(Context context, String filePath) {
		return getImage(context, filePath, THUMBNAIL_SIZE);
	}

	/**
	 * Loads a stored picture scaled down by a power of two.
	 *
	 * @param context The context.
	 * @param filePath The file path of the picture.
	 * @param requiredSize Width and height are halved while both stay at or above this size.
	 * @return The scaled bitmap, or null if the file cannot be decoded
	 */
	public static Bitmap getImage(Context context, String filePath, int requiredSize) {
		// The first pass reads only the size, the second decodes with the sample size.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = getSampleSize(o, requiredSize);
		return BitmapFactory.decodeFile(filePath, o2);
	}

	/**
	 * Loads a picked picture scaled down by a power of two.
	 *
	 * @param context The context.
	 * @param selectedImage The uri of the picture.
	 * @param requiredSize Width and height are halved while both stay at or above this size.
	 * @return The scaled bitmap, or null if the stream cannot be decoded
	 * @throws FileNotFoundException if the uri cannot be opened
	 */
	public static Bitmap decodeUri(Context context, Uri selectedImage, int requiredSize)
			throws FileNotFoundException {
		ContentResolver resolver = context.getContentResolver();
		// A stream can be read only once, so each pass opens its own.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(resolver.openInputStream(selectedImage), null, o);

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = getSampleSize(o, requiredSize);
		return BitmapFactory.decodeStream(resolver.openInputStream(selectedImage), null, o2);
	}

	/**
	 * Gives the file path of a picked picture.
	 *
	 * @param context The context.
	 * @param contentUri A content:// uri of the media store, or a file:// uri.
	 * @return The file path
	 */
	public static String getStringPathFromURI(Context context, Uri contentUri) {
		if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
			return contentUri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(columnIndex);
		cursor.close();
		return path;
	}

	private static int getSampleSize(BitmapFactory.Options o, int requiredSize) {
		int width = o.outWidth;
		int height = o.outHeight;
		int scale = 1;
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		return scale;
	}
}
