/*
 * Lets the user attach a locally stored album to an order by picking the album, a print product
 * and a copy count, then sends it to the server. onCreate fills the album views from launch
 * extras, and the two picker activities report back through onActivityResult, keyed by result
 * codes 13 (album) and 15 (product). The OK button runs checkAlbumImages over every image piece of
 * the album, may offer a low-resolution warning, then calls createAlbum. createAlbum's success
 * callback calls uploadPicture to send the cover, and that upload's success writes the product
 * size into the local album and calls finishWithResult. albumId, productId, unitPrice, printNums
 * and serverAlbumId are shared fields that listeners and network callbacks read and overwrite.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.DaoSession;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.TempOrderEntity;
import com.wellerel.app.object.TempOrderEntityDao;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.albumEntityDao;
import com.wellerel.app.object.imagePieceEntity;
import com.wellerel.app.object.imagePieceEntityDao;
import com.wellerel.app.object.pageEntity;
import com.wellerel.app.object.pageEntityDao;
import com.wellerel.app.object.textAlbumEntityDao;
import com.wellerel.app.orders.ChooseProductActivity;
import com.wellerel.app.orders.OrderManageActivity;
import com.wellerel.app.service.UploadIntentService;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONObject;

public class AddAlbumToOrderActivity extends Activity {

	/**
	 * Assigned in bindViews, which must run after setContentView or every lookup returns null.
	 */
	private ImageView okButton, backButton, addButton, deleteButton, albumImage, productImage;
	private RelativeLayout nameLayout, productLayout;
	private TextView nameText, productNameText, descriptionText, countText, totalCostText;

	private int userId;
	private String signature, createAlbumUrl, purchaseUrl, uploadPicUrl;
	/**
	 * "-1" means no existing order; only other values are copied into tempOrder and the result
	 * bundle carries whichever value is held.
	 */
	private String orderId = "-1", albumName = "Test Order";
	private String productId = "", productName, suitId = "";
	/**
	 * albumId -1 means no album chosen yet; the product row and the OK button both refuse to act
	 * on it. serverAlbumId stays -1 until createAlbum's response supplies the server id.
	 */
	private Long serverAlbumId = -1l, albumId = -1l;
	/**
	 * printNums starts at 1 and the minus button never takes it below 1; the blank page counts
	 * come from the product chooser and are only passed back in the result.
	 */
	private int printNums = 1, headBlankPages, footBlankPages;
	/**
	 * unitPrice stays 0 until a product with a price is picked, and totalPrice is recomputed as
	 * printNums * unitPrice whenever either changes; the product size is written into the album
	 * only after a successful upload.
	 */
	private double unitPrice = 0, totalPrice = 0.01, productWidth, productHeight;
	
	private DaoSession appComponent;
	private textAlbumEntityDao textAlbumDao;
	private albumEntityDao albumDao;
	private imagePieceEntityDao imagePieceDao;
	private pageEntityDao pageDao;
	private TempOrderEntityDao tempOrderDao;
	private albumEntity album;
	/**
	 * Collects the local album id, order id and server album id as each becomes known.
	 */
	private TempOrderEntity tempOrder;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	/**
	 * Reset by every checkAlbumImages run; lowDpiPage keeps the page number of the first
	 * low-resolution image found, for the warning dialog.
	 */
	private Boolean lowDpiWarning = false;
	private Integer lowDpiPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_album_to_order);

		// Views must be bound before any listener or setText below touches them.
		bindViews();
		appComponent = UILApplication.getDaoSession(this.getApplicationContext());
		albumDao = appComponent.getAlbumDao();
		imagePieceDao = appComponent.getImagePieceDao();
		pageDao = appComponent.getPageDao();
		textAlbumDao = appComponent.getTextAlbumDao();
		tempOrderDao = appComponent.getTempOrderDao();
		tempOrder = new TempOrderEntity();

		preferences = getSharedPreferences("wellerel", MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		
		// Without extras the defaults stay: userId 0, orderId "-1", albumId -1.
		Bundle b = getIntent().getExtras();
		productName = getString(R.string.add_album_product);
		if (b != null) {
			userId = b.getInt("userid", -1);
			signature = b.getString("signature", null);
			orderId = b.getString("orderid", "-1");
			albumId = b.getLong("albumid", -1);
			// A missing "albumname" extra replaces the "Test Order" default with null, so OK is
			// refused until an album is picked.
			albumName = b.getString("albumname", null);
			Log.i("onActivityResult", "start->" + albumName + albumId);
			if (albumId != -1 && albumName != null) {
				tempOrder.setAlbumId(albumId);
				album = albumDao.load(albumId);
				descriptionText.setText(album.getDescription());
				nameText.setText(albumName);
				// Cover path is the cover directory plus "/<albumId>.jpg", e.g. album 42 gives
				// ".../42.jpg"; createAlbum uploads this same file.
				String coverLink = FilePaths.coverDir(this.getApplicationContext(), albumId)  + "/" + albumId 
						+ ".jpg";
				ImageLoader.getInstance().displayImage("file:///" + coverLink, albumImage);
			}
		}

		purchaseUrl = getString(R.string.URL_PURCHASE);
		createAlbumUrl = getString(R.string.URL_CREATE_ALBUM);
		uploadPicUrl = getString(R.string.URL_UPLOAD_PIC);

		if (!orderId.equals("-1")) {
			tempOrder.setOrderId(orderId);
		}

		// Opens the album list in pick mode; its answer is handled in onActivityResult under
		// result code 13.
		nameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), AllAlbumActivity.class);
				Bundle b = new Bundle();
				b.putString("keyword", "pick");
				i.putExtras(b);
				startActivityForResult(i, 12);
			}
		});

		// Needs a chosen album because the album's suit id is handed to the product chooser; the
		// chosen product comes back as result code 15.
		productLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (albumId != -1) {
					albumEntity album = albumDao.load(albumId);
					Log.i("pickProductLayout", "" + albumId);
					Log.i("pickProductLayout", album.getSuitId());
					suitId = album.getSuitId();
					Intent i = new Intent(getApplicationContext(), ChooseProductActivity.class);
					Bundle b = new Bundle();
					b.putString("suitId", suitId);
					i.putExtras(b);
					startActivityForResult(i, 14);
				} else
					Toast.makeText(getApplicationContext(),
							getString(R.string.order_detail_choose_album_first), Toast.LENGTH_SHORT)
							.show();
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No upper bound; e.g. unitPrice 12.5 and a count going from 2 to 3 shows "37.50".
				printNums++;
				totalPrice = printNums * unitPrice;
				String total = String.format("%.2f", totalPrice);
				countText.setText("" + printNums);
				totalCostText.setText(total);
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps the count at least 1 so the total never drops to zero by this button.
				if (printNums > 1) {
					printNums--;
					totalPrice = printNums * unitPrice;
					String total = String.format("%.2f", totalPrice);
					countText.setText("" + printNums);
					totalCostText.setText(total);
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Requires a chosen and named album and a chosen product; unitPrice is not
				// checked, so a zero price still passes.
				if (albumId != -1 && albumName != null && printNums != 0
						&& !productId.equals("")) {
					totalPrice = printNums * unitPrice;
					
					// On an empty or missing image checkAlbumImages has already shown its own
					// dialog, so nothing more happens here.
					if (checkAlbumImages()) {
						// The user may open the designer at the first low-resolution page or
						// ignore the warning and submit anyway.
						if (lowDpiWarning) {
							AlertDialog.Builder builder = new AlertDialog.Builder(AddAlbumToOrderActivity.this);
							AlertDialog.Builder dialogBuilder = builder.setTitle(getString(R.string.order_image_low_dpi_title)).setMessage(getString(R.string.order_image_low_dpi_msg));
							
							dialogBuilder.setPositiveButton(getString(R.string.order_detail_check), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Opens the designer on this album at the flagged page; this
									// activity stays open underneath.
									Intent i = new Intent(getApplicationContext(), DesignActivity.class);
									Bundle b = new Bundle();
									b.putString("keyword", "continue");
									b.putLong("albumid", albumId);
									b.putBoolean("viewWarning", true);
									b.putInt("pageNum", lowDpiPage);
									i.putExtras(b);
									startActivity(i);
								}
							});
							dialogBuilder.setNegativeButton(getString(R.string.order_detail_ignore), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									createAlbum();
								}
							});
							
							dialogBuilder.show();
						} else {
							createAlbum();
						}					
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.order_detail_finish_all_info), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Hands the whole order line back to the activity that started this one, with result code 11,
	 * then closes; runs only after the cover upload succeeds.
	 */
	private void finishWithResult() {
		Intent aIntent = new Intent();
		Bundle b = new Bundle();
		b.putInt("userid", userId);
		b.putString("signature", signature);
		b.putString("productid", productId);
		b.putString("productname", productName);
		b.putLong("albumid", albumId);
		b.putString("albumname", albumName);
		b.putString("orderid", orderId);
		b.putInt("printnums", printNums);
		b.putDouble("price", unitPrice);
		b.putDouble("totalprice", totalPrice);
		b.putLong("albumServerId", serverAlbumId);
		b.putInt("headBlankPages", headBlankPages);
		b.putInt("footBlankPages", footBlankPages);
		b.putDouble("productWidth", productWidth);
		b.putDouble("productHeight", productHeight);
		
		aIntent.setClass(getApplicationContext(), OrderManageActivity.class);
		aIntent.putExtras(b);

		setResult(11, aIntent);
		finish();
	}

	// Shows a dialog and returns false when a page has an empty or missing image;
	// remembers the first page holding a low-resolution image.
	private Boolean checkAlbumImages() {
		// Cleared first so a warning from an earlier scan cannot carry over.
		lowDpiWarning = false;
		
		if (albumId != -1) {

			// Pages come in query order with no sorting, so "first" low-resolution page means
			// first in this order.
			List<pageEntity> pages = pageDao.queryBuilder()
					.where(pageEntityDao.Properties.AlbumId.eq(albumId)).list();
			List<imagePieceEntity> images;
			for (int i = 0; i < pages.size(); i++) {
				images = imagePieceDao.queryBuilder()
						.where(imagePieceEntityDao.Properties.PageId.eq(pages.get(i).getId()))
						.list();
				// Final so the dialog listeners below can capture it.
				final Integer currentPage = pages.get(i).getCurrentPage();
				for (final imagePieceEntity image : images) {
					// An image counts as empty when its path is blank after trimming or its crop
					// width is zero.
					if (image.getSrc().trim().equalsIgnoreCase("") || image.getCropWidth().floatValue() == 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(AddAlbumToOrderActivity.this)
			            	.setTitle(getString(R.string.order_image_empty_missing_title))
			            	.setMessage(getString(R.string.order_image_empty_msg))
			                .setPositiveButton(getString(R.string.dialog_confirm),
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                            	Intent i = new Intent(getApplicationContext(), DesignActivity.class);
			            					Bundle b = new Bundle();
			            					b.putString("keyword", "continue");
			            					b.putLong("albumid", albumId);
			            					b.putBoolean("viewWarning", true);
			            					b.putInt("pageNum", currentPage);
			            					i.putExtras(b);
			            					startActivity(i);
			                            }
			                });
			            builder.show();
						// Stops at the first problem so only one dialog is shown.
						return false;
					} else {
						// A non-blank path whose file is absent from the device is reported as
						// missing.
						if (!(new File(image.getSrc())).exists()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(AddAlbumToOrderActivity.this)
			            	.setTitle(getString(R.string.order_image_empty_missing_title))
			            	.setMessage(getString(R.string.order_image_missing_msg))
			                .setPositiveButton(getString(R.string.dialog_confirm),
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                            	Intent i = new Intent(getApplicationContext(), DesignActivity.class);
			            					Bundle b = new Bundle();
			            					b.putString("keyword", "continue");
			            					b.putLong("albumid", albumId);
			            					b.putBoolean("viewWarning", true);
			            					b.putInt("pageNum", currentPage);
			            					i.putExtras(b);
			            					startActivity(i);
			                            }
			                });
			            builder.show();
			            return false;
						} else {
							// Only the first low-resolution image is recorded; scanning continues
							// so that later empty or missing images still block submission.
							if (image.getLowDpi() == 1 && !lowDpiWarning) {
								lowDpiWarning = true;
								lowDpiPage = currentPage;
							}
						}						
					}
				}
			}	
		}
		// Also returned when no album is chosen or the album has no pages.
		return true;
	}
	
	/**
	 * Registers the album on the server using the signature and user id from AppUtils, not the
	 * ones received in the extras.
	 */
	public void createAlbum() {
        
        RequestParams params = new RequestParams();
        params.put("type", 8);
        params.put("signature", AppUtils.getSignature(this.getApplicationContext()));
        params.put("userid", AppUtils.getUserId(this.getApplicationContext()));
        params.put("albumid", albumId);
        params.put("albumname", albumName);
        params.put("groupids", 0);
        params.put("actid", 0);
        
        // The response's "albumid" is the server-side id used for the cover upload and returned to
        // the caller.
        JsonHttpClient client = new JsonHttpClient(AddAlbumToOrderActivity.this, new JsonHttpClient.SuccessCallback() {
			
			@Override
			public void onSuccess2(JSONObject response) {
				if (response != null) {
                	try {
						serverAlbumId = response.getLong("albumid");
						tempOrder.setServerAlbumId(response.getLong("albumid"));
						
						String path = FilePaths.coverDir(AddAlbumToOrderActivity.this.getApplicationContext(), albumId) + "/"
								+ String.valueOf(albumId) + ".jpg";
						
						File file = new File(path);
						
						BitmapFactory.Options bfo = new BitmapFactory.Options();
				        // Reads only the image bounds without allocating pixels.
				        bfo.inJustDecodeBounds = true;
				        BitmapFactory.decodeFile(path, bfo);
				        int width = bfo.outWidth;
				        int height = bfo.outHeight;
				        int rotate = UploadIntentService.getExifOrientation(path);
				        // For covers rotated 90 or 270 degrees by EXIF, width and height are
				        // swapped; e.g. a 3000x2000 file with rotation 90 is reported as
				        // 2000x3000.
				        if (rotate == 90 || rotate == 270) {
				        	width = bfo.outHeight;
				        	height = bfo.outWidth;
				        }
				        uploadPicture(serverAlbumId, file, width, height);
                	} catch (Exception e) {
						e.printStackTrace();
					}
                }
			}
		});
        client.setParams(params);
        client.setShowProgress(true);
        client.send(createAlbumUrl);
    }
	
	/**
	 * Uploads the cover as page 1 of the server album, tagged with the current order id, which may
	 * still be "-1".
	 */
	public void uploadPicture(long serverAlbumId, File file, int width, int height) throws FileNotFoundException {
    	RequestParams params = new RequestParams();       
        params.put("pictype", 9);
        params.put("signature", AppUtils.getSignature(AddAlbumToOrderActivity.this.getApplicationContext()));
        params.put("userid", AppUtils.getUserId(AddAlbumToOrderActivity.this.getApplicationContext()));
        params.put("albumid", serverAlbumId);
        params.put("albumname", albumName);
        params.put("pagenum", 1);
        params.put("filename", file);
        params.put("groupid", 0);
        params.put("actid", 0);
        params.put("picwidth", width);
        params.put("picheight", height);
		params.put("orderid", orderId);
        
        JsonHttpClient client = new JsonHttpClient(AddAlbumToOrderActivity.this, new JsonHttpClient.SuccessCallback() {
			
			@Override
			public void onSuccess2(JSONObject response) {
				if (response != null) {
                	try {						

						// Reloads the album and stores the product's width and height, narrowed to
						// float, as its full size before returning the result.
						albumEntity album = albumDao.load(albumId);
						album.setFullWidth((float)productWidth);
						album.setFullHeight((float)productHeight);
						albumDao.insertOrReplace(album);

						finishWithResult();
						
	                } catch (Exception e) {
						e.printStackTrace();
					}
                }
			}
		}); 
        client.setParams(params);
        client.setShowProgress(true);
        client.send(uploadPicUrl);
    }

	/**
	 * Branches on the result code set by the child activity, not on the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i("onActivityResult", "start");
		super.onActivityResult(requestCode, resultCode, intent);
		if (13 == resultCode) {
			Bundle b = intent.getExtras();
			// If the picker returns no id, albumId falls back to -1, which disables the product
			// row and the OK button again.
			albumId = b.getLong("albumid", -1);
			albumName = b.getString("albumname", null);
			Log.i("onActivityResult", "start->" + albumName + albumId);
			if (albumId != -1 && albumName != null) {
				tempOrder.setAlbumId(albumId);
				album = albumDao.load(albumId);
				descriptionText.setText(album.getDescription());
				nameText.setText(albumName);
				String coverLink = FilePaths.coverDir(this.getApplicationContext(), albumId)  + "/" + albumId 
						+ ".jpg";
				ImageLoader.getInstance().displayImage("file:///" + coverLink, albumImage);
			}
		} else if (15 == resultCode) {
			Bundle b = intent.getExtras();
			productId = b.getString("productId", "");
			productName = b.getString("productName", null);
			productWidth = b.getDouble("productWidth", 0);
			productHeight = b.getDouble("productHeight", 0);
			headBlankPages = b.getInt("headBlankPages", 0);
			footBlankPages = b.getInt("footBlankPages", 0);
			unitPrice = b.getDouble("price", 0);
			// With no positive price the total text keeps its previous value while unitPrice
			// becomes 0.
			if (unitPrice > 0) {
				totalPrice = printNums * unitPrice;
				String total = String.format("%.2f", totalPrice);
				totalCostText.setText(total);
			}
			String productImgUrl = b.getString("productUrl", null);
			if (productName != null)
				productNameText.setText(productName);
			// The product image is loaded only when both a product id and an image URL came back.
			if (!productId.equals("") && productImgUrl != null)
				ImageLoader.getInstance().displayImage(productImgUrl, productImage);
		}
	}

	/**
	 * The casts must match the view types in the layout or the lookup throws at startup.
	 */
	private void bindViews() {

		backButton = (ImageView) findViewById(R.id.album_add_to_order_back);
		okButton = (ImageView) findViewById(R.id.album_add_to_order_ok);
		nameLayout = (RelativeLayout) findViewById(R.id.album_add_to_order_layout_name);
		productLayout = (RelativeLayout) findViewById(R.id.album_add_to_order_layout_product);
		deleteButton = (ImageView) findViewById(R.id.album_add_to_order_delete);
		addButton = (ImageView) findViewById(R.id.album_add_to_order_add);
		countText = (TextView) findViewById(R.id.album_add_to_order_count);
		totalCostText = (TextView) findViewById(R.id.album_add_to_order_total_cost);
		albumImage = (ImageView) findViewById(R.id.album_add_to_order_album_iv);
		productImage = (ImageView) findViewById(R.id.album_add_to_order_product_iv);
		nameText = (TextView) findViewById(R.id.album_add_to_order_name);
		descriptionText = (TextView) findViewById(R.id.album_add_to_order_description);
		productNameText = (TextView) findViewById(R.id.album_add_to_order_product_tv);
	}
}
