/*
 * Shows the user's own albums from local storage, a sample-album cover and a product banner
 * fetched from two server endpoints, plus a button to start a new album. onCreate keeps the
 * application context for the HTTP clients, and onCreateView binds the views and the add button.
 * Each onStart reloads the local albums and sends both requests, whose callbacks update the views
 * when replies arrive. Album and "more" clicks start activities with requestCode 10, and any
 * result that comes back to onActivityResult re-reads the albums.
 */
package com.wellerel.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.network.AlbumRepository;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.album.AllAlbumActivity;
import com.wellerel.app.album.BeforeDesignActivity;
import com.wellerel.app.album.ChooseThemeActivity;
import com.wellerel.app.album.OnlineTemplateList;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.object.SampleAlbum;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.orders.ChooseProductActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeAlbumFragment extends Fragment
{
	private Context context;
	private String sampleAlbumUrl;
	private String productDisplayUrl;

	private TextView mineText;
	private TextView displayText;

	private LinearLayout addLayout;
	private LinearLayout albumContainer;
	private ImageView sampleImage;
	private ImageView moreImage;

	private ImageView productDisplayImage;

	private ImageView album1Image;
	private ImageView album2Image;

	private TextView productDisplayText;
	private TextView album1Text;
	private TextView album2Text;
	private RelativeLayout myAlbumLayout;
	private RelativeLayout noAlbumLayout;

	private View myAlbumSpace;

	private List<albumEntity> albums = new ArrayList<>();
	private List<SampleAlbum> samples = new ArrayList<>();
	/**
	 * Passed when starting the design and all-album screens. onActivityResult ignores it and
	 * refreshes on every result.
	 */
	private Integer requestCode = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_me_album, container,
				false);

		sampleAlbumUrl = getString(R.string.URL_GET_SAMPLE_ALBUM);
		
		productDisplayUrl = getString(R.string.URL_PRODUCT_DISPLAY);
		
		addLayout = (LinearLayout) view.findViewById(R.id.me_album_add);
		mineText = (TextView) view.findViewById(R.id.me_album_mine);
		displayText = (TextView) view.findViewById(R.id.me_album_display_tv);
		albumContainer = (LinearLayout) view
				.findViewById(R.id.albumContainer);
		moreImage = (ImageView) view
				.findViewById(R.id.imgMore);
		sampleImage = (ImageView) view.findViewById(R.id.imgSample);
		productDisplayImage = (ImageView) view
				.findViewById(R.id.imgProductDisplay);
		productDisplayText = (TextView) view
				.findViewById(R.id.txtProductDisplay);
		album1Image = (ImageView) view.findViewById(R.id.imgAlbum1);
		album2Image = (ImageView) view.findViewById(R.id.imgAlbum2);
		album1Text = (TextView) view.findViewById(R.id.txtAlbum1);
		album2Text = (TextView) view.findViewById(R.id.txtAlbum2);
		myAlbumLayout = (RelativeLayout) view.findViewById(R.id.layoutMyAlbum);
		myAlbumSpace = view.findViewById(R.id.spaceMyAlbum);
		noAlbumLayout = (RelativeLayout) view.findViewById(R.id.layoutNoAlbum);

		setupAddButton();
		
		return view;
	}

	private void setupAddButton()
	{
		addLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(),
						ChooseThemeActivity.class);
				Bundle bundle = new Bundle();

				List<String> albumList = new ArrayList<String>();
				
				// The list is always empty here, and it goes to ChooseThemeActivity together with
				// keyword "create".
				bundle.putStringArrayList("files",
						(ArrayList<String>) albumList);
				
				bundle.putString("keyword", "create");
				
				intent.putExtras(bundle);
				
				startActivity(intent);
			}
		});
	}

	private void loadSampleAlbums()
	{
		RequestParams params = new RequestParams();
		
		params.put("signature", AppUtils.getSignature(getActivity()));
		
		params.put("userid", AppUtils.getUserId(getActivity()));
		
		// context is set only in onCreate() and is null until then.
		JsonHttpClient client = new JsonHttpClient(context,
				new JsonHttpClient.SuccessCallback() {

					@Override
					public void onSuccess2(JSONObject json)
					{
						if (null != json)
						{
							try
							{
								// A reply without a "list" array throws here and is caught below,
								// leaving samples and the views as they were.
								JSONArray jArray = json.getJSONArray("list");
								
								Gson gson = new Gson();
							
								Type listType = new TypeToken<List<SampleAlbum>>() {}.getType();
								
								samples = gson.fromJson(jArray.toString(), listType);
								
								// An empty list hides the display label. Otherwise only the first
								// sample's cover is shown, through Glide, and a click on it opens
								// OnlineTemplateList with an empty bundle.
								if (samples.size() < 1)
								{
									displayText.setVisibility(View.GONE);
								}
								else
								{
									displayText.setVisibility(View.VISIBLE);
									
									String url = samples.get(0).cover;
									
									Glide.with(getActivity()).load(url).into(sampleImage);
									
									sampleImage.setOnClickListener(new View.OnClickListener() 
								       {

										@Override
										public void onClick(View v)
										{
											Intent intent = new Intent(getActivity(), OnlineTemplateList.class);


											Bundle bundle = new Bundle();
											
				                            intent.putExtras(bundle);

											
											getActivity().startActivity(intent);
											
										}
						             });
								}

							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					
					
				});
		client.setParams(params);
		client.send(sampleAlbumUrl);
		
	}

	private void loadProductDisplay()
	{
		RequestParams params = new RequestParams();
		params.put("lang", AppUtils.getLanguageCode(getActivity()));
		
		JsonHttpClient client = new JsonHttpClient(context,
				new JsonHttpClient.SuccessCallback() {

					@Override
					public void onSuccess2(JSONObject json)
					{
						if (null != json)
						{
							try
							{
								String link = json.getString("link");
								String text = json.getString("text");
								
								// An empty link leaves the earlier image, text and click handler
								// in place. A missing "link" or "text" key throws and is caught
								// below.
								if (!link.equalsIgnoreCase(""))
								{
									Glide
											.with(getActivity()).load(link)
											.into(productDisplayImage);
									productDisplayText.setText(text);
									
									productDisplayImage.setOnClickListener(null);
									
									productDisplayImage.setOnClickListener(new View.OnClickListener()
									{
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(getActivity(), ChooseProductActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("keyword", "edit");
											intent.putExtras(bundle);
											
											startActivity(intent);
											
										}
									});
								}

							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				});
		client.setParams(params);
		client.send(productDisplayUrl);

	}

	private void refreshAlbums()
	{
		AlbumRepository repository = new AlbumRepository(getActivity());
		// Reads the album list from local storage again on each call and replaces the field.
		albums = repository.listAlbums();

		// With albums present, the mine label, album area and spacer are shown and the no-album
		// layout is hidden. With none, the album area is hidden and the no-album layout is shown.
		if (albums.size() > 0)
		{
			fillAlbumThumbnails();
			
			mineText.setVisibility(View.VISIBLE);
			myAlbumLayout.setVisibility(View.VISIBLE);
			myAlbumSpace.setVisibility(View.VISIBLE);
			noAlbumLayout.setVisibility(View.GONE);
		}
		else
		{
			myAlbumLayout.setVisibility(View.GONE);
			noAlbumLayout.setVisibility(View.VISIBLE);
		}
	}

	private void fillAlbumThumbnails()
	{
		
		Integer padding = Math.round(AppUtils.dipToPx(
				getActivity(), 40));
		
		Integer space = Math.round(AppUtils.dipToPx(getActivity(), 10));
	
		// The two thumbnails share the screen width minus 40 dp of padding and 10 dp of gap, and
		// integer division truncates. For example, a 1080 px screen with padding 120 px and gap 30
		// px gives (1080 - 120 - 30) / 2 = 465 px.
		Integer width = (AppUtils.getScreenWidth() - padding - space) / 2;

		ImageView img;
		TextView tv;

		// Fills at most two slots: index 0 goes to the first image and label, index 1 to the
		// second. Further albums are reached through the "more" image.
		for (int i = 0; i < albums.size() && i < 2; i++)
		{
			if (i == 0)
			{
				img = album1Image;
				tv = album1Text;
			}
			else
			{
				img = album2Image;
				tv = album2Text;
			}

			albumEntity entity = albums.get(i);
			
			LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);

			LinearLayout.LayoutParams lParam2 = new LinearLayout.LayoutParams(
					width, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			img.setLayoutParams(lParam);
			// A right padding of one gap width separates the thumbnails, and CENTER_CROP with
			// adjusted bounds fills the fixed width.
			img.setPadding(0, 0, space, 0);
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);

			Integer margin = Math.round(AppUtils.dipToPx(
					getActivity(), 10));

			lParam2.setMargins(0, margin, 0, margin);
			tv.setText(entity.getName());

			tv.setLayoutParams(lParam2);

			// "1" selects the cropped thumbnail 0.jpg. Any other value passes a file URL of the
			// cover named by the album id to ImageLoader.
			if (entity.getSuitForProduct().equalsIgnoreCase("1"))
			{
				String path = FilePaths.thumbnailDir(
						getActivity(), entity.getId())
						+ "/0.jpg";

				// decodeFile returns null when the file is missing or can't be decoded. The crop
				// below then throws, the exception is caught, and the image keeps its earlier
				// content.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				
				// crop the centre to a 3:4 portrait
				try
				{
					// The x offset is half the excess width. For example, a 1200 x 1200 image
					// gives a crop 900 wide starting at x 150. An image narrower than three
					// quarters of its height gives a negative x, which createBitmap rejects.
					bitmap = Bitmap.createBitmap(bitmap,
							(int) Math.round((bitmap.getWidth() - bitmap
									.getHeight() * 0.75) / 2.0), 0,
							(int) Math.round(bitmap.getHeight() * 0.75),
							bitmap.getHeight());

					img.setImageBitmap(bitmap);

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				String path = FilePaths.coverDir(
						getActivity(), entity.getId())
						+ "/" + entity.getId() + ".jpg";
				
				ImageLoader.getInstance().displayImage("file:///" + path, img);
			}
			
			// Copied into a final local so each click listener keeps the id of its own album.
			final Long albumId = entity.getId();
			
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BeforeDesignActivity.class);

				Bundle bundle = new Bundle();

				bundle.putLong("albumid", albumId);

				intent.putExtras(bundle);

				// Started for a result so that returning from the design screen refreshes the
				// albums through onActivityResult.
				startActivityForResult(intent,
						requestCode);
				}
			});
	
		}

		// Makes the "more" image as tall as the first thumbnail, using the height measured after
		// layout rather than the WRAP_CONTENT set above.
		album1Image.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// only on a change: new params lay the page out again, which calls this again
						if (moreImage.getLayoutParams().height == album1Image.getMeasuredHeight()) {
							return;
						}
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, album1Image.getMeasuredHeight());
						
						moreImage.setLayoutParams(params);
					}
				});
			
		// Three or more albums show the "more" image; two show both slots; one hides the second
		// slot and "more" with INVISIBLE, which keeps their space. Zero never reaches here,
		// because refreshAlbums calls this only for a non-empty list.
		if (albums.size() >= 3) {
			moreImage.setVisibility(View.VISIBLE);
			album2Image.setVisibility(View.VISIBLE);
			album2Text.setVisibility(View.VISIBLE);
		} else {
			if (albums.size() == 2) {
				moreImage.setVisibility(View.INVISIBLE);
				album2Image.setVisibility(View.VISIBLE);
				album2Text.setVisibility(View.VISIBLE);
			} else if (albums.size() == 1) {
				moreImage.setVisibility(View.INVISIBLE);
				album2Image.setVisibility(View.INVISIBLE);
				album2Text.setVisibility(View.INVISIBLE);
			}

		}
		
		moreImage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), AllAlbumActivity.class);

				Bundle bundle = new Bundle();

				bundle.putString("keyword", "edit");
				intent.putExtras(bundle);

				startActivityForResult(intent, requestCode);
			}
		});
	}

	@Override
	public void onStart()
	{
		// Runs before super.onStart. The local refresh updates the views at once, while both loads
		// update them later in their callbacks.
		refreshAlbums();
		loadSampleAlbums();
		loadProductDisplay();

		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Stores the application context for the HTTP clients before calling super.onCreate.
		context = getActivity().getApplicationContext();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any request code or result, a cancel included, triggers a reload of the local albums.
		refreshAlbums();
	}



}
