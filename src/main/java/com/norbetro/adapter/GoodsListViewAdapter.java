/*
 * Lists the cart goods on the checkout screen, each row with an image, a name, the current price
 * and the quantity. getGoodsCount totals the quantities across all rows. Rows are recycled through
 * a ViewHolder kept in the tag, and null fields are shown as empty text.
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
 * 结算商品清单：图片、商品名、单价和购买数量。
 */
public class GoodsListViewAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<OrderConfirm.CartGoods> list;

	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public GoodsListViewAdapter(Activity context, List<OrderConfirm.CartGoods> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 商品总件数（各行购买数量之和），如两行数量3和1得4
	 */
	public int getGoodsCount() {
		int count = 0;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Null rows and rows with no buyNum add nothing, so a null list, or a list made
				// only of such rows, gives 0.
				if (list.get(i) != null && list.get(i).buyNum != null) {
					count += list.get(i).buyNum;
				}
			}
		}
		return count;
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
			convertView = inflater.inflate(R.layout.item_order_goods_row, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderConfirm.CartGoods goods = list.get(position);
		if (goods != null) {
			holder.tv_name.setText(goods.productName == null ? "" : goods.productName);
			// Prefixes are added only when the value is present: nowPrice 9.9 and buyNum 3 show
			// "￥9.9" and "x3", while null values leave the field blank.
			holder.tv_price.setText(goods.nowPrice == null ? "" : "￥" + goods.nowPrice);
			holder.tv_count.setText(goods.buyNum == null ? "" : "x" + goods.buyNum);
			// The image is loaded again on every bind so a recycled row's ImageView points at this
			// row's URL. An empty or failed URL shows the launcher icon.
			imageLoader.displayImage(goods.imageUrl, holder.iv_image, options);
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
