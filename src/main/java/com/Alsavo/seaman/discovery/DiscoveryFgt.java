/*
 * Builds the discovery tab. Three entries open the goods, service and shop finders, and below each
 * sits a list of preview rows filled from one discoverList reply. The request goes out on every
 * resume in the stored language, and on a language switch with the other code. The reply's unread
 * count feeds the title badge. fill, which the home tab also uses, turns a JSON list into tappable
 * rows that open the item's detail screen with its id.
 */
package com.Alsavo.seaman.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseFgt;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Discover;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.utils.SwitchLanguageObserver;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.Map;

/**
 * 发现: entries to the goods, service and shop finders, each with a short preview (Discover/discoverList).
 */
public class DiscoveryFgt extends BaseFgt {
	@ViewInject(R.id.aty_title_tv_center)
	public TextView aty_title_tv_center;
	@ViewInject(R.id.aty_title_img_right_message_num)
	private TextView aty_title_img_right_message_num;
	@ViewInject(R.id.dis_goods_tv)
	private TextView dis_goods_tv;
	@ViewInject(R.id.dis_service_tv)
	private TextView dis_service_tv;
	@ViewInject(R.id.dis_shop_tv)
	private TextView dis_shop_tv;
	@ViewInject(R.id.dis_goods_ly)
	private LinearLayout dis_goods_ly;
	@ViewInject(R.id.dis_service_ly)
	private LinearLayout dis_service_ly;
	@ViewInject(R.id.dis_shop_ly)
	private LinearLayout dis_shop_ly;

	private Discover discover;
	private ImageLoader imageLoader;
	/**
	 * Empty when no user info could be read, so the request then carries an empty m_id.
	 */
	private String m_id;
	// 系统通知消息
	private int systemNewsNum;

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_discovery;
	}

	@Override
	protected void initialized() {
		discover = new Discover();
		imageLoader = new ImageLoader(getActivity());
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the centre title is shown in this tab's bar.
		showTitleBar(R.id.aty_title_tv_center);
		relabel();
		observeLanguage(new SwitchLanguageObserver.ObserverChange() {
			@Override
			public void observerChange() {
				relabel();
				// "language" is still the old code here (written after the notice): send the other one.
				load("cn".equals(Config.getLanguage(getActivity())) ? "ue" : "cn");
			}
		});
	}

	private void relabel() {
		aty_title_tv_center.setText(R.string.discovery);
		dis_goods_tv.setText(R.string.find_goods);
		dis_service_tv.setText(R.string.find_server);
		dis_shop_tv.setText(R.string.find_shop);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return to the tab, so port or login changes made elsewhere show up.
		load(Config.getLanguage(getActivity()));
	}

	private void load(String lan) {
		try {
			// Any NullPointerException while reading the user info leaves m_id empty instead of
			// failing.
			m_id = application.getUserInfo().get("m_id");
		} catch (NullPointerException e) {
			m_id = "";
		}
		// Dismissed again by the base onComplete or onError.
		showProgressDialog();
		// port_id is "" until a port is chosen. This fragment is the listener for the reply.
		discover.discoverList(lan, m_id, Config.getInfo(getActivity(), "port_id"), this);
	}

	@Override
	@OnClick({R.id.dis_goods_tv, R.id.dis_service_tv, R.id.dis_shop_tv})
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.dis_goods_tv:
				startActivity(FindGoodProductAty.class, null);
				break;
			case R.id.dis_service_tv:
				startActivity(FindGoodServiceAty.class, null);
				break;
			case R.id.dis_shop_tv:
				startActivity(FindGoodShopAty.class, null);
				break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// The reply nests its payload as a JSON string under "data", hence the two parses.
		Map<String, String> data = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get("data"));
		// Integer.valueOf throws when un_read_num is missing or not a number, and then the rows
		// below are not filled.
		systemNewsNum = Integer.valueOf(data.get("un_read_num"));
		refresh();
		// The keys "goods", "service" and "merchant" each hold a list. fill clears its layout even
		// when its key holds nothing.
		fill(this, imageLoader, dis_goods_ly, data, "goods");
		fill(this, imageLoader, dis_service_ly, data, "service");
		fill(this, imageLoader, dis_shop_ly, data, "merchant");
	}

	/**
	 * Rows of a reply's goods, service or merchant list (the home page's too): goods and services
	 * open GoodsdetailsAty, shops ShopInfoAty.
	 */
	public static void fill(final BaseFgt host, ImageLoader imageLoader, LinearLayout ly, Map<String, String> data, String key) {
		// Cleared first, so a reload replaces the old rows instead of appending to them.
		ly.removeAllViews();
		// An absent or empty list leaves the section blank.
		if (!Toolkit.IsList(data, key))
			return;
		// Only merchant lists use the shop fields; goods and service lists share the goods fields.
		boolean shop = "merchant".equals(key);
		for (Map<String, String> item : JSONUtils.parseKeyAndValueToMapList(data.get(key))) {
			View row = LayoutInflater.from(host.getActivity()).inflate(R.layout.item_tab_row, ly, false);
			// Shops show head_pic and merchant_name, while goods and services show goods_pic and
			// goods_name.
			imageLoader.disPlay((ImageView) row.findViewById(R.id.tab_row_iv), item.get(shop ? "head_pic" : "goods_pic"));
			((TextView) row.findViewById(R.id.tab_row_name_tv)).setText(item.get(shop ? "merchant_name" : "goods_name"));
			((TextView) row.findViewById(R.id.tab_row_sub_tv)).setText(shop
					? host.getString(R.string.sales_volume) + " " + item.get("sales")
					: host.getString(R.string.money_symbol) + item.get("price") + "  " + host.getString(R.string.sales_volume) + " " + item.get("sales"));
			// Captured as finals so each row's listener opens its own item. The extra key is
			// merchant_id for shops and goods_id otherwise.
			final Class<?> cls = shop ? ShopInfoAty.class : GoodsdetailsAty.class;
			final String key2 = shop ? "merchant_id" : "goods_id";
			final String id = item.get(key2);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString(key2, id);
					// Goes through the host's BaseFgt.startActivity, which puts the bundle on the
					// intent as extras.
					host.startActivity(cls, bundle);
				}
			});
			ly.addView(row);
		}
	}

	/**
	 * Badge: un_read_num of the last discoverList reply plus the chat unread count.
	 */
	public void refresh() {
		showUnread(aty_title_img_right_message_num, systemNewsNum);
	}
}
