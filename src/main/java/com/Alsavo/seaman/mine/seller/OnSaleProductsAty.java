/*
 * Shows a merchant's goods in a pull-to-refresh list, with a search box in the title bar and an
 * unread-message badge. Every request goes through Merchant with this activity as the callback.
 * For goodsList replies, onComplete rebuilds or extends the shared Product list and rebinds the
 * adapter; for frameList replies, it reloads page 1. The page counter p, keyword and list are
 * shared by the refresh listener, the search action, the row buttons and the callbacks. merchant,
 * list and adapter are only created in initialized(), so that hook has to have run before onCreate
 * sends its first request.
 */
package com.Alsavo.seaman.mine.seller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.dialog.Mydialog;
import com.Alsavo.seaman.http.Merchant;
import com.Alsavo.seaman.object.Product;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//卖家版商品列表
public class OnSaleProductsAty extends BaseAty {
	@ViewInject(R.id.on_sale_lv)
	private PullToRefreshListView on_sale_lv;
	@ViewInject(R.id.on_sale_no_data_iv)
	private ImageView on_sale_no_data_iv;
	private Merchant merchant;
	private MyAdapter adapter;
	private Button btn_ok;
	private Button btn_quxiao;
	private TextView tv_content;
	private Button tv_know;
	/**
	 * Raw goods maps from the most recent page 1 reply; list_goods_more holds the maps from the
	 * most recent later page.
	 */
	private List<Map<String, String>> list_goods;
	private List<Map<String, String>> list_goods_more;
	private String lan;
	private String merchant_id;
	/**
	 * One-based page number sent with each goodsList call. Refresh, search and a frameList reply
	 * reset it to 1, pull-up raises it, and a failed later page lowers it again.
	 */
	private int p = 1;
	private Mydialog mydialog;
	
	// 搜索相关
	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;
	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;
	@ViewInject(R.id.search_tv)   //搜索按钮
	public TextView search_tv;
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2;
	
	private ImageLoader imageloader;
	/**
	 * Rows the adapter shows. Each Product wraps a goods map with an isDisplay flag derived from
	 * is_shelves.
	 */
	private List<Product> list;
	/**
	 * Scratch list for the rows of a later page before they are appended to list.
	 */
	private List<Product> more;
	/**
	 * Sent with every goodsList call but changed only by the search action, so refresh and paging
	 * keep the last searched term.
	 */
	private String keyword;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 搜索相关
		aty_title2_tv_center.setVisibility(View.GONE);
		title2_search_bar.setVisibility(View.VISIBLE);
		search_item_tv.setVisibility(View.GONE);
		title2_search_ev.setHint(R.string.search2);
		title2_search_ev.setHintTextColor(Color.parseColor("#CBDDFF"));
		title2_search_ev.setTextSize(14);
		
		// The activity needs a "merchant_id" extra in its starting intent.
		merchant_id = getIntent().getExtras().getString("merchant_id");
		// 初始化时查询关键字为空
		keyword = title2_search_ev.getText().toString();
		
		showProgressDialog();
		// Initial load of page 1, using the keyword read from the search box just above.
		merchant.goodsList(lan, merchant_id, keyword, p + "", this);
		on_sale_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to page 1 makes onComplete replace the list instead of appending to
				// it.
				p = 1;
				showProgressDialog();
				merchant.goodsList(lan, merchant_id, keyword, p + "", OnSaleProductsAty.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The counter is raised before the request so that onComplete sees p > 1 and
				// appends; onError undoes this if the call fails.
				p++;
				showProgressDialog();
				merchant.goodsList(lan, merchant_id, keyword, p + "", OnSaleProductsAty.this);
			}
		});
		
		title2_search_ev.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. Returning false for any other
				// action leaves it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
    			    //隐藏软键盘
    			    InputMethodManager imm = (InputMethodManager) title2_search_ev.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    			    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    			    //拿到搜索框填写内容关键字
    			    keyword = title2_search_ev.getText().toString();
    			    showProgressDialog();
    			    // 从第1页开始
    			    p = 1;
                    // 访问搜索接口
                    merchant.goodsList(lan, merchant_id, keyword, p + "", OnSaleProductsAty.this);
				    return true;
				}
	            return false;
			}
		});
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		// Stops the pull-to-refresh indicator, which would otherwise keep spinning after a failed
		// request. A failed later page steps the counter back, so the next pull-up asks for it again.
		if (requestUrl.contains("goodsList") && p > 1) p--;
		on_sale_lv.onRefreshComplete();
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.contains("goodsList")) {
			// The reply's "data" object is parsed into a flat map, and un_read_num and goods_list
			// are both read from it.
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get("data"));
			int num = Integer.valueOf(data.get("un_read_num"));
			// The badge adds the local unread total to the server's un_read_num. For example, 2
			// local and 3 from the server shows "5", and 0 plus 0 hides the badge.
			int num2 = getUnreadMsgCountTotal()+num;
			if (num2 == 0) {
				aty_title_img_right_message_num_2.setVisibility(View.GONE);
			}else {
				aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
				aty_title_img_right_message_num_2.setText(num2+"");
			}
			// When Toolkit.IsList rejects goods_list, the else branch runs instead.
			if(Toolkit.IsList(data, "goods_list")){
				if (p ==1) {
					list_goods = JSONUtils.parseKeyAndValueToMapList(data.get("goods_list"));
					if (!list.isEmpty()) {
						list.clear();
					}
					for(Map<String, String> temp :list_goods){
						// Only the value "1" marks a product as on the shelf. Any other value, or
						// a missing key, gives isDisplay false.
						if("1".equals(temp.get("is_shelves"))){
							list.add(new Product(true, temp));
						}else{
							list.add(new Product(false, temp));
						}
					}
				}else {
					list_goods_more = JSONUtils.parseKeyAndValueToMapList(data.get("goods_list"));
					more.clear();
					for(Map<String, String> temp :list_goods_more){
						if("1".equals(temp.get("is_shelves"))){
							more.add(new Product(true, temp));
						}else{
							more.add(new Product(false, temp));
						}
					}
					// New rows go after those already loaded. For example, a second page of 10
					// after a first page of 10 leaves 20 rows.
					list.addAll(more);
				}
			}else{
				// Only page 1 without goods empties the list; a later page keeps the rows loaded.
				if (p == 1 && !list.isEmpty()) {
					list.clear();
				}
			}
			// Setting the adapter again after each reply redraws the rows from list. The empty
			// view image appears whenever list has no rows.
			on_sale_lv.setAdapter(adapter);
			on_sale_lv.setEmptyView(on_sale_no_data_iv);
			on_sale_lv.onRefreshComplete();
		} else if (requestUrl.contains("frameList")) {
			// A shelve or unshelve call finished, so page 1 is requested again with the same
			// keyword to show the new state.
			p = 1;
			showProgressDialog();
			merchant.goodsList(lan, merchant_id, keyword, p + "", this);
		}
	}

	/**
	 * Reads the activity's list directly, so the rows follow whatever onComplete last put there.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position).getData_map();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Captured as final so the click handlers below can read goods_id for this row.
			final Map<String, String> goods = getItem(position);
			// Recycled rows reuse the holder stored in their tag, and only new rows are inflated
			// and injected.
			if (convertView == null) {
				convertView = LayoutInflater.from(OnSaleProductsAty.this).inflate(R.layout.item_on_sale_products_lv, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			imageloader.disPlay(vh.image_for_goods, goods.get("goods_pic"));
			vh.title_for_goods.setText(goods.get("goods_name"));//商品名称
			vh.item_product_price.setText(goods.get("price"));//商品价格
			// Off-shelf rows are greyed out, show the off-shelf label and offer the shelve action,
			// which sends "1" to frameList. On-shelf rows offer unshelve and send "2".
			if (!list.get(position).isDisplay) {
				vh.image_for_goods_Tv.setVisibility(View.VISIBLE);
				vh.title_for_goods.setTextColor(Color.parseColor("#999999"));
				vh.money_danwei_tv.setTextColor(Color.parseColor("#FFA5A5"));
				vh.item_product_price.setTextColor(Color.parseColor("#FFA5A5"));
				vh.shangxia_for_goods.setText(R.string.shelve);
				vh.shangxia_for_goods.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						list.get(position).setDisplay(true);
						// The dialog's listener tells the buttons apart by id. Only btn_ok sends
						// the frameList request, and both buttons dismiss the dialog.
						mydialog = new Mydialog(OnSaleProductsAty.this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.btn_quxiao:
									mydialog.dismiss();
									break;
								case R.id.btn_ok:
									showProgressDialog();
									merchant.frameList(lan, goods.get("goods_id"), "1", OnSaleProductsAty.this);
									mydialog.dismiss();
									break;
								}
							}
						});
						// The buttons and text are looked up and relabelled after show(). tv_know
						// is hidden, so only the yes and no buttons remain.
						mydialog.show();
						btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
						btn_ok.setText(R.string.yes);
						btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
						btn_quxiao.setText(R.string.no);
						tv_know = (Button) mydialog.findViewById(R.id.tv_know);
						tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
						tv_know.setVisibility(View.GONE);
						tv_content.setText(R.string.are_you_sure1);
						System.out.println("======下架状态======="+goods.get("goods_id"));
					}
				});
			} else {
				vh.image_for_goods_Tv.setVisibility(View.GONE);
				vh.title_for_goods.setTextColor(Color.BLACK);
				vh.money_danwei_tv.setTextColor(getResources().getColor(R.color.red));
				vh.item_product_price.setTextColor(getResources().getColor(R.color.red));
				vh.shangxia_for_goods.setText(R.string.unshelve);
				// Same confirmation flow as the off-shelf branch, but with the unshelve wording
				// and "2" as the frameList argument.
				vh.shangxia_for_goods.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						list.get(position).setDisplay(false);
						mydialog = new Mydialog(OnSaleProductsAty.this, R.style.mydialog11, new Mydialog.LeaveMyDialogListener() {
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.btn_quxiao:
									mydialog.dismiss();
									break;
								case R.id.btn_ok:
									showProgressDialog();
									merchant.frameList(lan, goods.get("goods_id"), "2", OnSaleProductsAty.this);
									mydialog.dismiss();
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
						tv_content.setText(R.string.are_you_sure2);
						System.out.println("======上架状态======="+goods.get("goods_id"));
					}
				});
			}
			return convertView;
		}

		/**
		 * Set on every getView call to the holder of the row being bound; it is shared across rows
		 * rather than kept per row.
		 */
		private ViewHolder vh;

		class ViewHolder {
			@ViewInject(R.id.image_for_goods)
			private ImageView image_for_goods;//商品图片
			@ViewInject(R.id.image_for_goods_Tv)
			private TextView image_for_goods_Tv;//已下架提示
			@ViewInject(R.id.title_for_goods)
			private TextView title_for_goods;//商品名称
			@ViewInject(R.id.item_product_price)
			private TextView item_product_price;//商品价格
			@ViewInject(R.id.money_danwei_tv)
			private TextView money_danwei_tv;//货币
			@ViewInject(R.id.shangxia_for_goods)
			private TextView shangxia_for_goods;//上架/下架按钮
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_on_sale_products;
	}

	@Override
	protected void initialized() {
		// Creates the adapter, client, lists, language code and image loader that onCreate and the
		// callbacks use without null checks.
		adapter = new MyAdapter();
		merchant = new Merchant();
		list = new ArrayList<Product>();
		more = new ArrayList<Product>();
		list_goods = new ArrayList<Map<String,String>>();
		list_goods_more = new ArrayList<Map<String,String>>();
		// Language setting from Config, passed as the first argument of every Merchant call.
		lan = Config.getLanguage(OnSaleProductsAty.this);
		imageloader = new ImageLoader(OnSaleProductsAty.this);
	}

	/**
	 * Left empty because loading starts in onCreate and in the refresh and search handlers.
	 */
	@Override
	protected void requestData() {
	}

	/**
	 * Tapping the message area opens a MyWindows popup anchored to that view.
	 */
	@OnClick({ R.id.message_relayout_2 })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.message_relayout_2:
			MyWindows windows = new MyWindows(this);
			windows.showWindow(v);
			break;
		}
	}
}
