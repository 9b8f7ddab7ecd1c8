package com.wellerel.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellerel.app.AppTestBase;
import com.wellerel.app.DaoSession;
import com.wellerel.app.UILApplication;
import com.wellerel.app.object.templetEntity;
import com.wellerel.app.object.templetEntityDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateLoaderTest extends AppTestBase {

	@Test
	public void fillsTheTemplateDatabaseFromTheAssetsOnce() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TemplateLoader loader = new TemplateLoader(context, false, null);
		loader.loadAllJson();
		DaoSession session = UILApplication.getDaoSession(context);
		long[] counts = counts(session);
		String[] files = context.getAssets().list("json");
		assertEquals(files.length, counts[0]);
		assertTrue(counts[1] > 0 && counts[2] > 0 && counts[3] > 0 && counts[4] > 0);

		// a second run replaces the suits instead of adding them again
		loader.loadAllJson();
		assertEquals(java.util.Arrays.toString(counts), java.util.Arrays.toString(counts(session)));

		// a query by property: the templets of one suit, one per page
		String suitId = session.getSuitDao().loadAll().get(0).getSuitId();
		List<templetEntity> pages = session.getTempletDao().queryBuilder()
				.where(templetEntityDao.Properties.SuitId.eq(suitId)).list();
		assertEquals(session.getSuitDao().loadAll().get(0).getPageCount().intValue(), pages.size());
	}

	private long[] counts(DaoSession session) {
		return new long[] { session.getSuitDao().count(), session.getTempletDao().count(),
				session.getTempletPieceDao().count(), session.getTextTempletDao().count(),
				session.getTemplateCategoryDao().count() };
	}
}
