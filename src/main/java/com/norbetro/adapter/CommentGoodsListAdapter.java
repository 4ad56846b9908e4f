/*
 * Turns an order's products into editable review rows, each with an image, a name, a rating bar
 * and a comment box. Every change the user makes is written straight back into the Product bound
 * to that row. Each row's ViewHolder holds the product field that its listeners update, and
 * getView clears that field while it refills the views and sets it again afterwards.
 * getCommentString then reads the same Product objects to build the JSON array of reviews, so the
 * list held by the adapter is also where the edits live.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.bean.OrderModle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 评价页面的商品列表：每个商品一行，可打分（默认5分）并填写评价内容，输入直接写回商品的
 * score和productComment。getCommentString把全部商品的评价拼成提交给evaluate/add的evaluate字段。
 */
public class CommentGoodsListAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<OrderModle.Product> list;

	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The options show the launcher icon for an empty or failed image URI. They cache decoded
	 * images in memory and on disc, and decode them as RGB_565, which uses two bytes per pixel
	 * instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public CommentGoodsListAdapter(Activity context, List<OrderModle.Product> list) {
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment_goods, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rb_score = (RatingBar) convertView.findViewById(R.id.rb_score);
			holder.et_comment = (EditText) convertView.findViewById(R.id.et_comment);
			convertView.setTag(holder);

			// 监听只建一次，按holder当前绑定的商品写回
			holder.rb_score.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					if (holder.product != null) {
						// The rating is cut to an int, so a half-star value such as 4.5 is stored
						// as 4.
						holder.product.score = (int) rating;
					}
				}
			});
			holder.et_comment.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (holder.product != null) {
						// Each edit replaces productComment with the whole current text of the
						// box, not just the changed part.
						holder.product.productComment = s.toString();
					}
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderModle.Product product = list.get(position);
		// 先解除绑定，避免回填文字时把上一个商品的内容写进来
		holder.product = null;
		if (product != null) {
			holder.tv_name.setText(product.productName == null ? "" : product.productName);
			// A product with no score shows 5 stars, which matches the default 5 that
			// getCommentString sends for it.
			holder.rb_score.setRating(product.score == null ? 5 : product.score);
			holder.et_comment.setText(product.productComment == null ? "" : product.productComment);
			imageLoader.displayImage(product.imageUrl, holder.iv_image, options);
		}
		// The product is rebound only after all the views are filled. This way the setRating and
		// setText calls above fire the listeners while product is null and change nothing, and
		// later user edits go to this product.
		holder.product = product;
		return convertView;
	}

	/**
	 * 所有商品的评价，JSON数组文本：[{"productId":1,"score":5,"productComment":"..."}, ...]
	 */
	public String getCommentString() {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				OrderModle.Product product = list.get(i);
				// Null entries are skipped, so the array can be shorter than the list; a null list
				// gives an empty JSON array.
				if (product == null) {
					continue;
				}
				JSONObject obj = new JSONObject();
				try {
					obj.put("productId", product.productId);
					// The same defaults as getView apply: a missing score is sent as 5 and a
					// missing comment as an empty string.
					obj.put("score", product.score == null ? 5 : product.score);
					obj.put("productComment", product.productComment == null ? "" : product.productComment);
				} catch (JSONException e) {
					// If a put fails, the exception is printed and the partly filled object is
					// still added to the array.
					e.printStackTrace();
				}
				array.put(obj);
			}
		}
		return array.toString();
	}

	/**
	 * product is the Product whose score and comment this row's listeners write; it is null while
	 * getView is refilling the row.
	 */
	public static class ViewHolder {
		public ImageView iv_image;
		public TextView tv_name;
		public RatingBar rb_score;
		public EditText et_comment;
		public OrderModle.Product product;
	}
}
