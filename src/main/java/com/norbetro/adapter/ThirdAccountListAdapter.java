/*
 * Lists bound third-party accounts, one row per User, showing an avatar, a nickname and an account
 * type label chosen from userType. Rows are recycled through a ViewHolder in the view tag. Avatars
 * load asynchronously through the shared ImageLoader singleton, with launcher-icon fallbacks for
 * empty or failing URLs.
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
import com.norbetro.bean.User;

import java.util.List;

/**
 * 已绑定的第三方账号列表：头像、昵称、账号类型（QQ/微信）和“解除绑定”。
 * 点击行即解绑，由BindAccountListActivity处理。
 */
public class ThirdAccountListAdapter extends BaseAdapter {
	/** userType：7为QQ，4为微信（与三方登录的type一致） */
	private static final int TYPE_QQ = 7;
	private static final int TYPE_WEIXIN = 4;

	private Activity context;
	private LayoutInflater inflater;
	private List<User> list;

	/**
	 * ImageLoader.getInstance returns a process-wide singleton, which must be initialised with a
	 * configuration before displayImage is called.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ThirdAccountListAdapter(Activity context, List<User> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_third_account, null);
			holder = new ViewHolder();
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = list.get(position);
		if (user != null) {
			// A null nickname becomes an empty string, so a recycled row never keeps the previous
			// user's name.
			holder.tv_nickName.setText(user.nickName == null ? "" : user.nickName);
			// userType 7 shows QQ and 4 shows 微信; any other value, for example 1, falls back to
			// the generic third-party label.
			if (user.userType == TYPE_QQ) {
				holder.tv_type.setText("QQ");
			} else if (user.userType == TYPE_WEIXIN) {
				holder.tv_type.setText("微信");
			} else {
				holder.tv_type.setText("第三方账号");
			}
			// The ImageView is passed to displayImage on every bind, so a recycled row shows the
			// new user's avatar once it loads, and a null logoUrl shows the launcher icon.
			imageLoader.displayImage(user.logoUrl, holder.iv_logo, options);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_logo;
		public TextView tv_nickName;
		public TextView tv_type;
	}
}
