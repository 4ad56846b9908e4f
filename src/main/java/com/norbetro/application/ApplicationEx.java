/*
 * Holds process-wide state in static fields: the signed-in user, screen metrics, first location
 * fix, version and manifest keys. The constructor sets the singleton, then onCreate builds a Gson,
 * configures ImageLoader, calls initHomePageImage, starts Baidu location and restores the user
 * from preferences, in that order. initHomePageImage swaps the gson field for an Expose-only
 * instance and posts to the home endpoint, prefetching the returned images into the ImageLoader
 * caches, so ImageLoader must be initialized first. The user is stored as JSON in preference file
 * "user" under key "userInfo", and the save, clear and read methods keep the static user in step
 * with it. initAppServerInfo and initLocalVersion are not run by onCreate; their fields stay null
 * or 0 until something calls them.
 */
package com.norbetro.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.norbetro.bean.RespAddress;
import com.norbetro.bean.RespHome;
import com.norbetro.bean.Response;
import com.norbetro.bean.User;
import com.norbetro.bean.request.HomePageQuestModle;
import com.norbetro.uitls.HttpUtil;
import com.norbetro.uitls.JsonUtils;
import com.norbetro.uitls.MobileHead;
import com.norbetro.uitls.SPUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * described 定位 网络环境 地址信息应用程序级对象
 *
 */
public class ApplicationEx extends Application {
    /**
     * Set in the constructor, so getInstance returns this object once the framework has created
     * the Application.
     */
    private static ApplicationEx mApplication;
    public static User user;

    public static String token;

    public static int networkState;
    private ActivityManager activityManager = null;
    public static String appSdCardPath;
    public static BDLocation location;// 存放当前的位置信息
    public static String APPKEY;
    public static String APPSECRET;
    public static String localAddress;

    public static Double latitude;
    public static Double longitude;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    public static RespAddress address;
    public static boolean logoutTag = false;
    public static boolean isUseAbleAddress;

    public static int mVersionCode;
    public static String mVersionName;
    private double _lat;
    private double _lng;

    /**
     * High-accuracy mode; "bd09ll" asks Baidu for latitude and longitude in its own coordinate
     * system.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";

    private Context mContext;

    private Gson gson = null;

    public static synchronized ApplicationEx getInstance() {
        return mApplication;
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public void setActivityManager(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gson = new GsonBuilder().create();
        // Must run before initHomePageImage, whose callback calls loadImage on the ImageLoader
        // singleton.
        initImageLoader();
        initHomePageImage();
        InitLocation();
        initUser();
        dm = getResources().getDisplayMetrics();
    }

    private void initUser() {
        // An empty or missing stored string means no saved user; the static user then stays null.
        String userInfo = SPUtils.getStringPreference(this, "user", "userInfo", "");
        if (userInfo != null && userInfo.length() > 0) {
            Gson gson = new GsonBuilder().create();
            user = gson.fromJson(userInfo, User.class);
        }
    }

    /**
     * Rereads preferences on every call; with nothing stored, it returns whatever static user is
     * already set.
     */
    public User getUserInfo() {
        String userInfo = SPUtils.getStringPreference(this, "user", "userInfo", "");
        if (userInfo != null && userInfo.length() > 0) {
            Gson gson = new GsonBuilder().create();
            user = gson.fromJson(userInfo, User.class);
        }
        return user;
    }

    public void saveUser(User userInfo) {
        if (userInfo != null) {
            SPUtils.setStringPreferences(this, "user", "userInfo", gson.toJson(userInfo));
            user = userInfo;
        }
    }

    /**
     * An empty string marks "no user", the value initUser and getUserInfo treat as absent.
     */
    public void clearUser() {
        user = null;
        SPUtils.setStringPreferences(this, "user", "userInfo", "");
    }

    /**
     * Stores the raw JSON and then parses it back through getUserInfo, so the static user matches
     * the stored text.
     */
    public void saveUser(String userInfo) {
        if (userInfo != null) {
            SPUtils.setStringPreferences(this, "user", "userInfo", userInfo);
            user = getUserInfo();
        }
    }

    public static DisplayMetrics dm;

    /**
     * Fills the static dm lazily; the static getDisplayMetrics(Context) shares the same cache.
     */
    public DisplayMetrics getDisplayMetrics() {
        if (dm == null) {
            dm = getResources().getDisplayMetrics();
        }
        return dm;
    }

    /**
     * Copies the screen width and height in pixels into the static mScreenWidth and mScreenHeight;
     * the local dm hides the static field.
     */
    private void initEnv() {
        Log.e("networkState", networkState + "");
        new DisplayMetrics();
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Reads the APP_KEY and APP_SECRET meta-data entries declared for this package in the
     * manifest.
     */
    public void initAppServerInfo() {
        PackageManager packageManager = getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            APPKEY = appInfo.metaData.getString("APP_KEY");
            APPSECRET = appInfo.metaData.getString("APP_SECRET");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * On NameNotFoundException the stack trace is printed and the version fields keep their
     * previous values.
     */
    public void initLocalVersion() {
        PackageManager pmanager = getPackageManager();
        try {
            PackageInfo pinfo = pmanager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            mVersionCode = pinfo.versionCode;
            mVersionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String deviceInfoStr;
    public static String deviceInfoStr_borwser;
    public static int mScreenWidth;
    public static int mScreenHeight;

    /**
     * 获得发帖设备型号
     */
    public static String getUserTargent(Context context) {
        return deviceInfoStr;
    }

    /**
     * 获得发帖设备型号
     */
    public static String getUserBrowserArgent(Context context) {
        return deviceInfoStr_borwser;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (dm == null) {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm;
    }

    /**
     * Builds an Expose-only Gson only when none exists; after onCreate the field is already set,
     * so that instance is returned.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation().create();// 创建一个Gson
        }
        return gson;
    }

    /**
     * 应用程序入口，做初始化操作
     */
    public ApplicationEx() {
        // Runs before onCreate, so the singleton is available to everything the framework starts
        // afterwards.
        mApplication = this;
    }

    /* 位置信息 */
    boolean isFrist = true;
    /**
     * Cleared by the listener after the first non-null fix; later fixes are ignored.
     */
    boolean locationFalg = true;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /* 定位 */
    private void InitLocation() {
        this.mLocationClient = new LocationClient(getApplicationContext());
        this.mMyLocationListener = new MyLocationListener();
        this.mLocationClient.registerLocationListener(this.mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(this.tempMode);
        option.setCoorType(this.tempcoor);
        // 600000 ms requests a fix every 10 minutes; setIsNeedAddress asks for address data with
        // each fix.
        option.setScanSpan(600000);
        option.setIsNeedAddress(true);
        this.mLocationClient.setLocOption(option);
        this.mLocationClient.start();
    }

    /**
     * 本地位置信息实现
     *
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first non-null fix updates latitude and longitude. The client keeps
            // running, but later fixes change nothing, and the static location field is not
            // written here.
            if (locationFalg) {
                if (location != null) {
                    locationFalg = false;

                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        }
    }


    public void initImageLoader() {
        // The disk cache lives under the app's own cache directory at norbetro/cache/images.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "norbetro/cache/images");
        // Worked sizes: the memory cache is 16 * 1024 * 1024 = 16,777,216 bytes, the disk size is
        // 50 MiB * 20 = 1,048,576,000 bytes, and the file count is 100 * 100 = 10,000. LIFO loads
        // the most recently requested image first, and the downloader times out after 30 s on
        // connect and 60 s on read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(16 * 1024 * 1024)) // 最大值为16M
                .memoryCacheSize(16 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024 * 20)//设置硬盘缓存的大小
                .discCacheFileNameGenerator(newMd5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100 * 100)
                .discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存路径
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 30 * 1000, 60 * 1000)) // 连接超时30秒，读取超时60秒
                .writeDebugLogs()
                .build();
        // Every later ImageLoader.getInstance() call in the app depends on this init.
        ImageLoader.getInstance().init(config);
    }

    private FileNameGenerator newMd5FileNameGenerator() {
        return null;
    }

    /**
     * 提前加载首页图片
     */
    private void initHomePageImage() {
        // Replaces the gson field built in onCreate, so getGson and saveUser(User) use this
        // Expose-only instance from now on.
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();// 创建一个Gson
        HomePageQuestModle modle = new HomePageQuestModle();
        String jsonStr = gson.toJson(modle);
        // The token is derived from the JSON body and passed to HttpUtil.getUrl along with the
        // endpoint.
        String token = HttpUtil.getToken(jsonStr);
        String u = HttpUtil.getUrl("http://203.0.113.10:9102/index/home.htm", token);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        Log.e("url", new StringBuilder(String.valueOf(u)).toString());
        Log.e("jsonStr", new StringBuilder(String.valueOf(jsonStr)).toString());
        try {
            // UTF-8 is supported on every Java platform, so the empty catch is not reached for
            // this charset.
            params.setBodyEntity(new StringEntity(jsonStr, "utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        // Asynchronous: onCreate continues to location and user setup without waiting for this
        // response.
        http.send(HttpRequest.HttpMethod.POST, u, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 执行成功的回调
                String response = new String(responseInfo.result);
                try {
                    // A malformed body throws JSONException, which the empty catch absorbs, so
                    // nothing is prefetched.
                    JSONObject jsonObject = new JSONObject(response);
                    if (response != null) {
                        Response responseResult = new Response();
                        // The reply is an envelope of MobileHead and MobileBody; the body stays a
                        // string, and its indexImages and hotList arrays are extracted and parsed
                        // separately.
                        String mobileHeadStr = jsonObject.optString("MobileHead");
                        Type mobileHead = new TypeToken<MobileHead>() {
                        }.getType();
                        MobileHead MobileHead = gson.fromJson(mobileHeadStr, mobileHead);
                        String mobileBodyStr = jsonObject.optString("MobileBody");

                        responseResult.mobileHead = MobileHead;
                        responseResult.mobileBodyStr = mobileBodyStr;

                        String indexStr = JsonUtils.getJsonString(responseResult.mobileBodyStr, "indexImages");
                        Type token = new TypeToken<ArrayList<RespHome.IndexGoods>>() {
                        }.getType();
                        List<RespHome.IndexGoods> _indexList = gson.fromJson(
                                indexStr, token);

                        String hotString = JsonUtils.getJsonString(responseResult.mobileBodyStr, "hotList");
                        token = new TypeToken<ArrayList<RespHome.HotGoods>>() {
                        }.getType();
                        List<RespHome.HotGoods> newHotGoods = gson.fromJson(hotString, token);

                        Log.e("applicaitionEx", "提前加载图片");
                        // Each picture URL is loaded with a null listener, so the bitmaps only
                        // fill the memory and disk caches ahead of the home screen.
                        if (_indexList != null && _indexList.size() > 0) {
                            for (int i = 0; i < _indexList.size(); i++) {
                                ImageLoader.getInstance().loadImage(_indexList.get(i).picture, options, null);
                            }
                        }
                        if (newHotGoods != null && newHotGoods.size() > 0) {
                            for (int i = 0; i < newHotGoods.size(); i++) {
                                ImageLoader.getInstance().loadImage(newHotGoods.get(i).picture, options, null);
                            }
                        }
                    }
                    LogUtils.i(responseInfo.result.toString());
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // 执行失败的回调
            }
        });


    }


    private String getImagePath() {
        // A fixed folder /6mi/banner/ on external storage, shared by isImageExsit and saveBitmap.
        return Environment.getExternalStorageDirectory() + "/6mi/banner/";
    }

    // 判断文件是否存在
    private boolean isImageExsit(String name) {
        File file = new File(getImagePath(), name);
        return file.exists();
    }

    /**
     * 保存图片到文件
     */
    public void saveBitmap(String picName, Bitmap bm) {
        // Creates the folder on first use, so FileOutputStream can open the file inside it.
        File dirFile = new File(Environment.getExternalStorageDirectory() + "/6mi/banner/");
        if (!dirFile.exists()) {
            dirFile.mkdirs(); //创建文件夹
        }
        File f = new File(dirFile, picName);
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so Android ignores the quality value 80 for this format.
            bm.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            Log.i("1", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
