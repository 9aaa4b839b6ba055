/*
 * Lists help questions in two tabs and opens a tapped question in HelpCenterDetailsAty. On
 * creation and on each tab tap, it shows a progress dialog and calls Article.helpList with type
 * "1" or "2". onComplete parses the reply, swaps in the new list_data, reattaches the adapter and
 * sets the unread badge. MyAdapter and the item-click handler both read the list_data field at
 * call time, so they use the list from the latest successful reply.
 */
package com.Alsavo.seaman.mine;

import android.content.Intent;
import android.graphics.Color;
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
import com.Alsavo.seaman.http.Article;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 帮助中心
 * 
 */
public class HelpCenterAty extends BaseAty {

	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	@ViewInject(R.id.search_tv)
	public TextView search_tv;

	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;
    @ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2 ;


	/**
	 * Tab labels with their underline views; a tab tap recolours both pairs so only the chosen tab
	 * carries the active colour.
	 */
	@ViewInject(R.id.tv_AboutBuyer)
	private TextView tv_AboutBuyer;
	@ViewInject(R.id.tv_AboutSeller)
	private TextView tv_AboutSeller;
	@ViewInject(R.id.aty_help_center_listview)
	private ListView aty_help_center_listview;

	private String lan;
	private String m_id;
	private Article article;
	/**
	 * One map per question; rows read "question" and clicks read "help_id". It starts empty, so
	 * getCount() is 0 before any reply.
	 */
	private List<Map<String, String>> list_data;
	private MyAdapter myAdapter;

	@ViewInject(R.id.divider_left)
	private View divider_left;
	@ViewInject(R.id.divider_right)
	private View divider_right;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty_title2_tv_center.setText(R.string.HelpCenter);
		aty_title2_tv_center.setTextColor(Color.WHITE);
		showProgressDialog();
		// Needs article, lan and m_id from initialized(), or article is null here; it loads the
		// "1" list, the same one the tv_AboutBuyer tab requests.
		article.helpList(lan, m_id, "1", this);

		aty_help_center_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The row's help_id goes out under the key that HelpCenterDetailsAty reads from
				// its extras.
				intent.putExtra("help_id", list_data.get(position).get("help_id"));
				intent.setClass(HelpCenterAty.this, HelpCenterDetailsAty.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_help_center;
	}

	@Override
	protected void initialized() {
		article = new Article();
		lan = Config.getLanguage(this);
		m_id = application.getUserInfo().get("m_id");
		// Created here but set on the ListView only in onComplete.
		myAdapter = new MyAdapter();
		list_data = new ArrayList<Map<String, String>>();
	}

	@Override
	protected void requestData() {
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (map.get("flag").equals("success")) {
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			// When Toolkit.IsList returns false, the list and the badge are left as they were.
			if (Toolkit.IsList(data, "list")) {
				if (!list_data.isEmpty() && list_data.size() > 0) {
					list_data.clear();
				}
				// list_data now points at a new list; MyAdapter reads the field, so it follows the
				// swap.
				list_data = JSONUtils.parseKeyAndValueToMapList(data.get("list"));
				// Setting the adapter again makes the ListView rebuild its rows from the new list.
				aty_help_center_listview.setAdapter(myAdapter);
				 int num =Integer.valueOf(data.get("un_read_num"));
				 // Badge count is local unread plus server unread, e.g. 1 + 4 shows "5". A total of 0
				 // hides the badge.
				 int num2 = getUnreadMsgCountTotal()+num;
				 if(num2==0){
					 aty_title_img_right_message_num_2.setVisibility(View.GONE);
				 }else{
					 aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
					 aty_title_img_right_message_num_2.setText(num2+"");
				 }
			}
		}
	}

	@OnClick(
	{ R.id.tv_AboutBuyer, R.id.tv_AboutSeller, R.id.message_relayout_2 })
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Each tab sets its own text and underline to the active colour and the other tab's to the
		// inactive colours, then reloads with type "1" or "2". The reply replaces the whole list
		// rather than adding to it.
		case R.id.tv_AboutBuyer:
			tv_AboutBuyer.setTextColor(Color.parseColor("#1e74ff"));
			divider_left.setBackgroundColor(Color.parseColor("#1e74ff"));
			tv_AboutSeller.setTextColor(Color.parseColor("#051b28"));
			divider_right.setBackgroundColor(Color.parseColor("#e1e1e1"));
			showProgressDialog();
			article.helpList(lan, m_id, "1", this);
			break;
		case R.id.tv_AboutSeller:
			tv_AboutSeller.setTextColor(Color.parseColor("#1e74ff"));
			divider_right.setBackgroundColor(Color.parseColor("#1e74ff"));
			tv_AboutBuyer.setTextColor(Color.parseColor("#051b28"));
			divider_left.setBackgroundColor(Color.parseColor("#e1e1e1"));
			showProgressDialog();
			article.helpList(lan, m_id, "2", this);
			break;
		case R.id.message_relayout_2:
			 new MyWindows(this).showWindow(v);
			 break;

		default:
			break;
		}
	}

	/**
	 * Adapter over the outer list_data field, so each reassignment in onComplete changes what it
	 * counts and draws.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Object getItem(int position) {
			return list_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Kept as a field but reassigned on every getView, so it only ever holds the row being
		 * bound.
		 */
		private ViewHolder viewHolder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag; a new row is inflated and bound
			// once by xUtils. Inflating with a null parent drops the item layout's root layout
			// params.
			if (convertView == null) {
				convertView = LayoutInflater.from(HelpCenterAty.this).inflate(R.layout.item_help_center, null);

				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Only the question text is drawn here; help_id is read in the click handler instead.
			viewHolder.help_center_listview_tv_question.setText(list_data.get(position).get("question"));

			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.help_center_listview_tv_question)
			public TextView help_center_listview_tv_question;
		}
	}
}
