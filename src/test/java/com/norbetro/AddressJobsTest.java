/*
 * Drives the address screens, the store lists, the coupon tabs, the points web page and the
 * feedback form through their real views under Robolectric, and checks titles, row texts, toasts,
 * recorded broadcasts and the shared ApplicationEx.address. Each test starts the server first,
 * usually logs in, then launches each next screen by hand from the intent the previous screen
 * recorded through nextStarted. Results between screens are handed back explicitly with
 * receiveResult. List rows are rebuilt from the adapter and flattened into one "|"-separated
 * string of visible texts, so assertions can match by prefix or substring. Server replies are
 * waited for with runUntil and a limit.
 */
package com.norbetro;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.loginDemoUser;
import static com.norbetro.AppTestSupport.nextStarted;
import static com.norbetro.AppTestSupport.runUntil;
import static com.norbetro.AppTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.Constants.Constants;
import com.norbetro.activity.AddressesActivity;
import com.norbetro.activity.MainActivity;
import com.norbetro.activity.MyDiscountActivity;
import com.norbetro.activity.NearbyStoresActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.RespAddress;
import com.norbetro.uitls.AddressDialogUtils;
import com.norbetro.view.XListView;
import com.norbetro.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses, stores, coupons, points and feedback. */
@RunWith(AppTestRunner.class)
public class AddressJobsTest {

	/**
	 * Runs before every test, so each test begins with a started server rather than relying on one
	 * left by an earlier test.
	 */
	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@Test
	public void addressListSetsDefaultAndChoosesCurrent() throws Exception {
		AddressesActivity list = openAddresses();
		XListView xlv = (XListView) list.findViewById(R.id.xlv);
		assertEquals("收货地址管理", text(list, R.id.tv_title));
		// The expected string is the row's visible texts in view order, each followed by "|"; the
		// two spaces between area and street are part of the displayed text.
		assertTrue(rows(xlv).contains("李四|13900000001|安徽省合肥市庐阳区  阜南路66号2单元302室|"));

		// Index 1 is the second data row; row() adds the header count, so header views never shift
		// this index.
		row(xlv, 1).findViewById(R.id.tv_default).performClick();
		// The selection is only checked after the success toast, because setting the default waits
		// for the server's reply before the row changes.
		runUntil(() -> "设置默认地址成功".equals(toast()), 15000);
		assertTrue(row(xlv, 1).findViewById(R.id.tv_default).isSelected());
		assertFalse(row(xlv, 0).findViewById(R.id.tv_default).isSelected());

		// Choosing the current address goes through a separate choose-mode list, so the default
		// and the current address are different records in this test.
		chooseCurrent(list, "王五");
		assertEquals(3, ApplicationEx.address.id.intValue());

		list.onRefresh();
		// After a refresh, the address made default at index 1 moves to the top of the list, which
		// is why the wait looks at the row prefix.
		runUntil(() -> rows(xlv).startsWith("李四|"), 15000);
		assertTrue(row(xlv, 0).findViewById(R.id.tv_default).isSelected());
	}

	@Test
	public void deletingCurrentAddressClearsIt() throws Exception {
		AddressesActivity list = openAddresses();
		XListView xlv = (XListView) list.findViewById(R.id.xlv);
		chooseCurrent(list, "王五");
		// Clearing the recorded broadcasts here means broadcast(ADDRESS_EDIT) below can only match
		// one sent by the delete, not anything sent by chooseCurrent.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

		row(xlv, indexOf(xlv, "王五")).findViewById(R.id.tv_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除该地址？", text(confirm.findViewById(R.id.tv_content)));
		confirm.findViewById(R.id.tv_confirm).performClick();
		runUntil(() -> "删除成功".equals(toast()), 15000);
		// Deleting the address that is also the current one must reset the shared current address
		// to null.
		assertNull(ApplicationEx.address);
		assertTrue(broadcast(com.norbetro.uitls.Constants.ADDRESS_EDIT));
		// The count drops from 3 to 2 before any refresh, so the row is removed from the shown
		// list; the refresh that follows checks the server agrees.
		assertEquals(2, size(xlv));

		list.onRefresh();
		runUntil(() -> size(xlv) == 2 && !rows(xlv).contains("王五"), 15000);
	}

	@Test
	public void newAddressIsSavedAndListed() throws Exception {
		AddressesActivity list = openAddresses();
		XListView xlv = (XListView) list.findViewById(R.id.xlv);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a phone: only declared screens start
		list.findViewById(R.id.tv_add_address).performClick();
		// Robolectric only records started activities, so the form is launched from the recorded
		// intent.
		Intent add = nextStarted(list, 2000);
		Activity form = launch(add);
		assertEquals("新增地址", text(form, R.id.tv_title));
		type(form, R.id.edt_name, "赵六");
		type(form, R.id.edt_phone, "13900000009");
		// Wheel positions 0, 0, 2 select province, city and area; the form then shows the three
		// names joined.
		pickArea(form, 0, 0, 2);
		assertEquals("安徽省合肥市蜀山区", text(form, R.id.tv_pca));

		form.findViewById(R.id.ll_deliveryaddress).performClick();
		Intent pick = nextStarted(form, 5000);
		RespAddress area = (RespAddress) pick.getSerializableExtra("address");
		// The picker receives the chosen area's coordinates inside the RespAddress extra; a
		// tolerance of 1e-6 allows for rounding of the stored doubles.
		assertEquals(31.8517, area.latitude, 1e-6);
		assertEquals(117.2605, area.longitude, 1e-6);
		Activity picker = launch(pick);
		type(picker, R.id.edt_keyword, "黄山");
		ListView lv = (ListView) picker.findViewById(R.id.lv_address);
		// Typing a keyword triggers a search; the list is waited for because the result count
		// changes only after the search completes.
		runUntil(() -> lv.getAdapter().getCount() == 1, 5000);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// The picker's own result code and intent are passed to the form under the same intent
		// that started it, as a real return would.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("黄山路", text(form, R.id.tv_deliveryaddress));

		type(form, R.id.edt_address, "8号楼");
		// rl_right is the save action; the form finishing is the signal that the save reply
		// arrived.
		form.findViewById(R.id.rl_right).performClick();
		runUntil(form::isFinishing, 15000);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The list reloads on RESULT_OK, so the new address appears as a fourth row, first in
		// order and marked default.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
		runUntil(() -> size(xlv) == 4, 15000);
		assertTrue(rows(xlv).startsWith("赵六|13900000009|安徽省合肥市蜀山区  黄山路8号楼|"));
		assertTrue(row(xlv, 0).findViewById(R.id.tv_default).isSelected());
	}

	@Test
	public void editingCurrentAddressUpdatesIt() throws Exception {
		AddressesActivity list = openAddresses();
		XListView xlv = (XListView) list.findViewById(R.id.xlv);
		chooseCurrent(list, "张三");
		row(xlv, 0).findViewById(R.id.tv_edit).performClick();
		Intent edit = nextStarted(list, 2000);
		Activity form = launch(edit);
		assertEquals("编辑地址", text(form, R.id.tv_title));
		assertEquals("长江西路100号", text(form, R.id.tv_deliveryaddress));
		type(form, R.id.edt_address, "5栋101室");
		form.findViewById(R.id.rl_right).performClick();
		runUntil(form::isFinishing, 15000);
		// Saving the edit of the current address updates the shared object in place, shown by its
		// furtherAddress.
		assertEquals("5栋101室", ApplicationEx.address.furtherAddress);
		assertTrue(broadcast(com.norbetro.uitls.Constants.ADDRESS_EDIT));

		shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
		// The row joins street and further address without a separator, so the two typed parts
		// read as one string.
		runUntil(() -> rows(xlv).contains("长江西路100号5栋101室"), 15000);
		assertEquals(3, size(xlv));
	}

	@Test
	public void addressFormSaysWhatIsMissing() throws Exception {
		// Each says() below clicks save with one more field filled, so the order of the messages
		// is the form's order of checks: name, phone, area, then delivery address.
		loginDemoUser();
		Activity form = launch(new Intent(RuntimeEnvironment.getApplication(),
				com.norbetro.activity.NewAddressActivity.class).putExtra("from", "add"));
		says(form, R.id.rl_right, "姓名不能为空");
		type(form, R.id.edt_name, "赵六");
		says(form, R.id.rl_right, "电话不能为空");
		type(form, R.id.edt_phone, "13900000009");
		says(form, R.id.rl_right, "请选择省市区");
		// Opening the delivery-address picker before an area is chosen gives the same message as
		// saving.
		says(form, R.id.ll_deliveryaddress, "请选择省市区");
		pickArea(form, 0, 0, 0);
		says(form, R.id.rl_right, "请选择收货地址");
		// Province 2 on the wheel leads to a lookup that finds nothing, so the picker is not
		// started and only a toast is shown.
		pickArea(form, 2, 0, 0);
		form.findViewById(R.id.ll_deliveryaddress).performClick();
		runUntil(() -> "抱歉，未能找到结果".equals(toast()), 5000);
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void storeUsableAddressesOnlyLetUsableOnesBeChosen() throws Exception {
		loginDemoUser();
		Activity host = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The overload with the extra argument 4 opens a list whose rows carry the iv_unuse mark
		// for addresses the store cannot serve.
		AddressDialogUtils.gotoAddressListActivity(host, 4);
		Activity list = launch(nextStarted(host, 2000));
		XListView xlv = (XListView) list.findViewById(R.id.xlv);
		runUntil(() -> size(xlv) == 3, 15000);
		assertEquals(View.VISIBLE, row(xlv, 0).findViewById(R.id.iv_unuse).getVisibility());
		assertEquals(View.GONE, row(xlv, 2).findViewById(R.id.iv_unuse).getVisibility());

		ShadowToast.reset();
		// Item positions are row index plus one, as in chooseCurrent; the unusable row is refused
		// and the current address stays null.
		xlv.performItemClick(row(xlv, 0), 1, 0);
		assertEquals("该地址不在门店覆盖范围内，不可选择", toast());
		assertNull(ApplicationEx.address);
		xlv.performItemClick(row(xlv, 2), 3, 0);
		assertEquals("王五", ApplicationEx.address.name);
		assertTrue(broadcast(Constants.CHANGE_ADDRESS));
		assertTrue(list.isFinishing());
	}

	@Test
	public void storesFromHomeIconListAndCall() throws Exception {
		MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		android.widget.GridView grid = (android.widget.GridView) main.findViewById(R.id.myGrideView);
		// The home grid only works once a location is known and the grid has more than three
		// items, so both are waited for before item 2 is tapped.
		runUntil(() -> ApplicationEx.location != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 3, 15000);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
		FragmentActivity stores = launch(nextStarted(main, 2000));
		// The store screen's title is built from the province, city and district of the current
		// location.
		assertEquals("安徽省  合肥市  蜀山区", text(stores, R.id.tv_title));

		// Page 1 of the pager is the nearby tab; page 0 is the all-stores tab, selected below with
		// tv_all.
		XListView nearby = storeList(stores, 1);
		runUntil(() -> size(nearby) == 5, 15000);
		// The regex requires the first row to begin with the store name followed by a distance
		// such as "1.2 km|".
		assertTrue(rows(nearby), rows(nearby).matches("诺贝特罗蜀山店\\|[0-9.]+ km\\|.*"));
		assertTrue(rows(nearby).contains("安徽省合肥市蜀山区长江西路200号|"));

		stores.findViewById(R.id.tv_all).performClick();
		assertTrue(stores.findViewById(R.id.tv_all).isSelected());
		XListView all = storeList(stores, 0);
		runUntil(() -> size(all) == 5, 15000);
		((XListView.IXListViewListener) fragment(stores, 0)).onLoadMore();
		runUntil(() -> "没有更多数据了".equals(toast()), 15000);

		row(all, 0).findViewById(R.id.iv_tel).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("是否确定联系门店？", text(call.findViewById(R.id.tv_title)));
		call.findViewById(R.id.tv_confirm).performClick();
		Intent dial = nextStarted(stores, 2000);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// Confirming the dialog starts a call intent whose data is a tel: URI built from the
		// store's phone field.
		assertEquals("tel:0551-62000003", dial.getDataString());
	}

	@Test
	public void storeWithoutPhoneSaysSo() throws Exception {
		FragmentActivity stores = launch(new Intent(RuntimeEnvironment.getApplication(), NearbyStoresActivity.class));
		XListView nearby = storeList(stores, 1);
		runUntil(() -> size(nearby) == 5, 15000);
		ShadowToast.reset();
		// This store has no phone, so the phone icon shows a toast and no call intent is recorded.
		row(nearby, indexOf(nearby, "诺贝特罗望京店")).findViewById(R.id.iv_tel).performClick();
		assertEquals("抱歉，该门店沒有留下联系方式", toast());
		assertNull(shadowOf(stores).getNextStartedActivity());
	}

	@Test
	public void couponTabsPageByStatus() throws Exception {
		loginDemoUser();
		// A controller is kept, unlike launch(), so the same screen can be recreated later;
		// setup() runs it through to resumed.
		ActivityController<MyDiscountActivity> screen = Robolectric.buildActivity(MyDiscountActivity.class,
				fromMine(R.id.ll_preferential)).setup();
		FragmentActivity coupons = screen.get();
		assertEquals("我的优惠券", text(coupons, R.id.tv_title));
		// The coupon screen reuses storeList, since its pager has the same id as the store
		// screen's and the fragment tags are built from that id.
		XListView usable = storeList(coupons, 0);
		runUntil(() -> size(usable) == 3, 15000);
		assertTrue(rows(usable), rows(usable).startsWith("100.0|满1000元可用|满减券|全场通用|2024-01-01 - 2030-12-31|"));

		// tv_nearby switches the pager to its second page, which lists coupons of the other
		// status.
		coupons.findViewById(R.id.tv_nearby).performClick();
		XListView expired = storeList(coupons, 1);
		runUntil(() -> size(expired) == 1, 15000);
		assertTrue(rows(expired), rows(expired).startsWith("10.0|满100元可用|满减券|全场通用|2024-01-01 - 2024-03-31|"));
		((XListView.IXListViewListener) fragment(coupons, 1)).onLoadMore();
		runUntil(() -> "没有更多数据了".equals(toast()), 15000);

		// a load-more that can't reach the server stops the footer's spinner
		View footer = expired.getAdapter().getView(expired.getAdapter().getCount() - 1, null, expired);
		// Port 1 makes the proxied request fail to connect; the finally block restores SERVER_PORT
		// so later steps and tests reach the server again.
		System.setProperty("http.proxyPort", "1");
		try {
			footer.performClick();
			// While the request is pending the footer shows its loading text; after the failure it
			// must return to its load-more text rather than keep spinning.
			assertEquals("正在加载...|", texts(footer, new StringBuilder()).toString());
			runUntil(() -> texts(footer, new StringBuilder()).toString().equals("查看更多|"), 15000);
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(AppTestSupport.SERVER_PORT));
		}

		// made again, as on a turn of the device, each tab keeps its status
		FragmentActivity again = screen.recreate().get();
		XListView expiredAgain = storeList(again, 1);
		runUntil(() -> size(expiredAgain) == 1, 15000);
		assertTrue(rows(expiredAgain), rows(expiredAgain).startsWith("10.0|满100元可用|"));
	}

	@Test
	public void pointsPageOfUserClosesByBridge() throws Exception {
		loginDemoUser();
		Activity points = launch(fromMine(R.id.ll_intergrate));
		WebView web = (WebView) points.findViewById(R.id.myWebView);
		// The page's URL is checked in full, including the user's id in the last path part.
		assertEquals("http://203.0.113.10/norbetro/account/myscore/1.htm", shadowOf(web).getLastLoadedUrl());
		// The page's script reaches the screen through the interface registered under the name
		// "goBack".
		Object bridge = shadowOf(web).getJavascriptInterface("goBack");
		// Reflection is used because the bridge is only available as an Object; setAccessible lets
		// the call go through even if its class is not public.
		java.lang.reflect.Method goBack = bridge.getClass().getMethod("goBack");
		goBack.setAccessible(true);
		goBack.invoke(bridge);
		assertTrue(points.isFinishing());
	}

	@Test
	public void feedbackIsSubmitted() throws Exception {
		loginDemoUser();
		Activity feedback = launch(fromMine(R.id.ll_comlaint));
		type(feedback, R.id.edt_order_number, "1001");
		type(feedback, R.id.edt_content, "送货很快");
		type(feedback, R.id.edt_contact, "13800000000");
		feedback.findViewById(R.id.rl_right).performClick();
		// Submitting with order number, content and contact filled must show the success toast and
		// then close the screen.
		runUntil(() -> "提交成功！".equals(toast()), 15000);
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void feedbackNeedsContent() throws Exception {
		loginDemoUser();
		Activity feedback = launch(fromMine(R.id.ll_comlaint));
		says(feedback, R.id.rl_right, "反馈内容不能为空");
		// Content of spaces only is refused with the same message as empty content.
		type(feedback, R.id.edt_content, "   ");
		says(feedback, R.id.rl_right, "反馈内容不能为空");
		assertFalse(feedback.isFinishing());
	}

	// ---- shared steps ----

	/** Logs in and walks from the Mine tab's address row to the list, loaded. */
	private static AddressesActivity openAddresses() throws Exception {
		loginDemoUser();
		AddressesActivity list = launch(fromMine(R.id.ll_deliveryaddress));
		// Three rows is the demo user's seeded address count, so the list is returned only once
		// the server's reply is shown.
		runUntil(() -> size((XListView) list.findViewById(R.id.xlv)) == 3, 15000);
		return list;
	}

	/** The screen a Mine tab row starts. */
	private static Intent fromMine(int rowId) throws Exception {
		MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.tv_tab_mine).performClick();
		// The Mine tab's rows exist only after the tab is shown, so the row is waited for before
		// it is clicked.
		runUntil(() -> main.findViewById(rowId) != null, 5000);
		main.findViewById(rowId).performClick();
		// Returns the recorded intent without launching it, so callers choose launch() or
		// buildActivity().
		return nextStarted(main, 2000);
	}

	/** Opens the address list in choose mode as the checkout does and taps the named row. */
	private static void chooseCurrent(Activity from, String name) throws Exception {
		AddressDialogUtils.gotoAddressListActivity(from);
		Activity choose = launch(nextStarted(from, 2000));
		assertEquals("选择收货地址", text(choose, R.id.tv_title));
		XListView xlv = (XListView) choose.findViewById(R.id.xlv);
		runUntil(() -> size(xlv) == 3, 15000);
		int i = indexOf(xlv, name);
		// Passing index plus one as the item position relies on the list having exactly one header
		// view.
		xlv.performItemClick(row(xlv, i), i + 1, 0);
		assertEquals(name, ApplicationEx.address.name);
		// Choosing a row sets the shared current address, sends CHANGE_ADDRESS and closes the
		// choose list, all checked here so callers can rely on it.
		assertTrue(broadcast(Constants.CHANGE_ADDRESS));
		assertTrue(choose.isFinishing());
	}

	/** Picks province, city and area on the wheels and confirms. */
	private static void pickArea(Activity form, int p, int c, int a) {
		form.findViewById(R.id.ll_area).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheelcity_country)).setCurrentItem(p);
		((WheelView) d.findViewById(R.id.wheelcity_city)).setCurrentItem(c);
		((WheelView) d.findViewById(R.id.wheelcity_area)).setCurrentItem(a);
		// The dialog's confirm button is found by its visible text within the dialog's own window.
		withText(d.getWindow().getDecorView(), "确定").performClick();
	}

	/** Clicks the view and checks the toast it shows. */
	private static void says(Activity a, int id, String message) {
		// Resetting first keeps a toast from an earlier step from being mistaken for the one this
		// click shows.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		assertEquals(message, toast());
	}

	private static android.support.v4.app.Fragment fragment(FragmentActivity a, int page) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
		// finds a page's fragment; it is null until that page has been made.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_store + ":" + page);
	}

	private static XListView storeList(FragmentActivity a, int page) {
		// Both the fragment and its view are waited for, since the pager builds pages after the
		// activity is shown.
		runUntil(() -> fragment(a, page) != null && fragment(a, page).getView() != null, 5000);
		return (XListView) fragment(a, page).getView().findViewById(R.id.xlv);
	}

	private static boolean broadcast(String action) {
		// Looks through every broadcast recorded since the application started or since the last
		// clearBroadcastIntents.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static int size(ListView lv) {
		// A list without an adapter counts as empty; otherwise headers and footers are left out,
		// e.g. an adapter count of 5 with one header and one footer gives 3 rows.
		return lv.getAdapter() == null ? 0
				: lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** A row as the list's adapter builds it. */
	private static View row(ListView lv, int i) {
		// With no convertView the adapter builds a new view on each call, so two calls for the
		// same row give two different View objects.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static int indexOf(ListView lv, String text) {
		for (int i = 0; i < size(lv); i++) {
			// The first row whose texts contain the string anywhere wins, so a name that is part
			// of another name can match the earlier row.
			if (texts(row(lv, i), new StringBuilder()).indexOf(text) >= 0) {
				return i;
			}
		}
		// Failing with all row texts in the message shows what the list held when the name was
		// missing.
		throw new AssertionError("no row with " + text + " in " + rows(lv));
	}

	/** The texts of all rows, each text followed by "|". */
	private static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size(lv); i++) {
			// Each row's texts go into the same builder, so the result is one string across rows
			// with no separator beyond the "|" after each text.
			texts(row(lv, i), sb);
		}
		return sb.toString();
	}

	private static StringBuilder texts(View v, StringBuilder sb) {
		// A view that is not VISIBLE is skipped together with all its children, so hidden parts of
		// a row never reach the string.
		if (v.getVisibility() == View.VISIBLE) {
			// Empty texts are skipped; a row with visible TextViews "A", "" and "B" gives "A|B|".
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				sb.append(((TextView) v).getText()).append('|');
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					texts(((ViewGroup) v).getChildAt(i), sb);
				}
			}
		}
		return sb;
	}

	private static View withText(View v, String text) {
		// Only this view's own visibility is checked, not its parents', and the text must match
		// exactly.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Children are searched depth-first in child order, and the first hit is returned;
				// null means no visible view with that text.
				View hit = withText(((ViewGroup) v).getChildAt(i), text);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}
}
