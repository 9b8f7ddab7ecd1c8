/*
 * Device phone book picker with contacts sorted by pinyin initial, a letter side bar and a search
 * box. The intent's "keyword" picks the mode. "add" also reads circleId, groupName and phones to
 * exclude, and OK then posts the ticked contacts to the add-group-member URL. "create" returns
 * them joined in an intent with result 28. setupViews loads, filters, keys and sorts the contacts,
 * and loadBookUsers then fetches which numbers are registered users so updateContactIds can mark
 * them on allContacts. Typing rebuilds the shown list from allContacts through filterContacts.
 */
package com.wellerel.app.phonebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.ContactInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBookActivity extends Activity {

    private ClearEditText filterEdit;
    // 主界面列表对象
    private ListView listView;

    // 通讯录联系人
    private List<Contact> contacts;
    /**
     * Contacts ticked so far, in tap order; read by both OK paths.
     */
    public List<Contact> selectedContacts;

    /**
     * Full sorted list after exclusions; filterContacts always starts from it and updateContactIds
     * writes registration ids into it.
     */
    private List<Contact> allContacts;
    /**
     * Backs only the placeholder adapter, which setupViews replaces once contacts are loaded.
     */
    private ArrayList<Contact> adapterContacts;
    // 字母选择栏
    private SideBar sideBar;
    // 显示选择的字母
    private TextView dialogText;
    // 电话簿列表项目的适配器
    private PhonebookAdapter adapter;
    // 联系人排序比较器
    private ContactComparator contactComparator;
    // 电话簿加载栏
    private LoadingView loadingView;
    // 当前页面上下文
    private Context context;
    // 选择电话的操作码
    private String keyword;
    // 当前用户编号
    private int userId;
    // 当前用户Token
    private String signature;
    /**
     * Set from the "circleId" extra in add mode only; otherwise 0.
     */
    private int circleId;

    /**
     * Starts empty so the exclusion loop works outside add mode. In add mode it is replaced by the
     * "filterPhone" extra; if that is absent it becomes null, contains throws inside the try, and
     * the catch leaves contacts as the full loaded list.
     */
    private ArrayList<String> excludePhones = new ArrayList<String>();

    private String addGroupMemberUrl;
    private String phonebookUserUrl;
    private ImageButton okButton;
    private ImageButton backButton;
    private String groupName;

    private PinyinHelper pinyinHelper;
    private List<ContactInfo> bookUsers = new ArrayList<ContactInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phonebook);

        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Every later mode check calls keyword.equals, so the launching intent must supply
            // "keyword".
            this.keyword = bundle.getString("keyword");
            this.userId = bundle.getInt("userId", 0);
            this.signature = bundle.getString("signature", "");
            if (keyword.equals("add")) {
                this.circleId = bundle.getInt("circleId");
                this.groupName = bundle.getString("groupName", "");
                this.excludePhones = bundle.getStringArrayList("filterPhone");
            }
        }

        // Both endpoints come from string resources.
        phonebookUserUrl = getString(R.string.URL_GET_PHONEBOOK_USER);
        addGroupMemberUrl = getString(R.string.URL_ADD_GROUP_MEMBER);
        // initViews must run first because setupViews dereferences the view fields it fills.
        initViews();
        setupViews();

        Log.i("itemclick", "phone");
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.phonebook_loading);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        listView = (ListView) findViewById(R.id.country_lvcountry);
        okButton = (ImageButton) findViewById(R.id.phonebook_ok);
        backButton = (ImageButton) findViewById(R.id.phonebook_back);
    }

    /**
     * 设置事件相应方法
     */
    private void setupViews() {

        pinyinHelper = PinyinHelper.getInstance();
        contactComparator = new ContactComparator();

        sideBar.setTextView(dialogText);
        selectedContacts = new ArrayList<Contact>();
        selectedContacts.clear();
        contacts = new ArrayList<Contact>();
        adapterContacts = new ArrayList<Contact>();

        // Placeholder adapter over an empty list; the side bar listener reads the adapter field at
        // touch time, so it uses the one created later.
        adapter = new PhonebookAdapter(context, adapterContacts, keyword);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(String s) {

                // getPositionForSection gives -1 when no row has that letter, and the list then
                // stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }

            }

        });
        // 按钮点击OK“”事件
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("onclick", "before if");
                // Add mode posts the selection; the result and finish happen in addMembers'
                // success callback.
                if (keyword.equals("add")) {
                    if (selectedContacts.size() > 0) {
                        addMembers();
                    }
                } else if (keyword.equals("create")) {
                    if (selectedContacts.size() > 0) {
                        // Create mode builds parallel lists; e.g. ticked A (111) and B (222) give
                        // "111,222", memberIdString "0,0", circle name "A..." and count 2.
                        String addMemberIds = "";
                        String memberIdString = "";
                        if (1 <= selectedContacts.size()) {
                            for (int i = 0; i < selectedContacts.size(); i++) {
                                if (i == 0) {

                                    addMemberIds = selectedContacts.get(i)
                                            .getPhone();
                                    memberIdString = "0";
                                } else {
                                    addMemberIds = addMemberIds + ","
                                            + selectedContacts.get(i).getPhone();
                                    memberIdString = memberIdString + "," + "0";
                                }
                            }

                            // The suggested circle name is the first ticked contact's name plus
                            // "...".
                            String tempString = selectedContacts.get(0)
                                    .getName();
                            String circleName = tempString + "...";

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("count", selectedContacts.size());
                            bundle.putString("selectedPhoneList", addMemberIds);
                            bundle.putString("createCircleName", circleName);
                            bundle.putString("memberIdString", memberIdString);
                            Log.i("PhoneBook", selectedContacts.size() + addMemberIds);
                            intent.putExtras(bundle);
                            setResult(28, intent);
                            finish();

                        }
                    }

                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes without setting a result.
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int possition, long id) {
                PhonebookAdapter.PhonebookHolder holder = (PhonebookAdapter.PhonebookHolder) view.getTag();

                // Row taps only change the selection in add or create mode; in other modes they
                // are ignored.
                if (keyword.equals("add") || keyword.equals("create")) {
                    // The checked-state map is keyed by position; the pre-tap state is recorded
                    // first and then overwritten in each branch.
                    PhonebookAdapter.getCheckedStates().put(possition, holder.checkBox.isChecked());

                    Contact contact = (Contact) adapter.getItem(possition);
                    if (holder.checkBox.isChecked()) {
                        PhonebookAdapter.getCheckedStates().put(possition, false);
                        // Removal matches through Contact.equals, so the tapped object must equal
                        // the one added.
                        selectedContacts.remove(contact);
                        holder.checkBox.toggle();

                    } else {
                        PhonebookAdapter.getCheckedStates().put(possition, true);
                        selectedContacts.add(contact);
                        holder.checkBox.toggle();
                    }
                    Log.i("setOnItemClickListener", "selectedList"
                            + selectedContacts.size());

                }

            }
        });

        // If loadContacts throws, contacts stays the empty list made above and the book shows
        // nothing.
        try {
            contacts = new ContactsReader().loadContacts(context);

            List<Contact> remainList = new ArrayList<Contact>();
            for (Contact contact : contacts) {
                String phone = contact.getPhone();
                // Exclusion compares exact phone strings, so formatting differences keep a contact
                // in.
                if (!this.excludePhones.contains(phone)) {
                    remainList.add(contact);
                } else {
                    Log.e("Exclude", contact.getPhone());
                }
            }
            contacts = remainList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // assignSortKeys must run before sorting, since the comparator is given contacts that
        // already carry their sort letter.
        allContacts = assignSortKeys(contacts);
        Collections.sort(allContacts, contactComparator);

        adapter = new PhonebookAdapter(context, allContacts, keyword);
        listView.setAdapter(adapter);

        // Runs after allContacts and the adapter exist, because its callback updates both.
        loadBookUsers();

        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);

        // 根据输入框输入值的改变来过滤搜索
        filterEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filters again on every change, working from allContacts each time rather than
                // the last result.
                filterContacts(s.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * GETs the user's phone-book users with signature and userid, parses the "booklist" array into
     * ContactInfo with Gson and marks contacts only when the list is non-empty. A JSONException is
     * printed and leaves everything unmarked.
     */
    private void loadBookUsers() {
        RequestParams params = new RequestParams();
        params.put("signature", signature);
        params.put("userid", userId);

        JsonHttpClient client = new JsonHttpClient(getApplicationContext(), new JsonHttpClient.SuccessCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                JSONArray jsonArray;
                try {
                    jsonArray = response.getJSONArray("booklist");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ContactInfo>>() {
                    }.getType();
                    bookUsers = gson.fromJson(jsonArray.toString(), listType);
                    if (bookUsers.size() > 0) {
                        updateContactIds();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        client.setParams(params);
        client.setMethod(JsonHttpClient.HttpMethod.HTTPGET);
        client.send(phonebookUserUrl);
    }

    /**
     * First drops users with userid 0; the i-- re-checks the element that shifted into slot i, so
     * [0, 0, 5] becomes [5]. Then every contact whose phone equals a user's username gets that
     * userid. The adapter is pointed at allContacts again, so an active filter is replaced by the
     * full list.
     */
    private void updateContactIds() {
        Log.i("UpdateUserId", bookUsers.size() + "");
        for (int i = 0; i < bookUsers.size(); i++) {
            ContactInfo user = bookUsers.get(i);
            Log.i("UpdateUserId", user.userid + "");
            if (user.userid == 0) {
                bookUsers.remove(i);
                i--;
            }
        }
        Log.i("UpdateUserId", bookUsers.size() + "");
        if (bookUsers.size() > 0) {
            for (int i = 0; i < bookUsers.size(); i++) {
                ContactInfo user = bookUsers.get(i);
                for (int j = 0; j < allContacts.size(); j++) {
                    Contact contact = allContacts.get(j);
                    // Each contact's phone must be non-null here, as equals is called on it.
                    if (contact.getPhone().equals(user.username)) {
                        contact.setRegistered(user.userid);
                        allContacts.set(j, contact);
                    }
                }
            }
            adapter.contacts = allContacts;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the ticked contacts to the add-group-member URL. Example: ticked 111 and 222 give
     * memberusernames and membernames "111,222" and memberids "0,0". On success it returns result
     * 7 with "flag" set to the count, shows a toast and finishes. Failure only shows a toast, and
     * the selection is kept for another try.
     */
    public void addMembers() {
        // 生成http异步客户端
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // 加入当前用户的signature和id作为验证
        params.put("signature", signature);
        params.put("userid", userId);
        params.put("groupname", groupName);
        params.put("groupid", circleId);
        if (-1 != circleId) {

            params.put("groupid", circleId);

        }
        if (1 <= selectedContacts.size()) {
            String usernamesString = "";
            String memberids = "";
            String newMemberId = "";

            for (int i = 0; i < selectedContacts.size(); i++) {
                if (i == 0) {
                    usernamesString = selectedContacts.get(i).getPhone();
                    newMemberId = "0";
                    memberids = "" + userId;
                } else {
                    usernamesString = usernamesString + ","
                            + selectedContacts.get(i).getPhone();
                    newMemberId = newMemberId + "," + "0";
                    memberids = memberids + "," + userId;
                }

            }
            params.put("memberusernames", usernamesString);
            params.put("membernames", usernamesString);
            params.put("memberids", newMemberId);
            Log.i("PhoneBook", params.toString());
        }

        JsonHttpClient jsonHttpClient = new JsonHttpClient(this,
                new JsonHttpClient.SuccessCallback() {
                    @Override
                    public void onSuccess2(JSONObject response) {
                        // A null response body is ignored: no result, no toast, and the screen
                        // stays open.
                        if (response != null) {

                            try {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putInt("flag", selectedContacts.size());
                                intent.putExtras(bundle);
                                setResult(7, intent);
                                Toast.makeText(context, getString(R.string.phonebook_add_member_success), Toast.LENGTH_LONG).show();
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
        jsonHttpClient.setFailureCallback(new JsonHttpClient.FailureCallback() {
            @Override
            public void onFailure2(int statusCode, JSONObject response) {
                Toast.makeText(context, getString(R.string.phonebook_add_member_failed), Toast.LENGTH_LONG).show();
            }
        });
        jsonHttpClient.setParams(params);
        jsonHttpClient.send(addGroupMemberUrl);
    }

    /**
     * Sets each contact's sort key to the upper-cased first pinyin letter, e.g. "Z" for a name
     * whose pinyin starts "zhang", or "#" when that letter is not A-Z, such as a digit. The same
     * objects are returned in a new list.
     */
    private List<Contact> assignSortKeys(List<Contact> contacts) {
        List<Contact> tmpContacts = new ArrayList<Contact>();

        for (int i = 0; i < contacts.size(); i++) {
            Contact model = contacts.get(i);
            Log.i("sortmodel", model.toString());
            // 将拼音转换为大写,且取首字母
            String s = pinyinHelper.getPinyin(contacts.get(i).getName())
                    .substring(0, 1).toUpperCase();
            if (s.matches("[A-Z]")) {
                model.setSortKey(s.toUpperCase());
            } else {
                model.setSortKey("#");
            }
            tmpContacts.add(model);
        }
        return tmpContacts;
    }

    /**
     * 根据输入框中的值过滤联系人列表，并按字母重新排序
     *
     * @param filterStr 过滤字符串
     */
    private void filterContacts(String filterStr) {
        List<Contact> filterContacts = new ArrayList<Contact>();

        // An empty filter reuses allContacts itself, so the sort below works on that list in
        // place; it is already sorted, so the order is unchanged.
        if (TextUtils.isEmpty(filterStr)) {
            filterContacts = allContacts;
        } else {
            filterContacts.clear();
            for (Contact contact : allContacts) {
                // 整体名称模糊匹配方式
                String name = contact.getName();
                // First test: the filter appears anywhere in the name, or the name's pinyin starts
                // with it; both are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1
                        || pinyinHelper.getPinyin(name).startsWith(
                        filterStr.toString())) {

                    filterContacts.add(contact);
                } else {
                    // 多个词组成的名称按首字母匹配
                    if (filterStr.length() > 1) {
                        String[] nameArray = name.split(" ");
                        String[] pinyinarr = pinyinHelper.getSpacedPinyin(name)
                                .split(" ");
                        String firstChars = "";
                        // Takes the first character of each space-separated word; e.g. "John
                        // Smith" gives "JS", compared lower-cased, so "js" matches.
                        for (int i = 0; i < nameArray.length; i++) {
                            if (!nameArray[i].equalsIgnoreCase("")) {
                                if (firstChars.equalsIgnoreCase("")) {
                                    firstChars = String.valueOf(nameArray[i]
                                            .charAt(0));
                                } else {
                                    firstChars = firstChars
                                            + String.valueOf(nameArray[i]
                                            .charAt(0));
                                }
                            }

                        }
                        String spellChars = "";
                        // Takes the first letter of each pinyin syllable; if getSpacedPinyin gives
                        // "zhang san", spellChars is "zs". This comparison is case-sensitive.
                        for (int i = 0; i < pinyinarr.length; i++) {
                            if (spellChars.equalsIgnoreCase("")) {
                                spellChars = String.valueOf(pinyinarr[i]
                                        .charAt(0));
                            } else if (pinyinarr[i].length() > 0) {
                                spellChars = spellChars
                                        + String.valueOf(pinyinarr[i].charAt(0));
                            }
                        }
                        if (firstChars.toLowerCase().contains(
                                filterStr.toLowerCase())) {
                            filterContacts.add(contact);
                        } else {
                            if (spellChars.contains(filterStr)) {
                                filterContacts.add(contact);
                            }
                        }
                    }

                }
            }
        }
        // 过滤后的结果需要重新按字母排序
        Collections.sort(filterContacts, contactComparator);
        // The filtered, re-sorted list replaces the adapter's rows; allContacts itself is only
        // reordered, never shortened.
        adapter.setContacts(filterContacts);
    }

}
