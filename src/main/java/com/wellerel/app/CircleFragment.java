/*
 * Shows the user's circles as a grid: three fixed entries (create a circle, my shares, my
 * contacts' shares) come first, followed by the circles the server returns for the stored user id
 * and signature. onCreate captures the application context. onCreateView inflates the layout and
 * builds the adapter over circleItems. Every onResume rereads the user from shared preferences and
 * rebuilds the list through an asynchronous POST. A tap dispatches on the entry's circleId: fixed
 * negative ids open the create dialog or a fixed activity, and server ids open
 * CircleManageActivity. Creating a circle posts the typed name and, on success, opens the new
 * circle directly.
 */
package com.wellerel.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.circle.CircleManageActivity;
import com.wellerel.app.phonebook.PhoneBookActivity;
import com.wellerel.app.network.JsonHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** the third fragment
 *  circle manage
 */
public class CircleFragment extends Fragment {
    private View rootView; // 代表Fragment
    private GridView gridView;
    /**
     * Backing list of the SimpleAdapter; each map holds itemImage, itemText and circleId. The
     * adapter keeps this same list, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<HashMap<String, Object>> circleItems; // circle icons and texts
    private SimpleAdapter adapter;
    /**
     * Only indexes 3 to 8 are read, by the server-circle loop in loadCircleList; the first three
     * match the drawables that the fixed entries set directly.
     */
    private int[] circleIcons = new int[]{
            R.drawable.circle_add,
            R.drawable.circle_me,
            R.drawable.circle_contact,
            R.drawable.circle_secret,
            R.drawable.circle_college,
            R.drawable.circle_classmate,
            R.drawable.circle_home,
            R.drawable.ciircle_friend,
            R.drawable.circle_travel
    };
    /**
     * Ids for the three fixed entries. CircleItemClickListener matches them through the literal
     * case labels -1, -2 and -3, so these values and those labels must change together.
     */
    private int createCircleId = -1;
    private int myCircleId = -2;
    private int contactCircleId = -3;

    private ImageButton leftButton, rightButton; //左右
    private Map<String,String> userParams;
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int userId; //用户ID
    private String signature; //用户签名
    /**
     * Comma-joined ids of the server circles, built in the list response and saved under the
     * preference key circlestring.
     */
    private String circleIds;
    /**
     * Assigned by the dialog's Ok handler and read by createCircle, so it must be set before
     * createCircle runs.
     */
    private String groupName; //圈名输入框输入的圈名
    /**
     * Shared by the click listener and createCircle's success callback; each overwrites it before
     * use.
     */
    private int selectedCircleId;

    /**
     * Both endpoints pass through JsonHttpClient.resolveUrl before every post.
     */
    private String groupListUrl = "http://203.0.113.1:8000/sns/grouplist"; //圈列表接口
    private String createGroupUrl = "http://203.0.113.1:8000/sns/creategroup"; //创建圈接口

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews reads the context field, so it depends on onCreate having run first, which the
        // fragment lifecycle ensures before onCreateView.
        rootView = inflater.inflate(R.layout.fragment03, container, false);
        initViews();

        //左上角按钮
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        //右上角按钮-我的朋友圈
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return rootView;
    }


    /**
     * 初始化视图组件
     */

    private void initViews(){
        leftButton = (ImageButton) rootView.findViewById(R.id.topbar_circle_left);
        rightButton = (ImageButton) rootView.findViewById(R.id.topbar_circle_right);
        gridView = (GridView) rootView.findViewById(R.id.gv_circle);

        userParams = new HashMap<String, String>();
        circleItems = new ArrayList<HashMap<String, Object>>();
        // Named private preferences file; userid and signature are read from it, and
        // loadCircleList writes circlestring back to it.
        prefs = context.getSharedPreferences("wellerel", Context.MODE_PRIVATE); //获取Pref对象
        prefsEditor = prefs.edit(); // 对Pref进行编辑

        // A missing userid yields 0 and a missing signature yields null; onResume repeats these
        // reads, and those are the values loadCircleList posts.
        userId = prefs.getInt("userid", 0); //获取当前用户的ID 默认0
        signature = prefs.getString("signature",null); //获取当前用户的签名
        Log.i("userId","response----->"+userId);
        Log.i("signature","response----->"+(signature != null));

        // The from/to arrays bind itemImage to the ImageView and itemText to the TextView;
        // circleId rides along in each map without being displayed.
        adapter = new SimpleAdapter(context, circleItems,
                R.layout.item_circle_grid,
                new String[] {"itemImage","itemText"},
                new int[] { R.id.item_circle_grid_iv,R.id.item_circle_grid_tv}
        );

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new CircleItemClickListener());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The application context is used for preferences, the adapter, toasts and intents, and it
        // must be set before onCreateView calls initViews.
        context = getActivity().getApplicationContext();
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        Log.i("onResume","done");
        // Rereading here picks up a user change made while the fragment was paused. loadCircleList
        // runs on every resume, including the return from a circle screen opened right after
        // creating a circle.
        userId = prefs.getInt("userid", 0); //获取当前用户的ID 默认0
        signature = prefs.getString("signature",null); //获取当前用户的签名
        loadCircleList();
        super.onResume();
    }

    /**
     * 圈列表
     */
    public void loadCircleList(){

        // clear first
        circleItems.clear();

        // The fixed entries are rebuilt on every load so that they always occupy positions 0 to 2,
        // ahead of the server circles appended in onSuccess.
        HashMap<String, Object> addItem = new HashMap<String, Object>(); // this item(id=-1) for adding new circles
        HashMap<String, Object> meItem = new HashMap<String, Object>(); // this item(id=-2) is for all my sharing
        HashMap<String, Object> contactItem = new HashMap<String, Object>(); // this item(id=-3) is for all my contact's sharing

        // plus sign used for adding new circles
        addItem.put("itemImage", R.drawable.circle_add);
        addItem.put("itemText", getString(R.string.circle_creat));
        addItem.put("circleId", createCircleId);

        // all my sharing
        meItem.put("itemImage", R.drawable.circle_me);
        meItem.put("itemText", getString(R.string.circle_me));
        meItem.put("circleId",myCircleId);

        // all my contact's sharing
        contactItem.put("itemImage", R.drawable.circle_contact);
        contactItem.put("itemText", getString(R.string.circle_phonebook));
        contactItem.put("circleId",contactCircleId);

        circleItems.add(addItem);
        circleItems.add(meItem);
        circleItems.add(contactItem);

        //添加参数
        userParams.put("userid", "" + userId);
        userParams.put("signature", signature);
        Log.i("GetGroupList","response----->"+userParams.get("userid"));

        // The request is asynchronous: this method returns with only the fixed entries in the
        // list, and the server circles are added later in the response callback.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Only signature and userid are posted, and userid is sent as its int value.
        params.put("signature", signature);
        params.put("userid", userId);
        Log.i("params", "userid=" + userId);

        //请求数据
        client.post(JsonHttpClient.resolveUrl(groupListUrl), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    JSONObject jsonresult =new JSONObject((new String(responseBody))); // server response
                    JSONArray grouplist = jsonresult.getJSONArray("grouplist");
                    // Reset before the loop so that an empty grouplist saves an empty string.
                    circleIds = "";

                    for (int i = 0; i < grouplist.length(); ++i) {
                        HashMap<String, Object> item1 = new HashMap<String, Object>();
                        JSONObject jsonGroup = grouplist.getJSONObject(i);
                        // Worked example: i = 0 uses index 3, i = 5 uses index 8, and i = 6 wraps
                        // back to 3, so icons repeat after six circles.
                        item1.put("itemImage", circleIcons[i % 6 + 3]); // cycle through icons 3-8
                        item1.put("itemText", jsonGroup.getString("groupname"));
                        // The id arrives as a string and is stored as an Integer, because the
                        // click listener casts circleId back to Integer.
                        item1.put("circleId", Integer.parseInt(jsonGroup.getString("id")));
                        // Joins the ids without a trailing comma; ids 12 and 15 give "12,15".
                        if(i==0){
                            circleIds = jsonGroup.getString("id");
                        }
                        else{
                            circleIds = circleIds + "," + jsonGroup.getString("id");
                        }
                        circleItems.add(item1);
                    }
                    Log.i("circlestring",circleIds);
                    // commit writes synchronously, so the getString that follows reads the value
                    // just stored.
                    prefsEditor.putString("circlestring",circleIds); // set circle string
                    prefsEditor.commit();
                    Log.i("circlestring",prefs.getString("circlestring","nothing"));

                    // Redraws the grid from circleItems once all server entries are appended; a
                    // JSON parse failure skips both this call and the preference write.
                    adapter.notifyDataSetChanged();
                    Log.i("GetGroupList","response----->"+circleItems.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("********" + new String(responseBody));
            }

            /*
             *  请求获取朋友圈列表失败的回调方法
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                System.out.println("statusCode==========" + statusCode);
                System.out.println("--------" + error);
            }
        });

    }


    /**
     * circle item click listener
     */
    class CircleItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The adapter returns the same map stored in circleItems, so the position leads
            // straight to one fixed or server entry.
            HashMap<String, Object> item = (HashMap<String, Object>) gridView.getAdapter().getItem(position); //通过点击事件获取item

            String bindName = (String) item.get("itemText");
            selectedCircleId = (Integer) item.get("circleId");
            Log.i("circleId",item.get("circleId").toString());
            // Any value other than the three fixed ids is treated as a server circle id.
            switch (selectedCircleId){
                case -1: // create circle
                    // control max exist circles to be 6 (3 fixed items plus 6 circles)
                    if(9<=circleItems.size()){
                        Toast.makeText(context, "Sorry, you have create 6 circles, no more circles can be create.",
                                Toast.LENGTH_LONG).show(); // toast
                    }
                    else {
                        showCreateCircleDialog();
                    }
                    break;
                case -2: // view all my shared items
                    Intent intent = new Intent();
                    intent.setClass(context, MeActivity.class);
                    startActivity(intent);
                    break;
                case -3: // view all my contact's shared items
                    // The only fixed entry that passes data: PhoneBookActivity gets the extra
                    // keyword set to phonebook.
                    Intent intentPhonebook = new Intent();
                    intentPhonebook.setClass(context, PhoneBookActivity.class);
                    Bundle bundle = new Bundle(); //创建Bundle对象
                    bundle.putString("keyword", "phonebook"); //装入数据
                    intentPhonebook.putExtras(bundle); //Intent传递数据
                    startActivity(intentPhonebook);
                    break;
                default:
                    // view other circles
                    Intent circleIntent = new Intent();
                    circleIntent.setClass(context, CircleManageActivity.class);
                    Bundle circleBundle = new Bundle(); //创建Bundle对象
                    // Same extras keys (circleId, groupname) that createCircle uses when it opens
                    // a newly created circle.
                    circleBundle.putInt("circleId",selectedCircleId);
                    circleBundle.putString("groupname",bindName);
                    circleIntent.putExtras(circleBundle);
                    startActivity(circleIntent);
                    break;
            }
        }
    }

    /**
     * Builds the name dialog with the activity rather than the stored application context, since a
     * dialog needs an activity window.
     */
    public void showCreateCircleDialog(){
        // set dialog params
        final EditText input = new EditText(getActivity());
        input.setHint("Pls input the circle name.");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Creating circle...")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(input)
                .setNegativeButton("Cancel", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                groupName = input.getText().toString();
                // check whether the input value is empty
                if(TextUtils.isEmpty(groupName)){
                    Toast.makeText(context, "Sorry, you haven't input anything. Pls try again.", Toast.LENGTH_LONG).show(); // toast
                }
                else{
                    createCircle(); // create this circle
                }
            }
        });
        builder.show(); // show dialog
    }

    /**
     * Posts the name typed in the dialog with the stored credentials; it relies on groupName
     * having been set by showCreateCircleDialog.
     */
    public void createCircle(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // put params for create this circle
        params.put("signature", signature);
        params.put("userid", userId);
        params.put("groupname",groupName);
        Log.i("params", "userid=" + userId + ", groupname=" + groupName);

        //请求数据
        client.post(JsonHttpClient.resolveUrl(createGroupUrl), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    JSONObject jsonresult =new JSONObject((new String(responseBody))); // server response

                    // The response must carry groupname and groupid; if either is missing, the
                    // JSONException is caught and no screen opens.
                    String currentGroupName = jsonresult.getString("groupname");
                    selectedCircleId = jsonresult.getInt("groupid");
                    Intent circleIntent = new Intent();
                    circleIntent.setClass(context, CircleManageActivity.class);
                    Bundle circleBundle = new Bundle(); //创建Bundle对象
                    circleBundle.putInt("circleId",selectedCircleId);
                    circleBundle.putString("groupname",currentGroupName);
                    circleIntent.putExtras(circleBundle);
                    // The new circle is not added to circleItems here; it appears when onResume
                    // reloads the list after the user returns.
                    CircleFragment.this.startActivity(circleIntent);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                System.out.println("********" + new String(responseBody));
            }

            /*
             *  请求创建圈失败的回调方法
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                System.out.println("statusCode==========" + statusCode);
                System.out.println("--------" + error);
            }
        });


    }

}
