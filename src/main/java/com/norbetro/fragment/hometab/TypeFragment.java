/*
 * Shows a two-pane category browser: a list of top-level categories and a grid holding the
 * children of the selected one. onCreateView binds the views and wires the clicks, then asks the
 * inherited getCategories for data. Its success callback goes to initListData, which refills the
 * shared list field, rebuilds the list adapter with row 0 selected and fills the grid from that
 * first category. List taps pick a category by its index in the same field. Grid taps and both
 * search controls lead to gotoSearchView, and two other controls open the address screens.
 */
package com.norbetro.fragment.hometab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.AddressesActivity;
import com.norbetro.activity.NewAddressActivity;
import com.norbetro.adapter.TypeGridViewAdapter;
import com.norbetro.adapter.TypeListViewAdapter;
import com.norbetro.bean.CategoryModle;
import com.norbetro.controler.fragmentcontroller.TypeFragmentControler;

import java.util.ArrayList;
import java.util.List;

public class TypeFragment extends TypeFragmentControler{

	/**
	 * Category cache shared by initListData and the list click handler, whose row positions index
	 * into it; it starts empty and is only cleared and refilled in place.
	 */
	private List<CategoryModle> list = new ArrayList<CategoryModle>();
	

	/**
	 * Fetches only while the cache is empty; success goes through initListData, and failure leaves
	 * the screen unchanged.
	 */
	public void instanceData() {
		if(list == null || list.size() == 0){
			getCategories(new DataRequestListener() {
				
				@Override
				public void onSuccess(List<CategoryModle> list) {
					initListData(list);
				}
				
				@Override
				public void onFailure() {
					
				}
			});
		}
		
	}

	
	private RelativeLayout _rl_right;
	private LinearLayout ll_search;
	private TextView _edt_search;
	private ListView _mListView;
	private GridView _mGridView;
	private TypeListViewAdapter _listAdapter;
	private TypeGridViewAdapter _gridAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_type, null);
		
		_rl_right = (RelativeLayout) view.findViewById(R.id.rl_right);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		_edt_search = (TextView) view.findViewById(R.id.edt_search);
		
		_mListView = (ListView) view.findViewById(R.id.mListView);
		_mGridView = (GridView) view.findViewById(R.id.mGridView);
		
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		Button btn_addresses = (Button) view.findViewById(R.id.btn_addresses);
		
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Tapping the search bar opens the search view with an empty query; the typed text
				// is used only by the rl_right button.
				gotoSearchView("");
			}
		});
		
		_rl_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// checkInput returns true unconditionally, so the trimmed text is always sent and
				// the field is then cleared.
				if(checkInput()){
					gotoSearchView(_edt_search.getText().toString().trim());
					_edt_search.setText("");
				}
			}
		});
		
		tv_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), NewAddressActivity.class));
			}
		});
		
		btn_addresses.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AddressesActivity.class));
			}
		});
		
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The selection is set first and the adapter redrawn so the highlight moves before
				// the grid changes.
				_listAdapter.setSelectedPosition(position);
				_listAdapter.notifyDataSetChanged();
				
				// The grid is rebuilt from the tapped category's children; for example, tapping
				// row 2 shows list.get(2).child.
				initGridData(list.get(position).child);
			}
		});
		
		_mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The grid adapter maps the tapped position to an id, which is passed as the
				// search argument.
				gotoSearchView(_gridAdapter.getId(position));
			}
		});
		
		// This runs on every view creation, and initListData replaces the cached categories, so a
		// recreated view still shows each category once.
		getCategories(new DataRequestListener() {
			
			@Override
			public void onSuccess(List<CategoryModle> list) {
				initListData(list);
			}
			
			@Override
			public void onFailure() {
				
			}
		});
		
		return view;
	}
	
	/**
	 * Replaces the contents of this.list with the received categories; a null argument keeps
	 * them but still rebuilds both adapters.
	 */
	private void initListData(List<CategoryModle> list){
		if(list != null){
			this.list.clear();
			for(int i = 0 ; i < list.size() ; i++){
				this.list.add(list.get(i));
			}
		}
		
		// Both adapters are recreated on every load with the selection reset to 0, so the
		// highlighted row always matches the grid filled below from element 0.
		_listAdapter = new TypeListViewAdapter(getActivity(), this.list);
		_listAdapter.setSelectedPosition(0);
		_mListView.setAdapter(_listAdapter);
		
		// With no categories the grid adapter receives a null child list rather than an empty one.
		if(this.list == null || this.list.size() == 0){
			initGridData(null);
		}else{
			initGridData(this.list.get(0).child);
		}
	}
	

	/**
	 * A fresh grid adapter replaces the old one on each call instead of updating it.
	 */
	private void initGridData(List<CategoryModle> childList){
		
		_gridAdapter = new TypeGridViewAdapter(getActivity(), childList);
		_mGridView.setAdapter(_gridAdapter);
	}
	
	private boolean checkInput(){
		return true;
	}
}
