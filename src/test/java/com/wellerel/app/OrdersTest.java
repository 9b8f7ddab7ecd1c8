package com.wellerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellerel.app.album.AddAlbumToOrderActivity;
import com.wellerel.app.album.AllAlbumActivity;
import com.wellerel.app.alipay.AlipayPayActivity;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.imagePieceEntity;
import com.wellerel.app.object.pageEntity;
import com.wellerel.app.object.textAlbumEntity;
import com.wellerel.app.orders.AddNewAddressActivity;
import com.wellerel.app.orders.ChooseAddressActivity;
import com.wellerel.app.orders.ChooseAreaActivity;
import com.wellerel.app.orders.ChooseCityActivity;
import com.wellerel.app.orders.ChooseProductActivity;
import com.wellerel.app.orders.ChooseProvinceActivity;
import com.wellerel.app.orders.ConfirmOrderActivity;
import com.wellerel.app.orders.ConfirmPayActivity;
import com.wellerel.app.orders.CouponListActivity;
import com.wellerel.app.orders.CouponOrderListActivity;
import com.wellerel.app.orders.InsertCouponActivity;
import com.wellerel.app.orders.OrderDetailActivity;
import com.wellerel.app.orders.OrderHistoryActivity;
import com.wellerel.app.orders.OrderManageActivity;
import com.wellerel.app.orders.ProductDetail;
import com.wellerel.app.orders.SetInvoiceActivity;
import com.wellerel.app.service.UpLoadService;
import com.wellerel.app.unionpay.UnionPayActivity;
import com.wellerel.app.wxapi.WXPayActivity;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Order prints, coupons, order history and print upload, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

	@Test
	public void orderPrintsWithAddressCouponAndInvoiceThenPaymentStaysUnpaid() throws Exception {
		JsonObject login = signIn("13800000017", "secret", "Ann");
		ActivityController<ConfirmOrderActivity> confirm = placeOrder();
		assertEquals("176.00", text(confirm.get(), R.id.confirm_order_total_tv));

		// a new address, its area from city.json
		ActivityController<ChooseAddressActivity> addresses = open(confirm, R.id.confirm_order_address_layout, ChooseAddressActivity.class);
		ActivityController<AddNewAddressActivity> add = open(addresses, R.id.choose_addre_add_layout, AddNewAddressActivity.class);
		ActivityController<ChooseProvinceActivity> province = open(add, R.id.add_address_city_layout, ChooseProvinceActivity.class);
		ActivityController<ChooseCityActivity> city = pick(province, R.id.choose_province_lv, 1, ChooseCityActivity.class);
		ActivityController<ChooseAreaActivity> area = pick(city, R.id.choose_city_lv, 0, ChooseAreaActivity.class);
		pickItem(area.get(), R.id.choose_area_lv, 0);
		back(city, area.get(), true);
		back(province, city.get(), true);
		back(add, province.get(), true);
		type(add.get(), R.id.add_address_address, "Tianhe Road 1");
		type(add.get(), R.id.add_address_phone, "13800000017");
		type(add.get(), R.id.add_address_realname, "Ann Lee");
		click(add.get(), R.id.add_address_ok);
		back(addresses, add.get(), false);
		idleUntil(() -> listed(addresses.get(), R.id.choose_address_lv) == 1);
		pickItem(addresses.get(), R.id.choose_address_lv, 0);
		back(confirm, addresses.get(), true);
		assertEquals("广东 广州 天河区 Tianhe Road 1", text(confirm.get(), R.id.confirm_order_address_tv));

		// a coupon redeemed on the order's coupon screen, then applied; the total to pay, which is
		// sent, keeps its decimal point where the device writes a comma
		Locale.setDefault(Locale.GERMANY);
		ActivityController<CouponOrderListActivity> coupons = open(confirm, R.id.confirm_order_coupon_layout, CouponOrderListActivity.class);
		ActivityController<InsertCouponActivity> insert = open(coupons, R.id.coupon_list_add_layout, InsertCouponActivity.class);
		type(insert.get(), R.id.insert_coupon_et, "WELL-PRNT-2015-0030");
		click(insert.get(), R.id.insert_coupon_btn);
		back(coupons, insert.get(), false);
		idleUntil(() -> listed(coupons.get(), R.id.coupon_list_avi_lv) == 1);
		pickItem(coupons.get(), R.id.coupon_list_avi_lv, 0);
		back(confirm, coupons.get(), true);
		assertEquals("146.00", text(confirm.get(), R.id.confirm_order_total_tv1));

		ActivityController<SetInvoiceActivity> invoice = open(confirm, R.id.confirm_order_invoice_layout, SetInvoiceActivity.class);
		click(invoice.get(), R.id.set_invoice_layout_company);
		type(invoice.get(), R.id.set_invoice_et_title, "ACME Ltd");
		click(invoice.get(), R.id.set_invoice_ok);
		back(confirm, invoice.get(), true);

		click(confirm.get(), R.id.confirm_order_ok);
		ActivityController<ConfirmPayActivity> pay = shown(ConfirmPayActivity.class);
		JsonObject order = history(login);
		assertEquals(2 * 88 - 30, order.get("totalprice").getAsDouble(), 0.001);
		assertEquals("Ann Lee", order.get("realname").getAsString());
		assertEquals("ACME Ltd", order.get("invoice").getAsString());
		assertEquals("146.0" + app().getString(R.string.app_yuan), text(pay.get(), R.id.confirm_pay_amount_tv));

		// every way of paying answers unpaid: WeChat's app is absent, UnionPay's and Alipay's stand-ins cancel
		open(pay, R.id.confirm_pay_wechat_layout, WXPayActivity.class);
		ActivityController<UnionPayActivity> unionPay = open(pay, R.id.confirm_pay_unionpay_layout, UnionPayActivity.class);
		back(unionPay, shown(PayActivity.class).get(), true);
		assertTrue(unionPay.get().isFinishing());
		ActivityController<AlipayPayActivity> alipay = open(pay, R.id.confirm_pay_alipay_layout, AlipayPayActivity.class);
		click(alipay.get(), R.id.alipay_pay);
		assertTrue(alipay.get().isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(100, history(login).get("status").getAsInt());
	}

	@Test
	public void paidOrderIsUploadedFromTheHistoryThenShowsUploaded() throws Exception {
		JsonObject login = signIn("13800000019", "secret", "Ann");
		placeOrder();
		// only the billing service, here the test, says an order is paid
		server.markPaid(app().getSharedPreferences("wellerel", 0).getString("orderid", null));
		ActivityController<OrderHistoryActivity> history = open(manage, R.id.order_manage_history, OrderHistoryActivity.class);
		idleUntil(() -> listed(history.get(), R.id.order_history_lv) == 1);
		assertEquals("Paid, waiting for the album files", rowText(history.get(), R.id.item_order_history_state));
		assertEquals(app().getString(R.string.order_history_price_symbol) + " 176.00", rowText(history.get(), R.id.txtTotalPrice));

		click(row(history.get()), R.id.btnUpload);
		upload();
		idleUntil(() -> app().getString(R.string.order_list_upload_completed).equals(rowText(history.get(), R.id.item_order_history_state)));
		assertEquals(300, history(login).get("status").getAsInt());
		pickItem(history.get(), R.id.order_history_lv, 0);
		OrderDetailActivity detail = shown(OrderDetailActivity.class).get();
		assertEquals("176.00", text(detail, R.id.txtTotalPrice));
	}

	@Test
	public void unpaidOrderIsNotUploaded() throws Exception {
		JsonObject login = signIn("13800000019", "secret", "Ann");
		placeOrder();
		ActivityController<OrderHistoryActivity> history = open(manage, R.id.order_manage_history, OrderHistoryActivity.class);
		idleUntil(() -> listed(history.get(), R.id.order_history_lv) == 1);
		// the upload as MainActivity starts it once a payment screen has said "paid"
		app().startService(new Intent(app(), UpLoadService.class).putExtra("orderId", history(login).get("id").getAsString()));
		upload();
		idleUntil(() -> app().getString(R.string.order_list_upload_failed).equals(rowText(history.get(), R.id.item_order_history_state)));
		assertEquals(100, history(login).get("status").getAsInt());
	}

	@Test
	public void couponsAreRedeemedInTheWalletOnceEach() throws Exception {
		JsonObject login = signIn("13800000018", "secret", "Ann");
		orderWithCoupon(login, "WELL-PRNT-2015-0010");	// used by an order: shown with the expired ones
		Robolectric.buildActivity(Splash.class).setup();
		ActivityController<CouponListActivity> wallet = open(shown(MainActivity.class), R.id.main_menu_coupon_layout, CouponListActivity.class);
		idleUntil(() -> listed(wallet.get(), R.id.coupon_list_unavi_lv) == 1);
		assertEquals(View.GONE, wallet.get().findViewById(R.id.coupon_list_avi_layout).getVisibility());

		ActivityController<InsertCouponActivity> insert = open(wallet, R.id.coupon_list_add_layout, InsertCouponActivity.class);
		type(insert.get(), R.id.insert_coupon_et, "WELL-PRNT-2015-0030");
		click(insert.get(), R.id.insert_coupon_btn);
		back(wallet, insert.get(), false);
		idleUntil(() -> listed(wallet.get(), R.id.coupon_list_avi_lv) == 1);
		ListView valid = (ListView) wallet.get().findViewById(R.id.coupon_list_avi_lv);
		assertEquals("30", ((TextView) valid.getAdapter().getView(0, null, valid).findViewById(R.id.item_coupon_amount_tv)).getText().toString());

		// a code already redeemed, an unknown one and an expired one are refused
		ActivityController<InsertCouponActivity> again = open(wallet, R.id.coupon_list_add_layout, InsertCouponActivity.class);
		for (String[] refused : new String[][] { { "WELL-PRNT-2015-0030", "This coupon code has already been used" },
				{ "ABCD-EFGH-IJKL-MNOP", "Unknown coupon code" }, { "WELL-PRNT-2014-0005", "This coupon has expired" } }) {
			type(again.get(), R.id.insert_coupon_et, refused[0]);
			click(again.get(), R.id.insert_coupon_btn);
			idleUntil(() -> refused[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertFalse(again.get().isFinishing());
	}

	@Test
	public void serverPricesOrdersAndACouponPaysForOneOrderOnly() throws Exception {
		JsonObject login = signIn("13800000018", "secret", "Ann");
		orderWithCoupon(login, "WELL-PRNT-2015-0010");
		// the app's prices (0.01 sent) don't count: 88 for the product, less the coupon's 10
		assertEquals(78, history(login).get("totalprice").getAsDouble(), 0.001);

		String second = order(login);
		JsonObject used = send(login, "/couponlist", "type", "0").getAsJsonArray("expiredlist").get(0).getAsJsonObject();
		assertEquals(0, send(login, "/couponlist", "type", "1", "orderid", second).getAsJsonArray("validlist").size());
		assertEquals(0, send(login, "/calculate", "orderid", second, "code", used.get("code").getAsString(), "serialnum",
				used.get("serialnum").getAsString()).get("code").getAsInt());
		assertEquals(0, send(login, "/purchase", "orderid", second, "realname", "Ann", "address", "Road 1", "mobile", "1",
				"couponid", used.get("id").getAsString(), "couponamount", "10").get("code").getAsInt());
		assertEquals(88, history(login).get("totalprice").getAsDouble(), 0.001);
	}

	// ---- orders made through the server's own requests (test data for the rules)

	/** An order of one copy of product 1 for a new order album; the app's price sent is 0.01. */
	private String order(JsonObject login) throws Exception {
		String album = send(login, "/createalbum", "type", "8", "albumid", "1", "albumname", "Summer").get("albumid").getAsString();
		return send(login, "/purchase", "type", "0", "albumid", album, "albumname", "Summer", "productid", "1", "productname",
				"Photo book", "printnums", "1", "price", "0.01", "totalprice", "0.01").get("orderid").getAsString();
	}

	/** An order confirmed with the coupon of code, which the user redeems first. */
	private String orderWithCoupon(JsonObject login, String code) throws Exception {
		String order = order(login);
		send(login, "/insertcoupon", "code", code);
		String coupon = send(login, "/couponlist", "type", "0").getAsJsonArray("validlist").get(0).getAsJsonObject().get("id").getAsString();
		send(login, "/purchase", "orderid", order, "realname", "Ann", "address", "Road 1", "mobile", "1", "couponid", coupon,
				"couponamount", "10");
		return order;
	}

	/** A form post as the signed-in app sends it. */
	private JsonObject send(JsonObject login, String path, String... namesAndValues) throws Exception {
		return post(path, session(login, namesAndValues));
	}

	/** The user's newest order on the server. */
	private JsonObject history(JsonObject login) throws Exception {
		return send(login, "/orderhistory").getAsJsonArray("orderlist").get(0).getAsJsonObject();
	}

	/** Runs the print upload the app has asked for, as Android would run its service. */
	private void upload() {
		Intent started;
		do
			started = shadowOf(app()).getNextStartedService();
		while (!UpLoadService.class.getName().equals(started.getComponent().getClassName()));
		Robolectric.buildService(UpLoadService.class, started).create().startCommand(0, 1);
	}

	private static View row(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.order_history_lv);
		return list.getAdapter().getView(0, null, list);
	}

	private static String rowText(Activity activity, int id) {
		return ((TextView) row(activity).findViewById(id)).getText().toString();
	}

	// ---- the order's making, shared by the jobs

	private ActivityController<OrderManageActivity> manage;

	/** An album as the design screens save it (test data): a page with a photo and a text, and its cover. */
	private albumEntity saveAlbum(String name) throws Exception {
		DaoSession session = UILApplication.getDaoSession(app());
		albumEntity album = new albumEntity();
		album.setName(name);
		album.setSuitId("S001");
		album.setWidth(600f);
		album.setHeight(600f);
		session.getAlbumDao().insert(album);
		pageEntity page = new pageEntity();
		page.setAlbumId(album.getId());
		page.setCurrentPage(1);
		session.getPageDao().insert(page);
		imagePieceEntity piece = new imagePieceEntity();
		piece.setPageId(page.getId());
		piece.setSrc(jpeg(new File(app().getFilesDir(), "photo.jpg"), 400, 300).getPath());
		piece.setCropWidth(200f);
		piece.setCropHeight(150f);
		piece.setImageW(300f);
		piece.setImageH(225f);
		session.getImagePieceDao().insert(piece);
		textAlbumEntity text = new textAlbumEntity();
		text.setPageId(page.getId());
		text.setText(name);
		text.setTextX("10");
		text.setTextY("20");
		text.setTextSize(15);
		session.getTextAlbumDao().insert(text);
		jpeg(new File(FilePaths.coverDir(app(), album.getId()), album.getId() + ".jpg"), 120, 160);
		return album;
	}

	private static File jpeg(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Side menu → OrderManageActivity: a saved album, two copies of the first product, confirmed. */
	private ActivityController<ConfirmOrderActivity> placeOrder() throws Exception {
		saveAlbum("Summer");
		Robolectric.buildActivity(Splash.class).setup();
		ActivityController<MainActivity> main = shown(MainActivity.class);
		manage = open(main, R.id.main_menu_order_layout, OrderManageActivity.class);
		ActivityController<AddAlbumToOrderActivity> add = open(manage, R.id.order_manage_layout_add, AddAlbumToOrderActivity.class);
		ActivityController<AllAlbumActivity> albums = open(add, R.id.album_add_to_order_layout_name, AllAlbumActivity.class);
		pickItem(albums.get(), R.id.all_album_gridview, 0);
		back(add, albums.get(), true);
		ActivityController<ChooseProductActivity> products = open(add, R.id.album_add_to_order_layout_product, ChooseProductActivity.class);
		idleUntil(() -> listed(products.get(), R.id.choose_product_lv) > 0);
		ListView list = (ListView) products.get().findViewById(R.id.choose_product_lv);
		click(list.getAdapter().getView(0, null, list), R.id.item_choose_product_detail_tv);
		ActivityController<ProductDetail> detail = shown(ProductDetail.class);
		idleUntil(() -> listed(detail.get(), R.id.listViewProductDetail) == 2);
		pickItem(products.get(), R.id.choose_product_lv, 0);
		back(add, products.get(), true);
		click(add.get(), R.id.album_add_to_order_add);
		click(add.get(), R.id.album_add_to_order_ok);
		back(manage, add.get(), true);
		assertEquals("176.00", text(manage.get(), R.id.order_manage_total_cost));
		click(manage.get(), R.id.order_manage_confirm);
		ActivityController<ConfirmOrderActivity> confirm = shown(ConfirmOrderActivity.class);
		idleUntil(() -> !text(confirm.get(), R.id.confirm_order_total_tv).isEmpty());
		return confirm;
	}

	// ---- screens

	/** The next screen the app starts, started as Android starts it. */
	private <T extends Activity> ActivityController<T> shown(Class<T> type) {
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	private <T extends Activity> ActivityController<T> open(ActivityController<?> from, int id, Class<T> type) {
		click(from.get(), id);
		return shown(type);
	}

	private <T extends Activity> ActivityController<T> pick(ActivityController<?> from, int list, int position, Class<T> type) {
		pickItem(from.get(), list, position);
		return shown(type);
	}

	/** child has finished: parent comes to the front again, with child's result when it asked for one. */
	private void back(ActivityController<?> parent, Activity child, boolean forResult) {
		idleUntil(child::isFinishing);
		parent.pause().stop().restart();
		if (forResult)
			back(parent.get(), child);
		parent.resume();
	}

	private static void click(Activity activity, int id) {
		click(activity.findViewById(android.R.id.content), id);
	}

	private static void click(View view, int id) {
		assertTrue(view.findViewById(id).performClick());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static int listed(Activity activity, int id) {
		return ((AdapterView<?>) activity.findViewById(id)).getAdapter().getCount();
	}

	private static void pickItem(Activity activity, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
