/*
 * Shows a paged list of reviews with all, good, middle and bad filter tabs, in one of two modes
 * picked by the "com_from" extra: value 2 lists the reviews of one goods_id through
 * viewFullEvaluation, and any other value lists the user's own reviews through myEvaluationList.
 * Every request (first load, pull down, pull up, tab tap) goes out with the shared page number p
 * and filter code comm_type. The reply comes back to onComplete, which updates the counts and
 * unread badge, replaces or extends list_data, and rebinds MyAdapter. MyAdapter renders each map
 * in list_data, choosing name and avatar keys by mode, and shows up to three review pictures that
 * open a picture viewer.
 */
package com.Alsavo.seaman.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.RoundedImageView;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.MainActivity;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.examine.LookCommentPictureAty2;
import com.Alsavo.seaman.http.Evaluate;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.config.Settings;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品的全部评价（购买者）
 * 我的评价（卖家） 
 */
public class ProductEvaluationAty extends BaseAty{
	
	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;// 标题
	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.search_tv)
	public TextView search_tv;
	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;
	

	/**
	 * Badge that shows the unread total computed in onComplete; the frame around it opens the
	 * message popup.
	 */
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2;
	
	@ViewInject(R.id.com_type_tv)
	private TextView com_type_tv;
	@ViewInject(R.id.all_comment_num_tv)
	private TextView all_comment_num_tv;
	/**
	 * Each tab has a count view, set to "(n)" from the reply, and a label view; colorFortype
	 * recolors both.
	 */
	@ViewInject(R.id.all_con_num_tv)
	private TextView all_con_num_tv;
	@ViewInject(R.id.all_con_tv)
	private TextView all_con_tv;
	@ViewInject(R.id.good_con_num_tv)
	private TextView good_con_num_tv;
	@ViewInject(R.id.good_con_tv)
	private TextView good_con_tv;
	@ViewInject(R.id.middle_con_num_tv)
	private TextView middle_con_num_tv;
	@ViewInject(R.id.middle_con_tv)
	private TextView middle_con_tv;
	@ViewInject(R.id.bad_con_num_tv)
	private TextView bad_con_num_tv;
	@ViewInject(R.id.bad_con_tv)
	private TextView bad_con_tv;
	
	@ViewInject(R.id.product_evaluation_listview)
	private PullToRefreshListView product_evaluation_listview;
	/**
	 * Set as the list's empty view, so it shows whenever the adapter has zero rows.
	 */
	@ViewInject(R.id.prouuce_comment_no_data_iv)
	private ImageView prouuce_comment_no_data_iv;
	
	/**
	 * lan is the language code sent with each request and compared with "cn" to pick review
	 * labels; m_id is the user id, and it is empty when no user info is available.
	 */
	private String lan,m_id,json;
	/**
	 * type holds the com_from extra, with 2 meaning one product's reviews; con_type is the
	 * highlighted tab, 1 for all through 4 for bad, as colorFortype reads it.
	 */
	private int type,con_type = 1;//2商品详情页传入 其他为我的评价
	/**
	 * imageLoader draws avatars, and imageLoader1 to imageLoader3 draw the first to third review
	 * picture.
	 */
	private ImageLoader imageLoader,imageLoader1,imageLoader2,imageLoader3;
	private MyAdapter myAdapter;
	/**
	 * list_data holds the rows the adapter shows; list_img holds the parsed pictures of the row
	 * being bound and is reused on every getView call.
	 */
	private List<Map<String,String>> list_data,list_img;
	private ArrayList<Map<String,String>> list_data_more;
	/**
	 * Page last requested; onComplete treats 1 as replace and any larger value as append.
	 */
	private int p = 1;
	/**
	 * Filter code sent with requests: "4" all, "1" good, "2" middle, "3" bad. It starts at all,
	 * matching con_type 1. goods_id is only read from the intent in mode 2.
	 */
	private String comm_type = "4",goods_id;
	private Evaluate evaluate;
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_product_evaluation;
	}

	/**
	 * Creates the lists, loaders, adapter and request helper that the rest of the activity reads;
	 * onCreate's requests need evaluate and lan to be set by the time super.onCreate returns.
	 */
	@Override
	protected void initialized() {
		list_data = new ArrayList<Map<String,String>>();
		list_data_more = new ArrayList<Map<String,String>>();
		list_img = new ArrayList<Map<String,String>>();
		evaluate = new Evaluate();
		imageLoader = new ImageLoader(this);
		imageLoader1 = new ImageLoader(this);
		imageLoader2 = new ImageLoader(this);
		imageLoader3 = new ImageLoader(this);
		myAdapter = new MyAdapter();
		lan = Config.getLanguage(this);
		
		// When application.getUserInfo() yields null, the NullPointerException is caught and m_id
		// falls back to an empty string, so requests still go out.
		try {
			m_id = application.getUserInfo().get("m_id");
		} catch (NullPointerException e) {
			m_id = "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getExtras() must be non-null; a missing com_from reads as 0, which selects the
		// my-reviews mode.
		type = getIntent().getExtras().getInt("com_from");
		if(2 == type){ //商品详情页传入 我的商品评价
			aty_title2_tv_center.setText(R.string.Product_Comments);
			com_type_tv.setText(R.string.Product_Comments);
			// goods_id stays null in the other mode, and every later request in mode 2 passes it
			// again.
			goods_id = getIntent().getExtras().getString("goods_id");
			showProgressDialog();
			// First page with the default all filter; the result arrives in onComplete.
			evaluate.viewFullEvaluation(lan, m_id, goods_id,comm_type, p, this);
		}else{ //我的商品
			aty_title2_tv_center.setText(R.string.my_comments);
			com_type_tv.setText(R.string.my_comments);
			showProgressDialog();
			evaluate.myEvaluationList(lan, m_id, comm_type, p, this);
		}
		aty_title2_tv_center.setTextColor(Color.WHITE);
		
		//刷新加载更多
		product_evaluation_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
				// Resets to the first page so onComplete replaces list_data instead of appending
				// to it.
				p =1;
				showProgressDialog();
				if(2 == type){ //商品详情页传入 我的商品评价
					evaluate.viewFullEvaluation(lan, m_id, goods_id,comm_type, p, ProductEvaluationAty.this);
				}else{ //我的商品
					evaluate.myEvaluationList(lan, m_id, comm_type, p, ProductEvaluationAty.this);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// p advances before the request. If the reply holds no evaluate list, onComplete
				// steps p back so the same page is asked for again. Example: p goes from 2 to 3,
				// the reply is empty, and p returns to 2.
				p++;
				showProgressDialog();
				if(2 == type){ //商品详情页传入 我的商品评价
					evaluate.viewFullEvaluation(lan, m_id, goods_id,comm_type, p, ProductEvaluationAty.this);
				}else{ //我的商品
					evaluate.myEvaluationList(lan, m_id, comm_type, p, ProductEvaluationAty.this);
				}
			}
		});
	}

	@Override
	protected void requestData() {
		
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Requests are told apart by a substring of their URL; a URL that matches neither branch
		// only reaches super.onComplete.
		if(requestUrl.contains("viewFullEvaluation")){ //商品详情页传入 我的商品评价
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// The counts, the unread number and the evaluate array all sit inside the data object.
			Map<String, String> map_data = JSONUtils.parseKeyAndValueToMap(map.get("data"));

			// un_read_num must be integer text, since Integer.valueOf throws on null or any other
			// text. The server count is added to getUnreadMsgCountTotal(), so 2 + 3 shows 5, and a
			// total of 0 hides the badge.
			int un_read_num=Integer.valueOf(map_data.get("un_read_num"));
			un_read_num+=getUnreadMsgCountTotal();
			if(un_read_num==0){
				aty_title_img_right_message_num_2.setVisibility(View.GONE);
			}else{
				aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
				aty_title_img_right_message_num_2.setText(un_read_num+"");
			}
			
			// count is the total shown in both all-count views; count1 to count3 feed good, middle
			// and bad, in the same order as the filter codes "1" to "3".
			all_comment_num_tv.setText("("+map_data.get("count")+")");
			all_con_num_tv.setText("("+map_data.get("count")+")");
			good_con_num_tv.setText("("+map_data.get("count1")+")");
			middle_con_num_tv.setText("("+map_data.get("count2")+")");
			bad_con_num_tv.setText("("+map_data.get("count3")+")");
			// Clearing first means a first page with no evaluate list leaves the list empty, so
			// the empty view shows.
			if(p == 1)
				list_data.clear();
			// Page 1 swaps in a fresh list object; the adapter reads the list_data field on each
			// call, so it sees the new object. Later pages are appended to the existing list.
			if(Toolkit.IsList(map_data, "evaluate")){
				if(p == 1){
					list_data = JSONUtils.parseKeyAndValueToMapList(map_data.get("evaluate"));
				}else{
					list_data_more = JSONUtils.parseKeyAndValueToMapList(map_data.get("evaluate"));
					list_data.addAll(list_data_more);
				}
			}else{
				// When a later page returns no rows, p falls back to the last page that had data.
				if(p > 1){
					--p;
				}
			}
			// Setting the adapter again on every reply redraws all rows; onRefreshComplete ends
			// the pull indicator whether or not rows came back.
			product_evaluation_listview.setAdapter(myAdapter);
			product_evaluation_listview.setEmptyView(prouuce_comment_no_data_iv);
			product_evaluation_listview.onRefreshComplete();
			
		}else if(requestUrl.contains("myEvaluationList")){ //我的商品
			// Same parsing, counts and paging as the viewFullEvaluation branch above.
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			Map<String, String> map_data = JSONUtils.parseKeyAndValueToMap(map.get("data"));

			MainActivity mainActivity = new MainActivity();
			final int messageTotal=mainActivity.getUnreadMsgCountTotal();	
			// Here the badge text is set to the sum without changing the badge's visibility.
			aty_title_img_right_message_num_2.setText((Integer.valueOf(map_data.get("un_read_num"))+messageTotal)+"");
			all_comment_num_tv.setText("("+map_data.get("count")+")");
			all_con_num_tv.setText("("+map_data.get("count")+")");
			good_con_num_tv.setText("("+map_data.get("count1")+")");
			middle_con_num_tv.setText("("+map_data.get("count2")+")");
			bad_con_num_tv.setText("("+map_data.get("count3")+")");
			if(p == 1)
				list_data.clear();
			if(Toolkit.IsList(map_data, "evaluate")){
				if(p == 1){
					list_data = JSONUtils.parseKeyAndValueToMapList(map_data.get("evaluate"));
				}else{
					list_data_more = JSONUtils.parseKeyAndValueToMapList(map_data.get("evaluate"));
					list_data.addAll(list_data_more);
				}
			}else{
				if(p > 1){
					--p;
				}
			}
			product_evaluation_listview.setAdapter(myAdapter);
			product_evaluation_listview.setEmptyView(prouuce_comment_no_data_iv);
			product_evaluation_listview.onRefreshComplete();
			
		}
		
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		super.onError(requestUrl, error);
		if (p > 1) p--; // a page past the end (or a failed one) is asked for again on the next pull
		product_evaluation_listview.onRefreshComplete();
	}

	/**
	 * Each tab stores its highlight index and filter code, resets to page 1 and reloads, so later
	 * pulls keep the chosen filter. The code passed in each call is the same literal just stored
	 * in comm_type.
	 */
	@Override
	@OnClick({R.id.all_con_lin_layout,R.id.good_con_lin_layout,R.id.middle_con_lin_layout,R.id.bad_con_lin_layout,R.id.message_relayout_2})
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.all_con_lin_layout: //全部评价
			con_type = 1;
			colorFortype(con_type);
			comm_type = "4";
			p = 1;
			showProgressDialog();
			if(2 == type){
				evaluate.viewFullEvaluation(lan, m_id, goods_id,"4", p, ProductEvaluationAty.this);
			}else{
				evaluate.myEvaluationList(lan, m_id, "4", p, ProductEvaluationAty.this);
			}
			break;
		case R.id.good_con_lin_layout: //好评
			con_type = 2;
			colorFortype(con_type);
			comm_type = "1";
			p = 1;
			showProgressDialog();
			if(2 == type){
				evaluate.viewFullEvaluation(lan, m_id, goods_id,"1", p, ProductEvaluationAty.this);
			}else{
				evaluate.myEvaluationList(lan, m_id, "1", p, ProductEvaluationAty.this);
			}
			break;
		case R.id.middle_con_lin_layout: //中评
			con_type = 3;
			colorFortype(con_type);
			comm_type = "2";
			p = 1;
			showProgressDialog();
			if(2 == type){
				evaluate.viewFullEvaluation(lan, m_id, goods_id,"2", p, ProductEvaluationAty.this);
			}else{
				evaluate.myEvaluationList(lan, m_id, "2", p, ProductEvaluationAty.this);
			}
			break;
		case R.id.bad_con_lin_layout: //差评
			con_type = 4;
			colorFortype(con_type);
			comm_type = "3";
			p = 1;
			showProgressDialog();
			if(2 == type){
				evaluate.viewFullEvaluation(lan, m_id, goods_id,"3", p, ProductEvaluationAty.this);
			}else{
				evaluate.myEvaluationList(lan, m_id, "3", p, ProductEvaluationAty.this);
			}
			break;
			
		// Hands the clicked badge frame to MyWindows.showWindow.
		case R.id.message_relayout_2:
			MyWindows myWindows=new MyWindows(this);
			myWindows.showWindow(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Paints the chosen tab's count and label in the highlight color and the other three tabs in
	 * black; a value outside 1 to 4 changes nothing. The parameter shadows the type field.
	 */
	private void colorFortype(int type){
		switch (type) {
		case 1:
			all_con_num_tv.setTextColor(Color.parseColor("#1e74ff"));
			all_con_tv.setTextColor(Color.parseColor("#1e74ff"));
			bad_con_num_tv.setTextColor(Color.BLACK);
			bad_con_tv.setTextColor(Color.BLACK);
			middle_con_num_tv.setTextColor(Color.BLACK);
			middle_con_tv.setTextColor(Color.BLACK);
			good_con_num_tv.setTextColor(Color.BLACK);
			good_con_tv.setTextColor(Color.BLACK);
			break;
		case 2:
			all_con_num_tv.setTextColor(Color.BLACK);
			all_con_tv.setTextColor(Color.BLACK);
			bad_con_num_tv.setTextColor(Color.BLACK);
			bad_con_tv.setTextColor(Color.BLACK);
			middle_con_num_tv.setTextColor(Color.BLACK);
			middle_con_tv.setTextColor(Color.BLACK);
			good_con_num_tv.setTextColor(Color.parseColor("#1e74ff"));
			good_con_tv.setTextColor(Color.parseColor("#1e74ff"));
			break;
		case 3:
			all_con_num_tv.setTextColor(Color.BLACK);
			all_con_tv.setTextColor(Color.BLACK);
			bad_con_num_tv.setTextColor(Color.BLACK);
			bad_con_tv.setTextColor(Color.BLACK);
			middle_con_num_tv.setTextColor(Color.parseColor("#1e74ff"));
			middle_con_tv.setTextColor(Color.parseColor("#1e74ff"));
			good_con_num_tv.setTextColor(Color.BLACK);
			good_con_tv.setTextColor(Color.BLACK);
			break;
		case 4:
			all_con_num_tv.setTextColor(Color.BLACK);
			all_con_tv.setTextColor(Color.BLACK);
			bad_con_num_tv.setTextColor(Color.parseColor("#1e74ff"));
			bad_con_tv.setTextColor(Color.parseColor("#1e74ff"));
			middle_con_num_tv.setTextColor(Color.BLACK);
			middle_con_tv.setTextColor(Color.BLACK);
			good_con_num_tv.setTextColor(Color.BLACK);
			good_con_tv.setTextColor(Color.BLACK);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads the activity's list_data on every call, so replacing or extending that list and
	 * setting the adapter again is enough to refresh. The viewHolder field holds the holder of the
	 * row bound last, and lookPicture relies on it.
	 */
	private class MyAdapter extends BaseAdapter{
		private ViewHolder viewHolder;
		
		@Override
		public int getCount() {
			return list_data.size();
		}

		@Override
		public Map<String,String> getItem(int position) {
			return list_data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String,String> map = getItem(position);
			// Recycled rows reuse the ViewHolder stored as their tag; new rows inflate the item
			// layout and inject its views.
			if(null == convertView){
				convertView = LayoutInflater.from(ProductEvaluationAty.this).inflate(R.layout.item_product_evaluation_listview, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Mode 2 shows the reviewer's nickname and head_pic; the other mode shows
			// merchant_name and merchant_head_pic.
			if(2 == type){ //商品详情页传入 我的商品评价
				viewHolder.user_name_tv.setText(map.get("nickname"));
				
				// rank "1" is labelled Good and "2" Middle; any other value, including a missing
				// one, is labelled Bad. Only lan "cn" gets the Chinese labels.
				if("1".equals(map.get("rank"))){
					if("cn".equals(lan)){
						viewHolder.comment_type_tv.setText("好评");
					}else{
						viewHolder.comment_type_tv.setText("Good");
					}
				}else if("2".equals(map.get("rank"))){
					if("cn".equals(lan)){
						viewHolder.comment_type_tv.setText("中评");
					}else{
						viewHolder.comment_type_tv.setText("Middle");
					}
				}else{
					if("cn".equals(lan)){
						viewHolder.comment_type_tv.setText("差评");
					}else{
						viewHolder.comment_type_tv.setText("Bad");
					}
				}
				imageLoader.disPlay(viewHolder.goodsdetails_roundimg, map.get("head_pic"));
				viewHolder.comment_context_tv.setText(map.get("review"));
				viewHolder.goods_attr_tv.setText(map.get("goods_attr"));
				viewHolder.evaluate_time_tv.setText(map.get("evaluate_time"));
				
			}else{ //我的商品
				viewHolder.user_name_tv.setText(map.get("merchant_name"));
				
				if("1".equals(map.get("rank"))){
					if("cn".equals(lan)){
						viewHolder.comment_type_tv.setText("好评");
					}else{
						viewHolder.comment_type_tv.setText("Good");
					}
				}else if("2".equals(map.get("rank"))){
					if("cn".equals(lan)){
						viewHolder.comment_type_tv.setText("中评");
					}else{
						viewHolder.comment_type_tv.setText("Middle");
					}
				}else{
					if("cn".equals(lan)){
						viewHolder.comment_type_tv.setText("差评");
					}else{
						viewHolder.comment_type_tv.setText("Bad");
					}
				}
				imageLoader.disPlay(viewHolder.goodsdetails_roundimg, map.get("merchant_head_pic"));
				viewHolder.comment_context_tv.setText(map.get("review"));
				viewHolder.goods_attr_tv.setText(map.get("goods_attr"));
				viewHolder.evaluate_time_tv.setText(map.get("evaluate_time"));
				// This later call replaces the goods_attr text set above, so in this mode the view
				// shows goods_name.
				viewHolder.goods_attr_tv.setText(map.get("goods_name"));
			}
			
			list_img.clear();
			// Square side of a third of the screen width less 10; for example, a width of 1080
			// gives 350.
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(Settings.displayWidth/3-10, Settings.displayWidth/3-10);
			
			// The picture count decides the slots: 1 to 3 pictures show that many slots and hide
			// the rest, more than 3 shows only the first three, and 0 matches no case and changes
			// no slot.
			if(Toolkit.IsList(map,"evaluate_pic")){
				viewHolder.evaluation_image_layout.setVisibility(View.VISIBLE);
				list_img = JSONUtils.parseKeyAndValueToMapList(map.get("evaluate_pic"));
				if(list_img.size() <=3){
					switch (list_img.size()) {
					case 1:
						viewHolder.comment_pic_iv1.setVisibility(View.VISIBLE);
						viewHolder.comment_pic_iv2.setVisibility(View.GONE);
						viewHolder.comment_pic_iv3.setVisibility(View.GONE);
						viewHolder.comment_pic_iv1.setLayoutParams(para);
						imageLoader1.disPlay(viewHolder.comment_pic_iv1, list_img.get(0).get("pic"));
						lookPicture(map.get("evaluate_pic"));
						break;
					case 2:
						viewHolder.comment_pic_iv1.setVisibility(View.VISIBLE);
						viewHolder.comment_pic_iv2.setVisibility(View.VISIBLE);
						viewHolder.comment_pic_iv3.setVisibility(View.GONE);
						viewHolder.comment_pic_iv1.setLayoutParams(para);
						viewHolder.comment_pic_iv2.setLayoutParams(para);
						imageLoader1.disPlay(viewHolder.comment_pic_iv1, list_img.get(0).get("pic"));
						imageLoader2.disPlay(viewHolder.comment_pic_iv2, list_img.get(1).get("pic"));
						lookPicture(map.get("evaluate_pic"));
						break;
					case 3:
						viewHolder.comment_pic_iv1.setVisibility(View.VISIBLE);
						viewHolder.comment_pic_iv2.setVisibility(View.VISIBLE);
						viewHolder.comment_pic_iv3.setVisibility(View.VISIBLE);
						viewHolder.comment_pic_iv1.setLayoutParams(para);
						viewHolder.comment_pic_iv2.setLayoutParams(para);
						viewHolder.comment_pic_iv3.setLayoutParams(para);
						imageLoader1.disPlay(viewHolder.comment_pic_iv1, list_img.get(0).get("pic"));
						imageLoader2.disPlay(viewHolder.comment_pic_iv2, list_img.get(1).get("pic"));
						imageLoader3.disPlay(viewHolder.comment_pic_iv3, list_img.get(2).get("pic"));
						lookPicture(map.get("evaluate_pic"));
						break;

					default:
						break;
					}
				}else{
					viewHolder.comment_pic_iv1.setVisibility(View.VISIBLE);
					viewHolder.comment_pic_iv2.setVisibility(View.VISIBLE);
					viewHolder.comment_pic_iv3.setVisibility(View.VISIBLE);
					viewHolder.comment_pic_iv1.setLayoutParams(para);
					viewHolder.comment_pic_iv2.setLayoutParams(para);
					viewHolder.comment_pic_iv3.setLayoutParams(para);
					imageLoader1.disPlay(viewHolder.comment_pic_iv1, list_img.get(0).get("pic"));
					imageLoader2.disPlay(viewHolder.comment_pic_iv2, list_img.get(1).get("pic"));
					imageLoader3.disPlay(viewHolder.comment_pic_iv3, list_img.get(2).get("pic"));
					lookPicture(map.get("evaluate_pic"));
				}
			}else{
				// Rows without pictures hide the whole picture strip, which also covers any slot
				// visibility left over from a recycled row.
				viewHolder.evaluation_image_layout.setVisibility(View.GONE);
				list_img.clear();
			}
			return convertView;
		}
		
		/**
		 * Must be called right after viewHolder is set in getView, since it attaches listeners to
		 * that holder's three slots. Every slot sends the same full evaluate_pic JSON under "json"
		 * to LookCommentPictureAty2, so the tapped index is not passed.
		 */
		public void lookPicture(final String json){
			viewHolder.comment_pic_iv1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("json", json);
					startActivity(LookCommentPictureAty2.class, bundle);
				}
			});
			viewHolder.comment_pic_iv2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("json", json);
					startActivity(LookCommentPictureAty2.class, bundle);
				}
			});
			viewHolder.comment_pic_iv3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("json", json);
					startActivity(LookCommentPictureAty2.class, bundle);
				}
			});
		}
		
		/**
		 * These fields are filled by ViewUtils.inject from the item_product_evaluation_listview
		 * layout.
		 */
		private class ViewHolder{
			@ViewInject(R.id.goodsdetails_roundimg)
			public RoundedImageView goodsdetails_roundimg;
			@ViewInject(R.id.user_name_tv)
			public TextView user_name_tv;
			@ViewInject(R.id.comment_type_tv)
			public TextView comment_type_tv;
			@ViewInject(R.id.comment_context_tv)
			public TextView comment_context_tv;
			@ViewInject(R.id.comment_pic_iv1)
			public ImageView comment_pic_iv1;
			@ViewInject(R.id.comment_pic_iv2)
			public ImageView comment_pic_iv2;
			@ViewInject(R.id.comment_pic_iv3)
			public ImageView comment_pic_iv3;
			@ViewInject(R.id.evaluation_image_layout)
			public LinearLayout evaluation_image_layout;
			@ViewInject(R.id.goods_attr_tv)
			public TextView goods_attr_tv;
			@ViewInject(R.id.evaluate_time_tv)
			public TextView evaluate_time_tv;
		}
		
	}
	
}
