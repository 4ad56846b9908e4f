/*
 * Lets the user edit their profile. logicDispose fetches the user through getUserInfo, stores it
 * in ApplicationEx and fills the form. The save button checks the nickname, copies the form into
 * _user with initData and sends it through editUserInfo. Sex is toggled in place, the birthday
 * comes from a date dialog, and the region comes from a three-wheel picker. initAllAddress loads
 * the picker data: on the first run writeXML turns the bundled JSON string resource into a pca.xml
 * file on external storage, then calls initAllAddress again to parse that file into the name
 * arrays and maps the wheels read. The wheel callbacks write the current province, city and
 * district names and codes, and initData reads them.
 */
package com.norbetro.activity;

import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.RespAddress;
import com.norbetro.bean.Response;
import com.norbetro.bean.User;
import com.norbetro.bean.pca.Area;
import com.norbetro.bean.pca.City;
import com.norbetro.bean.pca.Province;
import com.norbetro.controler.activitycontroller.EditUserInfoActivityControler;
import com.norbetro.uitls.MobileHead;
import com.norbetro.uitls.MyDialogUtils;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.uitls.XmlParserHandler;
import com.norbetro.wheelview.ArrayWheelAdapter;
import com.norbetro.wheelview.MyAlertDialog;
import com.norbetro.wheelview.OnWheelChangedListener;
import com.norbetro.wheelview.WheelView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class EditUserInfoActivity extends EditUserInfoActivityControler implements OnWheelChangedListener {
	protected static final String TAG = "NewAddressActivity";
	/**
	 * Resolved once when the class loads; File drops the trailing slash of this path, so
	 * destFolder + "/pca.xml" later yields a single separator.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory() + "/6mi/";

	
	/*** 我的收货单据 ***/
	private RespAddress addressObj;

	/*** 我的用户信息 ***/
	private User _user;

	// 布局
	private View _parent;

	// 左右按钮
	private RelativeLayout _rl_left, _rl_right;

	// 修改手机号
	private TextView _edt_phone;

	// 用户昵称
	private EditText _edt_nickName;

	// 省市区
	private TextView _tv_area;

	// 生日
	private TextView _tv_birthday;

	// 性别
	private LinearLayout _ll_sex;

	// 性别
	private TextView _tv_sex;

	// 以下为弹出框
	private WheelView province;
	private WheelView city;
	private WheelView area;

	// 获取省市区数据
	private List<Province> provinceList = null;
	protected String mCurrentZipCode;
	// 省名称
	protected String mCurrentProviceName;
	// 城市名称
	protected String mCurrentCityName;
	// 区域名称
	protected String mCurrentDistrictName;
	// 省份数据
	protected String[] mProvinceDatas;
	/**
	 * Runs parallel to mProvinceDatas: the code at index i belongs to the province named at index
	 * i, which is the index the province wheel reports.
	 */
	protected String[] mProvinceCodeMap;

	/**
	 * These stay null until the picker has been opened at least once. initData copies the region
	 * into the user only when all three are non-null and the picker was confirmed.
	 */
	private String areaCode;
	private String cityCode;
	private String provinceCode;

	// 全部城市信息
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * Keyed by city name alone, not by province, so when two provinces hold a city of the same
	 * name, the districts of the one read last replace the other's; mAreaCodeMap is keyed the same
	 * way.
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * Keyed by province name; each array runs parallel to that province's array in mCitisDatasMap,
	 * so one city-wheel index picks both the name and the code.
	 */
	protected Map<String, String[]> mCityCodeMap = new HashMap<String, String[]>();
	/** OtherList 区域code **/
	protected Map<String, String[]> mAreaCodeMap = new HashMap<String, String[]>();

	/** 组合成功的字符 **/
	private String pcaText;
	private String pcaDetail;

	/** True when the last opened region picker was closed with 确定. **/
	private boolean pcaConfirmed;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			// Nothing is sent unless the nickname is non-empty and logicDispose has loaded the
			// user; initData changes _user before the request, so after a failed save _user still
			// holds the edits.
			if (checkInput()) {
				if (_user != null) {
					initData();
					editUserInfo(_user, new UpdateListener() {

						@Override
						public void onSuccess() {
							Utils.showToast(EditUserInfoActivity.this, "保存成功！");
							// Stores the edited user in the application instance, the same place
							// logicDispose puts the fetched one.
							ApplicationEx.getInstance().saveUser(_user);
							EditUserInfoActivity.this.finish();
						}

						@Override
						public void onFailure() {

						}
					});
				}
			}
			break;

		case R.id.ll_sex:
			if (_user != null) {
				// Codes follow updateViews, where "0" shows as 男 and any other value as 女, so each
				// tap flips both the label and _user.sex.
				if (_tv_sex.getText().equals("男")) {
					_tv_sex.setText("女");
					_user.sex = "1";
				} else {
					_tv_sex.setText("男");
					_user.sex = "0";
				}
			}
			break;

		case R.id.tv_area:
			// If the data is not loaded yet, for example because writeXML failed, this tap only
			// retries the load; the picker opens on a later tap once provinceList has entries.
			if (provinceList != null && provinceList.size() > 0) {
				showProvinceCityDialog();
			} else {
				initAllAddress();
			}

			break;

		// 生日
		case R.id.tv_birthday:
			MyDialogUtils.showTimeDialog(this, findViewById(R.id.ll_content), new MyDialogUtils.BrithChooseListener() {

				@Override
				public void onFinish(String date) {
					// Only the label changes here; initData copies a non-empty label into
					// _user.birthday on save.
					_tv_birthday.setText(date);
				}
			});
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_edit_userinfo);
	}

	@Override
	public void initView() {

		_edt_phone = (TextView) this.findViewById(R.id.edt_phone);
		_edt_nickName = (EditText) this.findViewById(R.id.edt_nickName);

		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);

		// 省市区
		_tv_area = (TextView) findViewById(R.id.tv_area);
		// 生日
		_tv_birthday = (TextView) findViewById(R.id.tv_birthday);

		_ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		_tv_sex = (TextView) findViewById(R.id.tv_sex);

		// Loads the region data as soon as the views exist, so the picker can open on the first
		// tap of tv_area.
		initAllAddress();
	}

	@Override
	public void listener() {
		_rl_right.setOnClickListener(this);
		_rl_left.setOnClickListener(this);
		// 省市区
		_tv_area.setOnClickListener(this);
		_ll_sex.setOnClickListener(this);
		_tv_birthday.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// The form stays empty until this callback; on failure _user stays null and the save and
		// sex handlers do nothing.
		getUserInfo(new UserInfoListener() {

			@Override
			public void onSuccess(User user) {
				_user = user;
				ApplicationEx.getInstance().saveUser(_user);
				updateViews();
			}

			@Override
			public void onFailure() {

			}
		});
	}

	/**
	 * With pca.xml present, the file is parsed by XmlParserHandler and the tree is flattened:
	 * province names and codes by index, then the city name and code arrays for each province,
	 * then the district name and code arrays for each city. Without the file, the other branch
	 * writes it, and writeXML brings control back here. Any exception in the parse branch is only
	 * printed, so the data may be left partly built.
	 */
	private void initAllAddress() {
		File destFolder = new File(PATH);
		File pcaXml = new File(destFolder + "/pca.xml");
		if (destFolder.exists() && pcaXml.exists()) {

			try {
				InputStream inputStream = new FileInputStream(pcaXml);
				// 获取解析工厂
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// 从解析工厂获取解析器
				SAXParser parse = factory.newSAXParser();
				// 把数据源和处理器丢给解析器
				XmlParserHandler handler = new XmlParserHandler();
				parse.parse(inputStream, handler);
				provinceList = handler.getDataList();
				// Starts the selection at the first district of the first city of the first
				// province, so pcaText is filled before the picker is ever opened.
				if (provinceList != null && !provinceList.isEmpty()) {
					mCurrentProviceName = provinceList.get(0).name;
					List<City> cityList = provinceList.get(0).cities;
					if (cityList != null && !cityList.isEmpty()) {
						mCurrentCityName = cityList.get(0).name;
						List<Area> areaList = cityList.get(0).areas;
						mCurrentDistrictName = areaList.get(0).name;
					}
					setData();
				}
				mProvinceDatas = new String[provinceList.size()];
				mProvinceCodeMap = new String[provinceList.size()];
				for (int i = 0; i < provinceList.size(); i++) {
					// 遍历所有省的数据
					mProvinceDatas[i] = provinceList.get(i).name;
					mProvinceCodeMap[i] = provinceList.get(i).code;
					List<City> cities = provinceList.get(i).cities;
					String[] cityNames = new String[cities.size()];
					String[] cityIds = new String[cities.size()];
					String[] cityCodes = new String[cities.size()];

					for (int j = 0; j < cities.size(); j++) {
						// 遍历省下面的所有市的数据
						cityNames[j] = cities.get(j).name;
						String cityIdStr = "" + cities.get(j).id;
						cityIds[j] = cityIdStr;
						cityCodes[j] = cities.get(j).code;
						List<Area> areas = cities.get(j).areas;
						String[] distrinctNameArray = new String[areas.size()];
						String[] distrinctCodeArray = new String[areas.size()];
						Area[] distrinctArray = new Area[areas.size()];
						for (int k = 0; k < areas.size(); k++) {// 遍历市下面所有区/县的数据
							Area areaModel = new Area();
							distrinctArray[k] = areaModel;
							distrinctNameArray[k] = areas.get(k).name;
							distrinctCodeArray[k] = areas.get(k).code;
						}
						// These maps are never cleared, so a repeated load overwrites entries that
						// have the same keys.
						mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
						mAreaCodeMap.put(cityNames[j], distrinctCodeArray);
					}
					mCitisDatasMap.put(provinceList.get(i).name, cityNames);
					mCityCodeMap.put(provinceList.get(i).name, cityCodes);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The region list ships as a JSON string resource whose MobileBody field holds the
				// province array; Gson parses it and writeXML both stores it and triggers the
				// parse branch above.
				JSONObject JO = new JSONObject(getResources().getString(R.string.pca));
				Response resObj = new Response();
				String mobileHeadStr = JO.optString("MobileHead");
				MobileHead mobileHead = new GsonBuilder()
						.create().fromJson(mobileHeadStr, new TypeToken<MobileHead>() {
						}.getType());
				String mobileBodyStr = JO.optString("MobileBody");
				resObj.mobileHead = mobileHead;
				resObj.mobileBodyStr = mobileBodyStr;
				List<Province> list = gson.fromJson(resObj.mobileBodyStr, new TypeToken<ArrayList<Province>>() {
				}.getType());
				writeXML(list);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes one province element per list entry under a root element, with a nested cities
	 * element per city and an areas element per district, each carrying code, id, name and pcode
	 * attributes. XmlParserHandler parses this same file in initAllAddress, so renaming an element
	 * or attribute here changes what that parser receives.
	 */
	protected void writeXML(List<Province> list) {
		try {
			Environment.getExternalStorageState();
			File xmlStore = new File(PATH);
			// mkdir creates only the last directory, so this depends on the external storage root
			// already existing.
			if (!xmlStore.exists()) {
				// 创建文件夹
				xmlStore.mkdir();
			}
			File file = new File(xmlStore + "/pca.xml");
			FileOutputStream os = new FileOutputStream(file);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlSerializer xmlSerializer = factory.newSerializer();
			xmlSerializer.setOutput(os, "utf-8"); // 指定输出的位置，即输出的笔

			xmlSerializer.startDocument("utf-8", true); // 定义文档的属性
			xmlSerializer.startTag(null, "root"); // 写一个标签

			for (int i = 0; i < list.size(); i++) {
				xmlSerializer.startTag(null, "province");

				xmlSerializer.attribute(null, "code", list.get(i).code);
				xmlSerializer.attribute(null, "id", list.get(i).id + "");
				xmlSerializer.attribute(null, "name", list.get(i).name);
				xmlSerializer.attribute(null, "pcode", list.get(i).pcode);

				for (int j = 0; j < list.get(i).cities.size(); j++) {
					xmlSerializer.startTag(null, "cities");

					xmlSerializer.attribute(null, "code", list.get(i).cities.get(j).code);
					xmlSerializer.attribute(null, "id", list.get(i).cities.get(j).id + "");
					xmlSerializer.attribute(null, "name", list.get(i).cities.get(j).name);
					xmlSerializer.attribute(null, "pcode", list.get(i).cities.get(j).pcode);

					for (int j2 = 0; j2 < list.get(i).cities.get(j).areas.size(); j2++) {
						xmlSerializer.startTag(null, "areas");

						xmlSerializer.attribute(null, "code", list.get(i).cities.get(j).areas.get(j2).code);
						xmlSerializer.attribute(null, "id", list.get(i).cities.get(j).areas.get(j2).id + "");
						xmlSerializer.attribute(null, "name", list.get(i).cities.get(j).areas.get(j2).name);
						xmlSerializer.attribute(null, "pcode", list.get(i).cities.get(j).areas.get(j2).pcode);

						xmlSerializer.endTag(null, "areas");
					}

					xmlSerializer.endTag(null, "cities");
				}

				xmlSerializer.endTag(null, "province");
			}

			xmlSerializer.endTag(null, "root"); // 指定字签的结束位置
			xmlSerializer.endDocument(); // 序列化结束
			os.flush();
			os.close();
			// Re-enters initAllAddress, which now finds the file and parses it; an exception above
			// skips this call, and the next tap on tv_area retries the whole load.
			initAllAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/******************************************************************************************************************************/

	/*** 数据合法性验证 **/
	private boolean checkInput() {
		// Only the nickname is required; the phone, birthday and region may be empty, and initData
		// then keeps the user's old values.
		boolean isValid = true;
		if (StringUtils.isEmpty(_edt_nickName.getText().toString())) {
			Utils.showToast(this, "用戶名不能为空");
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Only non-null user fields are written, so a null field keeps whatever the view already
	 * shows. The region line needs all three names and is cleared otherwise; it is space-separated
	 * here, while the picker writes pcaText with no separator.
	 */
	private void updateViews() {
		if (_user != null) {
			if (_user.telephone != null) {
				_edt_phone.setText(_user.telephone);
			}
			if (_user.nickName != null) {
				_edt_nickName.setText(_user.nickName);
			}
			if (_user.sex != null) {
				if (_user.sex.equals("0")) {
					_tv_sex.setText("男");
				} else {
					_tv_sex.setText("女");
				}

			}
			if (_user.birthday != null) {
				_tv_birthday.setText(_user.birthday + "");
			}
			if (_user.provinceName != null && _user.cityName != null && _user.areaName != null) {
				_tv_area.setText(_user.provinceName + " " + _user.cityName + " " + _user.areaName);
			} else {
				_tv_area.setText("");
			}
		}
	}

	/** 弹出省市区弹出框 **/
	private void showProvinceCityDialog() {
		View showProvinceCity = dialogm();
		// Reset on every opening, so only the button pressed in the latest picker decides whether
		// initData copies the region.
		pcaConfirmed = false;
		MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("省 市 区").setView(showProvinceCity).setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pcaConfirmed = true;
				// pcaText is the concatenation that setData builds from the wheels' current names.
				if (!TextUtils.isEmpty(pcaText)) {
					_tv_area.setText(pcaText);
				}
			}
		});
		dialog.show();
	}

	private View dialogm() {
		View view = LayoutInflater.from(this).inflate(R.layout.wheelcity_cities_layout, null);
		province = (WheelView) view.findViewById(R.id.wheelcity_country);
		province.setVisibleItems(0);
		province.setLeftLine(true);
		city = (WheelView) view.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		area = (WheelView) view.findViewById(R.id.wheelcity_area);
		area.setVisibleItems(0);
		// Listeners are added only after setUpData has filled the wheels, so the first fill runs
		// through updateCities and updateAreas directly.
		setUpData();
		province.addChangingListener(this);
		city.addChangingListener(this);
		area.addChangingListener(this);
		return view;
	}

	/**
	 * 设置滚轮数据
	 */
	private void setUpData() {
		province.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		// 设置可见条目数量
		province.setVisibleItems(7);
		city.setVisibleItems(7);
		area.setVisibleItems(7);
		updateCities();
		// updateCities already ends by calling updateAreas, so this second call recomputes the
		// same first-district selection.
		updateAreas();
	}

	/*** 滚动选择器 **/
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Changes cascade downward. Moving the province wheel to index 2 sets mCurrentProviceName
		// to mProvinceDatas[2], resets the city wheel to 0 and then the district wheel to 0.
		// Moving the city wheel resets only the district wheel. Moving the district wheel reads
		// the name and code at the new index from the maps keyed by the current city.
		if (wheel == province) {
			updateCities();
		} else if (wheel == city) {
			updateAreas();
		} else if (wheel == area) {
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			areaCode = mAreaCodeMap.get(mCurrentCityName)[newValue];
		}
		setData();
	}

	private void updateCities() {
		int pCurrent = province.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		provinceCode = mProvinceCodeMap[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			// A province missing from the map shows one blank row; updateAreas still reads
			// mCitisDatasMap directly.
			cities = new String[] { "" };
		}
		ArrayWheelAdapter<String> textAdapter = new ArrayWheelAdapter<String>(this, cities);
		textAdapter.setTextSize(10);
		city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		city.setCurrentItem(0);
		updateAreas();
	}

	private void updateAreas() {
		int pCurrent = city.getCurrentItem();
		// The city name and code come from arrays filled in the same loop of initAllAddress, so
		// one index gives a matching pair.
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		cityCode = mCityCodeMap.get(mCurrentProviceName)[pCurrent];
		String[] code = mAreaCodeMap.get(mCurrentCityName);
		// A city with no districts shows one blank row and gets areaCode "", which is non-null and
		// so still passes the check in initData.
		if (code == null || code.length == 0) {
			code = new String[] { "" };
		}
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);
		if (areas == null || areas.length == 0) {
			areas = new String[] { "" };

		}
		ArrayWheelAdapter<String> textAdapter = new ArrayWheelAdapter<String>(this, areas);
		textAdapter.setTextSize(10);
		area.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		area.setCurrentItem(0);
		int aCurrent = area.getCurrentItem();
		mCurrentDistrictName = areas[aCurrent];
		areaCode = code[aCurrent];
		setData();
	}

	private void setData() {
		// Names are joined with no separator; names "A", "B" and "C" give "ABC".
		pcaText = mCurrentProviceName + mCurrentCityName + mCurrentDistrictName;

		// The codes print as "null" until the wheels have set them.
		Log.i("pop", provinceCode + "==" + cityCode + "==" + areaCode);

	}

	/**
	 * Copies the form into _user before saving. Empty text fields keep the user's old values. The
	 * region is copied only when all three codes have been set by the picker and it was confirmed.
	 */
	private void initData() {
		if (!StringUtils.isEmpty(_tv_birthday.getText().toString())) {
			_user.birthday = _tv_birthday.getText().toString();
		}
		// Names and codes come from the wheels' state at the time the dialog closed.
		if (pcaConfirmed && provinceCode != null && cityCode != null && areaCode != null) {
			_user.areaCode = areaCode;
			_user.provinceCode = provinceCode;
			_user.cityCode = cityCode;

			_user.provinceName = mCurrentProviceName;
			_user.cityName = mCurrentCityName;
			_user.areaName = mCurrentDistrictName;
		}
		// checkInput has already required this same field to be non-empty, so the nickname is
		// copied on every save.
		if (!StringUtils.isEmpty(_edt_nickName.getText().toString())) {
			_user.nickName = _edt_nickName.getText().toString();
		}
		// _edt_phone is a TextView filled from _user.telephone in updateViews, so this copies back
		// the number it shows.
		if (!StringUtils.isEmpty(_edt_phone.getText().toString())) {
			_user.telephone = _edt_phone.getText().toString();
		}
	}

}
