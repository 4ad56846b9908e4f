/*
 * RecyclerView adapter that lays out hot goods as gallery cards. onCreateViewHolder inflates
 * item_home_gallery, and ViewHolder looks up the card's four child views once. onBindViewHolder
 * then fills price, name and picture for each position and sends the card's click to the
 * MyItemClickListener passed in. Images load through the shared ImageLoader singleton with memory
 * and disk caching.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.bean.RespHome;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.ViewLayoutSettingUtils;

import java.util.List;

public class HomepageHorizontalGoodsAdapter extends
		RecyclerView.Adapter<HomepageHorizontalGoodsAdapter.ViewHolder> {
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置最低配置
			.build();
	ImageLoader imageLoader;
	MyItemClickListener listener;
	private List<RespHome.HotGoods> mDatas;

	public HomepageHorizontalGoodsAdapter(
			Context context, List<RespHome.HotGoods> datats, MyItemClickListener listener) {
		mDatas = datats;
		imageLoader = ImageLoader.getInstance();
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the RecyclerView shows nothing instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		ViewLayoutSettingUtils.changeHotView(viewHolder.ll_content, 20);
		// The listener is set again on every bind because holders are recycled; it reports the
		// position this bind received, and a null listener makes clicks do nothing.
		viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(listener != null){
					listener.onItemClick(arg0,position);
				}
			}
		});
		// Binding only happens for a position inside the list; price and name are written only
		// when present, and otherwise the card keeps the text it already shows.
		if(mDatas != null && mDatas.size() > 0 && mDatas.size() > position){
			if(mDatas.get(position).nowPrice != null){
				viewHolder.mText.setText("¥"+StringUtils.getStringByLenth2(mDatas.get(position).nowPrice));
			}if(!TextUtils.isEmpty(mDatas.get(position).name)){
				viewHolder.name.setText(mDatas.get(position).name);
			}
			imageLoader.displayImage(mDatas.get(position).picture,
					viewHolder.mImg, options);
			
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_home_gallery, viewGroup, false);
		ViewHolder vh = new ViewHolder(view);
		return vh;
	}

	/**
	 * Holds child views looked up once per inflated card, so binds avoid repeated findViewById
	 * calls.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View arg0) {
			super(arg0);

			mImg = (ImageView) arg0.findViewById(R.id.id_index_gallery_item_image);
			mText = (TextView) arg0.findViewById(R.id.id_index_gallery_item_text);
			name = (TextView) arg0.findViewById(R.id.tv_dis);
			ll_content = (LinearLayout) arg0.findViewById(R.id.ll_content);
		}

		ImageView mImg;
		TextView mText;
		TextView name;
		LinearLayout ll_content;
	}

	public interface MyItemClickListener {
		public void onItemClick(View view, int postion);
	}
}
