package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.Alsavo.seaman.Choose_receiving_port.AddReceivingportAty;
import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.Choose_receiving_port.EditDeliveryPortAty;
import com.Alsavo.seaman.mine.MineFgt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Delivery ports (job 8): the buyer's addresses at the chosen port, adding, editing, the choice handed to SubmitOrderAty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PortTest extends AppRun {
	static final int[] REQUIRED = {R.id.vessel_name_ev, R.id.call_sign_ev, R.id.peo_name_ev, R.id.position_ev};

	/** Adds an address of the buyer at port `haven`; returns its address_id. */
	public static String address(String haven, String ship, String name) throws Exception {
		return CartTest.post("Address/addAddress", "language", "ue", "m_id", CartTest.mId(), "haven_id", haven, "ship_name", ship, "call_sign", "9V" + haven,
				"name", name, "posts", "Master", "berth", "B" + haven, "mobile", "555", "room_number", "101")
				.getAsJsonObject("data").get("address_id").getAsString();
	}

	/** The server's addresses of the buyer at Shanghai: "ship/name/berth/mobile" each. */
	static String serverAddresses() throws Exception {
		StringBuilder b = new StringBuilder();
		JsonObject d = CartTest.post("Address/addressList", "language", "ue", "m_id", CartTest.mId(), "haven_id", "1").getAsJsonObject("data");
		for (JsonElement e : d.getAsJsonArray("address_list")) {
			JsonObject a = e.getAsJsonObject();
			b.append(b.length() > 0 ? ", " : "").append(a.get("ship_name").getAsString()).append('/').append(a.get("name").getAsString())
					.append('/').append(a.get("berth").getAsString()).append('/').append(a.get("mobile").getAsString());
		}
		return b.toString();
	}

	/** Me → My delivery ports: ChooseReceivingportAty handing its choice back. */
	static ChooseReceivingportAty portsOfMine(MainActivity main) throws Exception {
		click(main, R.id.mine_rb);
		CartTest.tap(main.getSupportFragmentManager().findFragmentByTag(MineFgt.class.toString()).getView(), R.id.mine_port_tv);
		return next(main, ChooseReceivingportAty.class);
	}

	static void fill(AddReceivingportAty add, String... values) {
		int[] ids = {R.id.vessel_name_ev, R.id.call_sign_ev, R.id.peo_name_ev, R.id.position_ev, R.id.berth_ev, R.id.phone_number_ev, R.id.cabin_name_ev};
		for (int i = 0; i < ids.length; i++) type(add, ids[i], i < values.length ? values[i] : "");
	}

	static void finished(Activity a) throws Exception {
		waitFor(a.getClass().getSimpleName() + " closed", () -> a.isFinishing());
	}

	@Test
	public void ports() throws Exception {
		MainActivity main = CartTest.loggedIn(R.id.mine_rb);
		address("1", "Ever Given", "Tom");
		address("2", "Maersk Kobe", "Ann");
		ChooseReceivingportAty ports = portsOfMine(main);
		CartTest.see(ports.getWindow().getDecorView(), "Tom");
		assertEquals("Select Delivery Port\nTom\nMaster\n555\nShanghai,Ever Given,9V1,B1,101\nAdd Delivery Port\n", texts(ports.getWindow().getDecorView()));

		click(ports, R.id.choose_receivingport_tv_add);
		AddReceivingportAty add = next(ports, AddReceivingportAty.class);
		assertEquals("Shanghai", text(add.getWindow().getDecorView(), R.id.haven_name_tv));
		fill(add, "Nordic Star", "LAXR2", "Ana", "", "C4");
		click(add, R.id.save_prot_tv);
		assertEquals("Enter mark * information", ShadowToast.getTextOfLatestToast());
		assertEquals("Ever Given/Tom/B1/555", serverAddresses());
		type(add, R.id.position_ev, "Cook");
		click(add, R.id.save_prot_tv);
		finished(add);
		assertEquals("Ever Given/Tom/B1/555, Nordic Star/Ana/C4/", serverAddresses());

		CartTest.handBack(ports, add);
		finished(ports);
		CartTest.handBack(main, ports);
		EditDeliveryPortAty edit = next(main, EditDeliveryPortAty.class);
		CartTest.see(edit.getWindow().getDecorView(), "Nordic Star");
		String shown = texts(edit.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Nordic Star\n") && shown.contains("LAXR2\n") && shown.contains("Shanghai\n"));
		type(edit, R.id.berth_ev, "D9");
		type(edit, R.id.phone_num_ev, "+47 22 00 00");
		click(edit, R.id.save_port_tv);
		CartTest.toast("Address saved");
		assertEquals("Ever Given/Tom/B1/555, Nordic Star/Ana/D9/+47 22 00 00", serverAddresses());
	}

	/** Required fields on adding (each alone missing, Chinese messages), the server's check on editing, delete. */
	@Test
	public void validation() throws Exception {
		MainActivity main = CartTest.loggedIn(R.id.mine_rb);
		prefs().edit().putString("language", "cn").commit();
		ChooseReceivingportAty ports = portsOfMine(main);
		click(ports, R.id.choose_receivingport_tv_add);
		AddReceivingportAty add = next(ports, AddReceivingportAty.class);
		for (int i = 0; i < REQUIRED.length; i++) {
			fill(add, "Nordic Star", "LAXR2", "Ana", "Cook");
			type(add, REQUIRED[i], "");
			ShadowToast.reset();
			click(add, R.id.save_prot_tv);
			assertEquals("输入带星号的信息", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("", serverAddresses());
		fill(add, "Nordic Star", "LAXR2", "Ana", "Cook");
		click(add, R.id.save_prot_tv);
		finished(add);
		assertEquals("Nordic Star/Ana//", serverAddresses());

		CartTest.handBack(ports, add);
		CartTest.handBack(main, ports);
		EditDeliveryPortAty edit = next(main, EditDeliveryPortAty.class);
		CartTest.see(edit.getWindow().getDecorView(), "Nordic Star");
		type(edit, R.id.vessel_name_ev, "");
		click(edit, R.id.save_port_tv);
		CartTest.toast("请填写带*的信息");
		assertEquals("Nordic Star/Ana//", serverAddresses());
		click(edit, R.id.search_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		finished(edit);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", serverAddresses());
	}

	/** SubmitOrderAty's address row: another address chosen there is shown and the order goes to it. */
	@Test
	public void choiceHandedToSubmit() throws Exception {
		MainActivity main = CartTest.loggedIn(R.id.shopper_rb);
		CartTest.fillCart();
		address("1", "Ever Given", "Tom");
		address("1", "Nordic Star", "Ana");
		View cart = CartTest.cartTab(main);
		CartTest.tap(CartTest.line(cart, "Towel"), R.id.cart_fgt_iv_select);
		CartTest.tap(cart, R.id.cart_tv_jiesuan);
		ChooseReceivingportAty ports = next(main, ChooseReceivingportAty.class);
		CartTest.see(ports.getWindow().getDecorView(), "Tom");
		ListView lv = (ListView) ports.findViewById(R.id.choose_receivingport_lv);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		SubmitOrderAty submit = next(ports, SubmitOrderAty.class);
		CartTest.see(submit.getWindow().getDecorView(), "Tom");

		click(submit, R.id.select_port_relayout);
		ChooseReceivingportAty other = next(submit, ChooseReceivingportAty.class);
		CartTest.see(other.getWindow().getDecorView(), "Ana");
		lv = (ListView) other.findViewById(R.id.choose_receivingport_lv);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		CartTest.handBack(submit, other);
		CartTest.see(submit.getWindow().getDecorView(), "Ana");
		assertEquals("Shanghai,Nordic Star,9V1,B1,101", text(submit.getWindow().getDecorView(), R.id.xx_dz_tv));
		click(submit, R.id.submit_order_tv_Submit);
		finished(submit);
		JsonObject order = CartTest.post("Order/orderList", "language", "ue", "m_id", CartTest.mId(), "type", "4", "p", "1")
				.getAsJsonObject("data").getAsJsonArray("order").get(0).getAsJsonObject();
		JsonObject details = CartTest.post("Order/userOrderDetails", "language", "ue", "m_id", CartTest.mId(), "order_id", order.get("order_id").getAsString());
		assertEquals("Nordic Star", details.getAsJsonObject("data").getAsJsonObject("order").getAsJsonObject("address").get("ship_name").getAsString());
	}
}
