package com.wellerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.wellerel.app.service.ContactService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void signedOutStartFillsTheTemplatesAndShowsLogin() throws Exception {
		Robolectric.buildActivity(Splash.class).setup();
		assertEquals(ContactService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertNotNull(next(LoginActivity.class));
		DaoSession session = UILApplication.getDaoSession(app());
		assertEquals(app().getAssets().list("json").length, session.getSuitDao().count());
		assertTrue(session.getTemplateCategoryDao().count() > 0);
	}

	@Test
	public void signedInStartGoesToMainWithItsTabsAndSideMenu() throws Exception {
		signIn("13800000001", "secret", "Ann");
		Robolectric.buildActivity(Splash.class).setup();
		MainActivity main = next(MainActivity.class);
		assertNotNull(main.findViewById(R.id.main_home_fragment));
		assertNotNull(main.findViewById(R.id.main_album_fragment));
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.id_drawerLayout);
		drawer.openDrawer(Gravity.LEFT);
		idleUntil(() -> "Ann".equals(((TextView) main.findViewById(R.id.main_menu_username_tv)).getText().toString()));
	}
}
