package com.wellerel.app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellerel.app.AppTestBase;
import com.wellerel.app.MainActivity;
import com.wellerel.app.R;
import com.wellerel.app.Splash;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.network.AlbumRepository;
import com.wellerel.app.network.SuitRepository;
import com.wellerel.app.network.TemplateLoader;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.suitEntity;
import com.wellerel.app.object.suitEntityDao;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Album themes, the template store and the local templates. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest extends AppTestBase {

	@Test
	public void themesAreChosenDownloadedFromTheStoreAndRemoved() throws Exception {
		JsonObject login = signIn("13800000015", "secret", "Ann");
		Robolectric.buildActivity(Splash.class).setup();
		MainActivity main = next(MainActivity.class);
		main.findViewById(R.id.main_topbar_album_layout).performClick();
		main.findViewById(R.id.me_album_add).performClick();
		ChooseThemeActivity choose = next(ChooseThemeActivity.class);

		// one tab a category of the template database, in its order
		ViewPager tabs = (ViewPager) choose.findViewById(R.id.viewPagerTheme);
		assertEquals(2, tabs.getAdapter().getCount());
		assertEquals("Classic", tabs.getAdapter().getPageTitle(0));
		assertEquals("Travel", tabs.getAdapter().getPageTitle(1));

		// a theme tapped: its sample pages from the server in the preview, its photo count
		pickTheme(choose, "S002");
		ViewPager preview = (ViewPager) choose.findViewById(R.id.viewPagerPreview);
		idleUntil(() -> preview.getAdapter().getCount() == 3);
		// in the photo grid's place, with the button that adds photos
		assertEquals(View.INVISIBLE, choose.findViewById(R.id.gridViewPhoto).getVisibility());
		assertEquals(View.VISIBLE, choose.findViewById(R.id.areaAddRemove).getVisibility());
		assertTrue(((TextView) choose.findViewById(R.id.txtPhotoCount)).getText().toString().contains("6"));

		// the template store: S003 downloaded, unpacked and loaded
		choose.findViewById(R.id.btnOpenDownloadList).performClick();
		OnlineTemplateList store = next(OnlineTemplateList.class);
		idleUntil(() -> item(store, "City Trip") != null);
		row(item(store, "City Trip")).findViewById(R.id.btnAction).performClick();
		SuitRepository suits = new SuitRepository(app());
		String completed = app().getString(R.string.online_template_download_completed);
		idleUntil(() -> completed.equals(ShadowToast.getTextOfLatestToast()));
		String dir = FilePaths.templateDir(app());
		assertTrue(new File(dir, "json/S003.json").isFile());
		assertTrue(new File(dir, "background/S003/p2.png").isFile());
		assertTrue(new File(dir, "preview/S003-cover.jpg").isFile());
		assertEquals("storage", suits.findVisibleSuit("S003").getTemplateDir());
		assertEquals(5, suits.countTempletPieces("S003").intValue());

		// local templates: S003 removed again, with its files
		store.findViewById(R.id.btnManage).performClick();
		LocalTemplate local = next(LocalTemplate.class);
		idleUntil(() -> item(local, "City Trip") != null);
		row(item(local, "City Trip")).findViewById(R.id.btnAction).performClick();
		confirm();
		idleUntil(() -> suits.findVisibleSuit("S003") == null);
		assertFalse(new File(dir, "json/S003.json").exists());
		assertFalse(new File(dir, "background/S003").exists());

		// a sample album of the template (no screen opens it): create → the missing template offered
		// for download, fetched by the store by itself, then a theme of its tab
		String[] pages = post("/getsamplealbum", "signature", login.get("key").getAsString(), "userid",
				login.get("uid").getAsString(), "templateid", "S003").getAsJsonArray("list").get(0)
				.getAsJsonObject().get("piclist").getAsString().split(",");
		Intent sample = new Intent(app(), SampleAlbumActivity.class).putExtra("suitId", "S003")
				.putExtra("suitName", "City Trip").putExtra("images", pages);
		SampleAlbumActivity album = Robolectric.buildActivity(SampleAlbumActivity.class, sample).setup().get();
		assertEquals(3, ((ViewPager) album.findViewById(R.id.sample_viewpager)).getAdapter().getCount());
		album.findViewById(R.id.sample_create).performClick();
		ChooseThemeActivity chooseS003 = next(ChooseThemeActivity.class);
		confirm();
		OnlineTemplateList fetch = next(OnlineTemplateList.class);
		idleUntil(() -> suits.findVisibleSuit("S003") != null);
		fetch.finish();
		shadowOf(chooseS003).receiveResult(fetch.getIntent(), Activity.RESULT_CANCELED, null);
		pickTheme(chooseS003, "S003");
		assertTrue(((TextView) chooseS003.findViewById(R.id.txtPhotoCount)).getText().toString().contains("5"));
	}

	@Test
	public void removingOnlyHidesTheAppsOwnTemplatesAndThoseAnAlbumUses() throws Exception {
		signIn("13800000017", "secret", "Bob");
		new TemplateLoader(app(), false, null).loadAllJson();
		OnlineTemplateList store = Robolectric.buildActivity(OnlineTemplateList.class).setup().get();
		idleUntil(() -> item(store, "Little Days") != null);
		row(item(store, "Little Days")).findViewById(R.id.btnAction).performClick();
		SuitRepository suits = new SuitRepository(app());
		idleUntil(() -> suits.findVisibleSuit("S004") != null);
		albumEntity album = new albumEntity();
		album.setSuitId("S004");
		new AlbumRepository(app()).albumDao.insert(album);

		// a package the server doesn't have adds no template
		Boolean[] fetched = new Boolean[1];
		new TemplateDownloadTask(store, "S009", done -> fetched[0] = done).execute(server.address() + "/template/S009.zip");
		idleUntil(() -> fetched[0] != null);
		assertFalse(fetched[0]);
		assertNull(suit(suits, "S009"));

		store.findViewById(R.id.btnManage).performClick();
		LocalTemplate local = next(LocalTemplate.class);
		for (String name : new String[] { "Simple Frames", "Little Days" }) {
			idleUntil(() -> item(local, name) != null);
			row(item(local, name)).findViewById(R.id.btnAction).performClick();
			confirm();
			idleUntil(() -> item(local, name) == null);
		}
		assertTrue(suit(suits, "S001").getIsHide());
		assertTrue(suit(suits, "S004").getIsHide());
		assertTrue(new File(FilePaths.templateDir(app()), "json/S004.json").isFile());
	}

	private static suitEntity suit(SuitRepository suits, String suitId) {
		return suits.suitDao.queryBuilder().where(suitEntityDao.Properties.SuitId.eq(suitId)).unique();
	}

	private static void confirm() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Taps the suit in the theme list of its category tab. */
	static void pickTheme(ChooseThemeActivity choose, String suitId) {
		for (Fragment page : choose.getSupportFragmentManager().getFragments()) {
			ThemeChooserFragment themes = (ThemeChooserFragment) page;
			for (int i = 0; i < themes.suits.size(); i++)
				if (themes.suits.get(i).getSuitId().equals(suitId)) {
					View list = themes.getView().findViewById(R.id.album_choose_theme_hListView);
					((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(i).performClick();
					return;
				}
		}
		throw new AssertionError("no theme " + suitId);
	}

	/** The TextView showing text under the activity's window, or null. */
	static TextView item(Activity activity, String text) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return find(activity.getWindow().getDecorView(), text);
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static View row(View view) {
		return (View) view.getParent();
	}
}
