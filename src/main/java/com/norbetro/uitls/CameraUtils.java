/*
 * Launches the camera or the gallery for a result from the wrapped activity. The camera path first
 * fixes the output file and stores its Uri in the static photouri. The caller's onActivityResult
 * therefore reads the photo from photouri, not from the result Intent.
 */
package com.norbetro.uitls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照 / 从相册选图。结果回到调用 Activity 的 onActivityResult：
 * 相册为 requestCode 1（data.getData() 为图片 uri），拍照为 requestCode 2（图片写入 photouri）。
 */
public class CameraUtils {

	public static final int REQUEST_PICK_PHOTO = 1;
	public static final int REQUEST_TAKE_PHOTO = 2;

	/** 当前这张照片的 uri（拍照时指向保存的文件，相册选图后由调用方设置） */
	public static Uri photouri;

	private Activity activity;

	public CameraUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 打开相机，照片保存到 SD 卡 /norbetro/scacle/ 下以时间命名的 jpg 文件。
	 */
	public void TakePhoto() {
		// The folder is created on demand so the camera app has a place to write the file.
		File dir = new File(Environment.getExternalStorageDirectory() + "/norbetro/scacle/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A millisecond timestamp in the name keeps successive photos from overwriting each other.
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		// Kept static so it outlives this instance and is still readable when the result comes
		// back.
		photouri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	/**
	 * 打开系统相册选择一张图片。
	 */
	public void PickedPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}
}
