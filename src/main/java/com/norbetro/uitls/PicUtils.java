/*
 * Shrinks an image for upload. It reads only the bounds, picks a power-of-two sample size so the
 * longer side fits MAX_SIDE, then decodes at that size and writes a JPEG to destPath.
 */
package com.norbetro.uitls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片。
 */
public class PicUtils {

	// 压缩后长边不超过的像素数
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	/**
	 * 读取 srcPath 的图片，按 2 的幂缩小到长边不超过 MAX_SIDE，再以 jpg 写入 destPath（可与 srcPath
	 * 相同，即原地压缩）。图片无法解码时抛出 IOException。
	 */
	public static void compress(String srcPath, String destPath) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Example: a 4000 px side gives 4000, 2000, then 1000, so sample ends at 4.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		// If the bounds read failed, sample stays 1 and this decode returns null too.
		if (bitmap == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		FileOutputStream out = new FileOutputStream(destPath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} finally {
			// Runs even when compress throws, so the stream is closed and the pixels are freed.
			out.close();
			bitmap.recycle();
		}
	}
}
