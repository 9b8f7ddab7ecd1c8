/*
 * Builds the side menu that shows the signed-in user's avatar, nickname and sex icon, plus a badge
 * counting pending notifications, and opens a separate activity for each menu row. onCreate stores
 * the application context and the two request URLs. onCreateView then inflates the layout, binds
 * the views and wires the clicks, and it also starts a profile request. Each onStart asks again
 * for the notification count and refreshes the header from locally stored user values. Both the
 * profile callback and onStart write the fields photoUrl and sex, which remember what is on screen
 * so images and icons are reloaded only when a value changes.
 */
package com.wellerel.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.circle.CircleActivity;
import com.wellerel.app.home.NotificationList;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.JsonHttpClient.HttpMethod;
import com.wellerel.app.network.JsonHttpClient.SuccessCallback;
import com.wellerel.app.object.UserInfo;
import com.wellerel.app.orders.CouponListActivity;
import com.wellerel.app.orders.OrderManageActivity;
import com.wellerel.app.settings.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuLeftFragment extends Fragment{
	
	private Context context;
	
	private View rootView;
	
	private ImageView sexImage;
	private ImageView headImage;
	
	private TextView usernameText;
	
	/**
	 * URL of the avatar currently shown; incoming URLs are compared against it so the image is
	 * fetched only when it differs.
	 */
	private String photoUrl = "";
	
	/**
	 * Last sex value applied to the icon; because it starts at 0, a stored sex of 0 does not
	 * trigger an icon update in onStart.
	 */
	private int sex = 0;
	
	private Button newsCountButton;
	
	private RelativeLayout newsLayout;
	private RelativeLayout couponLayout;
	private RelativeLayout circleLayout;
	private RelativeLayout orderLayout;
	private RelativeLayout userLayout;
	private RelativeLayout settingLayout;
	private RelativeLayout feedbackLayout;
	
	/**
	 * Both URLs are read from string resources in onCreate, which runs before any request is sent.
	 */
	private String userProfileUrl;
	private String groupMessageUrl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_layout_menu, container, false);
		// findViews must run before setupClickListeners, which dereferences every bound view.
		findViews();
		setupClickListeners();
		return rootView;
	}
	
	/**
	 * Sends a GET with the user's signature and id, and with groupid, notifytype and checkflag all
	 * 0. The badge shows the length of notifylist plus invitecount, so 3 notifications and 2
	 * invites show "5", and a total of 0 hides it.
	 */
	private void loadNotificationCount(){
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(context));
		params.put("userid", AppUtils.getUserId(context));
		params.put("groupid", 0);
		params.put("notifytype", 0);
		params.put("checkflag", 0);
		
		JsonHttpClient client = new JsonHttpClient(context,
				new SuccessCallback() {
					
					@Override
					public void onSuccess2(JSONObject response){
						if (response != null){
							try {
								JSONArray messages = response.getJSONArray("notifylist");
								// Hiding first means that a later refresh with a zero total clears
								// a badge shown earlier.
								newsCountButton.setVisibility(View.GONE);
								if ( messages.length() + response.getInt("invitecount") > 0 ){
									newsCountButton.setVisibility(View.VISIBLE);
									newsCountButton.setText( "" + ( messages.length() + response.getInt("invitecount") ) );;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
		});
			
		client.setParams(params);
		client.setMethod(HttpMethod.HTTPGET);
		client.send(groupMessageUrl);
	}
	
	/**
	 * Also starts the profile request. Each row launches one activity: note that the user row
	 * opens AccountActivity and the setting row opens AboutActivity.
	 */
	private void setupClickListeners(){
		loadUserProfile();
		headImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent userProfileIntent = new Intent(context, UserProfile.class);
				startActivity(userProfileIntent);
			}
		});
		newsLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent newListIntent = new Intent(context, NotificationList.class);
				startActivity(newListIntent);
			}
		});
		
		couponLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent couponListIntent = new Intent(context, CouponListActivity.class);
				startActivity(couponListIntent);
			}
		});
		
		circleLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent circleListIntent = new Intent(context, CircleActivity.class);
				startActivity(circleListIntent);
			}
		});
		
		orderLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent orderListIntent = new Intent(context, OrderManageActivity.class);
				startActivity(orderListIntent);
			}
		});
		
		userLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent settingIntent = new Intent(context, AccountActivity.class);
				startActivity(settingIntent);
			}
		});
		
		settingLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent aboutIntent = new Intent(context, AboutActivity.class);
				startActivity(aboutIntent);
			}
		});
		
		feedbackLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
				startActivity(feedbackIntent);
			}
		});
	}
	
	/**
	 * Each id must refer to a view of the cast type in fragment_menu's layout, or the cast throws
	 * when the fragment is created.
	 */
	private void findViews(){
		sexImage = (ImageView) rootView.findViewById(R.id.main_menu_sex_iv);
		headImage = (ImageView) rootView.findViewById(R.id.main_menu_head_iv);
		
		usernameText = (TextView) rootView.findViewById(R.id.main_menu_username_tv);
		
		newsCountButton = (Button) rootView.findViewById(R.id.main_menu_news_count_btn);
		
		newsLayout = (RelativeLayout) rootView.findViewById(R.id.main_menu_news_layout);
		couponLayout = (RelativeLayout) rootView.findViewById(R.id.main_menu_coupon_layout);
		circleLayout = (RelativeLayout) rootView.findViewById(R.id.main_menu_circle_layout);
		orderLayout = (RelativeLayout) rootView.findViewById(R.id.main_menu_order_layout);
		userLayout = (RelativeLayout) rootView.findViewById(R.id.main_menu_user_layout);
		settingLayout = (RelativeLayout) rootView.findViewById(R.id.main_menu_setting_layout);
		feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.main_menu_feedback_layout);
	}
	
	/**
	 * When code is 1, parses the userinfo object into UserInfo with Gson and persists it with
	 * save. It reloads the avatar only if its URL differs from photoUrl, then updates the
	 * nickname, photoUrl, sex and icon. Any exception, including a missing key, is printed and the
	 * header is left as it was.
	 */
	SuccessCallback userInfoCallback = new SuccessCallback(){
		@Override
		public void onSuccess2(JSONObject response){
			try {
				if (response != null && Integer.valueOf(response.getInt("code")) == 1){
					String userInfoJson = response.getJSONObject("userinfo").toString();
					UserInfo userInfo = new Gson().fromJson(userInfoJson,
							new TypeToken<UserInfo>() {
							}.getType());
					userInfo.save(context);
					if (!userInfo.photourl.equals(photoUrl)){
						ImageLoader.getInstance().displayImage(userInfo.photourl, headImage);
					}
					usernameText.setText( userInfo.nickname );
					photoUrl = userInfo.photourl;
					sex = userInfo.sex;
					updateSexIcon(userInfo.sex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Requests the user's own profile by passing the same id as userid and touserid. No method is
	 * set here, unlike loadNotificationCount, so the client's default applies.
	 */
	private void loadUserProfile(){
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(context));
		params.put("userid", AppUtils.getUserId(context));
		params.put("touserid", AppUtils.getUserId(context));
		
		JsonHttpClient client = new JsonHttpClient(context, userInfoCallback);
		
		client.setParams(params);
		client.send(userProfileUrl);
	}
	
	/**
	 * Values 1 and 0 each show one fixed drawable. Any other value hides the icon with INVISIBLE,
	 * which keeps its layout space.
	 */
	private void updateSexIcon(Integer sex){
		if ( sex == 1){
			sexImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("drawable://2130837786", sexImage);
		}else if(sex == 0) {
			sexImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("drawable://2130837785", sexImage);
		}else{
			sexImage.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onStart(){
		loadNotificationCount();
		if (AppUtils.getNickname(context) != null && AppUtils.getPhotoUrl(context) != null && AppUtils.getSex(context) != -100){
			String latestUsername = AppUtils.getNickname(context);
			String latestPhotoUrl = AppUtils.getPhotoUrl(context);
			if ( sex != AppUtils.getSex(context)){
				sex = AppUtils.getSex(context);
				updateSexIcon(sex);
			}
			// Compares against the trimmed on-screen text, so a stored name that differs only by
			// surrounding spaces is still set.
			if (!usernameText.getText().toString().trim().equals(latestUsername)){
				usernameText.setText(latestUsername);
			}
			if (!photoUrl.equals(latestPhotoUrl)){
				ImageLoader.getInstance().displayImage(latestPhotoUrl, headImage);
				photoUrl = latestPhotoUrl;
			}
		}
		super.onStart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Keeps the application context rather than the activity; getActivity is non-null during
		// onCreate.
		context = getActivity().getApplicationContext();
		groupMessageUrl = getString(R.string.URL_GROUP_MESSAGE);
		userProfileUrl = getString(R.string.URL_GET_USER_PROFILE);
		super.onCreate(savedInstanceState);
	}
}
