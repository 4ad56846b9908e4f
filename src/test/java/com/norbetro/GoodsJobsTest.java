/*
 * Robolectric tests that drive the product, contract-phone, reserve, settlement and instalment
 * screens against a test server and check what those screens show and start. Each test starts the
 * server in setUp, often logs in the demo user, then opens a screen through openGoods or
 * openContract, which wait until the price text has loaded. The tests click views and wait with
 * runUntil for asynchronous loads. Where an intent is started, they read it from the shadow and
 * launch it to follow the flow onward. The helpers at the end read texts from activities, tab
 * frames, tag rows and list adapters.
 */
package com.norbetro;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.nextStarted;
import static com.norbetro.AppTestSupport.runUntil;
import static com.norbetro.AppTestSupport.toast;
import static com.norbetro.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.activity.ChooseAbleStoreListActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.activity.ContractGoodsDetailActivity;
import com.norbetro.activity.ContractPhoneActivity;
import com.norbetro.activity.DividedPaymentsActivity;
import com.norbetro.activity.GoodsDetailActivity;
import com.norbetro.activity.LoginActivity;
import com.norbetro.activity.MainActivity;
import com.norbetro.activity.OrderResultActivity;
import com.norbetro.activity.ReserveOrderConfirmActivity;
import com.norbetro.activity.SettlementBuyTagActivity;
import com.norbetro.activity.SettlementByContractActivity;
import com.norbetro.bean.Goods;
import com.norbetro.bean.PreOrderSaveModle;
import com.norbetro.view.TagListView;
import com.norbetro.view.TagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The product page and its jobs, and contract phones. */
@RunWith(AppTestRunner.class)
public class GoodsJobsTest {

	/**
	 * Runs before every test, so each test begins with the server running.
	 */
	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	/**
	 * Clears the fake location that noStoreServesTheLocation sets as system properties, so later
	 * tests do not inherit its coordinates.
	 */
	@After
	public void tearDown() {
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
	}

	/**
	 * The cart badge loads separately from the page, so the test waits for "3" before reading the
	 * page texts.
	 */
	@Test
	public void productPageShowsGoodsStoreAndCartBadge() throws Exception {
		AppTestSupport.loginDemoUser();
		GoodsDetailActivity a = openGoods(1);
		runUntil(() -> text(a, R.id.tv_goods_count_top).equals("3"), 10000);
		assertTrue(visibleTexts(a).containsAll(Arrays.asList("诺贝 X1 手机 曜石黑 64GB", "6米价  ￥1999.0", "市场价 ￥2299.0",
				"下单送原装保护壳", "66.67%", "3人已评价", "诺贝特罗蜀山店", "门店库存：10", "曜石黑  64GB  ",
				"正品保障    三小时送达    七天无理由退货    全国联保", "屏幕有点偏黄。", "加入购物车", "直接购买")));
		// The pager count and the dot count must agree: three images and three indicator points.
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.ll_points)).getChildCount());
	}

	/**
	 * Goods 4 has no stock, so the buy button becomes a reserve button and add-to-cart is hidden.
	 * Goods 9 is delisted, so the buy bar is removed entirely.
	 */
	@Test
	public void bottomBarFollowsStock() throws Exception {
		GoodsDetailActivity noStock = openGoods(4);
		assertEquals("预订", text(noStock, R.id.tv_buy));
		assertEquals("门店库存：0 ", text(noStock, R.id.tv_stock));
		assertEquals(View.INVISIBLE, noStock.findViewById(R.id.rl_add).getVisibility());

		GoodsDetailActivity delisted = openGoods(9);
		assertTrue(visibleTexts(delisted).contains("该商品已下架"));
		assertEquals(View.GONE, delisted.findViewById(R.id.rl_buy).getVisibility());
	}

	/**
	 * MainActivity has to run first so that the coordinates from the properties land in
	 * ApplicationEx.latitude before the goods page asks for a vendor.
	 */
	@Test
	public void noStoreServesTheLocation() throws Exception {
		System.setProperty("location.lat", "39.9086"); // in Beijing, where no store sells the printer
		System.setProperty("location.lng", "116.459");
		launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)); // the home page locates
		// Waits until the latitude is above 39 to be sure the Beijing value, not an earlier one,
		// is in place.
		runUntil(() -> ApplicationEx.latitude != null && ApplicationEx.latitude > 39, 5000);
		GoodsDetailActivity noVendor = openGoods(11);
		assertEquals("无货", text(noVendor, R.id.tv_stock));
		assertTrue(visibleTexts(noVendor).contains("该区域暂不支持三小时上门交付，\n如需购买请拨打4001234567"));
		assertEquals(View.GONE, noVendor.findViewById(R.id.rl_buy).getVisibility());
	}

	/**
	 * Starts with a count of 5 on the first variant, to show that switching variants resets the
	 * count.
	 */
	@Test
	public void attributePopupLoadsTheChosenVariant() throws Exception {
		GoodsDetailActivity a = openGoods(1);
		for (int i = 0; i < 4; i++) {
			a.findViewById(R.id.iv_add).performClick(); // 5 of the first variant
		}
		a.findViewById(R.id.ll_choosed).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView rows = (ListView) popup.findViewById(R.id.lv_attribute);
		// Each call to tags builds a fresh row from the adapter, so the check below reads the
		// adapter's state rather than the clicked view.
		tags(rows, 0).getChildAt(1).performClick(); // 珍珠白
		TextView name = (TextView) popup.findViewById(R.id.tv_content);
		runUntil(() -> name.getText().toString().equals("诺贝 X1 手机 珍珠白 64GB"), 10000);
		// The 128GB tag has no white variant, so clicking it must leave it unchecked.
		TagView big = (TagView) tags(rows, 1).getChildAt(1); // 128GB: no white one
		big.performClick();
		assertFalse(((TagView) tags(rows, 1).getChildAt(1)).checked());

		popup.findViewById(R.id.tv_ok).performClick();
		runUntil(() -> text(a, R.id.tv_name).equals("诺贝 X1 手机 珍珠白 64GB"), 10000);
		assertEquals("珍珠白  64GB  ", text(a, R.id.tv_choosed));
		assertEquals("门店库存：4", text(a, R.id.tv_stock));
		// The static _goodsId and _goodsCount are what a later order uses. Changing to variant 2
		// must reset the count to 1 even though 5 was chosen before, so the shown count and the
		// sent count agree.
		assertEquals(2, GoodsDetailActivity._goodsId);
		assertEquals("1", text(a, R.id.tv_count)); // the quantity shown is the one sent
		assertEquals(1, GoodsDetailActivity._goodsCount);
	}

	/**
	 * Raises the count to 4 on goods 2, then switches to a store with only 3 in stock. This checks
	 * that the count is clamped down to that store's stock.
	 */
	@Test
	public void buyNowFromAChosenStore() throws Exception {
		AppTestSupport.loginDemoUser();
		GoodsDetailActivity a = openGoods(2);
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.iv_add).performClick();
		}
		assertEquals("4", text(a, R.id.tv_count));
		a.findViewById(R.id.tv_change_vendorAddress).performClick();
		// The store chooser is started for a result, so the test launches it, picks a row and then
		// hands its result intent back to the product page by hand.
		Intent toStores = shadowOf(a).getNextStartedActivity();
		ChooseAbleStoreListActivity stores = launch(toStores);
		assertTrue(visibleTexts(stores).containsAll(Arrays.asList("诺贝特罗蜀山店", "诺贝特罗朝阳店", "门店库存：3")));
		((ListView) stores.findViewById(R.id.mListView)).performItemClick(null, 2, 0);
		assertTrue(stores.isFinishing());
		shadowOf(a).receiveResult(toStores, Activity.RESULT_OK, shadowOf(stores).getResultIntent());
		assertEquals("诺贝特罗朝阳店", text(a, R.id.tv_vendor_address));
		assertEquals("门店库存：3", text(a, R.id.tv_stock));
		// Count 4 clamped to the new store's stock of 3.
		assertEquals("3", text(a, R.id.tv_count));

		a.findViewById(R.id.rl_buy).performClick();
		Intent next = nextStarted(a, 10000);
		assertEquals(SettlementBuyTagActivity.class.getName(), next.getComponent().getClassName());
		// The settlement screen receives the order as a serializable "goods" extra carrying the
		// chosen store and the clamped count.
		PreOrderSaveModle order = (PreOrderSaveModle) next.getSerializableExtra("goods");
		assertEquals("诺贝 X1 手机 珍珠白 64GB", order.product.productName);
		assertEquals("诺贝特罗朝阳店", order.product.vendorName);
		assertEquals(3, order.product.buyNum.intValue());
	}

	/**
	 * Each of the three tabs reloads the same WebView with its own page under the goods' base URL.
	 * The left button here goes back from the detail tab to the goods tab rather than finishing
	 * the activity.
	 */
	@Test
	public void detailPagesLoadTheGoodsUrls() throws Exception {
		GoodsDetailActivity a = openGoods(1);
		a.findViewById(R.id.ll_detail).performClick();
		View page = shownTab(a);
		WebView web = (WebView) page.findViewById(R.id.wb_content);
		String base = "http://203.0.113.10:9102/norbetro/web/goods/1/";
		assertEquals(base + "detail.htm", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.tv_tab_2).performClick();
		assertEquals(base + "attr.htm", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.tv_tab_3).performClick();
		assertEquals(base + "sale.htm", shadowOf(web).getLastLoadedUrl());
		a.findViewById(R.id.rl_left).performClick();
		runUntil(() -> a.findViewById(R.id.tv_price).isShown(), 2000);
		assertFalse(a.isFinishing());
	}

	/**
	 * The four counters read 3 total and 2, 0 and 1 per level. The pager's lists fill
	 * asynchronously, so the test waits for a three-row list before switching to the bad-review
	 * tab.
	 */
	@Test
	public void reviewsPageByLevelWithCounts() throws Exception {
		GoodsDetailActivity a = openGoods(1);
		a.findViewById(R.id.ll_comment).performClick();
		View page = shownTab(a);
		runUntil(() -> ((TextView) page.findViewById(R.id.tv_tabcontent_1)).getText().toString().equals("3"), 10000);
		assertEquals(Arrays.asList("3", "2", "0", "1"), Arrays.asList(text(page, R.id.tv_tabcontent_1),
				text(page, R.id.tv_tabcontent_2), text(page, R.id.tv_tabcontent_3), text(page, R.id.tv_tabcontent_4)));
		ViewPager pager = (ViewPager) page.findViewById(R.id.vp_store);
		runUntil(() -> reviewLists(pager).stream().anyMatch(l -> l.size() == 3), 10000);
		page.findViewById(R.id.ll_tab_4).performClick(); // 差评
		// After the switch, some page must hold just the single bad review.
		runUntil(() -> reviewLists(pager).stream().anyMatch(l -> l.size() == 1 && l.get(0).contains("屏幕有点偏黄。")), 10000);
	}

	/**
	 * Choosing the student identity in the dialog starts the plans screen with productId 1 and
	 * type 1.
	 */
	@Test
	public void instalmentsForTheChosenIdentity() throws Exception {
		GoodsDetailActivity a = openGoods(1);
		a.findViewById(R.id.ll_canDelayPay).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_left).performClick(); // 学生
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("productId", 0));
		assertEquals(1, next.getIntExtra("type", 0));
		// Built through a controller rather than launch, so the same activity can be recreated
		// below.
		ActivityController<DividedPaymentsActivity> screen = Robolectric.buildActivity(DividedPaymentsActivity.class, next).setup();
		DividedPaymentsActivity plans = screen.get();
		runUntil(() -> text(plans, R.id.tv_second_tab).equals("学生分期"), 10000);
		assertEquals("诺贝分期", text(plans, R.id.tv_first_tab));
		// The tab strip is hidden while the plan titles are shown.
		assertEquals(View.GONE, plans.findViewById(R.id.tabs).getVisibility());
		View page = ((ViewGroup) plans.findViewById(R.id.pager)).getChildAt(0); // the first plan's page
		assertEquals("0.00", text(page, R.id.tv_first_pay_amount));
		assertEquals("666.33", text(page, R.id.tv_every_period_should_pay));
		((ViewGroup) page.findViewById(R.id.ll_first_pay_list)).getChildAt(2).performClick(); // 20%
		((ViewGroup) page.findViewById(R.id.ll_period_list)).getChildAt(2).performClick(); // 12 periods at 6%
		// The expected values match the arithmetic. Price 1999 × 20% gives 399.80 down. (1999 −
		// 399.80) × 1.06 / 12 = 1695.152 / 12 gives 141.26 per period.
		assertEquals("399.80", text(page, R.id.tv_first_pay_amount));
		assertEquals("141.26", text(page, R.id.tv_every_period_should_pay));

		// made again, as on a turn of the device, the plan's page shows again
		DividedPaymentsActivity again = screen.recreate().get();
		runUntil(() -> text(again, R.id.tv_second_tab).equals("学生分期"), 10000);
		View pageAgain = ((ViewGroup) again.findViewById(R.id.pager)).getChildAt(0);
		assertEquals("666.33", text(pageAgain, R.id.tv_every_period_should_pay));
	}

	/**
	 * Two clicks on plus take the count from 1 to 3. Adding them to a cart that holds 3 should
	 * move the badge to 6 once the toast confirms the add.
	 */
	@Test
	public void addToCartCountsTheBadgeUp() throws Exception {
		AppTestSupport.loginDemoUser();
		GoodsDetailActivity a = openGoods(1);
		runUntil(() -> text(a, R.id.tv_goods_count_top).equals("3"), 10000);
		a.findViewById(R.id.iv_add).performClick();
		a.findViewById(R.id.iv_add).performClick();
		a.findViewById(R.id.rl_add).performClick();
		runUntil(() -> "加入成功!".equals(toast()), 10000);
		runUntil(() -> text(a, R.id.tv_goods_count_top).equals("6"), 10000);
	}

	/**
	 * An out-of-stock product's buy button starts the reserve screen with the Goods object itself.
	 * The reserve screen then loads the user's default name and address.
	 */
	@Test
	public void reserveAnOutOfStockProduct() throws Exception {
		AppTestSupport.loginDemoUser();
		GoodsDetailActivity a = openGoods(4);
		a.findViewById(R.id.rl_buy).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ReserveOrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4, ((Goods) next.getSerializableExtra("goods")).id.intValue());
		ReserveOrderConfirmActivity reserve = launch(next);
		runUntil(() -> text(reserve, R.id.tv_userName).equals("张三"), 10000);
		assertTrue(visibleTexts(reserve).containsAll(Arrays.asList("诺贝特罗蜀山店", "诺贝 Pad 10 平板电脑", "安徽省合肥市蜀山区长江西路100号3栋501室")));
		assertEquals(android.R.drawable.btn_plus, // the count buttons carry their sign
				shadowOf(((ImageView) reserve.findViewById(R.id.btn_add)).getDrawable()).getCreatedFromResId());
		reserve.findViewById(R.id.btn_add).performClick();
		assertEquals("2", text(reserve, R.id.tv_count));
		// Committing starts the result screen with orderType 2 and finishes the reserve screen.
		reserve.findViewById(R.id.tv_commit).performClick();
		Intent result = nextStarted(reserve, 10000);
		assertEquals(2, result.getIntExtra("orderType", 0));
		assertTrue(reserve.isFinishing());
		OrderResultActivity shown = launch(result);
		assertTrue(visibleTexts(shown).containsAll(Arrays.asList("预订结果", "预订成功!")));
	}

	/**
	 * MainActivity is launched before the product page so it is alive to react when the cart icon
	 * finishes the page with RESULT_OK.
	 */
	@Test
	public void cartIconSwitchesTheMainScreenToTheCart() throws Exception {
		AppTestSupport.loginDemoUser();
		MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		GoodsDetailActivity a = openGoods(1);
		a.findViewById(R.id.rl_right).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		runUntil(() -> main.findViewById(R.id.tv_tab_cart).isSelected(), 2000);
		assertFalse(main.findViewById(R.id.tv_tab_home).isSelected());
	}

	/**
	 * operateType 1 is passed in and the list is waited on until a second phone row appears. Tab 3
	 * filters the list to one row and tab 1 brings back two. The keyword search then narrows the
	 * list to the M5 row.
	 */
	@Test
	public void contractPhonesByOperatorAndKeyword() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractPhoneActivity.class);
		intent.putExtra("operateType", 1);
		ContractPhoneActivity a = launch(intent);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.mListView)).getRefreshableView();
		runUntil(() -> rowTexts(list).toString().contains("诺贝 M5 移动合约版"), 10000);
		assertTrue(rowTexts(list).get(0).contains("诺贝 X1 移动合约版"));
		a.findViewById(R.id.tab_3).performClick();
		runUntil(() -> rowTexts(list).size() == 1 && rowTexts(list).get(0).contains("诺贝 X1 联通合约版"), 10000);
		a.findViewById(R.id.tab_1).performClick();
		runUntil(() -> rowTexts(list).size() == 2, 10000);
		((TextView) a.findViewById(R.id.edt_search)).setText("M5");
		a.findViewById(R.id.rl_right).performClick();
		runUntil(() -> rowTexts(list).size() == 1 && rowTexts(list).get(0).contains("诺贝 M5 移动合约版"), 10000);
		// The position counts the list's header views too, so 1 here is not simply the first row
		// index used by rowTexts.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ContractGoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(24, next.getIntExtra("goodsId", 0));
	}

	/**
	 * Sets the pay task's test result before the flow reaches payment. The store has 8 in stock,
	 * so seven clicks on plus raise the count from 1 to 8 and the total is 8 × 999.0 = 7992.0.
	 */
	@Test
	public void orderAContractPhoneUntilTheStoreHasNone() throws Exception {
		AppTestSupport.loginDemoUser();
		com.alipay.sdk.app.PayTask.setTestResult("9000");
		ContractGoodsDetailActivity a = openContract(24);
		assertEquals("预约购买", text(a, R.id.tv_buy));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_add).getVisibility());
		assertTrue(visibleTexts(a).containsAll(Arrays.asList("诺贝特罗庐阳店", "门店库存：8", "6米价  ￥999.0")));
		for (int i = 0; i < 7; i++) {
			a.findViewById(R.id.iv_add).performClick();
		}
		a.findViewById(R.id.rl_buy).performClick();
		Intent next = nextStarted(a, 10000);
		assertEquals(SettlementByContractActivity.class.getName(), next.getComponent().getClassName());
		SettlementByContractActivity settle = launch(next);
		runUntil(() -> text(settle, R.id.tv_name).equals("张三"), 10000);
		assertTrue(visibleTexts(settle).containsAll(Arrays.asList("诺贝 M5 移动合约版", "(8)", "线上支付", "合计:7992.0元")));
		assertFalse(visibleTexts(settle).contains("需要发票")); // only the 发票 row asks for an invoice
		settle.findViewById(R.id.rl_pay).performClick();
		// the pay dialog: the latest alert dialog that shows a list (the loading dialog shows none)
		runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10000);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 支付宝
		Intent result = nextStarted(settle, 10000);
		// Contract orders come back with orderType 3, unlike reserve orders with 2.
		assertEquals(3, result.getIntExtra("orderType", 0));
		OrderResultActivity shown = launch(result);
		assertTrue(visibleTexts(shown).containsAll(Arrays.asList("订单预约结果", "预约成功!")));

		// Reopened after buying all 8, the store shows 0, so the buy button turns into a reserve
		// button that starts ReserveOrderConfirmActivity.
		ContractGoodsDetailActivity again = openContract(24);
		assertEquals("门店库存：0 ", text(again, R.id.tv_stock));
		assertEquals("预订", text(again, R.id.tv_buy));
		assertEquals(View.VISIBLE, again.findViewById(R.id.rl_buy).getVisibility());
		again.findViewById(R.id.rl_buy).performClick();
		assertEquals(ReserveOrderConfirmActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Goods 11 starts at a count of 1 that already equals its store stock. Minus and plus
	 * therefore both refuse with a toast and leave the count at 1. Add to cart without a login
	 * starts the login screen.
	 */
	@Test
	public void quantityAndLoginChecks() throws Exception {
		GoodsDetailActivity a = openGoods(11);
		a.findViewById(R.id.iv_min).performClick();
		assertEquals("数量不能小于1", toast());
		a.findViewById(R.id.iv_add).performClick();
		assertEquals("数量不能超过门店库存", toast());
		assertEquals("1", text(a, R.id.tv_count));
		a.findViewById(R.id.rl_add).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// With no stock at all, plus gives a different toast from the one for reaching the stock
		// limit.
		GoodsDetailActivity none = openGoods(4);
		none.findViewById(R.id.iv_add).performClick();
		assertEquals("库存不足", toast());
	}

	/**
	 * The first click, made before login, goes to the login screen. After login the same page
	 * opens the reserve screen, where minus cannot go below 1 and commit is refused without an
	 * address.
	 */
	@Test
	public void reserveChecks() throws Exception {
		GoodsDetailActivity a = openGoods(4); // loaded before logging in: no address comes with it
		a.findViewById(R.id.rl_buy).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		AppTestSupport.loginDemoUser();
		a.findViewById(R.id.rl_buy).performClick();
		ReserveOrderConfirmActivity reserve = launch(shadowOf(a).getNextStartedActivity());
		reserve.findViewById(R.id.btn_reduce).performClick();
		assertEquals("不能再少了", toast());
		assertEquals("请选择收货地址", text(reserve, R.id.tv_userName));
		reserve.findViewById(R.id.tv_commit).performClick();
		assertEquals("请选择收货地址", toast());
	}

	/**
	 * Waits up to 15 seconds for the price text, which only fills once the goods request has
	 * returned, so callers can read the page at once.
	 */
	private static GoodsDetailActivity openGoods(int id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class);
		intent.putExtra("goodsId", id);
		GoodsDetailActivity a = launch(intent);
		runUntil(() -> text(a, R.id.tv_price).length() > 0, 15000);
		return a;
	}

	private static ContractGoodsDetailActivity openContract(int id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractGoodsDetailActivity.class);
		intent.putExtra("goodsId", id);
		ContractGoodsDetailActivity a = launch(intent);
		runUntil(() -> text(a, R.id.tv_price).length() > 0, 15000);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The view of the detail screen's tab shown after a switch from the goods tab. */
	private static View shownTab(GoodsDetailActivity a) {
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.frame_content);
		View[] shown = new View[1];
		runUntil(() -> {
			for (int i = 1; i < frame.getChildCount(); i++) {
				shown[0] = frame.getChildAt(i).getVisibility() == View.VISIBLE ? frame.getChildAt(i) : shown[0];
			}
			return shown[0] != null && frame.getChildAt(0).getVisibility() != View.VISIBLE;
		}, 2000);
		return shown[0];
	}

	private static TagListView tags(ListView rows, int row) {
		// The row view is built anew with no convertView, so it reflects the adapter's current
		// data.
		return (TagListView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.igv_content);
	}

	/** The rows of each review page the pager holds. */
	private static List<List<String>> reviewLists(ViewPager pager) {
		List<List<String>> lists = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			lists.add(rowTexts(((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.mListView)).getRefreshableView()));
		}
		return lists;
	}

	/** The texts of each row of a list (headers left out), as its adapter draws them. */
	private static List<String> rowTexts(ListView list) {
		List<String> rows = new ArrayList<>();
		if (list.getAdapter() == null) {
			return rows;
		}
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<>();
			collect(list.getAdapter().getView(i, null, list), texts);
			rows.add(String.join(" ", texts));
		}
		return rows;
	}

	/**
	 * Walks the view tree depth first, adding a view's own text before its children's texts.
	 * TextView subclasses such as buttons are included.
	 */
	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
