/*
 * Shows the shares that belong to one topic in a pull-to-refresh staggered grid. onCreate reads
 * the topic id, image, name and description from the intent extras, wires the views, requests the
 * share list for that theme id and attaches a TopicInfoAdapter labelled with the topic name.
 * responseListener parses the "sharelist" array with Gson, swaps it into both the activity and the
 * adapter, and ends the spinner. Tapping an item opens ShareDetailActivity for that share.
 */
package com.wellerel.app.discover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.custom.PullToRefreshStaggeredGridView;
import com.wellerel.app.home.ShareDetailActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.TopicInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//活动内容列表页
public class TopicList extends Activity {

    /************* 客户端控件属性 **************/
    private ImageButton backButton;             // 左上角的返回按钮
    private PullToRefreshStaggeredGridView gridView;   // 活动的GridView

    /************* 客户端数据属性 **************/
    private ArrayList<TopicInfo> topics = new ArrayList<TopicInfo>();
    private Boolean isRefreshing;                        // 下拉刷新是否仍在进行
    private TopicInfoAdapter adapter;                      // 数据和视图之间的桥梁
    /**
     * Taken from the "topicId" extra, defaulting to 0; it is sent with every request and passed on
     * to the detail page.
     */
    private Integer themeId;
    private String topicImage;
    private String topicName;
    private String topicDesc;
    private String detailUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        // The URL is read from resources before loadTopics sends a request to it.
        this.detailUrl = getString(R.string.URL_TOPIC_DETAIL);

        Bundle extras = getIntent().getExtras();
        // These keys match the bundle built by TopicCategory; missing extras fall back to 0 or "".
        themeId = extras.getInt("topicId", 0);
        topicImage = extras.getString("topicImage", "");
        topicName = extras.getString("topicName", "");
        topicDesc = extras.getString("topicDesc", "");

        this.initViews();
        // The reply is handled later in responseListener, which updates the adapter assigned just
        // below.
        this.loadTopics();

        // Passing topicName tags every row with it; an empty name makes each row use its own
        // title.
        this.adapter = new TopicInfoAdapter(getBaseContext(), topics, topicName);
        ((StaggeredGridView) gridView.getRefreshableView()).setAdapter(adapter);
    }

    private void initViews() {
        this.gridView = (PullToRefreshStaggeredGridView)findViewById(R.id.gridViewTopic);
        this.backButton = (ImageButton) findViewById(R.id.btnBack);

        // 左上角点击返回监听
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 下拉刷新监听
        this.gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Same pattern as the category page: set the flag, send the request again, then
                // close the spinner after 3000 ms if the flag is still set.
                isRefreshing = true;
                loadTopics();

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if(isRefreshing){
                            gridView.onRefreshComplete();
                            isRefreshing = false;
                        }
                    }
                }, 3000);
            }
        });

        // Item 的点击监听
        ((StaggeredGridView) gridView.getRefreshableView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 转入图片详情页时的参数
                Integer share_id = topics.get(position).shareid;
                // The share id is sent as both "id" and "dataid", with a fixed shareType of 3 and
                // this page's theme id.
                Integer shareType = 3;

                Intent intent = new Intent(getBaseContext(), ShareDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", share_id);
                bundle.putInt("dataid", share_id);
                bundle.putInt("shareType", shareType);
                bundle.putInt("themeid", themeId);

                intent.putExtras(bundle);
                // The intent is built against the base context and carries FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void loadTopics() {
        // Sends the signature, the user id and the theme id; unlike the category request, it has
        // no type fields.
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        params.put("themeid", themeId);

        JsonHttpClient jsonHttpClient = new JsonHttpClient(getBaseContext(), responseListener);
        jsonHttpClient.setParams(params);
        jsonHttpClient.send(this.detailUrl);
    }

    //-----------------------------------------------------------------------------------//
    //-----------------------------------Network Listener--------------------------------//
    //-----------------------------------------------------------------------------------//

    JsonHttpClient.SuccessCallback responseListener = new JsonHttpClient.SuccessCallback() {
        @Override
        public void onSuccess2(JSONObject response) {
            // A null response is ignored, so only the 3-second fallback ends a pull.
            if (response != null) {
                try {
                    String info_list = response.getJSONArray("sharelist").toString();
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<TopicInfo>>() {
                    }.getType();
                    // Replaces topics whole, so the positions used by the click listener match the
                    // rows the adapter shows after the next line.
                    topics = gson.fromJson(info_list, listType);

                    adapter.topics = topics;
                    adapter.notifyDataSetChanged();
                    gridView.onRefreshComplete();

                } catch (Exception ex) {
                    // A missing "sharelist" key or a parse error is only printed; the old list and
                    // the spinner are left unchanged.
                    ex.printStackTrace();
                }
            }
        }
    };
}
