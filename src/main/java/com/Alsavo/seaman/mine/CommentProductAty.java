/*
 * Lists the goods of one order with their review state and opens CommentAty for each item not yet
 * reviewed. Each onResume requests evaluationLists for the order, so the list refreshes on first
 * show and after returning from a review. The reply sets the unread message badge, replaces the
 * list, and closes the screen when every item is reviewed. Row buttons for unreviewed items open
 * CommentAty in its per-item mode by passing that item's fields as extras.
 */
package com.Alsavo.seaman.mine;

import android.content.Intent;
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

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Evaluate;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//待评论单品列表
public class CommentProductAty extends BaseAty {

    @ViewInject(R.id.comment_lv)
    private ListView comment_lv;

    /**
     * The adapter reads the list_comm field on every call, so replacing that field is enough to
     * show new data.
     */
    private CommAdapter adapter;
    private List<Map<String, String>> list_comm;
    private Evaluate evaluate;
    private String lan;
    private String m_id;
    private String merchant_id;
    private String order_id;
    private String order_sn;
    private int comm_ly;
    private ImageLoader imageloader;
    @ViewInject(R.id.aty_title2_tv_center)
    public TextView aty_title2_tv_center;

    @ViewInject(R.id.aty_title2_layout)
    public LinearLayout aty_title2_layout;

    @ViewInject(R.id.aty_title2_icon)
    public ImageView aty_title2_icon;
    @ViewInject(R.id.title2_search_bar)
    public LinearLayout title2_search_bar;
    @ViewInject(R.id.title2_search_ev)
    public EditText title2_search_ev;
    @ViewInject(R.id.search_tv)
    public TextView search_tv;
    @ViewInject(R.id.search_item_tv)
    public TextView search_item_tv;

    @ViewInject(R.id.message_relayout_2)
    public FrameLayout message_relayout_2;
    @ViewInject(R.id.aty_title_img_right_message_num_2)
    public TextView aty_title_img_right_message_num_2;
    @ViewInject(R.id.aty_title_img_right_message_2)
    public ImageView aty_title_img_right_message_2;

    /**
     * Number of items of type "1" in the latest reply; onComplete only adds to it, so onResume
     * resets it before each request.
     */
    private int isover = 0;//评论 完成个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty_title2_tv_center.setText(R.string.comment_product);
        aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));

        comm_ly = getIntent().getExtras().getInt("comm_ly");

        // These ids come from the caller and are passed on unchanged to CommentAty for each item.
        order_id = getIntent().getExtras().getString("order_id");
        merchant_id = getIntent().getExtras().getString("merchant_id");
        order_sn = getIntent().getExtras().getString("order_sn");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_comment_product;
    }

    @Override
    protected void initialized() {
        adapter = new CommAdapter();
        list_comm = new ArrayList<Map<String, String>>();
        evaluate = new Evaluate();
        imageloader = new ImageLoader(this);
        lan = Config.getLanguage(this);
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
    }

    /**
     * Language and member id are read again before each reload. Coming back from CommentAty
     * therefore shows the item just reviewed as reviewed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lan = Config.getLanguage(this);
        m_id = application.getUserInfo().get("m_id");
        isover = 0;
        showProgressDialog();
        evaluate.evaluationLists(lan, m_id, order_id, this);
    }

    /**
     * Handles every reply the same way, expecting the evaluationLists shape with data.un_read_num
     * and data.goods.
     */
    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
        Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
        // Badge count is the server count plus the base class total; for example 2 + 3 shows "5",
        // while a total of 0 hides the badge.
        int num = Integer.valueOf(data.get("un_read_num"));
        int num2 = getUnreadMsgCountTotal() + num;

        if (num2 == 0) {
            aty_title_img_right_message_num_2.setVisibility(View.GONE);
        } else {
            aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
            aty_title_img_right_message_num_2.setText(num2 + "");
        }

        list_comm = JSONUtils.parseKeyAndValueToMapList(data.get("goods"));
        // Setting the adapter again makes the ListView read the new list.
        comment_lv.setAdapter(adapter);

        // With 3 goods of which 2 are type "1", isover is 2 and the screen stays open; when all 3
        // are reviewed it finishes. An empty goods list gives 0 == 0, which also finishes.
        for(Map<String, String> co:list_comm){
            if(co.get("type").equals("1")){
                isover++;
            }
        }
        if(isover==list_comm.size()){
            finish();
        }
    }

    @Override
    @OnClick({R.id.message_relayout_2})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_relayout_2: // 菜单
                new MyWindows(CommentProductAty.this).showWindow(v);
                break;
            default:
                break;
        }
    }

    /**
     * Renders each goods map with its picture, name, options, price, quantity and a review button.
     */
    class CommAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_comm.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return list_comm.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the view's tag. vh is an adapter field but is only used within
         * a single getView call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Map<String, String> comm = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(CommentProductAty.this).inflate(R.layout.item_comment_iv, null);
                vh = new ViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // type 1 means reviewed: grey text and the listener is cleared, which matters because
            // a recycled row may still carry a type 2 listener. type 2 shows the review button in
            // theme colour.
            switch (Integer.valueOf(comm.get("type"))) {
                case 1: //已评价
                    vh.comm_product_tv.setText(R.string.commented);
                    vh.comm_product_tv.setTextColor(Color.parseColor("#c1c1c1"));
                    vh.comm_product_tv.setBackgroundResource(R.drawable.item_comment_tv_shape);
                    vh.comm_product_tv.setOnClickListener(null);
                    break;
                case 2: //评价
                    vh.comm_product_tv.setText(R.string.comment2);
                    vh.comm_product_tv.setTextColor(getResources().getColor(R.color.theme_color));
                    vh.comm_product_tv.setBackgroundResource(R.drawable.reset_tv_style_shape);
                     /*
                      * 评论
					  */
                    vh.comm_product_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These extras match what CommentAty reads when onlyone is not 1.
                            Intent intent = new Intent(CommentProductAty.this, CommentAty.class);
                            intent.putExtra("merchant_id", merchant_id);
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("order_sn", order_sn);
                            intent.putExtra("goods_id", comm.get("goods_id"));
                            intent.putExtra("attr_con_name", comm.get("attr_con_name"));
                            intent.putExtra("pic", comm.get("goods_pic"));
                            intent.putExtra("goods_name", comm.get("goods_name"));
                            intent.putExtra("price", comm.get("price"));
                            intent.putExtra("num", comm.get("num"));
                            intent.putExtra("is_integrity", comm.get("is_integrity"));
                            // Value 2 makes CommentAty finish right after submitting; this screen
                            // then reloads in onResume.
                            intent.putExtra("onlyone", 2);
                            startActivity(intent);
                        }
                    });
                    break;
                default:
                    break;
            }
            // These fields are set for every row, whatever its type.
            imageloader.disPlay(vh.item_order_product_iv, comm.get("goods_pic"));
            vh.item_comm_name_tv.setText(comm.get("goods_name"));
            vh.comm_product_color_tv.setText(comm.get("attr_con_name"));
            vh.item_comm_product_price.setText(comm.get("price"));
            vh.comm_product_total_tv.setText(comm.get("num"));
            return convertView;
        }

        private ViewHolder vh;

        /**
         * Fields are injected by ViewUtils.inject from the item_comment_iv layout.
         */
        class ViewHolder {
            @ViewInject(R.id.item_order_product_iv)
            public ImageView item_order_product_iv;
            @ViewInject(R.id.item_comm_name_tv)
            public TextView item_comm_name_tv;
            @ViewInject(R.id.comm_product_color_tv)
            public TextView comm_product_color_tv;
            @ViewInject(R.id.item_comm_product_price)
            public TextView item_comm_product_price;
            @ViewInject(R.id.comm_product_total_tv)
            public TextView comm_product_total_tv;
            @ViewInject(R.id.comm_product_tv)
            public TextView comm_product_tv;
        }

    }

}
