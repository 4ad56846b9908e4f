/*
 * Caches a row's content TextView so a recycled list row can be refilled.
 */
package com.norbetro.adapter;

import android.widget.TextView;

class NumberViewHolder {
	public TextView tv_content;
}
