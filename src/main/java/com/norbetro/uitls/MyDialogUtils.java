/*
 * Shows three popups for an activity (a repair date wheel, a booking date and time wheel, and a
 * goods attribute picker) and sends JSON POST requests for them. Each show method inflates its
 * layout, wires its confirm, cancel and close handlers, then stores the PopupWindow returned by
 * DialogUtils in the single static popupWindow field. Every handler therefore dismisses whichever
 * popup was shown last. Wheel pickers, labels and selection strings are also static, so a second
 * call replaces the references the first one used. The attribute picker queries the server through
 * netRequest on each selection change and refreshes its price, name, image and list from the
 * reply.
 */
package com.norbetro.uitls;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.adapter.GoodsAttributeListViewAdapter;
import com.norbetro.adapter.GoodsAttributeListViewAdapter.OnChangeListener;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Attrgroups;
import com.norbetro.bean.GoodsDetailModle;
import com.norbetro.bean.GoodsDetailModle.Value;
import com.norbetro.bean.Response;
import com.norbetro.bean.SendTime;
import com.norbetro.bean.request.GoodsDetailByAttrListlRequestModle;
import com.norbetro.uitls.RequestUtils.DataCallback;
import com.norbetro.wheelview.WheelAppointmentTime;
import com.norbetro.wheelview.WheelRepairTime;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDialogUtils {

  /**
   * 弹出时间滑动框
   * 
   * @param activity
   * @param parent
   * @param listener
   */
  public static void showTimeDialog(final Activity activity, View parent,
      final BrithChooseListener listener) {
    // The labels go into static fields because both the wheel built below and onEventMainThread
    // write to them.
    LayoutInflater inflater = LayoutInflater.from(activity);
    View view = inflater.inflate(R.layout.dialog_return_time, null);
    View timepicker = view.findViewById(R.id.timePicker);
    tv_year = (TextView) view.findViewById(R.id.tv_year);
    tv_month = (TextView) view.findViewById(R.id.tv_month);
    tv_day = (TextView) view.findViewById(R.id.tv_day);
    TextView dialog_confirm = (TextView) view.findViewById(R.id.dialog_confirm);
    TextView dialog_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
    dialog_confirm.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The value comes from the static wheel at click time. A null listener is skipped, but the
        // popup is still dismissed.
        String time = wheel.getTime();
        Log.e("TIME", time);
        if (listener != null) {
          listener.onFinish(time);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
      }
    });
    dialog_cancel.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
      }
    });
    // The wheel is created after the confirm handler is attached. This works because the handler
    // reads the static field when clicked, not when attached.
    wheel = new WheelRepairTime(activity, timepicker, tv_year, tv_month, tv_day);
    wheel.initDateTimePicker();
    // DialogUtils returns the window it showed, and keeping it in the shared field lets the
    // confirm and cancel handlers dismiss it.
    popupWindow = DialogUtils.showTimeWheel(activity, view, parent);
  }

  /**
   * 弹出预约时间滑动框
   * 
   * @param activity
   * @param parent
   * @param listener
   */
  public static void showBookingTimeDialog(final Activity activity, View parent,
      final BookingTimeListener listener) {
    // Follows the same flow as showTimeDialog, but with a two-label appointment wheel. The date
    // and time labels reuse the tv_year and tv_month view ids of this layout.
    LayoutInflater inflater = LayoutInflater.from(activity);
    View view = inflater.inflate(R.layout.dialog_return_bookingtime, null);
    View timepicker = view.findViewById(R.id.timePicker);
    tv_date = (TextView) view.findViewById(R.id.tv_year);
    tv_time = (TextView) view.findViewById(R.id.tv_month);
    TextView dialog_confirm = (TextView) view.findViewById(R.id.dialog_confirm);
    TextView dialog_cancel = (TextView) view.findViewById(R.id.dialog_cancel);
    dialog_confirm.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Reads the appointment wheel rather than the repair wheel, so each dialog reports its own
        // picker's value.
        String time = wheel_time.getTime();
        Log.e("TIME", time);
        if (listener != null) {
          listener.onFinish(time);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
      }
    });
    dialog_cancel.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
          popupWindow.dismiss();
        }
      }
    });
    wheel_time = new WheelAppointmentTime(activity, timepicker, tv_date,tv_time);
    wheel_time.initDateTimePicker();
    popupWindow = DialogUtils.showTimeWheel(activity, view, parent);
  }

  /**
   * Shows the attribute picker for one goods model and reports a changed selection through
   * listener.change when OK is tapped. goodsDetailModle and its attributes list must be non-null.
   * When detail is null, the name, price and image keep whatever the layout defines.
   */
  public static void showChooseAttributeDialog(final Activity activity, View parent,
      final ChooseAttributeListener listener, GoodsDetailModle goodsDetailModle) {
    // 获取Adapter的数据源list 避免修改数据
    List<GoodsDetailModle.Attribute> attributes = new ArrayList<GoodsDetailModle.Attribute>();
    // Each attribute and each value is copied field by field into new objects, so the adapter can
    // change checked and canClick without touching goodsDetailModle. The originals are used later
    // to compute the starting selection string.
    for (int i = 0; i < goodsDetailModle.attributes.size(); i++) {
      GoodsDetailModle.Attribute attribute = new GoodsDetailModle.Attribute();
      attribute.attrName = goodsDetailModle.attributes.get(i).attrName;
      attribute.attrId = goodsDetailModle.attributes.get(i).attrId;
      List<Value> values = new ArrayList<GoodsDetailModle.Value>();
      for (int j = 0; j < goodsDetailModle.attributes.get(i).values.size(); j++) {
        Value value = new GoodsDetailModle.Value();
        value.canClick = goodsDetailModle.attributes.get(i).values.get(j).canClick;
        value.checked = goodsDetailModle.attributes.get(i).values.get(j).checked;
        value.valueId = goodsDetailModle.attributes.get(i).values.get(j).valueId;
        value.valueName = goodsDetailModle.attributes.get(i).values.get(j).valueName;
        values.add(value);
      }
      attribute.values = values;
      attributes.add(attribute);
    }
    LayoutInflater inflater = LayoutInflater.from(activity);
    View view = inflater.inflate(R.layout.dialog_choose_attribute, null);
    final ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
    ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
    if (goodsDetailModle.detail != null) {
      if (goodsDetailModle.detail.picture != null) {
        ImageLoader.getInstance().displayImage(goodsDetailModle.detail.picture, iv_image);
      }
    }
	final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
	final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
    TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
    final ListView lv_attribute = (ListView) view.findViewById(R.id.lv_attribute);
    RelativeLayout rl_outside = (RelativeLayout) view.findViewById(R.id.rl_outside);
    if (goodsDetailModle.detail != null && goodsDetailModle.detail.name != null) {
      tv_content.setText(goodsDetailModle.detail.name);
    }
    if (goodsDetailModle.detail != null && goodsDetailModle.detail.nowPrice != null) {
      tv_price.setText("¥ " + goodsDetailModle.detail.nowPrice);
    }
    tv_ok.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {
        // The popup is dismissed before the listener runs. The listener fires only if the
        // selection string differs from the one captured when the dialog opened, so confirming an
        // unchanged choice reports nothing.
        if(popupWindow!=null){
          popupWindow.dismiss();
        }
        if (!attrStr.equals(resultAttrStr)) {

          if (listener != null) {
            listener.change(resultAttrStr);
          }
        }
      }
    });
    iv_close.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {
    	if(popupWindow!=null){
            popupWindow.dismiss();
          }
      }
    });
    // 点击外面消失
    rl_outside.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {
    	if(popupWindow!=null){
            popupWindow.dismiss();
          }
      }
    });
    // 点击内部不消失
    LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
    // Setting any click listener makes the content view clickable, so taps inside the panel are
    // consumed here and never reach the dismiss handler of rl_outside.
    ll_content.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {
      }
    });
    adapter = new GoodsAttributeListViewAdapter(activity, attributes,
        new OnChangeListener() {

          @Override
          public void onChange(String attStr) {
            Log.e("attStr", attStr);
            resultAttrStr = attStr;
            GoodsDetailByAttrListlRequestModle modle =
                new GoodsDetailByAttrListlRequestModle();
            // Coordinates come from the saved address first, then from the application's current
            // location. They fall back to -1 and -1 when neither is available.
            if (ApplicationEx.address != null) {
              modle.latitude = ApplicationEx.address.latitude;
              modle.longitude = ApplicationEx.address.longitude;
            } else {
              Log.e("address", "address is null");
              // 取经纬度
              if (ApplicationEx.getInstance().latitude != null
                  && ApplicationEx.getInstance().longitude != null) {
                modle.latitude = ApplicationEx.getInstance().latitude;
                modle.longitude = ApplicationEx.getInstance().longitude;
              } else {
                modle.latitude = (double) -1;
                modle.longitude = (double) -1;
              }
            }
            modle.attrList = attStr;
            netRequest(activity, "http://203.0.113.10:9102/product/attrgroups.htm", modle,
                new RequestUtils.DataCallback() {

                  @Override
                  public void processData(Response serviceResult) throws Exception {
                    // The views are refreshed only when the reply is OK and a listener was given.
                    // A non-OK reply shows the server's message instead, and an OK reply with a
                    // null listener changes nothing.
                    if (serviceResult.isOk()) {
                      if (listener != null) {
                        Attrgroups modle =
                            new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr,
                                Attrgroups.class);
                        if (modle != null) {
                          if (modle.nowPrice != null) {
                            tv_price.setText("¥ " + modle.nowPrice);
                          }
                          if (modle.name != null) {
                            tv_content.setText(modle.name + "");
                          } else {
                            tv_content.setText("");
                          }
                          // Unlike the first display, the picture is passed even when null. The
                          // adapter is then handed the attribute list from the server rather than
                          // the copy built above.
                          ImageLoader.getInstance().displayImage(modle.picture, iv_image);
                          adapter.setAttributes(modle.attributes);
                          adapter.notifyDataSetChanged();
                        }
                      }
                    } else if (activity != null) {
                      Utils.showToast(activity, serviceResult.mobileHead.message);
                    }
                  }
                });
          }
        });
    // Both strings start from the original model's attributes, so they stay equal until onChange
    // runs. Being static, they are reset on every call, overwriting values left by a previous
    // dialog.
    attrStr = GoodsAttributeListViewAdapter.getAttributeStr(goodsDetailModle.attributes);
    resultAttrStr =
        GoodsAttributeListViewAdapter.getAttributeStr(goodsDetailModle.attributes);
    lv_attribute.setAdapter(adapter);
    popupWindow = DialogUtils.showAttributeView(activity, view, parent);
  }

  /**
   * Shared by all three dialogs. Each show call replaces it, and every dismiss handler acts on
   * whatever it holds at click time.
   */
  private static PopupWindow popupWindow;
  private static WheelRepairTime wheel;
  private static WheelAppointmentTime wheel_time;
  private static TextView tv_year;
  private static TextView tv_month;
  private static TextView tv_day;
  private static TextView tv_date;
  private static TextView tv_time;
  /**
   * Selection string captured when the attribute dialog opens, compared with resultAttrStr when OK
   * is tapped.
   */
  private static String attrStr = "";
  /**
   * Latest selection reported by the adapter. Unlike the other state it is package-visible rather
   * than private.
   */
  static String resultAttrStr = "";

  public static abstract class BookingTimeListener {

    public abstract void onFinish(String time);
  }

  public static abstract class BrithChooseListener {

    public abstract void onFinish(String time);
  }

  public static abstract class ChooseAttributeListener {

    public abstract void change(String attachStr);
  }

  /**
   * Routes a SendTime message to one of the repair-wheel labels: temp 1 sets the year, 2 sets the
   * month, and any other value sets the day. Although this is an instance method, it writes the
   * static labels of the most recent showTimeDialog.
   */
  public void onEventMainThread(SendTime event) {
    if (event.getTemp() == 1) {
      tv_year.setText(event.getMsg());
    } else if (event.getTemp() == 2) {
      tv_month.setText(event.getMsg());
    } else {
      tv_day.setText(event.getMsg());
    }
  }

  /**
   * Created for each attribute dialog, and read by the network callback to refresh the list after
   * a selection change.
   */
  static GoodsAttributeListViewAdapter adapter;

  public static void netRequest(final Context context, String url, Object obj,
      final DataCallback callBack) {
    final RequestParams params = new RequestParams();
    params.addHeader("Content-Type", "application/json");
    final Gson gson =
        new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    String jsonStr = gson.toJson(obj);
    // HttpUtil derives the token from the serialised body and folds it into the final URL, so the
    // token is computed from the same JSON that is sent as the body.
    String token = HttpUtil.getToken(gson.toJson(obj).toString());
    String u = HttpUtil.getUrl(url, token);
    // 60 * 1000 = 60 000 is passed as the client's timeout value.
    HttpUtils http = new HttpUtils(60 * 1000);
    Log.e("jsonStr", jsonStr + "");
    try {
		params.setBodyEntity(new StringEntity(jsonStr,"utf-8"));
	} catch (UnsupportedEncodingException e) {
	}
    Log.e("url", u + "");
    http.send(HttpMethod.POST, u, params, new RequestCallBack<String>() {

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        // The reply is split in two. MobileHead is parsed into a MobileHead object, while
        // MobileBody is kept as a raw string so each caller can parse it into its own type, as the
        // attribute dialog does with Attrgroups.
        String response = new String(responseInfo.result);
        Log.e("response", response.toString());
        JSONObject jsonObject;
        try {
          jsonObject = new JSONObject(response);
          if (response != null) {
              Response responseResult =
                      new Response();
              String mobileHeadStr = jsonObject.optString("MobileHead");
              MobileHead mobileHead =
                      gson.fromJson(mobileHeadStr, new TypeToken<MobileHead>() {
                      }.getType());
              String mobileBodyStr = jsonObject.optString("MobileBody");
              responseResult.mobileHead = mobileHead;
              responseResult.mobileBodyStr = mobileBodyStr;
              // Exceptions thrown by the caller's processData are only printed and do not trigger
              // onError.
              try {
                callBack.processData(responseResult);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
        } catch (JSONException e) {
          if(context!=null){
            Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
          }
          callBack.onError();
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(HttpException error, String msg) {
        if(context!=null){
       Toast.makeText(context, "请检查网络状态", Toast.LENGTH_SHORT).show();
        }
       callBack.onFailure(error, msg);
      }
    });
  }
}
