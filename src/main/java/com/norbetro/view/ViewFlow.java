package com.norbetro.view;

/**
 * 横向翻页的视图流：{@link FlowIndicator} 用到的类型及其翻页回调。
 */
public class ViewFlow {

	/**
	 * 当前页切换回调
	 */
	public interface ViewSwitchListener {
		/**
		 * @param view     切换后的当前页
		 * @param position 当前页下标
		 */
		void onSwitched(android.view.View view, int position);
	}
}
