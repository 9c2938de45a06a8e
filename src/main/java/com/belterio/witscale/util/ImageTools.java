/*
 * Scales bitmaps and writes or deletes PNG photos under a folder. savePhotoToSDCard creates the
 * folder and writes photoName plus ".png" at full quality. PHOTO_NAME changes only after compress
 * returns. An IOException deletes the partial file and leaves PHOTO_NAME as it was.
 */
package com.belterio.witscale.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {
	/** name of the last photo saved, kept with the profile as PHOTO */
	public static String PHOTO_NAME = "";

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		new File(path).mkdirs();
		File photoFile = new File(path, photoName + ".png");
		try (FileOutputStream out = new FileOutputStream(photoFile)) {
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			PHOTO_NAME = photoName;
		} catch (IOException e) {
			photoFile.delete();
		}
	}

	public static void deletePhotoAtPathAndName(String path, String fileName) {
		File file = new File(path, fileName);
		if (file.exists()) {
			file.delete();
		}
	}
}
