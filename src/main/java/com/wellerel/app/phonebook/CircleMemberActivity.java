/*
 * Lets the user tick phone contacts as members of a circle and hands the ticks back to the caller.
 * onCreate reads the circle id and group name from the intent extras, and the user id and
 * signature from the "wellerel" shared preferences. It then starts LoadContactsTask, which reads a
 * phone-to-name map off the UI thread and fills the list once that succeeds. Each row tap flips
 * its checkbox and moves the number between selectedPhones, addPhones and delPhones, judged
 * against existingPhones. Confirm posts addPhones through addMembers, while back returns
 * selectedPhones under result code 10.
 */
package com.wellerel.app.phonebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.network.JsonHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CircleMemberActivity extends Activity {

    /**
     * Phone number mapped to display name; written in LoadContactsTask.loadInBackground and read
     * in showResult, so it stays null until a load succeeds.
     */
    private Map<String, String> phoneNameMap;
    private ListView listView;
    private CircleMemberAdapter adapter;
    private LoadingView loadingView;
    private ImageButton backButton;
    private Button confirmButton;

    /**
     * Rows behind the adapter, one per phoneNameMap entry, built in showResult.
     */
    List<Contact> contacts;
    private String circleId;
    /**
     * Every number whose row is currently ticked; returned to the caller under "memberlist".
     */
    private ArrayList<String> selectedPhones;
    /**
     * Ticked numbers that are not in existingPhones; joined and sent by addMembers.
     */
    private ArrayList<String> addPhones;
    /**
     * Created empty and only read in this class, so a newly ticked number always goes to addPhones
     * rather than clearing delPhones.
     */
    private ArrayList<String> existingPhones;
    /**
     * Unticked numbers that were in existingPhones.
     */
    private ArrayList<String> delPhones;
    private Map<String, String> nameMap;

    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    /**
     * userId falls back to 0 and signature to null when the preferences lack them; both go into
     * every add request.
     */
    private int userId;
    private String signature;

    private String addMemberUrl = "http://203.0.113.10:8000/sns/addgroupmember";
    /**
     * Read only from the "groupname" extra in the else branch below; otherwise it stays null and
     * is sent as such.
     */
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_circle_members);
        // Runs before the listeners below are attached, since those calls dereference the view
        // fields it fills.
        initViews();

        // The lists are created before the listeners and the load task can touch them.
        selectedPhones = new ArrayList<String>();
        addPhones = new ArrayList<String>();
        delPhones = new ArrayList<String>();
        existingPhones = new ArrayList<String>();
        contacts = new ArrayList<Contact>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if ("creat" == bundle.getString("circleId")) {
                circleId = bundle.getString("circleId");
                Log.i("circleMembers", "circleId---->" + circleId);
            } else {
                circleId = bundle.getString("circleId");
                groupName = bundle.getString("groupname");
                Log.i("circleMembers", "circleId---->" + circleId);
            }

        } else {

            // With no extras the activity still carries on: circleId stays null, so addMembers
            // then sends no groupid.
            Toast.makeText(getApplicationContext(),
                    getString(R.string.fail), Toast.LENGTH_SHORT).show();
        }

        nameMap = new HashMap<String, String>();

        prefs = getSharedPreferences("wellerel", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        userId = prefs.getInt("userid", 0);
        signature = prefs.getString("signature", null);

        // Same result as onBackPressed: selectedPhones under "memberlist" with result code 10.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("memberlist", selectedPhones);
                intent.putExtras(bundle);
                setResult(10, intent);
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only additions reach the server; with nothing newly ticked no request is made.
                if (addPhones.size() > 0) {
                    addMembers();
                }
                if (delPhones.size() > 0) {

                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag is cast to CircleMemberHolder to reach its checkbox.
                CircleMemberHolder holder = (CircleMemberHolder) view.getTag();
                // The shared checked-state map is keyed by list position; this records the state
                // before the tap, and each branch below overwrites it with the new state.
                CircleMemberAdapter.getCheckedStates().put(position, holder.checkBox.isChecked());
                // Row was ticked: untick it and drop its number. An existing member is queued for
                // deletion, while a number only queued for adding is withdrawn; e.g. tick then
                // untick 555 turns addPhones [555] back into [].
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.toggle();
                    CircleMemberAdapter.getCheckedStates().put(position, false);
                    String phoneNum = ((Contact) adapter.getItem(position)).getPhone();
                    Log.i("memberList", "phoneNum---->" + phoneNum);
                    // Contacts without a number only flip their checkbox and never enter the
                    // lists.
                    if (phoneNum != null) {
                        selectedPhones.remove(phoneNum);
                        Log.i("memberList", "contains---->" + existingPhones.contains(phoneNum));
                        if (existingPhones.contains(phoneNum)) {
                            delPhones.add(phoneNum);
                        } else {
                            addPhones.remove(phoneNum);
                        }
                    }

                } else {
                    // Row was unticked: tick it and record its number. A new number is queued for
                    // adding, while a re-ticked existing member is taken back out of delPhones.
                    holder.checkBox.toggle();
                    CircleMemberAdapter.getCheckedStates().put(position, true);
                    String phoneNum = ((Contact) adapter.getItem(position)).getPhone();
                    Log.i("memberList", "phoneNum---->" + phoneNum);
                    if (phoneNum != null) {
                        selectedPhones.add(phoneNum);
                        Log.i("memberList", "contains---->" + existingPhones.contains(phoneNum));
                        if (!existingPhones.contains(phoneNum)) {
                            addPhones.add(phoneNum);
                        } else {
                            delPhones.remove(phoneNum);

                        }

                    }
                }
                Log.i("circleMembers", "memberlist---->" + existingPhones.toString());
                Log.i("circleMembers", "isSelectedList---->" + selectedPhones.toString());
                Log.i("circleMembers", "addMemberList---->" + addPhones.toString());
                Log.i("circleMembers", "delMemberList---->" + delPhones.toString());
            }
        });

        // The argument 0 is ignored by loadInBackground; the task only drives loadingView and the
        // list fill.
        new LoadContactsTask(loadingView).execute(0);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button so the caller gets the same "memberlist" result either way.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("memberlist", selectedPhones);
        intent.putExtras(bundle);
        setResult(10, intent);
        finish();

        super.onBackPressed();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_circle_member);
        loadingView = (LoadingView) findViewById(R.id.circlemember_loading);
        backButton = (ImageButton) findViewById(R.id.btn_circle_member_back);
        confirmButton = (Button) findViewById(R.id.btn_circle_member_confirm);
    }


    /**
     * Sends one POST for all of addPhones. Example: addPhones [111, 222] gives "111,222" as both
     * memberusernames and membernames, with memberids fixed at 0. The lists are not cleared
     * afterwards, so confirming again resends the same numbers.
     */
    public void addMembers() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("signature", signature);
        params.put("userid", userId);
        params.put("groupname", groupName);
        params.put("memberids", 0);
        // groupid is included only when the intent supplied a circle id.
        if (circleId != null) {
            params.put("groupid", circleId);
        }
        if (1 <= addPhones.size()) {
            String usernamesString = "";

            // Joins the numbers with commas and no trailing separator.
            for (int i = 0; i < addPhones.size(); i++) {
                if (i == 0) {
                    usernamesString = addPhones.get(i);
                } else {
                    usernamesString = usernamesString + "," + addPhones.get(i);
                }

            }
            params.put("memberusernames", usernamesString);
            params.put("membernames", usernamesString);

            Log.i("AddMembers", params.toString());

        }
        Log.i("AddMembers", "GetAlbumId_>start");
        // The response is only logged on either path; the screen stays open and its state is
        // unchanged.
        client.post(JsonHttpClient.resolveUrl(addMemberUrl), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("GetAlbumId", "onSuccess---->" + new String(responseBody));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("GetAlbumId", "onFailure---->" + (responseBody != null ? new String(responseBody) : ""));
            }

        });
    }

    /**
     * Background loader for the contact map; loadInBackground returns 1 on success and 0 on
     * failure, and showResult receives that code.
     */
    private class LoadContactsTask extends LoadingTask {


        public LoadContactsTask(LoadingView loadingView) {
            super(loadingView);
        }

        @Override
        protected Integer loadInBackground(Integer... params) {

            // 获取联系人资料
            try {
                // Any exception while reading contacts aborts the load with result 0, so
                // showResult leaves the list empty.
                phoneNameMap = ContactsReader
                        .queryPhoneNameMap(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            Log.i("callRecords", "callRecords----->" + phoneNameMap.toString());

            return 1;
        }

        @Override
        protected void showResult(Integer result) {
            // The base showResult runs first, before the list is filled.
            super.showResult(result);
            // Rows are built only on success. Since the map is keyed by phone, each number appears
            // once, in the map's iteration order.
            if (result == 1) {

                List<String> tempList = new ArrayList<String>();
                for (String phone : phoneNameMap.keySet()) {
                    Contact contact = new Contact();
                    contact.setName(phoneNameMap.get(phone));
                    contact.setPhone(phone);
                    contacts.add(contact);
                    tempList.add(phoneNameMap.get(phone));
                }
                String[] names = (String[]) tempList.toArray(new String[0]);
                // The adapter is created only here, so the list has no rows to tap until the load
                // succeeds.
                adapter = new CircleMemberAdapter(getApplicationContext(),
                        contacts);
                listView.setAdapter(adapter);
            }
        }

    }
}
