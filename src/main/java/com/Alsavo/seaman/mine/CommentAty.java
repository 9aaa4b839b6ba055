/*
 * Lets the user rate one purchased item as good, middle or bad, write a review and attach up to
 * three photos, then sends it all with Evaluate.goodsEvaluation. The "onlyone" extra picks the
 * mode: with 1 only the order id is passed, so the item fields come from a userOrderDetails reply;
 * with any other value the caller passes them as extras. Every server reply comes back through
 * onComplete, which branches on the request URL. A photo slot click stores its number in index
 * before opening the picker, and onActivityResult reads index to know which slot and file to
 * update.
 */
package com.Alsavo.seaman.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Evaluate;
import com.Alsavo.seaman.http.Order;
import com.Alsavo.seaman.show.MyWindows;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.ui.PopupSelectImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 评论
public class CommentAty extends BaseAty {

    /**
     * The three rating boxes act as one exclusive group, kept that way by hand in onClick rather
     * than by a RadioGroup.
     */
    @ViewInject(R.id.comment_good)
    private CheckBox comment_good;

    @ViewInject(R.id.comment_middle)
    private CheckBox comment_middle;

    @ViewInject(R.id.comment_bad)
    private CheckBox comment_bad;

    /**
     * Each photo slot pairs an upload image with a delete button; picking a file shows the button
     * and deleting hides it again.
     */
    @ViewInject(R.id.up_photo_iv1)
    private ImageView up_photo_iv1;

    @ViewInject(R.id.delete_photo_iv1)
    private ImageView delete_photo_iv1;

    @ViewInject(R.id.up_photo_iv2)
    private ImageView up_photo_iv2;

    @ViewInject(R.id.delete_photo_iv2)
    private ImageView delete_photo_iv2;

    @ViewInject(R.id.up_photo_iv3)
    private ImageView up_photo_iv3;

    @ViewInject(R.id.delete_photo_iv3)
    private ImageView delete_photo_iv3;

    @ViewInject(R.id.product_color_tv)
    private TextView product_color_tv;

    @ViewInject(R.id.order_product_iv)
    private ImageView order_product_iv;

    @ViewInject(R.id.item_my_order_name_tv)
    private TextView item_my_order_name_tv;

    @ViewInject(R.id.item_my_order_honesty_tv)
    private TextView item_my_order_honesty_tv;

    @ViewInject(R.id.review_ev)
    private EditText review_ev;

    /**
     * imageLoader draws the product picture, and imageLoader_1 to imageLoader_3 each draw the
     * photo slot with the same number.
     */
    private ImageLoader imageLoader;
    private ImageLoader imageLoader_1;
    private ImageLoader imageLoader_2;
    private ImageLoader imageLoader_3;

    /**
     * The ids below are filled either from intent extras or from the order details reply, and all
     * of them are sent with goodsEvaluation.
     */
    private String lan;
    private String m_id;
    private String order_id;
    private String merchant_id;
    private String order_sn;
    private String goods_id;
    private String attr_con_name;

    private String review;


    private Order order;
    private Evaluate evaluate;

    /**
     * Photo slot (1 to 3) that the next picker result belongs to; set just before the picker
     * starts and read in onActivityResult.
     */
    private int index = 1;

    /**
     * Only the rating clicks in onClick change this value, and it is sent unchanged as the rank
     * argument.
     */
    private String rank = "1"; //评论等级：1好评,2中评,3差评

    /**
     * The current file of each slot is kept so that replacing or deleting it removes that exact
     * object from evaluate_pic.
     */
    private File file1;
    private File file2;
    private File file3;

    /**
     * Photos sent with the review, in the order they were picked, not in slot order; picking slot
     * 2 and then slot 1 gives [file2, file1]. Each slot removes its old file before adding a new
     * one, so the list holds at most one file per slot.
     */
    private List<File> evaluate_pic;


    /**
     * Shared title bar views; this class only sets the centre title and handles clicks on
     * message_relayout_2.
     */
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
     * onCreate uses order, lan and m_id right after super.onCreate, so they must already be set by
     * then.
     */
    @Override
    protected void initialized() {
        order = new Order();
        imageLoader = new ImageLoader(this);
        imageLoader_1 = new ImageLoader(this);
        imageLoader_2 = new ImageLoader(this);
        imageLoader_3 = new ImageLoader(this);
        evaluate_pic = new ArrayList<File>();
        lan = Config.getLanguage(this);
        m_id = application.getUserInfo().get("m_id");
        evaluate = new Evaluate();
    }

    /**
     * Left empty: requests start from onCreate, depending on the mode.
     */
    @Override
    protected void requestData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty_title2_tv_center.setText(R.string.comment3);
        aty_title2_tv_center.setTextColor(getResources().getColor(R.color.white));


        // Both modes read order_id, so the extras must be present.
        order_id = getIntent().getExtras().getString("order_id");
        // With only the order id known, the order details are fetched, and the userOrderDetails
        // branch of onComplete fills the item fields.
        if (1 == getIntent().getExtras().getInt("onlyone")) {
            showProgressDialog();
            order.userOrderDetails(lan, m_id, order_id, this);
        } else {
            merchant_id = getIntent().getExtras().getString("merchant_id");
            order_sn = getIntent().getExtras().getString("order_sn");
            goods_id = getIntent().getExtras().getString("goods_id");
            attr_con_name = getIntent().getExtras().getString("attr_con_name");

            // In the other mode the caller's extras fill the screen directly; the honesty tag
            // shows only when is_integrity is "1".
            imageLoader.disPlay(order_product_iv, getIntent().getExtras().getString("pic"));
            item_my_order_name_tv.setText(getIntent().getExtras().getString("goods_name"));
            product_color_tv.setText(getIntent().getExtras().getString("attr_con_name"));
            if ("1".equals(getIntent().getExtras().getString("is_integrity"))) {
                item_my_order_honesty_tv.setVisibility(View.VISIBLE);
            } else {
                item_my_order_honesty_tv.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.comment;
    }

    /**
     * Dispatches on a substring of the request URL, so each branch matches exactly one of the
     * three request kinds sent from this screen.
     */
    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // After the review is saved, the server message is shown. In onlyone mode the evaluation
        // list is then requested and the screen finishes when that reply arrives; otherwise it
        // finishes at once.
        if (requestUrl.contains("goodsEvaluation")) {
            showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
            if (1 == getIntent().getExtras().getInt("onlyone")) {
                showProgressDialog();
                evaluate.evaluationLists(lan, m_id, order_id, this);
            } else {
                finish();
            }
        } else if (requestUrl.contains("evaluationLists")) {
            showToast(JSONUtils.parseKeyAndValueToMap(jsonStr).get("message"));
            finish();
        } else if (requestUrl.contains("userOrderDetails")) {
            // Only a "success" flag updates the fields; any other reply leaves them as they were.
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                // This local map named order hides the Order field inside this block.
                Map<String, String> order = JSONUtils.parseKeyAndValueToMap(data.get("order"));
                Map<String, String> merchant = JSONUtils.parseKeyAndValueToMap(order.get("merchant"));
                // Only the first entry of goods_list is reviewed on this screen; its ids, options,
                // picture and name fill the fields.
                List<Map<String, String>> goods_list = JSONUtils.parseKeyAndValueToMapList(order.get("goods_list"));

                merchant_id = merchant.get("merchant_id");
                order_sn = order.get("order_sn");
                attr_con_name = goods_list.get(0).get("attr_con_name");
                goods_id = goods_list.get(0).get("goods_id");
                product_color_tv.setText(attr_con_name);
                imageLoader.disPlay(order_product_iv, goods_list.get(0).get("goods_pic"));
                item_my_order_name_tv.setText(goods_list.get(0).get("goods_name"));
            }
        }
    }

    /**
     * xUtils binds this method to every listed id; super.onClick runs first so the base class can
     * handle its own views.
     */
    @Override
    @OnClick({R.id.comment_good, R.id.comment_middle, R.id.comment_bad, R.id.up_photo_iv1, R.id.up_photo_iv2, R.id.up_photo_iv3, R.id.delete_photo_iv1, R.id.delete_photo_iv2, R.id.delete_photo_iv3, R.id.message_relayout_2, R.id.comment_submit_tv})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_relayout_2: // 菜单
                new MyWindows(CommentAty.this).showWindow(v);
                break;
            // A click always leaves the clicked box checked, even if it was already checked, and
            // clears the other two. It gives the chosen box the theme colour and sets rank to "1";
            // the middle and bad cases do the same with "2" and "3".
            case R.id.comment_good: //好评
                comment_good.setChecked(true);
                comment_middle.setChecked(false);
                comment_bad.setChecked(false);
                comment_good.setTextColor(getResources().getColor(R.color.theme_color));
                comment_middle.setTextColor(Color.BLACK);
                comment_bad.setTextColor(Color.BLACK);
                rank = "1";
                break;
            case R.id.comment_middle: //中评
                comment_good.setChecked(false);
                comment_middle.setChecked(true);
                comment_bad.setChecked(false);
                comment_middle.setTextColor(getResources().getColor(R.color.theme_color));
                comment_bad.setTextColor(Color.BLACK);
                comment_good.setTextColor(Color.BLACK);
                rank = "2";
                break;
            case R.id.comment_bad: //差评
                comment_good.setChecked(false);
                comment_middle.setChecked(false);
                comment_bad.setChecked(true);
                comment_bad.setTextColor(getResources().getColor(R.color.theme_color));
                comment_middle.setTextColor(Color.BLACK);
                comment_good.setTextColor(Color.BLACK);
                rank = "3";
                break;
            // index must be set before the picker starts, because the result arrives later under
            // request code 2083 with no slot information.
            case R.id.up_photo_iv1:
                index = 1;
                startActivityForResult(PopupSelectImage.class, null, 2083);
                break;
            // Delete restores the placeholder icon, hides the button and drops the slot's file
            // from the list. file1 is not cleared; a later remove of an absent object leaves the
            // list unchanged.
            case R.id.delete_photo_iv1:
                up_photo_iv1.setImageResource(R.drawable.icon_up_photo);
                delete_photo_iv1.setVisibility(View.GONE);
                evaluate_pic.remove(file1);
                break;
            case R.id.up_photo_iv2:
                index = 2;
                startActivityForResult(PopupSelectImage.class, null, 2083);
                break;
            case R.id.delete_photo_iv2:
                up_photo_iv2.setImageResource(R.drawable.icon_up_photo);
                delete_photo_iv2.setVisibility(View.GONE);
                evaluate_pic.remove(file2);
                break;
            case R.id.up_photo_iv3:
                index = 3;
                startActivityForResult(PopupSelectImage.class, null, 2083);
                break;
            case R.id.delete_photo_iv3:
                up_photo_iv3.setImageResource(R.drawable.icon_up_photo);
                delete_photo_iv3.setVisibility(View.GONE);
                evaluate_pic.remove(file3);
                break;
            // Sends the current text, rank and photo list; the reply is handled in the
            // goodsEvaluation branch of onComplete.
            case R.id.comment_submit_tv:
                review = review_ev.getText().toString();
                showProgressDialog();
                evaluate.goodsEvaluation(lan, m_id, goods_id, merchant_id, order_id, order_sn, attr_con_name, rank, review, evaluate_pic, this);
                break;
            default:
                break;
        }
    }

    /***
     * 相册、相机返回结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing, so the slot keeps its current photo.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2083: // 选择图片返回图片文件
                // A result without data is ignored.
                if (data != null) {
                    switch (index) {
                        case 1: {
                            // Removing the old file first stops the list from growing: picking A
                            // and then B for slot 1 leaves [B], not [A, B].
                            evaluate_pic.remove(file1);
                            // The picker returns the chosen image as a serializable File under the
                            // key "file".
                            file1 = (File) data.getSerializableExtra("file");
                            imageLoader_1.disPlay(up_photo_iv1, file1.getAbsolutePath());
                            delete_photo_iv1.setVisibility(View.VISIBLE);
                            evaluate_pic.add(file1);
                            break;
                        }
                        case 2: {
                            evaluate_pic.remove(file2);
                            file2 = (File) data.getSerializableExtra("file");
                            imageLoader_2.disPlay(up_photo_iv2, file2.getAbsolutePath());
                            delete_photo_iv2.setVisibility(View.VISIBLE);
                            evaluate_pic.add(file2);
                            break;
                        }
                        case 3: {
                            evaluate_pic.remove(file3);
                            file3 = (File) data.getSerializableExtra("file");
                            imageLoader_3.disPlay(up_photo_iv3, file3.getAbsolutePath());
                            delete_photo_iv3.setVisibility(View.VISIBLE);
                            evaluate_pic.add(file3);
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }
}
