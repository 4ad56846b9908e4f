/*
 * Lists product attributes; each row shows a name above a TagListView of that attribute's values,
 * and the adapter keeps a single-choice selection per attribute in the shared list. Tapping a
 * clickable value checks it, unchecks its siblings and redraws that row's tags. If the selection
 * changed, the joined ids of all checked values are passed to the OnChangeListener.
 * getAttributeStr builds that string and is static, so it needs only the list.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.GoodsDetailModle;
import com.norbetro.view.TagListView;
import com.norbetro.view.TagView;

import java.util.ArrayList;
import java.util.List;

public class GoodsAttributeListViewAdapter extends BaseAdapter {
	
	private Context context;
	List<GoodsDetailModle.Attribute> attributes;
	private Integer isLiked;
	private LayoutInflater inflater;
	OnChangeListener listener;
	public GoodsAttributeListViewAdapter(Context context,List<GoodsDetailModle.Attribute> attributes,OnChangeListener listener) {
		this.listener=listener;
		Log.e("GoodsAttributeListViewAdapter", "GoodsAttributeListViewAdapter");
		this.context=context;
		this.attributes=attributes;
		inflater=LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must refresh the list
	 * for the new rows to appear.
	 */
	public void setAttributes(List<GoodsDetailModle.Attribute> attributes){
		this.attributes=attributes;
	}

	@Override
	public int getCount() {
		int size=0;
		// A null list yields zero rows.
		if(attributes==null){
			Log.e("getCount", 0+"");
			return size;
		}else{
			Log.e("getCount", attributes.size()+"");
			return attributes.size();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("getView", position+"");
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_goodsattribute_list, null);
			holder=new ViewHolder();
			holder.igv_content=(TagListView)convertView.findViewById(R.id.igv_content);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		final GoodsDetailModle.Attribute attribute = attributes.get(position);
		final TagListView tagListView=holder.igv_content;
		if(attribute!=null){
			if(attribute.attrName!=null){
				holder.tv_name.setText(attribute.attrName);
			}else{
				holder.tv_name.setText("");
			}
			tagListView.setTags(attribute.values);
			
			tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
				@Override
				public void onTagClick(TagView tagView, GoodsDetailModle.Value tag,int itemPosition) {
					Log.e("onTagClick", position+"  "+itemPosition);
					// A value whose canClick is false ignores taps entirely, leaving the
					// selection, the tags and the listener untouched.
					if(!attributes.get(position).values.get(itemPosition).canClick){
						return;
					}
					boolean flag=false;
					// With values A (checked) and B, tapping B checks B, sets flag and clears A.
					// Tapping A again leaves A checked and flag false, and only the other values
					// are cleared.
					for (int i = 0; i < attribute.values.size(); i++) {
						if(i==itemPosition){
							if(!attributes.get(position).values.get(i).checked){
								flag=true;
								attributes.get(position).values.get(i).checked=true;
							}
						}else{
							attributes.get(position).values.get(i).checked=false;
						}
					}
					// onChange fires when the tap checked a new value; tapping the checked value
					// again changes nothing and does not report.
					if((flag)&&(listener!=null)){
						listener.onChange(getAttributeStr(attributes));
					}
					// The tags are reset from the updated values so the row redraws the new
					// checked state.
					tagListView.setTags(attributes.get(position).values);
				}
			});
			
		}else{
			holder.tv_name.setText("");
			// Tags are cleared for a null attribute so that a recycled row does not keep another
			// attribute's values.
			holder.igv_content.setTags(null);
		}
		return convertView;
	}
	
	
	class ViewHolder{
		public TextView tv_name;
		public TagListView igv_content;
	}
	
	/**
	 * Gathers the valueId of every checked value across all attributes in list order, skipping
	 * null or empty value lists, and joins the ids with ";". Checked ids 3 and 7 give "3;7", a
	 * single id gives "3", and none gives an empty string.
	 */
	public static String getAttributeStr(List<GoodsDetailModle.Attribute> attributes){
		List<String> strs = new ArrayList<String>();
		if((attributes!=null)&&(attributes.size()>0)){
			for (int i = 0; i < attributes.size(); i++) {
				if((attributes.get(i).values!=null)&&(attributes.get(i).values.size()>0)){
					for (int j = 0; j < attributes.get(i).values.size(); j++) {
						if(attributes.get(i).values.get(j).checked){
							strs.add(attributes.get(i).values.get(j).valueId+"");
						}
					}
				}
			}
		}
		String resultStr="";
		if((strs!=null)&&(strs.size()>0)){
			if(strs.size()==1){
				resultStr=strs.get(0);
			}else{
				for (int i = 0; i < strs.size(); i++) {
					if(i==0){
						resultStr=strs.get(0);
					}else{
						resultStr=resultStr+";"+strs.get(i);
					}
				}
			}
		}
		return resultStr;
	}
	
	/**
	 * Declared as an abstract class rather than an interface, so callers subclass it; onChange
	 * receives the joined id string built by getAttributeStr.
	 */
	public static abstract class OnChangeListener{
		public abstract void onChange(String attributeStr);
	}
}
