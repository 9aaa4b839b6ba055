/*
 * Walks the logged-in buyer through the Me tab's help, contact and settings screens, closing each
 * one before opening the next so that every open starts from MainActivity. The help list is
 * checked for both question sets, the hotline for the dial intent it starts, and online service
 * for the chat partner it passes.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.Alsavo.seaman.mine.AboutUsAty;
import com.Alsavo.seaman.mine.ContactUsAty;
import com.Alsavo.seaman.mine.HelpCenterAty;
import com.Alsavo.seaman.mine.HelpCenterDetailsAty;
import com.Alsavo.seaman.mine.SettingAty;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help centre articles, the service line and online service, and About Us, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends AppRun {

	@Test
	public void helpContactAndAbout() throws Exception {
		MainActivity main = loggedIn(R.id.mine_rb, BUYER, BUYER_PWD);
		click(main, R.id.mine_rb);

		HelpCenterAty help = open(main, R.id.mine_help_tv, HelpCenterAty.class);
		ListView questions = (ListView) help.findViewById(R.id.aty_help_center_listview);
		// shows waits for a question to appear before texts reads the whole list, so the assert
		// never runs on an empty adapter.
		shows(questions, "How do I cancel an order?");
		assertEquals("How do I order?\nHow do I cancel an order?\n", texts(questions));
		// The seller tab replaces the questions in the same ListView.
		click(help, R.id.tv_AboutSeller);
		shows(questions, "How do I take a product off sale?");
		assertEquals("How do I ship an order?\nHow do I take a product off sale?\n", texts(questions));
		// This list has no header row, so position 1 is the second question.
		pick(questions, 1);
		HelpCenterDetailsAty article = next(help, HelpCenterDetailsAty.class);
		shows(article, "How do I take a product off sale?");
		assertEquals("<p>Tap take off sale in the list of products on sale.</p>", html(article, R.id.answer_tv));
		close(article, help);
		close(help, main);

		ContactUsAty contact = open(main, R.id.mine_contact_tv, ContactUsAty.class);
		// Waiting for the badge makes sure the page's server reply has arrived before the hotline
		// is used.
		waitFor("the service reply", () -> contact.findViewById(R.id.aty_title_img_right_message_num_2).getVisibility() == View.VISIBLE);
		confirm(contact, R.id.sercice_hotline_tv, "+86 400 800 1234\n");
		// Confirming the dialog starts a call intent whose number is the scheme-specific part of
		// its data URI.
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("+86 400 800 1234", dial.getData().getSchemeSpecificPart());
		ChatActivity chat = open(contact, R.id.online_customer_service_tv, ChatActivity.class);
		// The userId extra names the account the chat opens with.
		assertEquals("seaman_service", chat.getIntent().getStringExtra("userId"));
		assertTrue(shown(chat).startsWith("Online Customer service\n"));
		close(chat, contact);
		close(contact, main);

		SettingAty setting = open(main, R.id.mine_setting_tv, SettingAty.class);
		shows(open(setting, R.id.about_us_tv, AboutUsAty.class), "Version\n1.0\nSeaMan Mall\nCopyright © 2016 SeaMan\n");
	}
}
