/*
 * Shows the user's collected goods as a pull-to-refresh list, fetching pages through Collect with
 * the fragment itself as the callback, so every reply comes back in onComplete or onError. The
 * page counter p is shared by all request paths: pull down, resume and a language switch set it to
 * 1, so the reply replaces product_list, while pull up raises it, so the reply is appended. Each
 * row's cancel label opens a confirm dialog whose yes button asks the server to remove that goods
 * item, and a successful removal reloads page 1. A language observer is registered on each resume
 * and removed on pause.
 */
package com.Alsavo.seaman.collection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.Alsavo.seaman.BaseFgt;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.dialog.Mydialog;
import com.Alsavo.seaman.http.Collect;
import com.Alsavo.seaman.search.GoodsdetailsAty;
import com.Alsavo.seaman.utils.LanguageSettingUtil;
import com.Alsavo.seaman.utils.SwitchLanguageObservable;
import com.Alsavo.seaman.utils.SwitchLanguageObserver;
import com.easemob.chatuidemo.DemoApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductFgt extends BaseFgt {
	@ViewInject(R.id.collection_product_lv)
	private PullToRefreshListView collection_product_lv;
	/**
	 * Rows read by the adapter; replaced wholesale when page 1 arrives and extended with
	 * product_list_more for later pages.
	 */
	private List<Map<String, String>> product_list;
	private Product_Adapter adapter;
	@ViewInject(R.id.coll_product_no_data_iv)
	private ImageView coll_product_no_data_iv;
	private String m_id,lan;
	private Collect collect;
	/**
	 * Page number sent as text with each list request; 1 means the reply replaces the rows,
	 * anything larger means it is appended.
	 */
	private int p = 1;
	private ImageLoader imageLoader;
	/**
	 * Holds only the most recent appended page until it is merged into product_list.
	 */
	private List<Map<String, String>> product_list_more;
	/**
	 * The dialog and its views are reassigned each time a cancel label is tapped, so only the
	 * latest dialog is reachable through these fields.
	 */
	private Mydialog mydialog;
	private Button btn_ok;
	private Button btn_quxiao;
	private Button tv_know;
	private TextView tv_content;
	private TextView tv_title;
	private LinearLayout dialog_lay;
	
	// 语言的观察者
	private SwitchLanguageObservable obs;
	private SwitchLanguageObserver obser;
	private LanguageSettingUtil languageSetting;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_product;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The refreshing indicator is shown for the first load; onComplete or onError ends it when
		// the resume request answers.
		collection_product_lv.onRefreshComplete();
		collection_product_lv.setRefreshing(true);
		collection_product_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The language is read again on each pull so a setting changed since
						// resume is used.
						lan = Config.getLanguage(getActivity());
						p = 1;
						showProgressDialog();
						collect.collectGoodsList(lan, m_id, p + "",
								Config.getInfo(getActivity(),"port_id"),ProductFgt.this);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						lan = Config.getLanguage(getActivity());
						// For example, with p at 2 a pull up requests page 3, and onComplete
						// appends the reply because p is not 1.
						p = p + 1;
						showProgressDialog();
						collect.collectGoodsList(lan, m_id, p + "",
								Config.getInfo(getActivity(),"port_id"),ProductFgt.this);
					}
				});

		collection_product_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View vie,
					int position, long id) {

				Bundle bundle = new Bundle();
				// The list position is one past the product_list index, so position 1 opens entry
				// 0.
				bundle.putString("goods_id",
						product_list.get(position - 1).get("goods_id"));
				startActivity(GoodsdetailsAty.class, bundle);

			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Registered again on each resume; a paused or destroyed tab is not called on a switch.
		obs.deleteObserver(obser);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Everything is rebuilt on every resume, and page 1 is fetched again, so returning to the
		// tab always shows fresh data. The new adapter is attached at once: the list then reads and
		// is notified through the adapter that the replies change.
		collect = new Collect();
		imageLoader = new ImageLoader(getActivity());
		adapter = new Product_Adapter();
		product_list = new ArrayList<Map<String, String>>();
		collection_product_lv.setAdapter(adapter);
		lan = Config.getLanguage(getActivity());
		m_id = application.getUserInfo().get("m_id");
		p = 1;
		collect.collectGoodsList(lan, m_id, p + "",
				Config.getInfo(getActivity(),"port_id"),ProductFgt.this);
		
		// 获得当前语言类型
		DemoApplication app = ((DemoApplication) getActivity().getApplication());
		languageSetting = app.getLanguageSetting();
		obs = app.getSwitchLangObs();
		obser = new SwitchLanguageObserver(obs);
		// Runs when the app signals a language switch; it sends the code opposite to the stored
		// one, so a stored "cn" is sent as "ue" and any other value as "cn".
		obser.setOnObserverChange(new SwitchLanguageObserver.ObserverChange() {
			@Override
			public void observerChange() {
				p = 1;
				showProgressDialog();
				lan = Config.getLanguage(getActivity());
				if ("cn".equals(lan)) {
					lan = "ue";
				} else {
					lan = "cn";
				}
				collect.collectGoodsList(lan,m_id, p + "",
						Config.getInfo(getActivity(),"port_id"),ProductFgt.this);
				// Invalidating tells the list the shown rows no longer hold until the page 1 reply
				// replaces them.
				adapter.notifyDataSetInvalidated();
			}
		});
	
	}
	
	@Override
	public void onError(String url, Map<String, String> error) {
		// Ends the pull animation and removes both progress indicators on failure, so the list
		// does not stay stuck in the loading state. A failed next page is asked for again on the
		// next pull up.
		if (url.contains("collectGoodsList") && p > 1) p--;
		collection_product_lv.onRefreshComplete();
		removeProgressContent();
		removeProgressDialog();
		collection_product_lv.setEmptyView(coll_product_no_data_iv);
	}
	
	@Override
	public void onComplete(String url, String data) {
		super.onComplete(url, data);
		if (url.contains("collectGoodsList")) {
			// Only a reply whose flag is "success" changes the rows; the goods are read from the
			// nested data object.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(data);
			if ("success".equals(map.get("flag"))) {
				Map<String, String>	dataMap = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				// When goods is not a list, page 1 empties the rows and shows the no-data image,
				// while an empty later page leaves the shown rows as they are.
				if (Toolkit.IsList(dataMap, "goods")) {
					if (p == 1) {
						product_list = JSONUtils.parseKeyAndValueToMapList(dataMap
								.get("goods"));
						// The adapter reads the product_list field directly, so reattaching it
						// makes the list re-read the new list reference.
						collection_product_lv.setAdapter(adapter);
					} else {
						product_list_more = JSONUtils.parseKeyAndValueToMapList(dataMap
								.get("goods"));
						product_list.addAll(product_list_more);
						adapter.notifyDataSetChanged();
					}
				} else {
					if (p == 1) {
						product_list.clear();
						adapter.notifyDataSetChanged();
						collection_product_lv.setEmptyView(coll_product_no_data_iv);
					}
				}
			}
			// Runs for every list reply, including one with another flag, so the pull indicator
			// always stops.
			collection_product_lv.onRefreshComplete();
		}else if (url.contains("exitCollectGoods")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(data);
			// After a successful removal page 1 is requested again. The removed item
			// disappears only when that response arrives.
			if ("success".equals(map.get("flag"))) {
				showToast(map.get("message"));
				p = 1;
				collect.collectGoodsList(lan, m_id, p + "",
						Config.getInfo(getActivity(),"port_id"),ProductFgt.this);
			 }
		}
	}
	
	@Override
	protected void initialized() {
		// Builds the same collaborators and empty lists that onResume builds again, plus the
		// append buffer, which only this method creates.
		product_list_more = new ArrayList<Map<String,String>>();
		collect = new Collect();
		imageLoader = new ImageLoader(getActivity());
		adapter = new Product_Adapter();
		product_list = new ArrayList<Map<String, String>>();
		lan = Config.getLanguage(getActivity());
		m_id = application.getUserInfo().get("m_id");
	}

	@Override
	protected void requestData() {

	}

	/**
	 * Every call reads the product_list field, so the adapter always shows whatever list that
	 * field currently refers to.
	 */
	private class Product_Adapter extends BaseAdapter {
		/**
		 * Holds only the holder of the row being bound; the click handlers use the captured map,
		 * not this field.
		 */
		private ViewHolder vh;

		@Override
		public int getCount() {
			return product_list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return product_list.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			// Final so the cancel handler below removes the goods of this row, even after the view
			// is recycled for another row.
			final Map<String, String> map = getItem(position);
			// A row is inflated once and keeps its holder as the tag; recycled rows reuse that
			// holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_fgt_product_lv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();
			vh.item_cance_tv.setText(R.string.cancel);
			// A new listener is set on every bind so it captures this row's map rather than an
			// earlier one.
			vh.item_cance_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vie) {
					mydialog = new Mydialog(getActivity(),
							R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {

								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.btn_quxiao:
										mydialog.dismiss();
										break;
                                    case R.id.btn_ok:
                                    	showProgressDialog();
                                    	collect.exitCollectGoods(lan,m_id,map.get("goods_id"), ProductFgt.this);
                                    	// Runs before the server answers, so the row stays until
                                    	// the page 1 reload after a successful removal reply.
                                    	Product_Adapter.this.notifyDataSetChanged();
										mydialog.dismiss();
										break;
									}

								}
							});

					// The dialog's views are looked up after show; tv_know is hidden, leaving only
					// the yes and no buttons.
					mydialog.show();
					// 初始化控件
					btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
					btn_ok.setText(R.string.yes);
					btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
					btn_quxiao.setText(R.string.no);
					tv_know = (Button) mydialog.findViewById(R.id.tv_know);
					tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
					tv_title = (TextView) mydialog.findViewById(R.id.tv_title);
					tv_title.setText(R.string.tip);
					tv_know.setVisibility(View.GONE);
					tv_content.setText(R.string.are_you_sure);
					
					dialog_lay = (LinearLayout) mydialog
							.findViewById(R.id.dialog_lay);
				}
			});

			imageLoader.disPlay(vh.item_product_iv, map.get("goods_pic"));
			vh.item_product_name_tv.setText(map.get("goods_name"));
			vh.item_dis_goods_price.setText(map.get("price"));
			// An is_integrity of "1" shows the badge, and any other value or none hides it, which
			// also resets the badge on recycled rows.
			if ("1".equals(map.get("is_integrity"))) {
				vh.item_product_honesty_tv.setVisibility(View.VISIBLE);
			} else {
				vh.item_product_honesty_tv.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.item_product_iv)
			private ImageView item_product_iv;
			@ViewInject(R.id.item_product_name_tv)
			private TextView item_product_name_tv;
			@ViewInject(R.id.item_product_honesty_tv)
			public TextView item_product_honesty_tv;
			@ViewInject(R.id.item_dis_goods_price)
			private TextView item_dis_goods_price;
			@ViewInject(R.id.item_cance_tv)
			public TextView item_cance_tv;
		
		}
	}
}
