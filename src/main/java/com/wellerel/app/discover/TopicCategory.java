/*
 * Shows topic categories in a pull-to-refresh staggered grid, filled from a JSON list fetched over
 * HTTP. onCreate reads the request URL, wires the views, starts the first request and then
 * attaches a TopicCategoryAdapter over the topics list. Every request, at start or on a pull-down,
 * goes through loadTopics. responseListener parses the "topiclist" array with Gson, swaps the new
 * list into both this activity and the adapter, and stops the refresh spinner. Tapping a cell
 * passes that category's id, image, title and content to TopicList.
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
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.TopicCategoryInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

// 活动分类列表页
public class TopicCategory extends Activity {

    /************* 客户端控件属性 **************/
    private ImageButton backButton;             // 左上角的返回按钮
    /**
     * Wraps a StaggeredGridView; getRefreshableView returns that inner grid, which takes the
     * adapter and the item click listener.
     */
    private PullToRefreshStaggeredGridView gridView;   // 活动的GridView

    /************* 客户端数据属性 **************/
    private ArrayList<TopicCategoryInfo> topics = new ArrayList<TopicCategoryInfo>();
    private String topicListUrl;                                // 获取活动列表的Url
    /**
     * Set to true when a pull starts and cleared by the 3-second fallback; it stays null until the
     * first pull.
     */
    private Boolean isRefreshing;                               // 下拉刷新是否仍在进行
    /**
     * Built with showDetail false, so cells get square images.
     */
    private TopicCategoryAdapter adapter;                       // 数据和视图之间的桥梁

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_category);
        // The URL is read from string resources before loadTopics sends a request to it.
        this.topicListUrl = getString(R.string.URL_TOPIC_LIST);

        this.initViews();
        // This only starts the request; the reply arrives later in responseListener, which updates
        // the adapter assigned just below.
        this.loadTopics();

        // The adapter starts with the same list object as topics; after each response both fields
        // point to the newly parsed list.
        this.adapter = new TopicCategoryAdapter(TopicCategory.this, topics, false);
        ((StaggeredGridView) gridView.getRefreshableView()).setAdapter(adapter);
    }

    private void initViews() {
        this.backButton = (ImageButton) findViewById(R.id.btnBack);
        this.gridView = (PullToRefreshStaggeredGridView)findViewById(R.id.gridViewTopicCategory);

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
                // A pull sets the flag and sends the same request that onCreate sends.
                isRefreshing = true;
                loadTopics();

                // Fallback: after 3000 ms the spinner is closed if the flag is still set, so it
                // stops even when no successful reply comes; the success path never clears the
                // flag, so this check still fires after a reply.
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
                Intent topicIntent = new Intent(TopicCategory.this, TopicList.class);

                Bundle bundle = new Bundle();
                // position indexes topics directly; these four keys are the ones TopicList reads
                // in onCreate.
                bundle.putInt("topicId", topics.get(position).id);
                bundle.putString("topicImage", topics.get(position).faceurl);
                bundle.putString("topicName", topics.get(position).title);
                bundle.putString("topicDesc", topics.get(position).content);
                topicIntent.putExtras(bundle);

                startActivity(topicIntent);
            }
        });
    }

    private void loadTopics() {
        // Each call builds a new client; it sends the signature and user id from AppUtils plus
        // fixed type and timetype values of 1.
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(TopicCategory.this));
        params.put("userid", AppUtils.getUserId(TopicCategory.this));
        params.put("type", 1);
        params.put("timetype", 1);

        JsonHttpClient jsonHttpClient = new JsonHttpClient(this, responseListener);
        jsonHttpClient.setParams(params);
        jsonHttpClient.send(this.topicListUrl);
    }

    //-----------------------------------------------------------------------------------//
    //-----------------------------------Network Listener--------------------------------//
    //-----------------------------------------------------------------------------------//

    JsonHttpClient.SuccessCallback responseListener = new JsonHttpClient.SuccessCallback() {
        @Override
        public void onSuccess2(JSONObject response) {
            // A null response is ignored, and the spinner is then closed only by the 3-second
            // fallback.
            if (response != null) {
                try {
                    String topicInfo_list = response.getJSONArray("topiclist").toString();
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<TopicCategoryInfo>>() {
                    }.getType();
                    // Gson builds a new list from the array's JSON text, replacing topics whole,
                    // so the positions used by the click listener match what the adapter shows
                    // once the next line runs.
                    topics = gson.fromJson(topicInfo_list, listType);

                    adapter.categories = topics;
                    adapter.notifyDataSetChanged();
                    gridView.onRefreshComplete();

                } catch (Exception ex) {
                    // A missing "topiclist" key or a parse error is only printed; the previous
                    // list and the spinner stay as they were.
                    ex.printStackTrace();
                }
            }
        }
    };
}
