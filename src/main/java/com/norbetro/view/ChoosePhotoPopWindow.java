/*
 * Shows a bottom popup with three text buttons (take photo, pick photo and cancel), all reporting
 * to one click listener supplied by the caller. Each full constructor inflates the layout, wires
 * the buttons, then sets the window to full width, content height, focusable, dismissable by
 * outside touch, animated and backed by a translucent dark drawable. A touch listener on the root
 * dismisses the window when a finger is lifted above the rl_p area.
 */
package com.norbetro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;

public class ChoosePhotoPopWindow extends PopupWindow {
	/**
	 * The three buttons share one listener, so it must tell them apart by the View it receives;
	 * these public fields let callers compare against them.
	 */
	public TextView btn_takephoto;
	public TextView btn_pickphoto;
	public TextView btn_cancle;
	private View mMenuView;

	public ChoosePhotoPopWindow(Context context) {
		super(context);
	}

	public ChoosePhotoPopWindow(Activity context,
								View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's own layout_width and layout_height are ignored;
		// the size comes from setWidth and setHeight below.
		mMenuView = inflater.inflate(R.layout.pop_takephoto, null);
		RelativeLayout layout = (RelativeLayout) mMenuView
				.findViewById(R.id.share_pop_layout);

		btn_takephoto = (TextView) mMenuView.findViewById(R.id.btn_takephoto);
		btn_pickphoto = (TextView) mMenuView.findViewById(R.id.btn_pickphoto);
		btn_cancle = (TextView) mMenuView.findViewById(R.id.btn_cancle);

		// 设置按钮监听
		btn_takephoto.setOnClickListener(itemsOnClick);
		btn_pickphoto.setOnClickListener(itemsOnClick);
		btn_cancle.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置点击窗体外部可点出窗体
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体背景半透明
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置,如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is rl_p's offset inside its parent and the event y is relative to
				// mMenuView, so the test assumes rl_p is a direct child of the root; e.g. with a
				// top of 600 px, lifting at y 400 dismisses and lifting at y 700 does not.
				int height = mMenuView.findViewById(R.id.rl_p).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consuming every event, ACTION_DOWN included, is what lets the later ACTION_UP
				// reach this listener.
				return true;
			}
		});
	}

	public ChoosePhotoPopWindow(Activity context,
								View.OnClickListener itemsOnClick, String title) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_takephoto, null);
		RelativeLayout layout = (RelativeLayout) mMenuView
				.findViewById(R.id.share_pop_layout);

		btn_takephoto = (TextView) mMenuView.findViewById(R.id.btn_takephoto);
		btn_pickphoto = (TextView) mMenuView.findViewById(R.id.btn_pickphoto);
		btn_cancle = (TextView) mMenuView.findViewById(R.id.btn_cancle);

		// 设置按钮监听
		btn_takephoto.setOnClickListener(itemsOnClick);
		btn_pickphoto.setOnClickListener(itemsOnClick);
		btn_cancle.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置点击窗体外部可点出窗体
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体背景半透明
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置,如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.rl_p).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
