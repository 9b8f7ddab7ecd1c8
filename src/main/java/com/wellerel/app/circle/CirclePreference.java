/*
 * Screen for creating a new circle or editing an existing one, with the mode taken from the "type"
 * extra. onCreate reads the extras and request URLs, wires the click handlers, then adjusts the
 * controls for owner versus member and for the mode. Saving posts the name to the create or update
 * URL, and saveCallback handles the reply. In NEW mode a picked photo is only previewed until the
 * create reply supplies circleId; the photo is then cropped, uploaded through S3Uploader and
 * registered at the background URL, and uploadCallback opens CircleMember. In EDIT mode a picked
 * photo is cropped and uploaded at once. The delete and exit dialogs post to their URLs and finish
 * with result code 27. circleId, photoPath and actionType are shared by all these callbacks.
 */
package com.wellerel.app.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wellerel.app.R;
import com.wellerel.app.album.FragmentGalleryMaster;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.S3Uploader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class CirclePreference extends Activity {

	/**
	 * Modes are matched by name, case-insensitively, against the "type" extra. A type that is
	 * neither still goes through the create path in submit, but gets no mode-specific setup in
	 * applyModeVisibility.
	 */
	public enum CircleMode {
		NEW, EDIT
	}

	private ImageView backButton, doneButton, cameraButton;
	private EditText nameInput;
	private TextView editBackgroundView, deleteView;
	private RelativeLayout backgroundArea;
	private ProgressDialog progressDialog;

	/**
	 * actionType holds the raw "type" extra, so "edit" matches EDIT.
	 */
	private String createUrl, updateUrl, uploadBackgroundUrl, deleteUrl, exitUrl, actionType;
	/**
	 * Both default to -1 when the extras lack them. In NEW mode, circleId is later replaced by
	 * "groupid" from the create reply.
	 */
	private Integer ownerId, circleId;
	/**
	 * In EDIT mode photoPath is the existing photo location loaded through ImageLoader. In NEW
	 * mode it is the local path of the picked image, kept until the create succeeds. An empty
	 * string means no photo.
	 */
	private String groupName, photoPath;
	/**
	 * Ties the request made in openGallery to the check in onActivityResult.
	 */
	private Integer galleryRequestCode = 40;

	/**
	 * Shared by createGroup and updateGroup. In NEW mode it stores the new group id, then either
	 * crops and uploads the stored photo (uploadCallback navigates later) or opens CircleMember
	 * directly. In EDIT mode it toasts and closes. A reply without "groupid" throws, the exception
	 * is printed, and the screen stays open.
	 */
	JsonHttpClient.SuccessCallback saveCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {
			if (response != null) {
				try {
					if (actionType.equalsIgnoreCase(CircleMode.NEW.toString())) {
						circleId = response.getInt("groupid");
						if (!photoPath.equalsIgnoreCase("")) {
							Integer length = 2000;
							cropPhoto(photoPath, true);
						} else {
							Integer length = 0;
							// A zero delay still runs the navigation only after this callback
							// returns, as a separate message on the Handler's thread.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									Intent nextActivity = new Intent(
											CirclePreference.this,
											CircleMember.class);
									Bundle b = new Bundle();
									b.putInt("circleId", circleId);
									b.putString("groupName", nameInput.getText().toString().trim());
									b.putInt("groupOwnerId", AppUtils.getUserId(getBaseContext()));
									b.putString("groupDesc", "");
									nextActivity.putExtras(b);
									startActivity(nextActivity);
									finish();
								}
							}, length);
						}
					} else {
						String message = getString(R.string.msg_circle_update_success);
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Picks the message by mode. The screen stays open, so the user can press done again.
	 */
	JsonHttpClient.FailureCallback saveFailureCallback = new JsonHttpClient.FailureCallback() {
		@Override
		public void onFailure2(int statusCode, JSONObject response) {
			String errorMsg = "";
			if (actionType.equalsIgnoreCase(CircleMode.NEW.toString())) {
				errorMsg = getString(R.string.msg_circle_create_failed);
			} else {
				errorMsg = getString(R.string.msg_circle_update_failed);
			}
			Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Schedules the progress dialog to close after 100 ms. Outside EDIT mode it then opens the
	 * member screen for the newly created circleId. In EDIT mode the screen stays open with the
	 * new background already shown.
	 */
	JsonHttpClient.SuccessCallback uploadCallback = new JsonHttpClient.SuccessCallback() {
		@Override
		public void onSuccess2(JSONObject response) {
			if (response != null) {
				dismissProgressDelayed(100);
				if (!actionType.equalsIgnoreCase(CircleMode.EDIT.toString())) {
					Intent nextActivity = new Intent(CirclePreference.this, CircleMember.class);
					Bundle b = new Bundle();
					b.putInt("circleId", circleId);
					b.putString("groupName", nameInput.getText().toString().trim());
					b.putInt("groupOwnerId", AppUtils.getUserId(getBaseContext()));
					b.putString("groupDesc", "");
					nextActivity.putExtras(b);
					startActivity(nextActivity);
					finish();
				}
			}
		}
	};

	/**
	 * Only a toast; the progress dialog still closes through the 5000 ms timer set in
	 * showProgress.
	 */
	JsonHttpClient.FailureCallback uploadFailureCallback = new JsonHttpClient.FailureCallback() {
		@Override
		public void onFailure2(int statusCode, JSONObject response) {
			String errorMsg = getString(R.string.circle_preference_update_background_failed);
			Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_preference);

		backButton = (ImageView) findViewById(R.id.topbar_back);
		doneButton = (ImageView) findViewById(R.id.topbar_done);
		cameraButton = (ImageView) findViewById(R.id.circle_preference_camera_iv);
		nameInput = (EditText) findViewById(R.id.txtName);
		editBackgroundView = (TextView) findViewById(R.id.txtEditBackground);
		deleteView = (TextView) findViewById(R.id.circle_preference_delete_iv);
		backgroundArea = (RelativeLayout) findViewById(R.id.areaBackground);

		// The launching intent must carry extras with a "type" string, since every mode check
		// calls equalsIgnoreCase on actionType.
		Bundle b = getIntent().getExtras();
		actionType = b.getString("type");
		ownerId = b.getInt("groupOwnerId", -1);
		circleId = b.getInt("circleId", -1);
		groupName = b.getString("groupName", "");
		photoPath = b.getString("groupPhoto", "");

		createUrl = getString(R.string.URL_CREATE_GROUP);
		updateUrl = getString(R.string.URL_UPDATE_GROUP);
		uploadBackgroundUrl = getString(R.string.URL_UPLOAD_GROUP_BACKGROUND);
		deleteUrl = getString(R.string.URL_DELETE_GROUP);
		exitUrl = getString(R.string.URL_EXIT_GROUP);

		bindClickListeners();

		// This must run after bindClickListeners: setOnClickListener makes a view clickable again,
		// which would undo the setClickable(false) calls made here.
		updateOwnerControls();

		applyModeVisibility();
	}

	private void applyModeVisibility() {
		// EDIT pre-fills the name, shows the delete/exit control and loads the current photo as
		// the background.
		if (actionType.equalsIgnoreCase(CircleMode.EDIT.toString())) {
			nameInput.setText(groupName);
			deleteView.setVisibility(View.VISIBLE);
			if (!photoPath.equalsIgnoreCase("")) {
				ImageLoader.getInstance().loadImage(photoPath, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
					}
					@Override
					public void onLoadingFailed(String s, View view,
							FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						// The loaded bitmap is re-encoded as JPEG at quality 80 and decoded back
						// into a Drawable for the background.
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						byte[] data = bos.toByteArray();
						ByteArrayInputStream in = new ByteArrayInputStream(
								data);
						backgroundArea.setBackgroundDrawable(Drawable
								.createFromStream(in, "background"));
					}
					@Override
					public void onLoadingCancelled(String s, View view) {
					}
				});
			}
		} else if (actionType.equalsIgnoreCase(CircleMode.NEW.toString())) {
			deleteView.setVisibility(View.GONE);
		}
	}

	private void updateOwnerControls() {
		// A user who is not the owner sees the exit label; the owner sees the delete label. The
		// ids are compared as ints, so equal values in separate Integer objects still match.
		if (AppUtils.getUserId(this).intValue() != ownerId.intValue()) {
			deleteView.setText(getString(R.string.circle_exit_group));
		} else {
			deleteView.setText(getString(R.string.circle_edit_delete));
		}

		// Non-owners editing a circle cannot rename it or pick a new background.
		if (actionType.equalsIgnoreCase(CircleMode.EDIT.toString())
				&& AppUtils.getUserId(this).intValue() != ownerId.intValue()) {
			nameInput.setEnabled(false);
			editBackgroundView.setClickable(false);
			cameraButton.setClickable(false);
		}
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		editBackgroundView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery();
			}
		});

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery();
			}
		});

		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The owner check is repeated at click time to choose between the exit and delete
				// dialogs.
				if (AppUtils.getUserId(getBaseContext()).intValue() != ownerId.intValue()) {
					showExitDialog();
				} else {
					showDeleteDialog();
				}
			}
		});
	}

	/**
	 * Asks the gallery for one image ("imgnum" 1). The result arrives in onActivityResult under
	 * galleryRequestCode.
	 */
	private void openGallery() {
		Intent nextActivity = new Intent(getBaseContext(), FragmentGalleryMaster.class);
		Bundle b = new Bundle();
		b.putString("keyword", "album");
		b.putInt("imgnum", 1);
		nextActivity.putExtras(b);
		startActivityForResult(nextActivity, galleryRequestCode);
	}

	/**
	 * In EDIT mode, only the owner with a non-empty name triggers an update; for anyone else the
	 * tap does nothing. Every other type validates the name and then creates the group.
	 */
	private void submit() {
		if (actionType.equalsIgnoreCase(CircleMode.EDIT.toString())) {
			if (AppUtils.getUserId(this).equals(ownerId) && validateName()) {
				updateGroup();
			}
		} else if (validateName()) {
			createGroup();
		}
	}

	/**
	 * The name is trimmed first, so a name of only spaces is rejected with a dialog and false is
	 * returned.
	 */
	private Boolean validateName() {
		if (nameInput.getText().toString().trim().equalsIgnoreCase("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.title_information))
					.setMessage(getString(R.string.msg_circle_empty_name))
					.setPositiveButton("Okay", null);

			builder.show();
			return false;
		}
		return true;
	}

	private void showExitDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.exit_group_title))
				.setMessage(getString(R.string.exit_group_message))
				.setPositiveButton(getString(R.string.dialog_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								exitGroup();
							}
						})
				.setNegativeButton(getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
		dialog.show();
	}

	private void showDeleteDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.delete_group_title))
				.setMessage(getString(R.string.delete_group_message))
				.setPositiveButton(getString(R.string.dialog_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleteGroup();
							}
						})
				.setNegativeButton(getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		dialog.show();
	}

	/**
	 * Posts signature, userid and groupid. On success it returns result code 27 to the caller and
	 * closes. No failure callback is set here.
	 */
	public void deleteGroup() {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("groupid", circleId);
		JsonHttpClient client = new JsonHttpClient(getApplicationContext(), new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject object) {
				Toast.makeText(getApplicationContext(), getString(R.string.success), Toast.LENGTH_SHORT).show();
				Intent htent = new Intent();
				htent.setClass(getApplicationContext(), CircleDetailActivity.class);
				setResult(27, htent);
				finish();
			}
		});
		client.setParams(params);
		client.send(deleteUrl);
	}

	/**
	 * Same request as deleteGroup, sent to the exit URL, with the same result code 27 on success.
	 */
	public void exitGroup() {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("groupid", circleId);
		JsonHttpClient client = new JsonHttpClient(getApplicationContext(), new JsonHttpClient.SuccessCallback() {
			@Override
			public void onSuccess2(JSONObject object) {
				Toast.makeText(getApplicationContext(), getString(R.string.success), Toast.LENGTH_SHORT).show();
				Intent htent = new Intent();
				htent.setClass(getApplicationContext(), CircleDetailActivity.class);
				setResult(27, htent);
				finish();
			}
		});
		client.setParams(params);
		client.send(exitUrl);
	}

	/**
	 * The description is always empty. The reply goes to saveCallback, which needs "groupid" in
	 * NEW mode.
	 */
	private void createGroup() {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("groupname", nameInput.getText().toString().trim());
		params.put("description", "");
		JsonHttpClient client = new JsonHttpClient(getBaseContext(), saveCallback);
		client.setParams(params);
		client.setFailureCallback(saveFailureCallback);
		client.send(createUrl);
	}

	/**
	 * Same fields as createGroup plus groupid, so the server knows which circle to rename.
	 */
	private void updateGroup() {
		RequestParams params = new RequestParams();
		params.put("signature", AppUtils.getSignature(getBaseContext()));
		params.put("userid", AppUtils.getUserId(getBaseContext()));
		params.put("groupname", nameInput.getText().toString().trim());
		params.put("groupid", circleId);
		params.put("description", "");
		JsonHttpClient client = new JsonHttpClient(getBaseContext(), saveCallback);
		client.setParams(params);
		client.setFailureCallback(saveFailureCallback);
		client.send(updateUrl);
	}

	/**
	 * Uploads the file first. Only once S3Uploader reports the stored filename is that name
	 * registered as the circle's background, handled by uploadCallback or uploadFailureCallback.
	 */
	private void uploadPhoto(String path) {
		S3Uploader.upload(getApplicationContext(), path, new S3Uploader.UploadCallback() {
			@Override
			public void onUploaded(String filename) {
				RequestParams params = new RequestParams();
				params.put("signature", AppUtils.getSignature(getBaseContext()));
				params.put("userid", AppUtils.getUserId(getBaseContext()));
				params.put("groupid", circleId);
				params.put("filename", filename);
				JsonHttpClient client = new JsonHttpClient(getBaseContext(), uploadCallback);
				client.setParams(params);
				client.setFailureCallback(uploadFailureCallback);
				client.send(uploadBackgroundUrl);
				// The dialog is shown right after the request is sent and closes itself after 5
				// seconds at the latest.
				showProgress();
			}
		});
	}

	// Shows the picked image, cropped to fit, as background; saves and uploads the crop when shouldUpload is set.
	private void cropPhoto(String originalPath, Boolean shouldUpload) {
		// This takes the last path segment, so the saved crop in getFilesDir reuses the picked
		// file's name. Picking the same file again overwrites the earlier crop.
		String filename = originalPath.substring(originalPath.lastIndexOf("/") + 1, originalPath.length());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the dimensions, without allocating pixels, so the crop window can be computed
		// first.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(originalPath, options);
		Integer bitmapWidth = options.outWidth;
		Integer bitmapHeight = options.outHeight;

		Integer startWidth = 0;
		Integer startHeight = 0;
		Integer croppedWidth = 0;
		Integer croppedHeight = 0;

		// For a landscape image, a centered 4:3 window is cut. For example, 4000x2000 gives a
		// width of 2000*4/3 = 2666 and a start of (4000-2666)/2 = 667. For 1200x1000 the 4:3 width
		// would be 1333, which is wider than the image, so the whole image is kept.
		if (bitmapWidth > bitmapHeight) {
			startHeight = 0;
			croppedWidth = (bitmapHeight * 4) / 3;
			if (croppedWidth > bitmapWidth) {
				croppedWidth = bitmapWidth;
				croppedHeight = bitmapHeight;
			} else {
				startWidth = (bitmapWidth - croppedWidth) / 2;
				croppedHeight = bitmapHeight;
			}
		} else {
			// For portrait or square images, a centered strip with height width*3/4 is cut. For
			// example, 1000x2000 gives a height of 750 starting at (2000-750)/2 = 625.
			startWidth = 0;
			croppedHeight = (bitmapWidth * 3) / 4;
			if (croppedHeight > bitmapHeight) {
				croppedHeight = bitmapHeight;
				croppedWidth = bitmapWidth;
			} else {
				startHeight = (bitmapHeight - croppedHeight) / 2;
				croppedWidth = bitmapWidth;
			}
		}
		// These clamps keep the window inside the bitmap, since createBitmap throws if start plus
		// size exceeds a dimension.
		if (startWidth + croppedWidth > bitmapWidth) {
			croppedWidth = croppedWidth - (startWidth + croppedWidth - bitmapWidth);
		}
		if (startHeight + croppedHeight > bitmapHeight) {
			croppedHeight = croppedHeight - (startHeight + croppedHeight - bitmapHeight);
		}

		// The full image is decoded at full resolution, and createBitmap then takes the computed
		// subset of it.
		Bitmap img = BitmapFactory.decodeFile(originalPath);
		Bitmap croppedImg = Bitmap.createBitmap(img, startWidth, startHeight, croppedWidth, croppedHeight);

		BitmapDrawable d = new BitmapDrawable(getResources(), croppedImg);
		backgroundArea.setBackgroundDrawable(d);

		// shouldUpload is true when called from saveCallback after a create, and from
		// onActivityResult in EDIT mode. A NEW-mode pick before saving is only a preview.
		if (shouldUpload) {
			try {
				File f = new File(getFilesDir() + "/" + filename);
				FileOutputStream out = new FileOutputStream(f);
				// The crop is written as JPEG at quality 80, and that saved file is what
				// uploadPhoto sends.
				croppedImg.compress(Bitmap.CompressFormat.JPEG, 80, out);
				uploadPhoto(f.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful gallery results are handled. The first entry of the "filepath" list is
		// used, and an empty list is ignored.
		if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
			Bundle b = data.getExtras();
			if (b != null) {
				ArrayList<String> paths = b.getStringArrayList("filepath");
				if (paths.size() > 0) {
					// EDIT uploads at once because circleId is already known. Otherwise the path
					// is stored so saveCallback can crop and upload it once the create reply
					// supplies circleId.
					if (actionType.equalsIgnoreCase(CircleMode.EDIT.toString())) {
						cropPhoto(paths.get(0), true);
					} else {
						photoPath = paths.get(0);
						cropPhoto(paths.get(0), false);
					}
				}
			}
		}
	}

	/**
	 * The dialog cannot be cancelled by the user, so it closes itself after 5000 ms even without a
	 * server reply.
	 */
	private void showProgress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Updating..");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		dismissProgressDelayed(5000);
	}

	/**
	 * Both the 100 ms and the 5000 ms timers may fire. The isShowing check makes the later one a
	 * no-op once the dialog is gone.
	 */
	private void dismissProgressDelayed(Integer delay) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog.dismiss();
				}
			}
		}, delay);
	}
}
