/*
 * Hosts a drawer layout with two top-bar tabs that swap between a home fragment and an album
 * fragment, both looked up by id after the layout is inflated. onCreate inflates the view, then
 * initViews fills every view and fragment field before bindClickListeners attaches handlers that
 * read them, so that order must hold. homeShown records which tab is active. Each tab click is
 * ignored when its tab is already shown; otherwise it moves the underline and calls switchFragment
 * to hide one fragment and show or add the other. A drawer listener scales and shifts the content
 * as either drawer slides.
 */
package com.wellerel.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;

public class MainTestActivity extends FragmentActivity
{
	private FragmentManager fragmentManager;
	private Fragment currentFragment;
	
	private HomeFragment homeFragment;
	private MeAlbumFragment albumFragment;
	
	private DrawerLayout drawerLayout;
	
	private View homeLine;
	private View albumLine;
	private LinearLayout albumButtonLayout;
	private LinearLayout homeButtonLayout;
	
	/**
	 * True while the home tab is active. It starts true, so the home fragment is taken to be
	 * visible at launch and the first album click goes through.
	 */
	private boolean homeShown = true;
	
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_test_main);
		
		initViews();
		bindClickListeners();
		
	}
	
	/**
	 * Opens the left drawer and unlocks it for swipe gestures. The single View parameter matches
	 * the form Android uses for click handlers named in a layout.
	 */
	public void OpenLeftMenu(View view)
	{
		drawerLayout.openDrawer(Gravity.LEFT);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
		
	}
	
	/**
	 * Does nothing when to is already current. currentFragment starts null, so the first call
	 * always proceeds. Only the branch taken when to.isAdded() is false passes main_content_frame.
	 */
	public void switchFragment(Fragment from, Fragment to)
	{
		if (currentFragment != to)
		{
			currentFragment = to;
			
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (!to.isAdded())
			{
				transaction.hide(from)
						.add(R.id.main_content_frame, to).commit();
			} else
			{
				transaction.hide(from).show(to).commit();
			}
		}
	}
	
	private void bindClickListeners()
	{
		homeButtonLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (!homeShown)
				{
					homeLine.setVisibility(View.VISIBLE);
					albumLine.setVisibility(View.INVISIBLE);
					switchFragment(albumFragment, homeFragment);
					homeShown = true;
				}
			}
		});
		
		albumButtonLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (homeShown)
				{
					albumLine.setVisibility(View.VISIBLE);
					homeLine.setVisibility(View.INVISIBLE);
					switchFragment(homeFragment, albumFragment);
					homeShown = false;
				}
			}
		});
		
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener()
		{
			
			// scales and shifts the content view while a drawer slides in
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				View mContent = drawerLayout.getChildAt(0);
				// scale runs from 1 when the drawer is closed to 0 when it is open, and rightScale
				// maps that to 1 down to 0.8 for the content. For example, slideOffset 0.5 gives
				// scale 0.5 and rightScale 0.9.
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;
				if (drawerView.getTag().equals("LEFT"))
				{
					
					// The left drawer grows from 0.7 to 1 as it opens, so slideOffset 0.5 gives
					// leftScale 0.85 and pushes the content right by half the drawer width.
					float leftScale = 1 - 0.3f * scale;
					
					ViewHelper.setScaleX(drawerView,
							leftScale);
					ViewHelper.setScaleY(drawerView,
							leftScale);
					ViewHelper.setTranslationX(mContent,
							drawerView.getMeasuredWidth()
									* (1 - scale));
					// Pivoting on the left edge at mid-height keeps the content's left edge at the
					// translated position while it shrinks.
					ViewHelper.setPivotX(mContent,
							0);
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent,
							rightScale);
					ViewHelper.setScaleY(mContent,
							rightScale);
				} else
				{
					// Any other tag is treated as the right drawer. The content moves left by the
					// drawer's visible width and shrinks about its right edge, mirroring the left
					// case.
					ViewHelper.setTranslationX(mContent,
							-drawerView.getMeasuredWidth()
									* slideOffset);
					ViewHelper.setPivotX(mContent,
							mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent,
							mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent,
							rightScale);
					ViewHelper.setScaleY(mContent,
							rightScale);
				}
				
			}

			@Override
			public void onDrawerStateChanged(int newState) {}

			@Override
			public void onDrawerOpened(View drawerView) {}

			@Override
			public void onDrawerClosed(View drawerView) {}
			
		});
	}
	
	private void initViews()
	{
		drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);

		albumButtonLayout = (LinearLayout) findViewById(R.id.main_topbar_album_layout);
		homeButtonLayout = (LinearLayout) findViewById(R.id.main_topbar_home_layout);
		
		albumLine = findViewById(R.id.main_topbar_album_line);
		homeLine = findViewById(R.id.main_topbar_home_line);
		
		fragmentManager = getSupportFragmentManager();
		
		homeFragment = (HomeFragment) fragmentManager
				.findFragmentById((R.id.main_home_fragment));
		
		albumFragment = (MeAlbumFragment) fragmentManager
				.findFragmentById((R.id.main_album_fragment));
		
		
	}
	
}
