/*
 * Shows the detail page for one product. onCreate reads goods_id from the launching intent and
 * sends a goodsInfo request. onComplete parses the JSON reply into nested string maps and fills
 * the picture banner, price block, latest comment, shop summary and HTML description. Values taken
 * from that reply are kept in fields so onClick can forward them to the spec selection, chat, shop
 * and comment screens. The banner and comment-grid adapters read list_img, goods_pic and list_pic,
 * which onComplete fills before it assigns the adapters. initialized() must create the request
 * helpers before onCreate sends the request, and onResume refreshes the language and member id.
 */
package com.Alsavo.seaman.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.RoundedImageView;
import cn.zero.android.common.view.banner.BannerAdapter;
import cn.zero.android.common.view.banner.SliderBanner;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.collection.ShopInfoAty;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.examine.ExaminePhotographAty;
import com.Alsavo.seaman.examine.LookCommentPictureAty;
import com.Alsavo.seaman.http.Collect;
import com.Alsavo.seaman.http.Goods;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.show.MyWindows;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tianxund.widget.MyGridView;
import com.toocms.frame.config.Settings;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.tool.Toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ysnow.ysnowsslidingmenu.SlidingMenu;
import ysnow.ysnowsslidingmenu.YsnowScrollViewPageOne;
import ysnow.ysnowsslidingmenu.YsnowWebView;

/**
 * The activity is its own request callback: goods.goodsInfo and both collect calls pass this, and
 * every reply comes back through onComplete, which tells them apart by URL.
 */
public class GoodsdetailsAty extends BaseAty implements ScrollviewListener {

    // 顶部滑动图片布局
    @ViewInject(R.id.goodsdetails_banner)
    private SliderBanner goodsdetails_banner;
    // 商品名称
    @ViewInject(R.id.goods_infor_one_tv_name)
    private TextView goods_infor_one_tv_name;
    // 商品的单位
    @ViewInject(R.id.goods_unit_tv_yuepricees)
    private TextView goods_unit_tv_yuepricees;
    // 商品的售价
    @ViewInject(R.id.goods_infor_one_tv_price)
    private TextView goods_infor_one_tv_price;
    // 商品的销量
    @ViewInject(R.id.goods_infor_one_tv_yueprice)
    private TextView goods_infor_one_tv_yueprice;
    // 商品的品牌
    @ViewInject(R.id.goods_infor_one_tv_yuepricees)
    private TextView goods_infor_one_tv_yuepricees;
    // 商品的运费金额
    @ViewInject(R.id.goods_infor_one_tv_names)
    private TextView goods_infor_one_tv_names;
    // 店铺的名字
    @ViewInject(R.id.shop_name_tv)
    private TextView shop_name_tv;
    // 商品的数量
    @ViewInject(R.id.goods_num_tv)
    private TextView goods_num_tv;
    // 收藏商品数量
    @ViewInject(R.id.shoucangrenshu_tv)
    private TextView shoucangrenshu_tv;
    // 商品评论数量
    @ViewInject(R.id.goods_comment_num_tv)
    private TextView goods_comment_num_tv;
    // 差评的数量
    @ViewInject(R.id.bad_comment_num_tv)
    private TextView bad_comment_num_tv;
    // 中评的数量
    @ViewInject(R.id.middle_comment_num_tv)
    private TextView middle_comment_num_tv;
    // 好评的数量
    @ViewInject(R.id.good_comment_num_tv)
    private TextView good_comment_num_tv;
    // 评论的昵称名称
    @ViewInject(R.id.user_nickname_tv)
    private TextView user_nickname_tv;
    // 评价的质量
    @ViewInject(R.id.comment_rand_tv)
    private TextView comment_rand_tv;
    // 评论的内容
    @ViewInject(R.id.comment_review_tv)
    private TextView comment_review_tv;
    // 评论的时间
    @ViewInject(R.id.comment_time_tv)
    private TextView comment_time_tv;
    // 评论的分组类型
    @ViewInject(R.id.goods_attr_tv)
    private TextView goods_attr_tv;

    // 评论者的头像
    @ViewInject(R.id.goodsdetails_roundimg)
    private RoundedImageView goodsdetails_roundimg;
    // 评论的图片
    @ViewInject(R.id.goods_product_evaluation_gridview)
    private MyGridView goods_product_evaluation_gridview;
    // 查看所有评价
    @ViewInject(R.id.goodsdetails_tv_allcomments)
    private TextView goodsdetails_tv_allcomments;

    // 店铺头像
    @ViewInject(R.id.shop_logo_iv)
    private ImageView shop_logo_iv;

    // 滑动窗口
    @ViewInject(R.id.goods_info_sccontainer)
    private SlidingMenu goods_info_sccontainer;

    // 滑动头部图片
    @ViewInject(R.id.img_goodsdetails_top)
    private ImageView img_goodsdetails_top;
    // 头布局滑动的
    @ViewInject(R.id.top_scrool)
    private YsnowScrollViewPageOne top_scroll;

    // =2的帅选布局按钮
    @ViewInject(R.id.aty_title2_icon)
    public ImageView aty_title2_icon;

    // =2的加号布局
    @ViewInject(R.id.aty_title2_layout)
    public LinearLayout aty_title2_layout;

    // title2的内容
    @ViewInject(R.id.aty_title2_tv_center)
    public TextView aty_title2_tv_center;


    //  title的搜索框  隐藏 显示布局
    @ViewInject(R.id.title2_search_bar)
    public LinearLayout title2_search_bar;

    // titl中的第二个布局
    @ViewInject(R.id.title2_search_ev)
    public EditText title2_search_ev;

    // 新增消息提醒布局main处的提示
    @ViewInject(R.id.aty_title_img_right_message_2)
    public ImageView aty_title_img_right_message_2;

    // 新增消息提醒布局main处的不读消息
    @ViewInject(R.id.aty_title_img_right_message_num_2)
    public TextView aty_title_img_right_message_num_2;

    // 搜索的布局
    @ViewInject(R.id.search_tv)
    public TextView search_tv;
    // 搜索按钮的内容
    @ViewInject(R.id.search_item_tv)
    public TextView search_item_tv;
    /**
     * Clicking this frame opens a MyWindows popup anchored at the clicked view.
     */
    @ViewInject(R.id.message_relayout_2)
    public FrameLayout message_relayout_2;

    // 选择商品页面
    @ViewInject(R.id.select_product_relayout)
    private RelativeLayout select_product_relayout;

    //  点击收藏按钮
    @ViewInject(R.id.wish_product_cb)
    private Checkable wish_product_cb;


    /**
     * Opened on the preferences file "seaMokey" in initialized(); finish() clears that file
     * through edit each time the page closes.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    // 对象的初始化
    private Goods goods;
    /**
     * Sends the collectGoods and exitCollectGoods requests; which one is sent depends on
     * isCollect.
     */
    private Collect collect;
    // 接收商品的ID号
    private String goods_id;
    // 接收m_id
    private String m_id;
    // banner的自定义适配器
    private MyAdapter myAdapter;

    // 使用xtuils实现滑动图片设置
    private ArrayList<ImageView> list_img;
    // 往页面进行传递的模型
    private Intent intent;


    // 语言状态
    private String lan;

    // 获得返回的数据
    private String json;
    private String json2;

    // 评论图片和商品图片
    private List<Map<String, String>> list_pic;
    /**
     * One map per banner picture, each read with the key "goods_pic"; MyAdapter reads this list
     * and list_img at the same position, so both lists must have the same length.
     */
    private List<Map<String, String>> goods_pic;

    /**
     * Created once in initialized() and reused; it is set on the grid only after list_pic has been
     * replaced with the new comment's pictures.
     */
    private PicAdapter adapter_pic;
    // 用户头像的显示
    private ImageLoader imageLoader;
    /**
     * The four loaders each serve one target: imageLoader the banner, imageLoader2 the commenter
     * avatar, imageLoader3 the comment pictures and imageLoader4 the shop logo.
     */
    private ImageLoader imageLoader2;
    private ImageLoader imageLoader3;
    private ImageLoader imageLoader4;

    // 传给规格选择页面的数据
    private String product_list = "";
    /**
     * Raw string copied from the reply and forwarded unchanged to SelectSizeColorAty.
     */
    private String goods_attr_group;
    /**
     * URL of the first banner picture; stays "" when the reply has no goods_pic list.
     */
    private String product_pic = "";
    // 商品的名称
    private String goods_name;
    /**
     * Shop flag exactly as received; it is forwarded to the spec page, while the honesty badges
     * test the same value against "1" directly from the map.
     */
    private String is_integrity;
    private String merchant_name;
    private String product_price = "";// 商品价格
    /**
     * Set only when attr_flag is "1"; otherwise it keeps its previous value (null at first) and
     * that value is still forwarded to SelectSizeColorAty.
     */
    private String attr_str;
    /**
     * Sent as "merchant_id" to ShopInfoAty from both shop entry points in onClick.
     */
    private String merchant_id;
    /**
     * Holds the shop's easemob_account value and is used as the chat userId; nickname holds the
     * merchant name shown in chat.
     */
    private String username;
    private String nickname;
    // 得到环信的ID
    private String easemob_account;

    // 头像的连接地址
    private String m_head_pic;
    /**
     * Shop avatar URL, sent to chat as head_pic_url; m_head_pic is the signed-in user's own
     * avatar, sent as my_head_url.
     */
    private String shop_head_pic;

    /**
     * Collect state as the server last reported it: set from is_collect in goodsInfo and from
     * collect or exit replies. It decides which of the two requests the wish checkbox sends.
     */
    private boolean isCollect;

    // 小店信息
    @ViewInject(R.id.goods_details_honesty_tv)
    private TextView goods_details_honesty_tv;

    /**
     * Shown and hidden together with goods_infor_one_tv_shopnum, both driven by the shop's
     * is_integrity flag.
     */
    @ViewInject(R.id.chengixnshangjia_tv)
    private TextView chengixnshangjia_tv;

    // 诚信商家---------------------------
    @ViewInject(R.id.goods_infor_one_tv_shopnum)
    private TextView goods_infor_one_tv_shopnum;

    /**
     * Renders the goods_introduction HTML from goods_info; its settings are applied in onComplete.
     */
    @ViewInject(R.id.ysnowswebview)
    private YsnowWebView ysnowswebview;

    // 商品的属性分组数量
    @ViewInject(R.id.goods_nature_string_tv)
    private TextView goods_nature_string_tv;

    // 购物车入口
    @ViewInject(R.id.message_relayout_img)
    private ImageView message_relayout_img;

    // 商品评论布局，无评论时隐藏
    @ViewInject(R.id.comment_review_and_look_llayout)
    private LinearLayout comment_review_and_look_llayout;


    // 商品总评和好中差它的标识
    // 小店评论总数  好评率 中评率 差评率 数量
    @ViewInject(R.id.shop_goods_comm_num_tv)
    private TextView shop_goods_comm_num_tv;
    @ViewInject(R.id.shop_middle_comm_num_tv)
    private TextView shop_middle_comm_num_tv;
    @ViewInject(R.id.shop_bad_comm_num_tv)
    private TextView shop_bad_comm_num_tv;

    // 商品总评对标识 布局
    // 好评率
    @ViewInject(R.id.goods_comm_flag_iv)
    private ImageView goods_comm_flag_iv;
    // 中评率
    @ViewInject(R.id.middle_comm_flag_iv)
    private ImageView middle_comm_flag_iv;
    // 差评率
    @ViewInject(R.id.bad_comm_flag_iv)
    private ImageView bad_comm_flag_iv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty_title2_tv_center.setText(R.string.Product_Details);
        aty_title2_tv_center.setTextColor(Color.WHITE);

        // 显示购物车入口
        message_relayout_img.setVisibility(View.VISIBLE);
        // Start with the sliding container at its top, so the page opens on the banner.
        goods_info_sccontainer.smoothScrollTo(0, 0);
        // Makes the banner square at full screen width; for example, a 1080 px wide display gives
        // a 1080 by 1080 banner.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Settings.displayWidth, Settings.displayWidth);
        goodsdetails_banner.setLayoutParams(params);

        // 滑动按钮实例化到对象
        goods_info_sccontainer.showImageView(img_goodsdetails_top);

        // The launching intent must carry extras with goods_id; without extras getExtras() returns
        // null and this line throws.
        Bundle extras = getIntent().getExtras();
        goods_id = extras.getString("goods_id");
        showProgressDialog();
        // Needs goods, lan and m_id, which initialized() sets before this point; port_id comes
        // from Config. The reply comes back in onComplete under a URL containing "goodsInfo".
        goods.goodsInfo(lan, m_id, goods_id, Config.getInfo(this, "port_id"),
                this);

        // 商品图片点击切换图片到具体内容展示
        goods_product_evaluation_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Bundle bundle = new Bundle();
                        bundle.putString("json", json);
                        startActivity(LookCommentPictureAty.class, bundle);
                    }
                });
    }

    public void toggleMenu(View v) {
        // Delegates straight to the sliding container's own menu toggle.
        goods_info_sccontainer.toggleMenu();
    }

    @Override
    public void onComplete(String url, String result) {
        super.onComplete(url, result);
        // The reply is routed by a substring of its URL. contains is case sensitive, so
        // "exitCollectGoods" (capital C) does not match the "collectGoods" test below and reaches
        // its own branch.
        if (url.contains("goodsInfo")) {
            // The raw reply is kept so the banner and comment picture viewers can receive it
            // whole.
            json = result;
            // 截取Date数据;
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            String dataString = map.get("data");
            Map<String, String> mapData0 = JSONUtils
                    .parseKeyAndValueToMap(dataString);
            // 返回未读消息----------------
            int new_un_read_num = Integer.valueOf(mapData0.get("un_read_num"));

            int unreadMsgCountTotal = getUnreadMsgCountTotal();

            // The server count and the local chat count are added: 3 from the server plus 2 local
            // gives a badge reading "5", and a total of 0 hides the badge.
            int unread_num = new_un_read_num + unreadMsgCountTotal;

            if (unread_num == 0) {
                aty_title_img_right_message_num_2.setVisibility(View.GONE);
            } else {
                aty_title_img_right_message_num_2.setVisibility(View.VISIBLE);
                aty_title_img_right_message_num_2.setText(unread_num + "");
            }

            // ---------------------
            // 截取goods_info
            String goods_infoString = mapData0.get("goods_info");
            Map<String, String> mapGoods_Info = JSONUtils
                    .parseKeyAndValueToMap(goods_infoString);

            // 商品的名字 name
            goods_name = mapGoods_Info.get("goods_name");
            // 商品的价格
            product_price = mapGoods_Info.get("price");

            goods_infor_one_tv_name.setText(mapGoods_Info.get("goods_name"));
            // 单位
            goods_unit_tv_yuepricees.setText(mapGoods_Info.get("unit_id"));
            // 价格
            goods_infor_one_tv_price.setText(mapGoods_Info.get("price"));
            // 销量
            goods_infor_one_tv_yueprice.setText(mapGoods_Info.get("sales"));
            // 品牌
            goods_infor_one_tv_yuepricees.setText(mapGoods_Info
                    .get("goods_brands"));
            // 运费
            goods_infor_one_tv_names.setText(mapGoods_Info
                    .get("delivery_cost"));

            goods_attr_group = mapData0.get("goods_attr_group");

            // 简单判定
            if (Toolkit.IsList(mapData0, "product_list")) {
                product_list = mapData0.get("product_list");
            } else {
                product_list = "";
            }
            // 商品的详情
            ysnowswebview.loadDataWithBaseURL(null,
                    mapGoods_Info.get("goods_introduction"), "text/html",
                    "utf-8", null);

            // JavaScript stays off. Zoom works by pinch without on-screen buttons. Wide viewport
            // plus overview mode scale the page to the screen width, and SINGLE_COLUMN narrows
            // content into one column.
            ysnowswebview.getSettings().setJavaScriptEnabled(false);
            ysnowswebview.getSettings().setSupportZoom(true);
            ysnowswebview.getSettings().setBuiltInZoomControls(true);
            ysnowswebview.getSettings().setDisplayZoomControls(false);
            ysnowswebview.getSettings().setUseWideViewPort(true);//定义一个WebView是否使用预览模式加载界面。
            ysnowswebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置 Layout 适应内容：
            ysnowswebview.getSettings().setLoadWithOverviewMode(true);

            // 判定商品属性个数 attr_flag 是否显示
            if ("1".equals(mapData0.get("attr_flag"))) {
                goods_nature_string_tv.setVisibility(View.VISIBLE);
                attr_str = mapData0.get("attr_str");
                goods_nature_string_tv.setText(mapData0.get("attr_str"));
            } else {
                goods_nature_string_tv.setVisibility(View.GONE);
            }

            // 判定商品是否有图片 的显示

            if (Toolkit.IsList(mapGoods_Info, "goods_pic")) {
                /// 添加
                goods_pic = JSONUtils.parseKeyAndValueToMapList(mapGoods_Info.get("goods_pic"));
                // The first picture becomes product_pic, which is passed to the spec selection
                // page.
                product_pic = goods_pic.get(0).get("goods_pic");
                // One ImageView is created per picture in advance; MyAdapter fills and returns
                // them by position instead of inflating new views.
                list_img = new ArrayList<ImageView>();
                for (int i = 0; i < goods_pic.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    list_img.add(imageView);
                }
                /// 重新加载布局
                goodsdetails_banner.setAdapter(myAdapter);
                // 指示点数量
                goodsdetails_banner.setDotNum(ListUtils.getSize(list_img));
                // 开始轮播
                goodsdetails_banner.beginPlay();

            }
            // comment 是否显示 商品的评论
            String comment = mapData0.get("comment");
            Map<String, String> mapComment = JSONUtils
                    .parseKeyAndValueToMap(comment);

            // The latest comment block appears only when the comment map is non-null and has at
            // least one entry.
            if (mapComment != null && mapComment.size() > 0) {
                comment_review_and_look_llayout.setVisibility(View.VISIBLE);
                goodsdetails_tv_allcomments.setClickable(true);
                imageLoader2.disPlay(goodsdetails_roundimg,
                        mapComment.get("head_pic"));
                user_nickname_tv.setText(mapComment.get("nickname"));
                // rand
                if ("1".equals(mapComment.get("rand"))) {
                    if ("cn".equals(lan)) {
                        comment_rand_tv.setText("好评");
                    } else {
                        comment_rand_tv.setText("Good");
                    }
                } else if ("2".equals(mapComment.get("rand"))) {
                    if ("cn".equals(lan)) {
                        comment_rand_tv.setText("中评");
                    } else {
                        comment_rand_tv.setText("Middle");
                    }
                } else if ("3".equals(mapComment.get("rand"))) {
                    if ("cn".equals(lan)) {
                        comment_rand_tv.setText("差评");
                    } else {
                        comment_rand_tv.setText("Bad");
                    }
                }
                comment_review_tv.setText(mapComment.get("review"));
                comment_time_tv.setText(mapComment.get("evaluate_time"));
                goods_attr_tv.setText(mapComment.get("goods_attr"));

                // Comment pictures are shown only when comment_pic is a list; otherwise the grid
                // is hidden.
                if (Toolkit.IsList(mapComment, "comment_pic")) {
                    goods_product_evaluation_gridview.setVisibility(View.VISIBLE);
                    // 添加
                    list_pic = JSONUtils.parseKeyAndValueToMapList(mapComment
                            .get("comment_pic"));
                    // The adapter is set after list_pic is replaced, so its getCount and getItem
                    // read the new pictures.
                    goods_product_evaluation_gridview.setAdapter(adapter_pic);
                } else {
                    goods_product_evaluation_gridview.setVisibility(View.GONE);

                }

            } else {
                // With no comment the block is hidden and the "all comments" link stops accepting
                // clicks.
                comment_review_and_look_llayout.setVisibility(View.GONE);
                goodsdetails_tv_allcomments.setClickable(false);
            }
            // 商品的评论数量
            goods_comment_num_tv.setText("("
                    + mapGoods_Info.get("comment_num") + ")");
            bad_comment_num_tv.setText("("
                    + mapGoods_Info.get("comment_bad_num") + ")");
            middle_comment_num_tv.setText("("
                    + mapGoods_Info.get("comment_middle_num") + ")");
            good_comment_num_tv.setText("("
                    + mapGoods_Info.get("comment_good_num") + ")");

            // merchant_info 小店的头像
            String merchant_infoString = mapData0.get("merchant_info");
            Map<String, String> mapShop_Info = JSONUtils
                    .parseKeyAndValueToMap(merchant_infoString);

            // merchant_info is parsed separately; its head_pic fills the shop logo and is also
            // kept for the chat screen.
            imageLoader4.disPlay(shop_logo_iv, mapShop_Info.get("head_pic"));
            shop_head_pic = mapShop_Info.get("head_pic");
            shop_name_tv.setText(mapShop_Info.get("merchant_name"));
            merchant_name = mapShop_Info.get("merchant_name");

            // 商家是否诚信
            if ("1".equals(mapShop_Info.get("is_integrity"))) {
                goods_infor_one_tv_shopnum.setVisibility(View.VISIBLE);
                chengixnshangjia_tv.setVisibility(View.VISIBLE);
            } else {
                goods_infor_one_tv_shopnum.setVisibility(View.GONE);
                chengixnshangjia_tv.setVisibility(View.GONE);

            }

            // 保证服务
            if ("1".equals(mapGoods_Info.get("is_integrity_fourteen"))) {
                goods_details_honesty_tv.setVisibility(View.VISIBLE);

            } else {
                goods_details_honesty_tv.setVisibility(View.GONE);
            }
            //店铺ID
            username = mapShop_Info.get("easemob_account");
            merchant_id = mapShop_Info.get("merchant_id");
            nickname = mapShop_Info.get("merchant_name");
            easemob_account = mapShop_Info.get("easemob_account");
            is_integrity = mapShop_Info.get("is_integrity");
            //商品的数量
            goods_num_tv.setText(mapShop_Info.get("goods_count"));
            //收藏人数
            shoucangrenshu_tv.setText(mapShop_Info.get("collect_count"));
            // 小店对好评中评和差评对
            shop_goods_comm_num_tv.setText(mapShop_Info.get("goods_comment"));
            shop_middle_comm_num_tv.setText(mapShop_Info.get("middle_comment"));
            shop_bad_comm_num_tv.setText(mapShop_Info.get("bad_comment"));
            // Each of the three shop flags picks iconfont_jiantou_31 for "1" and
            // iconfont_jiantou_32 for any other value or a missing key.
            if ("1".equals(mapShop_Info.get("goods_count_flag"))) {
                goods_comm_flag_iv.setImageResource(R.drawable.iconfont_jiantou_31);
            } else {
                goods_comm_flag_iv.setImageResource(R.drawable.iconfont_jiantou_32);
            }
            if ("1".equals(mapShop_Info.get("middle_count_flag"))) {
                middle_comm_flag_iv.setImageResource(R.drawable.iconfont_jiantou_31);
            } else {
                middle_comm_flag_iv.setImageResource(R.drawable.iconfont_jiantou_32);
            }
            if ("1".equals(mapShop_Info.get("bad_count_flag"))) {
                bad_comm_flag_iv.setImageResource(R.drawable.iconfont_jiantou_31);
            } else {
                bad_comm_flag_iv.setImageResource(R.drawable.iconfont_jiantou_32);
            }

            // 是否收藏
            if ("1".equals(mapData0.get("is_collect"))) {
                this.wish_product_cb.setChecked(true);
                isCollect = true;
            } else if ("0".equals(mapData0.get("is_collect"))) {
                this.wish_product_cb.setChecked(false);
                isCollect = false;
            }


        } else if (url.contains("collectGoods")) {
            // The reply's message is shown as a toast, and isCollect becomes true without any
            // status field of the reply being read.
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            showToast(map.get("message"));
            isCollect = true;
        } else if (url.contains("exitCollectGoods")) {
            // Mirrors the collect branch: the message is toasted and isCollect becomes false.
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(result);
            showToast(map.get("message"));
            isCollect = false;
        }

    }


    // 获得当前未读消息
    @Override
    public int getUnreadMsgCountTotal() {
        // Delegates to the base count; onComplete adds this local count to the server's
        // un_read_num.
        return super.getUnreadMsgCountTotal();
    }

    /**
     * banner适配器
     */
    private class MyAdapter extends BannerAdapter {

        @Override
        public View getView(LayoutInflater layoutInflater, int position) {
            // Reuses the ImageView built in onComplete for this position and loads the same-index
            // URL from goods_pic into it.
            ImageView img = list_img.get(position);
            imageLoader.disPlay(img, goods_pic.get(position).get("goods_pic"));
            // A new listener is set each time the view is requested; any banner picture opens
            // ExaminePhotographAty with the whole goodsInfo reply.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("json", json);
                    startActivity(ExaminePhotographAty.class, bundle);
                }
            });
            return img;
        }

        @Override
        public int getCount() {
            // The count follows list_img, which onComplete sizes to goods_pic.
            return ListUtils.getSize(list_img);
        }
    }

    /**
     * 用的显示评论界面当中的图片
     */
    class PicAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, either newly created or taken from the recycled view's
         * tag.
         */
        private ViewHolder viewHolder;

        @Override
        public int getCount() {
            // list_pic starts as an empty list in initialized(), so the count is 0 until a comment
            // with pictures arrives.
            return list_pic.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return list_pic.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because the rows have no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Map<String, String> item = getItem(position);
            // A new row is inflated and its holder injected only when there is no recycled view;
            // recycled views carry their holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(GoodsdetailsAty.this).inflate(
                        R.layout.item_mygridview, null);
                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each cell is a third of the screen width minus 80 px on both sides; a 1080 px
            // display gives 1080 / 3 - 80 = 280 px squares.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Settings.displayWidth / 3 - 80,
                    Settings.displayWidth / 3 - 80);
            viewHolder.comment_pic_iv.setLayoutParams(params);

            // The picture URL is read from the row map with the key "comment_pic".
            imageLoader3.disPlay(viewHolder.comment_pic_iv,
                    item.get("comment_pic"));
            return convertView;
        }

        private class ViewHolder {
            @ViewInject(R.id.comment_pic_iv)
            public ImageView comment_pic_iv;
        }

    }

    @Override
    protected int getLayoutResId() {
        // Layout that holds every view injected into the fields above.
        return R.layout.aty_goodsdetails;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Language and member id are read again on each resume, so the collect requests use the
        // current values.
        lan = Config.getLanguage(this);
        try {
            // If reading the user info throws a NullPointerException, m_id falls back to an empty
            // string.
            m_id = application.getUserInfo().get("m_id");
        } catch (NullPointerException e) {
            m_id = "";
        }
    }

    @Override
    protected void initialized() {
        // Creates every helper and list that onCreate and onComplete use; this has to run before
        // onCreate sends the goodsInfo request.
        myAdapter = new MyAdapter();
        collect = new Collect();
        lan = Config.getLanguage(this);
        goods_pic = new ArrayList<>();
        list_pic = new ArrayList<>();
        imageLoader = new ImageLoader(this);
        imageLoader2 = new ImageLoader(this);
        imageLoader3 = new ImageLoader(this);
        imageLoader4 = new ImageLoader(this);
        goods = new Goods();
        // The user's own avatar URL, later sent to the chat screen as my_head_url; this read sits
        // outside the try below.
        m_head_pic = application.getUserInfo().get("head_pic");
        adapter_pic = new PicAdapter();
        try {
            m_id = application.getUserInfo().get("m_id");
        } catch (NullPointerException e) {
            m_id = "";
        }
        // Opens the "seaMokey" preferences and keeps one editor, which finish() uses to clear the
        // file.
        sp = this.getSharedPreferences("seaMokey", MODE_APPEND);
        edit = sp.edit();
    }

    /**
     * Left empty; the page's only data request is sent from onCreate.
     */
    @Override
    protected void requestData() {
    }

    @Override
    @OnClick(value = {R.id.goodsdetails_tv_allcomments,
            R.id.relayout_tv_shop, R.id.call_chat_tv, R.id.look_shop_tv,
            R.id.wish_product_cb, R.id.select_product_relayout,
            R.id.add_product_to_cart_tv, R.id.buy_now_tv,
            R.id.img_goodsdetails_top, R.id.message_relayout_2, R.id.message_relayout_img})
    public void onClick(View v) {
        // The base handler runs first, before any of the cases below.
        super.onClick(v);
        switch (v.getId()) {
            // Scrolls both the outer container and the inner scroll view to the top, then hides
            // the back-to-top image.
            case R.id.img_goodsdetails_top:
                goods_info_sccontainer.smoothScrollTo(0, 0);
                top_scroll.smoothScrollTo(0, 0);
                img_goodsdetails_top.setVisibility(View.GONE);
                break;
            case R.id.message_relayout_img:
                // The cart opens only for a signed-in user; otherwise the login page opens
                // instead.
                if (Config.isLogin()) {
                    startActivity(CartAty.class, null);
                } else {
                    startActivity(LoginAty.class, null);
                }
                break;
            // Buy now opens spec selection with from "2" and to "2"; the other extras match those
            // of the add-to-cart case.
            case R.id.buy_now_tv:
                // 直接购买
                intent = new Intent();
                intent.putExtra("from", "2");
                intent.putExtra("to", "2");
                intent.putExtra("goods_attr_group", goods_attr_group);
                intent.putExtra("product_list", product_list);
                intent.putExtra("product_pic", product_pic);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("goods_name", goods_name);
                intent.putExtra("is_integrity", is_integrity);
                intent.putExtra("merchant_name", merchant_name);
                intent.putExtra("product_price", product_price);
                intent.putExtra("attr_str", attr_str);
                intent.setClass(this, SelectSizeColorAty.class);
                startActivity(intent);
                break;
            case R.id.message_relayout_2:
                new MyWindows(this).showWindow(v);
                break;
            // Add to cart differs from buy now only in to being "1".
            case R.id.add_product_to_cart_tv:
                // 加入购物车
                intent = new Intent();
                intent.putExtra("from", "2");
                intent.putExtra("to", "1");
                intent.putExtra("goods_attr_group", goods_attr_group);
                intent.putExtra("product_list", product_list);
                intent.putExtra("product_pic", product_pic);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("goods_name", goods_name);
                intent.putExtra("is_integrity", is_integrity);
                intent.putExtra("merchant_name", merchant_name);
                intent.putExtra("product_price", product_price);
                intent.putExtra("attr_str", attr_str);
                intent.setClass(this, SelectSizeColorAty.class);
                startActivity(intent);
                break;
            // Signed in, the request sent depends on isCollect, which changes only when the server
            // reply arrives in onComplete.
            case R.id.wish_product_cb:
                if (Config.isLogin()) {
                    if (isCollect) {
                        showProgressDialog();
                        collect.exitCollectGoods(lan, m_id, goods_id,
                                this);
                    } else {
                        showProgressDialog();
                        collect.collectGoods(lan, m_id, goods_id,
                                Config.getInfo(this, "port_id"), this);
                    }
                } else {
                    // Not signed in, the checkbox is reset to unchecked before the login page
                    // opens.
                    wish_product_cb.setChecked(false);
                    startActivity(LoginAty.class, null);
                }
                break;
            // Plain spec selection sends from "1" and no "to" extra, unlike the two purchase
            // buttons.
            case R.id.select_product_relayout:
                // 进行规格状态选择
                intent = new Intent();
                intent.putExtra("from", "1");
                intent.putExtra("goods_attr_group", goods_attr_group);
                intent.putExtra("product_list", product_list);
                intent.putExtra("product_pic", product_pic);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("goods_name", goods_name);
                intent.putExtra("is_integrity", is_integrity);
                intent.putExtra("merchant_name", merchant_name);
                intent.putExtra("product_price", product_price);
                intent.putExtra("attr_str", attr_str);
                intent.setClass(this, SelectSizeColorAty.class);
                startActivity(intent);

                break;
            // Same destination and extra as the relayout_tv_shop case below.
            case R.id.look_shop_tv:
                Bundle bundle = new Bundle();
                bundle.putString("merchant_id", merchant_id);
                startActivity(ShopInfoAty.class, bundle);
                break;
            // Chat needs a signed-in user; it passes the shop's easemob account as userId plus
            // both avatars.
            case R.id.call_chat_tv:
                // 进行环信的连接
                if (Config.isLogin()) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("userId", username);
                    intent.putExtra("m_nickname", nickname);
                    intent.putExtra("head_pic_url", shop_head_pic);
                    intent.putExtra("my_head_url", m_head_pic);
                    startActivity(intent);
                } else {
                    startActivity(LoginAty.class, null);
                }
                break;
            case R.id.relayout_tv_shop:
                Bundle input = new Bundle();
                input.putString("merchant_id", merchant_id);
                startActivity(ShopInfoAty.class, input);
                break;
            // com_from is put as an int 2, unlike the string "from" values used for the spec page.
            case R.id.goodsdetails_tv_allcomments:
                Intent in = new Intent();
                in.putExtra("com_from", 2);
                in.putExtra("goods_id", goods_id);
                in.setClass(this, ProductEvaluationAty.class);
                startActivity(in);
                break;
        }
    }

    @Override
    public void finish() {
        // Every close of this page clears the whole "seaMokey" preferences file; commit writes the
        // change synchronously.
        edit.clear();
        edit.commit();
        super.finish();
    }

    @Override
    public void SetNum(int num) {
    }

}
