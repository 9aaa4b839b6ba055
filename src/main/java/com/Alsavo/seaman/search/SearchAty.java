/*
 * Search screen that reads a keyword, records it in a semicolon-separated history kept in
 * SharedPreferences, opens a result list and then finishes itself. initialized builds the scope
 * list, both adapters and the preferences editor, which onCreate and data() rely on. data()
 * reloads the stored history newest-first each time the screen resumes. The popup from showWindow
 * picks the scope held in type, which productShopSearch uses to choose ProductListAty or
 * ShopListAty. An empty keyword falls back to HomePageFgt.app_search, the same text shown as the
 * field's hint.
 */
package com.Alsavo.seaman.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.homepage.HomePageFgt;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 主页搜索页面
 */
public class SearchAty extends BaseAty {
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2;
	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;
	@ViewInject(R.id.search_tv)
	public TextView search_tv;
	@ViewInject(R.id.clear_history)
	private TextView clear_history;
	@ViewInject(R.id.history_all_relayout)
	private RelativeLayout history_all_relayout;
	
	
	@ViewInject(R.id.search_history)
	private ListView search_history ;
	/**
	 * Preference file "test", key "history": entries are joined by ';' with a trailing ';', oldest
	 * first, e.g. "shoes;bag;".
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor edit;	
	/**
	 * Working copy of the history string while productShopSearch or the clear action rebuilds it.
	 */
	private String temp;
	/**
	 * history is the newest-first array shown by Adapter; history2 and history3 hold the raw split
	 * results used while loading and while checking for duplicates.
	 */
	private String[] history;
	private String[] history2;
	private String[] history3;

	private String keyword;
	private Adapter adapter;

	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	private PopupWindow popupWindow ;
	private View view;
	
	private ListView listView;
	private GroupAdapter adapter_pop ;
	private List<Integer> list_pop;
	@ViewInject(R.id.clear_layout)
	private LinearLayout clear_layout;
	
	private Intent intent;
	/**
	 * Search scope as an index into list_pop: 0 commodity, 1 shop, 2 service; it is set from the
	 * intent's "index" extra or by a tap in the popup.
	 */
	private int type = 0;
	
	/**
	 * Left by the duplicate scan in productShopSearch: false when the new entry already appears in
	 * the stored history.
	 */
	private boolean isNew = true;


	@Override
	protected int getLayoutResId() {
		return R.layout.aty_search;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title2_search_bar.setVisibility(View.VISIBLE);
		aty_title2_tv_center.setVisibility(View.GONE);
		message_relayout_2.setVisibility(View.GONE);
		search_tv.setVisibility(View.VISIBLE);
		title2_search_ev.setHint(HomePageFgt.app_search);//重新设置值
		title2_search_ev.setFocusable(true);
		title2_search_ev.setFocusableInTouchMode(true);
		title2_search_ev.requestFocus();
		
		// getExtras() returns null when the intent carries no extras, and the resulting
		// NullPointerException falls back to scope 0; extras without "index" also give 0, and a
		// present value must lie in 0 to 2 or list_pop.get throws.
		try {
			type = getIntent().getExtras().getInt("index");
			search_item_tv.setText(list_pop.get(getIntent().getExtras().getInt("index")));
		} catch (NullPointerException e) {
			type = 0;
			search_item_tv.setText(list_pop.get(0));
		}
		// Loads the stored history now; onResume calls data() again, so on first start the list is
		// filled twice.
		data();
		
		//点击历史记录条item
		search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// history is newest-first, matching the rows shown, so the position picks the
				// tapped entry; productShopSearch re-reads the field, so setting the text first is
				// what makes that entry the keyword.
				title2_search_ev.setText(history[position]);
				productShopSearch();
			}
		});
		
		//搜索框点搜索键
		title2_search_ev.setOnEditorActionListener(new TextView.OnEditorActionListener() {       
            @Override        
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {      
                // Only the keyboard's search action is handled; returning false leaves every other
                // action to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                     InputMethodManager imm = (InputMethodManager)title2_search_ev.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
             		 // Hides the keyboard before leaving; keyword is assigned here, but
             		 // productShopSearch reads the field again itself.
             		 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
             		 keyword = title2_search_ev.getText().toString().trim();
            		 showProgressDialog();
                    productShopSearch();
                    return true;    
                }       
                return false;      
            }
        });
		
		 // The soft keyboard is opened once, 200 ms later, on the main thread.
		 title2_search_ev.postDelayed(new Runnable() {             
	            @Override  
	            public void run() { 	
	            	InputMethodManager inputManager = (InputMethodManager)title2_search_ev.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	            	inputManager.showSoftInput(title2_search_ev, 0);  
	            }  
	        }, 200);  
	}
	//获得窗口焦点时让搜索框获取焦点
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus is requested again on every window focus change, so the search field takes focus
		// back.
		title2_search_ev.setFocusable(true);
		title2_search_ev.setFocusableInTouchMode(true);
		title2_search_ev.requestFocus();
	}
	
	private void data() {
		
		// An empty or missing history hides the clear button, the list and its container.
		String string = sharedPreferences.getString("history", "");
		if(string != null && !string.equals("")){
			clear_history.setVisibility(View.VISIBLE);
			search_history.setVisibility(View.VISIBLE);
			history_all_relayout.setVisibility(View.VISIBLE);
			
			// split drops trailing empty strings, so "a;b;c;" gives [a, b, c], and the loop
			// reverses that into history = [c, b, a], newest first.
			history2 = sharedPreferences.getString("history", "").split(";");
			history = new String[history2.length];
			for (int i = history2.length-1; i >= 0; i--) {
				history[history2.length-1-i] = history2[i];
			}
			// The adapter reads the history field directly, so replacing the array and setting the
			// adapter again is what refreshes the list.
			search_history.setAdapter(adapter);
		}else{
			
			clear_history.setVisibility(View.GONE);
			search_history.setVisibility(View.GONE);
			history_all_relayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initialized() {
		// These must be set before onCreate's body runs, since it reads list_pop, adapter and
		// sharedPreferences right after super.onCreate; the three string ids fix the scope order
		// 0, 1, 2 that type and GroupAdapter's icons follow.
		adapter_pop = new GroupAdapter();
		list_pop = new ArrayList<Integer>();
		list_pop.add(R.string.commodity);
		list_pop.add(R.string.shop);
		list_pop.add(R.string.service);
		adapter = new Adapter() ;
		// edit is the single editor shared by the clear action and productShopSearch, and each
		// write is committed right away.
		sharedPreferences = getSharedPreferences("test", Context.MODE_APPEND);
		edit = sharedPreferences.edit();
	}

	@Override
	protected void requestData() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		data();
	}
	
	@Override
	@OnClick({R.id.clear_history,R.id.search_item_tv,R.id.title2_search_ev,R.id.search_tv})
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.clear_history:
			// Storing an empty string makes data() take its hide branch.
			temp = "";
			edit.putString("history", temp);
			edit.commit();
			data();
			adapter.notifyDataSetChanged();
			break;
			
			//点击搜索范围
		case R.id.search_item_tv:
			showWindow(v);
			break;
			
		case R.id.title2_search_ev:
			// Tapping the field selects all of its text, so typing replaces the previous keyword.
			title2_search_ev.setText(title2_search_ev.getText().toString());
			title2_search_ev.selectAll();
			break;
			//搜索按钮
		case R.id.search_tv:
			productShopSearch();
			break;
			
		default:
			break;
		}
	}
	
	//取值
	public void productShopSearch(){
		// The trimmed text chooses between the two branches, so whitespace-only input counts as
		// empty.
		keyword = title2_search_ev.getText().toString().trim();
		if (keyword != null && !keyword.equals("")) {
			temp = sharedPreferences.getString("history", "");
			// Scans the stored entries; isNew ends false at the first exact match, so a repeated
			// keyword is not appended again.
			if(temp != null && !temp.equals("")){
				history3 = sharedPreferences.getString("history", "").split(";");
				for (int i = 0; i < history3.length; i++) {
					if(keyword.equals(history3[i])){
						isNew = false;
						break;
					}else{
						isNew = true;
					}
				}
				if(isNew){
					// Appends the field's text with a closing ';', keeping the newest entry last
					// in storage.
					temp = temp + title2_search_ev.getText().toString() + ";";
				}
			}else{
				temp = title2_search_ev.getText().toString() + ";";
			}
			
			edit.putString("history", temp);
			edit.commit();
			
			// Even scopes go to ProductListAty with source 3 and "type" "1" for 0 or "2" for 2,
			// while the odd scope 1 goes to ShopListAty with index 1; for example, type 2 sends
			// index 2, source 3, type "2" and the keyword.
			if (type%2 == 0) {
				intent = new Intent();
				intent.putExtra("index", type);
				intent.putExtra("source", 3);
				intent.putExtra("keywords", keyword);
				if(type == 0){
					intent.putExtra("type", "1");
				}else if(2 == type){
					intent.putExtra("type", "2");
				}
				intent.setClass(this, ProductListAty.class);
				startActivity(intent);
			} else if(type%2 == 1){
				intent = new Intent();
				intent.putExtra("index", 1);
				intent.putExtra("keywords", keyword);
				intent.setClass(this, ShopListAty.class);
				startActivity(intent);
			}
			
			// The screen closes after starting the result list, so going back from the results
			// skips it.
			finish();
		} else {
			
			// Empty input follows the same steps, with HomePageFgt.app_search used as both the
			// history entry and the keyword.
			temp = sharedPreferences.getString("history", "");
			if(temp != null && !temp.equals("")){
				history3 = sharedPreferences.getString("history", "").split(";");
				for (int i = 0; i < history3.length; i++) {
					if(history3[i].equals(HomePageFgt.app_search)){
						isNew = false;
						break;
					}else{
						isNew = true;
					}
				}
				if(isNew){
					temp = temp + HomePageFgt.app_search + ";";
				}
			}else{
				temp = HomePageFgt.app_search + ";";
			}
			
			edit.putString("history", temp);
			edit.commit();
			
			if (type%2 == 0) {
				intent = new Intent();
				intent.putExtra("index", type);
				intent.putExtra("source", 3);
				intent.putExtra("keywords", HomePageFgt.app_search);
				if(type == 0){
					intent.putExtra("type", "1");
				}else if(2 == type){
					intent.putExtra("type", "2");
				}
				intent.setClass(this, ProductListAty.class);
				startActivity(intent);
			} else if(type%2 == 1){
				intent = new Intent();
				intent.putExtra("index", 1);
				intent.putExtra("keywords", HomePageFgt.app_search);
				intent.setClass(this, ShopListAty.class);
				startActivity(intent);
			}
			
			finish();
		}
	}
	
	@SuppressLint("InlinedApi")
	private void showWindow(View parent){
		// The popup and its list are built only once and kept; later calls just show them again.
		if (popupWindow == null) {
			 LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 view = layoutInflater.inflate(R.layout.search_item_listview, null);
			 listView = (ListView) view.findViewById(R.id.item_lv);
			 listView.setAdapter(adapter_pop);
			 
			// 定义长度
			    int width = Toolkit.dip2px(this, 110);
			    // Fixed width of 110 dp converted to pixels; the height wraps the three rows.
			    popupWindow = new PopupWindow(view, width,  ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		 // Focusable and outside-touchable together with a background drawable lets a tap outside
		 // the popup close it.
		 popupWindow.setFocusable(true);
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
	     WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	 int xPos = Toolkit.dip2px(this, 5);
         // Shown below the scope label, shifted 5 dp to the right.
         popupWindow.showAsDropDown(parent,xPos, 0);
         // The listener is set on every show; a tap sets both the label and type from the same
         // position, which keeps the label and the scope in step.
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				search_item_tv.setText(list_pop.get(position));
				type = position;
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * Lists the scopes from list_pop with an icon chosen by position, and reuses rows through the
	 * view tag.
	 */
	private class GroupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_pop.size();
		}

		@Override
		public Object getItem(int position) {
			return list_pop.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchAty.this).inflate(R.layout.item_search_item_lv2, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			switch (position) {
			case 0:
				viewHolder.item_search_iv.setImageResource(R.drawable.icon_goods_iv);
				break;
			case 1:
				viewHolder.item_search_iv.setImageResource(R.drawable.icon_shop_iv);
				break;
			case 2:
				viewHolder.item_search_iv.setImageResource(R.drawable.icon_server_iv);
				break;
			}
			viewHolder.item_search_tv.setText(list_pop.get(position));
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.item_search_iv)
			public ImageView item_search_iv;
			@ViewInject(R.id.item_search_tv)
			public TextView item_search_tv;
		}
	}
	
	/**
	 * Shows the history array newest-first and reads the field live, so data() must have filled
	 * history before the list asks for rows.
	 */
	class Adapter extends BaseAdapter {
		private ViewHolder vh;

		@Override
		public int getCount() {
			return history.length;
		}

		@Override
		public Object getItem(int position) {
			return history[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchAty.this).inflate(R.layout.item_histtory, null);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.item_history_tv.setText(history[position]);
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.item_history_tv)
			public TextView item_history_tv;
		}

	}
}
