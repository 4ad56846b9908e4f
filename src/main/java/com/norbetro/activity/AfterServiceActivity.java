/*
 * Builds an after-sales service request for an order passed in as the modle extra. The user picks
 * a reason, writes a description and attaches up to five photos, and the collected
 * CreateServerOrderRequestModle is handed to AfterServiceGoBackMethodActivity. Reasons come from
 * serverorderReasons in the controller base class, and the first one is preselected. Tapping a
 * photo slot records clickPosition and opens a popup that starts the camera or gallery through
 * CameraUtils. onActivityResult turns the returned image into a file path, compresses it in place
 * and stores it at that slot, and a RESULT_OK under code 198 makes this screen finish with
 * RESULT_OK too.
 */
package com.norbetro.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.norbetro.R;
import com.norbetro.adapter.AfterSerivePhotoListAdapter;
import com.norbetro.adapter.OrderGoodsListAdapter;
import com.norbetro.adapter.ReasonAdapter;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.ReasonModle;
import com.norbetro.bean.UploadImageMolde;
import com.norbetro.bean.request.CreateServerOrderRequestModle;
import com.norbetro.controler.activitycontroller.AfterServiceActivityControler;
import com.norbetro.uitls.CameraUtils;
import com.norbetro.uitls.DialogUtils;
import com.norbetro.uitls.EmojStringUtils;
import com.norbetro.uitls.PicUtils;
import com.norbetro.uitls.SoftKeyWindowUtils;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.view.ChoosePhotoPopWindow;
import com.norbetro.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class AfterServiceActivity extends AfterServiceActivityControler {
	private static final String TAG = "AddressesActivity";
	public final static String path = Environment.getExternalStorageDirectory()
			+ "/norbetro/scacle/";

	private BitmapUtils bitmapUtils;
	private TextView _tv_name;
	private TextView _tv_orderNumber;
	private RelativeLayout _rl_left;
	private RelativeLayout _rl_right;

	private TextView _sp_reason;
	private HorizontalListView _mListView;
	private HorizontalListView _imageListView;

	private OrderModle _modle;
	private EditText _et_content;

	private OrderGoodsListAdapter _adAdapter;

	private AfterSerivePhotoListAdapter _imageAdapter;

	private CreateServerOrderRequestModle _requestModle;

	private ReasonAdapter _reasonAdapter;

	private ChoosePhotoPopWindow photoPopWindow;

	private CameraUtils toCamera;
	
	/**
	 * Photo entries in slot order. This list is shared with _imageAdapter, so changes appear after
	 * notifyDataSetChanged.
	 */
	private List<UploadImageMolde> images = new ArrayList<UploadImageMolde>();

	private String _reson;

	/**
	 * Slot of the last tapped photo cell. showImage writes the next picked image there, so it is
	 * set before the popup opens.
	 */
	private int clickPosition = 0;

	public void showPhotoPop() {
		photoPopWindow = new ChoosePhotoPopWindow(AfterServiceActivity.this,
				itemsOnClick);
		photoPopWindow.showAtLocation((View) findViewById(R.id.ll_parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reset before each choice; onActivityResult later reads CameraUtils.photouri to
			// locate the new image.
			CameraUtils.photouri = null;
			switch (v.getId()) {
			case R.id.btn_takephoto:
				photoPopWindow.dismiss();
				// 拍照
				toCamera.TakePhoto();
				break;
			case R.id.btn_pickphoto:
				toCamera.PickedPhoto();
				photoPopWindow.dismiss();
				break;
			case R.id.btn_cancle:
				photoPopWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			this.finish();
			break;
		case R.id.rl_right:
			// The description is copied only when non-empty, and photos are copied into an array
			// in slot order: three photos give images[0] to images[2]. With no photos, the images
			// field is left as it was. Request code 198 is answered in onActivityResult.
			if (!StringUtils.isEmpty(_et_content.getText().toString())) {
				_requestModle.discription = _et_content.getText().toString();
			}

			if (images != null && images.size() > 0) {
				int size = images.size();
				_requestModle.images = new UploadImageMolde[size];
				for (int i = 0; i < size; i++) {
					_requestModle.images[i] = images.get(i);
				}
			}
			Intent intent = new Intent(AfterServiceActivity.this,
					AfterServiceGoBackMethodActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("modle", _requestModle);
			intent.putExtras(bundle);
			startActivityForResult(intent, 198);
			break;
		case R.id.sp_reason:
			// If reasons have not loaded, the tap retries the fetch instead of opening the dialog.
			// The dialog's choice is bounds-checked against the current list before it is written
			// to the request and the label.
			if (_reasonList != null && _reasonList.size() > 0) {
				DialogUtils.showChooseReasonDialog(this, _reasonList,
						new DialogUtils.ItemClickListener() {
							@Override
							public void onItemClick(int position) {
								if (_reasonList != null
										&& _reasonList.size() > position) {
									_requestModle.reason = _reasonList.get(
											position).name;
									_sp_reason.setText(_reasonList.get(position).name);
								}
							}
						});
			} else {
				getReason();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_afterservice);
	}

	/**
	 * Fetches reasons and preselects the first when at least one exists. A failure is ignored,
	 * leaving the label and the request's reason unchanged until the next tap retries.
	 */
	private void getReason() {
		serverorderReasons(new AfterServiceActivityControler.ReasonListener() {
			@Override
			public void onSuccess(List<ReasonModle> reasonList) {
				_reasonList = reasonList;
				if (_reasonList != null && _reasonList.size() > 0) {
					_requestModle.reason = _reasonList.get(0).name;
					_sp_reason.setText(_reasonList.get(0).name);
				}
			}
			@Override
			public void onFailure() {
			}
		});
	}

	List<ReasonModle> _reasonList;

	@Override
	public void initView() {
		toCamera = new CameraUtils(this);
		
		// Created here because the click handlers, getReason and logicDispose all write into this
		// one request object.
		_requestModle = new CreateServerOrderRequestModle();
		_tv_name = (TextView) findViewById(R.id.tv_name);
		_tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumber);

		_et_content = (EditText) findViewById(R.id.et_content);
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);

		_mListView = (HorizontalListView) findViewById(R.id.mListView);
		_imageListView = (HorizontalListView) findViewById(R.id.imageListView);

		_sp_reason = (TextView) findViewById(R.id.sp_reason);
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_sp_reason.setOnClickListener(this);

		_et_content
				.addTextChangedListener(new EmojStringUtils.MyTextContentTextWatcher(
						_et_content));
		
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

			}
		});

		_imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Hides the keyboard and opens the photo popup only when ifCanAdd allows the
				// tapped slot; otherwise a toast states the five-photo limit.
				if (ifCanAdd(position)) {
					SoftKeyWindowUtils.hideSoftKeyWindow(AfterServiceActivity.this);
					clickPosition = position;
					showPhotoPop();
				}else{
					Utils.showToast(AfterServiceActivity.this, "最多只能上传5张照片哦");
				}
			}
		});
	}

	@Override
	public void logicDispose() {

		// Without a modle extra, _modle stays null and orderId is not set. initData then skips the
		// order header and goods but still sets up the photo list.
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("modle")) {
				_modle = (OrderModle) getIntent().getExtras().getSerializable(
						"modle");
				_requestModle.orderId = _modle.orderId;
			}
		}
		getReason();
		initData();
	}

	private void initData() {
		if (_modle != null) {
			// Concatenating with an empty string makes setText receive a String, so a null field
			// shows as the text null.
			_tv_name.setText(""+_modle.vendorName);
			_tv_orderNumber.setText(""+_modle.orderNo);

			_adAdapter = new OrderGoodsListAdapter(this, _modle.details);
			_mListView.setAdapter(_adAdapter);
		}
		_imageAdapter = new AfterSerivePhotoListAdapter(this, images);
		_imageListView.setAdapter(_imageAdapter);
	}
	
	/**
	 * Allows a tap when fewer than five photos exist, or when the tapped slot is among the first
	 * five. For example, with 5 photos, slot 2 is allowed and replaces that photo, while slot 5 is
	 * refused.
	 */
	private boolean ifCanAdd(int clickPosition){
		return (images.size()<5||clickPosition<5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("requestCode", requestCode + "");
		if (resultCode == RESULT_OK) {
			ContentResolver resolver;
			switch (requestCode) {
			// Code 1 is a gallery pick. The image is loaded as a bitmap and re-inserted into the
			// media store so that CameraUtils.photouri points at a stored copy, which is then
			// resolved to a file path. Each failure path shows the same retry toast.
			case 1:
				resolver = getContentResolver();
				Uri originalUri = data.getData();

				if (originalUri != null) {
					try {

						// 使用ContentProvider通过URI获取原始图片
						Bitmap photo = MediaStore.Images.Media.getBitmap(
								resolver, originalUri);
						if (photo != null) {
							int photoHeight = 0, photoWhdth = 0;
							photoHeight = photo.getHeight();
							photoWhdth = photo.getWidth();
							Log.i("", "原始图像尺寸" + photoWhdth + photoHeight);
							CameraUtils.photouri = Uri.parse(MediaStore.Images.Media
									.insertImage(getContentResolver(), photo,
											"DLD", "crop"));
							// The bitmap is recycled once the media store holds its copy; only the
							// new URI is used afterwards.
							photo.recycle();

							// Compression writes over the source file. If it throws, the
							// uncompressed file is still shown.
							try {
								PicUtils.compress(getRealFilePath(AfterServiceActivity.this,CameraUtils.photouri),getRealFilePath(AfterServiceActivity.this,CameraUtils.photouri));
								showImage(getRealFilePath(AfterServiceActivity.this,CameraUtils.photouri));
							} catch (Exception e) {
								e.printStackTrace();
								showImage(getRealFilePath(AfterServiceActivity.this,CameraUtils.photouri));
							}
						} else {
							Toast.makeText(AfterServiceActivity.this,
									"获取图片失败，请重新尝试", Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						Toast.makeText(AfterServiceActivity.this,
								"获取图片失败，请重新尝试", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(AfterServiceActivity.this, "获取图片失败，请重新尝试",
							Toast.LENGTH_LONG).show();
				}
				break;

			// Code 2 is the camera result. It reads no intent data and relies on
			// CameraUtils.photouri having been set when the photo was taken.
			case 2:
				try {
					PicUtils.compress(getRealFilePath(AfterServiceActivity.this,CameraUtils.photouri),getRealFilePath(AfterServiceActivity.this,CameraUtils.photouri));
					showImage(getRealFilePath(AfterServiceActivity.this,CameraUtils.photouri));
				} catch (Exception e) {
					e.printStackTrace();
					showImage(getRealFilePath(AfterServiceActivity.this,CameraUtils.photouri));

				}
				break;

			// The follow-up screen returned RESULT_OK, so this screen passes RESULT_OK on to its
			// own caller and closes.
			case 198:
				setResult(RESULT_OK, null);
				this.finish();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Replaces the image at clickPosition when that slot exists; otherwise it appends an entry
	 * numbered clickPosition+1. For example, with 2 photos, tapping slot 2 appends one with
	 * imageOrder 3.
	 */
	private void showImage(String path) {
		if(images.size()>clickPosition){
			images.get(clickPosition).imageUrl = path;
		}else{
			UploadImageMolde modle = new UploadImageMolde();
			modle.imageOrder = clickPosition+1;
			modle.imageUrl = path;
			images.add(modle);
		}
		_imageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Turns a URI into a file path. A scheme-less or file URI gives its path, and a content URI is
	 * queried for the DATA column of its first row. Any other scheme, a null cursor, or a missing
	 * row or column gives null, and any cursor that was returned is closed.
	 */
	public String getRealFilePath( final Context context, final Uri uri ) {
	    if ( null == uri ) return null;
	    final String scheme = uri.getScheme();
	    String data = null;
	    if ( scheme == null )
	        data = uri.getPath();
	    else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
	        data = uri.getPath();
	    } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
	        Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );
	        if ( null != cursor ) {
	            if ( cursor.moveToFirst() ) {
	                int index = cursor.getColumnIndex( ImageColumns.DATA );
	                if ( index > -1 ) {
	                    data = cursor.getString( index );
	                }
	            }
	            cursor.close();
	        }
	    }
	    return data;
	}
}
