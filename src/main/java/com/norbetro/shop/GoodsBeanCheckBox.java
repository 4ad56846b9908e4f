/*
 * Handles a tap on one cart line's checkbox. It toggles that line in the adapter's list, moves the
 * shop's goodsspecies counter and posts a PayForZongShu event. It then recomputes the shop's own
 * flag, posts CBoxAllChoose with isGroupAllTrue and refreshes the adapter. On
 * ShoppingCartFragment.pageState 0, changeData first clears other shops' in-stock selections.
 * Positions are fixed at construction, so the adapter creates a new instance for every row it
 * binds.
 */
package com.norbetro.shop;

import android.util.Log;
import android.view.View;

import com.norbetro.bean.RespShoppingCart;
import com.norbetro.fragment.hometab.ShoppingCartFragment;

import de.greenrobot.event.EventBus;

public class GoodsBeanCheckBox implements View.OnClickListener{
   
    /**
     * Adapter and positions captured when the row was bound; onClick indexes the adapter's current
     * list with them.
     */
    private ExpandableListViewAdapter expandableListViewAdapter;
    private int groupPosition;
    private int childPosition;
    
    public GoodsBeanCheckBox(ExpandableListViewAdapter expandableListViewAdapter,int groupPosition,int childPosition){
    	this.expandableListViewAdapter = expandableListViewAdapter;
    	this.groupPosition = groupPosition;
    	this.childPosition = childPosition;
    }
    
	@Override
	public void onClick(View view) {
		//在这里实现下面的逻辑 就是点击商品时
		expandableListViewAdapter.getmList().get(groupPosition).carts.get(childPosition).toggle();//切换节点的状态
        // Runs after the toggle and touches only other shops; the clicked shop's counter is
        // adjusted below.
        if(ShoppingCartFragment.pageState==0){//主页的商品复选框点击事件：只能选择同一家店的商品
        	changeData(groupPosition, childPosition);//取消其他商店中已选中的商品
        }
        // Reads the state after the toggle: a line going from unchecked to checked raises
        // goodsspecies, for example from 2 to 3, and posts "+".
        boolean isCheked = expandableListViewAdapter.getmList().get(groupPosition).carts.get(childPosition).isChecked;
        if(isCheked) {//勾选时
		   int temp = expandableListViewAdapter.getmList().get(groupPosition).goodsspecies;
		   temp++;
		   expandableListViewAdapter.getmList().get(groupPosition).goodsspecies = temp;
		   EventBus.getDefault().post(new PayForZongShu("+",0));
		}else{
		   int temp = expandableListViewAdapter.getmList().get(groupPosition).goodsspecies;
		   temp--;
		   EventBus.getDefault().post(new PayForZongShu("-",0));
		   expandableListViewAdapter.getmList().get(groupPosition).goodsspecies = temp;
		}
		
        //判断是否所有的子节点都已经被选中，实现父级目录中的全选复选框状态的改变
		boolean allTrues = true;//先添加一个标识，来判断是否全部选中这个商店
		int childrenCount = expandableListViewAdapter.getmList().get(groupPosition).carts.size();//获取这个商店的所有商品 的数量
		// On pageState 0, a shop with one checked in-stock line and one out-of-stock line counts
		// as fully checked; on any other pageState it does not.
		for( int i=0;i< childrenCount;i++){
		   if(ShoppingCartFragment.pageState==0){//主页时，没有货的商品(包含无货，和已下架）不加入全选判断
			    // A null stock is treated as out of stock; a null productStatus still throws.
			    // Out-of-stock and delisted lines are skipped, so a shop counts as
			    // fully checked when all its purchasable lines are.
			    if(expandableListViewAdapter.getmList().get(groupPosition).carts.get(i).stockNum != null
			    		&&expandableListViewAdapter.getmList().get(groupPosition).carts.get(i).stockNum != 0
			    		&&expandableListViewAdapter.getmList().get(groupPosition).carts.get(i).productStatus !=3){
						if(!expandableListViewAdapter.getmList().get(groupPosition).carts.get(i).isChecked) {
						   allTrues = false;
						   break;
						}
				}
		   }else{//个人中心时，没有货的商品（无货和已下架）也加入全选判断
		    	if(!expandableListViewAdapter.getmList().get(groupPosition).carts.get(i).isChecked) {
					allTrues = false;
				    break;
		    	}
		   }
		}
		Log.e("allTrues", allTrues+"");
		// Written both ways, so unchecking any counted line also unchecks the shop, and
		// isGroupAllTrue below sees this update.
		expandableListViewAdapter.getmList().get(groupPosition).isChecked = allTrues;
		EventBus.getDefault().post(new CBoxAllChoose(expandableListViewAdapter.isGroupAllTrue()));
		expandableListViewAdapter.notifyDataSetChanged();//刷新界面，会调用getGroupView与getChildView
    }
	
	/**
	 * Unchecks other shops and their checked lines, and counts each one off that shop's
	 * goodsspecies. On pageState 0 only in-stock lines are unchecked, so out-of-stock or delisted
	 * lines stay selected.
	 */
	private void changeData(int shopPosition,int goodsPosition){
        if(expandableListViewAdapter.getmList() == null || expandableListViewAdapter.getmList().size() <= 0){
           return;
        }
        for(int i=0;i<expandableListViewAdapter.getmList().size();i++){
		   // The clicked shop is skipped, so its other checked lines stay checked.
		   if(shopPosition != i ){
			  if(expandableListViewAdapter.getmList().get(i).isChecked){//先将非此组的商店取消激活状态
			  	// toggle is called only on a checked shop, so it always unchecks, even when
			  	// out-of-stock lines of that shop stay checked on pageState 0.
			  	expandableListViewAdapter.getmList().get(i).toggle();
			  }
		      for(int j=0;j<expandableListViewAdapter.getmList().get(i).carts.size();j++){
	              if(expandableListViewAdapter.getmList().get(i).carts.get(j).isChecked){
			          if(ShoppingCartFragment.pageState==0){//判断某个商品是否被选中，若是，且有货，则取消这个选项
				           if(expandableListViewAdapter.getmList().get(i).carts.get(j).stockNum != null
				        		   && expandableListViewAdapter.getmList().get(i).carts.get(j).stockNum > 0){
					          expandableListViewAdapter.getmList().get(i).carts.get(j).toggle();
					          expandableListViewAdapter.getmList().get(i).goodsspecies--;
			               }
			           }else{
			        	   expandableListViewAdapter.getmList().get(i).carts.get(j).toggle();
			        	   expandableListViewAdapter.getmList().get(i).goodsspecies--;
			           }
			       }
			 }
		  }
	    }
    }
}
