/*
 * Hosts a seller's five order tabs in a ViewPager with a tab strip, opening on the tab whose index
 * comes in the "order" extra. It publishes the merchant id from its intent through a static field
 * that the tab fragments read when they load. It also shows a message badge that adds the unread
 * count passed in the intent to getUnreadMsgCountTotal.
 */
package com.Alsavo.seaman.mine.seller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.view.PagerSlidingTabStrip;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单activity（卖方）
 */
public class SellerMyOrderAty extends BaseAty {
    @ViewInject(R.id.title2_search_bar)
    public LinearLayout title2_search_bar;
    @ViewInject(R.id.aty_title2_layout)
    public LinearLayout aty_title2_layout;
    @ViewInject(R.id.aty_title2_tv_center)
    public TextView aty_title2_tv_center;
    @ViewInject(R.id.aty_title2_icon)
    public ImageView aty_title2_icon;
    @ViewInject(R.id.search_tv)
    public TextView search_tv;
    @ViewInject(R.id.search_item_tv)
    public TextView search_item_tv;
    @ViewInject(R.id.title2_search_ev)
    public EditText title2_search_ev;
    @ViewInject(R.id.my_order_vp)
    private ViewPager my_order_vp;

    @ViewInject(R.id.order_psts_title)
    private PagerSlidingTabStrip order_psts_title;

    @ViewInject(R.id.aty_title_img_right_message_num_2)
    public TextView aty_title_img_right_message_num_2;
    @ViewInject(R.id.aty_title_img_right_message_2)
    public ImageView aty_title_img_right_message_2;
    @ViewInject(R.id.message_relayout_2)
    public FrameLayout message_relayout_2;

    private MyAdapter adapter;

    private SharedPreferences sp;
    //待配送
    SellerAwaitShippingFgt awaitShippingFgt;
    //待收货
    SellerAwaitDeliveryFgt awaitDeliveryFgt;
    //已完成
    SellerSuccessFgt successFgt;
    SellerMyOrderAllFgt all;//全部订单
    SellerAwaitCommentFgt awaitCommentFgt;//待评价
    private List<String> titles;
    private List<String> titles_en;
    private List<Fragment> list_fra;

    private String un_read_num;//未读消息数量

    private int num;
    /**
     * Static, so it holds the id of the most recently created instance; SellerAwaitShippingFgt
     * reads it in initialized and onResume instead of receiving it as an argument.
     */
    public static String merchant_id;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_my_order;
    }

    @Override
    protected void initialized() {
        // Only the "language" key of these preferences is read, in getPageTitle.
        sp = getSharedPreferences("test", Context.MODE_APPEND);
        adapter = new MyAdapter(getSupportFragmentManager());
        // titles, titles_en and list_fra must list the tabs in the same order and with the same
        // length. getCount uses titles.size() while getItem and getPageTitle index the other
        // lists, so a title without a fragment would throw IndexOutOfBoundsException.
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("待配送");
        titles.add("待收货");
        titles.add("待评价");
        titles.add("已完成");
        titles_en = new ArrayList<>();
        titles_en.add("All");
        titles_en.add("Await Shipping");
        titles_en.add("Await Delivery");
        titles_en.add("Await Comment");
        titles_en.add("Success");
        list_fra = new ArrayList<>();
        all = new SellerMyOrderAllFgt();
        awaitShippingFgt = new SellerAwaitShippingFgt();
        awaitDeliveryFgt = new SellerAwaitDeliveryFgt();
        awaitCommentFgt = new SellerAwaitCommentFgt();
        successFgt = new SellerSuccessFgt();
        list_fra.add(all);
        list_fra.add(awaitShippingFgt);
        list_fra.add(awaitDeliveryFgt);
        list_fra.add(awaitCommentFgt);
        list_fra.add(successFgt);

    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index follows list_fra's order, so 0 opens All and 1 opens Await Shipping; getInt
        // gives 0 when the key is absent.
        int order = getIntent().getExtras().getInt("order");
        // Stored in the static field before the pager is set up, so the tab fragments find it when
        // they load.
        merchant_id = getIntent().getExtras().getString("merchant_id");
        aty_title2_tv_center.setText(R.string.manage_orders);
        aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));
        my_order_vp.setAdapter(adapter);
        my_order_vp.setCurrentItem(order);
        // The tab strip builds its tabs from the pager's adapter, so the adapter is set first.
        order_psts_title.setViewPager(my_order_vp);
        adapter.notifyDataSetChanged();
        un_read_num = getIntent().getExtras().getString("un_read_num");
        // A missing or non-numeric count falls back to 0. E.g. "3" plus 2 unread from
        // getUnreadMsgCountTotal shows a badge of 5, and a total of 0 hides the badge.
        try {
            num = Integer.valueOf(un_read_num);
        } catch (NumberFormatException e) {
            num = 0;
        }
        int num1 = getUnreadMsgCountTotal() + num;
        if (num1 == 0) {
            aty_title_img_right_message_num_2.setVisibility(View.GONE);
        } else {
            aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
            aty_title_img_right_message_num_2.setText(num1 + "");
        }
    }

    /**
     * Bound to the message area through the xUtils annotation; tapping that area opens a MyWindows
     * popup anchored at the tapped view.
     */
    @OnClick(R.id.message_relayout_2)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_relayout_2:
                new MyWindows(this).showWindow(v);
                break;
        }
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any stored language other than "cn" gets English titles; with no stored value the
            // default "cn" gives the Chinese ones.
            String lan = sp.getString("language", "cn");
            if ("cn".equals(lan)) {
                return titles.get(position);
            } else {
                return titles_en.get(position);
            }
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the instances built in initialized; FragmentPagerAdapter asks for a position
            // only when its FragmentManager has no fragment for it yet.
            return list_fra.get(arg0);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

    }

}
