/*
 * Robolectric tests that drive the home page, the location and delivery-address flow, the banner,
 * ad and shortcut targets, messages, categories and search against the seeded shop server, using
 * the app's own screens and intents. Each test opens a screen, taps views and then waits with
 * await. await polls the main looper and also advances its clock in 50 ms steps, so replies from
 * the server and delayed posts both get to run. The helpers read adapters and strip header
 * wrappers so that list positions and row indexes line up. They also build touch gestures that
 * start the pull-to-refresh and load-more paths. setUp must run before each test, because it
 * resets the server data and the static session the app keeps.
 */
package com.norbetro;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.nextStarted;
import static com.norbetro.AppTestSupport.runUntil;
import static com.norbetro.AppTestSupport.toast;
import static com.norbetro.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norbetro.activity.AddressesActivity;
import com.norbetro.activity.AftermarketActivity;
import com.norbetro.activity.CarrierServicesActivity;
import com.norbetro.activity.ContractPhoneActivity;
import com.norbetro.activity.FeedBackActivity;
import com.norbetro.activity.GoodsDetailActivity;
import com.norbetro.activity.MainActivity;
import com.norbetro.activity.MessageListActivity;
import com.norbetro.activity.NearbyStoresActivity;
import com.norbetro.activity.RechargeActivity;
import com.norbetro.activity.SearchActivity;
import com.norbetro.activity.WebHTMLActvity;
import com.norbetro.application.ApplicationEx;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home page, location and delivery area, banner/ad/icon targets, messages, categories, search. */
@RunWith(AppTestRunner.class)
public class HomeJobsTest {

	@Before
	public void setUp() {
		// Each test gets a fresh server state and a logged-out app with the default pay and
		// sign-in answers, so no test depends on the order in which tests run.
		AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		// The location properties are JVM-wide, so a test that sets them would otherwise leave a
		// location fix in place for every later test.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
	}

	@Test
	public void homePageShowsCityGoodsReloadsAndFadesTopBar() throws Exception {
		MainActivity main = openHome();
		ViewPager banner = banner(main);
		assertEquals(3, banner.getAdapter().getCount());
		// The grid holds nine icons. Positions 0 to 7 open screens (see
		// shortcutIconsOpenCategorySearchAndFeatures) and position 8 only shows a toast.
		assertEquals(9, count(main, R.id.myGrideView));
		assertEquals(4, count(main, R.id.hls_promotion_goods));
		assertEquals(5, count(main, R.id.hls_hot_goods));
		assertEquals(6, count(main, R.id.igv_newest_goods));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_activity).getVisibility());
		assertTrue(visibleTexts(main).containsAll(List.of("附近门店", "正在促销", "热卖商品", "最新拼团")));
		assertTrue(texts(((AdapterView<?>) main.findViewById(R.id.igv_newest_goods)).getAdapter().getView(0, null, null))
				.containsAll(List.of("诺贝 轻薄笔记本 14英寸", "¥4999.00")));
		ImageView ad = (ImageView) main.findViewById(R.id.iv_image1);
		// The ad picture is fetched off the main thread, so it can arrive after the home page has
		// loaded.
		await(() -> ad.getDrawable() != null, 15000);

		int shown = banner.getCurrentItem();
		// Advancing the clock 4000 ms moves the banner exactly one page. The modulo covers the
		// wrap from the last page back to the first, for example from 2 to (2 + 1) % 3 = 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals((shown + 1) % 3, banner.getCurrentItem());

		View top = main.findViewById(R.id.rl_top);
		PullToRefreshScrollView content = (PullToRefreshScrollView) main.findViewById(R.id.esv_content);
		// A pull down starts a reload. The top bar is hidden while the reload runs and is shown
		// again once it finishes.
		pull(content, true);
		assertEquals(View.GONE, top.getVisibility());
		await(() -> top.getVisibility() == View.VISIBLE, 15000);

		// At the top of the scroll the bar's background is fully transparent. Scrolling far down
		// is expected to fade it up to alpha 200.
		assertEquals(0, top.getBackground().getAlpha());
		content.getScrollView().scrollTo(0, 10000);
		await(() -> top.getBackground().getAlpha() == 200, 2000);
	}

	@Test
	public void locationFixShowsAddressAndConfirmReloadsThatCity() throws Exception {
		System.setProperty("location.lat", "39.9087");
		System.setProperty("location.lng", "116.4630");
		// The location fix alone is not enough here: the address label and the dialog are checked
		// only after the pca file exists.
		cachePcaData();
		MainActivity main = openHome();
		AlertDialog remind = remindDialog();
		TextView addr = (TextView) main.findViewById(R.id.tv_addr);
		assertTrue(addr.getText().toString().contains("建国路"));
		// The remind dialog names the same address the label shows.
		assertTrue(shadowOf(remind).getMessage().toString().contains(addr.getText()));
		assertEquals(39.9087, ApplicationEx.getInstance().latitude, 1e-6);

		remind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming reloads the home page with the fixed city's goods: 4 newest and 3 promotion
		// items, where the default load gave 6 and 4.
		await(() -> count(main, R.id.igv_newest_goods) == 4, 15000);
		assertEquals(3, count(main, R.id.hls_promotion_goods));
	}

	@Test
	public void chosenAddressRelabelsAndReloadsHomeUntilItIsDeleted() throws Exception {
		AppTestSupport.loginDemoUser();
		MainActivity main = openHome();
		// The negative choice is expected to start the address list, which launchNext checks.
		remindDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Activity addresses = launchNext(main, AddressesActivity.class);
		AdapterView<?> list = (AdapterView<?>) addresses.findViewById(R.id.xlv);
		// More than 3 rather than a fixed number, because the list count includes its header row
		// as well as the seeded addresses.
		await(() -> list.getCount() > 3, 15000);
		int beijing = row(list, "建国路");
		list.performItemClick(null, beijing, 0);
		// Picking a row stores that address in the app's static state, with id 3 for this seeded
		// row.
		assertEquals(3, ApplicationEx.address.id.intValue());
		TextView addr = (TextView) main.findViewById(R.id.tv_addr);
		// The label becomes the province, city and district, and the newest goods drop to the 4 of
		// that city.
		await(() -> "北京市北京市朝阳区".equals(addr.getText().toString()) && count(main, R.id.igv_newest_goods) == 4, 15000);

		main.findViewById(R.id.rl_address).performClick();
		addresses = launchNext(main, AddressesActivity.class);
		AdapterView<?> list2 = (AdapterView<?>) addresses.findViewById(R.id.xlv);
		await(() -> list2.getCount() > 3, 15000);
		// row returns a list position with the header counted, so 1 is subtracted to get the
		// adapter index that getView takes.
		unwrap(list2).getView(row(list2, "建国路") - 1, null, list2).findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		// Deleting the chosen address clears it from the app: the label goes back to its prompt
		// and the default 6 newest goods return.
		await(() -> "请选择收货地址".equals(addr.getText().toString()) && count(main, R.id.igv_newest_goods) == 6, 15000);
		assertEquals(null, ApplicationEx.address);
	}

	@Test
	public void bannerAndAdsOpenTheirTargets() throws Exception {
		MainActivity main = openHome();
		ViewPager banner = banner(main);
		// The expected target of each banner page, in page order.
		String[] banners = {GoodsDetailActivity.class.getName(), SearchActivity.class.getName(), WebHTMLActvity.class.getName()};
		Intent[] opened = new Intent[3];
		for (int i = 0; i < 3; i++) {
			// The page change is made without smooth scrolling, and the looper is idled so the
			// pager lays out before currentPage looks for the page on screen.
			banner.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			currentPage(banner).performClick();
			// nextStarted takes the intent off the queue, so each pass of the loop sees only the
			// start its own click caused.
			opened[i] = nextStarted(main, 1000);
			assertEquals(banners[i], opened[i].getComponent().getClassName());
		}
		assertEquals(1, opened[0].getIntExtra("goodsId", 0));
		assertEquals("电视", opened[1].getStringExtra("key"));
		assertEquals("http://203.0.113.10:9102/norbetro/web/ad/3.htm", opened[2].getStringExtra("url"));

		main.findViewById(R.id.iv_image1).performClick();
		// The first ad is launched here so the test can check the URL the WebView actually loads,
		// not just the intent extra.
		Activity page = launch(expect(main, WebHTMLActvity.class));
		assertEquals("http://203.0.113.10:9102/norbetro/web/ad/4.htm",
				shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
		main.findViewById(R.id.iv_image2).performClick();
		assertEquals(10, expect(main, GoodsDetailActivity.class).getIntExtra("goodsId", 0));
		main.findViewById(R.id.iv_image3).performClick();
		assertEquals("冰箱", expect(main, SearchActivity.class).getStringExtra("key"));
	}

	@Test
	public void shortcutIconsOpenCategorySearchAndFeatures() throws Exception {
		MainActivity main = openHome();
		// Targets of grid positions 0 to 7. Positions 0 and 1 both open search.
		Class<?>[] targets = {SearchActivity.class, SearchActivity.class, NearbyStoresActivity.class,
				FeedBackActivity.class, RechargeActivity.class, CarrierServicesActivity.class,
				ContractPhoneActivity.class, AftermarketActivity.class};
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.myGrideView);
		for (int i = 0; i < targets.length; i++) {
			grid.performItemClick(null, i, i);
			Intent next = expect(main, targets[i]);
			if (i == 0) {
				// Only the first icon is checked for the category id it passes on.
				assertEquals(11, next.getIntExtra("catgoryId", 0));
			}
		}
	}

	@Test
	public void unknownShortcutIconIsNotReadyYet() throws Exception {
		MainActivity main = openHome();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.myGrideView);
		grid.performItemClick(null, 8, 8);
		assertEquals("该功能正在开发，敬请期待", toast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void messagesListPageAndOpen() throws Exception {
		AppTestSupport.loginDemoUser();
		MainActivity main = openHome();
		main.findViewById(R.id.rl_remind).performClick();
		Activity messages = launchNext(main, MessageListActivity.class);
		// The message list sits inside a pull-to-refresh view, so the rows are read from its
		// refreshable view.
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) messages.findViewById(R.id.mListView);
		AdapterView<?> list = (AdapterView<?>) pull.getRefreshableView();
		await(() -> list.getCount() == 4, 15000);
		assertTrue(texts(unwrap(list).getView(0, null, list)).contains("您的订单已发货"));

		// The first page holds all 4 messages, so a pull up only reports that there is no more
		// data and leaves the count unchanged.
		pull(pull, false);
		await(() -> "没有更多数据了".equals(toast()), 15000);
		assertEquals(4, list.getCount());

		// Position 2 counts the header row.
		list.performItemClick(null, 2, 0);
		Intent web = expect(messages, WebHTMLActvity.class);
		assertEquals("消息详情", web.getStringExtra("title"));
		assertEquals("http://203.0.113.10:9102/norbetro/web/msg/2.htm", web.getStringExtra("url"));
	}

	@Test
	public void categoriesSelectAndSearch() throws Exception {
		MainActivity main = openHome();
		// Switching to the category tab adds its views, and the idle lets them attach before they
		// are looked up.
		main.findViewById(R.id.tv_tab_type).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AdapterView<?> left = (AdapterView<?>) main.findViewById(R.id.mListView);
		AdapterView<?> right = (AdapterView<?>) main.findViewById(R.id.mGridView);
		// The right grid starts out with the children of the first left category.
		await(() -> left.getAdapter() != null && left.getCount() == 3, 15000);
		assertEquals(List.of("手机", "平板电脑", "智能穿戴"), names(right));
		ImageView icon = (ImageView) right.getAdapter().getView(0, null, right).findViewById(R.id.iv_image);
		await(() -> icon.getDrawable() instanceof BitmapDrawable // the loaded picture, not the red failure icon
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0) != 0xFFE53935, 15000);

		// Picking the second left row swaps the right grid to that category's children, without
		// another wait.
		left.performItemClick(null, 1, 1);
		assertEquals(List.of("电视", "冰箱", "洗衣机"), names(right));
		right.performItemClick(null, 1, 1);
		SearchActivity search = launchNext(main, SearchActivity.class);
		// The category id travels to search, and the search for that category returns 2 goods.
		assertEquals(22, search.getIntent().getIntExtra("catgoryId", 0));
		AdapterView<?> results = results(search);
		await(() -> results.getCount() == 2, 15000);
		assertTrue(texts(unwrap(results).getView(0, null, results)).contains("诺贝 双门冰箱 218升"));

		EditText box = (EditText) main.findViewById(R.id.edt_search);
		// The padded text is sent trimmed, and the box is cleared once search starts.
		box.setText(" 电视 ");
		main.findViewById(R.id.rl_right).performClick();
		assertEquals("电视", expect(main, SearchActivity.class).getStringExtra("key"));
		assertEquals("", box.getText().toString());
	}

	@Test
	public void searchSortsPagesReloadsAndOpensGoods() throws Exception {
		// Search is started directly with a keyword; this seed returns 11 goods for it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("key", "诺贝");
		SearchActivity search = launch(intent);
		AdapterView<?> results = results(search);
		await(() -> results.getCount() == 11, 15000);
		assertEquals("诺贝手环 S2", firstName(results));

		// Each tap on a sort header reloads the results. The second tap on price changes which
		// item comes first.
		search.findViewById(R.id.ll_sale).performClick();
		await(() -> results.getCount() == 11 && "诺贝 65英寸 4K 电视".equals(firstName(results)), 15000);
		search.findViewById(R.id.ll_price).performClick();
		await(() -> results.getCount() == 11 && "诺贝手环 S2".equals(firstName(results)), 15000);
		search.findViewById(R.id.ll_price).performClick();
		await(() -> results.getCount() == 11 && "诺贝 轻薄笔记本 14英寸".equals(firstName(results)), 15000);

		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) search.findViewById(R.id.mListView);
		// A pull up loads more only from the end of the list, so the list is scrolled there first.
		// The refresh state is checked right after the gesture, before the reply arrives.
		scroll(results, 100000);
		pull(pull, false);
		assertTrue(refreshing(pull));
		await(() -> !refreshing(pull), 15000);
		assertEquals(11, results.getCount());
		// Back at the top, a pull down reloads the list. The result keeps the last sort order, so
		// the same item stays first.
		scroll(results, -100000);
		pull(pull, true);
		assertTrue(refreshing(pull));
		await(() -> !refreshing(pull), 15000);
		assertEquals(11, results.getCount());
		assertEquals("诺贝 轻薄笔记本 14英寸", firstName(results));

		// Position 1 is the first result once the header row is counted. The goods screen is
		// started for a result with request code 199.
		results.performItemClick(null, 1, 0);
		IntentForResult next = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(GoodsDetailActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(10, next.intent.getIntExtra("goodsId", 0));
		assertEquals(199, next.requestCode);
	}

	// ---- shared steps ----

	/** Runs the app until the condition holds, its clock going on as a phone's does (the home page draws 200 ms after a reply). */
	private static void await(BooleanSupplier condition, long timeoutMs) {
		// runUntil idles the looper and sleeps 20 ms of real time per poll. The extra idleFor
		// moves the looper clock 50 ms per poll, so a post delayed by 200 ms runs after about four
		// polls.
		runUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		}, timeoutMs);
	}

	/** The main screen as the welcome screen starts it, with the home page loaded. */
	private static MainActivity openHome() throws Exception {
		// The extra is set the way the welcome screen sets it. The wait covers both the banner
		// adapter and the newest goods, since they arrive separately.
		MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("needNewMainPage", true));
		await(() -> banner(main).getAdapter() != null && count(main, R.id.igv_newest_goods) > 0, 15000);
		return main;
	}

	/** The pca cache the address screens leave on the phone, from which the home page finds its city code. */
	private static void cachePcaData() throws Exception {
		// Only the existence of the file matters: it is created empty under the "6mi" folder in
		// external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "6mi");
		dir.mkdirs();
		new File(dir, "pca.xml").createNewFile();
	}

	private static AlertDialog remindDialog() {
		// Waits until the latest alert dialog is both present and showing, for up to 5 s.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static ViewPager banner(Activity main) {
		// The pager is the first child of the vp_top container, not the container itself.
		return (ViewPager) ((ViewGroup) main.findViewById(R.id.vp_top)).getChildAt(0);
	}

	private static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The current page is the child whose left edge equals the pager's scroll offset. For
			// example, with 480 px pages, page 1 sits at left 480 when scrollX is 480.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no current page");
	}

	private static int count(Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		// A list with no adapter yet counts as 0 rows, so wait conditions can poll it before the
		// load finishes.
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	private static AdapterView<?> results(Activity search) {
		return (AdapterView<?>) ((PullToRefreshBase<?>) search.findViewById(R.id.mListView)).getRefreshableView();
	}

	private static ListAdapter unwrap(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		// A list with header rows wraps its data adapter. The wrapped adapter's indexes are one
		// less than the list positions.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The list position (header row included) of the row showing the text. */
	private static int row(AdapterView<?> list, String text) {
		ListAdapter a = unwrap(list);
		for (int i = 0; i < a.getCount(); i++) {
			for (String t : texts(a.getView(i, null, list))) {
				if (t.contains(text)) {
					// The +1 assumes exactly one header row ahead of the data rows.
					return i + 1;
				}
			}
		}
		throw new AssertionError("no row with " + text);
	}

	private static String firstName(AdapterView<?> results) {
		// Returns null for an empty result so that wait conditions can compare it before any rows
		// arrive.
		return unwrap(results).isEmpty() ? null : ((TextView) unwrap(results).getView(0, null, results).findViewById(R.id.tv_name)).getText().toString();
	}

	private static List<String> names(AdapterView<?> grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView is called with no view to reuse, so each row is built fresh just to read its
			// name.
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// Unlike visibleTexts, this ignores visibility and keeps empty texts.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static Intent expect(Activity from, Class<?> target) {
		Intent next = nextStarted(from, 2000);
		assertEquals(target.getName(), next.getComponent().getClassName());
		return next;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T launchNext(Activity from, Class<T> target) throws Exception {
		return (T) launch(expect(from, target));
	}

	/** The finger scrolling the list by that many pixels (up to its end or top). */
	private static void scroll(AdapterView<?> list, int dy) {
		for (int i = 0; i < 50; i++) {
			((AbsListView) list).scrollListBy(dy / 50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static boolean refreshing(PullToRefreshBase<?> view) {
		// A refresh counts as running while either the first or the third child of the pull view
		// is visible.
		return view.getChildAt(0).getVisibility() == View.VISIBLE || view.getChildAt(2).getVisibility() == View.VISIBLE;
	}

	/** A finger dragging down (or up) across the view, far enough to start a refresh (or a load). */
	private static void pull(View view, boolean down) {
		long t = SystemClock.uptimeMillis();
		// A pull down starts at y 50 and moves to 350. A pull up starts at y 400 and moves to 100.
		// Both cover 300 px in three moves 10 ms apart, and the finger lifts at 50 ms.
		float from = down ? 50 : 400;
		float step = down ? 100 : -100;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, from + 3 * step, 0));
	}
}
