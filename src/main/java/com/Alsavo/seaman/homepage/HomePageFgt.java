/*
 * Drives the home tab. On each resume it asks for a delivery port if none is stored, at most once
 * per fragment instance, and then requests the index data for the stored port and language. The
 * reply sets the search hint, a row of category buttons that open ProductListAty, and the
 * recommended goods and shop rows built by DiscoveryFgt.fill. The port name in the title bar opens
 * the port picker. Its result is written to the "test" preferences and picked up by the reload in
 * the next onResume.
 */
package com.Alsavo.seaman.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseFgt;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.discovery.DiscoveryFgt;
import com.Alsavo.seaman.http.Index;
import com.Alsavo.seaman.search.ProductListAty;
import com.Alsavo.seaman.utils.SwitchLanguageObserver;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.Map;

/**
 * 首页: categories, recommended goods and shops of the chosen port (Index/index).
 */
public class HomePageFgt extends BaseFgt {
	/** Search hint and default keyword of SearchAty, from the home reply. */
	public static String app_search;
	/**
	 * Request code for the port picker, checked in onActivityResult.
	 */
	private static final int PORT = 0x101;

	@ViewInject(R.id.aty_title_port_name)
	public TextView aty_title_port_name;
	@ViewInject(R.id.aty_title_search_et)
	public TextView aty_title_search_et;
	@ViewInject(R.id.aty_title_img_right_message_num)
	private TextView aty_title_img_right_message_num;
	@ViewInject(R.id.home_type_title_tv)
	private TextView home_type_title_tv;
	@ViewInject(R.id.home_goods_title_tv)
	private TextView home_goods_title_tv;
	@ViewInject(R.id.home_shop_title_tv)
	private TextView home_shop_title_tv;
	@ViewInject(R.id.home_type_ly)
	private LinearLayout home_type_ly;
	@ViewInject(R.id.home_goods_ly)
	private LinearLayout home_goods_ly;
	@ViewInject(R.id.home_shop_ly)
	private LinearLayout home_shop_ly;

	private Index index;
	private ImageLoader imageLoader;
	/**
	 * An editor on the same "test" file that Config reads, so stored port values show up in
	 * Config.getPort and getInfo.
	 */
	private SharedPreferences.Editor edit;
	private String m_id;
	// 系统通知消息
	private int systemNewsNum;
	// The picker opens by itself once per tab while no port is stored.
	private boolean asked;

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_home_page;
	}

	@Override
	protected void initialized() {
		index = new Index();
		imageLoader = new ImageLoader(getActivity());
		edit = getActivity().getSharedPreferences("test", Context.MODE_APPEND).edit();
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This tab shows the port name and the search box in the bar.
		showTitleBar(R.id.aty_title_port_name, R.id.aty_title_search_ly);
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
		home_type_title_tv.setText(R.string.goods_type);
		home_goods_title_tv.setText(R.string.recommend_goods);
		home_shop_title_tv.setText(R.string.recommend_shop);
	}

	@Override
	public void onResume() {
		super.onResume();
		// asked stops the picker from reopening on the next resume when the user backs out without
		// choosing. It resets only with a new fragment instance.
		if ("".equals(Config.getInfo(getActivity(), "port_id")) && !asked) {
			asked = true;
			choosePort();
		}
		// Loads even when no port is stored, sending an empty port_id.
		load(Config.getLanguage(getActivity()));
	}

	private void load(String lan) {
		String port = Config.getPort(getActivity());
		// Shows the stored name, or a prompt to choose a port when none is stored.
		aty_title_port_name.setText("".equals(port) ? getString(R.string.SelectDeliveryPort) : port);
		try {
			m_id = application.getUserInfo().get("m_id");
		} catch (NullPointerException e) {
			m_id = "";
		}
		showProgressDialog();
		index.index(m_id, Config.getInfo(getActivity(), "port_id"), lan, this);
	}

	private void choosePort() {
		Intent intent = new Intent(getActivity(), ChooseShippingportAty.class);
		intent.putExtra("index", "1");
		// Started from the fragment, so the result comes back to this fragment's onActivityResult
		// under PORT.
		startActivityForResult(intent, PORT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stored like ProductListAty does; onResume, which follows, reloads for the new port.
		if (requestCode == PORT && resultCode == Activity.RESULT_OK && data != null) {
			edit.putString("port_name", data.getExtras().getString("port_name"));
			edit.putString("port_id", data.getExtras().getString("port_id"));
			// commit writes synchronously, so the onResume reload that follows already reads the
			// new port.
			edit.commit();
		}
	}

	@Override
	@OnClick(R.id.aty_title_port_name)
	public void onClick(View v) {
		super.onClick(v);
		choosePort();
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// The payload is a JSON string under "data", so it is parsed twice.
		Map<String, String> data = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get("data"));
		// A missing or non-numeric un_read_num throws here, before the categories and rows are
		// rebuilt.
		systemNewsNum = Integer.valueOf(data.get("un_read_num"));
		refresh();
		app_search = data.get("app_search");
		// The same text is kept in app_search for SearchAty.
		aty_title_search_et.setHint(app_search);
		// Cleared on each reply, so a reload replaces the buttons instead of adding to them.
		home_type_ly.removeAllViews();
		// Source 2 with f_id "" and g_t_id "0" lists every goods of the port.
		addType(getString(R.string.all_goods), 2, "0");
		if (Toolkit.IsList(data, "goods_type")) {
			// Each category uses source 1 with its own g_t_id, placed after the all-goods button.
			for (Map<String, String> type : JSONUtils.parseKeyAndValueToMapList(data.get("goods_type")))
				addType(type.get("type_name"), 1, type.get("g_t_id"));
		}
		DiscoveryFgt.fill(this, imageLoader, home_goods_ly, data, "goods");
		DiscoveryFgt.fill(this, imageLoader, home_shop_ly, data, "merchant");
	}

	/**
	 * Adds one padded text button. Its listener captures source and g_t_id, so each button opens
	 * ProductListAty on its own list, always with index 0 and an empty f_id.
	 */
	private void addType(String name, final int source, final String g_t_id) {
		TextView tv = new TextView(getActivity());
		tv.setPadding(20, 16, 20, 16);
		tv.setText(name);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("source", source);
				bundle.putInt("index", 0);
				bundle.putString("g_t_id", g_t_id);
				bundle.putString("f_id", "");
				startActivity(ProductListAty.class, bundle);
			}
		});
		home_type_ly.addView(tv);
	}

	/**
	 * Badge: un_read_num of the last home reply plus the chat unread count.
	 */
	public void refresh() {
		showUnread(aty_title_img_right_message_num, systemNewsNum);
	}
}
