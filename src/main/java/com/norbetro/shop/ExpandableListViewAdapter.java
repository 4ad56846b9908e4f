/*
 * Feeds a two-level shopping-cart list in which each group row is a shop from mList and each child
 * row is one of that shop's cart lines, with recycled views holding a ViewHolder in their tag.
 * Checkbox taps go to ShopBeanCheckBox and GoodsBeanCheckBox listeners built with this adapter and
 * the row positions. Those listeners change the isChecked flags that getGroupView and getChildView
 * read back on the next refresh. The plus and minus buttons call changeCartsNum, whose server
 * reply setNum applies, with the stockNum field carrying the clicked line's stock between the two.
 * remove, init, getSelectedCartIds and getShopId walk the same flags to delete, reset or collect
 * the selection.
 */
package com.norbetro.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.activity.GoodsDetailActivity;
import com.norbetro.activity.ReserveOrderConfirmActivity;
import com.norbetro.adapter.DefaltExpandlistAdapter;
import com.norbetro.adapter.ShopBeanCheckBox;
import com.norbetro.bean.RespShoppingCart;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.ChangeCartsNum;
import com.norbetro.uitls.RequestUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ExpandableListViewAdapter extends DefaltExpandlistAdapter{
	
	/**
	 * Static, so the Activity from the most recent constructor call is what every instance uses
	 * for dialogs, toasts and intents, and what getContext returns.
	 */
	private static Activity mContext;//上下文
	
	private LayoutInflater mInflater;//布局装载器对象
	private List<RespShoppingCart.Shop> mList;//数据源
	/**
	 * With 1, quantity controls are hidden and out-of-stock or delisted lines can be checked; any
	 * other value shows the controls on in-stock lines and blocks checking unavailable ones.
	 */
	private int pageState;
	/**
	 * Stock of the line whose plus or minus button was tapped last; the click handler writes it
	 * and setNum reads it when the reply arrives, so it is shared by all rows.
	 */
	private int stockNum = 0;
	private DisplayImageOptions options;//获取图片配置
	   
	/**
	 * Sets only the image options and leaves mList null, so getGroupCount reports 0 rows.
	 */
	public ExpandableListViewAdapter(){
		options = new DisplayImageOptions.Builder()
	    .cacheInMemory(true)
	    .cacheOnDisc(true)
	    .considerExifParams(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .build();
	}
	
	/**
	 * Images are decoded as RGB_565 and cached in memory and on disk; this call replaces the
	 * static context for all instances.
	 */
	public ExpandableListViewAdapter(Activity context, List<RespShoppingCart.Shop> list,int pageState){
		super();
		this.options = new DisplayImageOptions.Builder()
	        .cacheInMemory(true)
	        .cacheOnDisc(true)
	        .considerExifParams(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
		ExpandableListViewAdapter.mContext = context;
		this.mList = list;
		this.pageState = pageState;
		this.mInflater = LayoutInflater.from(context);
	}
	   
	public Context getmContext() {
		return mContext;
	}
	
	public List<RespShoppingCart.Shop> getmList() {
		return mList;
	}

	public void setPageState(int pageState) {
		this.pageState = pageState;
	}

	public static synchronized Activity getContext() {//获取静态保存的上下文对象
	    return mContext;
	}
	    
	@Override
	public int getGroupCount() {
		return mList != null ? mList.size() : 0;  // 获得分组项数量
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// A shop whose carts list is null reports zero children.
		return mList.get(groupPosition).carts != null ?  mList.get(groupPosition).carts.size() : 0;  // 获得孩子项数量
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);  // 获得分组项数据
	}
	    
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).carts.get(childPosition);  // 获得孩子项数据   
	}
	    
	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids, so an id changes when rows before it are removed; hasStableIds
		// returns false to match.
		return groupPosition;  // 获得分组项id
	}
	    
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;  // 获得孩子项对象id
	}
	    
	@Override
	public boolean hasStableIds() {
		return false;
	}
	    
	 /**
	  * True only when every shop's isChecked is set; with no shops the loop never runs and it
	  * returns true. GoodsBeanCheckBox posts this result in a CBoxAllChoose event.
	  */
	 public boolean isGroupAllTrue(){
		 boolean flag = true;
		 for(int i=0;i<getGroupCount();i++){
			if(!mList.get(i).isChecked){
				flag = false;
				break;
			}
		 }
		 return flag;
	}
	    
	/**
	 * One holder type serves both layouts: group rows fill home_discount, tvshopname,
	 * tvgoodsspecies, cbshop and ll_checkbox, while child rows fill the remaining fields plus
	 * ll_checkbox.
	 */
	class ViewHolder{	
		LinearLayout home_discount;
		public TextView tvshopname;//店铺名称
		public TextView tvgoodsspecies;//商品种类
		public CheckBox cbshop;//商店的复选框
		public TextView tvgoodsname;//货物名称
		public ImageView ivgoods;//商品图片
		public CheckBox cbgoods;//商品的复选框
		public TextView tvprice;//商品的单价
		public TextView tv_stock_remind;//库存剩余数量
		public TextView tv_reserve;//预定
		public ImageButton btn_reduce;//减少数量
		public ImageButton btn_add;//添加数量
		public TextView tv_goods_num;//数量
		public LinearLayout ll_checkbox;//复选框布局
		public LinearLayout ll_count;//计数布局
	}
		
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final RespShoppingCart.Shop shopBean = mList.get(groupPosition);// 获取这个组件的级别
		ViewHolder holder = null;
		// shopname_main is inflated only when nothing is recycled; otherwise the cached holder is
		// reused, so every value and listener below must be set again for the new position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shopname_main, null);
		    holder.home_discount = (LinearLayout)convertView.findViewById(R.id.home_discount);
			holder.tvshopname = (TextView)convertView.findViewById(R.id.tvshopname);
		    holder.tvgoodsspecies  = (TextView) convertView.findViewById(R.id.tvgoodsspecies);
		    holder.cbshop = (CheckBox) convertView.findViewById(R.id.cbshop);
		    holder.ll_checkbox = (LinearLayout) convertView.findViewById(R.id.ll_checkbox);
		    convertView.setTag(holder);
		}else{
		    holder = (ViewHolder) convertView.getTag();  // 返回视图
		}
		holder.cbshop.setChecked(shopBean.isChecked);// 将商店的选中状态赋值给商店的勾选框
		// Both the box and its surrounding layout get a new listener bound to this position,
		// because a recycled row may still hold one for another group.
		holder.cbshop.setOnClickListener(new ShopBeanCheckBox(this,groupPosition));// 对商店的勾选框添加监听器
		holder.ll_checkbox.setOnClickListener(new ShopBeanCheckBox(this,groupPosition));// 对商店的勾选框添加监听器
		// goodsspecies rises and falls as GoodsBeanCheckBox checks and unchecks lines; for
		// example, 2 is shown as （2）.
		holder.tvgoodsspecies.setText("（"+shopBean.goodsspecies+"）");// 设置商店的商品种类
		holder.tvshopname.setText(mList.get(groupPosition).vendorName);// 设置商店名称
		holder.cbshop.setOnClickListener(new ShopBeanCheckBox(this,groupPosition));// 将对这个商店的监听添加上去
		holder.cbshop.setChecked(shopBean.isChecked);// 设置是否勾选
		return convertView;
	}
	 
	  @Override
	  public View getChildView(final int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		// Because rows are recycled, each stock branch below sets visibility, clickability and
		// listeners for the checkbox, reserve text and stock hint itself. A branch that skipped
		// one would leave a state from another line.
		final RespShoppingCart.Shop.Cart goodsBean = mList.get(groupPosition).carts.get(childPosition);// 获得这个商品对象 通过对应的级别和位置
		ViewHolder holderChild = null;
		if (convertView == null) {
		    holderChild = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shop_main, null);
		    holderChild.ivgoods = (ImageView)convertView.findViewById(R.id.ivgoods);
		    holderChild.tvgoodsname = (TextView) convertView.findViewById(R.id.tvgoodsname);
		    holderChild.tvprice = (TextView) convertView.findViewById(R.id.tvprice);
		    holderChild.tv_stock_remind = (TextView)convertView.findViewById(R.id.tv_stock_remind);
		    holderChild.tv_goods_num = (TextView)convertView.findViewById(R.id.tv_goods_num);
		    holderChild.tv_reserve = (TextView)convertView.findViewById(R.id.tv_reserve);
		    holderChild.cbgoods = (CheckBox) convertView.findViewById(R.id.cbgoods);
		    holderChild.btn_reduce = (ImageButton) convertView.findViewById(R.id.btn_reduce);
		    holderChild.ll_checkbox = (LinearLayout) convertView.findViewById(R.id.ll_checkbox);
		    holderChild.ll_count = (LinearLayout) convertView.findViewById(R.id.ll_count);
		    holderChild.btn_add = (ImageButton) convertView.findViewById(R.id.btn_add);
		    convertView.setTag(holderChild);
		}else{
		    holderChild = (ViewHolder) convertView.getTag();
		}
		holderChild.cbgoods.setChecked(goodsBean.isChecked);
		//pageState为1时隐藏数量选择按钮，否则显示
		if(pageState == 1){
			holderChild.ll_count.setVisibility(View.GONE);
		}else{
			holderChild.ll_count.setVisibility(View.VISIBLE);
		}
		// When the list holds a null entry, this check leaves the recycled row's earlier contents
		// in place.
		if(goodsBean != null){
			holderChild.tvgoodsname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the product page with productId under the goodsId extra, using the
					// static Activity.
					Intent intent = new Intent(mContext, GoodsDetailActivity.class);
					intent.putExtra("goodsId", goodsBean.productId);
					mContext.startActivity(intent);
				}
			});
			// productStatus is an Integer, so the null check avoids unboxing null. Status 3 wins
			// over stock: a delisted line shows 已下架 even with stock 8.
			if(goodsBean.productStatus != null && goodsBean.productStatus == 3){
				//若商品已下架 
				//可以清除商品
				if(pageState == 1){
					// Only pageState 1 lets a delisted line be checked. Otherwise the box and
					// layout are hidden, made unclickable and stripped of listeners, so a recycled
					// row cannot toggle this line.
					holderChild.ll_checkbox.setVisibility(View.VISIBLE);
					holderChild.cbgoods.setVisibility(View.VISIBLE);
					holderChild.cbgoods.setClickable(true);
					holderChild.ll_checkbox.setClickable(true);
					holderChild.ll_checkbox.setOnClickListener(new GoodsBeanCheckBox(this,groupPosition,childPosition));
					holderChild.cbgoods.setOnClickListener(new GoodsBeanCheckBox(this,groupPosition,childPosition));
				}else{
					holderChild.cbgoods.setVisibility(View.INVISIBLE);
					holderChild.ll_checkbox.setVisibility(View.INVISIBLE);
					holderChild.ll_checkbox.setClickable(false);
					holderChild.cbgoods.setClickable(false);
					holderChild.ll_checkbox.setOnClickListener(null);
					holderChild.cbgoods.setOnClickListener(null);
				}
				//不可选中 数量布局不可现实
				//显示已下架  关闭预定
				holderChild.tv_reserve.setVisibility(View.VISIBLE);
				// The reserve text is emptied and the quantity layout is hidden whatever the
				// pageState.
				holderChild.tv_reserve.setText("");
				holderChild.ll_count.setVisibility(View.GONE);
				holderChild.tv_stock_remind.setVisibility(View.VISIBLE);
				holderChild.tv_stock_remind.setText("已下架");
			}else{
				// The null test must come first to avoid unboxing; stock 0, a negative value or
				// null all show 无货 plus the underlined reserve link.
				if(goodsBean.stockNum == null || goodsBean.stockNum <= 0){
					//若无现货
					if(pageState == 1){
						holderChild.cbgoods.setClickable(true);
						holderChild.ll_checkbox.setClickable(true);
						holderChild.ll_checkbox.setOnClickListener(new GoodsBeanCheckBox(this,groupPosition,childPosition));
						holderChild.cbgoods.setOnClickListener(new GoodsBeanCheckBox(this,groupPosition,childPosition));
						holderChild.cbgoods.setVisibility(View.VISIBLE);
						holderChild.ll_checkbox.setVisibility(View.VISIBLE);
					}else{
						holderChild.ll_checkbox.setClickable(false);
						holderChild.cbgoods.setClickable(false);
						holderChild.ll_checkbox.setOnClickListener(null);
						holderChild.cbgoods.setOnClickListener(null);
						holderChild.cbgoods.setVisibility(View.INVISIBLE);
						holderChild.ll_checkbox.setVisibility(View.INVISIBLE);
					}
					//可以清除商品
					//不可选中 数量布局不可现实
					holderChild.tv_stock_remind.setVisibility(View.VISIBLE);
					holderChild.tv_stock_remind.setText("无货");
					holderChild.ll_count.setVisibility(View.GONE);
					holderChild.tv_reserve.setVisibility(View.VISIBLE);
					holderChild.tv_reserve.setText(Html.fromHtml("<u>此商品已无现货，请预定</u>"));
					// groupPosition is read when the tap happens, so the vendor copied is
					// whichever shop sits at that index then.
					holderChild.tv_reserve.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,ReserveOrderConfirmActivity.class);
							// The vendor fields are written into the cart object held in mList
							// before it is serialized as the cart extra for
							// ReserveOrderConfirmActivity.
							goodsBean.vendorId = mList.get(groupPosition).vendorId;//快速预定时，给预定的vendor实体赋值
							goodsBean.vendorName =  mList.get(groupPosition).vendorName;//快速预定时，给预定的vendor实体赋值
							Bundle bundle = new Bundle();
							bundle.putSerializable("cart",goodsBean);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
							//拿到vendorId，vendorName后每次都要把id.和name给cart
						}
					});
				}else{
					//若有现货
					holderChild.cbgoods.setVisibility(View.VISIBLE);
					holderChild.ll_checkbox.setVisibility(View.VISIBLE);
					holderChild.cbgoods.setClickable(true);
					holderChild.ll_checkbox.setClickable(true);
					holderChild.ll_checkbox.setOnClickListener(new GoodsBeanCheckBox(this,groupPosition,childPosition));
					holderChild.cbgoods.setOnClickListener(new GoodsBeanCheckBox(this,groupPosition,childPosition));
					//不能清除商品
					//不能预定
					//数量布局可现
					holderChild.tv_reserve.setVisibility(View.GONE);
					//若库存不超过5件时，提示还剩几件
					if(goodsBean.stockNum <= 5){
						// Only reached with stock above 0, so the hint covers 1 to 5: stock 3
						// shows 仅剩3件, while 6 hides it.
						holderChild.tv_stock_remind.setVisibility(View.VISIBLE);
						holderChild.tv_stock_remind.setText("仅剩"+goodsBean.stockNum+"件");
					}else{
						holderChild.tv_stock_remind.setVisibility(View.GONE);
					}
				}
			}
			// Image, name, price and quantity are filled for every state, delisted and
			// out-of-stock included.
			ImageLoader.getInstance().displayImage(goodsBean.imageUrl,holderChild.ivgoods,options);
			holderChild.tvgoodsname.setText(goodsBean.productName);
			holderChild.tvprice.setText("¥"+goodsBean.nowPrice);
			// The int is joined to an empty string so that setText receives text; an int argument
			// would be looked up as a resource id.
			holderChild.tv_goods_num.setText(goodsBean.buyNum+"");
			holderChild.cbgoods.setChecked(goodsBean.isChecked);
			// Finals for the click handlers, which reread goodsBean.buyNum on each tap and so use
			// the last quantity setNum stored.
			final Integer cartId = goodsBean.cartId;
			final ViewHolder holder = holderChild;
			//数量减
			holderChild.btn_reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stockNum = goodsBean.stockNum;
					int buyNum = goodsBean.buyNum;
					// 1 is the floor: tapping minus at 1 shows a toast and sends nothing, while at
					// 4 it requests 3.
					if( buyNum <= 1){
						Toast.makeText(mContext, "亲，宝贝不能再少了！", Toast.LENGTH_SHORT).show();
					}else{
						buyNum --;
						changeCartsNum(cartId,buyNum,goodsBean,holder.tv_goods_num);
					}
				}
			});
			//数量加
			holderChild.btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stockNum = goodsBean.stockNum;
					int buyNum = goodsBean.buyNum;
					// No stock limit is checked before sending: buyNum 5 requests 6, and setNum
					// compares the returned count with the stored stock.
					changeCartsNum(cartId,buyNum+1,goodsBean,holder.tv_goods_num);
				}
			});
		}
		return convertView;
	}
	   
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	   
	/**
	 * remove runs only from the positive button, after the user confirms; cancel just closes the
	 * dialog.
	 */
	public void delete() {  //删除选择的商品
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
		.setTitle("提示")
        .setIcon(android.R.drawable.ic_dialog_info)
        .setMessage("确定移除此商品？")
        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
        @Override
          public void onClick(DialogInterface dialog,int which) {
        	remove();
          }
        })
        .setNegativeButton("取消",new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog,int which) {
            dialog.cancel();
          }
        }).create();
        dialog.show(); 
	}
	
	/**
	 * A checked shop is dropped with all its lines, and the i-- makes the next pass look at the
	 * shop that slid into the freed index. For example, removing index 1 of 3 moves the old index
	 * 2 to 1, which is checked next. An unchecked shop keeps its place even if all its lines are
	 * removed.
	 */
	protected void remove() {
		for (int i = 0; i < mList.size(); i++) {  // 循环商店组的数量
			final RespShoppingCart.Shop shopBean = mList.get(i);  // 获得当前的商店对象对象
			if (mList.get(i).isChecked) { // 如果这个商店是被选中的
				mList.remove(i); // 那么 这里就移除这个商店 这个商店包括商店下面的所有子列表
				i--; // 移除后下一个商店移到当前位置
			} else { // 如果这个商店没有被选中 那么就要判断这个店面里面的选项是否有被选中的
				// Lines are removed through the iterator because removing from carts inside a
				// for-each loop throws ConcurrentModificationException.
				Iterator<RespShoppingCart.Shop.Cart> it = shopBean.carts.iterator();
				while (it.hasNext()) {  // 那么就需要循环孩子节点了 通过迭代器
					RespShoppingCart.Shop.Cart cInfo = (RespShoppingCart.Shop.Cart) it.next(); // 获得这个节点
					if (cInfo.isChecked) {  // 如果子列表的节点是被选中的话
				    	it.remove();  // 调用这个迭代器 移除这个节点
				    }
				}
			}
		}
		// Posts one DeleteForZongShu("-", 0) event per call, however many rows were removed,
		// before refreshing.
		EventBus.getDefault().post(new DeleteForZongShu("-", 0));
		notifyDataSetChanged();  // 数据源改变 通过这个来更新控件
	}

	/**
	 * Clears all check flags and zeroes each shop's goodsspecies and shopTotelPrice and each
	 * line's goodsspecies and goodsTotalPrice; the refresh runs even when mList is null.
	 */
	public void init(){
		if (mList != null) {  // 如果当前数据源不为空
			for (int i = 0; i < mList.size(); i++) {  // 循环这些成员 把所有的成员更新成为未选中 还有数量 以及总的价格
				mList.get(i).isChecked = false;
				mList.get(i).goodsspecies = 0;
				mList.get(i).shopTotelPrice = 0.0;

				List<RespShoppingCart.Shop.Cart> childs = mList.get(i).carts;
				for (int j = 0; j < childs.size(); j++) {
					childs.get(j).isChecked = false;
					childs.get(j).goodsspecies = 0;
					childs.get(j).goodsTotalPrice = 0.0;
				}
			}
		}
		notifyDataSetChanged();  // 数据源改变 通过这个来更新控件
	}
 
	/**
	 * Sends cartId and the requested buyNum in a ChangeCartsNum body through netRequestHaveToken.
	 * No local state changes until the callback hands the server's count to setNum.
	 */
	public void changeCartsNum(final int  id ,final int num,final RespShoppingCart.Shop.Cart goodsBean,final TextView tv){
		ChangeCartsNum obj = new ChangeCartsNum();
		obj.cartId = id;
	 	obj.buyNum = num;
	 	netRequestHaveToken("http://203.0.113.10:9102/cart/update.htm",obj, new RequestUtils.DataCallback() {
			
			@Override
			public void processData(Response serviceResult) throws Exception {
				// Only an ok reply is applied; otherwise the shown quantity stays as it was.
				// optInt yields 0 when the body has no buyNum.
				if (serviceResult.isOk()) {
					Log.i("", serviceResult.mobileHead.message);
					JSONObject jsonobject = new JSONObject(serviceResult.mobileBodyStr);
				    int resultNumber = jsonobject.optInt("buyNum");
					setNum(resultNumber,goodsBean,tv);
				}
			}
		}, true);
 	}
 
	/**
	 * Compares the server count with the stock stored at the last tap. For a checked line with
	 * stock 10, a result of 4 posts PayForTotalMoney "+" and then "-" with nowPrice. A result of
	 * 10 shows the stock toast and then posts only "-". In both cases buyNum and the text take the
	 * server value.
	 */
	protected void setNum(int resultNumber, RespShoppingCart.Shop.Cart goodsBean, TextView tv) {
		if(resultNumber < stockNum){
			if(goodsBean.isChecked){
				EventBus.getDefault().post(new PayForTotalMoney("+", goodsBean.nowPrice));
			}
		}else{
			Toast.makeText(mContext, "现库存仅有"+stockNum, Toast.LENGTH_SHORT).show();
		}
		goodsBean.buyNum = resultNumber;
		tv.setText(""+resultNumber);
		if(goodsBean.isChecked){
			EventBus.getDefault().post(new PayForTotalMoney("-", goodsBean.nowPrice));
		}
		notifyDataSetChanged();
	} 
	
	/**
	 * Gathers the cartIds of checked lines that are sellable (stock non-null and above 0, status
	 * null or not 3), in shop order and then line order. Returns null, not an empty array, when
	 * none qualify or mList is null.
	 */
	public Integer[] getSelectedCartIds(){
		List<Integer> cartIds = new ArrayList<Integer>();
		Integer[] mCartIds = null;
		if (mList != null) {  // 如果当前数据源不为空
			for (int i = 0; i < mList.size(); i++) {
				if(mList.get(i).carts != null && mList.get(i).carts.size() > 0){
					for(int j=0;j<mList.get(i).carts.size();j++){
						if(mList.get(i).carts.get(j).isChecked
								&& mList.get(i).carts.get(j).stockNum != null
								&& mList.get(i).carts.get(j).stockNum > 0
								&& (mList.get(i).carts.get(j).productStatus==null
										|| mList.get(i).carts.get(j).productStatus !=3)){
							//若已选择，且有货，且没有下架
							cartIds.add(mList.get(i).carts.get(j).cartId);
						}
					}
				}
			}
			if(cartIds != null && cartIds.size() > 0){
				mCartIds = new Integer[cartIds.size()];
				for(int k=0;k<cartIds.size();k++){
					mCartIds[k] = cartIds.get(k);
				}
			}
		}
		return mCartIds;
	}
	
	/**
	 * Applies the same checked-and-sellable test as getSelectedCartIds and returns the vendorId of
	 * the first shop holding such a line, or -1 when none does.
	 */
	public int getShopId(){
		int shopId = -1;
		if (mList != null) {  // 如果当前数据源不为空
			for (int i = 0; i < mList.size(); i++) {
				if(mList.get(i).carts != null && mList.get(i).carts.size() > 0){
					for(int j=0;j<mList.get(i).carts.size();j++){
						if(mList.get(i).carts.get(j).isChecked
								&& mList.get(i).carts.get(j).stockNum != null
								&& mList.get(i).carts.get(j).stockNum > 0
								&& (mList.get(i).carts.get(j).productStatus==null
										|| mList.get(i).carts.get(j).productStatus !=3)){
							Log.e("vendorId", mList.get(i).vendorId+"");
							return mList.get(i).vendorId;
						}
					}
				}
			}
		}
		return shopId;
	}
}
