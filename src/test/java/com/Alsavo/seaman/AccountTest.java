/*
 * Drives the account screens end to end. One test registers a new account and takes it through a
 * reset, a password change, an e-mail change and sign-out; one checks the register form's
 * refusals; one checks that wrong credentials, wrong codes and mismatched passwords leave the
 * existing buyer account usable with its own password. Verify codes are read back from the server
 * object by account and purpose.
 */
package com.Alsavo.seaman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.login.LoginAty;
import com.Alsavo.seaman.login.PasswordRebackAty;
import com.Alsavo.seaman.login.RegisterAty;
import com.Alsavo.seaman.login.UserAgreementAty;
import com.Alsavo.seaman.mine.ChangeEmailAty;
import com.Alsavo.seaman.mine.ChangePwdAty;
import com.Alsavo.seaman.mine.SettingAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register, log in, reset and change the password, change the e-mail, log out; and their checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppRun {
	/**
	 * The e-mail the tests register; unlike BUYER, it is expected to be free.
	 */
	private static final String SAM = "sam@seaman.test";
	/**
	 * Set by login(), and used as the screen to return to once LoginAty closes.
	 */
	private MainActivity main;

	@Test
	public void registerResetChangeAndLogOut() throws Exception {
		LoginAty login = login();
		RegisterAty reg = open(login, R.id.register_tv, RegisterAty.class);
		UserAgreementAty agreement = open(reg, R.id.reg_agreement_tv, UserAgreementAty.class);
		assertTrue(html(agreement, R.id.user_agreement_wv).contains("By using this app you agree"));
		// Closing the agreement resumes the register form it was opened from.
		close(agreement, reg);
		// The agreement box must be ticked before the register tap; without it the form answers
		// with the agreement toast.
		reg.findViewById(R.id.reg_accede_cb).performClick();
		register(reg, "Sam", SAM, "sam123", "sam123", "Registered");
		main = next(reg, MainActivity.class);
		assertTrue(Config.isLogin());
		assertNull(prefs().getString("password", null)); // no screen keeps the password
		click(main, R.id.mine_rb);
		// Texts of the whole Me tab window, one per line: the nickname, then the e-mail.
		shows(main.findViewById(R.id.mine_head_iv).getRootView(), "Sam\n" + SAM + "\n");
		SettingAty setting = settings(main);
		login = signOut(setting);
		PasswordRebackAty reset = open(login, R.id.pwd_reBack_tv, PasswordRebackAty.class);
		type(reset, R.id.email_address_num_ev, SAM);
		tap(reset, R.id.get_code_tv, "The verification code has been sent to your e-mail");
		// The test takes the code from the server object, so it needs no mail.
		type(reset, R.id.code_ev, server.verifyCode(SAM, "reset"));
		type(reset, R.id.pwd_ev, "reset1");
		type(reset, R.id.re_pwd_ev, "reset1");
		submit(reset, R.id.login_fbtn_login, "Password reset", login);
		assertNull(prefs().getString("password", null));
		// Logging in with the new password shows that the reset reached the server.
		logIn(login, SAM, "reset1");
		assertNull(prefs().getString("password", null));
		// LoginAty finished on success, and MainActivity was stopped when it opened, so
		// MainActivity is resumed here.
		back(main);

		setting = settings(main);
		ChangePwdAty pwd = open(setting, R.id.change_password_tv, ChangePwdAty.class);
		type(pwd, R.id.current_password_tv, "reset1");
		type(pwd, R.id.new_password_tv, "pwd777");
		type(pwd, R.id.reenter_new_password_tv, "pwd777");
		submit(pwd, R.id.confirm_tv, "Password changed", setting);
		assertFalse(prefs().contains("password")); // the new password is not kept on the device
		ChangeEmailAty email = open(setting, R.id.change_email_tv, ChangeEmailAty.class);
		assertEquals(SAM, text(email, R.id.current_email_tv));
		tap(email, R.id.get_code_tv, "The verification code has been sent to your e-mail");
		type(email, R.id.new_email_tv, "sam2@seaman.test");
		// The bind code is requested for the current address, not the new one.
		type(email, R.id.verify_code_tv, server.verifyCode(SAM, "bind"));
		submit(email, R.id.email_confirm_tv, "E-mail changed", setting);

		login = signOut(setting);
		assertFalse(Config.isLogin());
		// Only the new e-mail and the new password are given, so a successful login shows that
		// both changes were stored.
		logIn(login, "sam2@seaman.test", "pwd777");
		back(main);
		shows(main.findViewById(R.id.mine_head_iv).getRootView(), "Sam\nsam2@seaman.test\n");
	}

	@Test
	public void registrationMessages() throws Exception {
		LoginAty login = login();
		RegisterAty reg = open(login, R.id.register_tv, RegisterAty.class);
		register(reg, "Sam", SAM, "sam123", "sam123", "Agree to the agreement");
		// Ticks the box the first attempt left unticked; the later refusals come from the form's
		// own checks.
		reg.findViewById(R.id.reg_accede_cb).performClick();
		register(reg, "", "", "", "", "Enter nickname, e-mail and password");
		register(reg, "Sam", "sam.seaman.test", "sam123", "sam123", "Enter a valid e-mail");
		register(reg, "Sam", BUYER, "sam123", "sam123", "This e-mail is already registered");
		register(reg, "Sam", SAM, "sam123", "sam124", "The passwords do not match");
		// None of the refusals closed the form or logged in.
		assertFalse(reg.isFinishing());
		assertFalse(Config.isLogin());
	}

	/** A wrong password or verify code, or new passwords that differ, change nothing. */
	@Test
	public void wrongPasswordsAndCodes() throws Exception {
		LoginAty login = login();
		type(login, R.id.user_name_ev, BUYER);
		type(login, R.id.user_pwd_ev, "buyer124");
		tap(login, R.id.login_tv, "Wrong account or password");
		assertFalse(login.isFinishing() || Config.isLogin());
		PasswordRebackAty reset = open(login, R.id.pwd_reBack_tv, PasswordRebackAty.class);
		type(reset, R.id.email_address_num_ev, BUYER);
		tap(reset, R.id.get_code_tv, "The verification code has been sent to your e-mail");
		String code = server.verifyCode(BUYER, "reset");
		// wrong() gives a six-character code that differs from the real one.
		type(reset, R.id.code_ev, wrong(code));
		type(reset, R.id.pwd_ev, "reset1");
		type(reset, R.id.re_pwd_ev, "reset1");
		tap(reset, R.id.login_fbtn_login, "Wrong or expired verification code");
		type(reset, R.id.code_ev, code);
		// The code is right now, but the repeat field differs from the new password still in
		// pwd_ev.
		type(reset, R.id.re_pwd_ev, "reset2");
		refused(reset, R.id.login_fbtn_login, "The passwords do not match");
		close(reset, login);
		// The original password still works, so neither the failed reset nor the refused one
		// changed it.
		logIn(login, BUYER, BUYER_PWD);
		back(main);

		SettingAty setting = settings(main);
		ChangePwdAty pwd = open(setting, R.id.change_password_tv, ChangePwdAty.class);
		type(pwd, R.id.current_password_tv, "buyer124");
		type(pwd, R.id.new_password_tv, "pwd777");
		type(pwd, R.id.reenter_new_password_tv, "pwd777");
		tap(pwd, R.id.confirm_tv, "Wrong old password");
		type(pwd, R.id.current_password_tv, BUYER_PWD);
		type(pwd, R.id.reenter_new_password_tv, "pwd778");
		refused(pwd, R.id.confirm_tv, "The passwords do not match");
		close(pwd, setting);
		ChangeEmailAty email = open(setting, R.id.change_email_tv, ChangeEmailAty.class);
		tap(email, R.id.get_code_tv, "The verification code has been sent to your e-mail");
		code = server.verifyCode(BUYER, "bind");
		type(email, R.id.new_email_tv, "tom@seaman.test");
		type(email, R.id.verify_code_tv, wrong(code));
		tap(email, R.id.email_confirm_tv, "Wrong or expired verification code");
		// The code is right, but the address already has an account.
		type(email, R.id.new_email_tv, SELLER);
		type(email, R.id.verify_code_tv, code);
		refused(email, R.id.email_confirm_tv, "This e-mail is already registered");
		close(email, setting);
		// Signing out and back in with the original password shows that the failed changes left it
		// intact.
		logIn(signOut(setting), BUYER, BUYER_PWD);
	}

	/** Opens LoginAty from the Me tab of a later start. */
	private LoginAty login() throws Exception {
		// Also sets main for the later back(main) calls.
		main = startMain();
		return open(main, R.id.mine_rb, LoginAty.class);
	}

	private static void register(RegisterAty reg, String name, String email, String pwd, String again, String toast) throws Exception {
		type(reg, R.id.reg_user_name_ev, name);
		type(reg, R.id.reg_user_email_ev, email);
		type(reg, R.id.reg_user_pwd_ev, pwd);
		type(reg, R.id.reg_user_re_pwd_ev, again);
		tap(reg, R.id.register_tv, toast);
	}

	/**
	 * Returns a code that differs from the argument: "000000" gives "000001", and anything else
	 * gives "000000".
	 */
	private static String wrong(String code) {
		return code.equals("000000") ? "000001" : "000000";
	}
}
