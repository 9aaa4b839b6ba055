package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.mine.AboutUsAty;
import com.Alsavo.seaman.mine.ContactUsAty;
import com.Alsavo.seaman.mine.HelpCenterAty;
import com.Alsavo.seaman.mine.HelpCenterDetailsAty;
import com.Alsavo.seaman.mine.SettingAty;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Help centre articles, the service line and online service, and About Us, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppRun {

	@Test
	public void helpContactAndAbout() throws Exception {
		laterStart();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.mine_rb);
		logIn(next(main, LoginAty.class), BUYER, BUYER_PWD);
		back(main);
		click(main, R.id.mine_rb);

		click(main, R.id.mine_help_tv);
		HelpCenterAty help = next(main, HelpCenterAty.class);
		ListView questions = (ListView) help.findViewById(R.id.aty_help_center_listview);
		shows(questions, "How do I cancel an order?");
		assertEquals("How do I order?\nHow do I cancel an order?\n", texts(questions));
		click(help, R.id.tv_AboutSeller);
		shows(questions, "How do I take a product off sale?");
		assertEquals("How do I ship an order?\nHow do I take a product off sale?\n", texts(questions));
		questions.performItemClick(questions.getChildAt(1), 1, 1);
		HelpCenterDetailsAty article = next(help, HelpCenterDetailsAty.class);
		shows(screen(article), "How do I take a product off sale?");
		WebView answer = (WebView) article.findViewById(R.id.answer_tv);
		assertEquals("<p>Tap take off sale in the list of products on sale.</p>", shadowOf(answer).getLastLoadDataWithBaseURL().data);
		article.finish();
		back(help);
		help.finish();
		back(main);

		click(main, R.id.mine_contact_tv);
		final ContactUsAty contact = next(main, ContactUsAty.class);
		waitFor("the service reply", new Callable<Boolean>() {
			public Boolean call() {
				return contact.findViewById(R.id.aty_title_img_right_message_num_2).getVisibility() == View.VISIBLE;
			}
		});
		click(contact, R.id.sercice_hotline_tv);
		Dialog call = ShadowDialog.getLatestDialog();
		assertTrue(texts(call.getWindow().getDecorView()).contains("+86 400 800 1234\n"));
		call.findViewById(R.id.btn_ok).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("+86 400 800 1234", dial.getData().getSchemeSpecificPart());
		click(contact, R.id.online_customer_service_tv);
		ChatActivity chat = next(contact, ChatActivity.class);
		assertEquals("seaman_service", chat.getIntent().getStringExtra("userId"));
		assertTrue(texts(screen(chat)).startsWith("Online Customer service\n"));
		chat.finish();
		back(contact);
		contact.finish();
		back(main);

		click(main, R.id.mine_setting_tv);
		SettingAty setting = next(main, SettingAty.class);
		click(setting, R.id.about_us_tv);
		AboutUsAty about = next(setting, AboutUsAty.class);
		shows(screen(about), "Version\n1.0\nSeaMan Mall\nCopyright © 2016 SeaMan\n");
	}

	private static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}
}
