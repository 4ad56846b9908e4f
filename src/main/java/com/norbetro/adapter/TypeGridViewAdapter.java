/*
 * Shows second-level categories as grid cells, each with an icon and a name. getId lets a click
 * handler turn a cell position into the category id. Unlike getItem, getId checks the position
 * against the list bounds and treats a null list, a null entry or a null id as missing.
 */
package com.norbetro.adapter;

import android.content.Context;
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
import com.norbetro.bean.CategoryModle;

import java.util.List;

/**
 * 分类页右侧的二级分类宫格：图标和名称。getId给出点击格子的分类id（用于搜索的catgoryId）。
 */
public class TypeGridViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CategoryModle> list;

	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public TypeGridViewAdapter(Context context, List<CategoryModle> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 该位置的分类id，没有id时为-1
	 */
	public int getId(int position) {
		// Every failure path returns -1: a null list, a negative position, a position equal to or
		// past the size (5 with 5 entries), a null entry, or a null id. A valid cell with id 12
		// returns 12 through Integer unboxing.
		if (list == null || position < 0 || position >= list.size() || list.get(position) == null
				|| list.get(position).id == null) {
			return -1;
		}
		return list.get(position).id;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the CategoryModle itself but without getId's checks, so an out-of-range position
		// or a null list throws.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_type_grid, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CategoryModle modle = list.get(position);
		if (modle != null) {
			holder.tv_name.setText(modle.name == null ? "" : modle.name);
			// imgUrl comes from the JSON key picture; when it is null the empty-URI option shows
			// the launcher icon.
			imageLoader.displayImage(modle.imgUrl, holder.iv_image, options);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_image;
		public TextView tv_name;
	}
}
