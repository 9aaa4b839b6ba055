/*
 * Lets the user pick a goods category and returns the choice to the calling screen as an activity
 * result. Setup creates the request helper and an empty list, onCreate sends the category request,
 * and onComplete fills the list from the reply and updates the unread-message badge in the title
 * bar. Tapping a row returns that row's g_t_id and type_name. The all-categories label returns an
 * empty g_t_id with its own text. The adapter reads the shared list_data field on every call, so
 * replacing that field changes what the list shows.
 */
package com.Alsavo.seaman.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Index;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectCategoryAty extends BaseAty {

	@ViewInject(R.id.select_category_listview)
	private ListView select_category_listview;

	/**
	 * Request helper that sends the category request; its reply arrives in onComplete.
	 */
	private Index index;
	private MyAdapter adapter;
	/**
	 * Rows of the category list, each a map read for g_t_id and type_name; it starts empty and is
	 * replaced whole when a reply arrives.
	 */
	private List<Map<String, String>> list_data;
	@ViewInject(R.id.select_category_allcategories)
	private TextView select_category_allcategories;
	@ViewInject(R.id.search_tv)
	public TextView search_tv;

	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2;
	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;

	private String lan;
	private String m_id;
	@Override
	protected void initialized() {
		lan = Config.getLanguage(this);
		index = new Index();
		// If the user-info map is missing, the NullPointerException is caught and m_id is left
		// empty, so the request still goes out without a member id.
		try {
			m_id = application.getUserInfo().get("m_id");
		} catch (NullPointerException e) {
			m_id = "";
		}
		aty_title2_tv_center.setText(R.string.SelectCategory);
		aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
		adapter = new MyAdapter();
		list_data = new ArrayList<Map<String, String>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog stays up until the reply arrives; index and lan, set in
		// initialized(), must already exist for this call.
		showProgressDialog();
		index.goodsType(lan, m_id, this);

		select_category_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The tapped row's id and name go back to the caller with RESULT_OK, and
						// then the screen closes.
						Intent intent = new Intent();
						intent.putExtra("g_t_id", list_data.get(position).get("g_t_id"));
						intent.putExtra("type_name", list_data.get(position).get("type_name"));
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if ("success".equals(map.get("flag"))) {
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map
					.get("data"));
			// The badge shows the server's unread count plus the local one, so 3 + 2 shows "5"; a
			// total of 0 hides the badge.
			int num = Integer.valueOf(data.get("un_read_num"));
			int num2 = getUnreadMsgCountTotal();
			int num3 = num + num2;
			if (num3 == 0) {// 显示消息
				aty_title_img_right_message_num_2.setVisibility(View.GONE);
			} else {
				aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
				aty_title_img_right_message_num_2.setText(num3 + "");
			}
			// The list is replaced only when data holds a type list; otherwise the earlier rows
			// stay.
			if (Toolkit.IsList(data, "type")) {
				list_data = JSONUtils.parseKeyAndValueToMapList(data
						.get("type"));
				// Setting the adapter again after list_data is swapped makes the ListView read
				// getCount and the rows from the new list.
				select_category_listview.setAdapter(adapter);
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_select_category;
	}

	@Override
	protected void requestData() {

	}

	@OnClick({R.id.select_category_allcategories, R.id.message_relayout_2})
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
			case R.id.select_category_allcategories:
				intent = new Intent();
				// The all-categories choice is returned as an empty g_t_id, paired with the
				// label's own text as the name.
				intent.putExtra("g_t_id","");
				intent.putExtra("type_name", select_category_allcategories.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.message_relayout_2:
				// Tapping the message area opens a pop-up window anchored to the tapped view.
				new MyWindows(this).showWindow(v);
				break;
			default:
				break;
		}
	}

	private class MyAdapter extends BaseAdapter {

		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> type = getItem(position);
			// Rows are recycled: a row is inflated and its holder injected only the first time,
			// and later calls reuse the holder stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectCategoryAty.this)
						.inflate(R.layout.item_select_category, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.item_select_category_tv_name.setText(type.get("type_name"));
			return convertView;
		}

		private class ViewHolder {

			@ViewInject(R.id.item_select_category_tv_name)
			private TextView item_select_category_tv_name;
		}
	}
}
