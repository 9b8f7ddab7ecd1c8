/*
 * Builds a cart of print albums, lets the user change quantities or remove items, and submits the
 * cart as one purchase request. Albums come back from AddAlbumToOrderActivity through
 * onActivityResult with result code 11 and are appended to albumItems, which is the same list the
 * AlbumOrderAdapter shows. Each edit reassigns the adapter's list, notifies it and calls
 * refreshTotal to recompute the displayed sum. Confirming joins each item field into
 * comma-separated strings in list order and posts them. When the response carries an orderid, that
 * id is saved to the "wellerel" preferences, the items are stored as TempOrderEntity rows and
 * ConfirmOrderActivity opens.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.DaoSession;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.album.AddAlbumToOrderActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.AlbumItem;
import com.wellerel.app.object.TempOrderEntity;
import com.wellerel.app.object.TempOrderEntityDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderManageActivity extends Activity {

    private SwipeMenuListView albumListView;
    private ImageView albumList;
    private ImageView backButton;
    private RelativeLayout addAlbumLayout;
    private RelativeLayout confirmLayout;

    private TextView totalCostText;

    private DaoSession daoSession;
    private TempOrderEntityDao tempOrderDao;

    /**
     * "-1" marks that no server order exists yet. onCreate overwrites it from preferences, and a
     * successful submit overwrites it with the server's id.
     */
    private String orderId = "-1";
    private int userId;
    private String signature;
    private String purchaseUrl;

    /**
     * Rebuilt from zero by refreshTotal on every change, never adjusted incrementally.
     */
    private double totalPrice = 0;

    private AlbumOrderAdapter albumAdapter;
    /**
     * Shared with albumAdapter, so adding, removing or setting items here changes what the list
     * shows once the adapter is notified.
     */
    private List<AlbumItem> albumItems;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manage);
        bindViews();

        // When the activity is opened with an album, the picker starts at once with request code
        // 33. Its result goes through the same onActivityResult path as a manual add.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            long albumNumberId = bundle.getLong("albumid", -1);
            String albumNameString = bundle.getString("albumname", "");

            // Both extras must be present. The defaults -1 and "" stand for a missing value and
            // skip the launch.
            if (albumNumberId != -1 && !albumNameString.equals("")) {
                Intent intent = new Intent(getApplicationContext(), AddAlbumToOrderActivity.class);
                Bundle BundleValue = new Bundle();
                // This launch takes the user id and signature from AppUtils. The one from
                // addAlbumLayout passes the values read from the "wellerel" preferences.
                BundleValue.putInt("userid", AppUtils.getUserId(getApplicationContext()));
                BundleValue.putString("signature", AppUtils.getSignature(getApplicationContext()));
                BundleValue.putLong("albumid", albumNumberId);
                BundleValue.putString("albumname", albumNameString);
                intent.putExtras(BundleValue);
                startActivityForResult(intent, 33);
            }


        }

        purchaseUrl = getString(R.string.URL_PURCHASE);

        prefs = getSharedPreferences("wellerel", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The defaults -1 and null are used when the keys are absent. These values are sent
        // unchanged in submitOrder and passed to the picker and confirm screens.
        userId = prefs.getInt("userid", -1);
        signature = prefs.getString("signature", null);
        orderId = prefs.getString("orderid", "-1");
        albumItems = new ArrayList<>();
        // The adapter is created with the empty list now and is filled as results arrive.
        albumAdapter = new AlbumOrderAdapter(albumItems, getApplicationContext());
        albumListView.setAdapter(albumAdapter);
        albumAdapter.notifyDataSetChanged();
        // saveTempOrders needs this DAO, so it must be set before any submit can succeed.
        daoSession = UILApplication.getTemplateCategoryDao(this);
        tempOrderDao = daoSession.getTempOrderDao();

        if (orderId.equals("-1")) {

        }

        albumList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
                startActivity(intent);
            }
        });
        // step 1. create a MenuCreator

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // The list view calls this for each row, and every row gets the same single red delete
            // item, 90 dp wide.
            @Override

            public void create(SwipeMenu menu) {

                // create the delete item

                SwipeMenuItem deleteItem = new SwipeMenuItem(

                        getApplicationContext());

                // set item background

                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,

                        0x25)));

                // set item width

                deleteItem.setWidth((int) AppUtils.dpToPx(getBaseContext(), 90));

                // title size, color and text

                deleteItem.setTitleSize(18);

                deleteItem.setTitleColor(Color.WHITE);

                deleteItem.setTitle(R.string.app_delete);

                // add to menu

                menu.addMenuItem(deleteItem);


            }



        };


        // set creator

        albumListView.setMenuCreator(creator);

        // step 2. listener item click event
        albumListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener(){

            @Override

            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Index 0 is the only item the creator adds, so it is the delete action.
                switch (index) {

                    case 0:

                        // The item is removed by object rather than index, and the total is
                        // recomputed afterwards.
                        albumItems.remove(albumAdapter.getItem(position));

                        albumAdapter.albumItems = albumItems;

                        albumAdapter.notifyDataSetChanged();

                        refreshTotal();

                        break;
                }

                return false;

            }

        });

        albumAdapter.setOnAlbumActionListener(new
                AlbumOrderAdapter.AlbumActionListener() {
                    @Override
                    public void onAddClick(int position) {

                        // The count goes up by one and the item total is recomputed as unit price
                        // times count; for example, a unit price of 12.5 with count 2 becomes
                        // count 3 and total 37.5.
                        AlbumItem item = (AlbumItem)
                                albumAdapter.getItem(position);
                        int count = item.getCount();
                        double singlePrice = item.getSinglePirce();
                        count++;
                        item.setCount(count);
                        item.setTotalPrice(singlePrice * count);
                        albumItems.set(position, item);
                        albumAdapter.albumItems = albumItems;
                        albumAdapter.notifyDataSetChanged();
                        refreshTotal();
                    }

                    @Override
                    public void onDeleteClick(int position) {
                        AlbumItem item = (AlbumItem)
                                albumAdapter.getItem(position);
                        int count = item.getCount();
                        // The minus button never takes a count below 1; removing an item is only
                        // possible through the swipe delete.
                        if (count > 1) {
                            double singlePrice = item.getSinglePirce();
                            count--;
                            item.setCount(count);
                            item.setTotalPrice(singlePrice * count);
                            albumItems.set(position, item);
                            albumAdapter.albumItems = albumItems;
                            albumAdapter.notifyDataSetChanged();
                            refreshTotal();
                        }
                    }


                });

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cart sends nothing.
                if (albumItems.size() > 0) {
                    String albumId = "";
                    String albumName = "";
                    String orderName = "";

                    String productid = "";
                    String productname = "";
                    String printnum = "";
                    String price = "";
                    String totalprice = "";
                    // The first item starts each string and later items append ",value", so every
                    // field holds one entry per item in list order; for example, counts 1 and 3
                    // give printnum "1,3". orderName comes only from the first item: its album
                    // name directly followed by its product name.
                    for (int i = 0; i < albumItems.size(); i++) {
                        AlbumItem item = albumItems.get(i);
                        if (i == 0) {

                            // Concatenating with "" turns the numeric values into their string
                            // form.
                            albumId =  "" + item.getServerAlbumId();
                            albumName = "" + item.getAlbumNameString();

                            orderName = item.getAlbumNameString() + item.getProductNameString();
                            productid = item.getProductid();
                            productname = item.getProductNameString();
                            printnum = "" + item.getCount();
                            price = "" + item.getSinglePirce();
                            totalprice = "" + item.getTotalPrice();
                        }
                        else {

                            albumId += "," + item.getServerAlbumId();
                            albumName += "," + item.getAlbumNameString();
                            productid = productid + "," + item.getProductid();
                            productname = productname + "," + item.getProductNameString();
                            printnum = printnum + "," + item.getCount();
                            price = price + "," + item.getSinglePirce();
                            totalprice = totalprice + "," + item.getTotalPrice();
                        }
                    }
                    submitOrder(albumId, albumName, orderName, productid, productname, printnum, price, totalprice);


                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addAlbumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddAlbumToOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderid", orderId);
                bundle.putInt("userid", userId);
                bundle.putString("signature", signature);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10);
            }
        });

    }


    /**
     * Writes one row per cart item, each tagged with the current orderId. insertOrReplace
     * overwrites a row that has the same key. Counts and prices are not stored.
     */
    private void saveTempOrders() {
        for (int i = 0; i < albumItems.size(); i++) {
            AlbumItem albumItem = albumItems.get(i);
            TempOrderEntity tempOrder = new TempOrderEntity();
            tempOrder.setAlbumId(albumItem.albumId);
            tempOrder.setFootBlankPages(albumItem.footBlankPages);
            tempOrder.setHeadBlankPages(albumItem.headBlankPages);
            tempOrder.setOrderId(orderId);
            tempOrder.setProductId(albumItem.productid);
            tempOrder.setProductName(albumItem.productNameString);
            tempOrder.setProductHeight(albumItem.productHeight);
            tempOrder.setProductWidth(albumItem.productWidth);
            tempOrder.setServerAlbumId(albumItem.serverAlbumId);
            tempOrderDao.insertOrReplace(tempOrder);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, so picks started with request code 10 or 33 are handled
        // alike.
        if (11 == resultCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                long serverAlbumId = bundle.getLong("albumServerId");
                long albumid = bundle.getLong("albumid", -1);
                String name = bundle.getString("albumname");


                String productid = bundle.getString("productid");
                String productname = bundle.getString("productname");
                int printnums = bundle.getInt("printnums");
                double price = bundle.getDouble("price");
                double totalprice = bundle.getDouble("totalprice");

                String cover = FilePaths.coverDir(getApplicationContext(), albumid);

                String afpath = "file:///" + cover + "/" + albumid + ".jpg";

                int  headBlankPages = bundle.getInt("headBlankPages");
                int footBlankPages = bundle.getInt("footBlankPages");
                double productWidth = bundle.getDouble("productWidth");
                double productHeight = bundle.getDouble("productHeight");


                // An item is added only when the local album id came back; otherwise a toast is
                // shown and the cart is unchanged.
                if (albumid != -1) {
                    AlbumItem item = new AlbumItem(serverAlbumId, albumid, name, productid, productname, price, printnums, totalprice, afpath, headBlankPages, footBlankPages, productWidth, productHeight);
                    albumItems.add(item);
                    albumAdapter.albumItems = albumItems;
                    albumAdapter.notifyDataSetChanged();
                    refreshTotal();

                }
                else {
                    Toast.makeText(getApplicationContext(), "erro", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Sums every item's stored total and shows it with two decimals; for example, 37.5 and 12.0
     * give "49.50". String.format uses the default locale, so the decimal separator follows the
     * device settings.
     */
    private void refreshTotal() {
        totalPrice = 0.0;
        for (int i = 0; i < albumItems.size(); i++) {
            AlbumItem item = albumItems.get(i);
            totalPrice += item.getTotalPrice();
        }
        Log.i("albumItemList", "" + albumItems.size());

        String t = String.format("%.2f", totalPrice);

        totalCostText.setText(t);
    }

    /**
     * Each list argument must be a comma-joined string with entries in the same order. The invoice
     * fields are sent as fixed values: an empty invoice, with invoicetype and invoicemedia both 1.
     */
    public void submitOrder(String albumId, String albumName, String orderName, String productid, String productname, String printnum, String price, String totalprice) {
        RequestParams params = new RequestParams();

        params.put("type", 0);

        params.put("signature", signature);
        params.put("userid", userId);
        params.put("albumid", albumId);
        params.put("albumname", albumName);
        params.put("invoice", "");
        params.put("invoicetype", 1);
        params.put("invoicemedia", 1);
        params.put("ordername", orderName);
        params.put("productid", productid);
        params.put("productname", productname);
        params.put("printnums", printnum);
        params.put("price", price);
        params.put("totalprice", totalprice);





        JsonHttpClient jsonHttpClient = new JsonHttpClient(OrderManageActivity.this,
                new JsonHttpClient.SuccessCallback() {
                    @Override
                    public void onSuccess2(JSONObject response) {
                        // A null response leaves the order id, preferences and stored rows
                        // untouched.
                        if (response == null) {
                            return;
                        }
                        try {

                            // getString throws when "orderid" is absent. The catch below then
                            // skips both the save and the navigation. orderId is set before
                            // saveTempOrders so the saved rows carry the server's id. The new id
                            // is kept in preferences until ConfirmOrderActivity submits it.
                            orderId = response.getString("orderid");
                            prefsEditor.putString("orderid", orderId);
                            prefsEditor.commit();
                            saveTempOrders();
                            // The rows are saved whatever the id is, but the confirm screen opens
                            // only for a real id.
                            if (!orderId.equals("-1")) {


                                Intent intent = new Intent(getApplicationContext(), ConfirmOrderActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("orderid", orderId);
                                bundle.putInt("userid", userId);
                                bundle.putString("signature", signature);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        jsonHttpClient.setParams(params);
        jsonHttpClient.setShowProgress(true);
        jsonHttpClient.send(purchaseUrl);

    }

    /**
     * Must run before onCreate touches any of these views.
     */
    private void bindViews() {
        albumListView = (SwipeMenuListView) findViewById(R.id.order_manage_album_list);
        albumList = (ImageView) findViewById(R.id.order_manage_history);
        backButton = (ImageView) findViewById(R.id.order_manage_back);
        totalCostText = (TextView) findViewById(R.id.order_manage_total_cost);
        addAlbumLayout = (RelativeLayout) findViewById(R.id.order_manage_layout_add);
        confirmLayout = (RelativeLayout) findViewById(R.id.order_manage_confirm);

    }


}
