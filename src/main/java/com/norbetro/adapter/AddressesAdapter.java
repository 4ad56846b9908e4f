/*
 * Binds the caller's list of RespAddress to address rows, each with a default toggle, an edit
 * button and a delete button. The adapter never changes the list itself. Default and delete are
 * reported by position to the OprateAddressListener, with delete reported only after a confirm
 * dialog. Edit starts NewAddressActivity for result with request code 2, carrying the address,
 * "from"="edit" and the position, so the hosting activity receives the result. Changing the list
 * and refreshing the rows are left to the host.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.NewAddressActivity;
import com.norbetro.bean.RespAddress;
import com.norbetro.uitls.DialogUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址管理列表：每行显示收货人、电话和地址，可设为默认、编辑、删除。
 * 默认和删除交给页面的OprateAddressListener，编辑直接打开NewAddressActivity（请求码2）。
 */
public class AddressesAdapter extends BaseAdapter
{
	private Activity mContext;

	/**
	 * Held by reference, not copied; getCount treats a null list as empty.
	 */
	private List<RespAddress> mList;

	/**
	 * Set through setOnSetOprateAddressListener; until then, default and delete taps do nothing.
	 */
	public OprateAddressListener mOprateAddressListener;

	public AddressesAdapter(Activity context, List<RespAddress> list)
	{
		mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Items are not exposed through getItem or getItemId; every action is reported by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.iv_unuse = (ImageView) convertView.findViewById(R.id.iv_unuse);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Assumes a non-null entry at every position below getCount.
		RespAddress address = mList.get(position);

		// 这里的地址都是用户自己的，全部可用
		holder.iv_unuse.setVisibility(View.GONE);

		holder.tv_name.setText(TextUtils.isEmpty(address.name) ? "" : address.name);
		holder.tv_tel.setText(TextUtils.isEmpty(address.mobile) ? "" : address.mobile);

		// The parts are joined as pcaDetail, two spaces, address, then furtherAddress with no gap,
		// and empty parts are skipped; "P", "A" and "B" give "P  AB".
		String addrstr = "";
		if (!TextUtils.isEmpty(address.pcaDetail))
		{
			addrstr += address.pcaDetail + "  ";
		}
		if (!TextUtils.isEmpty(address.address))
		{
			addrstr += address.address;
		}
		if (!TextUtils.isEmpty(address.furtherAddress))
		{
			addrstr += address.furtherAddress;
		}
		holder.tv_addr.setText(addrstr);

		// The toggle is selected only when isDefault is 1; null or any other value shows the
		// address as not default.
		holder.tv_default.setSelected(address.isDefault != null && address.isDefault.intValue() == 1);

		// Listeners are reset on every bind, so a recycled row reports its current position and
		// not the one it was created for.
		holder.tv_default.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mOprateAddressListener != null)
				{
					mOprateAddressListener.setDefault(position);
				}
			}
		});

		holder.tv_edit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, NewAddressActivity.class);
				// The address goes to the edit page as a Serializable extra under "obj", together
				// with its position, so the result can be matched to its row.
				intent.putExtra("obj", (Serializable) mList.get(position));
				intent.putExtra("from", "edit");
				intent.putExtra("position", position);
				mContext.startActivityForResult(intent, 2);
			}
		});

		holder.tv_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				// The shared confirm layout is reused here with its title hidden.
				tv_title.setVisibility(View.GONE);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
				TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
				tv_content.setText("确定要删除该地址？");
				tv_confirm.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The dialog closes even when no listener is set, in which case nothing is
						// reported.
						if (mOprateAddressListener != null)
						{
							mOprateAddressListener.delete(position);
						}
						DialogUtils.cancleDiyDialog();
					}
				});
				tv_cancel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						DialogUtils.cancleDiyDialog();
					}
				});
				DialogUtils.showDiyDialog(mContext, view, true);
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		private TextView tv_name;

		private TextView tv_tel;

		private TextView tv_addr;

		private TextView tv_default;

		private TextView tv_edit;

		private TextView tv_delete;

		private ImageView iv_unuse;
	}

	public void setOnSetOprateAddressListener(OprateAddressListener listener)
	{
		mOprateAddressListener = listener;
	}

	public interface OprateAddressListener
	{
		public void delete(int index);

		public void setDefault(int index);
	}
}
