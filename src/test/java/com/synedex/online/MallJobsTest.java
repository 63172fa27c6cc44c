/*
 * Drives the mall screens under Robolectric and checks what each screen shows and which screen it
 * starts next. Every test starts from the customer that newCustomer sets up, then builds
 * activities with the helpers below, clicks their views and checks the started intents and the
 * texts on screen. It also reads order and lottery state back through Order, Peccancy and the
 * server from AppTestSupport. Product rows lead to the detail or submit screen, and the submit
 * screen places an order and hands it as JSON under "orderJson" to the payment screen. The order
 * list opens that same payment screen for a result. Tests that must get past the verify step bind
 * a distinct phone number first, because an unbound customer is sent to CustomerVerifyActivity
 * instead.
 */
package com.synedex.online;

import static com.synedex.online.AppTestSupport.bindPhone;
import static com.synedex.online.AppTestSupport.lastMessage;
import static com.synedex.online.AppTestSupport.newCustomer;
import static com.synedex.online.AppTestSupport.server;
import static com.synedex.online.AppTestSupport.text;
import static com.synedex.online.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.synedex.online.model.MyCar;
import com.synedex.online.model.Order;
import com.synedex.online.model.OrderItems;
import com.synedex.online.model.Peccancy;
import com.synedex.online.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The mall, buying, lottery draws, orders and the payment screen, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h360dp")
public class MallJobsTest {
	/**
	 * Context that open() uses to aim the copied intents at their activity classes.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, so the unpaid-order counts asserted later see only the orders that
	 * test placed.
	 */
	@Before
	public void customer() {
		newCustomer();
	}

	/**
	 * Copies the given intent's extras and action into a new intent and points it at cls, so a
	 * test can pass either an empty Intent or an intent another screen started. setup() carries
	 * the activity through create, start and resume before it is returned.
	 */
	private <T extends Activity> T open(Class<T> cls, Intent extras) {
		return Robolectric.buildActivity(cls, new Intent(extras).setClass(app, cls)).setup().get();
	}

	/**
	 * Takes the next started intent off the shadow's queue, so two calls in a row check two starts
	 * in the order they happened. Fails when nothing was started or when the target class differs.
	 */
	private static Intent started(Activity a, Class<?> expected) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Looks the product up by id in the app's own list, so extras carry the same Product the
	 * screens use; fails naming the id when it is absent.
	 */
	private static Product product(int prodId) {
		for (Product p : Product.getProductList()) {
			if (p.getProdId() == prodId) {
				return p;
			}
		}
		throw new AssertionError("no product " + prodId);
	}

	/** The row of the product list that shows prodId, built in convertView when one is given. */
	private static View row(ListView lv, int prodId, View convertView) {
		// Matches rows by product id rather than by position, so the assertions don't depend on
		// list order. Passing a convertView drives the adapter's reuse path, as the last check of
		// the list test does.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((Product) lv.getAdapter().getItem(i)).getProdId() == prodId) {
				return lv.getAdapter().getView(i, convertView, lv);
			}
		}
		throw new AssertionError("no row for " + prodId);
	}

	private static View row(ListView lv, int prodId) {
		return row(lv, prodId, null);
	}

	private ListView productList(ProductListActivity list) {
		ListView lv = list.findViewById(R.id.lv_products);
		// The adapter fills from the server after the screen opens, so callers get the list only
		// once it has rows.
		waitFor(() -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	/** An unpaid order of quantity n of a product, placed through the app's own Order.addOrder. */
	private static Order placeOrder(int prodId, int n) {
		Order order = new Order();
		// One item of quantity n under the PO order type, the same shape the submit screen builds
		// for a bought product.
		order.setOrderType(Order.ORDER_TYPE_PO);
		OrderItems item = new OrderItems();
		item.setProdId(prodId);
		item.setBuyQuantity(n);
		List<OrderItems> items = new ArrayList<OrderItems>();
		items.add(item);
		order.setOrderItems(items);
		// The returned order carries the id and code that later assertions compare with the list
		// and payment screens.
		return Order.addOrder(order);
	}

	/** The violations of a plate, and which of them may still be ordered (not agent-able ones and those in hand can't). */
	private static List<Peccancy> violations(String plate) {
		MyCar car = new MyCar();
		car.setCarCode(plate);
		return Peccancy.getPeccancyList(car, "");
	}

	private static Peccancy processable(List<Peccancy> list) {
		for (Peccancy p : list) {
			// The first violation with canProcess 0 and peccancyStatus 1; fails the test when the
			// plate has none.
			if (p.getCanProcess() == 0 && p.getPeccancyStatus() == 1) {
				return p;
			}
		}
		throw new AssertionError("no violation to order");
	}

	@Test
	public void productListShowsPricesBadgesAndLotteryAndOpensDetailOrBuy() {
		ProductListActivity list = open(ProductListActivity.class, new Intent());
		ListView lv = productList(list);
		// The product list holds four products; the rows below pick products 1 to 4 by id.
		assertEquals(4, lv.getAdapter().getCount());

		View plain = row(lv, 3); // 200, no discount: one price, buy
		assertEquals("200.00", text(plain, R.id.tv_preferential_price));
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.tv_price).getVisibility());
		View discounted = row(lv, 2); // 120 at 99: the list price struck through
		assertEquals("99.00", text(discounted, R.id.tv_preferential_price));
		assertEquals("￥120.00", text(discounted, R.id.tv_price));
		assertEquals(View.VISIBLE, discounted.findViewById(R.id.tv_price).getVisibility());
		// A discounted product also gets the activity frame as the background of its second
		// content block.
		assertEquals(R.drawable.icon_frame_activity,
				shadowOf(discounted.findViewById(R.id.ll_content2).getBackground()).getCreatedFromResId());
		View draw = row(lv, 4);
		// The lottery product's button carries the join label in place of the buy label.
		assertEquals(" 参   与 ", text(draw, R.id.btn_query));

		// Clicking a row's content opens the detail screen; the lottery row passes enter_type 4
		// and its productId, and a plain row passes enter_type 1.
		draw.findViewById(R.id.ll_content).performClick();
		Intent detail = started(list, ProductDetailActivity.class);
		assertEquals(4, detail.getIntExtra("enter_type", 0));
		assertEquals(4, detail.getIntExtra("productId", 0));
		plain.findViewById(R.id.ll_content).performClick();
		assertEquals(1, started(list, ProductDetailActivity.class).getIntExtra("enter_type", 0));
		// The row's own button skips the detail screen and goes straight to the submit screen with
		// orderType 4 and the Product parcelable.
		plain.findViewById(R.id.btn_query).performClick();
		Intent buy = started(list, ProductSubmitOrderActivity.class);
		assertEquals(4, buy.getIntExtra("orderType", 0));
		assertEquals(3, ((Product) buy.getParcelableExtra("product")).getProdId().intValue());

		View reused = row(lv, 1, draw); // the draw's row scrolled back in for a product with no badge
		assertEquals("购 买", text(reused, R.id.btn_query));
		// The reused row loses the badge background it had as the lottery row, so the adapter must
		// reset both the button text and the background on every bind.
		assertNull(reused.findViewById(R.id.ll_content2).getBackground());
	}

	@Test
	public void productDetailShowsServerProductFloatsBuyBarAndCallsSupplier() {
		// Built by hand to keep the controller; the product parcelable is passed in but the texts
		// below come from the server's copy.
		ActivityController<ProductDetailActivity> c = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent(app, ProductDetailActivity.class).putExtra("product", product(2)).putExtra("enter_type", 1)).setup();
		ProductDetailActivity d = c.get();
		// The frame becomes visible once the server's product detail has loaded.
		waitFor(() -> d.findViewById(R.id.framelayout).getVisibility() == View.VISIBLE);
		assertEquals("电话导航年卡", text(d.getWindow().getDecorView(), R.id.prod_name));
		assertEquals("356人已购买", text(d.getWindow().getDecorView(), R.id.user_buy_times));
		assertEquals("2026-03-01 00:00:00", text(d.getWindow().getDecorView(), R.id.underaway_date));
		assertEquals(5f, ((android.widget.RatingBar) d.findViewById(R.id.rating_number)).getRating(), 0f);
		View bar = d.findViewById(R.id.ll_float);
		assertEquals("99.00", text(bar, R.id.tv_preferential_price));
		assertEquals("￥120.00", text(bar, R.id.tv_price));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the image height is measured
		View bar2 = d.findViewById(R.id.ll_float2);
		View image = d.findViewById(R.id.iv_product);
		assertTrue(image.getHeight() > 0);
		// Scrolling 20 px past the image's measured height shows the second buy bar, and scrolling
		// back to the top hides it, so the switch point is the image height.
		d.findViewById(R.id.sv_content).scrollTo(0, image.getHeight() + 20);
		assertEquals(View.VISIBLE, bar2.getVisibility());
		d.findViewById(R.id.sv_content).scrollTo(0, 0);
		assertEquals(View.GONE, bar2.getVisibility());

		// The supplier call is an ACTION_CALL intent with a tel: URI.
		d.findViewById(R.id.ll_p_call).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4006003344", call.getDataString());
		bar2.findViewById(R.id.btn_buy).performClick();
		assertEquals(4, started(d, ProductSubmitOrderActivity.class).getIntExtra("orderType", 0));

		// enter_type 2 is the "my product" entry, which hides the buy button on the floating bar.
		ProductDetailActivity mine = open(ProductDetailActivity.class, new Intent().putExtra("product", product(2)).putExtra("enter_type", 2));
		assertEquals(View.GONE, mine.findViewById(R.id.ll_float).findViewById(R.id.btn_buy).getVisibility()); // "my product": no buying
	}

	@Test
	public void buyingAProductPlacesTheOrderAndOpensThePaymentScreen() {
		bindPhone("13800000081");
		ProductSubmitOrderActivity s = open(ProductSubmitOrderActivity.class,
				new Intent().putExtra("product", product(2)).putExtra("orderType", 4));
		// Starting from 1, two adds and one subtract leave 2, and 2 × 99.00 gives the 198.00 paid
		// amount.
		s.findViewById(R.id.iv_add_num).performClick();
		s.findViewById(R.id.iv_add_num).performClick();
		s.findViewById(R.id.iv_subtract_num).performClick();
		assertEquals("2", text(s.getWindow().getDecorView(), R.id.et_num));
		assertEquals("198.00", text(s.getWindow().getDecorView(), R.id.tv_paid_amount));
		s.findViewById(R.id.btn_submit_order).performClick();
		// Submission is asynchronous; the screen finishes after it starts the payment screen.
		waitFor(s::isFinishing);
		Intent pay = started(s, ProductConfirmPaymentActivity.class);
		Order order = JSON.parseObject(pay.getStringExtra("orderJson"), Order.class);
		assertEquals(2, order.getOrderItems().get(0).getBuyQuantity());
		assertEquals(198.0, order.getPayAmount(), 0.001);
		assertEquals(Order.PAY_STATE_NO, order.getPayStatus());
		// The placed order is stored unpaid, so the unpaid list now holds exactly this one order.
		assertEquals(1, Order.getOrderList(Order.PAY_STATE_NO).size());
	}

	@Test
	public void quantityMustBeAPositiveNumberAndUnboundUsersVerifyFirst() {
		ProductSubmitOrderActivity s = open(ProductSubmitOrderActivity.class,
				new Intent().putExtra("product", product(3)).putExtra("orderType", 4));
		s.findViewById(R.id.iv_subtract_num).performClick(); // never below 1
		assertEquals("1", text(s.getWindow().getDecorView(), R.id.et_num));
		// With no bound phone, submitting sends the user to CustomerVerifyActivity and places
		// nothing.
		s.findViewById(R.id.btn_submit_order).performClick();
		started(s, CustomerVerifyActivity.class);

		bindPhone("13800000082");
		((TextView) s.findViewById(R.id.et_num)).setText("0");
		// Clears earlier toasts so lastMessage can only return this click's message.
		ShadowToast.reset();
		s.findViewById(R.id.btn_submit_order).performClick();
		assertEquals("请输入正确的数量！", lastMessage());
		// The rejected submit starts nothing, keeps the screen open and stores no order.
		assertNull(shadowOf(s).getNextStartedActivity());
		assertFalse(s.isFinishing());
		assertEquals(0, Order.getOrderList(Order.PAY_STATE_NO).size());
	}

	@Test
	public void rescueFeeAndViolationOrdersTakeTheirItemsFromTheServer() {
		bindPhone("13800000083");
		// The server answers the position upload with the rescue id as a string.
		int rescueId = Integer.parseInt(ServerDataHandler.getInstance().uploadUserPostion2Server(39.9, 116.4, "青松街"));
		assertTrue(server().dispatchRescue(rescueId, "拖车", "青松救援", 150));
		ProductSubmitOrderActivity s = open(ProductSubmitOrderActivity.class,
				new Intent().putExtra("orderType", 2).putExtra("relationId", rescueId));
		waitFor(() -> "150.00".equals(text(s.getWindow().getDecorView(), R.id.tv_paid_amount)));
		assertEquals("拖车", text(s.getWindow().getDecorView(), R.id.product_name));
		s.findViewById(R.id.btn_submit_order).performClick();
		waitFor(s::isFinishing);
		Order rescue = JSON.parseObject(started(s, ProductConfirmPaymentActivity.class).getStringExtra("orderJson"), Order.class);
		assertEquals(2, rescue.getOrderType());
		// The rescue id travels into the order as its item's relationId.
		assertEquals(rescueId, rescue.getOrderItems().get(0).getRelationId());

		List<Peccancy> peccancys = violations("沪A88888"); // 京A12345's second one stays free for ViolationJobsTest
		Peccancy checked = processable(peccancys);
		checked.setCheckStatus(1); // only the checked one is ordered
		ProductSubmitOrderActivity v = open(ProductSubmitOrderActivity.class,
				new Intent().putExtra("orderType", 1).putExtra("peccancys", JSON.toJSONString(peccancys)));
		// The agent list shows only the checked violation out of the plate's full list.
		assertEquals(1, ((ListView) v.findViewById(R.id.agent_list)).getAdapter().getCount());
		v.findViewById(R.id.btn_submit_order).performClick();
		waitFor(v::isFinishing);
		Intent pay = started(v, ProductConfirmPaymentActivity.class);
		Order order = JSON.parseObject(pay.getStringExtra("orderJson"), Order.class);
		assertEquals(1, order.getOrderItems().size());
		assertEquals(checked.getPeccancyId(), order.getOrderItems().get(0).getRelationId());
		// The same intent opens the payment screen, which lists the order's violation as plate,
		// city and a fixed suffix.
		ProductConfirmPaymentActivity p = open(ProductConfirmPaymentActivity.class, pay);
		ListView rows = p.findViewById(R.id.agent_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("沪A88888上海市违章", text(rows.getAdapter().getView(0, null, rows), R.id.detail));
	}

	@Test
	public void lotteryJoinsOnceShowsTheCodeAndListsMyDraws() {
		ProductListActivity list = open(ProductListActivity.class, new Intent());
		ListView lv = productList(list);
		row(lv, 4).findViewById(R.id.btn_query).performClick(); // unbound: verify first
		started(list, CustomerVerifyActivity.class);

		bindPhone("13800000084");
		row(lv, 4).findViewById(R.id.btn_query).performClick();
		// Joining is asynchronous, so the test waits until a screen has been started.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent info = started(list, DrawLotteryActivity.class);
		String code = info.getStringExtra("LotteryNumber");
		// The draw code comes back in the "LotteryNumber" extra and must start with "04".
		assertTrue(code.startsWith("04"));
		DrawLotteryActivity d = open(DrawLotteryActivity.class, info);
		assertEquals(code, text(d.getWindow().getDecorView(), R.id.lottery_number));
		assertEquals("幸运抽奖：行车记录仪", text(d.getWindow().getDecorView(), R.id.product_name));
		assertEquals("2027-01-31 20:00", text(d.getWindow().getDecorView(), R.id.time));
		// The button on the draw screen opens the list of the customer's own draws.
		d.findViewById(R.id.button).performClick();
		Intent mine = started(d, DrawLotteryListActivity.class);

		row(lv, 4).findViewById(R.id.btn_query).performClick(); // the second try
		// Joining a second time is refused with a toast instead of a new draw.
		waitFor(() -> "您已参与过该产品了！".equals(lastMessage()));
		// The lottery detail screen, opened with only the productId, shows the join count from the
		// server.
		ProductDetailActivity detail = open(ProductDetailActivity.class,
				new Intent().putExtra("productId", 4).putExtra("enter_type", 4));
		waitFor(() -> detail.findViewById(R.id.framelayout).getVisibility() == View.VISIBLE);
		assertEquals("512人已参与", text(detail.getWindow().getDecorView(), R.id.user_buy_times));
		detail.findViewById(R.id.ll_float).findViewById(R.id.btn_buy).performClick();
		// Clears the list's earlier refusal so the wait below can only pass on the detail screen's
		// own message.
		ShadowToast.reset();
		waitFor(() -> "您已参与过该产品了！".equals(lastMessage()));

		// Marks this code as a winner on the server before the draw list loads.
		server().setDrawResult(code, true);
		DrawLotteryListActivity l = open(DrawLotteryListActivity.class, mine);
		ListView draws = l.findViewById(R.id.rescue_record_list);
		// The draw list's adapter is set only after the server answers.
		waitFor(() -> draws.getAdapter() != null);
		View row = draws.getAdapter().getView(0, null, draws);
		assertEquals("抽奖号: " + code, text(row, R.id.lottery_number));
		assertEquals("状态: 中奖", text(row, R.id.status));
	}

	@Test
	public void orderListOpensThePaymentScreenAndDropsTheOrderOncePaid() {
		bindPhone("13800000085");
		// One unit of product 3, placed unpaid.
		Order order = placeOrder(3, 1);
		ProductOrderListActivity list = open(ProductOrderListActivity.class, new Intent().putExtra("payState", Order.PAY_STATE_NO));
		ListView lv = list.findViewById(R.id.lv_orders);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("爱车保养套餐", text(row, R.id.tv_product_name));
		assertEquals("状态: 未支付", text(row, R.id.order_status));
		row.findViewById(R.id.order_list_item).performClick();
		// A row click opens the payment screen for a result with request code 99.
		ShadowActivity.IntentForResult forResult = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(99, forResult.requestCode);

		ActivityController<ProductConfirmPaymentActivity> c = Robolectric.buildActivity(ProductConfirmPaymentActivity.class,
				forResult.intent).setup();
		ProductConfirmPaymentActivity pay = c.get();
		assertTrue(server().markOrderPaid(order.getOrderId()));
		c.pause().resume(); // back from the payment plugin
		// On resume the payment screen rechecks the order with the server and shows the paid
		// status.
		waitFor(() -> "已支付".equals(text(pay.getWindow().getDecorView(), R.id.pay_status)));
		Intent result = shadowOf(pay).getResultIntent();
		// The result intent names the paid order by orderId.
		assertEquals(order.getOrderId(), result.getIntExtra("orderId", 0));
		// Passing that result back to the list drops the paid order from the unpaid rows.
		shadowOf(list).receiveResult(forResult.intent, Activity.RESULT_OK, result);
		assertEquals(0, lv.getAdapter().getCount());

		ProductOrderListActivity paid = open(ProductOrderListActivity.class, new Intent().putExtra("payState", Order.PAY_STATE_YES));
		ListView paidRows = paid.findViewById(R.id.lv_orders);
		waitFor(() -> paidRows.getAdapter().getCount() == 1);
		View paidRow = paidRows.getAdapter().getView(0, null, paidRows);
		// Paid rows hide the pay button.
		assertEquals(View.GONE, paidRow.findViewById(R.id.btn_payment).getVisibility());
		assertEquals("", text(paidRows.getAdapter().getView(0, row, paidRows), R.id.order_status)); // a reused row
		paidRow.findViewById(R.id.order_list_item).performClick(); // a paid order stays in the paid list
		ProductConfirmPaymentActivity shown = open(ProductConfirmPaymentActivity.class, shadowOf(paid).getNextStartedActivityForResult().intent);
		assertEquals("已支付", text(shown.getWindow().getDecorView(), R.id.pay_status));
		// Opening an order that is already paid sets no result.
		assertNull(shadowOf(shown).getResultIntent());
	}

	@Test
	public void paymentScreenShowsTheOrderAndPayingWithoutThePluginLeavesItUnpaid() {
		bindPhone("13800000086");
		// Three units at 99.00 give 297.00.
		Order order = placeOrder(2, 3);
		ProductConfirmPaymentActivity pay = open(ProductConfirmPaymentActivity.class,
				new Intent().putExtra("orderJson", JSON.toJSONString(order)));
		View root = pay.getWindow().getDecorView();
		assertEquals("电话导航年卡", text(root, R.id.order_name));
		assertEquals("3", text(root, R.id.number));
		assertEquals("297.00", text(root, R.id.tv_paid_amount));
		assertEquals(order.getOrderCode(), text(root, R.id.order_code));
		pay.findViewById(R.id.btn_sure_pay).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog()); // install the plugin?
		// Without the payment plugin the order stays unpaid: no status change, no result, and it
		// is still the first unpaid order.
		assertEquals("未支付", text(root, R.id.pay_status));
		assertNull(shadowOf(pay).getResultIntent());
		assertEquals(order.getOrderId(), Order.getOrderList(Order.PAY_STATE_NO).get(0).getOrderId());
	}

	@Test
	public void violationOrderFromTheListShowsItsViolationsFromTheServer() {
		bindPhone("13800000087");
		Peccancy v = processable(violations("京A12345"));
		Order order = new Order();
		// A violation order carries only the violation id as relationId and no product id.
		order.setOrderType(Order.ORDER_TYPE_PD);
		OrderItems item = new OrderItems();
		item.setRelationId(v.getPeccancyId());
		List<OrderItems> items = new ArrayList<OrderItems>();
		items.add(item);
		order.setOrderItems(items);
		order = Order.addOrder(order);
		ProductConfirmPaymentActivity pay = open(ProductConfirmPaymentActivity.class,
				new Intent().putExtra("orderJson", JSON.toJSONString(order)));
		ListView rows = pay.findViewById(R.id.agent_list);
		// The payment screen fetches the violation rows from the server, so its adapter arrives
		// late.
		waitFor(() -> rows.getAdapter() != null);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("京A12345北京市违章", text(row, R.id.detail));
		assertEquals("￥" + v.getPenalty(), text(row, R.id.penalty));
		// The paid amount is penalty plus poundage, printed by "##0.00" with two decimals; a sum
		// of 50.5, for example, reads "50.50".
		assertEquals(new java.text.DecimalFormat("##0.00").format(v.getPenalty() + v.getPoundage()), text(pay.getWindow().getDecorView(), R.id.tv_paid_amount));
	}
}
