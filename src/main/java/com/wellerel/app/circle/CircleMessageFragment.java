/*
 * Lists a circle's notifications in a pull-to-refresh list under an optional announcement banner.
 * onCreateView reads the circle id and announcement from the arguments, sends a GET request for
 * the notifications, wires the listeners, shows the banner and attaches the adapter. The response
 * replaces the messages field and the adapter's list together, so click positions keep matching.
 * Tapping a row opens the share detail screen for notifications of optype 0 with a dataid, or
 * optype 1 with a shareid.
 */
package com.wellerel.app.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.home.ShareDetailActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.CircleMessageInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class CircleMessageFragment extends Fragment {
    private Integer circleId;
    private String messageUrl;
    private CircleMessageAdapter messageAdapter;
    private ArrayList<CircleMessageInfo> messages = new ArrayList<CircleMessageInfo>();
    private PullToRefreshListView messageListView;
    private LinearLayout announcementLayout;
    private TextView announcementText;
    /**
     * Starts null; it is only read by the refresh runnable after a pull has set it true.
     */
    private Boolean refreshing;
    private String groupAnnounce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_message, container, false);
        messageUrl = getString(R.string.URL_GROUP_MESSAGE);
        messageListView = (PullToRefreshListView) view.findViewById(R.id.listViewCircleMessage);
        announcementLayout = (LinearLayout) view.findViewById(R.id.areaAnnouncement);
        announcementText = (TextView) view.findViewById(R.id.txtAnnouncement);
        Bundle bundle = getArguments();
        circleId = bundle.getInt("circleId");
        // Must be present: showAnnouncement calls equalsIgnoreCase on it, which throws on null.
        groupAnnounce = bundle.getString("groupAnnounce");

        // Sent before the adapter is created; the callback writes to messageAdapter, so the
        // adapter has to be assigned before a response is handled.
        loadMessages();
        setupListeners();
        showAnnouncement();

        messageAdapter = new CircleMessageAdapter(getActivity(), messages);
        messageListView.setAdapter(messageAdapter);

        return view;
    }

    private void showAnnouncement() {
        // An empty announcement leaves the banner's visibility as the layout sets it.
        if (!groupAnnounce.equalsIgnoreCase("")) {
            announcementText.setText(groupAnnounce);
            announcementLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The callback ends the indicator itself without clearing this flag, so the
                // runnable below still calls onRefreshComplete once 6000 ms pass; if no response
                // comes, that call is what ends it.
                refreshing = true;
                loadMessages();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshing) {
                            messageListView.onRefreshComplete();
                            refreshing = false;
                        }
                    }
                }, 6000);
            }
        });

        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are offset by one from messages indexes, so tapping the second row
                // gives position 2 and reads index 1. Rows that match neither branch do nothing,
                // and the chosen id is passed as both id and dataid.
                if (messages.get(position - 1).dataid != null && messages.get(position - 1).dataid != 0 && messages.get(position - 1).optype == 0) {
                    Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("id", messages.get(position - 1).dataid);
                    b.putInt("dataid", messages.get(position - 1).dataid);
                    intent.putExtras(b);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                } else if (messages.get(position - 1).shareid != null && messages.get(position - 1).shareid != 0 && messages.get(position - 1).optype == 1) {
                    Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("id", messages.get(position - 1).shareid);
                    b.putInt("dataid", messages.get(position - 1).shareid);
                    intent.putExtras(b);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests the circle's notifications with the user's signature and id; setMethod selects GET,
     * which the album requests in these files leave unset.
     */
    private void loadMessages() {
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getActivity()));
        params.put("userid", AppUtils.getUserId(getActivity()));
        params.put("groupid", circleId);
        params.put("notifytype", 1);
        params.put("checkflag", 1);

        JsonHttpClient djc = new JsonHttpClient(getActivity(), messageCallback);
        djc.setMethod(JsonHttpClient.HttpMethod.HTTPGET);
        djc.setParams(params);
        djc.send(messageUrl);
    }

    JsonHttpClient.SuccessCallback messageCallback = new JsonHttpClient.SuccessCallback() {
        @Override
        public void onSuccess2(JSONObject data) {
            // No code check is made here; a response without notifylist throws and is printed,
            // leaving the list and the refresh indicator unchanged.
            if (data == null) return;
            try {
                Gson gson = new Gson();
                String jsonstring = data.getJSONArray("notifylist").toString();
                Type type = new TypeToken<ArrayList<CircleMessageInfo>>() {
                }.getType();
                messages = gson.fromJson(jsonstring, type);

                messageAdapter.items = messages;
                messageAdapter.notifyDataSetChanged();
                messageListView.onRefreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
