/*
 * Renders cart goods as thumbnail rows, each showing the product image through Universal Image
 * Loader and a quantity such as x3. Rows are recycled through a ViewHolder kept in the view tag.
 * getItem and getItemId return no data, so callers work by position against their own list.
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
import com.norbetro.bean.OrderConfirm;

import java.util.List;

/**
 * 结算页和支付方式页的商品横向列表：商品图片和购买数量。点击由页面处理（打开商品清单）。
 */
public class SettlementGoodsListAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<OrderConfirm.CartGoods> list;

	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Empty or failing image URLs fall back to the launcher icon. Images are cached in memory and
	 * on disk and decoded as RGB_565, which uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public SettlementGoodsListAdapter(Activity context, List<OrderConfirm.CartGoods> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = inflater.inflate(R.layout.item_goods_thumb, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderConfirm.CartGoods goods = list.get(position);
		if (goods != null) {
			// A buyNum of 2 shows x2. A null buyNum shows an empty string, so a recycled row keeps
			// no stale count.
			holder.tv_count.setText(goods.buyNum == null ? "" : "x" + goods.buyNum);
			// The ImageView is passed to displayImage on every bind, so a recycled row shows this
			// item's image once it loads, not the previous one.
			imageLoader.displayImage(goods.imageUrl, holder.iv_image, options);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_image;
		public TextView tv_count;
	}
}
