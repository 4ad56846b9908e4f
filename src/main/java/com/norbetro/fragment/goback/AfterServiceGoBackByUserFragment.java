/*
 * Collects pickup details for an order (province/city/district from three wheels, detail address,
 * booking time, contact name and phone), validated by check and copied into a request by
 * getRequestModle. On view creation, area data is parsed from pca.xml in external storage; if that
 * file is missing, the data is fetched from the server, written as that XML, then parsed by the
 * same path. Parsing flattens the tree into index-aligned name and code arrays in maps keyed by
 * province or city name. Moving a wheel cascades province to city to district, refreshing names,
 * codes and pcaText, which the confirm button copies into the area field.
 */
package com.norbetro.fragment.goback;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ta.utdid2.android.utils.StringUtils;
import com.norbetro.R;
import com.norbetro.bean.RespAddress;
import com.norbetro.bean.Response;
import com.norbetro.bean.pca.Area;
import com.norbetro.bean.pca.City;
import com.norbetro.bean.pca.Province;
import com.norbetro.bean.request.CreateServerOrderRequestModle;
import com.norbetro.controler.fragmentcontroller.TypeFragmentControler;
import com.norbetro.uitls.MyDialogUtils;
import com.norbetro.uitls.RequestUtils;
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

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class AfterServiceGoBackByUserFragment extends TypeFragmentControler implements OnWheelChangedListener{

	private EditText _edt_name,_edt_phone,_edt_address;
	private LinearLayout _ll_area,_ll_time;
	private TextView _tv_area,_tv_time;
	private ScrollView _sv_content;
	
    protected static final String TAG = "NewAddressActivity";

	private RespAddress addressObj;
    /**
     * pcaText holds the joined names that setData builds and the confirm button shows; the three
     * codes follow the wheels' current selection.
     */
    private String pcaText,pcaDetail,provinceCode,cityCode,areaCode;
	private WheelView province;
	private WheelView city;
	private WheelView area;
	/**
	 * Province names and codes share indexes, so one wheel position picks both.
	 */
	protected String[] mProvinceDatas;
	protected String[] mProvinceCodeMap;
	/**
	 * key - 省 values - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 市 values - 区县
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	
	/**
	 * key - 省 values - 市编码
	 */
	protected Map<String, String[]> mCityCodeMap = new HashMap<String, String[]>();
	/**
	 * key - 市 values - 区县编码
	 */
	protected Map<String, String[]> mAreaCodeMap = new HashMap<String, String[]>();
	
	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName;
	protected String mCurrentZipCode;
	
	/**
	 * Set only by the XML parse; the network callback uses its own local list.
	 */
	private List<Province> provinceList;
	/**
	 * Cache folder shared by initAllAddress for reading and writeXML for writing; the area file is
	 * pca.xml inside it.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory()+"/aaa/";
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_area:
			// Until area data has loaded, taps on the area field are ignored.
			if (mProvinceDatas != null)
				showProvinceCityDialog();
			break;
			
		case R.id.tv_time:
			// The picked time is written straight into the time field, which check and
			// getRequestModle read.
			MyDialogUtils.showBookingTimeDialog(getActivity(),_sv_content, new MyDialogUtils.BookingTimeListener() {
				@Override
				public void onFinish(String bookingTime) {
					_tv_time.setText(bookingTime);
				}
			});
			break;
		default:
			break;
		}
		// Every click, including these two, is still passed on to the parent controller.
		super.onClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_afterservice_goback_user, null);
		_edt_name = (EditText) view.findViewById(R.id.edt_name);
		_edt_phone = (EditText) view.findViewById(R.id.edt_phone);
		_edt_address = (EditText) view.findViewById(R.id.edt_address);
		_ll_area = (LinearLayout) view.findViewById(R.id.ll_area);
		_tv_area = (TextView) view.findViewById(R.id.tv_area);
		_tv_area.setOnClickListener(this);
		_ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
		_tv_time = (TextView) view.findViewById(R.id.tv_time);
		_tv_time.setOnClickListener(this);
		_sv_content = (ScrollView) view.findViewById(R.id.sv_content);
		// Starts loading area data as soon as the views are bound, since the area dialog depends
		// on mProvinceDatas.
		initAllAddress();
		return view;
	}
	

	/**
	 * Checks area, detail address, time, name and phone in that order; only the first empty one is
	 * toasted, and true is returned only when all five have text.
	 */
	public boolean check() {
		boolean result = false;
		
		if(StringUtils.isEmpty(_tv_area.getText().toString())){
			Utils.showToast(getActivity(), "请选择省市区");
		}else if(StringUtils.isEmpty(_edt_address.getText().toString())){
			Utils.showToast(getActivity(), "请填写详细地址");
		}else if(StringUtils.isEmpty(_tv_time.getText().toString())){
			Utils.showToast(getActivity(), "请选择预约时间");
		}else if(StringUtils.isEmpty(_edt_name.getText().toString())){
			Utils.showToast(getActivity(), "请输入联系人姓名");
		}else if(StringUtils.isEmpty(_edt_phone.getText().toString())){
			Utils.showToast(getActivity(), "请输入联系人电话");
		}else{
			result = true;
		}
		
		return result;
	}

	public CreateServerOrderRequestModle getRequestModle(CreateServerOrderRequestModle cateServerOrderRequestModle) {
		// The date is set only when a time was picked; otherwise the model keeps its existing
		// value.
		if(!StringUtils.isEmpty(_tv_time.getText().toString())){
			cateServerOrderRequestModle.aquireDate = _tv_time.getText().toString();
		}
		
		// The address is the area label followed directly by the detail text, e.g. "ABC" and "Room
		// 5" give "ABCRoom 5"; it is set only when both are present.
		if(!StringUtils.isEmpty(_tv_area.getText().toString()) && !StringUtils.isEmpty(_edt_address.getText().toString())){
			cateServerOrderRequestModle.address = _tv_area.getText().toString()+_edt_address.getText().toString();
		}
		// Contact fields are always overwritten, even with empty text.
		cateServerOrderRequestModle.contactName = _edt_name.getText().toString();
		cateServerOrderRequestModle.contactPhone = _edt_phone.getText().toString();

		return cateServerOrderRequestModle;
	}
	
    private void initAllAddress() {
		File path = new File(PATH);
		File file = new File(path+"/pca.xml");
		// The cache is used only when both the folder and pca.xml exist; otherwise the server
		// request below runs.
		if(path.exists() && file.exists()){
			try {
				 InputStream inputStream = new FileInputStream(file);  
				 SAXParserFactory spf = SAXParserFactory.newInstance();
			        SAXParser parser = spf.newSAXParser();
					XmlParserHandler handler = new XmlParserHandler();
					parser.parse(inputStream, handler);
					provinceList = handler.getDataList();
					
					// Preselects the first province, city and district so pcaText has a value
					// before any wheel moves.
					if (provinceList != null && !provinceList.isEmpty()) {
			             mCurrentProviceName = provinceList.get(0).name;
			             List<City> cityList = provinceList.get(0).cities;
			             if (cityList != null && !cityList.isEmpty()) {
			                 mCurrentCityName = cityList.get(0).name;
			                 List<Area> districtList = cityList.get(0).areas;
			                 mCurrentDistrictName = districtList.get(0).name;
			             }
			             setData();
			         }
					
					
			      // Arrays are sized from the list and filled by index, keeping the name and code
			      // of each province at the same position.
			      mProvinceDatas = new String[provinceList.size()];
			      mProvinceCodeMap = new String[provinceList.size()];
			      for(int i=0; i< provinceList.size(); i++){
			    	  // 遍历所有省的数据
			    	  mProvinceDatas[i] = provinceList.get(i).name;
			    	  mProvinceCodeMap[i] = provinceList.get(i).code;
			    	  List<City> cityList = provinceList.get(i).cities;
			          String[] cityNames = new String[cityList.size()];
			          String[] cityIds = new String[cityList.size()];
			          String[] cityCodes = new String[cityList.size()];
			          
			    	  for(int j=0;j<cityList.size();j++){
			    		  // 遍历省下面的所有市的数据
			    		  cityNames[j] = cityList.get(j).name;
			    		  cityIds[j] = cityList.get(j).id+"";
			    		  cityCodes[j] = cityList.get(j).code;
			    		  // For each city, district names and codes are built in matching order.
			    		  List<Area> districtList = cityList.get(j).areas;
			    		  String[] distrinctNameArray = new String[districtList.size()];
			    		  String[] distrinctCodeArray = new String[districtList.size()];
			    		  Area[] distrinctArray = new Area[districtList.size()];
			    		  
			    		  for(int k=0;k<districtList.size();k++){
			    			  // 遍历市下面所有区/县的数据
			    			  Area districtModel = new Area();
			                  distrinctArray[k] = districtModel;
			    			  distrinctNameArray[k] = districtList.get(k).name;
			    			  distrinctCodeArray[k] = districtList.get(k).code;
			    		  }
			    		  // 区/县的名称和编码，按市名保存
			    		  mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
			    		  // Both maps are keyed by city name alone, so a later city with the same
			    		  // name replaces the earlier one's districts and codes.
			    		  mAreaCodeMap.put(cityNames[j], distrinctCodeArray);
			    		  
			    	  }
			    	  // City names and codes are keyed by province name with matching indexes,
			    	  // which updateAreas relies on when it reads both with the city wheel's
			    	  // position.
			    	  mCitisDatasMap.put(provinceList.get(i).name, cityNames);
			    	  mCityCodeMap.put(provinceList.get(i).name, cityCodes);
			      }

			} catch (Exception e) {
				// Errors are only printed; if one occurs before mProvinceDatas is assigned, the
				// area dialog never opens.
				e.printStackTrace();
			}
		}else{
			JSONObject obj = new JSONObject();
			// Sends an empty JSON body; a successful reply is saved by writeXML, which then
			// reparses it into the field and maps, and a failed reply changes nothing.
			netRequestHaveToken("http://203.0.113.10:9102/address/allareas.htm", obj, new RequestUtils.DataCallback() {
				@Override
				public void processData(Response serviceResult) throws Exception {
					if(serviceResult.isOk()){
						// This local list shadows the field; the field and maps are filled only by
						// the reparse that writeXML triggers.
						List<Province> provinceList = gson.fromJson(serviceResult.mobileBodyStr, new TypeToken<ArrayList<Province>>() {}.getType());
						Log.i(TAG, provinceList.get(8).cities.get(0).areas.get(0).name);
						writeXML(provinceList);
					}
				}
			}, true);
		}
	}
	
    
    /**
     * Serializes the tree as nested province, cities and areas elements, each with code, id, name
     * and pcode attributes, into the pca.xml that initAllAddress reads back.
     */
    protected void writeXML(List<Province> list) {
    	try {
    		Environment.getExternalStorageState();
    		File path = new File(PATH);
    		if(!path.exists())
    			path.mkdir();
    		File file = new File(path+"/pca.xml");
			// Opening the stream replaces any existing pca.xml, so each call rewrites the whole
			// cache.
			FileOutputStream fos = new FileOutputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
			XmlSerializer xml = factory.newSerializer();
			xml.setOutput(fos, "utf-8");
			xml.startDocument("utf-8", true);
			xml.startTag(null, "root");
			
			for(int i = 0;i<list.size();i++){
				xml.startTag(null, "province");
			    xml.attribute(null, "code", list.get(i).code);
			    xml.attribute(null, "id", list.get(i).id+"");
			    xml.attribute(null, "name", list.get(i).name);
			    xml.attribute(null, "pcode", list.get(i).pcode);
			    for(int j=0;j<list.get(i).cities.size();j++){
			    	xml.startTag(null, "cities");
			    	xml.attribute(null, "code", list.get(i).cities.get(j).code);
			    	xml.attribute(null, "id", list.get(i).cities.get(j).id+"");
			    	xml.attribute(null, "name", list.get(i).cities.get(j).name);
			    	xml.attribute(null, "pcode", list.get(i).cities.get(j).pcode);
			    	for(int q=0;q<list.get(i).cities.get(j).areas.size();q++){
			    		xml.startTag(null, "areas");
			    		xml.attribute(null, "code", list.get(i).cities.get(j).areas.get(q).code);
			    		xml.attribute(null, "id", list.get(i).cities.get(j).areas.get(q).id+"");
			    		xml.attribute(null, "name", list.get(i).cities.get(j).areas.get(q).name);
			    		xml.attribute(null, "pcode", list.get(i).cities.get(j).areas.get(q).pcode);
			    		xml.endTag(null, "areas");
			    	}
			    	xml.endTag(null, "cities");
			    }
			    xml.endTag(null, "province");
			}
			xml.endTag(null, "root");
			xml.endDocument();
			// The stream is flushed and closed before the reparse so initAllAddress reads the
			// complete document.
			fos.flush();
			fos.close();
			// With the file now present, initAllAddress takes the cache branch and fills the maps
			// instead of requesting again.
			initAllAddress();
		} catch (Exception e) {
			// An error here stops before the reparse, leaving the area data unloaded.
			e.printStackTrace();
		}
    }


	private boolean checkInput() {
        return true;
    }

    

    private void showProvinceCityDialog() {
        // Each opening inflates new wheels and replaces the province, city and area fields that
        // onChanged compares against.
        View dialogView = dialogm();
        MyAlertDialog alertDialog = new MyAlertDialog(getActivity()).
                builder().
                setTitle("省 市 区").
                setView(dialogView).
                setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
        // Confirm copies whatever pcaText the wheels last produced and skips an empty value;
        // cancel leaves the area field as it was.
        alertDialog.setPositiveButton("确定", new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(pcaText))
					_tv_area.setText(pcaText);
			}
		});
        alertDialog.show();

    }

    /**
	 * 地址对话框
	 */
    private View dialogm(){
    	View view = LayoutInflater.from(getActivity()).inflate(R.layout.wheelcity_cities_layout, null);
		province = (WheelView) view.findViewById(R.id.wheelcity_country);
		province.setVisibleItems(0);
		province.setLeftLine(true);

		city = (WheelView) view.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		area = (WheelView) view.findViewById(R.id.wheelcity_area);
		area.setVisibleItems(0);

		setUpData();
		
       // 添加change事件
      province.addChangingListener(this);
      // 添加change事件
      city.addChangingListener(this);
      // 添加change事件
      area.addChangingListener(this);
     
      return view;
    }
    
    /**
     * 设置相应数据
     */
	private void setUpData() {
		// Only the province wheel gets an adapter here; updateCities fills the city wheel and,
		// through updateAreas, the district wheel.
		province.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), mProvinceDatas));
		province.setVisibleItems(7);
		city.setVisibleItems(7);
		area.setVisibleItems(7);
		// 设置可见条目数量
		updateCities();
		updateAreas();
	}

	@Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds the city wheel, which in turn rebuilds the district wheel; a
        // city change rebuilds only the districts.
        if (wheel == province) {
            updateCities();
        } else if (wheel == city) {
            updateAreas();
        } else if (wheel == area) {
            // For a district change, newValue indexes the current city's district names, e.g.
            // position 2 picks the third entry.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
        }
        // Runs after every wheel change so pcaText follows the selection.
        setData();
    }
    /**
     * 更新地址
     */
    private void updateCities() {
        // The province position indexes both mProvinceDatas and mProvinceCodeMap.
        int pCurrent = province.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        
        provinceCode = mProvinceCodeMap[pCurrent];
        
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            // A province with no cities shows one blank row.
            cities = new String[] { "" };
        }
    new ArrayWheelAdapter<String>(getActivity(), cities).setTextSize(10);
    city.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), cities));
        // The city wheel resets to the first row so updateAreas reads a valid index for the new
        // province.
        city.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 更新区县和编码
     */
    private void updateAreas() {
        // Uses the city wheel's position with the current province name to read the city name and
        // code from the two province-keyed maps.
        int pCurrent = city.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        cityCode = mCityCodeMap.get(mCurrentProviceName)[pCurrent];
        
        
        String[] codes = mAreaCodeMap.get(mCurrentCityName);
        // Missing codes or names fall back to a single blank entry so that index 0 below exists.
        if (codes == null)
        	codes = new String[]{ "" };
        
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas == null) {
            areas = new String[] { "" };
        }
    new ArrayWheelAdapter<String>(getActivity(), areas).setTextSize(10);
    area.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), areas));
        // The district wheel resets to the first row, so aCurrent is 0 and the first district's
        // name and code become current.
        area.setCurrentItem(0);
        int aCurrent = area.getCurrentItem();
        mCurrentDistrictName = areas[aCurrent];
        areaCode = codes[aCurrent];
        setData();
    }
    
    private void setData(){
        // Names are joined with no separator, e.g. "A", "B" and "C" give "ABC"; the codes are only
        // logged.
        pcaText = (mCurrentProviceName + mCurrentCityName +  mCurrentDistrictName);
        Log.i("pop", provinceCode+"=="+cityCode+"=="+areaCode);
    }

}
