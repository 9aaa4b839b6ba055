/*
 * Hosts two tabs in a ViewPager: the message summary fragment at index 0 and the chat history
 * fragment at index 1. initialized builds the fragment list in that order, and the adapter serves
 * pages straight from it. onCreate wires up the pager and opens it on index 1. Two check boxes act
 * as tab headers. Tapping one moves the pager, and every page change rechecks and recolours both
 * boxes, so the headers follow swipes as well as taps.
 */
package com.Alsavo.seaman.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MessageAty extends BaseAty {

	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2;
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	
	@ViewInject(R.id.message_vp)
	private ViewPager message_vp;
	@ViewInject(R.id.message_tv)
	private CheckBox message_tv;
	@ViewInject(R.id.recent_contacts_tv)
	private CheckBox recent_contacts_tv;
	
	/**
	 * Pages in display order. Myadapter reads both position and count from this list, so adding or
	 * reordering entries changes the tabs.
	 */
	private List<Fragment> list;
	MessageFgt msg;
	ChatAllHistoryFragment rcf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty_title2_tv_center.setText(R.string.message);
		aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
		message_relayout_2.setVisibility(View.GONE);
		
		
		message_vp.setAdapter(new Myadapter(getSupportFragmentManager()));
		message_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The selected header becomes checked and blue (#1F75FF), and the other becomes
				// unchecked and grey (#5F646E). Positions other than 0 and 1 change nothing.
				switch (arg0) {
				case 0:
					message_tv.setChecked(true);
					recent_contacts_tv.setChecked(false);
					message_tv.setTextColor(Color.parseColor("#1F75FF"));
					recent_contacts_tv.setTextColor(Color.parseColor("#5F646E"));
					break;
				case 1:
					message_tv.setChecked(false);
					recent_contacts_tv.setChecked(true);
					message_tv.setTextColor(Color.parseColor("#5F646E"));
					recent_contacts_tv.setTextColor(Color.parseColor("#1F75FF"));
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Opens on the chat history tab, index 1, rather than on the message summary.
		message_vp.setCurrentItem(1);
		
	}
	
	@OnClick({R.id.message_tv, R.id.recent_contacts_tv})
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps only move the pager and set the check state. Text colours come from onPageSelected,
		// which ViewPager calls when the page actually changes.
		switch (v.getId()) {
		case R.id.message_tv:
			message_vp.setCurrentItem(0);
			message_tv.setChecked(true);
			recent_contacts_tv.setChecked(false);
			break;
		case R.id.recent_contacts_tv:
			message_vp.setCurrentItem(1);
			recent_contacts_tv.setChecked(true);
			message_tv.setChecked(false);
			break;
		}
	}
	
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_message;
	}

	@Override
	protected void initialized() {
		list = new ArrayList<Fragment>();
		msg = new MessageFgt();
		rcf = new ChatAllHistoryFragment();
		list.add(msg);
		list.add(rcf);
	}

	@Override
	protected void requestData() {
		
	}
	
	private class Myadapter extends FragmentPagerAdapter {

		public Myadapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter calls this only when the fragment manager does not already hold a
		 * fragment for the position, so the instances kept in list are the ones shown.
		 */
		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
	}

}
