/*
 * Lists system messages or order notices a page at a time, and opens the detail screen for a
 * tapped entry. The intent's msg_type ("1" or "2") sets type and the title. initialized prepares
 * the adapter, the lists, the language, the user id and the request object. The page counter p
 * drives every request: onResume and pull down reset it to 1, pull up increments it, and onError
 * steps it back after a failed later page. onComplete replaces the list for page 1 and appends to
 * it for later pages, and MSGAdapter draws the rows from list_msg.
 */
package com.Alsavo.seaman.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Message;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.tool.DateTool;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageListAty extends BaseAty {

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

	@ViewInject(R.id.message_lv)
	private PullToRefreshListView message_lv;
	@ViewInject(R.id.message_no_data_iv)
	private ImageView message_no_data_iv;

	private MSGAdapter adapter;
	private List<Map<String, String>> list_msg;
	private List<Map<String, String>> list_msg_temp;
	/**
	 * Page number of the most recent list request, starting at 1. It is sent to the server as a
	 * string.
	 */
	private int p = 1;
	private String lan;
	private String m_id;
	private String type; // 1.系统消息，2.订单消息
	private Message message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String type_from = intent.getExtras().getString("msg_type");
		// Any msg_type other than "1" or "2" leaves type null and the title unset.
		if ("1".equals(type_from)) {
			aty_title2_tv_center.setText(R.string.system_message);
			type = "1";
		} else if ("2".equals(type_from)) {
			aty_title2_tv_center.setText(R.string.order_notice);
			type = "2";
		}
		aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
		message_relayout_2.setVisibility(View.GONE);
		
		message_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				p = 1;
				showProgressDialog();
				// Resetting p before the request makes onComplete replace the list instead of
				// appending to it.
				message.messageList(lan, m_id, type, p + "", MessageListAty.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// p is incremented before the request so that onComplete sees p > 1 and appends.
				// For example, with p at 2, a pull up asks for page 3.
				p++;
				showProgressDialog();
				message.messageList(lan, m_id, type, p + "", MessageListAty.this);
			}
		});
		
		
		message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions from the pull-to-refresh list run one ahead of the data, so position 1
				// maps to list_msg index 0.
				intent.putExtra("msg_id", list_msg.get(position-1).get("message_id"));
				intent.putExtra("type", type);
				intent.setClass(MessageListAty.this, DetailsAty.class);
				startActivity(intent);
			}
		});
		
		// The image appears whenever the adapter reports no rows.
		message_lv.setEmptyView(message_no_data_iv);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showProgressDialog();
		// Resetting p here reloads from page 1 each time the screen comes back, for example after
		// viewing a detail.
		p = 1;
		message.messageList(lan, m_id, type, p + "", MessageListAty.this);
	}
	
	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// A failed next page is asked for again on the next pull up.
		if (requestUrl.contains("messageList") && p > 1) p--;
		// Re-applies the empty view and stops the refresh animation, so the list does not stay in
		// its loading state.
		message_lv.setEmptyView(message_no_data_iv);
		message_lv.onRefreshComplete();
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if("success".equals(map.get("flag"))){
			// If the reply's data is not a list, list_msg stays unchanged, but the refresh is
			// still ended.
			if(Toolkit.IsList(map, "data")){
				if (p == 1) {
					// Page 1 replaces the list object, and setting the adapter again makes the
					// view redraw from the new list.
					list_msg = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
					message_lv.setAdapter(adapter);
				}else {
					list_msg_temp = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
					// Later pages are appended to the same list, and the adapter is told to
					// redraw. With 10 items on page 1 and 10 on page 2, the list then holds 20.
					list_msg.addAll(list_msg_temp);
					adapter.notifyDataSetChanged();
				}
			}
			message_lv.onRefreshComplete();
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_message_list;
	}

	@Override
	protected void initialized() {
		adapter = new MSGAdapter();
		list_msg = new ArrayList<Map<String,String>>();
		list_msg_temp = new ArrayList<Map<String,String>>();
		lan = Config.getLanguage(this);
		m_id = application.getUserInfo().get("m_id");
		message = new Message();

	}

	@Override
	protected void requestData() {

	}

	class MSGAdapter extends BaseAdapter {
		
		/**
		 * Holder for the row being bound. It is reassigned at the start of every getView call, so
		 * it carries nothing between rows.
		 */
		private ViewHolder vh;
		
		@Override
		public int getCount() {
			return list_msg.size();
		}
		@Override
		public Map<String, String> getItem(int position) {
			return list_msg.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = getItem(position);
			// New rows are inflated and injected once. Reused rows get their holder back from the
			// tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageListAty.this).inflate(R.layout.item_msg_aty_lv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Status "0" draws the time, content and details labels in black. Any other status,
			// including a missing one, draws them grey.
			if("0".equals(map.get("status"))){
				vh.item_msg_time_tv.setTextColor(Color.parseColor("#000000"));
				vh.check_details_tv.setTextColor(Color.parseColor("#000000"));
				vh.item_msg_content.setTextColor(Color.parseColor("#000000"));
			}else {
				vh.item_msg_time_tv.setTextColor(Color.parseColor("#A8A8A8"));
				vh.check_details_tv.setTextColor(Color.parseColor("#A8A8A8"));
				vh.item_msg_content.setTextColor(Color.parseColor("#A8A8A8"));
			}
			// create_time arrives as a timestamp, and DateTool turns it into display text.
			vh.item_msg_time_tv.setText(DateTool.timestampToStrTime(map.get("create_time")));
			vh.item_msg_content.setText(map.get("title"));
			return convertView;
		}
		class ViewHolder{
			@ViewInject(R.id.item_msg_time_tv)
			public TextView item_msg_time_tv;
			@ViewInject(R.id.item_msg_content)
	        public TextView item_msg_content;
			@ViewInject(R.id.check_details_tv)
			public TextView check_details_tv;
		}
	}

}
