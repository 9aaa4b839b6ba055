/*
 * Exercises the buyer's delivery addresses at the port set for the session. Addresses are added on
 * AddReceivingportAty and changed or deleted on EditDeliveryPortAty, and the address chosen on
 * ChooseReceivingportAty is passed forward. Results travel by activity result: from
 * AddReceivingportAty back to ChooseReceivingportAty, and from there to MainActivity, which then
 * opens the editor. Every change is checked against the server's address list with
 * serverAddresses.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.Alsavo.seaman.Choose_receiving_port.AddReceivingportAty;
import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.Choose_receiving_port.EditDeliveryPortAty;
import com.Alsavo.seaman.mine.MineFgt;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Delivery ports: the buyer's addresses at the chosen port, adding, editing, the choice handed to SubmitOrderAty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PortTest extends AppRun {
	/**
	 * The fields AddReceivingportAty requires. validation clears each one alone to check that each
	 * blocks the save by itself.
	 */
	static final int[] REQUIRED = {R.id.vessel_name_ev, R.id.call_sign_ev, R.id.peo_name_ev, R.id.position_ev};

	/** The server's addresses of the buyer at Shanghai: "ship/name/berth/mobile" each. */
	static String serverAddresses() throws Exception {
		// Each address becomes "ship/name/berth/mobile", for example "Ever Given/Tom/B1/555".
		// Addresses are joined by commas, and empty fields stay as empty slots.
		return listed(api("Address/addressList", "m_id", "1", "haven_id", "1").getAsJsonObject("data").getAsJsonArray("address_list"), "ship_name", "/",
				"name", "/", "berth", "/", "mobile");
	}

	/** Me → My delivery ports: ChooseReceivingportAty handing its choice back. */
	static ChooseReceivingportAty portsOfMine(MainActivity main) throws Exception {
		click(main, R.id.mine_rb);
		// The Me tab's fragment holds the entry to the port list.
		click(tabView(main, MineFgt.class), R.id.mine_port_tv);
		return next(main, ChooseReceivingportAty.class);
	}

	@Test
	public void ports() throws Exception {
		MainActivity main = loggedIn(R.id.mine_rb, BUYER, BUYER_PWD);
		address("1", "Ever Given", "Tom");
		address("2", "Maersk Kobe", "Ann");
		ChooseReceivingportAty ports = portsOfMine(main);
		shows(ports, "Tom");
		// Ann's address, added with port argument "2", is not listed: only the buyer's addresses
		// at Shanghai appear.
		assertEquals("Select Delivery Port\nTom\nMaster\n555\nShanghai,Ever Given,9V1,B1,101\nAdd Delivery Port\n", shown(ports));

		AddReceivingportAty add = open(ports, R.id.choose_receivingport_tv_add, AddReceivingportAty.class);
		assertEquals("Shanghai", text(add, R.id.haven_name_tv));
		// The fourth value is left empty, so the save is refused. The fifth value later shows up
		// as the berth.
		fill(add, "Nordic Star", "LAXR2", "Ana", "", "C4");
		tap(add, R.id.save_prot_tv, "Enter mark * information");
		// A refused save sends nothing to the server.
		assertEquals("Ever Given/Tom/B1/555", serverAddresses());
		type(add, R.id.position_ev, "Cook");
		click(add, R.id.save_prot_tv);
		finished(add);
		// The new address keeps berth C4, and its mobile is empty.
		assertEquals("Ever Given/Tom/B1/555, Nordic Star/Ana/C4/", serverAddresses());

		// The add screen's result goes back to the port list, which finishes and hands its own
		// result to MainActivity. That result is what opens EditDeliveryPortAty on the new
		// address.
		result(ports, add);
		finished(ports);
		result(main, ports);
		EditDeliveryPortAty edit = next(main, EditDeliveryPortAty.class);
		shows(edit, "Nordic Star");
		String shown = shown(edit);
		assertTrue(shown, shown.contains("Nordic Star\n") && shown.contains("LAXR2\n") && shown.contains("Shanghai\n"));
		type(edit, R.id.berth_ev, "D9");
		type(edit, R.id.phone_num_ev, "+47 22 00 00");
		// The edit replaces the berth and the mobile on the same address instead of adding
		// another.
		tap(edit, R.id.save_port_tv, "Address saved");
		assertEquals("Ever Given/Tom/B1/555, Nordic Star/Ana/D9/+47 22 00 00", serverAddresses());
	}

	/** Required fields on adding (each alone missing, Chinese messages), the server's check on editing, delete. */
	@Test
	public void validation() throws Exception {
		MainActivity main = loggedIn(R.id.mine_rb, BUYER, BUYER_PWD);
		// With the language preference set to "cn", the validation messages below come in Chinese.
		prefs().edit().putString("language", "cn").commit();
		ChooseReceivingportAty ports = portsOfMine(main);
		AddReceivingportAty add = open(ports, R.id.choose_receivingport_tv_add, AddReceivingportAty.class);
		for (int i = 0; i < REQUIRED.length; i++) {
			fill(add, "Nordic Star", "LAXR2", "Ana", "Cook");
			// Clears one required field per pass, after refilling all four, so only that field is
			// missing.
			type(add, REQUIRED[i], "");
			tap(add, R.id.save_prot_tv, "输入带星号的信息");
		}
		// None of the four refused saves reached the server.
		assertEquals("", serverAddresses());
		fill(add, "Nordic Star", "LAXR2", "Ana", "Cook");
		click(add, R.id.save_prot_tv);
		finished(add);
		// Only the required fields were filled, so berth and mobile are empty.
		assertEquals("Nordic Star/Ana//", serverAddresses());

		result(ports, add);
		result(main, ports);
		EditDeliveryPortAty edit = next(main, EditDeliveryPortAty.class);
		shows(edit, "Nordic Star");
		type(edit, R.id.vessel_name_ev, "");
		// The editor refuses an empty vessel name with its own message, and the server entry stays
		// unchanged.
		tap(edit, R.id.save_port_tv, "请填写带*的信息");
		assertEquals("Nordic Star/Ana//", serverAddresses());
		// The search_tv view serves as the delete button here, and yes() confirms the dialog.
		click(edit, R.id.search_tv);
		yes();
		finished(edit);
		toast("删除成功");
		assertEquals("", serverAddresses());
	}

	/** SubmitOrderAty's address row: another address chosen there is shown and the order goes to it. */
	@Test
	public void choiceHandedToSubmit() throws Exception {
		MainActivity main = withCart();
		address("1", "Ever Given", "Tom");
		// Both addresses are at port "1", so both appear in the list.
		address("1", "Nordic Star", "Ana");
		View cart = cartTab(main);
		// Selects only the Towel line for checkout.
		click(line(cart, "Towel"), R.id.cart_fgt_iv_select);
		click(cart, R.id.cart_tv_jiesuan);
		ChooseReceivingportAty ports = next(main, ChooseReceivingportAty.class);
		shows(ports, "Tom");
		pick((ListView) ports.findViewById(R.id.choose_receivingport_lv), 0);
		SubmitOrderAty submit = next(ports, SubmitOrderAty.class);
		shows(submit, "Tom");

		ChooseReceivingportAty other = open(submit, R.id.select_port_relayout, ChooseReceivingportAty.class);
		shows(other, "Ana");
		// Position 1 is Ana's address, the second in the list.
		pick((ListView) other.findViewById(R.id.choose_receivingport_lv), 1);
		result(submit, other);
		shows(submit, "Ana");
		// The address row now reads from the newly chosen address.
		assertEquals("Shanghai,Nordic Star,9V1,B1,101", text(submit, R.id.xx_dz_tv));
		click(submit, R.id.submit_order_tv_Submit);
		finished(submit);
		// The id of the order just placed is read from the server's type 4 list.
		String order = field(api("Order/orderList", "m_id", "1", "type", "4", "p", "1"), "order_id");
		JsonObject details = api("Order/userOrderDetails", "m_id", "1", "order_id", order);
		// The server stores the address chosen on the second screen, not the first.
		assertEquals("Nordic Star", details.getAsJsonObject("data").getAsJsonObject("order").getAsJsonObject("address").get("ship_name").getAsString());
	}
}
