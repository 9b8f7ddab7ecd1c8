package com.wellerel.app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.AppTestBase;
import com.wellerel.app.MainActivity;
import com.wellerel.app.R;
import com.wellerel.app.Splash;
import com.wellerel.app.network.AlbumRepository;
import com.wellerel.app.network.TemplateLoader;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.imagePieceEntity;
import com.wellerel.app.object.imagePieceEntityDao;
import com.wellerel.app.object.pageEntity;
import com.wellerel.app.object.pageEntityDao;
import com.wellerel.app.object.textAlbumEntity;
import com.wellerel.app.object.textAlbumEntityDao;
import com.wellerel.app.photoviewer.ImagePagerActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

/** An album designed from the device's photos, saved, listed, opened again and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DesignTest extends AppTestBase {

	@Test
	public void anAlbumIsDesignedSavedOpenedAgainAndDeleted() throws Exception {
		photos("Trip", 6);
		signIn("13800000016", "secret", "Ann");
		Robolectric.buildActivity(Splash.class).setup();
		MainActivity main = next(MainActivity.class);
		main.findViewById(R.id.main_topbar_album_layout).performClick();
		main.findViewById(R.id.me_album_add).performClick();
		ChooseThemeActivity choose = next(ChooseThemeActivity.class);
		ThemesTest.pickTheme(choose, "S001");

		// the photos picked in the gallery, bucket by bucket, in the order tapped
		GridView grid = (GridView) choose.findViewById(R.id.gridViewPhoto);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		FragmentGalleryMaster gallery = open(FragmentGalleryMaster.class);
		GridView cells = bucket(gallery, 6);
		for (int i : new int[] { 3, 0, 5, 1, 4, 2 })
			cells.getChildAt(i).findViewById(R.id.thumbImage).performClick();
		List<String> picked = new ArrayList<String>(gallery.selectedPaths);
		gallery.findViewById(R.id.btnConfirm).performClick();
		back(choose, gallery, copy(shadowOf(gallery).getResultIntent()));

		// the first photo removed from the grid, then added again: it comes last
		shadowOf(Looper.getMainLooper()).idle();
		grid.getChildAt(1).findViewById(R.id.item_album_choose_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		FragmentGalleryMaster more = open(FragmentGalleryMaster.class);
		bucket(more, 6).getChildAt(3).findViewById(R.id.thumbImage).performClick();
		more.findViewById(R.id.btnConfirm).performClick();
		back(choose, more, copy(shadowOf(more).getResultIntent()));
		picked.add(picked.remove(0));
		assertEquals(picked, more.selectedPaths);
		choose.findViewById(R.id.btnNext).performClick();

		// the photos laid into the pieces of the template's pages, in order
		DesignActivity design = open(DesignActivity.class);
		idleUntil(() -> design.page != null && design.page.TempletPieceList.size() == 1
				&& design.page.TempletPieceList.get(0).imgView != null);
		assertEquals(picked.get(0), design.page.TempletPieceList.get(0).getSrc());

		// the page's text changed in the text panel, to two lines and then to one
		for (String typed : new String[] { "Summer\nsea", "Summer" }) {
			design.page.TextTempletList.get(0).txtView.performClick();
			TextPanel text = open(TextPanel.class);
			((EditText) text.findViewById(R.id.txtInputText)).setText(typed);
			shadowOf(Looper.getMainLooper()).idle();
			text.findViewById(R.id.btnSave).performClick();
			back(design, text, copy(shadowOf(text).getResultIntent()));
		}
		assertEquals("Summer", design.page.TextTempletList.get(0).txtView.getText().toString());

		// a photo filtered in the image panel
		design.findViewById(R.id.btnOpenPanel).performClick();
		ImagePanel panel = open(ImagePanel.class);
		ViewGroup filters = (ViewGroup) panel.findViewById(R.id.filterContainer);
		filters.getChildAt(2).findViewById(R.id.imgFilter).performClick();
		// and mirrored there from the piece's menu
		ZoomImageView tapped = panel.page.TempletPieceList.get(0).imgView;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			tapped.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
		((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
		// the panel's pieces stand for the page's while it is open: back once they show the filter
		idleUntil(() -> loaded(panel));
		panel.findViewById(R.id.btnBack).performClick();
		back(design, panel, copy(shadowOf(panel).getResultIntent()));
		idleUntil(() -> loaded(design) && design.page.TempletPieceList.get(0).imgView.getFilter() == 2);

		// on through the pages, each saved on the way, then the album saved
		for (int page = 1; page < 3; page++) {
			idleUntil(() -> loaded(design));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));	// taps 200 ms apart count
			design.findViewById(R.id.btnNext).performClick();
			final int shown = page;
			idleUntil(() -> design.page.getCurrentPage() == shown && loaded(design));
		}

		// the last page's first photo held and dropped onto its third piece: the two swap
		ZoomImageView held = design.page.TempletPieceList.get(0).imgView;
		View onto = (View) design.page.TempletPieceList.get(2).imgView.getParent();
		held.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, EditorBase.dragMode);
		for (int action : new int[] { DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP })
			onto.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(held).build());
		Collections.swap(picked, 3, 5);
		// held again and let go over the third piece, which lies below the second: those two swap back
		held.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int[] at = new int[2];
		onto.getLocationOnScreen(at);
		design.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + onto.getWidth() / 2,
				at[1] + onto.getHeight() / 2, 0));
		Collections.swap(picked, 3, 5);
		design.findViewById(R.id.design_save_album).performClick();
		BeforeDesignActivity before = open(BeforeDesignActivity.class);
		assertEquals("3", text(before, R.id.before_design_tv_amount));
		((ViewPager) before.findViewById(R.id.before_design_viewpager)).getChildAt(1).performClick();
		ImagePagerActivity viewer = next(ImagePagerActivity.class);
		assertEquals(3, viewer.getIntent().getStringArrayExtra("images").length);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());	// the page tapped

		// saved: album, pages, the photos in the pieces in the order picked, the text with its page
		AlbumRepository albums = new AlbumRepository(app());
		albumEntity album = albums.listAlbums().get(0);
		List<pageEntity> pages = albums.pageDao.queryBuilder().where(pageEntityDao.Properties.AlbumId.eq(album.getId()))
				.orderAsc(pageEntityDao.Properties.CurrentPage).list();
		assertEquals(3, pages.size());
		List<String> laid = new ArrayList<String>();
		for (pageEntity page : pages)
			for (imagePieceEntity piece : albums.imagePieceDao.queryBuilder().where(imagePieceEntityDao.Properties.PageId.eq(page.getId()))
					.orderAsc(imagePieceEntityDao.Properties.Position).list())
				laid.add(piece.getSrc());
		assertEquals(picked, laid);
		imagePieceEntity first = albums.imagePieceDao.queryBuilder().where(imagePieceEntityDao.Properties.PageId.eq(pages.get(0).getId())).unique();
		assertEquals(2, first.getFilter().intValue());
		assertEquals(1.0f, first.getScaling(), 0);
		assertTrue(first.getCropWidth() > 0);
		textAlbumEntity summer = albums.textAlbumDao.queryBuilder().where(textAlbumEntityDao.Properties.PageId.eq(pages.get(0).getId())).unique();
		assertEquals("Summer", summer.getText());
		assertEquals(1, summer.getTextX().split(",").length);	// one line, one X

		// named, then listed on the album tab and among all albums
		((EditText) before.findViewById(R.id.before_design_name_et)).setText("Summer trip");
		before.findViewById(R.id.before_design_ok).performClick();
		MainActivity home = open(MainActivity.class);
		home.findViewById(R.id.main_topbar_right).performClick();
		home.findViewById(R.id.home_choice_album).performClick();
		AllAlbumActivity all = open(AllAlbumActivity.class);
		idleUntil(() -> ((GridView) all.findViewById(R.id.all_album_gridview)).getChildCount() == 1);
		assertEquals("Summer trip", text(((GridView) all.findViewById(R.id.all_album_gridview)).getChildAt(0), R.id.item_album_all_tv));
		home.findViewById(R.id.main_topbar_album_layout).performClick();
		assertEquals("Summer trip", text(home, R.id.txtAlbum1));

		// opened again as saved
		home.findViewById(R.id.imgAlbum1).performClick();
		BeforeDesignActivity again = open(BeforeDesignActivity.class);
		again.findViewById(R.id.before_design_edit_layout).performClick();
		DesignActivity reopened = open(DesignActivity.class);
		idleUntil(() -> loaded(reopened));
		assertEquals(picked.get(0), reopened.page.TempletPieceList.get(0).getSrc());
		assertEquals("Summer", reopened.page.TextTempletList.get(0).txtView.getText().toString());
		reopened.findViewById(R.id.design_back).performClick();

		// and deleted, with its pages, pieces and texts
		again.findViewById(R.id.before_design_delete_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> again.isFinishing());
		assertEquals(0, albums.albumDao.count());
		assertEquals(0, albums.pageDao.count() + albums.imagePieceDao.count() + albums.textAlbumDao.count());
	}

	@Test
	public void nextWantsAThemeAndAsManyPhotosAsItsPieces() throws Exception {
		new TemplateLoader(app(), false, null).loadAllJson();
		Intent create = new Intent(app(), ChooseThemeActivity.class).putExtra("keyword", "create")
				.putStringArrayListExtra("files", new ArrayList<String>());
		ChooseThemeActivity choose = Robolectric.buildActivity(ChooseThemeActivity.class, create).setup().get();
		choose.findViewById(R.id.btnNext).performClick();
		assertEquals(app().getString(R.string.select_theme_no_selected_msg), message());

		// S002: 1 + 2 + 3 pieces; the gallery is then opened for that many photos
		ThemesTest.pickTheme(choose, "S002");
		choose.findViewById(R.id.btnNext).performClick();
		assertEquals(app().getString(R.string.select_theme_less_photo).replace("[count]", "6"), message());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		FragmentGalleryMaster gallery = open(FragmentGalleryMaster.class);
		assertEquals(6, gallery.maxImages);
	}

	private static String message() {
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** The page's pieces are laid out and show their photos. */
	private static boolean loaded(EditorBase editor) {
		if (editor.page == null || editor.page.TempletPieceList.isEmpty())
			return false;
		for (imagePieceEntity piece : editor.page.TempletPieceList)
			if (piece.imgView == null || piece.imgView.getContext() != editor || piece.imgView.getDrawable() == null)
				return false;
		return imagesLoaded();
	}

	/**
	 * Whether the image loader has done all it was given. It takes two loads of one file at once as
	 * one view's, and one of them then never arrives: a screen is left once its loads are done.
	 */
	private static boolean imagesLoaded() {
		try {
			Field engineField = ImageLoader.class.getDeclaredField("engine");
			engineField.setAccessible(true);
			Object engine = engineField.get(ImageLoader.getInstance());
			for (String name : new String[] { "taskDistributor", "taskExecutor", "taskExecutorForCachedImages" }) {
				Field field = engine.getClass().getDeclaredField(name);
				field.setAccessible(true);
				ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(engine);
				if (executor != null && (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()))
					return false;
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** Like next(), from a parcelled copy of the intent, as Android hands it over. */
	private <T extends Activity> T open(Class<T> type) {
		idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, copy(started)).setup().get();
	}

	private static Intent copy(Intent intent) {
		if (intent == null)
			return null;
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}
}
