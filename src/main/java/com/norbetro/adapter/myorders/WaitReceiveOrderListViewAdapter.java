/*
 * Binds a list of OrderModle orders to rows of the item_waitrecevice_list layout. Each row shows
 * the vendor name, the order number, the item count with the pay amount, and the first log entry,
 * plus a nested MyListview whose WaitReceiveItemOrderListViewAdapter is fed the order's details.
 * Taps on the logistics area or the receive text open LogisticsDetailsActivity with the whole
 * order serialized under "order". Taps on the content area or on any nested goods row open a
 * detail screen picked by orderType with request code 189, so the hosting Activity gets the
 * result. Handlers look up list.get(position) at click time, so they see the caller's list as it
 * is then.
 */
package com.norbetro.adapter.myorders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.activity.LogisticsDetailsActivity;
import com.norbetro.activity.OrderDetailActivity;
import com.norbetro.activity.OrderDetailByContractActivity;
import com.norbetro.bean.OrderModle;
import com.norbetro.view.MyListview;

import java.io.Serializable;
import java.util.List;

public class WaitReceiveOrderListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity context;
    private DisplayImageOptions options;
    /**
     * Kept by reference to the caller's list, not copied; getCount, getView and every click
     * handler read it directly.
     */
    private List<OrderModle> list;
    private Integer isLiked;


    /**
     * Stored as the row's tag so a recycled row reuses its looked-up views instead of calling
     * findViewById again.
     */
    public static class ViewHolder {
        public TextView tv_storeName;
        public TextView tv_orderNumber;
        public TextView tv_total;
        public TextView tv_receivce;
        public TextView tv_content;
        public WaitReceiveItemOrderListViewAdapter adapter;
        public MyListview ilv_goods;
        private RelativeLayout rl_log;
        private LinearLayout ll_content;
    }

    ImageLoader imageLoader = ImageLoader.getInstance();


    @SuppressWarnings("deprecation")
    public WaitReceiveOrderListViewAdapter(Activity context, List<OrderModle> list) {
        this.context = context;
        // An empty URI or a failed load shows ic_launcher; RGB_565 uses 2 bytes per pixel instead
        // of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row reports a null item and id 0, so AdapterView callers cannot identify a row
        // through these.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is recycled yet: inflate one, look up its views once and
        // attach the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_waitrecevice_list, null);
            holder = new ViewHolder();
            holder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            holder.tv_receivce = (TextView) convertView.findViewById(R.id.tv_receivce);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ilv_goods = (MyListview) convertView.findViewById(R.id.ilv_goods);
            holder.rl_log = (RelativeLayout) convertView.findViewById(R.id.rl_log);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.tv_orderNumber = (TextView) convertView.findViewById(R.id.tv_orderNumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a null entry only the receive and content listeners below are set; the texts and
        // nested list keep what the view held before.
        OrderModle modle = list.get(position);
        if (modle != null) {
            //查看物流信息
            holder.rl_log.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LogisticsDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", (Serializable) list.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            if (modle.details != null) {
                // For example, 3 details and a payAmount of 25.5 give "共3件  合计：25.5元".
                holder.tv_total.setText("共" + modle.details.size() + "件" + "  合计：" + modle.payAmount + "元");
            } else {
                holder.tv_total.setText("");
            }
            // Concatenating with "" shows a null vendor name or order number as the text "null".
            holder.tv_storeName.setText(modle.vendorName + "");
            holder.tv_orderNumber.setText(modle.orderNo + "");
            // A new inner adapter is built on every bind, so the nested list always shows this
            // order's details.
            holder.ilv_goods.setAdapter(new WaitReceiveItemOrderListViewAdapter(context, modle.details));
            // Any tap in the nested list opens the parent order; the tapped index i is not used.
            holder.ilv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only orderType 1 and 2 open a screen; any other value does nothing.
                    if (list.get(position).orderType == 1) {
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("orderId", list.get(position).orderId);
                        // Request code 189 lets the host Activity's onActivityResult recognise the
                        // return from either detail screen.
                        context.startActivityForResult(intent, 189);
                    } else if (list.get(position).orderType == 2) {
                        Intent intent = new Intent(context, OrderDetailByContractActivity.class);
                        intent.putExtra("orderId", list.get(position).orderId);
                        context.startActivityForResult(intent, 189);
                    }
                }
            });
            // Only the first log entry is shown. With null or empty logs the text is cleared.
            if (modle.logs != null && modle.logs.size() > 0) {
                holder.tv_content.setText(modle.logs.get(0).content);
            } else {
                holder.tv_content.setText("");
            }
        }
        holder.tv_receivce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LogisticsDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The cast needs the runtime OrderModle to be Serializable; otherwise the tap
                // throws ClassCastException.
                bundle.putSerializable("order", (Serializable) list.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early for a null entry so orderType is never read from null.
                if (list.get(position) == null) {
                    return;
                }
                if (list.get(position).orderType == 1) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("orderId", list.get(position).orderId);
                    context.startActivityForResult(intent, 189);
                } else if (list.get(position).orderType == 2) {
                    Intent intent = new Intent(context, OrderDetailByContractActivity.class);
                    intent.putExtra("orderId", list.get(position).orderId);
                    context.startActivityForResult(intent, 189);
                }
            }
        });
        return convertView;
    }
}
