/*
 * Collects a contact name and phone for a service order. onCreateView must run first to bind the
 * two fields, check then validates them, and getRequestModle writes them into a caller-supplied
 * request model.
 */
package com.norbetro.fragment.goback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ta.utdid2.android.utils.StringUtils;
import com.norbetro.R;
import com.norbetro.bean.request.CreateServerOrderRequestModle;
import com.norbetro.controler.fragmentcontroller.TypeFragmentControler;
import com.norbetro.uitls.Utils;

public class AfterServiceGoBackByStoreFragment extends TypeFragmentControler{

	private EditText _edt_name,_edt_phone;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_afterservice_goback_store, null);

		_edt_name = (EditText) view.findViewById(R.id.edt_name);
		_edt_phone = (EditText) view.findViewById(R.id.edt_phone);
		
		return view;
	}

	/**
	 * Checks the name before the phone and toasts only the first empty one; returns true only when
	 * both have text.
	 */
	public boolean check() {
		boolean result = false;
		
		if(StringUtils.isEmpty(_edt_name.getText().toString())){
			Utils.showToast(getActivity(), "请输入联系人姓名");
		}else if(StringUtils.isEmpty(_edt_phone.getText().toString())){
			Utils.showToast(getActivity(), "请输入联系人电话");
		}else{
			result = true;
		}
		
		return result;
	}

	/**
	 * Mutates and returns the same model that was passed in, overwriting contactName and
	 * contactPhone with the current text without validating it.
	 */
	public CreateServerOrderRequestModle getRequestModle(CreateServerOrderRequestModle cateServerOrderRequestModle) {
		cateServerOrderRequestModle.contactName = _edt_name.getText().toString();
		cateServerOrderRequestModle.contactPhone = _edt_phone.getText().toString();

		return cateServerOrderRequestModle;
	}
}
