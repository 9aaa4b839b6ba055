/*
 * Shows the user's shopping cart as an expandable list of merchants and their products, with
 * selection, quantity editing, deletion, moving to a wish list and checkout. onResume requests the
 * cart through Cart, and onComplete parses the reply into groups and into the children map keyed
 * by merchant id, which MyAdapter reads to draw rows. Checkbox handlers change chosen flags on the
 * shared GroupInfo and ProductInfo objects and update the all_price and all_num footer totals,
 * while checkGroup, checkChild and doCheckAlls keep the group and all-select boxes consistent.
 * Delete, wish-list and quantity changes send a JSON list of cart ids, and when the reply arrives
 * onComplete requests the cart again. lv_type switches between normal and editing modes, and
 * cart_id_list is shared scratch space that each action clears before use.
 */
package com.Alsavo.seaman.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.dialog.Mydialog;
import com.Alsavo.seaman.dialog.Mydialog.LeaveMyDialogListener;
import com.Alsavo.seaman.http.Cart;
import com.Alsavo.seaman.shopper.GroupInfo;
import com.Alsavo.seaman.shopper.ProductInfo;
import com.Alsavo.seaman.utils.LanguageSettingUtil;
import com.Alsavo.seaman.utils.SwitchLanguageObservable;
import com.Alsavo.seaman.utils.SwitchLanguageObserver;
import com.easemob.chatuidemo.DemoApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAty extends BaseAty {
    @ViewInject(R.id.aty_title_img_right_message_num)
    private TextView aty_title_img_right_message_num;
	@ViewInject(R.id.shopper_srl)
	private SwipeRefreshLayout shopper_srl;

	@ViewInject(R.id.cart_fgt_lv)
	public ExpandableListView cart_fgt_lv;
	@ViewInject(R.id.fgt_shopper_linlayed)
	private LinearLayout fgt_shopper_linlayed;
	@ViewInject(R.id.cart_fgt_iv_allselect)
	private CheckBox cart_fgt_iv_allselect;
	@ViewInject(R.id.cart_tv_jiesuan)
	private TextView cart_tv_jiesuan; // 结算
	@ViewInject(R.id.cart_tv_sellement)
	private TextView cart_tv_sellement; // 结算
	@ViewInject(R.id.shopper_no_data_iv)
	private ImageView shopper_no_data_iv;
	@ViewInject(R.id.cart_fgt_tv_assprice)
	private TextView cart_fgt_tv_assprice; // 合计
	@ViewInject(R.id.cart_fgt_tv_price)
	private TextView cart_fgt_tv_price; // 总价
	@ViewInject(R.id.align_frg_left_tv)
	private TextView align_frg_left_tv; // 编辑 与 完成
	@ViewInject(R.id.cart_tv_delete)
	private TextView cart_tv_delete; // 删除商品
	@ViewInject(R.id.move_to_wish_tv)
	private TextView move_to_wish_tv; //移入愿望
	/**
	 * Merchant groups in server order. Each group's id keys its product list in children, so the
	 * adapter finds a group's products with groups.get(i).getId(). Both collections are cleared
	 * and rebuilt on every cartList response.
	 */
	private List<GroupInfo> groups = new ArrayList<GroupInfo>();
	private Map<String, List<ProductInfo>> children = new HashMap<String, List<ProductInfo>>();
	
	/**
	 * Mode flag compared against literal strings: "编辑" is the normal browsing state and "完成" the
	 * editing state. getChildView also accepts "Edit" and "Finish", but this class itself only
	 * assigns the two Chinese literals.
	 */
	private String lv_type="编辑";
	/**
	 * Read by checkGroup: "true" while the all-select box drives a change, so checkGroup does not
	 * recompute that box from the groups. Group and child clicks set it to "false" so the box is
	 * derived again from the group flags.
	 */
	private String allselect_type="true"; //判断全选和其他edit的点击事件 冲突问题
	@ViewInject(R.id.aty_title_search_ly) public LinearLayout aty_title_search_ly;
	@ViewInject(R.id.aty_title_img_right_message) public ImageView aty_title_img_right_message;
	@ViewInject(R.id.aty_title_tv_center) public TextView aty_title_tv_center;
	@ViewInject(R.id.aty_title_icon) public ImageView aty_title_icon;
	@ViewInject(R.id.aty_title_port_name) public TextView aty_title_port_name;
	@ViewInject(R.id.center_linear_callecter) public LinearLayout center_linear_callecter;
	@ViewInject(R.id.aty_title_layout) public LinearLayout aty_title_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Header views are used right after super.onCreate, so the base class must already have
		// inflated the layout and injected the @ViewInject fields by this point.
		aty_title_port_name.setVisibility(View.GONE);
		aty_title_icon.setVisibility(View.VISIBLE);
		aty_title_tv_center.setVisibility(View.VISIBLE);
		aty_title_tv_center.setText(R.string.shopper);
		aty_title_tv_center.setTextColor(getResources().getColor(R.color.white));
		aty_title_layout.setVisibility(View.VISIBLE);
		center_linear_callecter.setVisibility(View.GONE);
		aty_title_search_ly.setVisibility(View.GONE);
		align_frg_left_tv.setVisibility(View.VISIBLE);
		align_frg_left_tv.setText(R.string.edit);
		aty_title_layout.setBackgroundColor(getResources().getColor(R.color.theme_color));
		aty_title_img_right_message.setImageResource(R.drawable.icon_message);
		
		
		// 点击商家进入店铺

		cart_fgt_lv.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so tapping a merchant header opens its shop
				// page instead of collapsing the group.
				Bundle bundle = new Bundle();
				bundle.putString("merchant_id", groups.get(groupPosition).getId());
				startActivity(ShopInfoAty.class, bundle);
				return true;
			}
		});

		// 配置下拉刷新
		shopper_srl.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		// 下拉刷新监听
		shopper_srl.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The reload runs 3000 ms later on the main thread. It shows the progress dialog,
				// sends cartList (the reply lands in onComplete) and then stops the spinner, so
				// the spinner stays up for the whole delay rather than until the reply arrives.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						showProgressDialog();
						cart.cartList(lan, m_id, haven_id,CartAty.this);
						shopper_srl.setRefreshing(false);
					}
				}, 3000);

			}
		});

		cart_fgt_lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pull-to-refresh is enabled only when the list is at its top. x estimates the
				// scrolled distance as the first child's offset above the viewport plus
				// firstVisiblePosition rows of that child's height. Example: position 0 with top 0
				// gives x = 0, so refresh is enabled; position 2, height 100 and top -30 give x =
				// 230, so refresh is disabled.
				View c = cart_fgt_lv.getChildAt(0);
				int firstVisiblePosition = cart_fgt_lv.getFirstVisiblePosition();

				int top = c.getTop();
				int x = -top + c.getHeight() * firstVisiblePosition;
				if (x > 0) {
					shopper_srl.setEnabled(false);
				} else {
					shopper_srl.setEnabled(true);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the language observer added in onResume so the observable stops calling into
		// this finished activity.
		obs.deleteObserver(obser);
	}


	@Override
	public void onResume() {
		super.onResume();
		DemoApplication app = (DemoApplication) this.getApplication();
		languageSetting = app.getLanguageSetting();
		obs = app.getSwitchLangObs();
		// Removes the observer built on the previous resume before a new one is created, so each
		// resume replaces the earlier language handler instead of adding another.
		obs.deleteObserver(obser); // the one of the last resume
		obser = new SwitchLanguageObserver(obs);
		obser.setOnObserverChange(new SwitchLanguageObserver.ObserverChange() {
			
			@Override
			public void observerChange() {
				// Reapplies the localized texts when the language changes. The edit button label
				// follows lv_type, so a screen in editing mode keeps its done label. The adapter
				// is invalidated so the rows are rebuilt with the new strings.
				cart_fgt_iv_allselect.setText(R.string.All_choose);
				cart_fgt_tv_assprice.setText(R.string.Total);
				cart_tv_jiesuan.setText(R.string.Buy__Now);
				cart_tv_delete.setText(R.string.Delete_goods);
				align_frg_left_tv.setText("完成".equals(lv_type) ? R.string.over : R.string.edit);
				aty_title_tv_center.setText(R.string.shopper);
				move_to_wish_tv.setText(R.string.Move_to_Wish_Listes);
				myAdapter.notifyDataSetInvalidated(); 

			}
		});
		// User id, language and port id are read again on each resume and passed to every Cart
		// request in this class. The cart is then reloaded and the footer totals are reset.
		m_id = application.getUserInfo().get("m_id");
		lan = Config.getLanguage(this);
		haven_id = Config.getInfo(this, "port_id");
		showProgressDialog();
        cart.cartList(lan, m_id, haven_id,this);
        resetToZero();
	}
	
	/**
	 * 返回初始态
	 */
	public void resetToZero()
	{
		// Clears the all-select box, the running total and the item count shown in the footer. It
		// does not touch the chosen flags on groups or products.
		cart_fgt_iv_allselect.setChecked(false); //全选不选中
		all_price=0.00; //总计初始价钱
		all_num=0; //item数量
		cart_fgt_tv_price.setText("0.00");
		cart_tv_sellement.setText("(0)");
	}
	
	// 临时价格记录
	private double all_price=0.00; 
	/**
	 * Running footer totals that checkbox clicks change step by step. all_price is the sum of
	 * price times count over the selected products, and all_num is the sum of their counts. Both
	 * go back to zero after every cart reload.
	 */
	private int all_num=0;
	
	private MyAdapter myAdapter;
	private ImageLoader imageLoader;
	private SwitchLanguageObserver obser;
	private SwitchLanguageObservable obs;
	private LanguageSettingUtil languageSetting;
	
	/**
	 * Handles server replies by matching a substring of the URL. A cartList reply rebuilds groups
	 * and children and refreshes the list. Delete, wish-list and modify replies show the server
	 * message and then request cartList again, so each change ends with a fresh cart load.
	 */
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);

		if (requestUrl.contains("cartList")) {
			// The data object holds the unread count and cart_list, and un_read_num must be a
			// numeric string or Integer.valueOf throws. The badge shows that count plus the chat
			// unread total, so 2 + 3 shows 5. The badge is hidden when the sum is 0.
			Map<String, String> data = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get("data"));
			int num = Integer.valueOf(data.get("un_read_num"));
			int num2 = num + getUnreadMsgCountTotal();
			if (num2 == 0) {
				aty_title_img_right_message_num.setVisibility(View.GONE);
			} else {
				aty_title_img_right_message_num.setVisibility(View.VISIBLE);
				aty_title_img_right_message_num.setText(num2 + "");
			}
			
			// Old groups and products are thrown away before parsing, so a reply without a
			// cart_list leaves both collections empty.
			groups.clear();
			children.clear();
			
			// Each cart_list entry becomes one unchecked merchant group, and its goods array
			// becomes that merchant's product list. Each goods num must parse as an integer. Price
			// stays a string and is parsed later by the totals code.
			if (Toolkit.IsList(data, "cart_list")) {
				orderList = JSONUtils.parseKeyAndValueToMapList(data.get("cart_list"));
				for (Map<String, String> te_map : orderList) {
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.setChoosed(false);
					groupInfo.setId(te_map.get("merchant_id"));
					groupInfo.setName(te_map.get("merchant_name"));
					groupInfo.setIs_integrity(te_map.get("is_integrity"));
					groups.add(groupInfo);
					goods=JSONUtils.parseKeyAndValueToMapList(te_map.get("goods"));
					List<ProductInfo> products = new ArrayList<ProductInfo>();// 初始化每个组内的数据
					for (Map<String, String> go_map: goods) {
						ProductInfo product = new ProductInfo();
						product.setName(go_map.get("goods_name"));
						product.setImageUrl(go_map.get("goods_pic"));
						product.setPrice(go_map.get("price"));
						product.setCount((Integer.valueOf((go_map.get("num"))))); 
						product.setCart_id(go_map.get("cart_id"));
						product.setGoods_id(go_map.get("goods_id"));
						product.setDesc(go_map.get("product"));
						products.add(product);
					}

					// Keyed by merchant_id. Two entries with the same merchant_id would add two
					// groups that share whichever list was put last.
					children.put(te_map.get("merchant_id"), products);// 填充map集合
					
				}
				
				// With items present, the checkout and edit controls become clickable again after
				// an earlier empty cart disabled them.
				cart_tv_jiesuan.setClickable(true); //结算 恢复点击状态
				cart_tv_sellement.setClickable(true); //结算 恢复点击状态
				align_frg_left_tv.setClickable(true); //编辑
			}else{
				
				// Empty cart: checkout and edit are disabled, and setEdit puts the screen back in
				// normal mode so the editing footer is not left over an empty list.
				groups.clear();
				children.clear();
				cart_fgt_iv_allselect.setChecked(false); //全选不选中
				cart_tv_jiesuan.setClickable(false); //结算 禁止点击
				cart_tv_sellement.setClickable(false); //结算 禁止点击
				align_frg_left_tv.setClickable(false); //编辑
				setEdit();
				
			}

			// Setting the adapter again rebuilds every row from the new data. All groups are then
			// expanded, since tapping a header opens the shop page instead of toggling the group.
			cart_fgt_lv.setAdapter(myAdapter);
			cart_fgt_lv.setEmptyView(shopper_no_data_iv); // 无数据时显示
			// 设置默认展开
			for (int i = 0; i < myAdapter.getGroupCount(); i++) {
				cart_fgt_lv.expandGroup(i);
			}
			
			// Totals restart at zero after each reload, which matches the newly built groups, all
			// of them unchecked.
			resetToZero();
		} else if (requestUrl.contains("cartdelete")) { //删除
			showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			showProgressDialog();
			cart.cartList(lan, m_id, haven_id,this);
		}else if (requestUrl.contains("cartCollect")) { //愿望清单
			showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			showProgressDialog();
			cart.cartList(lan, m_id, haven_id,this);
		}else if (requestUrl.contains("modifyCart")) {//编辑
			showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
			showProgressDialog();
			cart.cartList(lan, m_id, haven_id,this);
		}
	}
	
	// 定义订单列表数据
	private List<Map<String, String>> orderList;
	private List<Map<String, String>> goods;
	
	
    
	
	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		// Only hides the progress indicators; the current list and totals stay as they were.
		removeProgressContent();
		removeProgressDialog();
	}

	/**
	 * Adapter over groups and children: one header row per merchant with a group checkbox, and one
	 * child row per cart product with a selection box, quantity controls and editing-mode actions.
	 * Click handlers write straight into the shared GroupInfo and ProductInfo objects and into the
	 * activity's running totals.
	 */
	private class MyAdapter extends BaseExpandableListAdapter {
		private ParentViewHolder parentViewHolder;
		private childViewHolder cvh;
		/**
		 * Scratch value shared by the plus and minus handlers of all rows. Each click reloads it
		 * from the product's count first.
		 */
		private int num = 1;
		

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupId) {// 获得某个父项的子项数目
			String groupKey = groups.get(groupId).getId();
			// Relies on every group id having a list in children, which onComplete puts for each
			// group it adds.
			return children.get(groupKey).size();
		}

		@Override
		public Object getGroup(int groupId) { // 获的某个父项
			return groups.get(groupId);
		}

		public Object getChild(int groupId, int childId) {// 获得某个父项的某个子项
			List<ProductInfo> childs = children.get(groups.get(groupId).getId());
			return childs.get(childId);
		}

		@Override
		public long getGroupId(int position) {// 获得父项在list中的位置
			return position;
		}

		@Override
		public long getChildId(int groupId, int childId) {
			// 获得某个父项的某个子项的id
			return childId;
		}

		@Override
		public boolean hasStableIds() { // 按照用户的id和 position的位置确认返回的视图是否改变
			return true;
		}

		@Override
		public View getGroupView(final int groupId, boolean isExpand, View view, ViewGroup parent) {
			final GroupInfo group = groups.get(groupId);

			// 常规套路 convertView 复用
			if (view == null) {
				view = LayoutInflater.from(CartAty.this).inflate(R.layout.item_cartfgt, null);

				// The holder is created here, but its name field is looked up with findViewById on
				// every bind below.
				parentViewHolder = new ParentViewHolder();
	
				view.setTag(parentViewHolder);

			} else {
				parentViewHolder = (ParentViewHolder) view.getTag();
			}

			// 标题分割线
			final View cart_fgt_divider = view.findViewById(R.id.cart_fgt_divider);

			// 设置商家名字
			parentViewHolder.cart_shangjianame_tv = (TextView) view.findViewById(R.id.cart_shangjianame_tv);
			parentViewHolder.cart_shangjianame_tv.setText(group.getName());

			// 组选择按钮
			final CheckBox item_cartfgt_img = (CheckBox) view.findViewById(R.id.cart_fgt_iv_groupselect);

			// The divider above a merchant header is hidden only for the first group.
			if (groupId == 0) {
				cart_fgt_divider.setVisibility(View.GONE);
			} else
				cart_fgt_divider.setVisibility(View.VISIBLE);

			// The box shows the stored flag. A new listener is set on every bind, so a reused view
			// acts on the group it currently shows.
			item_cartfgt_img.setChecked(group.isChoosed());

			item_cartfgt_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Totals change only for products whose state actually changes. Checking adds
					// count times price for each product not yet chosen, and unchecking subtracts
					// it for each chosen one. Example: with 2 × 3.50 already chosen and 1 × 4.00
					// not chosen, checking the group adds only 4.00 and 1. This has to run before
					// checkGroup, which overwrites every product's flag.
					group.setChoosed(((CheckBox) v).isChecked());
					double this_all_price; //记录当行结算价
					allselect_type="false";//区别全选
					List<ProductInfo>  product=children.get(group.getId());
					if (item_cartfgt_img.isChecked()) {
						for (ProductInfo products : product) {
							int g_num=  products.getCount();
							double g_price=Double.valueOf(products.getPrice());
							if(!products.isChoosed())
							{
								this_all_price=g_num*g_price;
								all_num+=g_num;
								all_price+=this_all_price;
							}
						}
						
					}else{
						for (ProductInfo products : product) {
							int g_num=  products.getCount();
							double g_price=Double.valueOf(products.getPrice());
							if(products.isChoosed())
							{
								this_all_price=g_num*g_price;
								all_num-=g_num;
								all_price-=this_all_price;
							}
						}
					}
					// checkGroup marks every product of this group. Because allselect_type is now
					// "false", it also derives the all-select box again from the group flags.
					checkGroup(groupId, ((CheckBox) v).isChecked());// 改变子类选项状态
					// The pattern ".00" has no integer digit, so values below 1 format as ".50"
					// and zero formats as ".00". Only zero is swapped for "0.00"; 0.5 still shows
					// ".50", and 12.5 shows "12.50".
					DecimalFormat decimalFormat=new DecimalFormat(".00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.  
					String price_str=decimalFormat.format(all_price); //format 返回的是字符串    
			        if(".00".equals(price_str))
			        	cart_fgt_tv_price.setText("0.00"); 
			        else
			        	cart_fgt_tv_price.setText(""+price_str); 
					cart_tv_sellement.setText("("+all_num+")");

				}
			});
			return view;
		}
		

		@Override
		public View getChildView(final int groupId, final int childId, boolean isLastChild, View view, ViewGroup parent) {
			  
			// The product is found by its position in the merchant's list. The handlers below
			// capture it, so they act on the product bound to this row.
			final ProductInfo productInfo = children.get(groups.get(groupId).getId()).get(childId);
			if (view == null) {
				view = LayoutInflater.from(CartAty.this).inflate(R.layout.item_childview, null);
				cvh = new childViewHolder();
				ViewUtils.inject(cvh, view);
				view.setTag(cvh);
			} else {
				cvh = (childViewHolder) view.getTag();
			}
			
			
			  // Both quantity views show the same count; the plus and minus buttons update
			  // product_num_tv.
			  imageLoader.disPlay(cvh.order_product_iv, productInfo.getImageUrl());// 订单图片
			  cvh.product_color_tv.setText(productInfo.getDesc());
			  cvh.item_my_order_name_tv.setText(productInfo.getName());
			  cvh.item_my_order_product_price.setText(productInfo.getPrice());
			  cvh.cart_product_total_tv2.setText(productInfo.getCount()+""); //数量
			  cvh.product_num_tv.setText(productInfo.getCount()+"");
			  
			   // Editing mode shows child_ly_bianji and normal mode shows child_ly_finished.
			   // lv_type is set by onClick and setEdit.
			   if(lv_type.equals("完成")||"Finish".equals(lv_type)){
					cvh.child_ly_bianji.setVisibility(View.VISIBLE); //完成情况下显示编辑布局
					cvh.child_ly_finished.setVisibility(View.GONE);
				}else if(lv_type.equals("编辑")||"Edit".equals(lv_type)){
					cvh.child_ly_bianji.setVisibility(View.GONE); //编辑情况下显示普通布局
					cvh.child_ly_finished.setVisibility(View.VISIBLE);
				}
			  
		       // getChild returns the same ProductInfo as productInfo above, so the selection and
		       // quantity handlers update one object.
		       final ProductInfo product =(ProductInfo) getChild(groupId, childId);
		       cvh.cart_fgt_iv_select.setChecked(product.isChoosed());
		       cvh.cart_fgt_iv_select.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The product flag is set first so that checkChild sees the new state when
						// it decides the group flag. The totals then move by count times price:
						// checking a row of 3 × 2.50 adds 7.50 and 3.
						product.setChoosed(((CheckBox)v).isChecked());
						cvh.cart_fgt_iv_select.setChecked(((CheckBox)v).isChecked());
						checkChild(groupId, childId, ((CheckBox)v).isChecked());// 改变子类选项状态
						allselect_type="false";//区别全选
						int g_num=productInfo.getCount();
						double g_price=Double.valueOf(productInfo.getPrice());
					    if(((CheckBox)v).isChecked())
					    {
					    	all_price += g_num*g_price;		    	
					    	all_num+=g_num;
					    }else{
					    	all_price -=g_num*g_price;	
					    	all_num-=g_num;
					    }

					    DecimalFormat decimalFormat=new DecimalFormat(".00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.  
						String price_str=decimalFormat.format(all_price); //format 返回的是字符串    
				        if(".00".equals(price_str))
				        	cart_fgt_tv_price.setText("0.00"); 
				        else
				        	cart_fgt_tv_price.setText(""+price_str); 
						cart_tv_sellement.setText("("+all_num+")");
					}
				});
			   //进入商品详情
				cvh.cart_fgt_lay_child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens goods details only when lv_type is "编辑", so taps on a row during
						// editing do nothing.
						if(lv_type.equals("编辑")){
							Bundle bundle=new Bundle();
							bundle.putString("goods_id", productInfo.getGoods_id());
							startActivity(GoodsdetailsAty.class, bundle);
						}
					}
				});
				//触发加一事件
				cvh.num_add_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Quantity changes stay local. The new count is stored in the product and
						// reaches the server only when the done button builds the modifyCart
						// payload. The footer totals are not recalculated here.
						num=productInfo.getCount();
						num++;
						productInfo.setCount(num);
						cvh.product_num_tv.setText(num+"");
						MyAdapter.this.notifyDataSetChanged();
					}
				});
				//触发减一事件
				cvh.num_cut_down_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						num=productInfo.getCount();
						// This button never takes the count below 1; a press at 1 does nothing.
						if(num>1){
							num--;
							productInfo.setCount(num);
							cvh.product_num_tv.setText(num+"");
							MyAdapter.this.notifyDataSetChanged();
						}
					}
				});
				//移入愿望清单
				cvh.move_to_wish_list_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirmation dialog. On OK, the payload is a one-element JSON list
						// holding this product's cart_id, and cartCollect is sent; its reply
						// reloads the cart in onComplete.
						mydialog = new Mydialog(CartAty.this, R.style.mydialog11,
								new LeaveMyDialogListener() {

									@Override
									public void onClick(View v) {

										switch (v.getId()) {
										case R.id.btn_quxiao:
											mydialog.dismiss();
											break;
										case R.id.btn_ok:
											// cart_id_list is shared with the footer actions, so
											// it is cleared before this single entry is added.
											cart_id_list.clear();
											cart_id_map=new HashMap<String,String>();
											cart_id_map.put("cart_id", productInfo.getCart_id());
											cart_id_list.add(cart_id_map);
							                cart_json=Toolkit.getJson(cart_id_list);
											showProgressDialog();
							                cart.cartCollect(lan, m_id,cart_json,haven_id, CartAty.this);
											mydialog.dismiss();
										
											break;

										}
								}
								});

						mydialog.show();
						// The dialog's views are looked up after show() and relabelled as yes/no.
						// The extra button and the title are hidden, leaving a two-choice prompt.
						btn_ok = (Button) mydialog
								.findViewById(R.id.btn_ok);
						btn_ok.setText(R.string.yes);
						btn_quxiao = (Button) mydialog
								.findViewById(R.id.btn_quxiao);
						btn_quxiao.setText(R.string.no);
						tv_know = (Button) mydialog.findViewById(R.id.tv_know);
						tv_content = (TextView) mydialog
								.findViewById(R.id.tv_content);
						tv_know.setVisibility(View.GONE);
						tv_title = (TextView) mydialog.findViewById(R.id.tv_title);
						tv_title.setVisibility(View.GONE);
						tv_content.setText(R.string.Move_to_Wish_Listes2);
						dialog_lay = (LinearLayout) mydialog
								.findViewById(R.id.dialog_lay);
					}
				});
				//删除商品
				cvh.child_relay_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same confirmation flow as the wish-list action, but OK sends cartdelete
						// for this one cart_id, without the port id.
						mydialog = new Mydialog(CartAty.this, R.style.mydialog11,
								new LeaveMyDialogListener() {

									@Override
									public void onClick(View v) {

										switch (v.getId()) {
										case R.id.btn_quxiao:
											mydialog.dismiss();
											break;
										case R.id.btn_ok:
											cart_id_list.clear();
											cart_id_map=new HashMap<String,String>();
											cart_id_map.put("cart_id", productInfo.getCart_id());
											cart_id_list.add(cart_id_map);
											cart_json=Toolkit.getJson(cart_id_list);
											showProgressDialog();
											cart.cartdelete(lan, m_id, cart_json,CartAty.this);
											mydialog.dismiss();
											break;

										}
									}
								});

						mydialog.show();
						btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);
						btn_ok.setText(R.string.yes);
						btn_quxiao = (Button) mydialog
								.findViewById(R.id.btn_quxiao);
						btn_quxiao.setText(R.string.no);
						tv_know = (Button) mydialog.findViewById(R.id.tv_know);
						tv_content = (TextView) mydialog
								.findViewById(R.id.tv_content);
						tv_know.setVisibility(View.GONE);
						tv_title = (TextView) mydialog.findViewById(R.id.tv_title);
						tv_title.setVisibility(View.GONE);
						tv_content.setText(R.string.Are_you_sure);
						dialog_lay = (LinearLayout) mydialog
								.findViewById(R.id.dialog_lay);
					
					}
				});
			  
			  
			return view;
		}
		
		

		/**
		 * Fields are bound by ViewUtils.inject from item_childview when a row is first inflated.
		 */
		class childViewHolder {
			@ViewInject(R.id.cart_fgt_iv_select)
			public   CheckBox cart_fgt_iv_select;// 子项的选择
			@ViewInject(R.id.cart_product_iv)
			public   ImageView order_product_iv;// 商品图片
			@ViewInject(R.id.product_color_tv)
			public   TextView product_color_tv;// 商品颜色
			@ViewInject(R.id.item_my_order_name_tv)
			public   TextView item_my_order_name_tv;// 商品名字
			@ViewInject(R.id.item_my_order_product_price)
			public   TextView item_my_order_product_price;// 商品单价格
			@ViewInject(R.id.product_num_tv)
			public   TextView product_num_tv;// 商品数量
			@ViewInject(R.id.cart_product_total_tv2)
			public   TextView cart_product_total_tv2;// 商品数量
			@ViewInject(R.id.num_add_tv)
			public   TextView num_add_tv;//数量加
			@ViewInject(R.id.num_cut_down_tv)
			public   TextView num_cut_down_tv;//数量减
			@ViewInject(R.id.move_to_wish_list_tv)
			public   TextView move_to_wish_list_tv;//移入愿望清单
			@ViewInject(R.id.child_relay_delete)
			public   TextView child_relay_delete;// 删除
			@ViewInject(R.id.cart_fgt_lay_child)
			public   LinearLayout cart_fgt_lay_child;// 商品详情
			@ViewInject(R.id.child_ly_bianji)
			public   LinearLayout child_ly_bianji;// 编辑详情
			@ViewInject(R.id.child_ly_finished)
			public   LinearLayout child_ly_finished;// 完成
			
		}
        // 组视图
		private class ParentViewHolder {
			public TextView item_cartfgt_tv_name;
			public CheckBox item_cartfgt_img;
			public ImageView item_cartfgt_img_up;
			public LinearLayout item_cartfgt_layout;
			public ImageView item_cartfgt_imgs;
			public View cart_fgt_divider;
			public TextView cart_shangjianame_tv;
		}

		@Override
		public boolean isChildSelectable(int groupId, int childID) {
			// Child rows report as selectable; their taps are handled by the listeners set in
			// getChildView.
			return true; // 子类选择为真
		}

	}
	
	

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_shopper;
	}

	@Override
	protected void initialized() {
		// Creates the request helper, adapter, shared lists and image loader. onResume and the
		// click handlers use these, so this must run before them.
		cart = new Cart();
		myAdapter = new MyAdapter();
		orderList=new ArrayList<Map<String,String>>();
		cart_id_list=new ArrayList<Map<String,String>>();
		goods=new ArrayList<Map<String,String>>();
		imageLoader = new ImageLoader(this);
	}

	@Override
	protected void requestData() {

	}

	
	
	@Override
	@OnClick({R.id.cart_fgt_iv_allselect, R.id.cart_tv_delete, R.id.align_frg_left_tv, R.id.cart_tv_jiesuan,R.id.cart_tv_sellement,R.id.move_to_wish_tv})
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
	
		case R.id.align_frg_left_tv: // 编辑与完成
			// The mode is read from the button's visible text, in Chinese or English, not from
			// lv_type. A label that matches neither pair leaves this tap without effect.
			String str = align_frg_left_tv.getText().toString();
			
			if (str.equals("完成")||"Finish".equals(str)) { // 2. 如果是完成
				// Leaving editing mode: every product's cart_id and current count go out with
				// modifyCart, and its reply reloads the cart. Example entry: a product raised from
				// 1 to 3 with two plus taps sends num "3". The request is skipped when the JSON
				// text is "[]".
				setEdit();
				cart_id_list.clear();
				for(GroupInfo gupif : groups){
					 List<ProductInfo>  temp_list=children.get(gupif.getId());
					 for(ProductInfo child:temp_list){
							 cart_id_map=new HashMap<String,String>();
							 cart_id_map.put("cart_id", child.getCart_id());
							 cart_id_map.put("num", child.getCount()+"");
							 cart_id_list.add(cart_id_map);
					 }
				}
				cart_json=Toolkit.getJson(cart_id_list);
				if(!cart_json.equals("[]")){
					
					showProgressDialog();
					cart.modifyCart(lan, m_id,cart_json,this);  // 完成的传过去到服务器，成功后重新刷新
				}else
					setEdit();
			
				
			}else if(str.equals("编辑")||"Edit".equals(str)){//1. 如果是编辑
				
				// Entering editing mode hides the total and checkout views and shows the delete
				// controls. lv_type becomes "完成", so getChildView switches every row to its
				// editing layout, and the groups are expanded again.
				align_frg_left_tv.setText(R.string.over); //" 完成"
				cart_tv_delete.setVisibility(View.VISIBLE);
				fgt_shopper_linlayed.setVisibility(View.VISIBLE);
				cart_fgt_tv_assprice.setVisibility(View.GONE); //合计
				cart_fgt_tv_price.setVisibility(View.GONE); //价格
				cart_tv_jiesuan.setVisibility(View.GONE); //结算
				cart_tv_sellement.setVisibility(View.GONE); //结算
				
				lv_type="完成";
				myAdapter.notifyDataSetChanged();
				// 设置默认展开
				for (int i = 0; i < myAdapter.getGroupCount(); i++) {
					cart_fgt_lv.expandGroup(i);
				}
			}
			
			break;
		case R.id.cart_fgt_iv_allselect: // 全选
			// With no data, the all-select box is forced back to unchecked before doCheckAll reads
			// it.
			if(groups.isEmpty()&&children.isEmpty())
			{
				cart_fgt_iv_allselect.setChecked(false);
			}
			// allselect_type "true" stops checkGroup from deriving the all-select box again while
			// doCheckAll sets every group. The totals are then recalculated from scratch over all
			// products instead of adjusted: 2 × 3.50 and 1 × 4.00 give 11.00 and (3).
			allselect_type="true";
			doCheckAll();
			all_num=0; //item数量
			all_price=0.00;
			if(cart_fgt_iv_allselect.isChecked())
			{
				
				for(GroupInfo gpif : groups){
				 List<ProductInfo>  prodif=children.get(gpif.getId());
				 for(ProductInfo pro:prodif){
						 int num=pro.getCount();
						 double price=Double.valueOf(pro.getPrice());
						 all_price += num*price;
					     all_num+=num;
				 }
				}
				
				
				DecimalFormat decimalFormat=new DecimalFormat(".00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.  
				String price_str=decimalFormat.format(all_price); //format 返回的是字符串    
		        if(".00".equals(price_str))
		        	cart_fgt_tv_price.setText("0.00"); 
		        else
		        	cart_fgt_tv_price.setText(""+price_str); 
				cart_tv_sellement.setText("("+all_num+")");
				
			}else{
				cart_fgt_tv_price.setText("0.00");
				cart_tv_sellement.setText("(0)");
			}
			
			break;
		case R.id.move_to_wish_tv:
			
			//移入愿望清单
			getJsonString();
        	// getJsonString fills cart_id_list with chosen products only; if none are chosen, no
        	// request is sent.
        	if(!cart_id_list.isEmpty())
        	{
        		showProgressDialog();
                cart.cartCollect(lan, m_id,cart_json,haven_id, this);
        	}
        	break;
		case R.id.cart_tv_jiesuan:  // 结算
		case R.id.cart_tv_sellement:  // 结算

			getJsonString();
        	
        	if(!cart_id_list.isEmpty())
        	{
        		// Checkout passes the chosen cart ids to the port chooser as cart_json, together
        		// with the fixed order_type and form extras.
        		Intent it = new Intent(this,ChooseReceivingportAty.class);
        		it.putExtra("order_type", "2");
        		it.putExtra("form", "1");// 购物车
        		it.putExtra("cart_json", cart_json);
        		startActivity(it);
        		System.out.println("============="+cart_json);
        	}
		
			
			break;
		case R.id.cart_tv_delete: // 删除商品
			getJsonString();
        	
        	if(!cart_id_list.isEmpty())
        	{
        		showProgressDialog();
                cart.cartdelete(lan, m_id, cart_json,this);
        	}
        	break;
		}
	}
	
	/**
	 * Last serialized cart id list. It is set by getJsonString, the done action or a row dialog,
	 * and read by the request that follows.
	 */
	private String cart_json;

	
	public void getJsonString()
	{
		// Rebuilds cart_id_list with one cart_id entry per chosen product across all groups, then
		// serializes it into cart_json. The footer actions check cart_id_list, not cart_json, for
		// emptiness.
		cart_id_list.clear();
		for(GroupInfo del_groupinfo : groups){
			
			 List<ProductInfo>  del_product_list=children.get(del_groupinfo.getId());
				for(ProductInfo del_product:del_product_list){
					 cart_id_map=new HashMap<String,String>();
					if(del_product.isChoosed()){
						 cart_id_map.put("cart_id", del_product.getCart_id());
						 cart_id_list.add(cart_id_map);
					}
				}
		}
		
		cart_json=Toolkit.getJson(cart_id_list);
		
	}
	
	/**
	 * Shared scratch list of cart id maps. Each writer clears it first, so it holds only the
	 * payload of the latest action.
	 */
	private List<Map<String,String>> cart_id_list;
	private Map<String,String> cart_id_map;
	private String m_id;
	private String lan;
	private String haven_id;
	private Cart cart;
	private Mydialog mydialog;
	private Button btn_quxiao, btn_ok,tv_know;
	private TextView tv_content, tv_title;
	private LinearLayout dialog_lay;

	
	/**
	 * Returns the screen to normal mode: shows the totals and checkout, hides the delete controls,
	 * and sets lv_type to "编辑" so rows use their normal layout, then expands every group. Called
	 * when leaving editing mode and when the cart comes back empty.
	 */
	public void setEdit() {
		
		align_frg_left_tv.setText(R.string.edit);
		cart_fgt_tv_assprice.setVisibility(View.VISIBLE); //合计
		cart_fgt_tv_price.setVisibility(View.VISIBLE); //价格
		cart_tv_jiesuan.setVisibility(View.VISIBLE); //结算
		cart_tv_sellement.setVisibility(View.VISIBLE); //结算
		
		fgt_shopper_linlayed.setVisibility(View.GONE);
		cart_tv_delete.setVisibility(View.GONE);
		lv_type="编辑";
		myAdapter.notifyDataSetChanged();
		// 设置默认展开
		for (int i = 0; i < myAdapter.getGroupCount(); i++) {
			cart_fgt_lv.expandGroup(i);
		}
	}
	
	/**
	 * 全选和不选
	 */
	private void doCheckAll() {
		// Copies the all-select state to every group and, through checkGroup, to every product.
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).setChoosed(cart_fgt_iv_allselect.isChecked());
			checkGroup(i, cart_fgt_iv_allselect.isChecked());
		}
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * @param groupId 代表组列表的Id
	 * @param isChecked 用来确定是否点击
	 */
	public void checkGroup(int groupId, boolean isChecked) { // 子项通过组
		GroupInfo group = groups.get(groupId);
		List<ProductInfo> childs = children.get(group.getId());
		for (int i = 0; i < childs.size(); i++) {
			childs.get(i).setChoosed(isChecked);
		}
		myAdapter.notifyDataSetChanged();
		if(!allselect_type.equals("true")) //不是点击的全选按钮，属于list tem edit
		doCheckAlls(); 
	}

	private void doCheckAlls() {
		// The all-select box is checked only if every group is chosen. With no groups the loop
		// finds no unchosen group, so the box ends up checked.
		boolean isAllChildSelecteds = true;
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).isChoosed() != true) {
				isAllChildSelecteds = false;
				break;
			}
		}
		if (isAllChildSelecteds) {
			cart_fgt_iv_allselect.setChecked(true);
		} else {
			cart_fgt_iv_allselect.setChecked(false);
		}

	}

	
	/**
	 * @param groupId 代表组列表的Id
	 * @param childId 由组列表的Id,获得某个组列表下的某个子项的列表的Id
	 * @param isChecked 用来确定是否点击
	 */
	public void checkChild(int groupId, int childId, boolean isChecked) {
		boolean allChildSameState = true;
		GroupInfo group = groups.get(groupId);
		List<ProductInfo> childs = children.get(group.getId());
		for (int i = 0; i < childs.size(); i++) {
			if (childs.get(i).isChoosed() != isChecked) {
				allChildSameState = false;
				break;
			}
		}
		if (allChildSameState) {
			group.setChoosed(isChecked);
		} else {
			group.setChoosed(false);
		}
		
		myAdapter.notifyDataSetChanged();
		doCheckAlls();
	}

}
