/*
 * Shows product attribute values as wrapping rows of TagView children. setTags rebuilds one child
 * per value in list order. onMeasure and onLayout then use the same rule to break lines, with
 * mSpacing between tags and between rows. Clicks are only passed to the listener, and this view
 * changes no checked state itself.
 */
package com.norbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.norbetro.bean.GoodsDetailModle;

import java.util.List;

/**
 * 商品属性值标签：每个值一个 TagView，从左到右排列，一行放不下时换行。
 * 可点击（canClick）的值按选中状态显示红 / 灰，不可点击的值显示为置灰；点击任一标签回调
 * OnTagClickListener，是否响应由调用方按 canClick 决定。
 */
public class TagListView extends ViewGroup {

	/**
	 * 标签点击回调，itemPosition 为值在列表中的下标
	 */
	public interface OnTagClickListener {
		/**
		 * tag is the same object from the list passed to setTags, so the caller can read or change
		 * its fields.
		 */
		void onTagClick(TagView tagView, GoodsDetailModle.Value tag, int itemPosition);
	}

	private OnTagClickListener mOnTagClickListener;
	/**
	 * Pixel values converted from dp once in init. mSpacing is the gap between tags in a row and
	 * between rows.
	 */
	private int mSpacing;
	private int mPaddingH;
	private int mPaddingV;

	public TagListView(Context context) {
		super(context);
		init();
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// Example: at density 1.5, 10 dp spacing becomes 15 px. The cast truncates fractions.
		mSpacing = (int) (10 * density);
		mPaddingH = (int) (12 * density);
		mPaddingV = (int) (6 * density);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	/**
	 * 按值列表重建标签；null 清空
	 */
	public void setTags(List<GoodsDetailModle.Value> tags) {
		// Old tags are always removed, so a null list leaves the view empty.
		removeAllViews();
		if (tags == null) {
			return;
		}
		for (int i = 0; i < tags.size(); i++) {
			addTag(tags.get(i), i);
		}
	}

	private void addTag(final GoodsDetailModle.Value tag, final int position) {
		final TagView tagView = new TagView(getContext());
		// A null name shows as an empty tag instead of failing.
		tagView.setText(tag.valueName != null ? tag.valueName : "");
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tagView.setGravity(Gravity.CENTER);
		tagView.setCheckEnable(tag.canClick);
		tagView.setChecked(tag.checked);
		// Resource ids of 0 or less mean none, so the TagView keeps its own background.
		if (tag.getBackgroundResId() > 0) {
			tagView.setBackgroundResource(tag.getBackgroundResId());
		}
		if (tag.getLeftDrawableResId() > 0 || tag.getRightDrawableResId() > 0) {
			// A 0 id on either side draws nothing on that side.
			tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
		}
		tagView.setPadding(mPaddingH, mPaddingV, mPaddingH, mPaddingV);
		tagView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTagClickListener != null) {
					// The listener is read at click time, so setting it after setTags still works.
					mOnTagClickListener.onTagClick(tagView, tag, position);
				}
			}
		});
		addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width has no limit, so all tags go on one line.
		boolean wrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		// Space left inside the padding for each row.
		int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Tags are measured with no limit, so a tag wider than a row still takes a whole row
			// by itself.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			// x > 0 keeps the first tag of a row from wrapping. Example: maxWidth 300, 120 px
			// tags, 10 px spacing: x goes 0, then 130, then 260, and 260 + 120 > 300 starts a new
			// row.
			if (wrap && x > 0 && x + w > maxWidth) {
				height += lineHeight + mSpacing;
				x = 0;
				lineHeight = 0;
			}
			x += w;
			// Taken before spacing is added, so the trailing gap is not counted in the width.
			usedWidth = Math.max(usedWidth, x);
			x += mSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The last row's height has not been added inside the loop.
		height += lineHeight;
		setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right edge of the space inside the padding.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same wrap rule as onMeasure, so tags land on the rows the height was measured for.
			if (x > getPaddingLeft() && x + w > maxRight) {
				y += lineHeight + mSpacing;
				x = getPaddingLeft();
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
