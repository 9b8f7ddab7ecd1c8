package com.wellerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback sent from the side menu and kept by the server; the about screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTestBase {

	@Test
	public void feedbackFromTheSideMenuIsKeptByTheServerAndAboutFindsNoUpdate() throws Exception {
		signIn("13800000020", "secret", "Ann");
		Robolectric.buildActivity(Splash.class).setup();
		MainActivity main = next(MainActivity.class);
		((DrawerLayout) main.findViewById(R.id.id_drawerLayout)).openDrawer(Gravity.LEFT);
		main.findViewById(R.id.main_menu_feedback_layout).performClick();
		FeedbackActivity feedback = next(FeedbackActivity.class);
		LinearLayout categories = (LinearLayout) feedback.findViewById(R.id.feedbackContainer);
		idleUntil(() -> categories.getChildCount() == 4);
		assertEquals("Problem with an order", ((TextView) categories.getChildAt(2).findViewById(R.id.txtCategory)).getText());
		categories.getChildAt(2).performClick();
		FeedbackForm form = next(FeedbackForm.class);
		((EditText) form.findViewById(R.id.txtFeedback)).setText("  The prints came too dark  ");
		form.findViewById(R.id.btnSubmit).performClick();
		idleUntil(form::isFinishing);
		assertEquals(Arrays.asList("3: The prints came too dark"), server.feedbackMessages());

		main.findViewById(R.id.main_menu_setting_layout).performClick();
		AboutActivity about = next(AboutActivity.class);
		assertEquals("v 1.0", ((TextView) about.findViewById(R.id.about_tv_version_code)).getText().toString());
		about.findViewById(R.id.about_layout_check_update).performClick();
		assertEquals(about.getString(R.string.about_check_update_negative), ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.about_layout_contact_us).performClick();
		assertNotNull(next(ContactUsActivity.class));
	}

	@Test
	public void anEmptyFeedbackIsNotKept() throws Exception {
		signIn("13800000020", "secret", "Ann");
		FeedbackForm form = Robolectric.buildActivity(FeedbackForm.class,
				new Intent(app(), FeedbackForm.class).putExtra("categoryId", 1)).setup().get();
		((EditText) form.findViewById(R.id.txtFeedback)).setText("   ");
		form.findViewById(R.id.btnSubmit).performClick();
		idleUntil(() -> "Please write your feedback".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertEquals(Collections.emptyList(), server.feedbackMessages());
	}
}
