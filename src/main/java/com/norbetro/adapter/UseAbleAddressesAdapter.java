/*
 * Shows the user's saved addresses and lets them set a default, edit or delete an address. Only
 * entries with isIn equal to 1 are usable: they get a white background, a hidden unusable icon and
 * working buttons, while the rest are grey and ignore clicks. Default and delete are passed to an
 * optional OprateAddressListener by position. Edit starts NewAddressActivity for a result with
 * request code 2. The caller's list is used directly, so later changes to it show after
 * notifyDataSetChanged().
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.NewAddressActivity;
import com.norbetro.bean.RespAddress;
import com.norbetro.uitls.DialogUtils;

import java.io.Serializable;
import java.util.List;

public class UseAbleAddressesAdapter extends BaseAdapter
{
    /**
     * Must be an Activity because edit uses startActivityForResult() and the dialogs need an
     * Activity owner.
     */
    private Activity mContext;

    /**
     * Must not be null: getCount() calls size() on it directly.
     */
    private List<RespAddress> mList;

    private int selectedPos = -1;// 初始值
    
    /**
     * May stay null. Every callback checks it before calling, so clicks then only redraw or close
     * the dialog.
     */
    public OprateAddressListener mOprateAddressListener;

    public UseAbleAddressesAdapter(Activity context, List<RespAddress> list)
    {
        mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount()
    {
        return mList.size();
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
        ViewHolder holder = null;
        // A new row inflates the layout and caches its views in a holder stored in the tag. A
        // recycled row reads the holder back.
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
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.iv_unuse = (ImageView) convertView.findViewById(R.id.iv_unuse);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // isIn and isDefault are Integer objects unboxed with intValue(), so a null value throws
        // NullPointerException while binding.
        if (mList.get(position).isIn.intValue() == 1)
        {
            holder.iv_unuse.setVisibility(View.GONE);
            holder.ll_content.setBackgroundColor(mContext.getResources().getColor(R.color.bg_white));
        } else
        {
            holder.iv_unuse.setVisibility(View.VISIBLE);
            holder.ll_content.setBackgroundColor(mContext.getResources().getColor(R.color.bg_dark_grey));
        }

        // Name and phone are only set when not empty, so an empty value leaves whatever text the
        // recycled row showed before.
        if (!TextUtils.isEmpty(mList.get(position).name))
        {
            holder.tv_name.setText(mList.get(position).name);
        }

        if (!TextUtils.isEmpty(mList.get(position).mobile))
        {
            holder.tv_tel.setText(mList.get(position).mobile);
        }

        // The region detail is always added and its null becomes the text "null" through string
        // concatenation. Example: "A", "B", "C" gives "A  BC", with two spaces after the region
        // and no separator between address and furtherAddress.
        String addrstr = mList.get(position).pcaDetail + "  ";

        if (!TextUtils.isEmpty(mList.get(position).address))
        {
            addrstr += mList.get(position).address;
        }

        if (!TextUtils.isEmpty(mList.get(position).furtherAddress))
        {
            addrstr += mList.get(position).furtherAddress;
        }

        holder.tv_addr.setText(addrstr);

        // The selected state of tv_default marks the current default address.
        Integer isdefault = mList.get(position).isDefault;

        if (isdefault.intValue() == 1)
        {
            holder.tv_default.setSelected(true);
        } else
        {
            holder.tv_default.setSelected(false);
        }

        // Listeners are created on every bind and capture this row's final position. Each checks
        // isIn again at click time against the current list.
        holder.tv_default.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mList.get(position).isIn.intValue() == 1)
                {
                    // The choice is recorded, reported to the listener, redrawn and then any open
                    // DialogUtils dialog is closed.
                    selectedPos = position;
                    if (mOprateAddressListener != null)
                    {
                        mOprateAddressListener.setDefault(position);
                    }
                    notifyDataSetChanged();
                    DialogUtils.cancleDiyDialog();
                }
            }
        });

        holder.tv_edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mList.get(position).isIn.intValue() == 1)
                {
                    // The address is passed as a Serializable extra along with "from" = "edit" and
                    // its position. The result returns to this Activity with request code 2.
                    Intent intent = new Intent(mContext, NewAddressActivity.class);
                    intent.putExtra("obj", (Serializable) mList.get(position));
                    intent.putExtra("from", "edit");
                    intent.putExtra("position", position);
                    mContext.startActivityForResult(intent, 2);
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mList.get(position).isIn.intValue() == 1)
                {
                    // Builds a confirm dialog from dialog_confirm with the title hidden. Deletion
                    // happens only if confirm is pressed.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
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
                            // isIn is checked once more before delete is reported. The dialog is
                            // closed whether or not anything was deleted.
                            if (mList.get(position).isIn.intValue() == 1)
                            {
                                if (mOprateAddressListener != null)
                                {
                                    mOprateAddressListener.delete(position);
                                }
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

        private LinearLayout ll_content;

        private ImageView iv_unuse;
    }

    public void setOnSetOprateAddressListener(OprateAddressListener listener)
    {
        mOprateAddressListener = listener;
    }
    
    /**
     * Callbacks that receive the list index of the address to delete or to make the default.
     */
    public interface OprateAddressListener
    {
        public void delete(int index);

        public void setDefault(int index);
    }
}
