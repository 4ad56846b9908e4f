/*
 * Binds the picked photos, given as local file paths in UploadImageMolde.imageUrl, to cells plus
 * one trailing "add" cell. getCount always reports one more cell than the list holds. getView
 * shows a photo for any position that has a path and the add label otherwise, so the last cell is
 * always the add cell. Click handling is not set up here.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.bean.UploadImageMolde;

import java.util.List;

/**
 * 申请售后页面的照片横向列表：已选的照片（本地文件路径）依次显示，最后一格是“添加照片”。
 * 点击某一格由AfterServiceActivity处理（替换该位置的照片或新增一张）。
 */
public class AfterSerivePhotoListAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<UploadImageMolde> list;

	/**
	 * The ImageLoader singleton, shared with the rest of the app.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public AfterSerivePhotoListAdapter(Activity context, List<UploadImageMolde> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list still gives one cell, the add cell; three photos give four cells, with photos at
	 * positions 0 to 2 and the add cell at 3.
	 */
	@Override
	public int getCount() {
		// 最后一格是“添加”；满5张后点它由AfterServiceActivity提示最多5张
		return (list == null ? 0 : list.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_afterservice_photo, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A cell shows a photo only when its position is inside the list and both the entry and
		// its path are non-null; any other cell becomes an add cell.
		if (list != null && position < list.size() && list.get(position) != null
				&& list.get(position).imageUrl != null) {
			holder.tv_add.setVisibility(View.GONE);
			holder.iv_photo.setVisibility(View.VISIBLE);
			imageLoader.displayImage("file://" + list.get(position).imageUrl, holder.iv_photo, options);
		} else {
			// Clearing the image stops a recycled cell from still showing an old photo, and
			// INVISIBLE keeps its space in the row.
			holder.iv_photo.setImageDrawable(null);
			holder.iv_photo.setVisibility(View.INVISIBLE);
			holder.tv_add.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_photo;
		public TextView tv_add;
	}
}
