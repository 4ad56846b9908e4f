/*
 * An activity form that creates or edits a delivery address and posts it to the server. The user
 * enters a name, a phone number and a detailed address, and picks a province, city and district on
 * three linked wheels in a dialog. The delivery address is chosen in a second screen, which is
 * opened with coordinates found by geocoding the chosen city and district. The wheel data comes
 * from a cached pca.xml on external storage; when that file is absent, a JSON string resource is
 * decoded, written out as XML, and then read back. setupViewLayout must run before logicDispose,
 * because getIntentData fills the views that setupViewLayout binds.
 */
package com.norbetro.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.RespAddress;
import com.norbetro.bean.Response;
import com.norbetro.bean.SuggestionInfoModle;
import com.norbetro.bean.pca.Area;
import com.norbetro.bean.pca.City;
import com.norbetro.bean.pca.Province;
import com.norbetro.bean.request.EditAddress;
import com.norbetro.controler.activitycontroller.NewAddressActivityControler;
import com.norbetro.uitls.AddressChangeUtils;
import com.norbetro.uitls.EmojStringUtils;
import com.norbetro.uitls.LocationUtils;
import com.norbetro.uitls.MobileHead;
import com.norbetro.uitls.RequestUtils;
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

/**
 * The screen controller for the address form. It is also the wheel change listener for all three
 * picker wheels and the geocoder result listener, so picker state and geocoding results both land
 * in this instance's fields.
 */
public class
        NewAddressActivity extends NewAddressActivityControler implements OnWheelChangedListener,//省市区滚轮view
        OnGetGeoCoderResultListener, OnGetSuggestionResultListener {

    protected static final String TAG = "NewAddressActivity";

    /**
     * Folder for the cached province/city/district XML. initAllAddress reads pca.xml from it, and
     * writeXML creates the folder and the file when they are missing.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/6mi/";

    private RelativeLayout _rl_left, _rl_right;
    private LinearLayout _ll_name;
    private LinearLayout _ll_phone;
    private LinearLayout _ll_area;
    private LinearLayout _ll_deliveryaddress;
    private LinearLayout _ll_address;
    private TextView _tv_title;
    private TextView tv_deliveryaddress;
    private EditText _edt_phone, _edt_address, _edt_name;

    /**
     * Created and given this activity as its listener in setupViewLayout, so results come back
     * through onGetGeoCodeResult.
     */
    GeoCoder mSearch = null; // 搜索模块

    private TextView tv_pca; // 选择的省市区

    /**
     * The address being edited, read from the intent extra "obj". In edit mode its coordinates are
     * also updated by geocoding results.
     */
    private RespAddress addressObj;
    /**
     * Set from the intent extra "from". The value "edit" selects edit mode; any other value builds
     * a new address with a null id.
     */
    private String from;
    /**
     * Codes tracked live while the wheels move. They are copied into the _selected codes only when
     * the dialog is confirmed.
     */
    private String provinceCode, areaCode, cityCode;
    /**
     * Cleared when the picker opens and set when a non-empty selection is confirmed.
     */
    private boolean editFlag = false;
    private int position;
    /**
     * The province/city/district text the edited address was loaded with. It is compared with the
     * new wheel text on confirm.
     */
    private String pcaDetail;
    private String address_detail;
    /**
     * Set when a delivery-address tap starts a geocode request. onGetGeoCodeResult opens the
     * chooser only while it is set, and clears it first.
     */
    private boolean chooseFlag = false;

    private String name;
    private String phone;
    private String pca;

    private WheelView province;
    private WheelView city;
    private WheelView area;
    /**
     * The names currently under the wheels. setData joins them into pcaText.
     */
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName;
    protected String mCurrentZipCode;

    /**
     * mProvinceDatas and mProvinceCodeMap are parallel arrays indexed by the province wheel
     * position. The maps below hold city lists keyed by province name and district lists keyed by
     * city name.
     */
    protected String[] mProvinceDatas; //所有省
    protected String[] mProvinceCodeMap; //所有省代码
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();//所有省的所有市
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();//所有市的所有区县
    protected Map<String, String[]> mCityCodeMap = new HashMap<String, String[]>();//所有市代码
    protected Map<String, String[]> mAreaCodeMap = new HashMap<String, String[]>();//所有区代码

    /**
     * The live concatenation of the three current names, rebuilt by setData after every wheel
     * change.
     */
    private String pcaText; //省市区
    /**
     * The confirmed choice. It is sent in the save request, and its city and district names drive
     * geocoding. In edit mode it is seeded from the loaded address.
     */
    private String _selectedProvinceCode;
    private String _selectedCityCode;
    private String _selectedAreaCode;
    private String _selectedCityName;
    private String _selectedAreaName;
    private String _selectedProvinceName;

    /**
     * The parsed province tree. A non-empty list lets the area row open the picker without
     * reloading.
     */
    private List<Province> provinceList;
    /**
     * Coordinates of the delivery point. Null means no point is known yet, so tapping the delivery
     * row geocodes first; they are reset to null when the confirmed region changes.
     */
    Double latitude;
    Double longitude;
    boolean getTempLocation = false;

    /**
     * Handles the back button, the save button, the region row and the delivery-address row.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:

                // The save checks run in order: name, phone, region, delivery address. The first
                // empty field shows a toast and breaks out before editAddress is reached.
                name = _edt_name.getText().toString();
                phone = _edt_phone.getText().toString();
                // Only the detailed address is trimmed here. The other fields are passed to
                // StringUtils.isEmpty as typed.
                address_detail = _edt_address.getText().toString().trim(); //详细地址
                pca = tv_pca.getText().toString();

                if (StringUtils.isEmpty(name)) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
                    break;
                }

                if (StringUtils.isEmpty(phone)) {
                    Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
                    break;
                }

                if (StringUtils.isEmpty(pca)) {
                    Toast.makeText(this, "请选择省市区", Toast.LENGTH_LONG).show();
                    break;
                }

                if (StringUtils.isEmpty(tv_deliveryaddress.getText().toString())) {
                    Toast.makeText(this, "请选择收货地址", Toast.LENGTH_LONG).show();
                    break;
                }
                editAddress(from);

                break;
            case R.id.ll_area:
                // When the data is not loaded, this tap only runs initAllAddress. The picker opens
                // on a later tap, once provinceList is filled.
                if (provinceList != null && provinceList.size() > 0) {//使用解析好的数据
                    showProvinceCityDialog();
                } else {
                    initAllAddress();
                }
                break;
            case R.id.ll_deliveryaddress:

                // Geocoding uses the confirmed city and district names, so a region must be chosen
                // before the delivery address can be.
                if (StringUtils.isEmpty(tv_pca.getText().toString())) {
                    Utils.showToast(this, "请选择省市区");
                    break;
                }
                chooseFlag = true;
                // With no coordinates yet, the city and district are geocoded and the chooser is
                // opened from onGetGeoCodeResult. With coordinates already known, for example from
                // an edited address or an earlier pick, the chooser opens at once.
                if (latitude == null) {
                    mSearch.geocode(new GeoCodeOption().city(_selectedCityName)
                            .address(_selectedAreaName));

                } else {
                    RespAddress respAddress = new RespAddress();
                    respAddress.cityName = _selectedCityName;
                    respAddress.areaName = _selectedAreaName;
                    respAddress.latitude = latitude;
                    respAddress.longitude = longitude;
                    gotoChooseAddressActivity(this, respAddress);
                }
                break;
        }
    }

    /**
     * Builds an EditAddress from the form and the confirmed picker state, then posts it with the
     * login token. On success it updates the shared address where needed and closes the screen
     * with RESULT_OK.
     */
    private void editAddress(final String type) {
        final EditAddress obj = new EditAddress();
        // In edit mode the existing id and default flag are kept. A new address has a null id and
        // isDefault set to 1.
        if (type.equals("edit")) {
            obj.id = addressObj.id;
            obj.isDefault = addressObj.isDefault;
            obj.furtherAddress = address_detail;
        } else {
            obj.id = null;
            obj.isDefault = 1;
            obj.furtherAddress = address_detail;
        }
        // These codes are set only by initData or by confirming the picker, so an edit that leaves
        // the region alone resends the codes it was loaded with.
        obj.provinceCode = _selectedProvinceCode;
        obj.cityCode = _selectedCityCode;
        obj.areaCode = _selectedAreaCode;
        obj.pcaDetail = tv_pca.getText().toString();
        // userId is left unset when no user is logged into the application object.
        if (ApplicationEx.getInstance().user != null) {
            obj.userId = ApplicationEx.getInstance().user.userId;
        }

        obj.name = name;
        obj.mobile = phone;
        obj.latitude = latitude;
        obj.longitude = longitude;

        if (tv_deliveryaddress.getText() != null) {
            obj.address = tv_deliveryaddress.getText().toString();
        } else {
            obj.address = null;
        }

        netRequestHaveToken("http://203.0.113.10:9102/address/add.htm", obj, new RequestUtils.DataCallback() {
            @Override
            public void processData(Response serviceResult) throws Exception {
                // A response that is not ok leaves the screen open with the form intact.
                if (serviceResult.isOk()) {
                    // Applies only when editing the address the application currently holds,
                    // matched by id. The ids are unboxed with intValue, so values, not wrapper
                    // references, are compared.
                    if (from.equals("edit") && obj.id != null && ApplicationEx.getInstance().address != null
                            && ApplicationEx.getInstance().address.id.intValue() == obj.id.intValue()) {
                        Log.e("processData", "更新本地地址");
                        // Patches the shared object in place. Only the location fields and the
                        // detailed address are copied; name and mobile are not. The broadcast then
                        // tells other screens that it changed.
                        RespAddress tmpAddress = ApplicationEx.getInstance().address;
                        tmpAddress.address = obj.address;
                        tmpAddress.pcaDetail = obj.pcaDetail;
                        tmpAddress.provinceCode = obj.provinceCode;
                        tmpAddress.cityCode = obj.cityCode;
                        tmpAddress.areaCode = obj.areaCode;
                        tmpAddress.latitude = obj.latitude;
                        tmpAddress.longitude = obj.longitude;
                        tmpAddress.furtherAddress = obj.furtherAddress;
                        AddressChangeUtils.sendEditAddressBroadcase(NewAddressActivity.this);
                    }

                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        }, true);
    }

    /**
     * Inflates the layout and creates the geocoder before any click can reach mSearch. It binds
     * the views and loads the region data right away, so the picker is usually ready on the first
     * tap.
     */
    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_newaddress);

        //百度地图
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        _rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        _rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        _tv_title = (TextView) findViewById(R.id.tv_title);
        _ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        _ll_area = (LinearLayout) findViewById(R.id.ll_area);
        _ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_deliveryaddress = (TextView) findViewById(R.id.tv_deliveryaddress);
        _edt_name = (EditText) findViewById(R.id.edt_name); // 姓名
        // The same emoji-filtering watcher is attached to the name, phone and detailed-address
        // inputs.
        _edt_name.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(
                _edt_name));

        _edt_phone = (EditText) findViewById(R.id.edt_phone);
        _edt_phone.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(
                _edt_phone));

        tv_pca = (TextView) findViewById(R.id.tv_pca);

        _edt_address = (EditText) findViewById(R.id.edt_address); // 详细地址
        _edt_address.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(
                _edt_address));
        _ll_deliveryaddress = (LinearLayout) findViewById(R.id.ll_deliveryaddress);

        //初始化省市区
        initAllAddress();
    }

    /**
     * 初始化省市区
     */
    private void initAllAddress() {
        // Loads the region tree. When the cached XML exists it is parsed and flattened into the
        // wheel arrays and maps. Otherwise the tree is decoded from a resource, and writeXML saves
        // it and calls back here to take the file path.
        File dirFile = new File(PATH);

        File xmlFile = new File(dirFile + "/pca.xml");

        // Both the folder and the file must exist. A parse failure is only printed, and the else
        // branch is not tried in that case.
        if (dirFile.exists() && xmlFile.exists()) {
            try {
                InputStream input = new FileInputStream(xmlFile);

                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser parser = spf.newSAXParser();
                XmlParserHandler handler = new XmlParserHandler();
                parser.parse(input, handler);
                provinceList = handler.getDataList();
                // Seeds the current names from the first province, its first city and that city's
                // first district, so pcaText holds a value before any wheel moves.
                if(provinceList != null && !provinceList.isEmpty()){
                    mCurrentProviceName = provinceList.get(0).name;
                    List<City> cityList = provinceList.get(0).cities;
                    if(cityList != null && !cityList.isEmpty()){
                        mCurrentCityName = cityList.get(0).name;
                        List<Area> districtList = cityList.get(0).areas;
                        mCurrentDistrictName = districtList.get(0).name;
                    }
                    setData();
                }

                //文件转换为nameDate和codeData
                mProvinceDatas = new String[provinceList.size()];
                mProvinceCodeMap = new String[provinceList.size()];
                for (int i = 0; i < provinceList.size(); i++) {
                    // 遍历所有省的数据
                    mProvinceDatas[i] = provinceList.get(i).name;
                    mProvinceCodeMap[i] = provinceList.get(i).code;
                    List<City> cityList = provinceList.get(i).cities;
                    String[] cityNames = new String[cityList.size()];
                    String[] cityIds = new String[cityList.size()];
                    String[] cityCodes = new String[cityList.size()];
                    for (int j = 0; j < cityList.size(); j++) {
                        // 遍历省下面的所有市的数据
                        cityNames[j] = cityList.get(j).name;
                        cityIds[j] = cityList.get(j).id + "";
                        cityCodes[j] = cityList.get(j).code;
                        List<Area> districtList = cityList.get(j).areas;
                        String[] distrinctNameArray = new String[districtList.size()];
                        String[] distrinctCodeArray = new String[districtList.size()];
                        Area[] distrinctArray = new Area[districtList.size()];
                        for (int k = 0; k < districtList.size(); k++) {
                            // 遍历市下面所有区/县的数据
                            Area districtModel = new Area();
                            distrinctArray[k] = districtModel;
                            distrinctNameArray[k] = districtList.get(k).name;
                            distrinctCodeArray[k] = districtList.get(k).code;
                        }
                        //每市的下面所有区的名字（String ） 区的代码(String)
                        mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                        mAreaCodeMap.put(cityNames[j], distrinctCodeArray);
                    }
                    // 省的名字-市的名字
                    mCitisDatasMap.put(provinceList.get(i).name, cityNames);
                    mCityCodeMap.put(provinceList.get(i).name, cityCodes);
                }
                // Returning here skips the resource path after a successful load.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { //文件不存在时，从资源解析数据并保存为文件
            // The resource is a JSON envelope with a MobileHead object and a MobileBody string.
            // The body is decoded as a list of Province, each with nested cities and areas.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(
                        getResources().getString(R.string.pca));
                Response responseResult = new Response();
                // optString yields an empty string when the key is missing, rather than throwing.
                String mobileHeadStr = jsonObject.optString("MobileHead");
                MobileHead mobileHead = new GsonBuilder().create().fromJson(mobileHeadStr, new TypeToken<MobileHead>() {
                }.getType());
                String mobileBodyStr = jsonObject.optString("MobileBody");
                responseResult.mobileHead = mobileHead;
                responseResult.mobileBodyStr = mobileBodyStr;


                List<Province> list = gson.fromJson(responseResult.mobileBodyStr, new TypeToken<ArrayList<Province>>() {
                }.getType());

                //保存数据
                writeXML(list);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写入XML文件,
     */
    protected void writeXML(List<Province> list) {
        try {
            // 创建文件
            Environment.getExternalStorageState();
            // mkdir creates only the last folder level, under the external storage root.
            File dirFile = new File(PATH);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }

            File xmlFile = new File(dirFile + "/pca.xml");
            FileOutputStream outStream = new FileOutputStream(xmlFile);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlSerializer xmlSerializer = factory.newSerializer();

            // 设置文件输出方式和编码格式
            xmlSerializer.setOutput(outStream, "utf-8");
            // The XML declaration is marked standalone.
            xmlSerializer.startDocument("utf-8", true);// 是否独立保存
            xmlSerializer.startTag(null, "root");

            // 读取数据
            for (int i = 0; i < list.size(); i++) {
                xmlSerializer.startTag(null, "province");

                //Province
                xmlSerializer.attribute(null, "code", list.get(i).code); //对应的值
                // Numeric ids are turned into attribute strings by concatenating them with an
                // empty string.
                xmlSerializer.attribute(null, "id", list.get(i).id + "");
                xmlSerializer.attribute(null, "name", list.get(i).name);
                xmlSerializer.attribute(null, "pcode", list.get(i).pcode);

                for (int j = 0; j < list.get(i).cities.size(); j++) {
                    xmlSerializer.startTag(null, "cities");

                    //cities
                    xmlSerializer.attribute(null, "code", list.get(i).cities.get(j).code);
                    xmlSerializer.attribute(null, "id", list.get(i).cities.get(j).id + "");
                    xmlSerializer.attribute(null, "name", list.get(i).cities.get(j).name);
                    xmlSerializer.attribute(null, "pcode", list.get(i).cities.get(j).pcode);


                    for (int k = 0; k < list.get(i).cities.get(j).areas.size(); k++) {
                        xmlSerializer.startTag(null, "areas");

                        xmlSerializer.attribute(null, "code", list.get(i).cities.get(j).areas.get(k).code);
                        xmlSerializer.attribute(null, "id", list.get(i).cities.get(j).areas.get(k).id + "");
                        xmlSerializer.attribute(null, "name", list.get(i).cities.get(j).areas.get(k).name);
                        xmlSerializer.attribute(null, "pcode", list.get(i).cities.get(j).areas.get(k).pcode);

                        xmlSerializer.endTag(null, "areas");
                    }
                    xmlSerializer.endTag(null, "cities");
                }
                xmlSerializer.endTag(null, "province");
            }

            xmlSerializer.endTag(null, "root");
            xmlSerializer.endDocument();
            // The stream is flushed and closed before the file is read back, so the reload sees
            // the whole document.
            outStream.flush();
            outStream.close();


            initAllAddress();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        // Back, save and region rows get their click handlers here; the delivery row is wired in
        // listener().
        _rl_left.setOnClickListener(this);
        _rl_right.setOnClickListener(this);
        _ll_area.setOnClickListener(this);

    }

    @Override
    public void listener() {
        _ll_deliveryaddress.setOnClickListener(this);

    }

    @Override
    public void logicDispose() {
        // Runs the intent-driven setup, which needs the views bound in setupViewLayout.
        getIntentData();
    }

    /**
     * Sets from only when the "from" extra is present, then sets the title. In edit mode it reads
     * the position and loads the passed address into the form.
     */
    private void getIntentData() {
        if (getIntent() != null && getIntent().getStringExtra("from") != null) {
            from = getIntent().getStringExtra("from");
            if (from.equals("edit")) {

                _tv_title.setText("编辑地址");
                if (getIntent() != null) {
                    // position defaults to -1 when the extra is absent.
                    position = getIntent().getIntExtra("position", -1);
                }

                if (getIntent() != null && getIntent().getSerializableExtra("obj") != null) {
                    addressObj = (RespAddress) getIntent().getSerializableExtra("obj");
                    initData(addressObj);
                }

            } else {
                _tv_title.setText("新增地址");
            }
        }
    }

    /**
     * Copies the saved codes, names and coordinates into the confirmed-selection fields, so saving
     * or geocoding works without reopening the picker. It also fills each text field whose saved
     * value is non-empty. It reads addressObj, which is the same object the caller passes as obj.
     */
    private void initData(RespAddress obj) {
        pcaDetail = addressObj.pcaDetail;
        _selectedProvinceCode = addressObj.provinceCode;
        _selectedCityCode = addressObj.cityCode;
        _selectedAreaCode = addressObj.areaCode;
        // The city and district names are derived from the address by LocationUtils, not read from
        // the form.
        _selectedAreaName = LocationUtils.getAreaName(this, addressObj);
        _selectedCityName = LocationUtils.getCityName(this, addressObj);
        latitude = addressObj.latitude;
        longitude = addressObj.longitude;

        if (!TextUtils.isEmpty(obj.name)) {
            _edt_name.setText(obj.name);
        }
        if (!TextUtils.isEmpty(obj.mobile)) {
            _edt_phone.setText(obj.mobile);
        }
        if (!TextUtils.isEmpty(obj.address)) {
            tv_deliveryaddress.setText(obj.address);
        }
        if (!TextUtils.isEmpty(obj.furtherAddress)) {
            _edt_address.setText(obj.furtherAddress);
        }
        if (!TextUtils.isEmpty(obj.pcaDetail)) {
            tv_pca.setText(obj.pcaDetail);
        }
    }

    /**
     * 选择省市
     */
    private void showProvinceCityDialog() {
        editFlag = false;
        View view = dialogm();

        MyAlertDialog dialog = new MyAlertDialog(NewAddressActivity.this).builder()
                .setTitle("省 市 区").setView(view)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored when pcaText is empty.
                if (!TextUtils.isEmpty(pcaText)) {
                    editFlag = true;
                    // Order matters here. getCityName sets mCurrentProviceName and provinceCode,
                    // which getAreaString then uses to look up the city and cityCode. areaCode was
                    // already set by the last updateAreas or district-wheel change.
                    _selectedProvinceName = mProvinceDatas[province.getCurrentItem()];
                    _selectedCityName = getCityName();
                    _selectedAreaName = getAreaString();
                    _selectedAreaCode = areaCode;
                    _selectedProvinceCode = provinceCode;
                    _selectedCityCode = cityCode;

                    // When a previous region exists and differs from the new text, the coordinates
                    // and delivery address are cleared, so the user must pick a point in the new
                    // district. A first selection clears nothing.
                    if (!StringUtils.isEmpty(tv_pca.getText().toString()) &&
                            !tv_pca.getText().toString().equals(pcaText)) {
                        latitude = null;
                        longitude = null;
                        tv_deliveryaddress.setText("");
                    }

                    tv_pca.setText(pcaText);

                    // Only logs the codes when an edited address's region changes.
                    if (from.equals("edit") && (pcaDetail == null || !pcaDetail.equals(pcaText))) {
                        Log.i("dialog", provinceCode + "==" + cityCode + "==" + areaCode);
                    }

                }
            }

        });
        dialog.show();
    }


    /**
     * Inflates the three-wheel layout and fills it through setUpData. It registers this activity
     * as the change listener and then moves the province wheel to index 24, so the data must hold
     * at least 25 provinces.
     */
    private View dialogm() {
        View contentView = (View) LayoutInflater.from(this).inflate(R.layout.wheelcity_cities_layout,
                null);
        province = (WheelView) contentView.findViewById(R.id.wheelcity_country);
        province.setVisibleItems(0);
        province.setLeftLine(true);

        city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
        city.setVisibleItems(0);

        area = (WheelView) contentView.findViewById(R.id.wheelcity_area);
        area.setVisibleItems(0);

        //数据编辑 数据初始化
        setUpData();

        province.addChangingListener(this);
        city.addChangingListener(this);
        area.addChangingListener(this);
        // 默认选中的省份位置
        province.setCurrentItem(24);
        return contentView;
    }

    /**
     * 数据编辑 数据初始化
     */
    private void setUpData() {
        province.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));//初始化省的数据源
        // 省
        // 设置可见条目数量
        province.setVisibleItems(7);
        city.setVisibleItems(7);
        area.setVisibleItems(7);
        updateCities();
        updateAreas();
    }


    /**
     * A province change refills the cities and, in turn, the districts, each reset to index 0. A
     * city change refills only the districts. A district change looks up the name and code at the
     * new index in the current city's arrays; for example, index 2 in city C1 gives mAreaCodeMap
     * C1's third code. pcaText is rebuilt each time.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == province) {
            updateCities();
        } else if (wheel == city) {
            updateAreas();
        } else if (wheel == area) {
            String[] codes = mAreaCodeMap.get(mCurrentCityName);
            areaCode = codes[newValue];
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
        }
        setData();
    }

    /**
     * 获取City
     *
     * @return
     */
    private String getCityName() {
        int pCurrent = province.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];

        provinceCode = mProvinceCodeMap[pCurrent];

        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        return cities[city.getCurrentItem()];
    }

    /**
     * 获取Area
     *
     * @return
     */
    private String getAreaString() {
        int cCurrent = city.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[cCurrent];

        cityCode = mCityCodeMap.get(mCurrentProviceName)[cCurrent];

        String[] codes = mAreaCodeMap.get(mCurrentCityName);
        if (codes == null) {
            codes = new String[]{""};
        }

        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas == null) {
            areas = new String[]{""};
        }
        return areas[area.getCurrentItem()];
    }


    /**
     * 更改City 监听事件
     */
    private void updateCities() {
        //先获取省
        int pCurrent = province.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];

        provinceCode = mProvinceCodeMap[pCurrent];

        //由省获取市
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }

        // This adapter is only sized and is never attached; the wheel gets the new adapter on the
        // next line.
        new ArrayWheelAdapter<String>(
                this, cities).setTextSize(10);
        city.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        city.setCurrentItem(0);

        //并 由市 更新区
        updateAreas();
    }

    /**
     * 更改Area调用的方法
     */
    private void updateAreas() {
        int cCurrent = city.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[cCurrent];
        cityCode = mCityCodeMap.get(mCurrentProviceName)[cCurrent];
        String[] codes = mAreaCodeMap.get(mCurrentCityName);
        if (codes == null) {
            codes = new String[]{""};
        }
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas == null) {
            areas = new String[]{""};
        }
        new ArrayWheelAdapter<String>(
                this, areas).setTextSize(10);
        area.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        area.setCurrentItem(0);

        //更新区内容
        int aCurrent = area.getCurrentItem();
        //更新区名称
        mCurrentDistrictName = areas[aCurrent];
        areaCode = codes[aCurrent];

        setData();


    }

    /**
     * Joins the three current names with no separator; for example "P", "C1" and "D1" give
     * "PC1D1". A null name appears as the text "null", because string concatenation converts it
     * that way.
     */
    private void setData() {
        pcaText = "" + mCurrentProviceName + mCurrentCityName + mCurrentDistrictName;
        Log.i("pop", provinceCode + "==" + cityCode + "==" + areaCode);
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    /**
     * On a failed or null result it shows a toast and returns, and chooseFlag stays set. On
     * success it stores the coordinates on the edited address in edit mode. If the delivery row
     * started the request, it also saves the point in latitude and longitude and opens the chooser
     * with it.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址没有找到结果
            Toast.makeText(NewAddressActivity.this, "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            Log.e("address", result.getAddress() + "");
            Log.e("onGetGeoCodeResult", result.getLocation().latitude + "\n" + result.getLocation().longitude);
            // Updates the edited address object's coordinates whenever geocoding succeeds in edit
            // mode.
            if (from.equals("edit") && addressObj != null) {
                addressObj.latitude = result.getLocation().latitude;
                addressObj.longitude = result.getLocation().longitude;

            }
            // Clearing the flag first means a single tap opens the chooser only once.
            if (chooseFlag) {
                chooseFlag = false;
                RespAddress respAddress = new RespAddress();

                respAddress.cityName = _selectedCityName;
                respAddress.areaName = _selectedAreaName;

                // 玉龙纳西族自治县返回该经度时，改用七河乡的经纬度
                if (_selectedAreaName.contains("玉龙纳西族自治县")
                        && (result.getLocation().longitude + "").equals("99.95163338602036")) {
                    final double QIHELATITUDE = 26.990478;
                    final double QIHELONGTITUDE = 100.212867;
                    // The chosen coordinates go into the fields as well as the chooser's argument,
                    // so a later save sends them even if no point is picked.
                    latitude = QIHELATITUDE;
                    longitude = QIHELONGTITUDE;
                    respAddress.latitude = QIHELATITUDE;
                    respAddress.longitude = QIHELONGTITUDE;
                } else {
                    latitude = result.getLocation().latitude;
                    longitude = result.getLocation().longitude;

                    respAddress.latitude = result.getLocation().latitude;
                    respAddress.longitude = result.getLocation().longitude;
                }
                Log.e("result.getLocation().latitude", result.getLocation().latitude + "");
                Log.e("result.getLocation().longitude", result.getLocation().longitude + "");
                gotoChooseAddressActivity(this, respAddress);

            }
        }

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * Only a RESULT_OK with request code 195 and a "selectAddress" extra is used. The returned
     * model's address and coordinates replace the delivery text and the point that editAddress
     * will send. Every result is still passed on to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == 195 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("selectAddress")) {
                SuggestionInfoModle address = (SuggestionInfoModle) data.getExtras().getSerializable("selectAddress");
                if (address != null) {
                    // Concatenating an empty string shows "null" when the address text is missing,
                    // instead of throwing.
                    tv_deliveryaddress.setText(address.address + "");
                    latitude = address.latitude;
                    longitude = address.longitude;
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


}
