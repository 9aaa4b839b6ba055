/*
 * Exercises the buyer's cart through the Cart tab and through CartAty, always checking what the
 * server holds. It covers lines grouped by shop, how selection drives the totals line, and edit
 * mode, whose quantity changes reach the server only on Finish. It also covers settling and
 * deleting. Each test starts from withCart, finds rows with line and shop, and reads the totals
 * with totals. After each step, serverCart returns the server's cart as "name xN" entries.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.search.CartAty;
import com.Alsavo.seaman.search.GoodsdetailsAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cart: the Cart tab and CartAty over the buyer's cart on the server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class CartTest extends AppRun {

	/**
	 * Finds the shop header row whose name view shows name, so that its group check box can be
	 * clicked.
	 */
	static View shop(View root, String name) {
		return cartRow(root, R.id.cart_shangjianame_tv, name);
	}

	@Test
	public void cart() throws Exception {
		MainActivity main = withCart();
		View v = cartTab(main);
		String shown = texts(v);
		assertTrue(shown, shown.contains("Harbour Fresh Store\nMineral water\n6.00\nx\n2\nWork gloves\nSize:L\n4.50\nx\n1\n"
				+ "Ocean Service Co.\nTowel\nColour:Blue\n8.50\nx\n3\n"));
		// Select all: 2×6.00 + 4.50 + 3×8.50 = 42.00, over 2+1+3 = 6 items.
		click(v, R.id.cart_fgt_iv_allselect);
		assertEquals("42.00 (6)", totals(v));

		click(v, R.id.align_frg_left_tv);
		assertEquals("Finish", text(v, R.id.align_frg_left_tv));
		// In edit mode, plus and minus only change the shown quantity. Water goes from 2 to 4 and
		// the towel from 3 to 2, while the gloves stay at 1 because minus does not go below 1.
		click(line(v, "Mineral water"), R.id.num_add_tv);
		click(line(v, "Mineral water"), R.id.num_add_tv);
		click(line(v, "Towel"), R.id.num_cut_down_tv);
		click(line(v, "Work gloves"), R.id.num_cut_down_tv);
		assertEquals("4", text(line(v, "Mineral water"), R.id.product_num_tv));
		assertEquals("1", text(line(v, "Work gloves"), R.id.product_num_tv));
		// Nothing has been sent yet, so the server still holds the old quantities.
		assertEquals("Mineral water x2, Work gloves x1, Towel x3", serverCart());
		// Finish sends the changed quantities, which the toast and the next server read confirm.
		click(v, R.id.align_frg_left_tv);
		toast("Cart updated");
		assertEquals("Mineral water x4, Work gloves x1, Towel x2", serverCart());
		assertEquals("Edit", text(v, R.id.align_frg_left_tv));
		shows(v, "Mineral water\n6.00\nx\n4\n");
		// Leaving edit mode drops the selection, so the totals fall back to 0.00 (0).
		assertEquals("0.00 (0)", totals(v));

		click(line(v, "Towel"), R.id.cart_fgt_iv_select);
		// Only the towel is selected, so the total is 2 × 8.50 = 17.00 for 2 items.
		assertEquals("17.00 (2)", totals(v));
		click(v, R.id.cart_tv_jiesuan);
		ChooseReceivingportAty ports = next(main, ChooseReceivingportAty.class);
		// order_type is "2" for a cart order, and cart_json lists the cart_id of each selected
		// line; here that is only the towel's id, 3.
		assertEquals("2", ports.getIntent().getStringExtra("order_type"));
		assertEquals("[{\"cart_id\":\"3\"}]", ports.getIntent().getStringExtra("cart_json"));
	}

	/** Totals follow the selected lines and their quantities: by line, by shop, all; nothing selected settles nothing. */
	@Test
	public void totalsOfSelectedLines() throws Exception {
		MainActivity main = withCart();
		View v = cartTab(main);
		click(v, R.id.cart_tv_jiesuan);
		// With no line selected, settling starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		click(shop(v, "Harbour Fresh Store"), R.id.cart_fgt_iv_groupselect);
		// The shop box selects both of its lines, 2×6.00 + 4.50 = 16.50 for 3 items, but
		// select-all stays clear because the towel is still unselected.
		assertEquals("16.50 (3)", totals(v));
		assertTrue(((CheckBox) line(v, "Work gloves").findViewById(R.id.cart_fgt_iv_select)).isChecked());
		assertFalse(((CheckBox) v.findViewById(R.id.cart_fgt_iv_allselect)).isChecked());
		click(line(v, "Towel"), R.id.cart_fgt_iv_select);
		// Selecting the last open line also checks that line's shop box and the select-all box.
		assertEquals("42.00 (6)", totals(v));
		assertTrue(((CheckBox) shop(v, "Ocean Service Co.").findViewById(R.id.cart_fgt_iv_groupselect)).isChecked());
		assertTrue(((CheckBox) v.findViewById(R.id.cart_fgt_iv_allselect)).isChecked());
		click(line(v, "Mineral water"), R.id.cart_fgt_iv_select);
		// Unselecting the water gives 42.00 − 12.00 = 30.00 and 6 − 2 = 4 items, and clears both
		// its shop box and select-all.
		assertEquals("30.00 (4)", totals(v));
		assertFalse(((CheckBox) shop(v, "Harbour Fresh Store").findViewById(R.id.cart_fgt_iv_groupselect)).isChecked());
		assertFalse(((CheckBox) v.findViewById(R.id.cart_fgt_iv_allselect)).isChecked());
		click(v, R.id.cart_fgt_iv_allselect);
		assertEquals("42.00 (6)", totals(v));
		// Select-all toggles, so the second tap clears every line.
		click(v, R.id.cart_fgt_iv_allselect);
		assertEquals("0.00 (0)", totals(v));
	}

	/** CartAty (from a goods' cart button): delete the selected lines in edit mode, then one line by its own Delete. */
	@Test
	public void deleteSelectedLines() throws Exception {
		MainActivity main = withCart();
		click(main, R.id.home_page_rb);
		// Opens the first goods on the home list; that goods page's cart button leads to CartAty.
		GoodsdetailsAty goods = item(main, R.id.home_goods_ly, 0, GoodsdetailsAty.class);
		CartAty cart = open(goods, R.id.message_relayout_img, CartAty.class);
		View v = screen(cart);
		shows(v, "Towel");
		click(cart, R.id.align_frg_left_tv);
		click(line(v, "Mineral water"), R.id.cart_fgt_iv_select);
		click(line(v, "Towel"), R.id.cart_fgt_iv_select);
		// The selected lines are deleted on the server first, and the list reloads later, so the
		// next check has to wait for the reload.
		tap(cart, R.id.cart_tv_delete, "Deleted");
		assertEquals("Work gloves x1", serverCart());
		waitFor("reload", () -> !texts(v).contains("Towel"));
		assertFalse(texts(v).contains("Mineral water"));

		click(line(v, "Work gloves"), R.id.child_relay_delete);
		assertEquals("Delete this item?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
		// Cancel in the confirm dialog leaves the line on the server.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_quxiao);
		assertEquals("Work gloves x1", serverCart());
		click(line(v, "Work gloves"), R.id.child_relay_delete);
		yes();
		// Deleting the last line shows the empty-cart image and returns the button to Edit.
		waitFor("empty cart", () -> v.findViewById(R.id.shopper_no_data_iv).getVisibility() == View.VISIBLE);
		assertEquals("", serverCart());
		assertEquals("Edit", text(v, R.id.align_frg_left_tv));
	}
}
