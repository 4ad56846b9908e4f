/*
 * Robolectric tests of the order jobs on the Mine tab. Each test runs against a reset shop server
 * with the seeded demo user already logged in. The very tall screen qualifier lets a whole list
 * lay out at once, so rows can be found by the text they show. mine opens the main screen on that
 * tab, openOrders follows one of its rows to the order list and checks the tab index passed along,
 * and openDetail taps a row and waits until the detail shows the order number. row searches only
 * the views that are shown and climbs to the enclosing list item. post asks the server directly
 * what the app stored.
 */
package com.norbetro;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.nextStarted;
import static com.norbetro.AppTestSupport.runUntil;
import static com.norbetro.AppTestSupport.toast;
import static com.norbetro.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.activity.BookingOrderListActivity;
import com.norbetro.activity.CommentActivity;
import com.norbetro.activity.LogisticsDetailsActivity;
import com.norbetro.activity.MainActivity;
import com.norbetro.activity.MyOrderActivity;
import com.norbetro.activity.OrderDetailActivity;
import com.norbetro.activity.OrderDetailByContractActivity;
import com.norbetro.activity.OrderResultActivity;
import com.norbetro.activity.SettlementBuyTagActivity;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.PreOrderSaveModle;
import com.norbetro.uitls.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab's order jobs: lists, detail, cancel, delete, pay, logistics, comment, bookings. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class OrderJobsTest {

	@Before
	public void setUp() throws Exception {
		// The login runs through the login screen and waits until the user is stored, so every
		// test starts with a logged-in session.
		AppTestSupport.startServer();
		AppTestSupport.loginDemoUser();
	}

	@Test
	public void myOrdersPagesEachTabWithItsRows() throws Exception {
		MainActivity main = mine();
		// The Mine tab's counters come from the seeded orders and bookings.
		assertEquals("1", text(main, R.id.tv_waitpay_count));
		assertEquals("4", text(main, R.id.tv_waitget_count));
		assertEquals("1", text(main, R.id.tv_waitcomment_count));
		assertEquals("2", text(main, R.id.tv_bookingcount));
		// The all-orders row opens the order list at tab index 1. The other calls pass 2 for
		// to-pay, 3 for to-receive and 4 for to-comment.
		MyOrderActivity orders = openOrders(main, R.id.rl_order, 1);
		waitRow(orders, "202406011001");
		// The first page of all orders holds the eight seeded orders, 1001 to 1008.
		for (String no : new String[] {"1002", "1003", "1004", "1005", "1006", "1007", "1008"}) {
			assertTrue(no, row(orders, "20240601" + no) != null);
		}
		// The right button of order 1006 offers deletion.
		assertEquals("删除订单", text(row(orders, "202406011006"), R.id.tv_right));
		// Everything already fits on the first page, so pulling up only brings the no-more-data
		// toast.
		pullUp(orders);
		runUntil(() -> "没有更多数据了".equals(toast()), 15000);

		orders.findViewById(R.id.tv_tab_2).performClick();
		waitRow(orders, "202406011001");
		assertNull(row(orders, "202406011002"));
		// The row total shows the item count and the sum in this exact text format.
		assertEquals("共1件  合计：1999.0元", text(row(orders, "202406011001"), R.id.tv_total));
		orders.findViewById(R.id.tv_tab_3).performClick();
		waitRow(orders, "202406011003");
		// The to-receive tab also shows the delivery line of an order that is on its way.
		assertTrue(visibleTexts(orders).containsAll(List.of("202406011002", "202406011007", "202406011008",
				"门店已发货，配送员陈师傅正在配送")));
		assertNull(row(orders, "202406011001"));
		orders.findViewById(R.id.tv_tab_4).performClick();
		waitRow(orders, "202406011004");
		assertNull(row(orders, "202406011005"));
	}

	@Test
	public void orderDetailShowsOrderAndFooterByState() throws Exception {
		MyOrderActivity orders = openOrders(mine(), R.id.rl_waitcomment, 4);
		OrderDetailActivity detail = openDetail(orders, "202406011004", OrderDetailActivity.class);
		List<String> texts = visibleTexts(detail);
		assertTrue(texts.toString(), texts.containsAll(List.of("门店：诺贝特罗庐阳店", "已收货", "张三", "13800000000",
				"已支付", "门店配送", "尽快送达", "合肥诺贝科技有限公司", "x1")));
		assertEquals("查看物流", text(detail, R.id.tv_left).trim());
		assertEquals("去评价", text(detail, R.id.tv_right).trim());
		detail.findViewById(R.id.tv_orderlog).performClick(); // 查看售后进度
		// Request code 197 marks the after-sales progress screen started for a result.
		assertEquals(197, shadowOf(detail).getNextStartedActivityForResult().requestCode);

		orders.findViewById(R.id.tv_tab_3).performClick();
		shadowOf(orders.getApplication()).checkActivities(true); // as a phone: only declared screens start
		// Order 1007 opens a different detail screen from order 1004. That screen shows the order
		// in its own layout.
		OrderDetailByContractActivity contract = openDetail(orders, "202406011007", OrderDetailByContractActivity.class);
		texts = visibleTexts(contract);
		assertTrue(texts.toString(), texts.containsAll(List.of("订单号：202406011007", "待发货", "货到付款", "不需要发票", "￥1699.0")));
		assertEquals("查看物流", text(contract, R.id.tv_right).trim());
		// On this screen only the right button is shown.
		assertFalse(contract.findViewById(R.id.tv_left).isShown());
		contract.findViewById(R.id.tv_orderlog).performClick();
		assertEquals(197, shadowOf(contract).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void afterSalesProgressFromOrderShowsItsRequest() throws Exception {
		OrderDetailActivity detail = openDetail(openOrders(mine(), R.id.rl_order, 1), "202406011005", OrderDetailActivity.class);
		detail.findViewById(R.id.tv_orderlog).performClick(); // 查看售后进度
		Activity progress = launch(shadowOf(detail).getNextStartedActivityForResult().intent);
		// The progress screen loads the request from the server, so the test waits for the reason
		// and the current state to appear.
		runUntil(() -> visibleTexts(progress).containsAll(List.of("商品质量问题   手环无法充电", "售后申请已提交，等待门店审核")), 15000);
	}

	@Test
	public void cancelFromToPayListAfterConfirm() throws Exception {
		MyOrderActivity orders = openOrders(mine(), R.id.rl_waitpay, 2);
		waitRow(orders, "202406011001").findViewById(R.id.tv_cancle).performClick();
		// The dialog's texts are read with hidden and empty views included, because the prompt may
		// sit anywhere in its layout.
		assertTrue(dialogTexts(dialog()).contains("是否要取消该订单"));
		dialog().findViewById(R.id.tv_confirm).performClick();
		// Both the toast and the row leaving the to-pay list are needed. The list reloads after
		// the cancel.
		runUntil(() -> "订单已取消".equals(toast()) && row(orders, "202406011001") == null, 15000);

		MainActivity main = mine();
		// The counter is hidden once the only unpaid order is cancelled.
		assertFalse(main.findViewById(R.id.tv_waitpay_count).isShown());
		MyOrderActivity all = openOrders(main, R.id.rl_order, 1);
		// The cancelled order stays in all orders with its new status.
		assertEquals("已取消", text(waitRow(all, "202406011001"), R.id.tv_status));
	}

	@Test
	public void cancelFromDetailClosesItWithResult() throws Exception {
		MyOrderActivity orders = openOrders(mine(), R.id.rl_waitpay, 2);
		OrderDetailActivity detail = openDetail(orders, "202406011001", OrderDetailActivity.class);
		assertEquals("未支付", text(detail, R.id.tv_pay));
		assertEquals("取消订单", text(detail, R.id.tv_left).trim());
		detail.findViewById(R.id.tv_left).performClick();
		// Cancelling from the detail closes it with RESULT_OK so that the list behind it can
		// reload.
		runUntil(detail::isFinishing, 15000);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		MyOrderActivity again = openOrders(mine(), R.id.rl_waitpay, 2);
		// listShown makes sure a loaded list is on screen, so a missing row means the order is
		// gone, not that the list has yet to load.
		runUntil(() -> listShown(again) && row(again, "202406011001") == null, 15000);
	}

	@Test
	public void deleteFromAllOrdersListAndDetail() throws Exception {
		MyOrderActivity orders = openOrders(mine(), R.id.rl_order, 1);
		waitRow(orders, "202406011006").findViewById(R.id.tv_right).performClick();
		assertTrue(dialogTexts(dialog()).contains("是否要删除该订单"));
		dialog().findViewById(R.id.tv_confirm).performClick();
		// Order 1005 still being present shows that the list has reloaded rather than just being
		// empty.
		runUntil(() -> row(orders, "202406011006") == null && row(orders, "202406011005") != null, 15000);

		OrderDetailActivity detail = openDetail(orders, "202406011005", OrderDetailActivity.class);
		assertEquals("删除订单", text(detail, R.id.tv_right).trim());
		detail.findViewById(R.id.tv_right).performClick();
		runUntil(detail::isFinishing, 15000);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		MyOrderActivity again = openOrders(mine(), R.id.rl_order, 1);
		waitRow(again, "202406011004");
		assertNull(row(again, "202406011005"));
	}

	@Test
	public void payFromToPayListThenSeeItToReceive() throws Exception {
		// The pay result is set before the tap, because the pay step reads it when the user picks
		// a way to pay.
		com.alipay.sdk.app.PayTask.setTestResult("9000");
		MyOrderActivity orders = openOrders(mine(), R.id.rl_waitpay, 2);
		waitRow(orders, "202406011001").findViewById(R.id.tv_pay).performClick();
		chooseAlipay("1999.00");
		// With this result the app starts the result screen for order 1001 and shows a success
		// toast.
		Intent result = nextStarted(orders, 15000);
		assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1001, result.getIntExtra("orderId", -1));
		assertEquals("支付成功", toast());
		runUntil(() -> row(orders, "202406011001") == null, 2000);

		// The server is told the order is paid, so the reload after the result screen lists it as
		// paid.
		server.ShopServer.markPaid("202406011001");
		OrderResultActivity done = launch(result);
		done.findViewById(R.id.btn_content).performClick();
		assertTrue(done.isFinishing());
		// After the result screen closes, the list is expected to show both 1001 and 1008, which
		// were seen together on the to-receive tab.
		runUntil(() -> row(orders, "202406011001") != null && row(orders, "202406011008") != null, 15000);
	}

	@Test
	public void payFromDetailClosesItOnlyWhenPaid() throws Exception {
		MyOrderActivity orders = openOrders(mine(), R.id.rl_waitpay, 2);
		OrderDetailActivity detail = openDetail(orders, "202406011001", OrderDetailActivity.class);
		// With the default pay result from startServer, the pay is cancelled and the detail stays
		// open.
		detail.findViewById(R.id.tv_right).performClick();
		chooseAlipay("1999.00");
		runUntil(() -> "支付已取消".equals(toast()), 15000);
		assertFalse(detail.isFinishing());

		// The second try with the result set closes the detail with RESULT_OK.
		com.alipay.sdk.app.PayTask.setTestResult("9000");
		detail.findViewById(R.id.tv_right).performClick();
		chooseAlipay("1999.00");
		runUntil(detail::isFinishing, 15000);
		assertEquals("支付成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	@Test
	public void logisticsFromDetailAndRows() throws Exception {
		MyOrderActivity orders = openOrders(mine(), R.id.rl_waitget, 3);
		OrderDetailActivity detail = openDetail(orders, "202406011003", OrderDetailActivity.class);
		// For an order waiting to be received, the detail's right button opens logistics.
		assertEquals("查看物流", text(detail, R.id.tv_right).trim());
		detail.findViewById(R.id.tv_right).performClick();
		LogisticsDetailsActivity logs = launch(nextStarted(detail, 2000));
		runUntil(() -> visibleTexts(logs).contains("门店已发货，配送员陈师傅正在配送"), 15000);
		assertTrue(visibleTexts(logs).containsAll(List.of("订单号：202406011003", "货到付款订单，等待门店配送", "订单已提交",
				"配送人员：陈师傅", "联系电话：13900000011")));

		// A row's own logistics link opens the same screen without going through the detail.
		row(orders, "202406011008").findViewById(R.id.rl_log).performClick();
		Intent intent = nextStarted(orders, 2000);
		assertEquals(LogisticsDetailsActivity.class.getName(), intent.getComponent().getClassName());
		LogisticsDetailsActivity rowLogs = launch(intent);
		runUntil(() -> visibleTexts(rowLogs).contains("商品已送达，等待签收"), 15000);

		orders.findViewById(R.id.tv_tab_4).performClick();
		waitRow(orders, "202406011004").findViewById(R.id.tv_orderlog).performClick();
		// The tab 4 row passes the whole order in the intent, not just its id.
		assertEquals("202406011004", ((OrderModle) nextStarted(orders, 2000).getSerializableExtra("order")).orderNo);
	}

	@Test
	public void commentFromToCommentRowReloadsTheList() throws Exception {
		MyOrderActivity orders = openOrders(mine(), R.id.rl_waitcomment, 4);
		waitRow(orders, "202406011004").findViewById(R.id.tv_comment).performClick();
		CommentActivity comment = launch(nextStarted(orders, 2000));
		((RatingBar) comment.findViewById(R.id.mrb_speed)).setRating(4);
		((RatingBar) comment.findViewById(R.id.mrb_attitude)).setRating(5);
		((RatingBar) comment.findViewById(R.id.rb_score)).setRating(3);
		((EditText) comment.findViewById(R.id.et_comment)).setText("屏幕清晰，送货很快");
		comment.findViewById(R.id.ll_see).performClick();
		// The title bar's right button submits the review.
		comment.findViewById(R.id.rl_right).performClick();
		runUntil(comment::isFinishing, 15000);
		assertEquals("评价成功！", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		// Back on the list, the reviewed order leaves the to-comment tab.
		runUntil(() -> listShown(orders) && row(orders, "202406011004") == null, 15000);

		// Asks the server directly whether the review was stored with its text, its score from
		// rb_score and the demo user's name.
		String reviews = post("evaluate/search.htm", "{\"productId\":4,\"evaluateLevel\":1,\"pageNo\":1,\"pageSize\":10}");
		assertTrue(reviews, reviews.contains("\"content\":\"屏幕清晰，送货很快\"") && reviews.contains("\"star\":3")
				&& reviews.contains("\"purchaser\":\"演示用户\""));
	}

	@Test
	public void commentNeedsBothRatings() throws Exception {
		MyOrderActivity orders = openOrders(mine(), R.id.rl_waitcomment, 4);
		OrderDetailActivity detail = openDetail(orders, "202406011004", OrderDetailActivity.class);
		detail.findViewById(R.id.tv_right).performClick();
		CommentActivity comment = launch(nextStarted(detail, 2000));
		// The checks run in a fixed order: delivery speed first, then service attitude. Each
		// failed check shows a toast and keeps the screen open.
		comment.findViewById(R.id.rl_right).performClick();
		assertEquals("请对送货速度进行评价", toast());
		((RatingBar) comment.findViewById(R.id.mrb_speed)).setRating(5);
		comment.findViewById(R.id.rl_right).performClick();
		assertEquals("请对服务态度评价", toast());
		assertFalse(comment.isFinishing());
	}

	@Test
	public void buyBookedItemThenListRefreshes() throws Exception {
		MainActivity main = mine();
		main.findViewById(R.id.rl_booking).performClick();
		BookingOrderListActivity bookings = launch(nextStarted(main, 2000));
		View row = waitRow(bookings, "诺贝手环 S2");
		assertEquals("已到货，可购买", text(row, R.id.tv_status));
		// Buying an item that has arrived opens settlement with the booked goods' id.
		row.findViewById(R.id.tv_buy).performClick();
		Intent intent = nextStarted(bookings, 15000);
		assertEquals(SettlementBuyTagActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(30002, (int) ((PreOrderSaveModle) intent.getSerializableExtra("goods")).id);

		SettlementBuyTagActivity settle = launch(intent);
		runUntil(() -> visibleTexts(settle).contains("张三"), 15000);
		// Paying from settlement updates the booking row's status on the list, which is still
		// open.
		settle.findViewById(R.id.rl_pay).performClick();
		runUntil(() -> "已下单".equals(text(row(bookings, "诺贝手环 S2"), R.id.tv_status)), 15000);
	}

	@Test
	public void buyBookedItemNotArrivedShowsServerMessage() throws Exception {
		MainActivity main = mine();
		main.findViewById(R.id.rl_booking).performClick();
		BookingOrderListActivity bookings = launch(nextStarted(main, 2000));
		View row = waitRow(bookings, "诺贝 Pad 10 平板电脑");
		assertEquals("等待到货", text(row, R.id.tv_status));
		row.findViewById(R.id.tv_buy).performClick();
		// For an item that has not arrived, the server's message is shown as a toast and no screen
		// starts.
		runUntil(() -> "库存不足".equals(toast()), 15000);
		assertNull(shadowOf(bookings).getNextStartedActivity());
	}

	// ---- shared steps ----

	/** The main screen on the Mine tab, once the order counters have loaded. */
	private static MainActivity mine() {
		// The main screen is built without the extra that openHome in HomeJobsTest passes. The
		// wait ends once the to-receive counter is shown, that is, once the counters have loaded.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_tab_mine).performClick();
		runUntil(() -> main.findViewById(R.id.tv_waitget_count) != null
				&& main.findViewById(R.id.tv_waitget_count).isShown(), 15000);
		return main;
	}

	private static MyOrderActivity openOrders(MainActivity main, int rowId, int pageIndex) throws Exception {
		main.findViewById(rowId).performClick();
		Intent intent = nextStarted(main, 2000);
		// The tab index in the intent shows which tab the list opens on.
		assertEquals(pageIndex, intent.getIntExtra("pageIndex", -1));
		return launch(intent);
	}

	/** Taps the order's row and opens the detail screen it starts, once the detail has loaded. */
	private static <T extends Activity> T openDetail(Activity list, String orderNo, Class<T> screen) throws Exception {
		// The tap goes to the row's content area, which opens the detail screen.
		waitRow(list, orderNo).findViewById(R.id.ll_content).performClick();
		Intent intent = nextStarted(list, 2000);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T detail = launch(intent);
		// The detail loads the order after it starts, so the test waits for its number label to
		// show.
		runUntil(() -> ("订单号：" + orderNo).equals(text(detail, R.id.tv_orderNumber)), 15000);
		return detail;
	}

	/** The pay dialog shows the amount; the user picks Alipay. */
	private static void chooseAlipay(String amount) {
		// The latest alert dialog is taken to be the pay dialog. Its title must show the amount,
		// and its first item is picked.
		android.app.AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(pay).getTitle().toString().contains(amount));
		shadowOf(pay).clickOnItem(0);
	}

	private static android.app.Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static List<String> dialogTexts(android.app.Dialog d) {
		List<String> texts = new java.util.ArrayList<>();
		collect(d.getWindow().getDecorView(), texts);
		return texts;
	}

	/**
	 * Hidden and empty texts are kept too. That suits a freshly shown dialog.
	 */
	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), texts);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		// A missing row gives null instead of throwing, so wait conditions can poll it.
		return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View waitRow(Activity a, String text) {
		try {
			runUntil(() -> row(a, text) != null, 15000);
		} catch (AssertionError e) {
			// On a timeout, the error also lists the screen's visible texts, which helps tell
			// which row was missing.
			throw new AssertionError(text + " not in " + visibleTexts(a), e);
		}
		return row(a, text);
	}

	/** The shown list row that holds the text (an order number, a goods name), or null. */
	private static View row(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		// The climb stops at the first ancestor whose parent is a ListView but not a MyListview. A
		// list nested inside a row is skipped this way, and the outer row is returned.
		while (v != null && !(v.getParent() instanceof ListView && !(v.getParent() instanceof com.norbetro.view.MyListview))) {
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return v;
	}

	private static View find(View v, String text) {
		// Views that are not shown are skipped, so rows on other tabs and hidden buttons never
		// match.
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The shown order list has loaded (its adapter is set). */
	private static boolean listShown(Activity a) {
		// Finds the first pull-to-refresh list that is shown, which is the list of the current
		// tab.
		PullToRefreshListView list = shownList(a.getWindow().getDecorView());
		return list != null && list.getRefreshableView().getAdapter() != null;
	}

	private static PullToRefreshListView shownList(View v) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof PullToRefreshListView) {
			return (PullToRefreshListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			PullToRefreshListView f = shownList(((ViewGroup) v).getChildAt(i));
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Pulls the shown list up from its end, as a finger would, to load the next page. */
	private static void pullUp(Activity a) {
		PullToRefreshListView list = shownList(a.getWindow().getDecorView());
		// The finger goes down 10 px above the list's bottom, in the middle. It moves up 40, 400
		// and 800 px, 20 ms apart, and each event is recycled once it has been dispatched.
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		float[] ys = {y, y - 40, y - 400, y - 800};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** What the shop server stand-in answers to a signed call (to see what the app stored). */
	private static String post(String path, String json) throws Exception {
		// The body is signed with the app's own token helper, so the server accepts the call just
		// as it accepts calls from the app.
		URL url = new URL(HttpUtil.getUrl("http://203.0.113.10:9102/" + path, HttpUtil.getToken(json)));
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		// The whole reply is read as UTF-8, and the status code is not checked.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
