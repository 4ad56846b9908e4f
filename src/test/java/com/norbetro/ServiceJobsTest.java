/*
 * Robolectric tests that drive the app's after-sales returns, request tracking and cancelling,
 * hotline dialog, carrier-service booking and top-up pages against a server started before each
 * test. A test taps views by id and moves between screens with follow, which takes the next intent
 * a screen started, launches it and keeps it in started. Results are handed back to the calling
 * screen by hand with receiveResult, and runUntil polls for up to WAIT milliseconds for anything
 * loaded asynchronously. Photo steps go through the Gallery provider, which backs media-store URIs
 * with cache files, so uploaded pictures can be compared byte for byte with the ones the test
 * wrote.
 */
package com.norbetro;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.loginDemoUser;
import static com.norbetro.AppTestSupport.nextStarted;
import static com.norbetro.AppTestSupport.runUntil;
import static com.norbetro.AppTestSupport.toast;
import static com.norbetro.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.Constants.Constants;
import com.norbetro.activity.*;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.RespAddress;
import com.norbetro.fragment.goback.AfterServiceGoBackByStoreFragment;
import com.norbetro.fragment.goback.AfterServiceGoBackByUserFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** After-sales, carrier services and top-up. */
@RunWith(AppTestRunner.class)
public class ServiceJobsTest {

	/**
	 * Upper bound in milliseconds for every runUntil and nextStarted wait in this class.
	 */
	private static final long WAIT = 15000;

	/** The intent of the latest screen reached with follow. */
	private Intent started;

	/**
	 * Every test relies on the server's data, such as its order numbers, stores, requests and
	 * areas, so the server is started before each test.
	 */
	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	// ---- orders open to after-sales, apply for a return ----

	@Test
	public void returnDroppedAtStoreIsStored() throws Exception {
		loginDemoUser();
		Activity form = openApplyForm("202406011004");
		assertTrue(visibleTexts(form).containsAll(Arrays.asList("诺贝特罗庐阳店", "202406011004")));
		// The reasons load asynchronously; waiting until the first reason shows keeps the picker
		// from being opened while it is still empty.
		runUntil(() -> "商品质量问题".equals(text(form, R.id.sp_reason)), WAIT);
		click(form, R.id.sp_reason);
		Dialog reasons = ShadowDialog.getLatestDialog();
		((ListView) reasons.findViewById(R.id.lv_content)).performItemClick(null, 2, 0);
		// The click at position 2 of the reasons dialog chooses the third reason, which the
		// spinner then shows.
		assertEquals("发错货", text(form, R.id.sp_reason));
		type(form.getWindow().getDecorView(), R.id.et_content, "外包装破损");

		// The title bar's right button on the form goes on to the screen that asks how the goods
		// come back.
		click(form, R.id.rl_right);
		Activity back = follow(form, AfterServiceGoBackMethodActivity.class);
		// Kept because follow overwrites started, and the form's result must be delivered for the
		// intent that the form itself started.
		Intent backIntent = started;
		// tv_nearby switches from the default pick-up fragment to the drop-off-at-store fragment.
		click(back, R.id.tv_nearby);
		View store = fragmentView(back, AfterServiceGoBackByStoreFragment.class);
		type(store, R.id.edt_name, "张三");
		type(store, R.id.edt_phone, "13800000000");
		click(back, R.id.rl_right);
		// Submitting is asynchronous, and the method screen finishes only after the server accepts
		// the request.
		runUntil(back::isFinishing, WAIT);
		assertEquals("退货成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
		// Robolectric does not pass the result back by itself; once it receives RESULT_OK, the
		// form must finish with RESULT_OK too.
		shadowOf(form).receiveResult(backIntent, Activity.RESULT_OK, null);
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		Activity detail = openNewestRequest();
		assertTrue(visibleTexts(detail).containsAll(Arrays.asList("发错货", "外包装破损", "张三", "待审核", "诺贝特罗庐阳店")));
	}

	@Test
	public void returnPickedUpWithPhotoIsUploaded() throws Exception {
		loginDemoUser();
		Activity form = openApplyForm("202406011004");
		runUntil(() -> "商品质量问题".equals(text(form, R.id.sp_reason)), WAIT);
		// Registers Gallery under the media authority, the authority MediaStore URIs use, so the
		// form's picture queries and inserts reach it.
		Robolectric.setupContentProvider(Gallery.class, "media");
		// Cell 0 takes a photo with the camera; cell 1 is then the add cell again and picks from
		// the gallery.
		String taken = photo(form, 0, true);
		String picked = photo(form, 1, false);
		// The list shows the photos plus a trailing add cell: two photos make three cells.
		assertEquals(3, ((AdapterView<?>) form.findViewById(R.id.imageListView)).getAdapter().getCount());

		click(form, R.id.rl_right);
		Activity back = follow(form, AfterServiceGoBackMethodActivity.class);
		// No tv_nearby tap here, so the default pick-up fragment is used.
		View user = fragmentView(back, AfterServiceGoBackByUserFragment.class);
		chooseArea(user);
		type(user, R.id.edt_address, "长江东路1号");
		chooseTime(user);
		type(user, R.id.edt_name, "李四");
		type(user, R.id.edt_phone, "13900000001");
		click(back, R.id.rl_right);
		runUntil(back::isFinishing, WAIT);
		assertEquals("退货成功", toast());

		Activity detail = openNewestRequest();
		assertTrue(visibleTexts(detail).containsAll(Arrays.asList("商品质量问题", "李四", "北京市北京市朝阳区长江东路1号")));
		// Uploads are fetched under the request's order id, read from the detail screen's intent
		// that openNewestRequest left in started, then an underscore and the photo's 1-based
		// position.
		String upload = "http://203.0.113.10:9102/norbetro/upload/" + started.getIntExtra("orderId", 0) + "_";
		assertUploaded(taken, upload + "1");
		assertUploaded(picked, upload + "2");
	}

	@Test
	public void returnFormChecksEachFieldAndPhotos() throws Exception {
		loginDemoUser();
		Activity form = openApplyForm("202406011004");
		runUntil(() -> "商品质量问题".equals(text(form, R.id.sp_reason)), WAIT);
		AdapterView<?> photos = (AdapterView<?>) form.findViewById(R.id.imageListView);
		// With no photos yet, cell 0 is the add cell.
		photos.performItemClick(null, 0, 0);
		popupButton(R.id.btn_pickphoto).performClick();
		Intent gallery = nextStarted(form, WAIT);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A gallery answer with no data URI must be rejected with a toast rather than added.
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent());
		assertEquals("获取图片失败，请重新尝试", toast());
		// Five camera photos fill cells 0 to 4 and move the add cell to position 5.
		for (int i = 0; i < 5; i++) {
			photo(form, i, true);
		}
		assertEquals(6, photos.getAdapter().getCount());
		// Tapping the add cell once five photos are held only shows the limit toast.
		photos.performItemClick(null, 5, 0);
		assertEquals("最多只能上传5张照片哦", toast());

		click(form, R.id.rl_right);
		Activity back = follow(form, AfterServiceGoBackMethodActivity.class);
		View user = fragmentView(back, AfterServiceGoBackByUserFragment.class);
		// Each submit reports the first missing pick-up field and leaves the screen open; the
		// fields are checked in the order area, address, time, name, phone.
		submitExpecting(back, "请选择省市区");
		chooseArea(user);
		submitExpecting(back, "请填写详细地址");
		type(user, R.id.edt_address, "长江东路1号");
		submitExpecting(back, "请选择预约时间");
		chooseTime(user);
		submitExpecting(back, "请输入联系人姓名");
		type(user, R.id.edt_name, "李四");
		submitExpecting(back, "请输入联系人电话");

		// The store fragment checks only its own name and phone fields, name first.
		click(back, R.id.tv_nearby);
		View store = fragmentView(back, AfterServiceGoBackByStoreFragment.class);
		submitExpecting(back, "请输入联系人姓名");
		type(store, R.id.edt_name, "张三");
		submitExpecting(back, "请输入联系人电话");
	}

	@Test
	public void returnRefusedWhileRequestOpenShowsServerMessage() throws Exception {
		loginDemoUser();
		// The server already holds an open request for this order; the reason is left as loaded
		// because the refusal comes from the server.
		Activity form = openApplyForm("202406011005");
		click(form, R.id.rl_right);
		Activity back = follow(form, AfterServiceGoBackMethodActivity.class);
		click(back, R.id.tv_nearby);
		View store = fragmentView(back, AfterServiceGoBackByStoreFragment.class);
		type(store, R.id.edt_name, "张三");
		type(store, R.id.edt_phone, "13800000000");
		click(back, R.id.rl_right);
		// The refusal arrives asynchronously as a toast, and the method screen stays open.
		runUntil(() -> "该订单已在售后处理中".equals(toast()), WAIT);
		assertFalse(back.isFinishing());
	}

	// ---- follow and cancel requests ----

	@Test
	public void followAndCancelRequest() throws Exception {
		loginDemoUser();
		Activity applyList = launch(new Intent(app(), AfterServiceOrderListActivity.class));
		// The right button of the after-sales order list opens the user's own requests.
		click(applyList, R.id.rl_right);
		Activity list = follow(applyList, MyReturnOrderListActivity.class);
		View row = rowWith(listView(list), "SH2024051550001");
		assertEquals("待审核", text(row, R.id.tv_status));
		row.findViewById(R.id.ll_parent).performClick();
		Activity detail = follow(list, ServerOrderDetailActivity.class);
		// The detail screen gets the request's id as orderId.
		assertEquals(50001, started.getIntExtra("orderId", 0));
		waitText(detail, "手环无法充电");
		assertTrue(visibleTexts(detail).containsAll(Arrays.asList("商品质量问题", "待审核", "诺贝特罗瑶海店")));

		click(detail, R.id.tv_orderlog);
		Activity progress = follow(detail, AfterServiceProgressDetailActivity.class);
		waitText(progress, "商品质量问题   手环无法充电");
		assertTrue(visibleTexts(progress).contains("售后申请已提交，等待门店审核"));

		// The detail screen is still alive under the progress screen, so its cancel button can be
		// pressed directly.
		View cancel = detail.findViewById(R.id.tv_cancle);
		assertTrue(cancel.hasOnClickListeners());
		cancel.performClick();
		// A successful cancel removes the button's click listener, which is the only sign of it
		// waited on here.
		runUntil(() -> !cancel.hasOnClickListeners(), WAIT);

		// A fresh list screen loads the request's state from the server again.
		Activity again = launch(new Intent(app(), MyReturnOrderListActivity.class));
		runUntil(() -> "已取消".equals(text(rowWith(listView(again), "SH2024051550001"), R.id.tv_status)), WAIT);
		assertFalse(rowWith(listView(again), "SH2024051550001").findViewById(R.id.tv_cancle).hasOnClickListeners());
	}

	// ---- hotline ----

	@Test
	public void hotlineDialogDials() throws Exception {
		// The hotline needs no login.
		Activity market = launch(new Intent(app(), AftermarketActivity.class));
		click(market, R.id.ll_service);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(texts(dialog).containsAll(Arrays.asList("示例客服热线", "400-000-0000", "拨打")));
		dialog.findViewById(R.id.tv_confirm).performClick();
		Intent call = nextStarted(market, WAIT);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	// ---- carrier services and their orders ----

	@Test
	public void bookCarrierServiceAtStore() throws Exception {
		loginDemoUser();
		Activity orders = launch(new Intent(app(), CarriesOrderListActivity.class));
		// The three existing orders must be loaded first, so that a count of four later proves the
		// new booking arrived.
		runUntil(() -> listView(orders).getAdapter() != null && listView(orders).getAdapter().getCount() == 3, WAIT);

		Activity services = launch(new Intent(app(), CarrierServicesActivity.class));
		// tv_cu picks the carrier that the order screen later shows.
		click(services, R.id.tv_cu);
		click(services, R.id.rl_bandwidth);
		// With no session address, the warning dialog's btn_cancle button leads to the address
		// list.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(texts(dialog).contains("没有收货地址将无法为您服务"));
		dialog.findViewById(R.id.btn_cancle).performClick();
		Activity addresses = follow(services, AddressesActivity.class);
		// Picking an address makes the services screen open the order screen.
		pick(addresses, R.id.xlv, "长江西路100号");
		Activity order = follow(services, CarrierServicesOrderActivity.class);
		assertEquals("中国联通", text(order, R.id.tv_operator_name));
		assertEquals("宽带办理", text(order, R.id.tv_service_name));
		assertEquals("诺贝特罗庐阳店", text(order, R.id.tv_vendor_name));

		click(order, R.id.tv_change_vendor);
		Activity stores = follow(order, ChooseAbleStoreListActivity.class);
		Intent storesIntent = started;
		pick(stores, R.id.mListView, "诺贝特罗瑶海店");
		// The store list's own result code and intent are passed back to the order screen, which
		// then shows the chosen store.
		shadowOf(order).receiveResult(storesIntent, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
		assertEquals("诺贝特罗瑶海店", text(order, R.id.tv_vendor_name));

		click(order, R.id.tv_change_address);
		Activity usable = follow(order, UseAbleAddressesActivity.class);
		// The usable-address list must receive vendorId 1.
		assertEquals(1, started.getIntExtra("vendorId", 0));
		pick(usable, R.id.xlv, "阜南路66号");
		// The order screen updates the contact line asynchronously after the pick.
		runUntil(() -> text(order, R.id.tv_home_management_content).startsWith("李四"), WAIT);
		// the carrier screen below hears the same CHANGE_ADDRESS but opens no second order screen
		long settled = System.currentTimeMillis() + 1000;
		// One second of wall-clock time gives the services screen time to react to the broadcast
		// before checking that it started nothing.
		runUntil(() -> System.currentTimeMillis() > settled, WAIT);
		assertNull(shadowOf(services).getNextStartedActivity());

		// rb_vendor_management selects handling at the store, shown later as 到店办理.
		click(order, R.id.rb_vendor_management);
		click(order, R.id.tv_confirm_order);
		Activity result = follow(order, OrderResultActivity.class);
		assertTrue(visibleTexts(result).containsAll(Arrays.asList("订单预约结果", "预约成功!")));
		click(result, R.id.btn_content);
		// The result screen's button opens the carrier order list.
		assertEquals(CarriesOrderListActivity.class.getName(), nextStarted(result, WAIT).getComponent().getClassName());

		// This broadcast makes the order list launched earlier reload, and it now has four rows
		// with the new booking as row 1.
		app().sendBroadcast(new Intent(Constants.BOOKING_ORDER_FINISH));
		runUntil(() -> listView(orders).getAdapter().getCount() == 4, WAIT);
		View row = listView(orders).getAdapter().getView(1, null, listView(orders));
		assertTrue(texts(row).containsAll(Arrays.asList("诺贝特罗瑶海店", "运营商服务：  中国联通    宽带办理", "办理方式：  到店办理")));
	}

	@Test
	public void carrierOrderDetailShowsTheBooking() throws Exception {
		loginDemoUser();
		Activity orders = launch(new Intent(app(), CarriesOrderListActivity.class));
		View row = rowWith(listView(orders), "服务单号：  YY2024052870002");
		assertTrue(texts(row).containsAll(Arrays.asList("诺贝特罗蜀山店", "无法办理", "运营商服务：  中国电信    套餐变更")));
		// The row's ll_content area, not the whole row, opens the detail screen.
		row.findViewById(R.id.ll_content).performClick();
		Activity detail = follow(orders, CarriesOrderDetailActivity.class);
		waitText(detail, "服务单号：  YY2024052870002");
		assertTrue(visibleTexts(detail).containsAll(Arrays.asList("运  营  商：  中国电信", "业务内容：  套餐变更",
				"服务门店：  诺贝特罗蜀山店", "办理方式：  到店办理", "门店地址：  张三    13800000000",
				"无法办理理由：  原套餐合约期未满，暂不能变更")));
	}

	@Test
	public void carrierChecksShowTheirMessages() throws Exception {
		loginDemoUser();
		Activity services = launch(new Intent(app(), CarrierServicesActivity.class));
		// Recharge is not available and only toasts.
		click(services, R.id.rl_recharge_service);
		assertEquals("该功能暂未开通！", toast());

		click(services, R.id.rl_package_change);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
		pick(follow(services, AddressesActivity.class), R.id.xlv, "长江西路100号");
		Activity order = follow(services, CarrierServicesOrderActivity.class);
		// Kept to hand a result back to the order screen later, after follow is no longer called.
		Intent orderIntent = started;

		// The session address moves where no store serves (as after editing it on another screen).
		RespAddress far = ApplicationEx.address;
		// The shared static session address is changed in place, both its id and its coordinates,
		// to a place where the server has no store nearby.
		far.id = 99;
		far.latitude = 23.13;
		far.longitude = 113.26;
		click(services, R.id.rl_package_change);
		// With an address present, the dialog's btn_ok uses the session address, and the server
		// finds no store near it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		runUntil(() -> "当前地址附近没有门店可提供服务".equals(toast()), WAIT);

		// A canceled result makes the order screen look up stores for the moved address again;
		// finding none, it toasts and clears the store name.
		shadowOf(order).receiveResult(orderIntent, Activity.RESULT_CANCELED, null);
		runUntil(() -> "当前地址附近没有可提供服务的门店".equals(toast()), WAIT);
		// With no store chosen, each action refuses with its own message.
		assertEquals("", text(order, R.id.tv_vendor_name));
		click(order, R.id.tv_change_address);
		assertEquals("请选择门店", toast());
		click(order, R.id.tv_change_vendor);
		assertEquals("没有可供选择的门店", toast());
		click(order, R.id.tv_confirm_order);
		assertEquals("当前地址附近没有可提供服务的门店", toast());
		// Confirm checks the address before the store, so its message changes once the address is
		// gone.
		ApplicationEx.address = null; // as after deleting it in the address list
		click(order, R.id.tv_confirm_order);
		assertEquals("没有收货地址", toast());
	}

	// ---- top-up ----

	@Test
	public void topUpRowsOpenOperatorPages() throws Exception {
		Activity recharge = launch(new Intent(app(), RechargeActivity.class));
		ListView rows = (ListView) recharge.findViewById(R.id.mListView);
		String[] names = {"中国移动", "中国联通", "中国电信"};
		String[] hosts = {"touch.10086.cn", "upay.10010.com", "wapyn.189.cn"};
		// The three rows keep this order: mobile, unicom, telecom.
		for (int i = 0; i < 3; i++) {
			assertTrue(texts(rows.getAdapter().getView(i, null, rows)).contains(names[i]));
			rows.performItemClick(null, i, i);
			Intent page = nextStarted(recharge, WAIT);
			assertEquals(WebNoTittleActvity.class.getName(), page.getComponent().getClassName());
			// Only the page's host is checked, not the full URL.
			assertEquals(hosts[i], Uri.parse(page.getStringExtra("url")).getHost());
		}
	}

	// ---- shared steps ----

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Next started screen, which must be of the given class; launched, its intent kept in started. */
	private Activity follow(Activity from, Class<?> expected) throws ClassNotFoundException {
		// nextStarted waits up to WAIT for an intent; a different class fails the test before
		// anything is launched.
		started = nextStarted(from, WAIT);
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return launch(started);
	}

	/** Home icon 售后服务 → self-service → the order's row → the return form. */
	private Activity openApplyForm(String orderNo) throws Exception {
		Activity market = launch(new Intent(app(), AftermarketActivity.class));
		click(market, R.id.ll_self);
		Activity list = follow(market, AfterServiceOrderListActivity.class);
		// tv_apply on the row of the given order opens the return form.
		rowWith(listView(list), orderNo).findViewById(R.id.tv_apply).performClick();
		return follow(list, AfterServiceActivity.class);
	}

	/** Mine tab 我的售后 → the newest request → its detail screen, loaded. */
	private Activity openNewestRequest() throws Exception {
		Activity list = launch(new Intent(app(), MyReturnOrderListActivity.class));
		// The tests expect three requests once their new request is filed, and take row 1 as the
		// one they just made.
		runUntil(() -> listView(list).getAdapter() != null && listView(list).getAdapter().getCount() == 3, WAIT);
		listView(list).getAdapter().getView(1, null, listView(list)).findViewById(R.id.ll_parent).performClick();
		Activity detail = follow(list, ServerOrderDetailActivity.class);
		// Waiting for the status text makes sure the detail has loaded from the server.
		waitText(detail, "待审核");
		return detail;
	}

	/**
	 * The photo cell → take a photo (the camera writes a picture where it was asked to) or pick
	 * one (the gallery answers with a picture of its media store). The file the form will send.
	 */
	private static String photo(Activity form, int cell, boolean camera) throws Exception {
		((AdapterView<?>) form.findViewById(R.id.imageListView)).performItemClick(null, cell, 0);
		// Tapping a cell opens a popup; its take-photo or pick-photo button starts the camera or
		// the gallery.
		popupButton(camera ? R.id.btn_takephoto : R.id.btn_pickphoto).performClick();
		Intent asked = nextStarted(form, WAIT);
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.getAction());
		// The camera answer goes to the file URI the form passed in EXTRA_OUTPUT; the gallery
		// answer is always item 100 of the external images.
		Uri picture = camera ? (Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
				: Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/100");
		// Gallery.file maps the picked URI to a cache file, for example item 100 to media100.jpg.
		File file = camera ? new File(picture.getPath()) : Gallery.file(picture);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40 by 30 RGB image encoded as PNG is what gets written, so its bytes can be told apart
		// in assertUploaded.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		Files.write(file.toPath(), png.toByteArray());
		// Lets the form open the picture URI through its content resolver and read the bytes just
		// written.
		shadowOf(app().getContentResolver()).registerInputStream(picture, new FileInputStream(file));
		// The camera result carries no data, since the form reads its own output file; the gallery
		// result carries the picture's URI.
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(picture));
		// A picked picture is sent from the media-store entry the form inserted, the file behind
		// Gallery.inserted; a taken photo is sent from its own file.
		return camera ? file.getPath() : Gallery.file(Gallery.inserted).getPath();
	}

	private static void assertUploaded(String path, String url) throws Exception {
		byte[] sent = Files.readAllBytes(new File(path).toPath());
		// Bytes 1 to 3 spell PNG in a PNG file's signature, so those files are looked for at .png
		// and all others at .jpg.
		boolean png = sent.length > 4 && sent[1] == 'P' && sent[2] == 'N' && sent[3] == 'G';
		assertArrayEquals(sent, get(url + (png ? ".png" : ".jpg")));
	}

	/** The phone's media store as the gallery and MediaStore.insertImage use it: pictures are files. */
	public static class Gallery extends ContentProvider {
		/**
		 * The URI handed out by the last insert, null before the first one; it is static and is
		 * not reset here.
		 */
		static Uri inserted;

		/**
		 * Backs each media URI with a cache file named after its last path segment.
		 */
		static File file(Uri uri) {
			return new File(app().getCacheDir(), "media" + uri.getLastPathSegment() + ".jpg");
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The first insert appends /1 to the given URI, and later ones append the previous
			// number plus one: /2, /3 and so on.
			inserted = Uri.parse(uri + "/" + (inserted == null ? 1 : Integer.parseInt(inserted.getLastPathSegment()) + 1));
			try {
				// Writes through the content resolver to the new URI land in the matching cache
				// file.
				shadowOf(getContext().getContentResolver()).registerOutputStream(inserted, new FileOutputStream(file(inserted)));
			} catch (FileNotFoundException e) {
				// insert cannot throw a checked exception, so the failure is wrapped.
				throw new IllegalStateException(e);
			}
			return inserted;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Every URI resolves to a one-row cursor whose DATA column holds the path of its
			// backing file.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
			c.addRow(new Object[] {file(uri).getPath()});
			return c;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			// Reports one row updated without storing anything.
			return 1;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a JPEG.
			return "image/jpeg";
		}
	}

	private static View popupButton(int id) {
		// Action buttons of the photo and time pickers live in the latest popup window, not in a
		// dialog.
		return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/**
	 * The province-city-area wheels open on their first entries; confirm them. The screen loads the
	 * wheels from the pca.xml it saves from the server's areas on a first visit; the fragment keeps
	 * that folder in a static, so it is read from there.
	 */
	private static void chooseArea(View user) throws Exception {
		// PATH is a private static field of the fragment, read through reflection.
		Field folder = AfterServiceGoBackByUserFragment.class.getDeclaredField("PATH");
		folder.setAccessible(true);
		File pca = new File(folder.get(null) + "/pca.xml");
		// The area file is written asynchronously on a first visit, so the wheels are opened only
		// once it exists.
		runUntil(pca::exists, WAIT);
		user.findViewById(R.id.tv_area).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The confirm button is found by its text.
		find(dialog, "确定").performClick();
		assertEquals("北京市北京市朝阳区", text(user, R.id.tv_area));
	}

	private static void chooseTime(View user) {
		user.findViewById(R.id.tv_time).performClick();
		popupButton(R.id.dialog_confirm).performClick();
		// The picker writes year-month-day hour:minute with the seconds always 00.
		assertTrue(text(user, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
	}

	private static void submitExpecting(Activity back, String message) {
		click(back, R.id.rl_right);
		assertEquals(message, toast());
		// A refused submit must leave the screen open.
		assertFalse(back.isFinishing());
	}

	private static View fragmentView(Activity activity, Class<? extends Fragment> type) {
		// The first fragment of the given type wins; if none matches, the test fails with an
		// AssertionError.
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static ListView listView(Activity a) {
		// The screen holds a pull-to-refresh wrapper, and the real ListView is its refreshable
		// view.
		return ((PullToRefreshListView) a.findViewById(R.id.mListView)).getRefreshableView();
	}

	/** The row of a list whose texts contain the given text (waits for it), as the list builds it. */
	private static View rowWith(ListView lv, String text) {
		int at = indexOf(lv, text);
		// A null convertView makes the adapter build a fresh row whose listeners run when its
		// views are clicked.
		return lv.getAdapter().getView(at, null, lv);
	}

	/** Taps the row of the list (by id) whose texts contain the given text. */
	private static void pick(Activity a, int listId, String text) {
		ListView lv = (ListView) a.findViewById(listId);
		// The item click is sent with position only; its id is always 0.
		lv.performItemClick(null, indexOf(lv, text), 0);
	}

	private static int indexOf(ListView lv, String text) {
		// A one-element array because the lambda cannot assign a local variable.
		int[] at = {-1};
		runUntil(() -> {
			// The adapter may not be set yet while the list is still loading.
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				// Joining with | keeps the end of one text and the start of the next from forming
				// a false match.
				if (String.join("|", texts(lv.getAdapter().getView(i, null, lv))).contains(text)) {
					// Stores the index and returns true, since i is never negative.
					return (at[0] = i) >= 0;
				}
			}
			return false;
		}, WAIT);
		return at[0];
	}

	private static void waitText(Activity a, String text) {
		runUntil(() -> visibleTexts(a).contains(text), WAIT);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * The text is set directly, with no key events.
	 */
	private static void type(View root, int id, String value) {
		((TextView) root.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View find(View root, String text) {
		for (View v : views(root)) {
			// Returns the first visible TextView whose whole text equals the given one, or null.
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	private static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		for (View v : views(root)) {
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	/** The visible views under root, root first. */
	private static List<View> views(View root) {
		List<View> out = new ArrayList<>();
		// Hidden or gone views and all their children are skipped, so texts and find see only what
		// is shown.
		if (root.getVisibility() == View.VISIBLE) {
			out.add(root);
			for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	private static byte[] get(String url) throws Exception {
		// A plain HTTP GET of the uploaded file; readAllBytes reads it to the end.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
