/*
 * Exercises the cart tab, checkout, payment and order-result screens of the app end to end under
 * Robolectric, with every change of state going through the server's replies. Cart rows are found
 * by their exact visible product or store text, ticked or clicked, and the totals, counts and
 * toasts are read back from the views. Each screen that another one starts is launched from the
 * recorded intent, and its result is handed back by hand with giveResult and a request code.
 * Alipay and WeChat outcomes are set beforehand through PayTask and WXAPIFactory test hooks. Most
 * steps end with runUntil so that posted work and server replies finish before the next check.
 */
package com.norbetro;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.loginDemoUser;
import static com.norbetro.AppTestSupport.nextStarted;
import static com.norbetro.AppTestSupport.runUntil;
import static com.norbetro.AppTestSupport.toast;
import static com.norbetro.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norbetro.Constants.Constants;
import com.norbetro.activity.AddressesActivity;
import com.norbetro.activity.ChoosePayMethodBySingleActivity;
import com.norbetro.activity.GoodsDetailActivity;
import com.norbetro.activity.GiftReceiveActivity;
import com.norbetro.activity.LoginActivity;
import com.norbetro.activity.MainActivity;
import com.norbetro.activity.OrderDetailActivity;
import com.norbetro.activity.OrderResultActivity;
import com.norbetro.activity.SettlementActivity;
import com.norbetro.activity.SettlementBuyTagActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Cart, checkout and payment: the cart tab of the main screen, the settlement screens,
 * the pay dialog and the order result with its gifts, against the shop server stand-in. Seed cart of
 * the demo user, all at 诺贝特罗瑶海店: 冰箱 1899 (stock 8), 平板 2499 (no stock), 打印机 899 (stock 2).
 * A tall screen, so that every line of the cart list is laid out.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CartJobsTest {

	/**
	 * Rows are found by exact text, so each name must match the displayed product name character
	 * for character.
	 */
	private static final String FRIDGE = "诺贝 双门冰箱 218升";
	private static final String PAD = "诺贝 Pad 10 平板电脑";
	private static final String PRINTER = "诺贝 黑白激光打印机";
	private static final String PHONE = "诺贝 X1 手机 曜石黑 64GB";

	@Before
	public void setUp() throws Exception {
		// Runs before every test so each one starts with the server running.
		AppTestSupport.startServer();
	}

	@Test
	public void cartShowsStoresLinesAndTotals() throws Exception {
		loginDemoUser();
		// Goods 1 is the phone, sold at a second store, so the cart shows two store groups.
		addToCartFromDetail(1);
		MainActivity main = openCart();
		// Before anything is ticked, the total reads 0.00 and the count (0); stock notes appear
		// for the low-stock and no-stock lines.
		List<String> texts = visibleTexts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("诺贝特罗瑶海店", "诺贝特罗蜀山店",
				FRIDGE, PAD, PRINTER, PHONE, "仅剩2件", "无货", "此商品已无现货，请预定", "合计:0.00", "(0)")));

		// Ticking the fridge gives 1899.00 and (1); adding the printer gives 1899 + 899 = 2798.00
		// and (2).
		tick(main, FRIDGE);
		assertTotals(main, "合计:1899.00", "(1)");
		tick(main, PRINTER);
		assertTotals(main, "合计:2798.00", "(2)");
		// a line of another store clears the first store's lines
		tick(main, PHONE);
		// Only the phone remains ticked, so the total is its own price.
		assertTotals(main, "合计:1999.00", "(1)");
		// The store header counts ticked lines with full-width parentheses, unlike the ASCII "(0)"
		// of the bottom bar.
		assertEquals("（0）", ((TextView) row(main, "诺贝特罗瑶海店").findViewById(R.id.tvgoodsspecies)).getText().toString());
		// the store's box ticks its lines that can be bought, and clears the other store
		row(main, "诺贝特罗瑶海店").findViewById(R.id.cbshop).performClick();
		runUntil(() -> true, 10);
		// The pad line has no stock and stays unticked, so the store's box yields 1899 + 899 =
		// 2798.00 over two lines.
		assertTotals(main, "合计:2798.00", "(2)");

		// Tapping a product name opens its detail page with the goods id in the extras.
		text(main, FRIDGE).performClick();
		Intent detail = nextStarted(main, 2000);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(8, detail.getIntExtra("goodsId", -1));

		// a delisted line (seed: the cart of user 13700000000) can be neither ticked nor counted
		AppTestSupport.login("13700000000", "123456");
		// The overload waits for this user's line, since this cart has no fridge line to wait for.
		View delisted = row(openCart("诺贝 滚筒洗衣机 8公斤"), "诺贝 滚筒洗衣机 8公斤");
		assertEquals("已下架", ((TextView) delisted.findViewById(R.id.tv_stock_remind)).getText().toString());
		// The checkbox is INVISIBLE, keeping its space, while the quantity controls are GONE.
		assertEquals(View.INVISIBLE, delisted.findViewById(R.id.cbgoods).getVisibility());
		assertEquals(View.GONE, delisted.findViewById(R.id.ll_count).getVisibility());
	}

	@Test
	public void quantityChangesThroughServer() throws Exception {
		loginDemoUser();
		MainActivity main = openCart();
		row(main, FRIDGE).findViewById(R.id.btn_add).performClick();
		// Quantities change only after the server replies, so the shown number is waited for
		// rather than read at once.
		runUntil(() -> "2".equals(num(main, FRIDGE)), 10000);
		tick(main, FRIDGE);
		// The count is the sum of quantities, not of lines: two fridges give 2 × 1899 = 3798.00
		// and (2).
		assertTotals(main, "合计:3798.00", "(2)");
		row(main, PRINTER).findViewById(R.id.btn_add).performClick();
		runUntil(() -> "2".equals(num(main, PRINTER)), 10000);
		// Reaching the stock of 2 already shows the stock toast.
		assertEquals("现库存仅有2", toast());
		// Reset so the wait below sees a toast shown by the next click, not the old one.
		ShadowToast.reset();
		row(main, PRINTER).findViewById(R.id.btn_add).performClick();
		// A further add at full stock keeps the quantity at 2 and shows the stock toast again.
		runUntil(() -> "现库存仅有2".equals(toast()) && "2".equals(num(main, PRINTER)), 10000);
		row(main, FRIDGE).findViewById(R.id.btn_reduce).performClick();
		runUntil(() -> "1".equals(num(main, FRIDGE)), 10000);
		// The printer is not ticked, so only the single fridge counts: 1899.00 and (1).
		assertTotals(main, "合计:1899.00", "(1)");

		// the server kept the quantities: a fresh cart shows them
		MainActivity again = openCart();
		assertEquals("1", num(again, FRIDGE));
		assertEquals("2", num(again, PRINTER));
	}

	@Test
	public void deleteTickedLines() throws Exception {
		loginDemoUser();
		MainActivity main = openCart();
		// rl_right switches the cart into delete mode, shown by the right-hand label changing.
		click(main.findViewById(R.id.rl_right));
		assertEquals("完成", tv(main, R.id.tv_right));
		tick(main, PAD);
		tick(main, PRINTER);
		// In delete mode the count of ticked lines moves to the delete button.
		assertEquals("(2)", tv(main, R.id.tv_delete_num));
		main.findViewById(R.id.rl_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(find(dialog.getWindow().getDecorView(), "确定要移除此商品") != null);
		dialog.findViewById(R.id.tv_confirm).performClick();
		// Waiting for the fridge to stay shown, and not just for the others to vanish, rules out
		// an empty, not yet reloaded list passing.
		runUntil(() -> text(main, PAD) == null && text(main, PRINTER) == null && text(main, FRIDGE) != null, 10000);
		assertEquals("(0)", tv(main, R.id.tv_delete_num));
		MainActivity again = openCart();
		// A freshly opened cart confirms the server removed the lines.
		assertTrue(text(again, FRIDGE) != null && text(again, PAD) == null);
	}

	@Test
	public void cartChecksShowMessages() throws Exception {
		// the cart tab asks a visitor to log in
		MainActivity visitor = launch(new Intent(app(), MainActivity.class));
		// A visitor tapping the cart tab is sent to login, and the tab does not become selected.
		Intent login = clickAndNext(visitor, R.id.tv_tab_cart);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(visitor.findViewById(R.id.tv_tab_cart).isSelected());
		loginDemoUser();
		MainActivity main = openCart();
		// Reducing a line already at quantity 1 is refused with a toast, without a server call to
		// wait for.
		row(main, FRIDGE).findViewById(R.id.btn_reduce).performClick();
		assertEquals("亲，宝贝不能再少了！", toast());
		main.findViewById(R.id.ll_pay).performClick();
		assertEquals("请至少选择一件商品", toast());
		// Delete mode is turned on first so the delete button can be tapped with nothing ticked.
		main.findViewById(R.id.rl_right).performClick();
		main.findViewById(R.id.rl_delete).performClick();
		assertEquals("请选择要删除的商品", toast());
	}

	@Test
	public void checkoutCartWithChoices() throws Exception {
		loginDemoUser();
		// Fridge plus printer give two items and 1899 + 899 = 2798.0, all of it online at first.
		SettlementActivity s = settleCart(FRIDGE, PRINTER);
		assertEquals("张三", tv(s, R.id.tv_name));
		assertEquals("共2件", tv(s, R.id.tv_totalCount));
		assertEquals("合计:2798.0元", tv(s, R.id.tv_total));
		assertEquals("有可用优惠券", tv(s, R.id.tv_discount));
		assertEquals("线上支付：2798.0", tv(s, R.id.tv_onlineCount));

		// the address: the list of the store's addresses
		Intent next = clickAndNext(s, R.id.ll_address);
		// The address list is opened for the store of the ticked lines, passed as vendorId.
		assertEquals(1, next.getIntExtra("vendorId", -1));
		Activity addresses = launch(next);
		runUntil(() -> row(addresses, "李四") != null, 10000);
		// The settlement screen shows the chosen address without giveResult being called.
		clickRow(addresses, "李四");
		assertEquals("李四", tv(s, R.id.tv_name));
		assertEquals("安徽省合肥市庐阳区阜南路66号2单元302室", tv(s, R.id.tv_address));
		click(s.findViewById(R.id.rb_method_1));
		// the booking time from the wheel
		click(s.findViewById(R.id.ll_time));
		// The booking time is chosen on the latest popup window, confirmed at its default
		// position.
		PopupWindow wheel = shadowOf(app()).getLatestPopupWindow();
		click(wheel.getContentView().findViewById(R.id.dialog_confirm));
		String time = tv(s, R.id.tv_time);
		// The time is shown as year-month-day and hours:minutes:seconds.
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		// cash on delivery
		Activity pay = launch(clickAndNext(s, R.id.ll_pay));
		click(pay.findViewById(R.id.btn_pay1));
		click(pay.findViewById(R.id.tv_commit));
		// Request code 199 hands the pay-method choice back; cash on delivery then takes the whole
		// amount.
		giveResult(s, pay, 199);
		assertEquals("货到付款", tv(s, R.id.tv_pay));
		assertEquals("货到付款：2798.0", tv(s, R.id.tv_cashCount));
		// a coupon of 100
		Activity coupons = launch(clickAndNext(s, R.id.rl_coupon));
		clickRow(coupons, "满1000元可用");
		giveResult(s, coupons, 195);
		// The coupon of 100 gives 2798.0 − 100 = 2698.0, and the cash amount follows.
		assertEquals("合计:2698.0元", tv(s, R.id.tv_total));
		assertEquals("货到付款：2698.0", tv(s, R.id.tv_cashCount));
		// an invoice title
		Activity invoice = launch(clickAndNext(s, R.id.ll_invoice));
		click(invoice.findViewById(R.id.rb_invoice_yes));
		((EditText) invoice.findViewById(R.id.et_invoice_content)).setText("合肥诺贝科技有限公司");
		click(invoice.findViewById(R.id.btn_ok));
		// Request code 185 hands back the invoice title typed on the invoice screen.
		giveResult(s, invoice, 185);
		assertEquals("合肥诺贝科技有限公司", tv(s, R.id.tv_invoice));
		((EditText) s.findViewById(R.id.et_memo)).setText("下午送货");
		// the goods list
		Activity goods = launch(clickAndNext(s, R.id.ll_goods));
		// The goods list of the settlement shows the same two items as the total.
		assertEquals("共2件", tv(goods, R.id.tv_right));
		assertTrue(text(goods, FRIDGE) != null && text(goods, PRINTER) != null);

		click(s.findViewById(R.id.rl_pay));
		// Placing a cash-on-delivery order goes straight to the result screen, which reports
		// success.
		Activity result = launch(nextStarted(s, 10000));
		assertEquals("支付成功!", tv(result, R.id.tv_content));
		int orderId = result.getIntent().getIntExtra("orderId", -1);
		assertTrue(orderId > 1008);
		Intent list = clickAndNext(result, R.id.btn_content);
		// From a successful order the result screen opens the order list at page index 3.
		assertEquals(3, list.getIntExtra("pageIndex", -1));

		// the order as stored: its detail screen
		Intent intent = new Intent(app(), OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		Activity detail = launch(intent);
		// The order's detail is loaded from the server by id, so it proves the chosen address,
		// method, time and invoice were stored.
		runUntil(() -> text(detail, "李四") != null, 10000);
		List<String> texts = visibleTexts(detail);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("门店配送", time, "合肥诺贝科技有限公司", "未支付")));
		// The cart is opened waiting for the pad line, the only line left after checkout.
		MainActivity cart = openCart(PAD);
		assertTrue(text(cart, FRIDGE) == null && text(cart, PRINTER) == null);
	}

	@Test
	public void payOnlineUnpaidLeavesOrderToPay() throws Exception {
		loginDemoUser();
		SettlementActivity s = settleCart(FRIDGE);
		click(s.findViewById(R.id.rl_pay));
		AlertDialog dialog = payDialog();
		// Item 0 is Alipay; with no PayTask result set, the order stays unpaid and the result
		// screen reports failure.
		shadowOf(dialog).clickOnItem(0);
		Activity result = launch(nextStarted(s, 10000));
		assertEquals("订单支付结果", tv(result, R.id.tv_title));
		assertEquals("支付失败!", tv(result, R.id.tv_content));
		Activity orders = launch(clickAndNext(result, R.id.btn_content));
		// After a failed payment the order list opens at page index 2, where the new order
		// appears.
		assertEquals(2, orders.getIntent().getIntExtra("pageIndex", -1));
		runUntil(() -> text(orders, FRIDGE) != null, 10000);
	}

	@Test
	public void payOnlinePaidShowsSuccess() throws Exception {
		loginDemoUser();
		// The Alipay outcome is set before the order is placed, so the result screen reports
		// success.
		PayTask.setTestResult("9000");
		SettlementActivity s = settleCart(FRIDGE);
		click(s.findViewById(R.id.rl_pay));
		shadowOf(payDialog()).clickOnItem(0);
		Intent next = nextStarted(s, 10000);
		assertTrue(next.getIntExtra("orderId", -1) > 1008);
		Activity result = launch(next);
		assertEquals("支付成功!", tv(result, R.id.tv_content));
		assertEquals(3, clickAndNext(result, R.id.btn_content).getIntExtra("pageIndex", -1));
	}

	@Test
	public void payWithWeChat() throws Exception {
		loginDemoUser();
		// The WeChat app is reported as installed and the pay result is set to 0 before paying.
		WXAPIFactory.setTestInstalled(true);
		WXAPIFactory.setTestPayResult(0);
		SettlementActivity s = settleCart(PRINTER);
		click(s.findViewById(R.id.rl_pay));
		shadowOf(payDialog()).clickOnItem(1);
		Intent wx = nextStarted(s, 10000);
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		// Launching the WeChat entry screen delivers the payment result, after which the
		// settlement screen starts the result screen.
		launch(wx);
		Activity result = launch(nextStarted(s, 5000));
		assertEquals("支付成功!", tv(result, R.id.tv_content));
	}

	@Test
	public void mixedCartPlacesAnOnlineAndACashOnDeliveryOrder() throws Exception {
		loginDemoUser();
		// the 55英寸电视 (cash on delivery only) from the fridge's store
		GoodsDetailActivity detail = openDetail(6);
		// Changing the store on the detail page opens a store list; its result is handed back
		// under the same intent.
		Intent toStores = clickAndNext(detail, R.id.tv_change_vendorAddress);
		Activity stores = launch(toStores);
		clickRow(stores, "诺贝特罗瑶海店");
		shadowOf(detail).receiveResult(toStores, Activity.RESULT_OK, shadowOf(stores).getResultIntent());
		click(detail.findViewById(R.id.rl_add));
		runUntil(() -> "加入成功!".equals(toast()), 10000);

		SettlementActivity s = settleCart(FRIDGE, "诺贝 55英寸 4K 电视");
		// A cart mixing online goods with cash-only goods splits the payment, as the pay label
		// shows.
		assertEquals("线上支付+货到付款", tv(s, R.id.tv_pay));
		click(s.findViewById(R.id.rl_pay));
		AlertDialog pay = payDialog();
		String title = shadowOf(pay).getTitle().toString();
		// The pay dialog's title names both the online amount 1899 and the cash amount 3299.
		assertTrue(title, title.contains("1899") && title.contains("3299"));
		shadowOf(pay).clickOnItem(0); // Alipay, left unpaid
		// The order list is reached through the result screen's button, as a user would.
		Activity orders = launch(clickAndNext(launch(nextStarted(s, 10000)), R.id.btn_content));
		runUntil(() -> text(orders, "共1件  合计：1899.0元") != null, 10000); // the online order, to pay
		// The cash order is found on another tab of the order list, not beside the online one.
		click(orders.findViewById(R.id.tv_tab_3));
		runUntil(() -> text(orders, "共1件  合计：3299.0元") != null, 10000); // the cash one, to receive
	}

	@Test
	public void buyNowCashOnlyGoodsShowsTheCashAmount() throws Exception {
		loginDemoUser();
		// Buying goods 6 now skips the cart; being cash-only, only the cash amount is shown.
		SettlementBuyTagActivity s = launch(clickAndNext(openDetail(6), R.id.rl_buy));
		assertEquals("货到付款", tv(s, R.id.tv_pay));
		assertEquals(View.VISIBLE, s.findViewById(R.id.tv_cashCount).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.tv_onlineCount).getVisibility());
	}

	@Test
	public void buyNowCashOnDeliveryThenClaimGift() throws Exception {
		loginDemoUser();
		GoodsDetailActivity detail = openDetail(1);
		Intent next = clickAndNext(detail, R.id.rl_buy);
		assertEquals(SettlementBuyTagActivity.class.getName(), next.getComponent().getClassName());
		SettlementBuyTagActivity s = launch(next);
		assertEquals(PHONE, tv(s, R.id.tv_goodsName));
		assertEquals("线上支付", tv(s, R.id.tv_pay));
		// No invoice row is offered on the buy-now screen.
		assertFalse(visibleTexts(s).contains("需要发票"));
		// The buy-now screen loads the current address from the server, so its name is waited for.
		runUntil(() -> "张三".equals(tv(s, R.id.tv_name)), 10000);
		Intent choose = clickAndNext(s, R.id.ll_pay);
		assertEquals(ChoosePayMethodBySingleActivity.class.getName(), choose.getComponent().getClassName());
		Activity pay = launch(choose);
		click(pay.findViewById(R.id.btn_pay1));
		click(pay.findViewById(R.id.tv_commit));
		giveResult(s, pay, 199);
		assertEquals("货到付款", tv(s, R.id.tv_pay));
		// This screen writes its cash amount with an ASCII colon, unlike the full-width colon on
		// the cart's settlement screen.
		assertEquals("货到付款:1999.0", tv(s, R.id.tv_cashCount));

		click(s.findViewById(R.id.rl_pay));
		OrderResultActivity result = launch(nextStarted(s, 10000));
		assertEquals("支付成功!", tv(result, R.id.tv_content));
		// No BOOKING_ORDER_FINISH broadcast is sent for this order.
		assertFalse(bookingFinished());
		// The gift row appears only after the result screen's own server reply.
		runUntil(() -> result.findViewById(R.id.ll_gift).getVisibility() == View.VISIBLE, 10000);

		Intent giftIntent = clickAndNext(result, R.id.ll_gift);
		// Parceling makes the gift screen read only extras that survive writing to a Parcel.
		GiftReceiveActivity gifts = launch(parceled(giftIntent));
		click(gifts.findViewById(R.id.rl_right));
		// Saving without ticking a gift is refused with a toast.
		assertEquals("请选择赠品", toast());
		// the address, then one gift
		Activity addresses = launch(clickAndNext(gifts, R.id.tv_changeAddress));
		runUntil(() -> row(addresses, "李四") != null, 10000);
		clickRow(addresses, "李四");
		// Request code 172 hands the chosen address back to the gift screen, which shows its name
		// and phone.
		giveResult(gifts, addresses, 172);
		assertEquals("李四  13900000001", tv(gifts, R.id.tv_contact));
		clickRow(gifts, "钢化膜 x100");
		assertTrue(((CheckBox) row(gifts, "钢化膜 x100").findViewById(R.id.cb_check)).isChecked());
		click(gifts.findViewById(R.id.rl_right));
		runUntil(gifts::isFinishing, 10000);
		// Request code 170 reports the claim to the result screen, which then hides the gift row.
		giveResult(result, gifts, 170);
		assertEquals(View.GONE, result.findViewById(R.id.ll_gift).getVisibility());
		// the server keeps the claim: a second claim is refused
		GiftReceiveActivity again = launch(parceled(giftIntent));
		clickRow(again, "钢化膜 x100");
		click(again.findViewById(R.id.rl_right));
		// The same intent is used again; the server refuses a second claim of the same gift.
		runUntil(() -> "赠品已领取".equals(toast()), 10000);
	}

	@Test
	public void resultScreenByOrderType() throws Exception {
		loginDemoUser();
		// Each case gives order type, order result, expected title, expected message and the short
		// name of the screen the button starts, or null if none.
		Object[][] cases = {{2, 1, "预订结果", "预订成功!", "BookingOrderListActivity"}, {2, 2, "预订结果", "预订失败!", null},
				{3, 1, "订单预约结果", "预约成功!", "MyOrderActivity"}, {4, 2, "订单预约结果", "预约失败!", "CarriesOrderListActivity"}};
		for (Object[] c : cases) {
			Activity result = launch(resultIntent((Integer) c[0], (Integer) c[1]));
			assertEquals(c[2], tv(result, R.id.tv_title));
			assertEquals(c[3], tv(result, R.id.tv_content));
			click(result.findViewById(R.id.btn_content));
			Intent next = shadowOf(result).getNextStartedActivity();
			// getShortClassName gives ".activity.Name" for classes in the app's activity package;
			// the replace strips that prefix.
			assertEquals(c[4], next == null ? null : next.getComponent().getShortClassName().replace(".activity.", ""));
			// The result screen closes after its button in every case, whether or not it starts
			// another screen.
			assertTrue(result.isFinishing());
		}
		// paid from the wait-pay list: the list switches to its wait-receive tab
		Intent fromList = resultIntent(1, 1);
		// With payListFlag set, the button starts no screen and sends a broadcast to switch the
		// list to another tab instead.
		fromList.putExtra("payListFlag", true);
		Activity result = launch(fromList);
		click(result.findViewById(R.id.btn_content));
		assertEquals(null, shadowOf(result).getNextStartedActivity());
		assertTrue(shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> Constants.BROADCAST_SWITCH_WAITRECEVIE.equals(i.getAction())));
	}

	@Test
	public void settlementChecksShowMessages() throws Exception {
		loginDemoUser();
		// a current address the store does not serve
		Intent choose = new Intent(app(), AddressesActivity.class);
		// chooseFlag opens the list in choose mode, so tapping a row makes it the current address
		// before checkout.
		choose.putExtra("chooseFlag", true);
		Activity addresses = launch(choose);
		runUntil(() -> row(addresses, "王五") != null, 10000);
		clickRow(addresses, "王五");
		SettlementActivity s = settleCart(FRIDGE);
		// The chosen address is outside the store's area, so the settlement screen hides the
		// address line and asks for one.
		runUntil(() -> s.findViewById(R.id.tv_address).getVisibility() == View.GONE, 10000);
		assertEquals("请选择收货地址", tv(s, R.id.tv_name));
		click(s.findViewById(R.id.rl_pay));
		// Placing the order without a usable address is refused with the same prompt.
		assertEquals("请选择收货地址", toast());
		click(s.findViewById(R.id.rb_method_2));
		assertFalse(visibleTexts(s).contains("需要发票")); // only the 发票 row asks for an invoice
		Activity invoice = launch(clickAndNext(s, R.id.ll_invoice));
		click(invoice.findViewById(R.id.rb_invoice_yes));
		click(invoice.findViewById(R.id.btn_ok));
		// Asking for an invoice with empty content is refused, and the invoice screen stays open.
		assertEquals("发票内容不能为空", toast());
		assertFalse(invoice.isFinishing());
	}

	// ---- shared steps ----

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A goods page, once its detail is shown. */
	private static GoodsDetailActivity openDetail(int goodsId) throws Exception {
		Intent intent = new Intent(app(), GoodsDetailActivity.class);
		intent.putExtra("goodsId", goodsId);
		GoodsDetailActivity detail = launch(intent);
		// An empty price means the goods reply has not arrived yet.
		runUntil(() -> tv(detail, R.id.tv_price).length() > 0, 15000);
		return detail;
	}

	private static void addToCartFromDetail(int goodsId) throws Exception {
		openDetail(goodsId).findViewById(R.id.rl_add).performClick();
		// Adding to the cart is confirmed only by the success toast after the server replies.
		runUntil(() -> "加入成功!".equals(toast()), 10000);
	}

	/** The settlement screen for the ticked cart lines, once its reply and address check are shown. */
	private static SettlementActivity settleCart(String... products) throws Exception {
		MainActivity main = openCart();
		// Lines are ticked in the given order; ticking a line of another store clears the earlier
		// store's lines.
		for (String p : products) {
			tick(main, p);
		}
		Intent next = clickAndNext(main, R.id.ll_pay);
		assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
		SettlementActivity s = launch(next);
		// Waits until a non-zero total is shown and either a current address is set or the name
		// line no longer shows the choose-address prompt.
		runUntil(() -> tv(s, R.id.tv_total).length() > 0 && !"合计:0元".equals(tv(s, R.id.tv_total))
				&& (ApplicationEx.address != null || !"请选择收货地址".equals(tv(s, R.id.tv_name))), 10000);
		return s;
	}

	private static AlertDialog payDialog() {
		// the pay dialog is the one listing the pay methods (the home tab may show its location dialog)
		runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10000);
		// Checking items 0 and 1 makes clickOnItem(0) mean Alipay and clickOnItem(1) mean WeChat
		// in the tests.
		assertEquals("支付宝", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
		assertEquals("微信", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Intent clickAndNext(Activity a, int id) {
		click(a.findViewById(id));
		// Waits up to 10000 for the click to record a started screen, since some clicks start one
		// only after a server reply.
		return nextStarted(a, 10000);
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	private static void giveResult(Activity to, Activity from, int requestCode) {
		// The result is taken from a screen that has finished, so its result code and intent are
		// final.
		assertTrue(from.isFinishing());
		// The request code must be the one the receiving screen used when it started the other
		// screen, or that screen's handling does not match it.
		shadowOf(to).callOnActivityResult(requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		runUntil(() -> true, 10);
	}

	private static boolean bookingFinished() {
		// Checks every broadcast recorded since the application started for BOOKING_ORDER_FINISH.
		return shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> Constants.BOOKING_ORDER_FINISH.equals(i.getAction()));
	}

	private static Intent resultIntent(int orderType, int orderResult) {
		Intent intent = new Intent(app(), OrderResultActivity.class);
		intent.putExtra("orderType", orderType);
		intent.putExtra("orderResult", orderResult);
		return intent;
	}

	/** The intent as another process gets it: extras through a parcel, not shared objects. */
	private static Intent parceled(Intent intent) {
		android.os.Parcel p = android.os.Parcel.obtain();
		intent.writeToParcel(p, 0);
		// The Parcel is rewound to position 0 before reading, otherwise reading would start after
		// the written data.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// The Parcel is recycled only after the copy has been created from it.
		p.recycle();
		return copy;
	}

	private static void clickRow(Activity a, String s) {
		// row() returns a direct child of an AdapterView, which is why its parent can be cast
		// here.
		View row = row(a, s);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// getPositionForView gives the row's adapter position, headers included, so no offset is
		// needed.
		list.performItemClick(row, list.getPositionForView(row), 0);
		runUntil(() -> true, 10);
	}

	private static String tv(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The main screen on its cart tab, once the cart's reply is shown. */
	private static MainActivity openCart() throws Exception {
		// The fridge line is in the demo user's seeded cart, so its appearance marks the cart's
		// reply as shown.
		return openCart(FRIDGE);
	}

	private static MainActivity openCart(String shown) throws Exception {
		// A new main screen is launched on every call, so the cart is always read fresh from the
		// server.
		MainActivity main = launch(new Intent(app(), MainActivity.class));
		main.findViewById(R.id.tv_tab_cart).performClick();
		runUntil(() -> text(main, shown) != null, 15000);
		return main;
	}

	private static void tick(Activity a, String product) {
		// Ticking goes through the checkbox's click, so the screen's own totals logic runs.
		click(row(a, product).findViewById(R.id.cbgoods));
	}

	/** Clicks and lets the screen settle (layout, posted work). */
	private static void click(View v) {
		v.performClick();
		runUntil(() -> true, 10);
	}

	private static void assertTotals(Activity a, String total, String count) {
		// Reads the bottom bar's total and count, the two values each cart step changes.
		assertEquals(total, ((TextView) a.findViewById(R.id.tv_totleprice)).getText().toString());
		assertEquals(count, ((TextView) a.findViewById(R.id.tv_totel_num)).getText().toString());
	}

	private static String num(Activity a, String product) {
		View row = row(a, product);
		// Null when no visible row shows the product, e.g. after its line was deleted.
		return row == null ? null : ((TextView) row.findViewById(R.id.tv_goods_num)).getText().toString();
	}

	/** The list row (a direct child of an AdapterView) that shows the text. */
	private static View row(Activity a, String s) {
		View v = text(a, s);
		// Climbs from the matching text up the parents until the next parent is an AdapterView,
		// which yields the list row.
		while (v != null && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static TextView text(Activity a, String s) {
		// Searches the whole window, so a match can come from any visible list or view on the
		// screen.
		return find(a.getWindow().getDecorView(), s);
	}

	private static TextView find(View v, String s) {
		// A view that is not VISIBLE hides itself and everything under it from the search.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only an exact match of the full text counts, not a part of it.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Children are searched depth-first in child order, and the first match is
				// returned.
				TextView t = find(((ViewGroup) v).getChildAt(i), s);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
