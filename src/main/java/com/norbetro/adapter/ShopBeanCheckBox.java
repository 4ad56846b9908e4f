/*
 * Handles a click on one shop's group checkbox in the shopping cart's expandable list. It flips
 * the group's flag, copies the new state to every item in that group, and posts EventBus events so
 * that other screens can update the selected count, total money and the select-all box. Before the
 * items are overwritten, items that were already checked are subtracted from the totals, so a
 * group that is checked again is not counted twice. When the page state is 0 and the group becomes
 * checked, other groups and their checked, in-stock items are unchecked.
 */
package com.norbetro.adapter;

import android.util.Log;
import android.view.View;

import com.norbetro.fragment.hometab.ShoppingCartFragment;
import com.norbetro.shop.CBoxAllChoose;
import com.norbetro.shop.ExpandableListViewAdapter;
import com.norbetro.shop.PayForTotalMoney;
import com.norbetro.shop.PayForZongShu;

import de.greenrobot.event.EventBus;

public class ShopBeanCheckBox implements View.OnClickListener
{
    /**
     * Owns the data: every change is made on the group and item objects from getmList(), and the
     * list is then redrawn through notifyDataSetChanged().
     */
    private ExpandableListViewAdapter expandableListViewAdapter;

    /**
     * 组
     */
    private int groupPosition;

    public ShopBeanCheckBox(ExpandableListViewAdapter expandableListViewAdapter, int groupPosition)
    {
        this.expandableListViewAdapter = expandableListViewAdapter;
        // Each listener is tied to one group index, fixed at construction.
        this.groupPosition = groupPosition;
    }

    /**
     * The group must be toggled before checkChildBox() runs, because checkChildBox() reads the
     * group's new isChecked as the state to give every item.
     */
    @Override
    public void onClick(View v)
    {

        Log.e("ShopBeanCheckBox", groupPosition + "");
        // 切换组选框状态true/false
        expandableListViewAdapter.getmList().get(groupPosition).toggle();
        // 改变子选框状态
        checkChildBox();
        // 改变全选按钮状态
        EventBus.getDefault().post(new CBoxAllChoose(expandableListViewAdapter.isGroupAllTrue()));
        // 刷新listView
        expandableListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 改变子选框checkBox的状态，改变总钱数和selectNum的状态
     */
    public void checkChildBox()
    {
        // 点击groupPosition 对应的组包含的小组的个数
        int temp;
        // Unchecking a group only clears the items and posts a zero count, because the subtraction
        // in getGoodsSpecies() has already removed what those items contributed.
        int childCount = expandableListViewAdapter.getmList().get(groupPosition).carts.size();
        // 获得组对应的选框状态
        boolean headerBoxState = expandableListViewAdapter.getmList().get(groupPosition).isChecked;

        // 先扣除该组中已选中商品的数量和钱数
        getGoodsSpecies();
        for (int i = 0; i < childCount; i++)
        {
            // 更改数据的选框状态
            expandableListViewAdapter.getmList().get(groupPosition).carts.get(i).isChecked = headerBoxState;
        }
        // 改变总钱数 商品数量总钱数
        // 参数1 说明什么运算
        // 参数2 要改变的钱数
        if (headerBoxState)
        {
            if (ShoppingCartFragment.pageState == 0)
            {
                changeData(groupPosition);
            }
            // 更改订单下面的总条数
            temp = expandableListViewAdapter.getmList().get(groupPosition).goodsspecies;
            temp += childCount;

            expandableListViewAdapter.getmList().get(groupPosition).goodsspecies = temp;
            EventBus.getDefault().post(new PayForZongShu("groupadd", childCount));
            EventBus.getDefault().post(new PayForTotalMoney("+", expandableListViewAdapter.getmList().get(groupPosition).getShopTotalPrice()));
        } else
            EventBus.getDefault().post(new PayForZongShu("groupadd", 0));
    }

    /**
     * Must run while the items still hold their old flags. Each checked item lowers goodsspecies
     * by one and posts a money subtraction and a count subtraction of 1.
     */
    public void getGoodsSpecies()
    {
        int temp;
        int childCount = expandableListViewAdapter.getmList().get(groupPosition).carts.size();
        for (int i = 0; i < childCount; i++)
        {
            if (expandableListViewAdapter.getmList().get(groupPosition).carts.get(i).isChecked)
            {
                // 商品种数
                temp = expandableListViewAdapter.getmList().get(groupPosition).goodsspecies;
                temp--;
                expandableListViewAdapter.getmList().get(groupPosition).goodsspecies = temp;
                EventBus.getDefault().post(new PayForTotalMoney("-", expandableListViewAdapter.getmList().get(groupPosition).carts.get(i).getGoodsTotalPrice()));
                EventBus.getDefault().post(new PayForZongShu("-", 1));
            }
        }
    }

    /**
     * 这个是选择该家店铺的时候 多进行一步判断, 看看其他的有没有选中的 , 如果有的话,就将其选中状态的清除,将其下面选中的条目清除
     * 
     * @param groupPos
     */
    private void changeData(int groupPos)
    {
        // Other groups are unchecked, and their items are unchecked only when checked with a
        // non-null stockNum above 0. Items with a null or zero stock stay checked, and no total or
        // count events are posted here.
        if(expandableListViewAdapter.getmList()!=null&&expandableListViewAdapter.getmList().size()>0)
            for(int i=0;i<expandableListViewAdapter.getmList().size();i++){
            if (groupPos != i)
            {
                if (expandableListViewAdapter.getmList().get(i).isChecked)
                    expandableListViewAdapter.getmList().get(i).toggle();
                for (int j = 0; j < expandableListViewAdapter.getmList().get(i).carts.size() ; j++)
                {
                    if (expandableListViewAdapter.getmList().get(i).carts.get(j).isChecked&& expandableListViewAdapter.getmList().get(i).carts.get(j).stockNum!=null&& expandableListViewAdapter.getmList().get(i).carts.get(j).stockNum>0)
                        expandableListViewAdapter.getmList().get(i).carts.get(j).toggle();
                }
            }
        }
    }
}
