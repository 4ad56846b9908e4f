/*
 * Keeps a Context for loading address data; getProvince returns null as written, so callers must
 * handle a null province list.
 */
package com.norbetro.db;

import android.content.Context;

import com.norbetro.bean.pca.Province;

import java.util.List;

/**获取地址工具类**/
public class DBhelper {	

	private Context context;	
	private DBManager dbm;
	
	public DBhelper(Context context, DBManager dbm) {
		this.context = context;
		new DBManager(context);
	}
	
	/**加载省份**/
	public List<Province> getProvince(){
		List<Province> provinceList = null;
		
		return provinceList;
	}
	
}
