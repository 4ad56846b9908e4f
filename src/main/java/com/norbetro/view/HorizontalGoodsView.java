/*
 * Lays out hot-goods tiles side by side inside a horizontal scroll view. setDatas rebuilds
 * everything: it empties the scroll view, adds one row and appends a fresh item view per product.
 * notify works on the scroll view's direct children instead, trimming and updating them without
 * adding any. isFrist reports whether setDatas has not yet been called.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.norbetro.R;
import com.norbetro.bean.RespHome;

import java.util.List;

/**
 * 热买商品item view
 * 
 * @ClassName: HorizontalGoodsView
 * 
 */
public class HorizontalGoodsView extends LinearLayout {
	List<RespHome.HotGoods> mDatas;
	private HorizontalScrollView contentView;
	private List<HorizontalGoodsItemView> views;
	private int maxHeight;
	private Context mContext;

	public HorizontalGoodsView(Context context) {
		super(context);
		mContext = context;
		initWithContext(context);
	}

	public HorizontalGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) context.getResources().getDimension(
						R.dimen.homepage_item_hot_contentheight));
		contentView = new HorizontalScrollView(context);
		// Stretches the row to the scroll view's width when the tiles are narrower than the scroll
		// view.
		contentView.setFillViewport(true);
		addView(contentView);
	}

	private boolean setDataFlag = false;

	public void setDatas(List<RespHome.HotGoods> datas) {

		setDataFlag = true;
		mDatas = datas;
		// Clears the scroll view and adds the items to a single row inside it.
		contentView.removeAllViews();
		// LinearLayout defaults to horizontal orientation, which places the tiles in one line.
		LinearLayout row = new LinearLayout(mContext);
		contentView.addView(row);

		if (mDatas.size() > 0) {
			for (int i = 0; i < mDatas.size(); i++) {
				HorizontalGoodsItemView view = getItemView(mDatas.get(i));
				row.addView(view);
			}
		}
		this.requestLayout();
	}

	public boolean isFrist() {
		return !setDataFlag;
	}

	private HorizontalGoodsItemView getItemView(RespHome.HotGoods obj) {
		HorizontalGoodsItemView horizontalGoodsItemView = new HorizontalGoodsItemView(
				mContext);
		horizontalGoodsItemView.setData(obj);
		return horizontalGoodsItemView;
	}

	/**
	 * 优化后的 刷新
	 * 
	 * @param newList
	 */
	public void notify(List<RespHome.HotGoods> newList) {
		// Null or empty input returns early, so notify can never clear the view.
		if (newList == null || newList.size() == 0) {
			return;
		}
		int count = contentView.getChildCount();
		if (count > newList.size()) {
			// E.g. 5 children and 3 new items removes the last 2 children; a failed removal stops
			// the trimming.
			int value = count - newList.size();
			for (int i = 0; i < value; i++) {
				try {
					contentView.removeViewAt(contentView.getChildCount() - 1);
				} catch (Exception e) {
					break;
				}
			}
		}

		for (int j = 0; j < newList.size(); j++) {
			{
				try {
					HorizontalGoodsItemView view = (HorizontalGoodsItemView) contentView
							.getChildAt(j);
					// Indexes past the existing children yield null and are skipped, so extra
					// items are not added; any exception is swallowed per item.
					if (view == null)
						continue;
					view.setData(newList.get(j));
				} catch (Exception e) {
				}
			}
		}
		this.requestLayout();
	}

}
