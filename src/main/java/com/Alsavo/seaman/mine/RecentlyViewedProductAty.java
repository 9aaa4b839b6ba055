/*
 * Shows the member's recently viewed goods as a paged, pull-to-refresh list, and lets the member
 * open a product, delete one entry or clear the whole list. Every load goes through pug.pugList
 * with the page counter p, and onComplete handles the reply. Page 1 replaces the rows and later
 * pages are appended to them. Deletes go through pug.deletePug, and their reply starts a fresh
 * page-1 load. The adapter reads the list field itself, so each time list is reassigned the view
 * must be rebound or notified.
 */
package com.Alsavo.seaman.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.Alsavo.seaman.dialog.Mydialog;
import com.Alsavo.seaman.http.Pug;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Comments:我的最近浏览产品
 */
public class RecentlyViewedProductAty extends BaseAty {

	@ViewInject(R.id.align_frg_left_tv)
	private TextView align_frg_left_tv;
	@ViewInject(R.id.recently_lv)
	private PullToRefreshListView recently_lv;
	private Pug pug;
	private MyAdapter adapter;
	/**
	 * Both are read once in initialized and sent with every request. lan also picks the toast
	 * language, where "cn" gives Chinese text.
	 */
	private String m_id, lan;
	/**
	 * list holds the rows the adapter shows. more only holds the page most recently appended,
	 * before it is added to list.
	 */
	private List<Map<String, String>> list, more;
	private ImageLoader imageLoader;
	private Mydialog mydialog;
	/**
	 * The row delete dialog and the clear-all dialog share these fields, so they always point at
	 * the views of the dialog shown last.
	 */
	private Button btn_ok, btn_quxiao, tv_know;
	private TextView tv_content;
	/**
	 * The clear-all confirmation sends pug_id as an empty string, while a row's delete sends that
	 * row's pug_id. goods_id is the product last opened.
	 */
	private String pug_id, goods_id;
	/**
	 * Page number of the latest pugList request, starting at 1. onComplete checks whether it
	 * equals 1 to decide between replacing and appending, so it must be set before each request is
	 * sent.
	 */
	private int p = 1;
	@ViewInject(R.id.recently_no_data_iv)
	private ImageView recently_no_data_iv;
	
	
	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;
	@ViewInject(R.id.search_tv)
	public TextView search_tv;
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2 ;
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_recently_viewed_product;
	}

	@Override
	protected void initialized() {
		adapter = new MyAdapter();
		list = new ArrayList<Map<String, String>>();
		more = new ArrayList<Map<String, String>>();
		lan = Config.getLanguage(this);
		m_id = application.getUserInfo().get("m_id");
		pug = new Pug();
		imageLoader = new ImageLoader(this);
	}

	/**
	 * Nothing is done here; the first load is started from onCreate.
	 */
	@Override
	protected void requestData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty_title2_tv_center.setText(R.string.recently_viewed_product2);
		aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
		align_frg_left_tv.setVisibility(View.VISIBLE);
		align_frg_left_tv.setText(R.string.clear);
		// First load asks for page 1, sending the stored port_id along with the language and
		// member id.
		showProgressDialog();
		pug.pugList(lan, m_id, p + "",Config.getInfo(this, "port_id"), this);
		recently_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets p so that the reply replaces the list. For example, after pages
				// 1 to 3 are loaded, a pull-down asks for page 1 and drops the rows from pages 2
				// and 3.
				p = 1;
				showProgressDialog();
				pug.pugList(lan, m_id, p + "",Config.getInfo(RecentlyViewedProductAty.this, "port_id"), RecentlyViewedProductAty.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up advances p before sending the request. If the request fails, onError
				// steps it back: 2 becomes 3, an error occurs, and p is 2 again.
				p++;
				showProgressDialog();
				pug.pugList(lan, m_id, p + "",Config.getInfo(RecentlyViewedProductAty.this, "port_id"), RecentlyViewedProductAty.this);
			}
		});

		recently_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view's positions are one ahead of the list indexes, so position 1 reads
				// list.get(0). Only rows whose is_shelves is "1" open the details screen. Any
				// other value, including a missing key, shows the off-shelf toast.
				if ("1".equals(list.get(position - 1).get("is_shelves"))) {
					goods_id = list.get(position - 1).get("goods_id");
					Bundle bundle = new Bundle();
					bundle.putString("goods_id", goods_id);
					startActivity(GoodsdetailsAty.class, bundle);
				} else {
					if ("cn".equals(lan)) showToast("商品已下架");
					else showToast("Product Unshelve");
				}
			}
		});
	}

	@Override
	@OnClick(value ={R.id.align_frg_left_tv,R.id.message_relayout_2})
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()){
			case R.id.message_relayout_2:
				// The message area opens a MyWindows popup anchored to the tapped view.
				MyWindows myWindows = new MyWindows(this);
				myWindows.showWindow(view);
				break;
			case R.id.align_frg_left_tv:
				// Clear-all asks for confirmation first. Yes sends deletePug with an empty pug_id,
				// and the reply is handled in the deletePug branch of onComplete.
				mydialog = new Mydialog(this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
					public void onClick(View view) {
						switch (view.getId()) {
							case R.id.btn_quxiao:
								mydialog.dismiss();
								break;
							case R.id.btn_ok:
								showProgressDialog();
								pug_id = "";
								pug.deletePug(m_id, pug_id, lan, RecentlyViewedProductAty.this);
								mydialog.dismiss();// 退出
								break;
							default:
								break;
						}
					}
				});
				mydialog.show();
				// After show, the shared fields are pointed at this dialog's views. The buttons
				// get yes/no labels, tv_know is hidden and the question text is set.
				btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
				btn_ok.setText(R.string.yes);
				btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
				btn_quxiao.setText(R.string.no);
				tv_know = (Button) mydialog.findViewById(R.id.tv_know);
				tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
				tv_know.setVisibility(View.GONE);
				tv_content.setText(R.string.are_you_sure5);
				break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.contains("pugList")) {
			// The reply is nested: the "data" value of the top-level JSON is parsed again into a
			// flat map, and un_read_num and goods are read from that map.
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap((JSONUtils.parseKeyAndValueToMap(jsonStr)).get("data"));
			int num = Integer.valueOf(data.get("un_read_num"));
			// The badge adds the server's un_read_num to getUnreadMsgCountTotal(). For example, 2
			// + 3 shows "5", and a total of 0 hides the badge. un_read_num must be a numeric
			// string for Integer.valueOf.
			int num2 = num + getUnreadMsgCountTotal();
			if(num2==0){
				aty_title_img_right_message_num_2.setVisibility(View.GONE);
			}else{
				aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
				aty_title_img_right_message_num_2.setText(num2+"");
			}

			// When p is 1 the page replaces the list; otherwise it is appended. A response without
			// a goods list empties the list on page 1 and keeps the rows already loaded on a later page.
			if (Toolkit.IsList(data, "goods")) {
				if (1 == p) {
					list = JSONUtils.parseKeyAndValueToMapList(data.get("goods"));
				} else {
					more = JSONUtils.parseKeyAndValueToMapList(data.get("goods"));
					list.addAll(more);
				}
			} else if (1 == p) {
				if (!list.isEmpty()) list.clear();
			}
			// The clear button is hidden once the list is empty. Despite the indentation,
			// setAdapter and setEmptyView run after every pugList reply, rebinding the adapter to
			// the current list and showing recently_no_data_iv when it is empty.
			if (list.isEmpty()) align_frg_left_tv.setVisibility(View.GONE);
				recently_lv.setAdapter(adapter);
				recently_lv.setEmptyView(recently_no_data_iv);
			// 收起下拉控件
			recently_lv.onRefreshComplete();
		} else if (requestUrl.contains("deletePug")) {
			// The delete reply is read at the top level. Its message is shown, then p returns to 1
			// and the list reloads so that the deleted rows disappear.
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(jsonStr);
			showToast(data.get("message"));
			p = 1;
			pug.pugList(lan, m_id, p + "",Config.getInfo(this, "port_id"), this);
		}
	}


	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// A failed later page steps p back and keeps the rows already loaded; any other failed
		// request drops the data and hides the clear button.
		if (requestUrl.contains("pugList") && p > 1) p--;
		else if (!list.isEmpty()) list.clear();
		// Both the rollback case and the cleared case repaint the list from the current rows.
		adapter.notifyDataSetChanged();
		if (list.isEmpty()) align_frg_left_tv.setVisibility(View.GONE);
		// 收起下拉控件
		recently_lv.onRefreshComplete();
	}

	/**
	 * Binds each map in list to an item_recently_lv row, keeping a ViewHolder in the row's tag so
	 * that recycled views skip inflation and injection.
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Holder of the row being bound, overwritten on every getView call.
		 */
		private ViewHolder vh;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This is final so the delete listener below can capture it. Because that listener is
			// replaced on each bind, a recycled row always deletes the entry it currently shows.
			final Map<String, String> pug_map = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(RecentlyViewedProductAty.this).inflate(R.layout.item_recently_lv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay(vh.my_recently_iv, pug_map.get("goods_pic"));
			// Both branches set the visibility because a recycled row keeps the honesty tag state
			// of the row it showed before.
			if ("1".equals(pug_map.get("is_integrity"))) vh.item_recently_honesty_tv.setVisibility(View.VISIBLE);
			else vh.item_recently_honesty_tv.setVisibility(View.GONE);
			vh.item_recently_name_tv.setText(pug_map.get("goods_name"));
			vh.item_recently_goods_price.setText(pug_map.get("price"));
			// Row delete asks for confirmation, then sends this row's pug_id; the reply reloads
			// page 1 through onComplete.
			vh.delete_recently.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mydialog = new Mydialog(RecentlyViewedProductAty.this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
						public void onClick(View view) {
							switch (view.getId()) {
								case R.id.btn_quxiao:
									mydialog.dismiss();
									break;
								case R.id.btn_ok:
									pug_id = pug_map.get("pug_id");
									showProgressDialog();
									pug.deletePug(m_id, pug_id, lan, RecentlyViewedProductAty.this);
									mydialog.dismiss();// 退出
									break;
								default:
									break;
							}
						}
					});
					mydialog.show();
					btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
					btn_ok.setText(R.string.yes);
					btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
					btn_quxiao.setText(R.string.no);
					tv_know = (Button) mydialog.findViewById(R.id.tv_know);
					tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
					tv_know.setVisibility(View.GONE);
					tv_content.setText(R.string.are_you_sure4);
				}
			});
			return convertView;
		}

		/**
		 * ViewUtils.inject fills these fields from the inflated row layout.
		 */
		class ViewHolder {
			@ViewInject(R.id.my_recently_iv)
			public ImageView my_recently_iv;
			@ViewInject(R.id.item_recently_honesty_tv)
			public TextView item_recently_honesty_tv;
			@ViewInject(R.id.item_recently_name_tv)
			public TextView item_recently_name_tv;
			@ViewInject(R.id.item_recently_goods_price)
			public TextView item_recently_goods_price;
			@ViewInject(R.id.delete_recently)
			public TextView delete_recently;
		}
	}
}
