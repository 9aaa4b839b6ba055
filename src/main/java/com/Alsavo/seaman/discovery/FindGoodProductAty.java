package com.Alsavo.seaman.discovery;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.Alsavo.seaman.http.Discover;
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
 * 发现_找好货
 */
public class FindGoodProductAty extends BaseAty {
    private Discover discover;
    private String lan;
    private String m_id;
    @ViewInject(R.id.aty_title2_layout)
    public LinearLayout aty_title2_layout;// title父布局
    @ViewInject(R.id.aty_title2_tv_center)
    public TextView aty_title2_tv_center;// 中心文字
    private Typeface face;
    @ViewInject(R.id.aty_title2_icon)
    public ImageView aty_title2_icon;// 左侧标识图标
    @ViewInject(R.id.aty_title_img_right_message_2)
    public ImageView aty_title_img_right_message_2;// 显示和触发菜单事件
    @ViewInject(R.id.aty_title_img_right_message_num_2)
    public TextView aty_title_img_right_message_num_2;// 消息数量显示
    @ViewInject(R.id.message_relayout_2)
    public FrameLayout message_relayout_2;//消息显示容器
    private String haven_id;
    @ViewInject(R.id.aty_find_product)
    private PullToRefreshListView aty_find_product;
    private List<Map<String, String>> list_goods;
    private List<Map<String, String>> list_goods_more;
    private Dis_Goods_Adapter goods_adapter;
    private ImageLoader imageLoader;// 图片加载
    private int p = 1;
    @ViewInject(R.id.find_goods_no_data_iv)
    private ImageView find_goods_no_data_iv;// 空白页面提示

    //    OnRefreshListener2 监听事件
    PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

        // 下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            p = 1;
            showProgressDialog();
            discover.discoverGoods(lan, m_id, haven_id, p + "", FindGoodProductAty.this);
        }

        // 上拉加载更多
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            p++;
            showProgressDialog();
            discover.discoverGoods(lan, m_id, haven_id, p + "", FindGoodProductAty.this);

        }
    };

    // onItemClick点击事件
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            Bundle bundle = new Bundle();
            bundle.putString("goods_id", list_goods.get(position - 1).get("goods_id"));
            startActivity(GoodsdetailsAty.class, bundle);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //统一设置标题亮色主题
        aty_title2_layout.setBackgroundColor(getResources().getColor(R.color.white));
        face = Typeface.createFromAsset(this.getAssets(),
                "fonts/aaa.ttf");// 标题艺术字体
        aty_title2_tv_center.setTypeface(face);// 设置标题艺术字体
        aty_title2_icon.setImageResource(R.drawable.icon_back_black);// 标题左侧图标
        aty_title2_tv_center.setText(R.string.find_goods);
        aty_title_img_right_message_2.setImageResource(R.drawable.icon_massage_black);
        showProgressDialog();
        discover.discoverGoods(lan, m_id, haven_id, p + "", this);
        aty_find_product.setOnRefreshListener(refreshListener2);// 监听
        aty_find_product.setOnItemClickListener(itemClickListener);//点击事件监听
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_find_good_product;
    }

    @Override
    protected void initialized() {
        discover = new Discover();
        lan = Config.getLanguage(this);
        try {
            m_id = application.getUserInfo().get("m_id");
        } catch (NullPointerException e) {
            m_id = "";
        }

        haven_id = Config.getInfo(this, "port_id");
        goods_adapter = new Dis_Goods_Adapter();
        list_goods = new ArrayList<Map<String, String>>();
        list_goods_more = new ArrayList<Map<String, String>>();
        imageLoader = new ImageLoader(this);

    }

    @Override
    protected void requestData() {

    }

    @OnClick(R.id.message_relayout_2)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_relayout_2:

                MyWindows myWindows = new MyWindows(this);
                myWindows.showWindow(v);
                break;
        }
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);

        if (map.get("flag").equals("success")) {
            Map<String, String> map_data = JSONUtils
                    .parseKeyAndValueToMap(map.get("data"));
            // 未读消息数量
            int unReadMsgNum = Integer.valueOf(map_data.get("un_read_num"));
            int unReadMsgTotalNum = getUnreadMsgCountTotal() + unReadMsgNum;
            if (unReadMsgTotalNum == 0) {
                this.aty_title_img_right_message_num_2
                        .setVisibility(View.GONE);
            } else {
                this.aty_title_img_right_message_num_2
                        .setVisibility(View.VISIBLE);
                this.aty_title_img_right_message_num_2.setText(unReadMsgTotalNum
                        + "");
            }
            if (Toolkit.IsList(map_data, "goods")) {
                if (p == 1) {
                    list_goods = JSONUtils.parseKeyAndValueToMapList(map_data
                            .get("goods"));
                } else {
                    list_goods_more = JSONUtils.parseKeyAndValueToMapList(map_data
                            .get("goods"));
                    list_goods.addAll(list_goods_more);
                }
            } else if (p == 1) {
                list_goods.clear();
            }

            // 第一页设置适配器，之后的页只通知，列表停在原处
            if (p == 1) aty_find_product.setAdapter(goods_adapter);
            else goods_adapter.notifyDataSetChanged();
            aty_find_product.setEmptyView(find_goods_no_data_iv);//空白页面
            aty_find_product.onRefreshComplete();// 取消刷新状态
        }
    }

    @Override
    public int getUnreadMsgCountTotal() {
        return super.getUnreadMsgCountTotal();
    }

    // <---------------------服务器返回错误----------------------->
    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        super.onError(requestUrl, error);
        if (requestUrl.contains("discoverGoods") && p > 1) p--;// 加载失败的页下次重新请求
        aty_find_product.onRefreshComplete();// 服务器返回失败，取消“刷新状态”
    }

    class Dis_Goods_Adapter extends BaseAdapter {
        private ViewHolder vh;

        @Override
        public int getCount() {
            return list_goods.size();
        }

        @Override
        public Map<String, String> getItem(int position) {

            return list_goods.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> map_goods = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(FindGoodProductAty.this)
                        .inflate(R.layout.item_dis_goods, null, false);
                vh = new ViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.money_danwei_tv.setText(R.string.money_symbol);
            vh.sales_volume_tv.setText(R.string.sales_volume);
            vh.comment_tv.setText(R.string.comment);
            if (map_goods.get("is_integrity").equals("1")) {
                vh.item_dis_goods_honesty_tv.setVisibility(View.VISIBLE);
                vh.item_dis_goods_honesty_tv.setText(R.string.honesty);
            } else {
                vh.item_dis_goods_honesty_tv.setVisibility(View.GONE);
            }

            imageLoader.disPlay(vh.item_dis_goods_iv,
                    map_goods.get("goods_pic"));
            vh.item_dis_goods_name_tv.setText(map_goods.get("goods_name"));
            vh.item_dis_goods_price.setText(map_goods.get("price"));
            vh.item_dis_goods_sales_Volume_tv.setText(map_goods.get("sales"));
            vh.item_dis_goods_comment_tv.setText(map_goods
                    .get("comment_count"));

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.item_dis_goods_iv)
            public ImageView item_dis_goods_iv;

            @ViewInject(R.id.item_dis_goods_name_tv)
            public TextView item_dis_goods_name_tv;

            @ViewInject(R.id.item_dis_goods_honesty_tv)
            public TextView item_dis_goods_honesty_tv;

            @ViewInject(R.id.item_dis_goods_price)
            public TextView item_dis_goods_price;
            @ViewInject(R.id.money_danwei_tv)
            public TextView money_danwei_tv;
            @ViewInject(R.id.item_dis_goods_sales_Volume_tv)
            public TextView item_dis_goods_sales_Volume_tv;
            @ViewInject(R.id.sales_volume_tv)
            public TextView sales_volume_tv;

            @ViewInject(R.id.item_dis_goods_comment_tv)
            public TextView item_dis_goods_comment_tv;
            @ViewInject(R.id.comment_tv)
            public TextView comment_tv;
        }
    }
}
