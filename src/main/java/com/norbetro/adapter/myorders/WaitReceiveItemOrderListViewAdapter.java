/*
 * Binds an order's Product list to rows using a layout chosen at construction, so the same binding
 * code serves full goods rows and thumbnail rows. Every row layout needs iv_image and tv_count.
 * tv_name and tv_price are filled only when the layout has them, because findViewById returns null
 * otherwise and each of those uses is null-checked. Both price and count fall back from one field
 * to another.
 */
package com.norbetro.adapter.myorders;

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
import com.norbetro.bean.OrderModle;

import java.util.List;

/**
 * 订单列表行内的商品列表：图片、商品名、单价和购买数量。点击由外层行的适配器处理。
 * 子类可换用只有图片和数量的行（见 OrderGoodsListAdapter）。
 */
public class WaitReceiveItemOrderListViewAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<OrderModle.Product> list;
	/**
	 * This layout resource is inflated for every new row and stays fixed for the adapter's
	 * lifetime.
	 */
	private int layout;

	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public WaitReceiveItemOrderListViewAdapter(Activity context, List<OrderModle.Product> list) {
		// The public constructor uses the full goods row; the protected one lets subclasses choose
		// another layout.
		this(context, list, R.layout.item_order_goods_row);
	}

	/** layout：商品行的布局，须有 iv_image 和 tv_count；有 tv_name、tv_price 时也填上 */
	protected WaitReceiveItemOrderListViewAdapter(Activity context, List<OrderModle.Product> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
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
			convertView = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderModle.Product product = list.get(position);
		if (product != null) {
			if (holder.tv_name != null) {
				holder.tv_name.setText(product.productName == null ? "" : product.productName);
			}
			if (holder.tv_price != null) {
				// nowPrice wins when present, otherwise productPrice is used: nowPrice 9.9 with
				// productPrice 12.0 shows ￥9.9, and both null show an empty string.
				Double price = product.nowPrice != null ? product.nowPrice : product.productPrice;
				holder.tv_price.setText(price == null ? "" : "￥" + price);
			}
			// buyNum wins over productNum: a null buyNum with productNum 3 shows x3.
			Integer count = product.buyNum != null ? product.buyNum : product.productNum;
			holder.tv_count.setText(count == null ? "" : "x" + count);
			imageLoader.displayImage(product.imageUrl, holder.iv_image, options);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_image;
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_count;
	}
}
