/*
 * Hosts a group's profile screen: a header image above a tab strip and a three-page ViewPager of
 * events, photos and albums. onCreate reads the circleId and groupName extras, builds the pager,
 * then shows the header image. setupViewPager needs circleId to be read first, since every
 * fragment receives it in its arguments. The fragment and title lists are built in the same order,
 * so page i pairs fragments.get(i) with titles.get(i).
 */
package com.wellerel.app.event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;

import java.util.ArrayList;
import java.util.List;

public class EventProfile extends FragmentActivity {
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private ArrayList<String> titles;
	private List<Fragment> fragments;
	private ImageView profileImage;
	private Integer circleId;
	private String groupName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_profile);
		
		viewPager = (ViewPager)findViewById(R.id.viewPagerEvent);
		tabStrip = (PagerSlidingTabStrip)findViewById(R.id.pagerSlideTab);
		profileImage = (ImageView)findViewById(R.id.imgViewProfile);
		
		readIntentExtras();
		setupViewPager();
		
		loadProfileImage();
	}
	
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing "circleId" key falls back to -1, the same value used when there are no
			// extras at all.
			circleId = extras.getInt("circleId", -1);
			groupName = extras.getString("groupName");
		} else {
			// With no extras the screen still opens after the toast, and the fragments request
			// data for circleId -1.
			Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_SHORT).show();
			circleId = -1;
		}
	}
	
	private void setupViewPager() {
		EventListFragment circleFragment = new EventListFragment();
		PhotoFragment photoFragment = new PhotoFragment();
		AlbumFragment albumFragment = new AlbumFragment();
		
		// One Bundle is shared as the arguments of all three fragments, and each of them reads
		// only its "circleId" key.
		Bundle bundle = new Bundle();
		bundle.putInt("circleId", circleId);
		photoFragment.setArguments(bundle);
		albumFragment.setArguments(bundle);
		circleFragment.setArguments(bundle);
		
		fragments = new ArrayList<Fragment>();
		fragments.add(circleFragment);
		fragments.add(photoFragment);
		fragments.add(albumFragment);
		
		titles = new ArrayList<String>();
		titles.add(getString(R.string.circle_activity));
		titles.add(getString(R.string.me_photo));
		titles.add(getString(R.string.me_album));
		
		// Returns the prebuilt fragment instances; getCount is 3, the size of the fragments list.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
			
			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		// Opens on the events tab; the tab strip is bound only after the pager has its adapter,
		// because it reads page count and titles from that adapter.
		viewPager.setCurrentItem(0);
		tabStrip.setViewPager(viewPager);
		tabStrip.setIndicatorColor(0xCCE1442A);
		tabStrip.setShouldExpand(true);
		tabStrip.setBackgroundColor(getResources().getColor(R.color.tabTransparent));
		tabStrip.setTextColor(getResources().getColor(R.color.whites));
		tabStrip.setDividerPadding(0);
	}
	
	private void loadProfileImage() {
		ImageLoader.getInstance().displayImage("drawable://2130837599", profileImage);
	}
}
