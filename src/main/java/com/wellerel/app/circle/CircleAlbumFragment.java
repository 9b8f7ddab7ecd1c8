/*
 * Shows a circle's albums in a pull-to-refresh list whose blank first row opens the gallery screen
 * in create mode and whose album rows open their share detail. onCreateView reads the circle id
 * and endpoint URLs, sends the album list request, wires the listeners and attaches the adapter.
 * The list response replaces the albums field, puts a placeholder at index 0 and sends one detail
 * request per album id. Each detail response is attached to the album whose id matches its
 * shareinfo.dataid, and the adapter is told to redraw after each step.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.album.FragmentGalleryMaster;
import com.wellerel.app.home.ShareDetailActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.SharedAlbumDetail;
import com.wellerel.app.object.SharedAlbumList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleAlbumFragment extends Fragment {
    private Integer circleId;
    private String albumListUrl, albumDetailUrl, shareDetailUrl;

    /**
     * Replaced, not refilled, by the list callback, which also repoints albumAdapter.albums at the
     * new list; the click handler indexes this field, so both must refer to the same list.
     */
    private List<SharedAlbumList> albums = new ArrayList<SharedAlbumList>();
    private PullToRefreshListView albumListView;
    private AlbumListAdapter albumAdapter;
    private Boolean refreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_album, container, false);
        circleId = getArguments().getInt("circleId");
        albumListUrl = getString(R.string.URL_GROUP_ALBUM_LIST);
        albumDetailUrl = getString(R.string.URL_GROUP_ALBUM_DETAIL);
        shareDetailUrl = getString(R.string.URL_SHARE_DETAIL);
        albumListView = (PullToRefreshListView) view.findViewById(R.id.listViewAlbum);

        // The request goes out before the adapter is created; the callback uses albumAdapter, so
        // the adapter has to be assigned before a response is handled.
        loadAlbums();
        setupListeners();

        albumAdapter = new AlbumListAdapter(getActivity(), albums);
        albumListView.setAdapter(albumAdapter);
        return view;
    }

    private void setupListeners() {
        albumListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing in the album callback ends the indicator; the runnable below ends it 500
                // ms after the pull whether or not the new list has arrived.
                refreshing = true;
                loadAlbums();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshing) {
                            albumListView.onRefreshComplete();
                            refreshing = false;
                        }
                    }
                }, 500);
            }
        });

        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from albums indexes, so position 1 is index 0, the
                // blank placeholder the list callback inserts; tapping it opens the gallery screen
                // with keyword create.
                if (position == 1) {
                    Intent newalbum = new Intent(getActivity(), FragmentGalleryMaster.class);
                    Bundle b = new Bundle();
                    b.putString("keyword", "create");
                    newalbum.putExtras(b);
                    startActivity(newalbum);
                } else {
                    // Album rows open the share detail only once their detail response has been
                    // attached and carries a share id; before that a tap does nothing. Example:
                    // tapping position 3 reads albums index 2, and its share id is passed as both
                    // id and dataid.
                    if (albums.get(position - 1).albumDetail != null
                            && albums.get(position - 1).albumDetail.shareinfo != null
                            && albums.get(position - 1).albumDetail.shareinfo.shareid != null) {
                        Intent intent = new Intent(getActivity(), ShareDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putInt("id", albums.get(position - 1).albumDetail.shareinfo.shareid);
                        b.putInt("dataid", albums.get(position - 1).albumDetail.shareinfo.shareid);
                        b.putInt("shareType", 3);

                        intent.putExtras(b);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Requests the circle's album list with the current user's signature and id; the response goes
     * to albumListCallback.
     */
    private void loadAlbums() {
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getActivity()));
        params.put("userid", AppUtils.getUserId(getActivity()));
        params.put("groupid", circleId);
        params.put("actid", 0);

        JsonHttpClient djc = new JsonHttpClient(getActivity(), albumListCallback);
        djc.setParams(params);
        djc.send(albumListUrl);
    }

    JsonHttpClient.SuccessCallback albumListCallback = new JsonHttpClient.SuccessCallback() {
        @Override
        public void onSuccess2(JSONObject data) {
            try {
                // Responses with no data or a code other than 1 are ignored, leaving the current
                // list; a missing code or albumlist key throws and is caught below.
                if (data == null || Integer.valueOf(data.getInt("code")) != 1) return;

                Gson gson = new Gson();
                String jsonstring = data.getJSONArray("albumlist").toString();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // SharedAlbumList objects.
                Type type = new TypeToken<ArrayList<SharedAlbumList>>() {
                }.getType();
                albums = gson.fromJson(jsonstring, type);

                // The placeholder has a null id, so it gets no detail request. Example: albums 7
                // and 9 become [placeholder, 7, 9], and two detail requests go out.
                albums.add(0, new SharedAlbumList());

                if (albums.size() > 0) {
                    for (SharedAlbumList album : albums) {
                        if (album.id != null) {
                            loadAlbumDetail(album.id);
                        }
                    }

                    albumAdapter.albums = albums;
                    albumAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests one album's detail; responses for several albums may come back in any order, so the
     * callback matches them by id rather than by arrival.
     */
    private void loadAlbumDetail(Integer albumid) {
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getActivity()));
        params.put("userid", AppUtils.getUserId(getActivity()));
        params.put("albumid", albumid);

        JsonHttpClient djc = new JsonHttpClient(getActivity(), albumDetailCallback);
        djc.setParams(params);
        djc.send(albumDetailUrl);
    }

    JsonHttpClient.SuccessCallback albumDetailCallback = new JsonHttpClient.SuccessCallback() {
        @Override
        public void onSuccess2(JSONObject data) {
            try {
                if (data == null || Integer.valueOf(data.getInt("code")) != 1) return;

                Gson gson = new Gson();
                String jsonstring = data.toString();
                Type type = new TypeToken<SharedAlbumDetail>() {
                }.getType();
                SharedAlbumDetail albumDetail = gson.fromJson(jsonstring, type);

                // Attaches the detail to the first album whose id equals shareinfo.dataid and
                // stops; with [placeholder, 7, 9] and a dataid of 9 it lands on index 2. A detail
                // with no match is dropped, and one without shareinfo throws once an album with an
                // id is reached and is caught.
                for (int i = 0; i < albums.size(); i++) {
                    if (albums.get(i).id != null) {
                        Integer albumid = albumDetail.shareinfo.dataid;

                        if (albums.get(i).id != null && albumid.equals(albums.get(i).id)) {
                            albums.get(i).albumDetail = albumDetail;
                            break;
                        }
                    }
                }

                albumAdapter.albums = albums;
                albumAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
