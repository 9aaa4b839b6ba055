/*
 * Shows the buyer's orders as five pager tabs under a sliding tab strip, opening on the tab given
 * by the "order" extra. Tab titles come from two parallel lists and are picked by the stored
 * language each time the strip asks for one. The title badge adds the passed server unread count
 * to the chat count. Tapping the message area opens a popup window.
 */
package com.Alsavo.seaman.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.zero.android.common.view.PagerSlidingTabStrip;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的订单activity（买方）
 */
public class MyOrderAty extends BaseAty {
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.my_order_vp)
	private ViewPager my_order_vp;
	@ViewInject(R.id.order_psts_title)
	private PagerSlidingTabStrip order_psts_title;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;

	/**
	 * Opened on the "test" preferences to read the language for the tab titles.
	 */
	private SharedPreferences sp;
	/**
	 * Chinese and English titles. Both must keep the five-entry order of list_fra.
	 */
	private List<String> titles;
	private List<String> titles_en;
	private List<Fragment> list_fra;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_my_order;
	}

	@Override
	protected void initialized() {
		sp = getSharedPreferences("test", Context.MODE_APPEND);
		titles = Arrays.asList("全部", "待配送", "待收货", "待评价", "已完成");
		titles_en = Arrays.asList("All", "Await Shipping", "Await Delivery", "Await Comment", "Success");
		// Same order as the "order" extra: 0 all, 1 await shipping, 2 await delivery, 3 await comment, 4 success.
		list_fra = new ArrayList<>();
		list_fra.add(new MyOrderAllFgt());
		list_fra.add(new AwaitShippingFgt());
		list_fra.add(new AwaitDeliveryFgt());
		list_fra.add(new AwaitCommentFgt());
		list_fra.add(new SuccessFgt());
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInt returns 0 when "order" is absent, which opens the all-orders tab.
		int order = getIntent().getExtras().getInt("order");
		aty_title2_tv_center.setText(R.string.my_order);
		aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
		MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
		my_order_vp.setAdapter(adapter);
		// For example, order 3 opens the await-comment tab.
		my_order_vp.setCurrentItem(order);
		order_psts_title.setViewPager(my_order_vp);
		adapter.notifyDataSetChanged();
		// un_read_num is optional (SubmitOrderAty does not pass it): missing counts as 0.
		int num;
		try {
			// Integer.valueOf(null) throws NumberFormatException, so a missing extra is caught the
			// same way as a bad one.
			num = Integer.valueOf(getIntent().getExtras().getString("un_read_num"));
		} catch (NumberFormatException e) {
			num = 0;
		}
		// For example, a server count of 2 plus a chat count of 1 shows "3".
		num = num + getUnreadMsgCountTotal();
		if (num == 0) {
			aty_title_img_right_message_num_2.setVisibility(View.GONE);
		} else {
			aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
			aty_title_img_right_message_num_2.setText(num + "");
		}
	}

	@OnClick(R.id.message_relayout_2)
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.message_relayout_2:
				new MyWindows(this).showWindow(v);
				break;
		}
	}

	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Any stored language other than "cn" picks the English list.
			return "cn".equals(sp.getString("language", "cn")) ? titles.get(position) : titles_en.get(position);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the prebuilt instances held in list_fra rather than creating new ones.
			return list_fra.get(arg0);
		}

		@Override
		public int getCount() {
			// The count follows the Chinese title list, whose five entries match list_fra's five
			// fragments.
			return titles.size();
		}
	}
}
