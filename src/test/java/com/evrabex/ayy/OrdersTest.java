/*
 * Tests the order form, the orders list, an order's details, rent coins and the payment chooser
 * under Robolectric against an in-process test server whose Store the tests write to and read
 * back. order() puts an order straight into the store. form(), details() and chooser() start a
 * screen with the extras its caller would pass, and form() and details() then wait for the
 * server's reply to show. started() waits for the next launched activity, checks its class and
 * consumes it. newest() then finds the order a screen has just created. All tests share the static
 * store and id counter, and most log in first through TestServer.login.
 */
package com.evrabex.ayy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evrabex.ayy.alipay.AlipayActivity;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.model.DayPrice;
import com.evrabex.ayy.view.XListView;
import com.evrabex.ayy.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import ayyserver.Data;
import ayyserver.Store;

/** Orders and payment: the order form, my orders, an order's details, rent coins and the payment chooser. */
public class OrdersTest extends AppTest {

	/**
	 * Static final, so it is read once when the class loads and every test in the class works on
	 * this same Store instance.
	 */
	private static final Store store = TestServer.get().store();
	/**
	 * Only ever incremented, so the ids built from it do not repeat within the class, even when
	 * later tests add more orders.
	 */
	private static int orders;

	/** An order as the server keeps it (how else it got there, e.g. a host's confirmation, the app has no part in). */
	private static Data.Order order(String uid, String room, String start, String end, int rooms, int status, double total, double prepay) {
		Data.Order o = new Data.Order();
		// Pre-increment makes the first id "od1", with order number "Tod1".
		o.id = "od" + ++orders;
		o.orderNum = "T" + o.id;
		o.uid = uid;
		o.roomId = room;
		o.startDate = start;
		o.endDate = end;
		o.roomCount = rooms;
		o.guestCount = 1;
		o.status = status;
		o.totalPrice = total;
		o.prepayPrice = prepay;
		o.guestName = "客人";
		// The order lands in the server's state directly, so the screens later fetch it as if
		// someone had booked it.
		store.addOrder(o);
		return o;
	}

	/**
	 * Walks every stored order and keeps the last one of the user in the store's iteration order.
	 * Returns null when the user has none.
	 */
	private static Data.Order newest(String uid) {
		Data.Order last = null;
		for (Data.Order o : store.orders()) if (uid.equals(o.uid)) last = o;
		return last;
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass points the intent at the given type, so an intent captured from started() can
		// be replayed to build the real screen. setup() takes the activity through creation to
		// resumed.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** The order form as a room's Book button opens it (room 1001: two rooms, 368 a night, 10% off a week). */
	private static SubmitOrderActivity form(String room, String start, String end) {
		// The empty selectList leaves the form to load the room's schedule itself. The 0.9 week
		// discount is what gives the "10% off" in the first test.
		SubmitOrderActivity form = start(SubmitOrderActivity.class, new Intent().putExtra("room_id", room).putExtra("title", "")
				.putExtra("paypercent", 3f).putExtra("startTime", start).putExtra("endTime", end).putExtra("kezhu", "2")
				.putExtra("sameroom", Integer.valueOf(2)).putExtra("selectList", new ArrayList<DayPrice>())
				.putExtra("weekdiscount", 0.9).putExtra("monthdiscount", 0.8));
		// Prices are read only after the spinner has gone, because before that the schedule
		// request is still running and the totals are not final.
		TestServer.await("the schedule", () -> form.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
		return form;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Detail rows are repeated layouts, so the value is looked up as text_content inside the given
	 * row rather than by a unique id.
	 */
	private static String row(Activity a, int id) {
		return ((TextView) a.findViewById(id).findViewById(R.id.text_content)).getText().toString();
	}

	private static Intent started(Activity a, Class<?> type) {
		// Launches can follow an asynchronous server reply, so the test polls with peek, which
		// does not consume, and only then takes the intent. A later call therefore sees the next
		// launch.
		TestServer.await(type.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void toast(String text) {
		// Only the latest toast is compared, so an earlier toast with the same text cannot satisfy
		// a later wait.
		TestServer.await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The view passed as shown is one that only appears for the order's state, so its becoming
	 * visible also proves the order loaded.
	 */
	private static OrderDetailsActivity details(Data.Order o, int shown) {
		OrderDetailsActivity details = start(OrderDetailsActivity.class, new Intent().putExtra("orderid", o.id));
		TestServer.await("the order", () -> details.findViewById(shown).getVisibility() == View.VISIBLE);
		return details;
	}

	/** The chooser as an order's "去付款" opens it. */
	private static AlipayActivity chooser(Data.Order o) {
		// The order's double prices go in as float extras, which is the type RentPayActivity is
		// also given directly in a later test.
		return start(AlipayActivity.class, new Intent().putExtra("title", "金海湾一线海景两居").putExtra("orderid", o.id)
				.putExtra("total_price", (float) o.totalPrice).putExtra("prepay_price", (float) o.prepayPrice)
				.putExtra("accounts_price", 0f).putExtra("ordernum", o.orderNum));
	}

	@Test
	public void aLoggedInUserBooksTwoRoomsForAWeekAndWaitsForTheHost() {
		TestServer.login("10001");
		SubmitOrderActivity form = form("1001", "2027-03-01", "2027-03-08");
		// 7 nights × 368 = 2576, and the 10% week discount gives 2576 × 0.9 = 2318.4. The deposit
		// below is 30% of that, 695.52, and the balance is 2318.4 − 695.52 = 1622.88.
		assertEquals("7 × 368, 10% off", "￥2318.4", text(form, R.id.total_textview));
		assertEquals("￥695.52 (总额的30%)", text(form, R.id.percent_textview));
		assertEquals("￥1622.88", text(form, R.id.balance_textview));
		// A logged-in user's phone is filled in and the SMS row stays hidden. The logged-out test
		// below shows that row instead.
		assertEquals("13800138000", text(form, R.id.phone_input));
		assertEquals(View.GONE, form.findViewById(R.id.order_sms_linear).getVisibility());

		((ViewGroup) form.findViewById(R.id.room_counter)).getChildAt(3).performClick();
		assertEquals("￥4636.8", text(form, R.id.total_textview));
		form.findViewById(R.id.deal_textview).performClick();
		DealActivity deal = start(DealActivity.class, started(form, DealActivity.class));
		// The deal table holds one heading row plus one row per night, so a 7-night stay gives 8
		// children.
		assertEquals("a heading and 7 nights", 8, ((TableLayout) deal.findViewById(R.id.table_deal)).getChildCount());
		assertEquals("￥4636.8", text(deal, R.id.tv_total_price));
		form.findViewById(R.id.rules_link).performClick();
		assertEquals("1001", started(form, RulesActivity.class).getStringExtra("room_id"));

		type(form, R.id.remarks_input, "晚到");
		((CheckBox) form.findViewById(R.id.agree_check)).setChecked(true);
		form.findViewById(R.id.purchase_button).performClick();
		WaitAffirmActivity wait = start(WaitAffirmActivity.class, started(form, WaitAffirmActivity.class));
		Data.Order o = newest("10001");
		// Status 1 is what a fresh booking gets before the host answers. The remark typed above is
		// stored as the note.
		assertEquals(Arrays.asList("1001", "2027-03-01", "2027-03-08", 2, 1, 4636.8, 1391.04, "晚到"),
				Arrays.asList(o.roomId, o.startDate, o.endDate, o.roomCount, o.status, o.totalPrice, o.prepayPrice, o.note));
		wait.findViewById(R.id.tv_confirm).performClick();
		started(wait, HomePageActivity.class);
	}

	@Test
	public void loggedOutTheSmsCodeLogsInAndThenTheOrderGoesIn() {
		// With login off and an empty token the form treats the user as a guest and shows the SMS
		// code fields.
		BaseActivity.prefs.edit().putBoolean("login", false).putString("token", "").commit();
		SubmitOrderActivity form = form("1002", "2027-05-01", "2027-05-03");
		assertEquals(View.VISIBLE, form.findViewById(R.id.order_sms_linear).getVisibility());
		type(form, R.id.phone_input, "13800138000");
		type(form, R.id.username_input, "小鱼");
		form.findViewById(R.id.sms_send_button).performClick();
		toast("验证码已发送");
		// The code is read from the server's own record for the phone, so the test does not depend
		// on how the code is generated.
		type(form, R.id.sms_code_input, store.smsCode("13800138000"));
		((CheckBox) form.findViewById(R.id.agree_check)).setChecked(true);
		form.findViewById(R.id.purchase_button).performClick();
		started(form, WaitAffirmActivity.class);
		// Submitting with the code logs the app in as the user owning that phone, and the order is
		// filed under that user.
		assertEquals("10001", BaseActivity.prefs.getString("uid", ""));
		assertEquals("1002", newest("10001").roomId);
		assertEquals(336, newest("10001").totalPrice, 0);
	}

	@Test
	public void theOrderFormRefusesWhatItMustAndTheServerHasTheLastWord() {
		BaseActivity.prefs.edit().putBoolean("login", false).commit();
		SubmitOrderActivity form = form("1001", null, null);
		form.findViewById(R.id.purchase_button).performClick();
		toast("请选择入住日期和退房日期!");
		form.findViewById(R.id.date_text).performClick();
		// The date picker is started for a result, so its intent is taken from the for-result
		// queue and later handed back through receiveResult.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(DateActivity.class.getName(), pick.getComponent().getClassName());
		((ViewGroup) form.findViewById(R.id.room_counter)).getChildAt(3).performClick();
		// The check-out day is not a night: (238 + 300) × 2 rooms = 1076, and 30% of that is
		// 322.8.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("startTime", "2027-04-20")
				.putExtra("endTime", "2027-04-22").putExtra("selectList", new ArrayList<DayPrice>(Arrays.asList(
						new DayPrice("2027-04-20", 238, 2), new DayPrice("2027-04-21", 300, 2), new DayPrice("2027-04-22", 238, 2)))));
		TestServer.await("the new price for the stepper's 2 rooms", () -> text(form, R.id.total_textview).equals("￥1076.0"));
		assertEquals("￥322.8 (总额的30%)", text(form, R.id.percent_textview));
		// The checks fire one per tap in this order: phone, name, agreement, and then, for a
		// guest, the SMS code.
		form.findViewById(R.id.purchase_button).performClick();
		toast("请填写下单人手机号码!");
		type(form, R.id.phone_input, "13800138000");
		form.findViewById(R.id.purchase_button).performClick();
		toast("请填写下单人姓名!");
		type(form, R.id.username_input, "小鱼");
		form.findViewById(R.id.purchase_button).performClick();
		toast("您还没有同意交易规则");
		((CheckBox) form.findViewById(R.id.agree_check)).setChecked(true);
		form.findViewById(R.id.purchase_button).performClick();
		toast(form.getString(R.string.msg_smscode_null));

		// one room is taken on the second night, and the check-out day is fully booked (no night of the stay)
		order("10001", "1001", "2027-04-02", "2027-04-03", 1, 1, 368, 110.4);
		order("10001", "1001", "2027-04-04", "2027-04-06", 2, 3, 1472, 441.6);
		TestServer.login("10001");
		SubmitOrderActivity full = form("1001", "2027-04-01", "2027-04-04");
		assertEquals("￥1104.0", text(full, R.id.total_textview));
		assertFalse("one room at most", ((ViewGroup) full.findViewById(R.id.room_counter)).getChildAt(3).isEnabled());
		// Added after the form loaded its schedule, so only the server sees 04-03 as full and
		// refuses at submit. The form stays open for new dates.
		order("10001", "1001", "2027-04-03", "2027-04-04", 2, 2, 736, 220.8);
		((CheckBox) full.findViewById(R.id.agree_check)).setChecked(true);
		full.findViewById(R.id.purchase_button).performClick();
		toast("2027-04-03 已没有1间空房，请重新选择日期");
		assertFalse(full.isFinishing());
	}

	@Test
	public void theOrderTabListsTheUsersOrdersByPagesAndATapOpensOne() {
		TestServer.login("10001");
		// Orders without a room are recharges and are left out of the count. The loop makes sure
		// there are at least 11 real orders, and the one added after it is the newest.
		while (store.orders().stream().filter(o -> "10001".equals(o.uid) && o.roomId != null).count() < 11)
			order("10001", "1008", "2026-01-01", "2026-01-02", 1, 5, 398, 119.4);
		Data.Order last = order("10001", "1008", "2026-01-01", "2026-01-02", 1, 5, 398, 119.4);
		long all = store.orders().stream().filter(o -> "10001".equals(o.uid) && o.roomId != null).count();
		OrderActivity tab = start(OrderActivity.class, new Intent());
		XListView list = (XListView) tab.findViewById(R.id.lv_couponlist);
		// 12 = a first page of 10 orders plus the list's header and footer. The same +2 appears in
		// the next-page check below.
		TestServer.await("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		assertTrue(list.isPullLoadEnabled());
		// the next page fails once; asked again, it comes
		TestServer.failOnce("order/list");
		tab.findViewById(R.id.xlistview_footer_content).performClick();
		toast("服务器繁忙，请稍后再试");
		tab.findViewById(R.id.xlistview_footer_content).performClick();
		TestServer.await("the next page", () -> list.getAdapter().getCount() == Math.min(all, 20) + 2);

		// Position 1 is the first order after the header. Its order number matches last, so the
		// list puts the newest first.
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		Intent open = started(tab, OrderDetailsActivity.class);
		OrderDetailsActivity details = start(OrderDetailsActivity.class, open);
		// The reorder action is the sign that a status-5 order's details have loaded.
		TestServer.await("its details", () -> details.findViewById(R.id.text_reorder).getVisibility() == View.VISIBLE);
		assertEquals(last.orderNum, row(details, R.id.layout_order_number));
	}

	@Test
	public void anOrderToPayShowsItsPricesGoesToPaymentOrIsCancelled() {
		TestServer.login("10001");
		// Status 2 is an order waiting to be paid: its details offer the pay button, and the
		// balance row is total minus deposit, 2318.4 − 695.52 = 1622.88.
		Data.Order o = order("10001", "1001", "2027-06-01", "2027-06-08", 1, 2, 2318.4, 695.52);
		OrderDetailsActivity details = details(o, R.id.btn_pay);
		assertEquals("金海湾一线海景两居", row(details, R.id.layout_room_source));
		assertEquals("￥695.52", row(details, R.id.layout_prepay_price));
		assertEquals("￥1622.88", row(details, R.id.layout_pay_at_hotel));
		details.findViewById(R.id.btn_pay).performClick();
		Intent pay = started(details, AlipayActivity.class);
		assertEquals(695.52f, pay.getFloatExtra("prepay_price", 0), 0);
		assertEquals(o.id, pay.getStringExtra("orderid"));

		OrderDetailsActivity again = details(o, R.id.text_cancel_order);
		again.findViewById(R.id.text_cancel_order).performClick();
		// The positive button confirms the cancel. The screen then finishes and the stored order,
		// being the same object as o, shows status 5.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("订单已取消");
		assertTrue(again.isFinishing());
		assertEquals(5, o.status);
	}

	@Test
	public void anOrderOffersWhatItsStateAllows() {
		TestServer.login("10001");
		Data.Order stayed = order("10001", "1003", "2026-11-01", "2026-11-03", 1, 4, 856, 256.8);
		// Status 4 with appraiseState 2 is a finished stay still waiting for a review, which is
		// what brings up the review action.
		stayed.appraiseState = 2;
		OrderDetailsActivity details = details(stayed, R.id.text_appraise);
		details.findViewById(R.id.text_find_room).performClick();
		assertEquals("大连", started(details, CityRoomActivity.class).getStringExtra("city"));
		details.findViewById(R.id.text_appraise).performClick();
		assertEquals(stayed.id, started(details, SubAppraiseActivity.class).getStringExtra("orderid"));

		// Status 3 is a paid upcoming stay, and its details show the landlord's phone and address.
		Data.Order paid = order("10001", "1003", "2027-07-01", "2027-07-03", 1, 3, 856, 256.8);
		OrderDetailsActivity coming = details(paid, R.id.layout_landlord_phone);
		assertEquals("13804118765", row(coming, R.id.layout_landlord_phone));
		assertEquals("辽宁省大连市沙河口区中山路588号", row(coming, R.id.layout_contact_address));
		// Tapping the phone row's content opens a dialog that repeats the number.
		coming.findViewById(R.id.layout_landlord_phone).findViewById(R.id.layout_content).performClick();
		assertEquals("房东电话：13804118765", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void rentCoinsShowTheBalanceAndARechargeGoesToThePaymentChooser() {
		// The returned user is the server's own record, so rentCoins reflects any change the
		// server makes.
		Data.User user = TestServer.login("10001");
		double balance = user.rentCoins;
		RentMoneyActivity coins = start(RentMoneyActivity.class, new Intent());
		TestServer.await("the balance", () -> text(coins, R.id.balance_text).length() > 0);
		assertEquals(balance, Double.parseDouble(text(coins, R.id.balance_text)), 0);
		coins.findViewById(R.id.submitButton).performClick();
		toast("请输入充值金额！");
		// An empty amount and then 0 are refused with different toasts before any request is made.
		type(coins, R.id.amount_edit, "0");
		coins.findViewById(R.id.submitButton).performClick();
		toast("充值金额必须大于0！");
		type(coins, R.id.amount_edit, "200");
		coins.findViewById(R.id.submitButton).performClick();
		Intent pay = started(coins, AlipayActivity.class);
		Data.Order recharge = newest("10001");
		// A recharge creates an order with no room and status 2, and goes to the chooser with type
		// 1 and the amount as the deposit.
		assertEquals(Arrays.asList(recharge.id, 200f, 1, null, 2), Arrays.asList(pay.getStringExtra("orderid"),
				pay.getFloatExtra("prepay_price", 0), pay.getIntExtra("type", 0), recharge.roomId, recharge.status));
		AlipayActivity chooser = start(AlipayActivity.class, pay);
		assertEquals("本次充值金额：200.0元，请选择付款方式。", text(chooser, R.id.tv_pay_tip));
		// The rent-coin button is hidden for a recharge, so coins cannot pay for coins.
		assertEquals(View.GONE, chooser.findViewById(R.id.btn_rent_pay).getVisibility());
		assertEquals("a recharge to pay adds nothing yet", balance, user.rentCoins, 0);
	}

	@Test
	public void rentCoinsPayAnOrderWhenTheyCoverItsDeposit() {
		Data.User user = TestServer.login("10001");
		// One night of room 1001: 368 in total, 110.4 as the 30% deposit.
		Data.Order o = order("10001", "1001", "2027-08-01", "2027-08-02", 1, 2, 368, 110.4);
		AlipayActivity chooser = chooser(o);
		chooser.findViewById(R.id.btn_rent_pay).performClick();
		RentPayActivity pay = start(RentPayActivity.class, started(chooser, RentPayActivity.class));
		double before = user.rentCoins;
		TestServer.await("the balance", () -> text(pay, R.id.balancePrice).length() > 0);
		assertFalse(text(pay, R.id.balancePrice).contains("余额不足"));
		pay.findViewById(R.id.payButton).performClick();
		toast("支付成功！");
		assertTrue(pay.isFinishing());
		// Paying with coins moves the order to status 3, records the 110.4 coins used on it and
		// lowers the user's balance by the same amount.
		assertEquals(Arrays.asList(3, 110.4), Arrays.asList(o.status, o.rentCoins));
		assertEquals(before - 110.4, user.rentCoins, 0.001);

		// A deposit of 2664 is more than the balance here, which the "余额不足" suffix waited for
		// below confirms. The order must stay at status 2.
		Data.Order dear = order("10001", "1005", "2027-08-01", "2027-08-11", 1, 2, 8880, 2664);
		RentPayActivity tooLittle = start(RentPayActivity.class, new Intent().putExtra("total_price", 8880f)
				.putExtra("prepay_price", 2664f).putExtra("orderid", dear.id));
		TestServer.await("the balance", () -> text(tooLittle, R.id.balancePrice).endsWith("（余额不足，请充值）"));
		tooLittle.findViewById(R.id.payButton).performClick();
		toast("租币余额不足，请充值");
		assertEquals(2, dear.status);
	}

	@Test
	public void theChooserPaysOnTheWebWithWeChatOrWithTheAlipayApp() {
		TestServer.login("10001");
		Data.Order o = order("10001", "1001", "2027-09-01", "2027-09-08", 1, 2, 2318.4, 695.52);
		AlipayActivity chooser = chooser(o);
		// The remaining price is total minus deposit: 2318.4 − 695.52 = 1622.88.
		assertEquals(Arrays.asList("2318.4元", "695.52元", "1622.88元"), Arrays.asList(text(chooser, R.id.tv_total_price),
				text(chooser, R.id.tv_prepay_price), text(chooser, R.id.tv_remain_price)));
		chooser.findViewById(R.id.btn_alipay).performClick();
		Intent web = started(chooser, WebPagePayActivity.class);
		// The btn_alipay button leads to a web page for this order with payType=1, and the page
		// loads exactly that URL.
		assertTrue(web.getStringExtra("url").endsWith("pay/page?orderId=" + o.id + "&payType=1"));
		WebPagePayActivity page = start(WebPagePayActivity.class, web);
		assertEquals(web.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		// Reset first so the wait below can only pass once a new WeChat request has set it. The
		// deposit 695.52 is sent in hundredths, 69552.
		ApiConfig.payAmount = 0;
		chooser(o).findViewById(R.id.btn_cancel).performClick();
		TestServer.await("the WeChat pay request", () -> ApiConfig.payAmount == 69552);
		// The response is handed over when WXPayEntryActivity next handles an intent. errCode 0
		// makes it a success, and the screen then shows the toast and opens the home page.
		WXApiStandIn.deliverOnNextHandle(new BaseResp() {
			{
				errCode = 0;
			}

			@Override
			public int getType() {
				return 5;
			}
		});
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		toast("支付成功");
		started(result, HomePageActivity.class);
		assertEquals(0, ApiConfig.payAmount);

		// btn_wechat runs PayTask. Without the test flag it reports a cancel, and with the flag it
		// reports a payment and the chooser finishes.
		AlipayActivity app = chooser(o);
		app.findViewById(R.id.btn_wechat).performClick();
		toast("支付已取消");
		PayTask.setTestPaid(true);
		try {
			app.findViewById(R.id.btn_wechat).performClick();
			toast("支付成功");
			assertTrue(app.isFinishing());
		} finally {
			// Reset in finally so a failed assertion cannot leave later tests paying
			// automatically.
			PayTask.setTestPaid(false);
		}
		assertEquals("no call tells the server", 2, o.status);
	}

	@Test
	public void anExpiredLoginAsksToLogInAgain() {
		TestServer.login("10001");
		// The stale "zend" value makes the next request come back as an expired login. The app
		// then clears its login flag and shows the re-login dialog.
		BaseActivity.prefs.edit().putString("zend", "stale").commit();
		OrderActivity tab = start(OrderActivity.class, new Intent());
		TestServer.await("the expiry", () -> !BaseActivity.prefs.getBoolean("login", true));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("登录超时，请重新登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.await("the login", () -> shadowOf(tab).peekNextStartedActivityForResult() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The flag is set back on so the form believes it is logged in. Its submit then hits the
		// expiry, switches to the guest SMS fields and shows the dialog again.
		BaseActivity.prefs.edit().putBoolean("login", true).commit();
		SubmitOrderActivity form = form("1001", "2027-10-01", "2027-10-02");
		((CheckBox) form.findViewById(R.id.agree_check)).setChecked(true);
		form.findViewById(R.id.purchase_button).performClick();
		TestServer.await("the expiry", () -> form.findViewById(R.id.order_sms_linear).getVisibility() == View.VISIBLE);
		assertFalse(BaseActivity.prefs.getBoolean("login", true));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
