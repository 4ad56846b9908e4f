/*
 * Lists discount coupons, binding each DiscountModle to a row of the item_discount layout and
 * caching the row's views in a holder so recycled rows skip the lookups. The row background is red
 * when status is 0 and dark grey otherwise. Each text field is blanked when its value is null, so
 * a recycled row never keeps an earlier coupon's text.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.DiscountModle;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Null when the one-argument constructor is used; getCount then reports 0, so the list asks
     * for no rows.
     */
    private List<DiscountModle> mList;
    public OprateAddressListener mOprateAddressListener;

    public DiscountAdapter(Activity context) {
        super();
        this.mContext = context;
    }

    public DiscountAdapter(Activity context, List<DiscountModle> list) {
        super();
        this.mContext = context;
        this.mList = list;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * getItem and getItemId return placeholder values; getView binds rows straight from mList by
     * position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The first bind inflates the row and stores its holder as the tag; later binds of a
        // recycled view reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discount, null);
            viewHolder.tv_couponAmount = (TextView) convertView.findViewById(R.id.tv_couponAmount);
            viewHolder.tv_typeDesc = (TextView) convertView.findViewById(R.id.tv_typeDesc);
            viewHolder.tv_couponDiscription = (TextView) convertView.findViewById(R.id.tv_couponDiscription);
            viewHolder.tv_amountDesc = (TextView) convertView.findViewById(R.id.tv_amountDesc);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DiscountModle address = mList.get(position);
        // Status 0 gets the red background; any other status value gets dark grey.
        if (address.status == 0) {
            viewHolder.rl_content.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        } else {
            viewHolder.rl_content.setBackgroundColor(mContext.getResources().getColor(R.color.bg_dark_grey));
        }
        if (address.couponAmount != null) {
            viewHolder.tv_couponAmount.setText(address.couponAmount + "");
        } else {
            viewHolder.tv_couponAmount.setText("");
        }
        if (address.typeDesc != null) {
            viewHolder.tv_typeDesc.setText(address.typeDesc + "");
        } else {
            viewHolder.tv_typeDesc.setText("");
        }
        if (address.couponDiscription != null) {
            viewHolder.tv_couponDiscription.setText(address.couponDiscription + "");
        } else {
            viewHolder.tv_couponDiscription.setText("");
        }
        if (address.amountDesc != null) {
            viewHolder.tv_amountDesc.setText(address.amountDesc + "");
        } else {
            viewHolder.tv_amountDesc.setText("");
        }
        // The range "start - end" is shown only when startDate is present; otherwise the date
        // field is cleared.
        if (address.startDate != null) {
            viewHolder.tv_date.setText(address.startDate + " - " + address.endDate);
        } else {
            viewHolder.tv_date.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_couponAmount;
        private TextView tv_typeDesc;
        private TextView tv_couponDiscription;
        private TextView tv_amountDesc;
        private TextView tv_date;
        private RelativeLayout rl_content;
    }

    public void setOnSetOprateAddressListener(OprateAddressListener listener) {
        mOprateAddressListener = listener;
    }

    /**
     * Callback that takes a row position, registered through setOnSetOprateAddressListener and
     * held in the public mOprateAddressListener field.
     */
    public interface OprateAddressListener {
        void delete(int position);
    }
}
