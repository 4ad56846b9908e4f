/*
 * Builds a rounded dialog in code. builder() creates the title, content area, divider and button
 * row and wraps them in a Dialog, and the setters then fill in those views. Every setter and
 * show() uses views created in builder(), so builder() has to run first. Button visibility is
 * recomputed after each change, so the divider between buttons shows only when both buttons are
 * set.
 */
package com.norbetro.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 居中的白色对话框：标题、自定义内容（如省市区滚轮）、底部“取消 / 确定”按钮。
 * 用法：new MyAlertDialog(context).builder().setTitle(..).setView(..).setNegativeButton(..)
 * .setPositiveButton(..).show()。点击任一按钮先回调其监听再关闭对话框；没设置的按钮不显示。
 */
public class MyAlertDialog {

	/**
	 * Every field but context is created in builder().
	 */
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private FrameLayout lLayout_content;
	private LinearLayout ll_buttons;
	private TextView btn_neg;
	private TextView btn_pos;
	private View line_btn;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Converts dp to pixels, dropping any fraction.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	public MyAlertDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		// Rounded corners on the content itself. The window background is cleared below so they
		// show.
		bg.setCornerRadius(dp(8));
		root.setBackground(bg);

		txt_title = new TextView(context);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setTextColor(0xFF333333);
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		txt_title.setPadding(dp(15), dp(15), dp(15), dp(10));
		// Stays hidden until setTitle gets a non-empty title.
		txt_title.setVisibility(View.GONE);
		root.addView(txt_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Holds the single view given to setView.
		lLayout_content = new FrameLayout(context);
		root.addView(lLayout_content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		ll_buttons = new LinearLayout(context);
		ll_buttons.setOrientation(LinearLayout.HORIZONTAL);
		btn_neg = createButton(0xFF666666);
		btn_pos = createButton(0xFFE4393C);
		line_btn = new View(context);
		line_btn.setBackgroundColor(0xFFDDDDDD);
		// Both buttons have weight 1, so they split the row equally when both are shown.
		ll_buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, dp(45), 1));
		ll_buttons.addView(line_btn, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		ll_buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, dp(45), 1));
		root.addView(ll_buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Both buttons start hidden, so this hides the button row and its divider.
		updateButtons();

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// A transparent window background leaves only the rounded white panel visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog is 85% of the screen width. For example, a 1080 px screen gives 918 px.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	private TextView createButton(int color) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Each button stays hidden until setPositiveButton or setNegativeButton is called.
		button.setVisibility(View.GONE);
		return button;
	}

	/**
	 * The divider between buttons needs both of them. The whole row needs at least one.
	 */
	private void updateButtons() {
		boolean neg = btn_neg.getVisibility() == View.VISIBLE;
		boolean pos = btn_pos.getVisibility() == View.VISIBLE;
		line_btn.setVisibility(neg && pos ? View.VISIBLE : View.GONE);
		ll_buttons.setVisibility(neg || pos ? View.VISIBLE : View.GONE);
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		// A null or empty title hides the title row again.
		txt_title.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Replaces any earlier content, and null just clears it.
		lLayout_content.removeAllViews();
		if (view != null) {
			lLayout_content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// Calling again replaces the earlier listener for this button.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// The dialog always closes after the callback, even when no listener was given.
				dialog.dismiss();
			}
		});
		updateButtons();
	}

	public void show() {
		// Shows whatever was set up; builder() must have run before this.
		dialog.show();
	}
}
