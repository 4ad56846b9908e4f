/*
 * BaseAdapter that shows search results as rows of picture, name, price, comment count, sales
 * count and good-rating percentage. getView reuses rows through a ViewHolder kept in the view tag.
 * For each non-null entry it writes every text field on each call and falls back to fixed default
 * text when a value is missing, so a recycled row does not keep a previous result's text.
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
import com.norbetro.bean.SearchResultModle;
import com.norbetro.uitls.DistanceUtils;

import java.util.List;

public class SearchListViewAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private Integer isLiked;
	private List<SearchResultModle> list;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置最低配置
			.build();
	
	public SearchListViewAdapter(Context context,List<SearchResultModle> list){
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	@Override
	public int getCount() {
		
		// A null list shows no rows.
		return list==null ? 0 : list.size();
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder ;
		if(view == null){
			view = inflater.inflate(R.layout.item_search_list, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView)view.findViewById(R.id.iv_image);
			holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
			holder.tv_price = (TextView)view.findViewById(R.id.tv_price);
			holder.tv_commentCount = (TextView)view.findViewById(R.id.tv_commentCount);
			holder.tv_saleCount = (TextView)view.findViewById(R.id.tv_saleCount);
			holder.tv_niceComment = (TextView)view.findViewById(R.id.tv_niceComment);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		SearchResultModle modle = list.get(position);
		if(modle != null){
			if(modle.name != null){
				holder.tv_name.setText(modle.name);
			}else{
				holder.tv_name.setText("");
			}
			if(modle.nowPrice != null){
				holder.tv_price.setText("￥  "+modle.nowPrice);
			}else{
				holder.tv_price.setText("暂无价格");
			}
			if(modle.sellCount != null){
				holder.tv_saleCount.setText("销量："+modle.sellCount);
			}else{
				holder.tv_saleCount.setText("销量：0");
			}
			if(modle.commentAmount != null){
				holder.tv_commentCount.setText("已评价: "+modle.commentAmount);
			}else{
				holder.tv_commentCount.setText("已评价: 0");
			}
			// The rating needs both counts; if either is missing, or there are zero comments, the
			// row shows a full 100% instead of dividing.
			if(modle.commentAmount != null && modle.goodComment != null){
				if(modle.commentAmount == 0){
					holder.tv_niceComment.setText("好评率:100%");
				}else{
					// Casting to double before dividing keeps the fraction: 45 good comments out
					// of 50 give 0.9 * 100 = 90.0, which is then passed to
					// DistanceUtils.getDistance for display, whereas integer division would give
					// 0.
					holder.tv_niceComment.setText("好评率: "+DistanceUtils.getDistance((double)modle.goodComment/modle.commentAmount*100)+"%");
				}
			}else{
				holder.tv_niceComment.setText("好评率: 100%");
			}
			// The picture is requested on every bind, so a recycled row's image view is pointed at
			// this result's picture.
			imageLoader.displayImage(modle.picture, holder.iv_image,options);
		}
		
		return view;
	}
	
	

	public static class ViewHolder{
		public ImageView iv_image;
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_commentCount;
		public TextView tv_niceComment;
		public TextView tv_saleCount;
	}
	
}
