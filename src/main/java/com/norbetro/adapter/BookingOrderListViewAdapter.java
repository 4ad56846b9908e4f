/*
 * Binds booking orders to rows showing store, status, product image, name, price, quantity and
 * booking time, plus a buy button. The button reports only the row position to the BuyListener
 * given at construction, which must map the position back to its own list. Product images load
 * through the shared ImageLoader with memory and disk caching.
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
import com.norbetro.bean.BookingOrderModle;

import java.util.List;

/**
 * 我的预订列表：门店、状态、商品图片、名称、价格、数量和预订时间，以及“去购买”按钮。
 * “去购买”交给页面的BuyListener（按位置下单预览）。
 */
public class BookingOrderListViewAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Held by reference; getCount treats null as empty, and each position below the count is read
	 * straight from it.
	 */
	private List<BookingOrderModle> list;
	/**
	 * May be null, in which case buy taps do nothing.
	 */
	private BuyListener listener;

	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Empty or failed image URLs show the launcher icon; RGB_565 uses less memory per bitmap than
	 * the default config.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public BookingOrderListViewAdapter(Activity context, List<BookingOrderModle> list, BuyListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_booking_order_row, null);
			holder = new ViewHolder();
			holder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_buyTime = (TextView) convertView.findViewById(R.id.tv_buyTime);
			holder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BookingOrderModle modle = list.get(position);
		if (modle != null) {
			holder.tv_storeName.setText(modle.vendorName == null ? "" : modle.vendorName);
			holder.tv_status.setText(modle.statusDesc == null ? "" : modle.statusDesc);
			holder.tv_name.setText(modle.productName == null ? "" : modle.productName);
			// Each field shows an empty string when null, and its prefix only when a value is
			// present; nowPrice 99 shows "￥99" and productNum 2 shows "x2".
			holder.tv_price.setText(modle.nowPrice == null ? "" : "￥" + modle.nowPrice);
			holder.tv_count.setText(modle.productNum == null ? "" : "x" + modle.productNum);
			holder.tv_buyTime.setText(modle.createDate == null ? "" : "预订时间：" + modle.createDate);
			// Called even when imageUrl is null; the options then show the empty-URI placeholder.
			imageLoader.displayImage(modle.imageUrl, holder.iv_image, options);
		}
		// Reset on every bind, so a recycled row reports its current position.
		holder.tv_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.buyClick(position);
				}
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_storeName;
		public TextView tv_status;
		public ImageView iv_image;
		public TextView tv_name;
		public TextView tv_price;
		public TextView tv_count;
		public TextView tv_buyTime;
		public TextView tv_buy;
	}

	/**
	 * “去购买”点击，回传行的位置
	 */
	public interface BuyListener {
		/**
		 * The position indexes the list passed to the adapter's constructor.
		 */
		public void buyClick(int position);
	}
}
