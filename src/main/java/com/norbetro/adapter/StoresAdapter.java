/*
 * Binds a list of stores to rows showing name, distance, address and memo, with a phone icon that
 * opens a call dialog or shows a toast when no number exists. Rows are recycled through a
 * ViewHolder stored in the view's tag. The list may be null when built with the one-argument
 * constructor, in which case the count is 0 and no row is drawn. getItem() and getItemId() return
 * fixed null and 0 values.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.StoreModle;
import com.norbetro.uitls.DialogUtils;
import com.norbetro.uitls.DistanceUtils;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.Utils;

import java.util.List;

public class StoresAdapter extends BaseAdapter
{
    /**
     * An Activity, used both to inflate rows and as the owner of the call dialog and toasts.
     */
    private Activity mContext;

    /**
     * Only the two-argument constructor sets this, and there is no setter.
     */
    private List<StoreModle> mList;

    public OprateAddressListener mOprateAddressListener;

    public StoresAdapter(Activity mContext)
    {
        this.mContext = mContext;
    }

    public StoresAdapter(Activity mContext, List<StoreModle> mList)
    {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount()
    {
        // Returning 0 for a null list keeps getView() from being called with a null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position)
    {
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
        ViewHolder holder;

        // A new row inflates the layout and looks up its views once. A recycled row reuses the
        // holder saved in its tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stores, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_map = (TextView) convertView.findViewById(R.id.tv_map);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_memo = (TextView) convertView.findViewById(R.id.tv_memo);

            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final StoreModle modle = mList.get(position);

        if (modle != null)
        {

            // The click listener is attached again on every bind so that it captures this
            // position's store rather than the store the recycled row showed before.
            convertView.findViewById(R.id.iv_tel).setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (!StringUtils.isEmpty(modle.telephone))
                    {
                        DialogUtils.showDiyDialog(mContext, modle.telephone, "是否确定联系门店？", true);
                    } else
                    {
                        Utils.showToast(mContext, "抱歉，该门店沒有留下联系方式");
                    }
                }
            });

            // 门店名字
            if (modle.vendorName != null)
            {
                holder.tv_name.setText(modle.vendorName);
            } else
            {
                holder.tv_name.setText("");
            }

            // 距离，超过1000米以公里显示
            if (modle.distance != null)
            {

                // Distances over 1000 m are divided as doubles and shown in km, so 2500 becomes
                // 2.5 before DistanceUtils formats it. Exactly 1000 stays in metres.
                if (modle.distance > 1000)
                {
                    Double dt = modle.distance / 1000;
                    holder.tv_distance.setText(DistanceUtils.getDistance(dt) + " km");
                } else
                {
                    holder.tv_distance.setText(DistanceUtils.getDistance(modle.distance) + " m");
                }
            } else
            {
                holder.tv_distance.setText("");
            }

            // 地址
            if (modle.address != null)
            {
                holder.tv_address.setText(modle.address);
            } else
            {
                holder.tv_address.setText("");
            }

            // Each null field is set to an empty string so that a recycled row never keeps the
            // previous store's text.
            if (modle.memo != null)
            {
                holder.tv_memo.setText(modle.memo);
            } else
            {
                holder.tv_memo.setText("");
            }
        }

        return convertView;
    }

    class ViewHolder
    {
        private TextView tv_name;

        private TextView tv_distance;

        private TextView tv_map;

        private TextView tv_address;

        private TextView tv_memo;

    }

    public void setOnSetOprateAddressListener(OprateAddressListener listener)
    {
        mOprateAddressListener = listener;
    }

    /**
     * Callback that receives the index of the row to delete.
     */
    public interface OprateAddressListener
    {
        public void delete(int index);
    }
}
