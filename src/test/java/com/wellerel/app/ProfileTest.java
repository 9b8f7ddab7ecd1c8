package com.wellerel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.gson.JsonObject;
import com.wellerel.app.album.FragmentGalleryMaster;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.S3Uploader;
import com.wellerel.app.object.UserInfo;
import com.wellerel.app.settings.UserProfile;
import com.wellerel.app.settings.UserProfileEdit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile, edited in the app, kept by the server; the avatar through the S3 client. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

	@Test
	public void profileEditedInTheAppIsKeptByTheServerAndShownAfterARestart() throws Exception {
		JsonObject login = signIn("13800000006", "secret", "Ann");
		Robolectric.buildActivity(Splash.class).setup();
		MainActivity main = next(MainActivity.class);
		((DrawerLayout) main.findViewById(R.id.id_drawerLayout)).openDrawer(Gravity.LEFT);
		main.findViewById(R.id.main_menu_head_iv).performClick();
		UserProfile profile = next(UserProfile.class);
		idleUntil(() -> "Ann".equals(text(profile, R.id.txtNickName)));

		UserProfileEdit edit = editor(profile, R.id.areaNickName);
		((EditText) edit.findViewById(R.id.txtValue)).setText("Bob");
		back(profile, edit);
		edit = editor(profile, R.id.areaEmail);
		((EditText) edit.findViewById(R.id.txtValue)).setText("bob@example.com");
		back(profile, edit);
		edit = editor(profile, R.id.areaGender);
		edit.findViewById(R.id.rbFemale).performClick();
		back(profile, edit);
		idleUntil(() -> profileOnServer(login).get("sex").getAsInt() == 0);
		assertEquals("Bob", profileOnServer(login).get("nickname").getAsString());
		assertEquals("bob@example.com", profileOnServer(login).get("mail").getAsString());

		// the avatar: picked, cropped, stored through the AWS client, its key handed to the server
		File photo = new File(app().getExternalFilesDir(null), "photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		profile.findViewById(R.id.areaProfilePhoto).performClick();
		FragmentGalleryMaster gallery = next(FragmentGalleryMaster.class);
		gallery.updateSelection(photo.getAbsolutePath(), 1);	// what a tap on its thumbnail in the grid does
		gallery.findViewById(R.id.btnConfirm).performClick();
		back(profile, gallery);
		Intent transfer;
		while (!(transfer = shadowOf(app()).getNextStartedService()).getComponent().getClassName().equals(TransferService.class.getName()))
			;
		Robolectric.buildService(TransferService.class, transfer).create().startCommand(0, 1);
		File cropped = new File(profile.getFilesDir(), "photo.jpg");
		String key = S3Uploader.fileMd5(cropped.getAbsolutePath());
		idleUntil(() -> AppUtils.getPhotoUrl(app()).equals(server.address() + "/bucket.test/" + key));
		try (InputStream in = new URL(AppUtils.getPhotoUrl(app())).openStream()) {
			assertArrayEquals(Files.readAllBytes(cropped.toPath()), in.readAllBytes());
		}

		// address and qq: the screen that edits them, which nothing in the app starts, as Android starts it
		UpdateUserInfoActivity info = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup().get();
		((EditText) info.findViewById(R.id.et_update_userinfo_nickname)).setText("Bob");
		((EditText) info.findViewById(R.id.et_update_userinfo_mail)).setText("bob@example.com");
		((EditText) info.findViewById(R.id.et_update_userinfo_address)).setText("12 Harbour Road");
		((EditText) info.findViewById(R.id.et_update_userinfo_qq)).setText("123456");
		info.findViewById(R.id.radio_female).performClick();
		info.findViewById(R.id.btn_update_userinfo_save).performClick();
		idleUntil(() -> profileOnServer(login).get("qq").getAsString().equals("123456"));

		// restarted without the local copy: all of it comes back from the server
		new UserInfo().removeAll(app());
		Robolectric.buildActivity(Splash.class).setup();
		MainActivity again = next(MainActivity.class);
		idleUntil(() -> "Bob".equals(text(again, R.id.main_menu_username_tv)));
		assertEquals(View.VISIBLE, again.findViewById(R.id.main_menu_sex_iv).getVisibility());
		UserInfo saved = new UserInfo();
		saved.load(app());
		assertEquals(Arrays.asList("bob@example.com", 0, "12 Harbour Road", "123456", server.address() + "/bucket.test/" + key),
				Arrays.asList(saved.mail, saved.sex, saved.address, saved.qq, saved.photourl));
	}

	@Test
	public void profileIsKeptLocallyAndTheServerRefusesWhatItCannotKeep() throws Exception {
		UserInfo info = new UserInfo();
		info.nickname = "Cy";
		info.sex = 1;
		info.photourl = "http://127.0.0.1/cy.jpg";
		info.save(app());
		assertEquals(Arrays.asList("Cy", 1, "http://127.0.0.1/cy.jpg"),
				Arrays.asList(AppUtils.getNickname(app()), AppUtils.getSex(app()), AppUtils.getPhotoUrl(app())));
		info.removeAll(app());
		assertNull(AppUtils.getNickname(app()));
		assertEquals(-100, AppUtils.getSex(app()));

		JsonObject login = signIn("13800000007", "secret", "Cy");
		String id = login.get("uid").getAsString(), signature = login.get("key").getAsString();
		assertEquals(0, post("/updateuserprofile", "signature", signature, "userid", id, "nickname", " ").get("code").getAsInt());
		assertEquals(0, post("/updateuserpicture", "signature", signature, "userid", id, "pictype", "0", "filename",
				"d747bd012f28eb14f23b946adfe49d85").get("code").getAsInt());
		assertEquals(0, post("/updateuserprofile", "signature", "forged", "userid", id, "nickname", "Eve").get("code").getAsInt());
		assertEquals("Cy", profileOnServer(login).get("nickname").getAsString());
		assertEquals("", profileOnServer(login).get("photourl").getAsString());
	}

	private UserProfileEdit editor(UserProfile profile, int area) {
		profile.findViewById(area).performClick();
		return next(UserProfileEdit.class);
	}

	/** Back on the editor; its result goes to the profile screen as Android hands it. */
	private void back(UserProfile profile, UserProfileEdit edit) {
		edit.findViewById(R.id.btnBack).performClick();
		AppTestBase.back(profile, edit);
	}

	private JsonObject profileOnServer(JsonObject login) {
		String id = login.get("uid").getAsString();
		try {
			return post("/getuserprofile", "signature", login.get("key").getAsString(), "userid", id, "touserid", id)
					.getAsJsonObject("userinfo");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
