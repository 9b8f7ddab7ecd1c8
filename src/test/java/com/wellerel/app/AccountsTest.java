package com.wellerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellerel.app.network.Md5Utils;
import com.wellerel.app.register.ForgetPassword;
import com.wellerel.app.register.RegisterActivity;
import com.wellerel.app.settings.ChangePassword;

import cn.smssdk.SMSSDK;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and out, reset and change the password, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestBase {

	private static final String PHONE = "13900000002";

	@Before
	public void forgetSmsHandlers() {
		// the SMSSDK stand-in keeps its handlers in statics, and earlier tests' screens are never destroyed
		SMSSDK.unregisterAllEventHandler();
	}

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		RegisterActivity register = open(loginScreen(), R.id.btn_goto_register, RegisterActivity.class);
		register(register, PHONE, "secret2", true);
		LoginActivity login = next(LoginActivity.class);
		assertEquals(app().getString(R.string.register_success), ShadowToast.getTextOfLatestToast());

		logIn(login, PHONE, "secret2");
		int uid = post("/userlogin", "username", PHONE, "password", Md5Utils.md5("secret2")).get("uid").getAsInt();
		assertEquals(uid, app().getSharedPreferences("wellerel", 0).getInt("userid", -1));
		assertNull(app().getSharedPreferences("wellerel", 0).getString("password", null));
	}

	@Test
	public void logInShowsTheNicknameThenLogOutReturnsToLogin() throws Exception {
		post("/userregister", "username", PHONE, "password", Md5Utils.md5("secret"), "nickname", "Bea");
		MainActivity main = logIn(loginScreen(), PHONE, "secret");
		assertNotNull(main.findViewById(R.id.main_home_fragment));
		assertNotNull(main.findViewById(R.id.main_album_fragment));
		TextView nickname = (TextView) main.findViewById(R.id.main_menu_username_tv);
		idleUntil(() -> "Bea".equals(nickname.getText().toString()));

		AccountActivity account = open(main, R.id.main_menu_user_layout, AccountActivity.class);
		click(account, R.id.account_logout_layout);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(LoginActivity.class);
		assertNull(app().getSharedPreferences("wellerel", 0).getString("signature", null));
	}

	@Test
	public void resetForgottenPasswordThenLogInWithTheNewOne() throws Exception {
		post("/userregister", "username", PHONE, "password", Md5Utils.md5("oldpass"));
		ForgetPassword forget = open(loginScreen(), R.id.btn_to_findpassword, ForgetPassword.class);
		reset(forget, PHONE, "newpass", true);

		logIn(next(LoginActivity.class), PHONE, "newpass");
		assertEquals(0, logInCode(PHONE, "oldpass"));
	}

	@Test
	public void changePasswordFromTheAccountScreen() throws Exception {
		signIn(PHONE, "oldpass", "Cy");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AccountActivity account = open(main, R.id.main_menu_user_layout, AccountActivity.class);
		ChangePassword change = open(account, R.id.account_password_layout, ChangePassword.class);
		type(change, R.id.txtOldPassword, "oldpass");
		type(change, R.id.txtNewPassword, "newpass");
		type(change, R.id.txtConfirmPassword, "newpass");
		click(change, R.id.btnSubmit);
		waitForToast(app().getString(R.string.change_password_update_sucess));

		assertEquals(1, logInCode(PHONE, "newpass"));
		assertEquals(0, logInCode(PHONE, "oldpass"));
	}

	@Test
	public void wrongPasswordOrSmsCodeIsRefused() throws Exception {
		post("/userregister", "username", PHONE, "password", Md5Utils.md5("secret"));
		LoginActivity login = loginScreen();
		type(login, R.id.login_et_phonenum, PHONE);
		type(login, R.id.login_et_password, "wrong1");
		click(login, R.id.btn_login);
		waitForToast("Wrong phone number or password");
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNull(app().getSharedPreferences("wellerel", 0).getString("signature", null));

		// register: the SMS stand-in refuses the code, nothing reaches the server
		RegisterActivity register = open(login, R.id.btn_goto_register, RegisterActivity.class);
		register(register, "13900000003", "secret3", false);
		waitForToast(app().getString(R.string.smssdk_virificaition_code_wrong));
		assertEquals(0, logInCode("13900000003", "secret3"));
		// once the code's minute is over, the phone number can be corrected
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(register.findViewById(R.id.register_phone_et).isFocusableInTouchMode());

		// reset: the server checks the code
		ForgetPassword forget = open(login, R.id.btn_to_findpassword, ForgetPassword.class);
		reset(forget, PHONE, "newpass", false);
		waitForToast(app().getString(R.string.fail));
		assertEquals(1, logInCode(PHONE, "secret"));
	}

	@Test
	public void emptyFieldsAreCaughtByTheScreens() throws Exception {
		signIn(PHONE, "secret", "Di");
		ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class).setup().get();
		type(forget, R.id.forget_phone_et, PHONE);
		type(forget, R.id.forget_verification_et, "1234");
		click(forget, R.id.btnSubmit);
		waitForToast(app().getString(R.string.login_password_min_length_msg));

		ChangePassword change = open(Robolectric.buildActivity(AccountActivity.class).setup().get(),
				R.id.account_password_layout, ChangePassword.class);
		type(change, R.id.txtNewPassword, "newpass");
		type(change, R.id.txtConfirmPassword, "newpass");
		click(change, R.id.btnSubmit);
		waitForToast(app().getString(R.string.change_password_old_cannot_blank));
		assertEquals(1, logInCode(PHONE, "secret"));
	}

	@Test
	public void takenPhoneCannotRegisterTwice() throws Exception {
		post("/userregister", "username", PHONE, "password", Md5Utils.md5("secret"));
		RegisterActivity register = open(loginScreen(), R.id.btn_goto_register, RegisterActivity.class);
		register(register, PHONE, "other1", true);
		next(LoginActivity.class);
		assertEquals("This phone number is already registered", ShadowToast.getTextOfLatestToast());
		assertEquals(1, logInCode(PHONE, "secret"));
		assertEquals(0, logInCode(PHONE, "other1"));
	}

	/** The app from its start, signed out: Splash leads to Login. */
	private LoginActivity loginScreen() {
		Robolectric.buildActivity(Splash.class).setup();
		return next(LoginActivity.class);
	}

	/** Logs in on the screen: Main is started once, though both the categories and a 2 s timer lead there. */
	private MainActivity logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.login_et_phonenum, phone);
		type(login, R.id.login_et_password, password);
		click(login, R.id.btn_login);
		MainActivity main = next(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(app()).getNextStartedActivity());
		return main;
	}

	private int logInCode(String phone, String password) throws Exception {
		return post("/userlogin", "username", phone, "password", Md5Utils.md5(password)).get("code").getAsInt();
	}

	private <T extends Activity> T open(Activity from, int id, Class<T> type) {
		click(from, id);
		return next(type);
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static void click(Activity screen, int id) {
		assertTrue(screen.findViewById(id).performClick());
	}

	private void waitForToast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks the screen for an SMS code; once it says the code is sent, reads it from the SMS stand-in (or a wrong one). */
	private String smsCode(Activity screen, int button, String phone, boolean right) {
		click(screen, button);
		waitForToast(app().getString(R.string.smssdk_virificaition_code_sent));
		String code = SMSSDK.lastCode(phone);
		return right ? code : code.equals("0000") ? "1111" : "0000";
	}

	/** Fills in the register form with the SMS code sent (or a wrong one) and submits it. */
	private void register(RegisterActivity register, String phone, String password, boolean rightCode) {
		type(register, R.id.register_phone_et, phone);
		type(register, R.id.register_password_et, password);
		type(register, R.id.register_verification_et, smsCode(register, R.id.register_get_code_btn, phone, rightCode));
		((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(true);
		click(register, R.id.btnSubmit);
	}

	/** Fills in the reset form with the SMS code sent (or a wrong one) and submits it. */
	private void reset(ForgetPassword forget, String phone, String password, boolean rightCode) {
		type(forget, R.id.forget_phone_et, phone);
		type(forget, R.id.forget_password_et, password);
		type(forget, R.id.forget_verification_et, smsCode(forget, R.id.forget_get_code_btn, phone, rightCode));
		click(forget, R.id.btnSubmit);
	}
}
