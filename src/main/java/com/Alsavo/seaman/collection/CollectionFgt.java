/*
 * Sets up the favourites tab as a two-page pager of goods and shops, with the two titles in the
 * bar acting as tabs. Tapping a title moves the pager, and each page change recolours the titles
 * so the current one is white. The titles are relabelled on a language change, and the message
 * badge is recomputed on every resume.
 */
package com.Alsavo.seaman.collection;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.Alsavo.seaman.BaseFgt;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.utils.SwitchLanguageObserver;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 收藏: collected goods (ProductFgt) and shops (ShopFgt) in a pager, switched from the title.
 */
public class CollectionFgt extends BaseFgt {
	@ViewInject(R.id.title_commodity_tv)
	public TextView title_commodity_tv;
	@ViewInject(R.id.title_shop_tv)
	public TextView title_shop_tv;
	@ViewInject(R.id.aty_title_img_right_message_num)
	private TextView aty_title_img_right_message_num;
	@ViewInject(R.id.collection_vp)
	private ViewPager collection_vp;


	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_collection;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the centre pair of titles is shown in the bar; the other optional parts are hidden.
		showTitleBar(R.id.center_linear_callecter);
		title_commodity_tv.setText(R.string.commodity);
		title_shop_tv.setText(R.string.shop);
		// ProductFgt must be page 0: ShopFgt's setUserVisibleHint(true) needs it attached.
		collection_vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when a page's fragment does not exist
				// yet, so each page is built once.
				return position == 0 ? new ProductFgt() : new ShopFgt();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		collection_vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// The listener does not fire for the initial page, so page 0's colours are set here by
		// hand.
		select(0);
		observeLanguage(new SwitchLanguageObserver.ObserverChange() {
			@Override
			public void observerChange() {
				title_commodity_tv.setText(R.string.commodity);
				title_shop_tv.setText(R.string.shop);
			}
		});
	}

	private void select(int position) {
		// The selected title turns white and the other takes the parsed colour. For example,
		// position 1 makes the shop title white and recolours the goods title.
		title_commodity_tv.setTextColor(position == 0 ? Color.WHITE : Color.parseColor("#A5C8FF"));
		title_shop_tv.setTextColor(position == 1 ? Color.WHITE : Color.parseColor("#A5C8FF"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the badge picks up chat counts that changed while the tab was
		// away.
		refresh();
	}

	@Override
	@OnClick({R.id.title_commodity_tv, R.id.title_shop_tv})
	public void onClick(View v) {
		super.onClick(v);
		// Any id other than the shop title, which can only be the goods title, selects page 0.
		collection_vp.setCurrentItem(v.getId() == R.id.title_shop_tv ? 1 : 0);
	}

	/**
	 * Badge: chat unread count only (the children's replies carry no un_read_num that is read).
	 */
	public void refresh() {
		showUnread(aty_title_img_right_message_num, 0);
	}
}
