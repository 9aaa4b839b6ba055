/*
 * Shows the member tab. On every resume and language change it requests memberCenter and fills the
 * avatar, nickname, account and unread badge from the reply. Twelve entry rows are labelled from
 * the parallel IDS and TEXTS arrays. The four order rows after the first also carry their pending
 * counts once a reply has arrived. The first five rows open MyOrderAty on the matching tab. The
 * port row opens the port list for a result, and that result opens the edit screen for the picked
 * address.
 */
package com.Alsavo.seaman.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;

import com.Alsavo.seaman.BaseFgt;
import com.Alsavo.seaman.Choose_receiving_port.ChooseReceivingportAty;
import com.Alsavo.seaman.Choose_receiving_port.EditDeliveryPortAty;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.http.Member;
import com.Alsavo.seaman.search.ProductEvaluationAty;
import com.Alsavo.seaman.utils.SwitchLanguageObserver;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;

import java.util.Map;

/**
 * 我的: member centre (Member/memberCenter) with the entries to orders, comments, history, ports,
 * seller centre, help, contact and settings.
 */
public class MineFgt extends BaseFgt {
	/** Current account (e-mail), shown and sent by ChangeEmailAty. */
	public static String account;
	/**
	 * Request code for the port list; onActivityResult acts only on this one.
	 */
	private static final int PORT_LIST = 0x102;
	// Entry rows and their labels; the first five open MyOrderAty on tab 0..4.
	private static final int[] IDS = {R.id.mine_order_tv, R.id.mine_await_shipping_tv, R.id.mine_await_delivery_tv,
			R.id.mine_await_comment_tv, R.id.mine_success_tv, R.id.mine_comments_tv, R.id.mine_recently_tv,
			R.id.mine_port_tv, R.id.mine_seller_tv, R.id.mine_help_tv, R.id.mine_contact_tv, R.id.mine_setting_tv};
	/**
	 * Must keep the same length and order as IDS, because relabel pairs the two arrays by index.
	 */
	private static final int[] TEXTS = {R.string.my_order, R.string.await_shipping2, R.string.await_delivery2,
			R.string.await_comment2, R.string.success, R.string.my_comments, R.string.recently_viewed_product2,
			R.string.my_delivery_port, R.string.seller_center, R.string.HelpCenter, R.string.contact_us, R.string.setting};
	// memberCenter order counts shown after the labels of tabs 1..4.
	private static final String[] COUNTS = {null, "await_shipping_num", "await_delivery_num", "await_comment_num", "success_num"};

	@ViewInject(R.id.aty_title_tv_center)
	public TextView aty_title_tv_center;
	@ViewInject(R.id.aty_title_img_right_message_num)
	private TextView aty_title_img_right_message_num;
	@ViewInject(R.id.mine_head_iv)
	private ImageView mine_head_iv;
	@ViewInject(R.id.mine_nickname_tv)
	private TextView mine_nickname_tv;
	@ViewInject(R.id.mine_account_tv)
	private TextView mine_account_tv;

	private Member member;
	private ImageLoader imageLoader;
	private String m_id;
	/**
	 * Kept as the raw string from the reply so it can be passed to MyOrderAty unchanged.
	 */
	private String un_read_num;
	/**
	 * The last memberCenter payload. It is null until the first reply, and relabel shows plain
	 * labels until then.
	 */
	private Map<String, String> data;
	// 系统通知消息
	private int systemNewsNum;

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_mine;
	}

	@Override
	protected void initialized() {
		member = new Member();
		imageLoader = new ImageLoader(getActivity());
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTitleBar(R.id.aty_title_tv_center);
		relabel();
		observeLanguage(new SwitchLanguageObserver.ObserverChange() {
			@Override
			public void observerChange() {
				relabel();
				// "language" is still the old code here (written after the notice): send the other one.
				load("cn".equals(Config.getLanguage(getActivity())) ? "ue" : "cn");
			}
		});
	}

	private void relabel() {
		aty_title_tv_center.setText(R.string.mine);
		for (int i = 0; i < IDS.length; i++) {
			// For example, with await_shipping_num "3", row 1 reads its label plus " (3)". A
			// missing count or "0" leaves the plain label, and rows past COUNTS never get a count.
			String count = i < COUNTS.length && COUNTS[i] != null && data != null ? data.get(COUNTS[i]) : null;
			String text = getString(TEXTS[i]);
			((TextView) getView().findViewById(IDS[i])).setText(count == null || "0".equals(count) ? text : text + " (" + count + ")");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on each return, so the counts follow orders changed in other screens.
		load(Config.getLanguage(getActivity()));
	}

	private void load(String lan) {
		m_id = application.getUserInfo().get("m_id");
		showProgressDialog();
		// The base onComplete dismisses the dialog shown just before this call.
		member.memberCenter(lan, m_id, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		data = JSONUtils.parseKeyAndValueToMap(JSONUtils.parseKeyAndValueToMap(jsonStr).get("data"));
		un_read_num = data.get("un_read_num");
		// The raw string stays in un_read_num for MyOrderAty, and the parsed value feeds the
		// badge.
		systemNewsNum = Integer.valueOf(un_read_num);
		refresh();
		account = data.get("account");
		mine_account_tv.setText(account);
		mine_nickname_tv.setText(data.get("nickname"));
		imageLoader.disPlay(mine_head_iv, data.get("head_pic"));
		// Relabelled last, once data holds the new counts.
		relabel();
	}

	@Override
	@OnClick({R.id.mine_order_tv, R.id.mine_await_shipping_tv, R.id.mine_await_delivery_tv, R.id.mine_await_comment_tv,
			R.id.mine_success_tv, R.id.mine_comments_tv, R.id.mine_recently_tv, R.id.mine_port_tv, R.id.mine_seller_tv,
			R.id.mine_help_tv, R.id.mine_contact_tv, R.id.mine_setting_tv})
	public void onClick(View v) {
		super.onClick(v);
		Bundle bundle = new Bundle();
		// Only the first five IDS are order rows, and i becomes the "order" extra. For example,
		// the await-comment row gives 3.
		for (int i = 0; i < 5; i++) {
			if (IDS[i] == v.getId()) {
				bundle.putInt("order", i);
				// Passed along so MyOrderAty can build its own badge without another request.
				bundle.putString("un_read_num", un_read_num);
				startActivity(MyOrderAty.class, bundle);
				return;
			}
		}
		switch (v.getId()) {
			case R.id.mine_comments_tv:
				// com_from other than 2 lists the member's own comments.
				bundle.putInt("com_from", 1);
				startActivity(ProductEvaluationAty.class, bundle);
				break;
			case R.id.mine_recently_tv:
				startActivity(RecentlyViewedProductAty.class, null);
				break;
			case R.id.mine_port_tv:
				// "form" "2": the port list returns the picked (or newly added) address as a result.
				Intent intent = new Intent(getActivity(), ChooseReceivingportAty.class);
				intent.putExtra("form", "2");
				startActivityForResult(intent, PORT_LIST);
				break;
			case R.id.mine_seller_tv:
				startActivity(SellerCenterAty.class, null);
				break;
			case R.id.mine_help_tv:
				startActivity(HelpCenterAty.class, null);
				break;
			case R.id.mine_contact_tv:
				startActivity(ContactUsAty.class, null);
				break;
			case R.id.mine_setting_tv:
				startActivity(SettingAty.class, null);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PORT_LIST && resultCode == Activity.RESULT_OK && data != null) {
			Bundle bundle = new Bundle();
			// The picked address id is handed on to EditDeliveryPortAty as its "address_id" extra.
			bundle.putString("address_id", data.getExtras().getString("addreess_id"));
			startActivity(EditDeliveryPortAty.class, bundle);
		}
	}

	/**
	 * Badge: un_read_num of the last memberCenter reply plus the chat unread count.
	 */
	public void refresh() {
		showUnread(aty_title_img_right_message_num, systemNewsNum);
	}
}
