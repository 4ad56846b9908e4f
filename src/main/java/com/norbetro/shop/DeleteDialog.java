/*
 * Click handler that asks for confirmation in an AlertDialog, then removes checked shops and
 * checked cart items from the adapter's list and refreshes the view. It changes the list returned
 * by getmList in place. removeItem deletes the entry at the stored group and child positions,
 * posts EventBus events to adjust totals and the select-all state, and drops the shop once its
 * cart is empty.
 */
package com.norbetro.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.norbetro.bean.RespShoppingCart;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Title：DeleteDialog
 * Description：操作选项
 */
public class DeleteDialog implements View.OnClickListener{

    /**
     * These positions are set only by the three-argument constructor; the one-argument form leaves
     * both at 0.
     */
    private int groupPosition, childPosition;
    private ExpandableListViewAdapter expandableListViewAdapter;

    public DeleteDialog(ExpandableListViewAdapter expandableListViewAdapter,
                        int groupPosition, int childPosition) {
        this.expandableListViewAdapter = expandableListViewAdapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }
    public DeleteDialog(ExpandableListViewAdapter expandableListViewAdapter) {
        this.expandableListViewAdapter = expandableListViewAdapter;
    }

    @Override
    public void onClick(View v) {
        // Nothing is removed until the positive button is pressed; the negative button only
        // cancels the dialog.
        new AlertDialog.Builder(expandableListViewAdapter.getmContext()).setTitle("提示")
                .setIcon(android.R.drawable.ic_dialog_info).setMessage("确定移除此商品？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remove();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();
    }

    /**
     * 移除所有选中的商家和商品
     */
    protected void remove() {
        // Stepping i back after each removal keeps the element that shifts into the freed slot
        // from being skipped. For shops [A checked, B checked, C]: removing A at 0 moves B to 0,
        // and i-- followed by i++ checks index 0 again.
        List<RespShoppingCart.Shop> list= expandableListViewAdapter.getmList();
        for (int i=0;i<list.size();i++){
            RespShoppingCart.Shop shopBean = list.get(i);
            if (list.get(i).isChecked){
                list.remove(i);
                i--;
            }else{
                // A shop that is not itself checked keeps its place but loses each checked cart
                // entry, using the same index step-back.
                for (int j=0;j<shopBean.carts.size();j++){
                    Boolean isChecked = shopBean.carts.get(j).isChecked;
                    if (isChecked){
                        shopBean.carts.remove(j);
                        j--;
                    }
                }
            }
        }
        expandableListViewAdapter.notifyDataSetChanged();
    }
    /**
     * 删除childPosition项
     */
    private void removeItem() {
        // The stored positions must still be valid indexes into the current list and cart.
        RespShoppingCart.Shop shopBean = expandableListViewAdapter.getmList().get(groupPosition);
        RespShoppingCart.Shop.Cart goodsBean = expandableListViewAdapter.getmList().get(groupPosition).carts.get(childPosition);
        // Only a checked item posts a subtraction of its total price, decrements goodsspecies and
        // posts the count event. An unchecked item is removed without any of these.
        if (goodsBean.isChecked) {//商品被选中
            EventBus.getDefault().post(new PayForTotalMoney("-", goodsBean.getGoodsTotalPrice()));
            int temp = shopBean.goodsspecies;//商品项数减一
            shopBean.goodsspecies = temp - 1;
            EventBus.getDefault().post(new PayForZongShu("-", 0));
        }
        shopBean.carts.remove(childPosition);//移除商品

        // The shop's checked flag is recomputed from the remaining items before the shop itself
        // may be removed below.
        childrenAllIsChecked();
        if (shopBean.carts.size() == 0) {//商家移除所有商品
            expandableListViewAdapter.getmList().remove(groupPosition);//商家移除
        }
        // Posts whether every remaining group is selected. If no shops remain, a second event
        // forces the checkbox off.
        EventBus.getDefault().post(new CBoxAllChoose(expandableListViewAdapter.isGroupAllTrue()));//更新全选button
        if (expandableListViewAdapter.getmList().size() == 0) {
            EventBus.getDefault().post(new CBoxAllChoose(false));
        }
        expandableListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 判断是否商家下商品全被选中
     */
    public void childrenAllIsChecked() {
        // The loop stops at the first unchecked item. With no items left it never runs, so the
        // shop is marked checked.
        boolean allIsChecked = true;
        for (int i = 0, length = expandableListViewAdapter.getmList()
                .get(groupPosition).carts.size(); i < length; i++) {
            if (!expandableListViewAdapter.getmList().get(groupPosition).carts
                    .get(i).isChecked) {
                allIsChecked = false;
                break;
            }
        }
        expandableListViewAdapter.getmList().get(groupPosition).isChecked = allIsChecked;
    }
}
