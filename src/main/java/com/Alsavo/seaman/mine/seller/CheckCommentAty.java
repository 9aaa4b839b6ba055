package com.Alsavo.seaman.mine.seller;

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

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.examine.LookCommentPictureAty2;
import com.Alsavo.seaman.http.Evaluate;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.config.Settings;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.Map;

/**
 * 查看评论
 * 
 */
public class CheckCommentAty extends BaseAty {

	private ImageLoader imageLoader,imageLoader1,imageLoader2,imageLoader3;
	@ViewInject(R.id.check_comment_lv)
	private ListView check_comment_lv;
	@ViewInject(R.id.check_comment_no_data_iv)
	private ImageView check_comment_no_data_iv;
	private ArrayList<Map<String, String>> list_data;
	private ArrayList<Map<String, String>> list_img;
	private MyAdapter adapter;
	private MyGridviewAdapter myGridviewAdapter;
	private String lan;
	private Evaluate evaluate;
	private String m_id;
	private String order_id;
	private String json;

	@ViewInject(R.id.aty_title2_icon)
	public ImageView aty_title2_icon;
	@ViewInject(R.id.aty_title2_tv_center)
	public TextView aty_title2_tv_center;
	@ViewInject(R.id.aty_title2_layout)
	public LinearLayout aty_title2_layout;
	// 导航栏右边图标
	@ViewInject(R.id.aty_title_img_right_message_2)
	public ImageView aty_title_img_right_message_2;
	// 未读消息个数提示
	@ViewInject(R.id.aty_title_img_right_message_num_2)
	public TextView aty_title_img_right_message_num_2;
	// 消息气泡部分，红色圆圈加白色字部分
	@ViewInject(R.id.message_relayout_2)
	public FrameLayout message_relayout_2;
	@ViewInject(R.id.title2_search_bar)
	public LinearLayout title2_search_bar;
	@ViewInject(R.id.search_item_tv)
	public TextView search_item_tv;
	@ViewInject(R.id.title2_search_ev)
	public EditText title2_search_ev;
	@ViewInject(R.id.search_tv)
	public TextView search_tv;
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_check_comment;
	}

	@Override
	protected void initialized() {
		list_img = new ArrayList<Map<String, String>>();
		list_data = new ArrayList<Map<String, String>>();
		myGridviewAdapter = new MyGridviewAdapter();
		adapter = new MyAdapter();
		// imageLoader loads avatars. imageLoader1 to imageLoader3 load picture slots 1 to 3, and
		// imageLoader2 also serves MyGridviewAdapter.
		imageLoader = new ImageLoader(this);
		imageLoader1 = new ImageLoader(this);
		imageLoader2 = new ImageLoader(this);
		imageLoader3 = new ImageLoader(this);
		// A value of "cn" selects the Chinese rank labels in MyAdapter.getView().
		lan = Config.getLanguage(this);
		m_id = application.getUserInfo().get("m_id");
		evaluate = new Evaluate();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty_title2_tv_center.setText(R.string.check_comment);
		aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras with "order_id". getExtras() returns null when
		// there are none, and this line would then throw.
		order_id = bundle.getString("order_id");
		// The result of this request is handled in onComplete().
		showProgressDialog();
		evaluate.merchantEvaluationLists(lan, m_id, order_id, this);
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// The "data" field holds a JSON string of its own, so it is parsed a second time.
		// "un_read_num" must be present and numeric, or Integer.valueOf throws.
		Map<String, String> json_map = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get("data"));
		int my_call_num = Integer.valueOf(json_map.get("un_read_num"));
		int other_call_num = getUnreadMsgCountTotal();
		// The badge shows the server's unread count plus the local unread count, and is hidden
		// when the sum is zero.
		int total = other_call_num + my_call_num;
		if (total == 0) {
			aty_title_img_right_message_num_2.setVisibility(View.GONE);
		} else {
			aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
			aty_title_img_right_message_num_2.setText(total + "");
		}
		// Without an "evaluate" list, list_data stays the empty list from initialized(), so
		// getCount() returns 0 and the empty view shows.
		if (Toolkit.IsList(json_map, "evaluate")) {
			list_data = JSONUtils.parseKeyAndValueToMapList(json_map.get("evaluate"));
		}
		check_comment_lv.setAdapter(adapter);
		// The no-data image replaces the list whenever the adapter has no rows.
		check_comment_lv.setEmptyView(check_comment_no_data_iv);
	}

	/**
	 * Shows one row per evaluation in list_data, with avatar, name, rank label, text, attributes,
	 * time and up to three pictures.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * This holds the holder of the row bound last, and lookPicture() reads it.
		 */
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
			Map<String, String> map = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(CheckCommentAty.this).inflate(R.layout.item_product_evaluation_listview, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.user_name_tv.setText(map.get("nickname"));
			// Rank "1" shows as good and "2" as middle. Any other value, including a missing one,
			// shows as bad.
			if ("1".equals(map.get("rank"))) {
				if ("cn".equals(lan)) {
					viewHolder.comment_type_tv.setText("好评");
				} else {
					viewHolder.comment_type_tv.setText("Good");
				}
			} else if ("2".equals(map.get("rank"))) {
				if ("cn".equals(lan)) {
					viewHolder.comment_type_tv.setText("中评");
				} else {
					viewHolder.comment_type_tv.setText("Middle");
				}
			} else {
				if ("cn".equals(lan)) {
					viewHolder.comment_type_tv.setText("差评");
				} else {
					viewHolder.comment_type_tv.setText("Bad");
				}
			}
			imageLoader.disPlay(viewHolder.goodsdetails_roundimg, map.get("head_pic"));
			viewHolder.comment_context_tv.setText(map.get("review"));
			viewHolder.goods_attr_tv.setText(map.get("goods_attr"));
			viewHolder.evaluate_time_tv.setText(map.get("evaluate_time"));
			// list_img is shared with MyGridviewAdapter. After this method runs, it holds the
			// pictures of the row bound last.
			list_img.clear();
			// This gives square thumbnails a third of the screen wide less 30 px. For example, a
			// width of 1080 gives 360 - 30 = 330 px.
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(Settings.displayWidth / 3 - 30, Settings.displayWidth / 3 - 30);
			// An "evaluate_pic" of "[]" counts as having no pictures, so the picture strip is
			// hidden.
			if (Toolkit.IsList(map, "evaluate_pic") && !"[]".equals(map.get("evaluate_pic"))) {
				viewHolder.evaluation_image_layout.setVisibility(View.VISIBLE);
				list_img = JSONUtils.parseKeyAndValueToMapList(map.get("evaluate_pic"));
				// Only counts of 1, 2 or 3 set images and click handlers. Any other count sets
				// neither.
				switch (list_img.size()) {
				case 1:
					viewHolder.comment_pic_iv1.setVisibility(View.VISIBLE);
					viewHolder.comment_pic_iv2.setVisibility(View.GONE);
					viewHolder.comment_pic_iv3.setVisibility(View.GONE);
					viewHolder.comment_pic_iv1.setLayoutParams(layoutParams2);
					imageLoader1.disPlay(viewHolder.comment_pic_iv1, list_img.get(0).get("pic"));
					// The whole "evaluate_pic" JSON is passed, so every thumbnail opens the viewer
					// with all pictures of this evaluation.
					lookPicture(map.get("evaluate_pic"));
					break;
				case 2:
					viewHolder.comment_pic_iv1.setVisibility(View.VISIBLE);
					viewHolder.comment_pic_iv2.setVisibility(View.VISIBLE);
					viewHolder.comment_pic_iv3.setVisibility(View.GONE);
					viewHolder.comment_pic_iv1.setLayoutParams(layoutParams2);
					viewHolder.comment_pic_iv2.setLayoutParams(layoutParams2);
					imageLoader1.disPlay(viewHolder.comment_pic_iv1, list_img.get(0).get("pic"));
					imageLoader2.disPlay(viewHolder.comment_pic_iv2, list_img.get(1).get("pic"));
					lookPicture(map.get("evaluate_pic"));
					break;
				case 3:
					viewHolder.comment_pic_iv1.setVisibility(View.VISIBLE);
					viewHolder.comment_pic_iv2.setVisibility(View.VISIBLE);
					viewHolder.comment_pic_iv3.setVisibility(View.VISIBLE);
					viewHolder.comment_pic_iv1.setLayoutParams(layoutParams2);
					viewHolder.comment_pic_iv2.setLayoutParams(layoutParams2);
					viewHolder.comment_pic_iv3.setLayoutParams(layoutParams2);
					imageLoader1.disPlay(viewHolder.comment_pic_iv1, list_img.get(0).get("pic"));
					imageLoader2.disPlay(viewHolder.comment_pic_iv2, list_img.get(1).get("pic"));
					imageLoader3.disPlay(viewHolder.comment_pic_iv3, list_img.get(2).get("pic"));
					lookPicture(map.get("evaluate_pic"));
					break;
				default:
					break;
				}
			} else {
				viewHolder.evaluation_image_layout.setVisibility(View.GONE);
				list_img.clear();
			}
			return convertView;
		}

		/**
		 * This binds to the viewHolder field, so it must run after getView has set that field for
		 * the current row.
		 */
		public void lookPicture(final String json) {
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

		private class ViewHolder {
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
			@ViewInject(R.id.evaluate_time_tv)
			public TextView evaluate_time_tv;
			@ViewInject(R.id.goods_attr_tv)
			public TextView goods_attr_tv;
			@ViewInject(R.id.evaluation_image_layout)
			public LinearLayout evaluation_image_layout;
		}
	}

	/**
	 * Shows one cell per picture map in list_img, read through its "pic" key.
	 */
	private class MyGridviewAdapter extends BaseAdapter {
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return list_img.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list_img.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(CheckCommentAty.this).inflate(R.layout.item_mygridview, null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Cells are a third of the screen wide less 80 px. For example, a width of 1080 gives
			// 360 - 80 = 280 px.
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(Settings.displayWidth / 3 - 80, Settings.displayWidth / 3 - 80);
			viewHolder.comment_pic_iv.setLayoutParams(layoutParams2);
			imageLoader2.disPlay(viewHolder.comment_pic_iv, map.get("pic"));
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.comment_pic_iv)
			public ImageView comment_pic_iv;
		}
	}

}
