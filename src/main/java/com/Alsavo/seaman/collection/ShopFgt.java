/*
 * Lists the merchants the user has collected, page by page, with pull down to reload and pull up
 * to load more, sending each request through Collect with the fragment as the callback for
 * onComplete and onError. The counter p decides what a reply does: at 1 it replaces shop_list,
 * above 1 it is appended. Page 1 is fetched when the tab becomes visible, on every resume, after a
 * language switch and after any removal reply. Each row's cancel label opens a confirm dialog
 * whose yes button asks the server to drop that merchant, and tapping a row opens ShopInfoAty for
 * it.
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

public class ShopFgt extends BaseFgt {

	@ViewInject(R.id.collection_shop_lv)
	private PullToRefreshListView collection_shop_lv;
	/**
	 * Rows read by the adapter; replaced when page 1 arrives and extended from shop_list_more for
	 * later pages.
	 */
	private List<Map<String, String>> shop_list;
	private List<Map<String, String>> shop_list_more;
	private Shop_adapter adapter;
	@ViewInject(R.id.coll_shop_no_data_iv)
	private ImageView coll_shop_no_data_iv;
	private String m_id,lan;
	private Collect collect;
	/**
	 * Page sent with each list request; it is reset to 1 before every full reload.
	 */
	private int p=1;
	private ImageLoader imageLoader;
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
		return R.layout.fgt_shop;
	}

	@Override
	protected void initialized() {
		// Only the append buffer is made here; the rows, adapter, Collect and ImageLoader are made
		// in onResume.
		shop_list_more = new ArrayList<Map<String,String>>();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		collection_shop_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The language is not re-read here, so the value last stored by resume, visibility
				// or a language switch is sent.
				p=1;
				showProgressDialog();
				collect.collectMerchantList(lan,m_id, p+"",
						Config.getInfo(getActivity(),"port_id"),ShopFgt.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, p goes from 1 to 2; a reply for page 2 is appended, and a failed
				// one sets p back to 1 in onError.
				p=p+1;
				showProgressDialog();
				collect.collectMerchantList(lan,m_id, p+"",
						Config.getInfo(getActivity(),"port_id"),ShopFgt.this);
			}
		});
		
		collection_shop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View vie,
					int position, long id) {
				
				Bundle bundle = new Bundle();
				// The list position is one past the shop_list index, so position 1 reads entry 0.
				bundle.putString("merchant_id", shop_list.get(position-1).get("merchant_id"));
				startActivity(ShopInfoAty.class, bundle);
				
			}
		});
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// On becoming visible, a fresh Collect is made and page 1 is requested; becoming hidden
		// does nothing here.
		if(isVisibleToUser){
			lan=Config.getLanguage(getActivity());
			m_id = application.getUserInfo().get("m_id");
			collect = new Collect();
			p = 1;
			collect.collectMerchantList(lan,m_id, p+"",
					Config.getInfo(getActivity(),"port_id"),ShopFgt.this);
		}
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
		lan=Config.getLanguage(getActivity());
		m_id = application.getUserInfo().get("m_id");
		// A new adapter and an empty list are made on every resume, so earlier rows are dropped
		// until the page 1 reply arrives.
		adapter = new Shop_adapter();
		shop_list = new ArrayList<Map<String, String>>();
		// Attached at once, so the list reads and is notified through the adapter the replies change.
		collection_shop_lv.setAdapter(adapter);
		collect = new Collect();
		imageLoader = new ImageLoader(getActivity());
		
		// 获得当前语言类型
		DemoApplication app = ((DemoApplication) getActivity().getApplication());
		languageSetting = app.getLanguageSetting();
		obs = app.getSwitchLangObs();
		obser = new SwitchLanguageObserver(obs);
		// On a language switch the code opposite to the stored one is sent: "cn" becomes "ue", and
		// any other value becomes "cn".
		obser.setOnObserverChange(new SwitchLanguageObserver.ObserverChange() {
			@Override
			public void observerChange() {
				
				lan = Config.getLanguage(getActivity());
				if ("cn".equals(lan)) {
					lan = "ue";
				} else {
					lan = "cn";
				}
				p = 1;
				collect.collectMerchantList(lan,m_id, p+"",
						Config.getInfo(getActivity(),"port_id"),ShopFgt.this);
				// Marks the shown rows as no longer valid until the reload replaces them.
				adapter.notifyDataSetInvalidated();
			}
		});
		p = 1;
		collect.collectMerchantList(lan,m_id, p+"",
				Config.getInfo(getActivity(),"port_id"),ShopFgt.this);
		
	}
	
	@Override
	public void onComplete(String url, String data) {
		super.onComplete(url, data);
		if (url.contains("collectMerchantList")) {
			// Only a reply whose flag is "success" changes the rows; merchants are read from the
			// nested data object.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(data);
			if("success".equals(map.get("flag"))){
				Map<String, String> data2 = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				// When merchant is not a list, page 1 empties the rows, while an empty later page
				// keeps what is already shown.
				if(Toolkit.IsList(data2, "merchant")){
					if(p==1){
					   shop_list=JSONUtils.parseKeyAndValueToMapList(data2.get("merchant"));
					   // The adapter reads the shop_list field directly, so reattaching it makes
					   // the list pick up the new list reference.
					   collection_shop_lv.setAdapter(adapter);
					}else{
						shop_list_more=JSONUtils.parseKeyAndValueToMapList(data2.get("merchant"));
						shop_list.addAll(shop_list_more);
						adapter.notifyDataSetChanged();
					}
					
				}else{
					if(p==1){
						shop_list.clear();
						adapter.notifyDataSetChanged();
					}
				}
				// The no-data image is set as the empty view after each successful reply, so it
				// appears whenever shop_list has no rows.
				collection_shop_lv.setEmptyView(coll_shop_no_data_iv);
				collection_shop_lv.onRefreshComplete();
			}
		}else if (url.contains("exitCollectMerchant")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(data);
			// The list is reloaded from page 1 after any removal response, whatever its flag.
			showToast(map.get("message"));
			p = 1;
			collect.collectMerchantList(lan,m_id, p+"",
					Config.getInfo(getActivity(),"port_id"),ShopFgt.this);
		}
		
	}

	@Override
	public void onError(String url, Map<String, String> error) {
		// Stops the pull animation and removes the progress indicators so a failed request does
		// not leave the list locked. A failed next page is asked for again on the next pull up.
		if (url.contains("collectMerchantList") && p > 1) p--;
		collection_shop_lv.onRefreshComplete();
		removeProgressContent();
		removeProgressDialog();
		collection_shop_lv.setEmptyView(coll_shop_no_data_iv);
	}
	
	@Override
	protected void requestData() {
		
	}

	private class Shop_adapter extends BaseAdapter {
		private ViewHolder vh;

		@Override
		public int getCount() {
			// Every call reads the shop_list field, so the count follows whichever list that field
			// currently holds.
			return shop_list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return shop_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Final so the cancel handler removes this row's merchant even after the view is
			// recycled for another row.
			final Map<String, String> shop = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_coll_shop_iv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();
			vh.item_coll_shop_cance_tv.setText(R.string.cancel);
			// An is_integrity of "1" shows the badge, and any other value hides it, which also
			// clears the badge on recycled rows.
			if ("1".equals(shop.get("is_integrity"))) {
				vh.item_coll_shop_honesty_tv.setVisibility(View.VISIBLE);
				vh.item_coll_shop_honesty_tv.setText(R.string.honesty);
			} else {
				vh.item_coll_shop_honesty_tv.setVisibility(View.GONE);
			}

			imageLoader.disPlay(vh.item_coll_shop_iv,
					shop.get("head_pic"));
			vh.item_coll_shop_name_tv
					.setText(shop.get("merchant_name"));

			// Set on every bind so the handler captures this row's shop map.
			vh.item_coll_shop_cance_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View vie) {
					
					   mydialog = new Mydialog(getActivity(), R.style.mydialog11,
							new Mydialog.LeaveMyDialogListener() {

								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.btn_quxiao:
										mydialog.dismiss();
										break;
                                    case R.id.btn_ok:
										showProgressDialog();
                                    	collect.exitCollectMerchant(lan,m_id,shop.get("merchant_id"),ShopFgt.this);
                                    	// Runs before the server replies; the row goes only when
                                    	// the page 1 reload that follows the removal reply
                                    	// arrives.
                                    	Shop_adapter.this.notifyDataSetChanged();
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
			return convertView;
		}
     
		 class ViewHolder{
			 @ViewInject(R.id.item_coll_shop_iv)
			 public ImageView item_coll_shop_iv;
			 @ViewInject(R.id.item_coll_shop_name_tv)
			 public TextView item_coll_shop_name_tv;
			 @ViewInject(R.id.item_coll_shop_cance_tv)
			 public TextView item_coll_shop_cance_tv;
			 @ViewInject(R.id.item_coll_shop_honesty_tv)
			 public TextView item_coll_shop_honesty_tv;
		 }
		
	}
}
