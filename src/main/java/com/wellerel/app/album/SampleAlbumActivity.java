/*
 * Shows a sample album for one suit in a horizontally paged viewer, with a title, a page counter
 * and a button that starts album creation from that suit. onCreate reads the suit id, suit name
 * and image list from the launching intent's extras. setupAlbum then sizes the pager to the
 * screen, attaches the page adapter and wires the buttons. Each pager page counts as two album
 * pages, and both the total and the per-page counter reflect this.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SampleAlbumActivity extends Activity {

	private ImageButton backButton;
	private ViewPager viewPager;
	private RelativeLayout albumLayout;
	private SamplePagerAdapter adapter;
	private TextView pageCountText;
	private TextView pageTotalText;
	private TextView createButton;
	private TextView topText;
	private List<String> images = new ArrayList<String>();
	private String suitName;
	private String suitId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample_album);

		// Views must be found before the extras are read, because the suit name is written
		// straight into topText.
		findViews();

		Bundle b = getIntent().getExtras();

		if (b != null) {

			// Defaults to an empty id when the extra is absent, so the create button still passes
			// a non-null string.
			suitId = b.getString("suitId", "");

			String[] imagesArray = b.getStringArray("images");
			suitName = b.getString("suitName", "");
			topText.setText(suitName);
			if (imagesArray.length > 0) {
				for (int i = 0; i < imagesArray.length; i++) {
					images.add(i, imagesArray[i]);
				}
			}
		}

		setupAlbum();
	}

	private void setupAlbum() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		// Widths derive from screen pixels minus 12dp margins. On a 1080 px wide screen at 3 px
		// per dp (12dp = 36 px), pagerWidth is 1008 and pageWidth is 936. pageHeight is (int)(725
		// * 936 / 1080) = 628, and containerHeight is 628 + 30 = 658.
		float pagerWidth = width - 2.0f * AppUtils.dpToPx(getApplicationContext(), 12);
		float pagerMargin = AppUtils.dpToPx(getApplicationContext(), 12);
		float pageMargin = AppUtils.dpToPx(getApplicationContext(), 12);
		float pageWidth = pagerWidth - pagerMargin - pageMargin;
		int pageHeight = (int) (725 * (pageWidth / 1080.0f));
		int containerHeight = pageHeight + (int) AppUtils.dpToPx(getApplicationContext(), 10);

		// Only the height follows the computed page size; the pager itself spans the full screen
		// width.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, containerHeight);
		viewPager.setLayoutParams(params);

		adapter = new SamplePagerAdapter(getBaseContext(), images);
		viewPager.setAdapter(adapter);

		// The total is twice the image count, so 5 images show 10 pages.
		pageTotalText.setText(getString(R.string.sample_album_total_txt) + " " + images.size() * 2 + " " + getString(R.string.app_page));

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		createButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Passes an empty file list together with the suit id, so the next screen builds
				// the album from the suit and not from picked files.
				Intent intent = new Intent(getBaseContext(), ChooseThemeActivity.class);
				Bundle b = new Bundle();
				b.putString("keyword", "createBySuitId");
				List<String> listPaths = new ArrayList<String>();
				b.putStringArrayList("files", (ArrayList<String>) listPaths);
				b.putString("suitId", suitId);
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Shows the pair of album pages for the selected pager page, separated by a
				// backslash: index 0 shows 1\2 and index 2 shows 5\6.
				pageCountText.setText((arg0 + 1) * 2 - 1 + "\\" + (arg0 + 1) * 2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.sample_back);
		viewPager = (ViewPager) findViewById(R.id.sample_viewpager);
		albumLayout = (RelativeLayout) findViewById(R.id.sample_album_layout);
		pageCountText = (TextView) findViewById(R.id.sample_page_count_tv);
		pageTotalText = (TextView) findViewById(R.id.sample_page_total_tv);
		createButton = (TextView) findViewById(R.id.sample_create);
		topText = (TextView) findViewById(R.id.sample_top_tv);

	}
}
