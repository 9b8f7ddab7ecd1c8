/*
 * Uploads a saved order to the server. For each temp-order row with the given order id, it builds
 * a JSON layout of the album with coordinates scaled to the product width and uploads it, then
 * crops, compresses and uploads every image piece, and finally tells the server the order is
 * complete. onStartCommand queues a job on a single-thread executor, which runs initUploadState,
 * uploadOrder and finishUpload in that order. The shared fields successCount, failureCount and
 * totalSteps tie these steps together: upload callbacks add to them, the piece loop stops once a
 * failure is recorded, and finishUpload compares them to decide the outcome. Progress reaches the
 * UI through a notification and through local broadcasts that carry the order id, a percent and a
 * status.
 */
package com.wellerel.app.service;

import de.greenrobot.dao.query.WhereCondition;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.DaoSession;
import com.wellerel.app.album.ImageCropper;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.object.TempOrderEntity;
import com.wellerel.app.object.TempOrderEntityDao;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.albumEntityDao;
import com.wellerel.app.object.imagePieceEntity;
import com.wellerel.app.object.imagePieceEntityDao;
import com.wellerel.app.object.pageEntity;
import com.wellerel.app.object.pageEntityDao;
import com.wellerel.app.object.textAlbumEntity;
import com.wellerel.app.object.textAlbumEntityDao;
import com.wellerel.app.orders.OrderHistoryActivity;
import com.wellerel.app.network.JsonHttpClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadService extends Service {

    /**
     * Single worker thread, so each queued order runs to completion before the next starts. That
     * is what lets the per-order counters and the notification builder below be plain fields
     * without locking.
     */
    private ExecutorService executor;
    private DaoSession daoSession;
    private albumEntityDao albumDao;
    private textAlbumEntityDao textAlbumDao;
    private imagePieceEntityDao imagePieceDao;
    private pageEntityDao pageDao;
    /**
     * Credentials sent with every upload and with the completion request; they are reloaded for
     * each order in initUploadState.
     */
    private String signature;
    private TempOrderEntityDao tempOrderDao;
    /**
     * Rows for the current order id, one per album. jsonAlbums holds the JSON built for each row
     * at the same index.
     */
    private List<TempOrderEntity> tempOrders;
    private Integer userId;

    /**
     * Per-order tallies reset by initUploadState. totalSteps is the number of uploads expected,
     * successCount rises with each accepted upload, and any failureCount above zero halts piece
     * uploads and makes finishUpload report failure.
     */
    private int successCount = 0;
    private int failureCount = 0;
    private int totalSteps = 0;
    private String picUploadUrl;
    private String notifyUrl;
    private String errorLogUrl;
    private ArrayList<String> jsonAlbums = new ArrayList();
    private NotificationCompat.Builder notificationBuilder;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Action string of the local broadcasts; receivers must register for this exact string to see
     * progress.
     */
    private String broadcastAction = "com.wellerel.app.orders.OrderHistoryActivity";
    private NotificationManager notificationManager;
    /**
     * Clock time of the last progress broadcast, used to send at most one every 200 ms; it is not
     * reset between orders.
     */
    private long lastProgressTime = 0;

    public UpLoadService() {
        super();
    }

    @Override
    public void onCreate() {

        //init Thread Worker
        LinkedBlockingQueue<Runnable> threadQueue = new LinkedBlockingQueue();
        // Core and maximum pool size are both 1 and the queue is unbounded, so extra orders wait
        // and run in arrival order.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, threadQueue);

        //init broadcast
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        //init webservice url
        picUploadUrl = getString(R.string.URL_UPLOAD_PIC);
        notifyUrl = getString(R.string.URL_UPLOAD_NOTIFY);
        errorLogUrl = getString(R.string.URL_LOG_UPLOAD_ERROR);

        super.onCreate();
    }

    /**
     * Queues one upload job for each start request that carries an orderId extra; requests with no
     * intent or no orderId are ignored. Returning START_NOT_STICKY means the system does not
     * recreate the service to redeliver a job if the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras;
        if (intent != null) {
            extras = intent.getExtras();
            final String orderId = extras.getString("orderId");
            Log.e("UploadJsonPic", "onStartCommand+orderId" + orderId);
            if (orderId != null) {
                // These three calls must run in this order on the worker: the counters and DAOs
                // are reset first, uploadOrder fills the counters, and finishUpload reads them.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        final String orderId = extras.getString("orderId");
                        initUploadState();
                        uploadOrder(orderId);
                        finishUpload(orderId);
                    }
                });
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Reloads the DAOs and credentials, zeroes the counters and builds a notification whose tap
     * opens the order history screen. It runs before each order because the counters and
     * jsonAlbums are shared fields.
     */
    private void initUploadState() {
        daoSession = UILApplication.getTemplateCategoryDao(this);
        albumDao = daoSession.getAlbumDao();
        imagePieceDao = daoSession.getImagePieceDao();
        pageDao = daoSession.getPageDao();
        textAlbumDao = daoSession.getTextAlbumDao();
        tempOrderDao = daoSession.getTempOrderDao();
        userId = AppUtils.getUserId(this);
        signature = AppUtils.getSignature(this);

        totalSteps = 0;
        failureCount = 0;
        successCount = 0;
        jsonAlbums.clear();

        Intent notificationIntent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
        // FLAG_UPDATE_CURRENT updates any existing matching PendingIntent instead of creating
        // another.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setContentTitle(getString(R.string.upload_progress_msg))
                .setContentText("")
                .setSmallIcon(R.drawable.app_logo);

        if (pendingIntent != null) {
            notificationBuilder.setContentIntent(pendingIntent);
        }
    }

    /**
     * Works through tempOrders in three passes: count the expected uploads, build and upload each
     * album's JSON, then upload each album's cropped pieces. Any exception thrown in these passes
     * counts as one failure and is reported with its stack trace.
     */
    private void uploadOrder(String orderId) {
        loadTempOrders(orderId);
        // When no rows match, one failure is recorded. Without it, totalSteps 0 and successCount 0
        // would satisfy finishUpload's success test.
        if (tempOrders == null || tempOrders.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.upload_album_missing), Toast.LENGTH_SHORT).show();
            failureCount++;
            return;    //there is no order to upload
        } else {

            try {
                List<pageEntity> pages;
                //count total piece numbers
                for (int j = 0; j < tempOrders.size(); j++) {
                    pages = pageDao.queryBuilder().where(pageEntityDao.Properties.AlbumId.eq(tempOrders.get(j).getAlbumId()), new WhereCondition[0]).list();
                    // An album with no pages counts as a failure, but counting carries on.
                    if (pages.size() == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.upload_album_missing), Toast.LENGTH_SHORT).show();
                        failureCount++;
                    }
                    for (pageEntity page : pages) {
                        List<imagePieceEntity> pieces = imagePieceDao.queryBuilder().where(imagePieceEntityDao.Properties.PageId.eq(page.getId()), new WhereCondition[0]).list();
                        for (imagePieceEntity piece : pieces) {
                            if (piece.getSrc() != null && !piece.getSrc().equals("")) {
                                totalSteps++;
                            }
                        }
                    }
                    totalSteps += 1;
                }

                // One start time serves the whole order and feeds the remaining-time estimate in
                // every upload callback.
                Long beginTime = SystemClock.elapsedRealtime();

                //prepare all json files
                for (int i = 0; i < tempOrders.size(); i++) {
                    albumEntity album;
                    album = albumDao.load(tempOrders.get(i).getAlbumId());
                    String json = this.prepareAlbumJson(i, album, tempOrders.get(i).getServerAlbumId(), tempOrders.get(i).getOrderId(), beginTime);
                    if (json != null) {
                        jsonAlbums.add(json);
                    } else {
                        failureCount++;
                        return;
                    }
                }

                // Reads back the JSON built for the same index and parses its suitEntity member
                // with the same Gson settings used to write it. Only the suit id of the parsed
                // entity is used later, because uploadAlbumPieces replaces its page list with
                // pages from the database.
                for (int i = 0; i < tempOrders.size(); i++) {
                    String json = jsonAlbums.get(i);

                    JSONObject jsonAlbumObject = new JSONObject(json);
                    String albumObject = jsonAlbumObject.getString("suitEntity");
                    albumEntity suitEntity = new GsonBuilder().enableComplexMapKeySerialization().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").excludeFieldsWithoutExposeAnnotation().create().fromJson(albumObject, new TypeToken<albumEntity>() {
                    }.getType());
                    uploadAlbumPieces(i, suitEntity, tempOrders.get(i).getServerAlbumId(), tempOrders.get(i).getOrderId(), beginTime);
                }
            } catch (Exception e) {
                // The position reported is successCount, the number of uploads accepted so far.
                failureCount++;
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                String errorTrace = errors.toString();
                this.reportError(orderId, "0", successCount, errorTrace);
                e.printStackTrace();
            }
        }
    }

    /**
     * Success requires at least totalSteps accepted uploads and no failures. On success it removes
     * the foreground progress, posts a completion notice, broadcasts status 300 and notifies the
     * server. Otherwise it posts a failure notice and broadcasts status 301.
     */
    private void finishUpload(String orderId) {
        if (totalSteps <= successCount && failureCount == 0) { //upload successfully
            this.stopForeground(true);
            notificationBuilder.setContentTitle(getString(R.string.upload_progress_complete));
            notificationBuilder.setContentText(getString(R.string.upload_progress_completed_text)).setProgress(0, 0, false);

            notificationBuilder.setNumber(1);
            notificationManager.notify(1, notificationBuilder.build());

            this.broadcastProgress(orderId, "", "300");
            this.notifyUploadComplete(orderId);
        } else {
            notificationBuilder.setContentTitle(getString(R.string.upload_progress_failed));
            notificationBuilder.setContentText(getString(R.string.upload_progress_failed_text)).setProgress(0, 0, false);
            notificationManager.notify(1, notificationBuilder.build());
            this.broadcastProgress(orderId, "", "301");
        }
    }

    /**
     * The service is only started, never bound, so binding returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts one file as a multipart form along with the order metadata; this class passes type 7
     * for album JSON and 8 for cropped images. SyncHttpClient runs the request and its handler on
     * the calling worker thread, so the counters are updated before this method returns and before
     * the next upload begins.
     */
    private void uploadFile(InputStream fileInputStream, String filename, int type, final long albumId, int pageNumber, final String orderId, final Long startTime) {

        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        // A repeatable entity lets the body be sent again when the request is retried.
        params.setHttpEntityIsRepeatable(true);
        // Up to five retries with 20 seconds between tries, plus a 60-second timeout.
        client.setMaxRetriesAndTimeout(5, 20 * 1000);
        client.setTimeout(60 * 1000);

        try {
            params.put("filename", fileInputStream, filename);
            params.put("orgfilename", filename);
            params.put("albumid", albumId);
            params.put("signature", signature);
            params.put("userid", userId);
            params.put("pictype", type);
            params.put("pagenum", pageNumber);
            params.put("orderid", orderId);
            params.put("groupid", 0);
            params.put("actid", 0);

            client.post(JsonHttpClient.resolveUrl(picUploadUrl), params, new AsyncHttpResponseHandler() {

                // An upload counts only when the status is 200 and the reply's picname is
                // non-empty. A reply that is not JSON or lacks picname is reported, not counted,
                // so finishUpload later sees fewer successes than steps.
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    System.out.println("statusCode==========" + statusCode);
                    System.out.println("********" + new String(response));
                    try {
                        JSONObject result = new JSONObject(new String(response));
                        String picVersion = result.getString("picname");
                        Log.e("", picVersion);
                        if (200 == statusCode && !picVersion.equals("")) {
                            successCount++;
                        }
                        //calc time
                        Long endTime = SystemClock.elapsedRealtime() - startTime;

                        String timeText = "";
                        if (endTime != 0) {
                            Double averageTime = successCount * 1.0 / endTime;
                            Double remainsTime = totalSteps / averageTime;
                            int remainTime = remainsTime.intValue() - endTime.intValue();
                            timeText = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(remainTime),
                                    TimeUnit.MILLISECONDS.toMinutes(remainTime) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(remainTime) % TimeUnit.MINUTES.toSeconds(1));
                        }
                        // Percent of expected uploads done; for example, 3 of 7 gives 42.86,
                        // rounded to 43.
                        float uploadPercent = ((float) successCount / (float) totalSteps) * 100;

                        notificationBuilder.setProgress(100, Math.round(uploadPercent), false);
                        notificationBuilder.setContentText(Math.round(uploadPercent) + " %   " + getString(R.string.upload_progress_remaining_time) + " " + timeText);

                        // Calling startForeground with the same id each time keeps the service in
                        // the foreground and also refreshes the progress bar.
                        startForeground(1, notificationBuilder.build());

                        // Broadcasts are throttled to one per 200 ms, while the notification
                        // updates on every upload.
                        if (System.currentTimeMillis() - lastProgressTime > 200) {
                            lastProgressTime = System.currentTimeMillis();
                            UpLoadService.this.broadcastProgress(orderId, String.valueOf(Math.round(uploadPercent)), "");
                        }
                    } catch (JSONException e) {
                        StringWriter errors = new StringWriter();
                        e.printStackTrace(new PrintWriter(errors));
                        String errorTrace = errors.toString();
                        UpLoadService.this.reportError(orderId, "0", successCount, errorTrace);
                        e.printStackTrace();
                    }
                }

                // A failed request records a failure, so the remaining pieces are skipped. It then
                // drops the foreground progress, shows the failure notice and broadcasts status
                // 301. The server's reply body, when present, is sent as the error message.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    failureCount++;
                    stopForeground(true);
                    notificationBuilder.setContentTitle(getString(R.string.upload_progress_failed));
                    notificationBuilder.setContentText(getString(R.string.upload_progress_failed_text)).setProgress(0, 0, false);

                    notificationBuilder.setNumber(1);
                    notificationManager.notify(1, notificationBuilder.build());
                    UpLoadService.this.broadcastProgress(orderId, "", "301");
                    if (response != null) {
                        UpLoadService.this.reportError(orderId, "0", successCount, new String(response));
                    }
                    System.out.println("statusCode==========" + statusCode);
                    System.out.println("--------" + error);
                }
            });
        } catch (Exception e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            String errorTrace = errors.toString();
            this.reportError(orderId, "0", successCount, errorTrace);
            e.printStackTrace();
        }

    }

    /**
     * Tells the server that every file of the order has arrived. It is called only from
     * finishUpload's success branch, and its reply is only logged.
     */
    private void notifyUploadComplete(String orderId) {
        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("signature", signature);
        params.put("userid", userId);
        params.put("orderid", orderId);
        try {
            client.post(JsonHttpClient.resolveUrl(notifyUrl), params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    System.out.println("********" + new String(response));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                    System.out.println("statusCode==========" + statusCode);
                    System.out.println("--------" + error);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every temp-order row with this order id, one per album in the order.
     */
    private void loadTempOrders(String orderId) {
        tempOrders = tempOrderDao.queryBuilder().where(TempOrderEntityDao.Properties.OrderId.eq(orderId), new WhereCondition[0]).list();
    }

    /**
     * Builds the album JSON, uploads it under the album's name plus .json against the server album
     * id, and returns it for later parsing. It returns null only when building or uploading
     * throws, and in that case the error is reported.
     */
    private String prepareAlbumJson(Integer index, albumEntity album, Long albumId, String orderId, Long startTime) {
        String json = null;
        try {
            json = this.buildAlbumJson(index, orderId);
            String jsonFilename = album.getName();
            jsonFilename += ".json";
            // The UTF-8 bytes, held in memory, form the file body; type 7 marks the JSON file.
            uploadFile(new ByteArrayInputStream(json.getBytes("UTF-8")), jsonFilename, 7, albumId, 0, orderId, startTime);
        } catch (Exception e) {
            e.printStackTrace();

            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            String errorTrace = errors.toString();
            this.reportError(orderId, "0", successCount, errorTrace);
            json = null;
        }
        return json;
    }

    /**
     * Reloads the album's pages with their image and text pieces from the database and attaches
     * them to the album. It then crops, compresses and uploads each image piece that has a source
     * path. It checks failureCount before each page and each piece, and returns at once if a crop
     * yields no bitmap.
     */
    private void uploadAlbumPieces(Integer indexReturn, albumEntity album, Long serverAlbumId, String orderId, Long startTime) {
        List<imagePieceEntity> orderPieces;
        List<textAlbumEntity> orderTextPieces;
        // Pages are looked up by the local album id of the temp order at this index, not through
        // the parsed entity.
        List<pageEntity> orderPages = pageDao.queryBuilder().where(pageEntityDao.Properties.AlbumId.eq(tempOrders.get(indexReturn).getAlbumId()), new WhereCondition[0]).list();

        for (int i = 0; i < orderPages.size() && failureCount < 1; i++) {
            orderPieces = imagePieceDao.queryBuilder().where(imagePieceEntityDao.Properties.PageId.eq(orderPages.get(i).getId()), new WhereCondition[0]).list();
            orderTextPieces = textAlbumDao.queryBuilder().where(textAlbumEntityDao.Properties.PageId.eq(orderPages.get(i).getId()), new WhereCondition[0]).list();

            if (orderPieces != null) {
                orderPages.get(i).TempletPieceList = new ArrayList<>();
                orderPages.get(i).TempletPieceList.addAll(orderPieces);
            }
            if (orderTextPieces != null) {
                ArrayList<textAlbumEntity> textPieces = new ArrayList<>();
                textPieces.addAll(orderTextPieces);
                orderPages.get(i).TextTempletList = textPieces;
            }
        }
        // The parsed entity's page list is replaced, so the pieces here carry the stored local src
        // paths that cropping needs, not the renamed ones from the JSON.
        album.TempletList = new ArrayList<>();
        album.TempletList.addAll(orderPages);
        if (album.TempletList != null) {
            for (pageEntity page : album.TempletList) {
                if (page.TempletPieceList != null) {
                    for (imagePieceEntity piece : page.TempletPieceList) {
                        // Pieces without a source are skipped, which matches how totalSteps was
                        // counted. Once any failure is recorded, the remaining pieces are skipped
                        // as well.
                        if (piece.getSrc() != null && !piece.getSrc().equals("") && failureCount <= 0) {
                            String albumID = album.getSuitId();
                            Integer pageID = page.getCurrentPage();
                            Integer filter = piece.getFilter();
                            ByteArrayOutputStream bs = new ByteArrayOutputStream();
                            ImageCropper imageCropper = new ImageCropper(this);


                            // Crops using the piece's stored crop box, rotation, scaling, mask and
                            // filter; the suit id is passed along too.
                            Bitmap bm = imageCropper.cropImage(piece.getSrc(), piece.getCropX().intValue(), piece.getCropY().intValue(), piece.getCropWidth().intValue(), piece.getCropHeight().intValue(), piece.getCropRotate(), piece.getScaling(), piece.getMaskPath(), filter, albumID);
                            if (bm == null) {
                                failureCount++;
                                return;
                            }
                            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                            String filename = "";
                            int imgQuality = 0;

                            String fileSuffix = ".jpg";
                            // A piece without a mask becomes JPEG at quality 80. A piece with a
                            // mask becomes PNG, which ignores the quality argument of 0.
                            if (piece.getMaskPath().equalsIgnoreCase("")) {

                                imgQuality = 80;
                            } else {
                                format = Bitmap.CompressFormat.PNG;
                                fileSuffix = ".png";
                            }
                            // The name orderId + piece id + suffix matches the src that
                            // buildAlbumJson wrote into the JSON, which is how uploaded images are
                            // tied to the layout.
                            filename = orderId + piece.getId().toString() + fileSuffix;
                            Log.e("", filename);
                            bm.compress(format, imgQuality, bs);
                            uploadFile(new ByteArrayInputStream(bs.toByteArray()), filename, 8, serverAlbumId, pageID, orderId, startTime);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the album for the temp order at index and stamps the order, server album, product and
     * blank-page data on it. It then scales every piece from album units to the product width and
     * serializes the album with Gson under a suitEntity key. Pieces are changed in memory only and
     * are refreshed from the database afterwards. On any exception the error is reported and an
     * empty string is returned.
     */
    private String buildAlbumJson(Integer index, String orderId) {
        String jsonAlbum = "";
        try {
            // The value named exchangeRate is the product width; dividing it by the album width
            // gives the scale.
            Float exchangeRate = tempOrders.get(index).getProductWidth().floatValue();
            Float productHeight = tempOrders.get(index).getProductHeight().floatValue();
            Integer headBlankPages = tempOrders.get(index).getHeadBlankPages();
            Integer footBlankPages = tempOrders.get(index).getFootBlankPages();

            List<pageEntity> orderPages;
            List<textAlbumEntity> orderTextPieces;

            Long albumId = tempOrders.get(index).getAlbumId();
            List<imagePieceEntity> orderPieces;
            albumEntity targetAlbum;
            targetAlbum = albumDao.load(albumId);
            targetAlbum.setOrderId(orderId);
            targetAlbum.setServerAlbumId(tempOrders.get(index).getServerAlbumId().toString());
            targetAlbum.setProductType(tempOrders.get(index).getProductId());
            targetAlbum.setHeadBlankPages(headBlankPages);
            targetAlbum.setFootBlankPages(footBlankPages);
            orderPages = pageDao.queryBuilder().where(pageEntityDao.Properties.AlbumId.eq(albumId), new WhereCondition[0]).list();

            for (int i = 0; i < orderPages.size(); i++) {
                orderPieces = imagePieceDao.queryBuilder().where(imagePieceEntityDao.Properties.PageId.eq(orderPages.get(i).getId()), new WhereCondition[0]).list();
                orderTextPieces = textAlbumDao.queryBuilder().where(textAlbumEntityDao.Properties.PageId.eq(orderPages.get(i).getId()), new WhereCondition[0]).list();

                if (orderPieces != null) {
                    for (imagePieceEntity piece : orderPieces) {
                        // Example: a product width of 300 over an album width of 600 gives scale
                        // 0.5, so an imageX of 100 becomes 50. The out box is scaled only when
                        // outX is set.
                        Float scale = exchangeRate / targetAlbum.getWidth();
                        Float newImageX = piece.getImageX() * scale;
                        Float newImageY = piece.getImageY() * scale;
                        Float newImageW = piece.getImageW() * scale;
                        Float newImageH = piece.getImageH() * scale;
                        piece.setImageX(newImageX);
                        piece.setImageY(newImageY);
                        piece.setImageW(newImageW);
                        piece.setImageH(newImageH);
                        if (piece.getOutX() != null) {
                            Float newOutX = piece.getOutX() * scale;
                            Float newOutY = piece.getOutY() * scale;
                            Float newOutW = piece.getOutW() * scale;
                            Float newOutH = piece.getOutH() * scale;
                            piece.setOutX(newOutX);
                            piece.setOutY(newOutY);
                            piece.setOutW(newOutW);
                            piece.setOutH(newOutH);
                        }
                        // src is rewritten to the upload file name, so the JSON refers to images
                        // by the names uploadAlbumPieces gives them.
                        if (piece.getMaskPath().equalsIgnoreCase("")) {
                            piece.setSrc(orderId + piece.getId().toString() + ".jpg");
                        } else {
                            piece.setSrc(orderId + piece.getId().toString() + ".png");
                        }
                    }
                    orderPages.get(i).TempletPieceList = new ArrayList<>();
                    orderPages.get(i).TempletPieceList.addAll(orderPieces);
                }
                if (orderTextPieces != null) {
                    for (textAlbumEntity piece : orderTextPieces) {
                        Float scale = exchangeRate / targetAlbum.getWidth();
                        Float newTextW = piece.getTextW() * scale;
                        Float newTextH = piece.getTextH() * scale;
                        // Text size is scaled and rounded to a whole number; for example, 15 at
                        // scale 0.5 gives 7.5, which rounds to 8.
                        Integer newTextSize = Math.round(piece.getTextSize() * scale);
                        String newTextXStr = "";
                        // textX and textY hold comma-separated numbers, and each non-empty entry
                        // is scaled and re-joined. Example: "100,,40" at scale 0.5 builds
                        // ",50.0,20.0", and the leading comma is then removed.
                        String textXStr[] = piece.getTextX().split(",");
                        for (String textWidth : textXStr) {
                            if (!textWidth.equalsIgnoreCase("")) {
                                float textX = Float.parseFloat(textWidth);
                                Float newTextXNum = textX * scale;
                                newTextXStr += "," + newTextXNum.toString();
                            }
                        }
                        String newTextYStr = "";
                        String textYStr[] = piece.getTextY().split(",");
                        for (String textHeight : textYStr) {
                            if (!textHeight.equalsIgnoreCase("")) {
                                float textY = Float.parseFloat(textHeight);
                                Float newTextYNum = textY * scale;
                                newTextYStr += "," + newTextYNum.toString();
                            }
                        }
                        //strip the leading comma
                        if (!newTextXStr.equalsIgnoreCase("")) {
                            newTextXStr = newTextXStr.substring(1);
                        }
                        if (!newTextYStr.equalsIgnoreCase("")) {
                            newTextYStr = newTextYStr.substring(1);
                        }
                        piece.setTextX(newTextXStr);
                        piece.setTextY(newTextYStr);

                        piece.setTextW(newTextW);
                        piece.setTextH(newTextH);
                        piece.setTextSize(newTextSize);
                    }
                    ArrayList<textAlbumEntity> newPiecesList = new ArrayList<>();
                    newPiecesList.addAll(orderTextPieces);
                    orderPages.get(i).TextTempletList = newPiecesList;
                }
            }
            targetAlbum.TempletList = new ArrayList<>();
            targetAlbum.TempletList.addAll(orderPages);
            // Only fields with the Expose annotation are written. The date format must match the
            // one used to parse this JSON back in uploadOrder.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").excludeFieldsWithoutExposeAnnotation().create();
            String albumJson = gson.toJson(targetAlbum, albumEntity.class);
            // uploadOrder reads the album back through this suitEntity wrapper key.
            jsonAlbum = "{\"suitEntity\":" + albumJson + "}";
            //reload the scaled pieces from the database
            for (int i = 0; i < orderPages.size(); i++) {
                orderPieces = imagePieceDao.queryBuilder().where(imagePieceEntityDao.Properties.PageId.eq(orderPages.get(i).getId()), new WhereCondition[0]).list();
                orderTextPieces = textAlbumDao.queryBuilder().where(textAlbumEntityDao.Properties.PageId.eq(orderPages.get(i).getId()), new WhereCondition[0]).list();
                if (orderPieces != null) {
                    for (imagePieceEntity piece : orderPieces) {
                        imagePieceDao.refresh(piece);
                    }
                }
                if (orderTextPieces != null) {
                    for (textAlbumEntity piece : orderTextPieces) {
                        textAlbumDao.refresh(piece);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            String errorTrace = errors.toString();
            this.reportError(orderId, "0", successCount, errorTrace);
            jsonAlbum = "";
        }
        return jsonAlbum;
    }

    /*broadcast*/
    public void broadcastProgress(String orderId, String progress, String status) {
        // Sends the order id, progress and status on the local broadcast action. During upload
        // callers pass a percent with an empty status; at the end they pass an empty progress with
        // 300 for success or 301 for failure.
        Intent broadcastIntent = new Intent(broadcastAction);
        broadcastIntent.putExtra("orderId", orderId);
        broadcastIntent.putExtra("progress", progress);
        broadcastIntent.putExtra("status", status);
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Posts an error report with the order id, album id, position and message plus the app
     * version. Every caller in this class passes "0" as the album id and successCount as the page
     * number. Credentials are read again from AppUtils rather than taken from the fields.
     */
    private void reportError(String orderId, String albumId, Integer pageNum, String errorMsg) {
        SyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getApplicationContext()));
        params.put("userid", AppUtils.getUserId(getApplicationContext()));
        params.put("orderid", orderId);
        params.put("albumid", albumId);
        params.put("pagenum", pageNum);
        params.put("src", "Android - " + AppUtils.getAppVersionName(getApplicationContext()));
        params.put("msg", errorMsg);

        // Synchronous post on the caller's thread; the reply is not used.
        client.post(JsonHttpClient.resolveUrl(errorLogUrl), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                response.toString();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                response.toString();
            }
        });
    }
}
