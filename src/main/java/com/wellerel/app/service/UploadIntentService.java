package com.wellerel.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.AlbumRepository;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.network.ImageCompressTask;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.albumEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadIntentService extends IntentService {
	private String logTag = "UploadIntentService";
	private LocalBroadcastManager broadcastManager;
    private String broadcastAction;
	private Context appContext;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
	private String signature;
	private String userId;
	private String username;
	private ArrayList<String> imageList;
	private String uploadPicUrl;
	private String createAlbumUrl;
	private String shareUrl;
	private String groupIds;
    private String annotationText;
	private String imagePath;
	private int imageWidth;
	private int imageHeight;
    private long uploadId;
    private String fromType;

	int shareType = 2;
	int defaultShareType = 1;
	private Long albumId = 0L;
	private Long uploadedAlbumId = 0L;
	private int successCount = 0;
    private int retryCount = 0;
    private int shareId = -2;
    private int responseShareType = -2;
    
    

	/**
	 * A constructor is required, and must call the super IntentService(String)
	 * constructor with a name for the worker thread.
	 */
	public UploadIntentService() {
		super("UploadIntentService");
	}

	@Override
	public void onCreate() {
		Log.e(logTag, "onCreate");		
		broadcastManager = LocalBroadcastManager.getInstance(this);
		prefs = getSharedPreferences("wellerel", MODE_PRIVATE);
        prefsEditor = prefs.edit();
		// When no user id is stored this sends "0".
		userId = ""+ prefs.getInt("userid", 0);
        signature = prefs.getString("signature", null);
        
        username = prefs.getString("username", null);
        imageList = new ArrayList<String>();
        appContext = getApplicationContext();
        uploadPicUrl = getString(R.string.URL_UPLOAD_PIC);
		createAlbumUrl = getString(R.string.URL_CREATE_ALBUM);	
		shareUrl = getString(R.string.URL_SHARE);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(logTag, "onStartCommand");
		Bundle extras = intent.getExtras();
		if (extras != null) {
			imageList = extras.getStringArrayList("imagelist");
            // With no sharetype extra this becomes 0, which matches none of the branches below, so
            // no image size is read.
            shareType = extras.getInt("sharetype");
			annotationText = extras.getString("annotationString");
			groupIds = extras.getString("circlestring", "nothing");
			albumId = extras.getLong("albumId", 0);
            uploadId = extras.getLong("uploadId", 0);
            fromType = extras.getString("fromtype", "");
			Log.i("onStartCommand", "GetAlbumId()");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the header is read: outWidth and outHeight are filled in and no pixels are
			// allocated.
			options.inJustDecodeBounds = true;
			if (shareType == 2
					|| shareType == 1) {
				
				imagePath = imageList.get(0);
				BitmapFactory.decodeFile(imagePath, options);
				imageWidth = options.outWidth;
				imageHeight = options.outHeight;
                int orientation = getExifOrientation(imagePath);
                // Width and height are swapped for a 90 or 270 degree EXIF rotation so they
                // describe the image as displayed; a 4000x3000 file tagged 90 is reported as
                // 3000x4000.
                if(orientation == 90 || orientation == 270){
                    imageWidth = options.outHeight;
                    imageHeight = options.outWidth;
                }			
			} else if (shareType == 3) {
				// Share type 3 uses the album cover, stored as coverDir/albumId.jpg, instead of
				// the first list entry.
				imagePath = FilePaths.coverDir(getApplicationContext(), albumId)
						+ "/" + albumId + ".jpg";
				BitmapFactory.decodeFile(imagePath, options);
				imageWidth = options.outWidth;
				imageHeight = options.outHeight;
				int orientation = getExifOrientation(imagePath);
                if(orientation == 90 || orientation == 270){
                    imageWidth = options.outHeight;
                    imageHeight = options.outWidth;
                }
			}
			// fromType defaults to "" so equals is never called on null. Circle detail results go
			// out on their own action.
			if(fromType.equals("circleDetail")){
				broadcastAction = "com.wellerel.app.intentservice.CIRCLE_UPLOAD_RESULT";
			}else{
				broadcastAction = "com.wellerel.app.intentservice.UPLOAD_RESULT";
			}
			// Create album first
			createAlbum();
			// Not queued for onHandleIntent, whose return would stop the service at once: it runs
			// until the upload chain calls stopSelf.
			return START_NOT_STICKY;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// This only logs; the uploads are started from onStartCommand and driven by HTTP
		// callbacks.
		Log.e(logTag, "onHandleIntent");
	}

	public void createAlbum() {
		AlbumRepository albumRepo = new AlbumRepository(this);		
		albumEntity entity = albumRepo.loadAlbum(albumId);
		String albumName = "";
		// An album missing from the local repository is sent with an empty name.
		if (entity != null) {			
			albumName = entity.getName();			
		}		
		RequestParams params = new RequestParams();		
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("type", shareType);
		params.put("albumid", albumId);
		params.put("albumname", albumName);
		params.put("groupids", groupIds);
		params.put("actid", 0);
		
		JsonHttpClient jsonHttpClient = new JsonHttpClient(getBaseContext(),
				new JsonHttpClient.SuccessCallback() {
					@Override
					public void onSuccess2(JSONObject response) {
						if (response != null) {
							try {
								uploadedAlbumId = response.getLong("albumid");
								
								if (imageList.size() > 0) {
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inJustDecodeBounds = true;
									// The album has to exist first, because every picture request
									// sends the uploadedAlbumId from this response. The cover
									// upload and the share request below are sent right after the
									// first image request is started, without waiting for it.
									// Nothing at all is sent when imageList is empty.
									uploadImage(successCount,uploadId,null);
									
									if (3 == shareType) {
										String imgPath = FilePaths.coverDir(getApplicationContext(),
												albumId)
												+ "/"
												+ String.valueOf(albumId)
												+ ".jpg";
										Log.i("getAlbumCoverPath", imgPath);
										File imgFile = new File(imgPath);
										BitmapFactory.decodeFile(imgPath,
												options);
										int imgWidth = options.outWidth;
										int imgHeight = options.outHeight;

										int orientation = UploadIntentService
												.getExifOrientation(imgPath);
										if (orientation == 90
												|| orientation == 270) {
											imgWidth = options.outHeight;
											imgHeight = options.outWidth;
										}

										uploadCoverPicture(
												uploadedAlbumId.longValue(),imgFile, imgWidth, imgHeight);
									}

									shareAlbum(uploadedAlbumId);
								}
							} catch (JSONException e) {
								e.printStackTrace();								
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				});
		jsonHttpClient.setParams(params);
		jsonHttpClient.send(createAlbumUrl);
	}

	private void uploadImage(final int position, final long uploadId, InputStream imageStream) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		File file = new File(imageList.get(position));		
		BitmapFactory.decodeFile(imageList.get(position), options);
		int uploadWidth = options.outWidth;
		int uploadHeight = options.outHeight;
		int orientation = UploadIntentService.getExifOrientation(imageList
				.get(position));
		if (orientation == 90 || orientation == 270) {
			uploadWidth = options.outHeight;
			uploadHeight = options.outWidth;
		}
		
		Log.i("UploadIntent", "urlList->" + imageList.get(position));
		if (file.exists() && file.length() > 0) {
			RequestParams params = new RequestParams();
			try {
				if(imageStream != null){
					params.put("filename", imageStream, file.getName());
				} else { if (shareType == 2
                        || shareType == 1) { // compress the image first, then
											 // upload the compressed stream
					
					final Integer pageIndex = position;
					Boolean isMobile = AppUtils.isMobileConnected(appContext);
					
					new ImageCompressTask(imageList.get(position), isMobile, new ImageCompressTask.CompressCallback() {
						
						@Override
						public void onCompressed(InputStream is) {
							// A file that does not decode gives no stream; the upload fails here.
							if (is == null) {
								broadcastError(pageIndex, uploadId);
								stopSelf();
								return;
							}
							uploadImage(pageIndex, uploadId, is);							
						}
					}).execute();
					// Return early here. The compressed stream comes back through onCompressed,
					// which calls this method again with that stream, and that second call builds
					// the request.
					return;
				} else { // upload the original file
					params.put("filename", file);
				}}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			params.put("signature", signature);
			params.put("userid", userId);
			params.put("picwidth", uploadWidth);
			params.put("picheight", uploadHeight);
			// pagenum starts at 1 while position starts at 0.
			params.put("pagenum", position + 1);
			params.put("pictype", shareType);
			params.put("albumid", uploadedAlbumId);
			params.put("groupid", groupIds);
			params.put("actid", 0);

			JsonHttpClient jsonUpload = new JsonHttpClient(getBaseContext(),
					new JsonHttpClient.SuccessCallback() {
						@Override
						public void onSuccess2(JSONObject response) {
							if (response != null) {
                                retryCount = 0;
								successCount++;
								broadcastUploadedPicture(successCount,uploadId);
								if (successCount < imageList.size()) {
									Log.e("UploadSingleImage-->", "" + successCount);
									// Images go up one at a time in list order. The next request
									// starts only after the previous one succeeds, and the service
									// stops after the last.
									uploadImage(successCount,uploadId,null);
								} else {
									stopSelf();
								}
							}
						}
					});
			jsonUpload.setParams(params);
			jsonUpload.setFailureCallback(new JsonHttpClient.FailureCallback() {
				@Override
				public void onFailure2(int statusCode, JSONObject resultObj) {
					if(AppUtils.isNetworkAvailable(appContext)){
						if(retryCount< 3){
							retryCount ++;
							// A failed upload is retried at the same index, because successCount
							// only advances on success. The retry passes a null stream, so types 1
							// and 2 compress again. retryCount resets on every success, so the
							// limit of 3 applies per image: each image gets up to 4 attempts while
							// the network is available.
							uploadImage(successCount,uploadId,null);
						} else {
							broadcastError(successCount,uploadId);
							stopSelf();
						}						
					} else {
						// Without a network there is no retry: the error is broadcast and the
						// service stops at once.
						broadcastError(successCount,uploadId);
						stopSelf();
					}
					
				}
			});
			jsonUpload.send(uploadPicUrl);
		} else {
			broadcastError(successCount,uploadId);
			stopSelf();
		} // if
	}
	
	private void broadcastError(int uploadedPosition, long uploadId) {
        Intent intent = new Intent(broadcastAction);
        Bundle extras = new Bundle();
        extras.putInt("type", -2);
        extras.putInt("successPosition", successCount);
        extras.putInt("allNeedUpload", imageList.size());
        extras.putInt("localShareType", shareType);
        // imagelist, albumId, annotationString, circlestring and uploadId use the same keys
        // onStartCommand reads; the share type goes under localShareType instead.
        extras.putStringArrayList("imagelist", imageList);
        extras.putLong("albumId", albumId);
        extras.putString("annotationString", annotationText);
        extras.putString("circlestring", groupIds);
        extras.putLong("uploadId", uploadId);
        intent.putExtras(extras);
        broadcastManager.sendBroadcast(intent);
    }

	private void broadcastUploadedPicture(int uploadedPosition, long uploadId) {
		Intent intent = new Intent(broadcastAction);
		Bundle extras = new Bundle();
		extras.putInt("type", 1);
		// Count of images finished so far, starting at 1: after the first success this is 1.
		extras.putInt("successPosition", uploadedPosition);
		extras.putInt("allNeedUpload", imageList.size());
        // imgPath, imgWidth and imgHeight are the values computed in onStartCommand from the first
        // image or the cover, not from the image just uploaded.
        extras.putString("imgPath", imagePath);
        extras.putInt("imgWidth", imageWidth);
        extras.putInt("imgHeight", imageHeight);
        extras.putLong("uploadId", uploadId);
        // -2 means the share response has not arrived yet. id and sharetype are added only once
        // shareAlbum has stored both, so earlier broadcasts lack them.
        if(shareId != -2 && responseShareType != -2){
            extras.putInt("id", shareId);
            extras.putInt("sharetype", responseShareType);
        }		
		intent.putExtras(extras);
		broadcastManager.sendBroadcast(intent);
	}

	public void uploadCoverPicture(long albumId,  File imgFile, int picWidth, int picHeight)
			throws FileNotFoundException {

		RequestParams params = new RequestParams();
		// Type 9 is sent for the cover picture. It always goes as page 1, and it has an empty
		// success handler and no failure callback.
		params.put("pictype", 9);
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("albumid", albumId);
		params.put("albumname", "Album");
		params.put("pagenum", 1);
		params.put("filename", imgFile);
		params.put("groupid", 0);
		params.put("actid", 0);
		params.put("picwidth", picWidth);
		params.put("picheight", picHeight);
		params.put("orderid", 0);
		

		JsonHttpClient jsonHttpClient = new JsonHttpClient(getBaseContext(), 
				new JsonHttpClient.SuccessCallback() {
					@Override
					public void onSuccess2(JSONObject response) {

					};
				});
		jsonHttpClient.setParams(params);
		jsonHttpClient.send(uploadPicUrl);
	}

	
	/**
	 * Returns 90, 180 or 270 only for those EXIF rotations. An unreadable file, a missing tag, and
	 * normal or mirrored orientations all give 0.
	 */
	public static int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            Log.e("getExifOrientation", "cannot read exif", ex);
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }

            }
        }

        return degree;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(logTag, "onDestroy");
	}
	
	public void shareAlbum(Long albumId){		
		RequestParams params = new RequestParams();
		params.put("signature", signature);
		params.put("userid", userId);
		params.put("groupids", groupIds);
		params.put("type", 0);
		params.put("sharetype", shareType);
		params.put("albumid", albumId);
		params.put("sharename", "Test share.");
		params.put("desc", annotationText);
		

		JsonHttpClient jsonHttpClient = new JsonHttpClient(getBaseContext(), 
                new JsonHttpClient.SuccessCallback() {
                    @Override
                    public void onSuccess2(JSONObject response) {
                        try{
                            if( response != null ) {
                                // shareId and responseShareType are stored only when code is 1;
                                // otherwise they stay -2.
                                Integer statusCode = response.getInt("code");
                                if( statusCode == 1 ){
                                    shareId = response.getInt("shareid");
                                    responseShareType = response.getInt("sharetype");
                                }
                            }
                        } catch(JSONException e){
                            e.printStackTrace();
                        }
                    };
                });
		jsonHttpClient.setParams(params);
		jsonHttpClient.setFailureCallback(new JsonHttpClient.FailureCallback() {
			@Override
			public void onFailure2(int statusCode, JSONObject resultObj) {
			}
		});
		jsonHttpClient.send(shareUrl);
		
	}	
}
