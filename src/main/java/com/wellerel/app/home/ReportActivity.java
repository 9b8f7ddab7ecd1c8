/*
 * Lets the user pick a reason for a report and sends the report. onCreate reads the report type
 * and the referenced id from the intent and fetches the report categories. showCategories then
 * adds one clickable row per category to the container. Tapping the category whose id equals the
 * category count opens ReportFormActivity for free text. Any other category is submitted directly,
 * with its name as the message. A successful submit, or a return from the form, closes this
 * screen.
 */
package com.wellerel.app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.wellerel.app.R;
import com.wellerel.app.ReportFormActivity;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.object.ReportCategory;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class ReportActivity extends Activity {

    private LayoutInflater inflater;
    private LinearLayout container;
    private ImageButton backButton;
    private ArrayList<ReportCategory> categories = new ArrayList<ReportCategory>();

    private String categoryUrl, submitUrl;
    private Integer requestCode = 10;
    /**
     * -1 remains when the intent carries no extras at all. When extras exist but a key is missing,
     * onCreate stores 0 instead.
     */
    private int reportType = -1;
    private int reportRefId = -1;

    private final String otherLabel = "其他";
    private final String otherKey = "OTHERS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            reportType = extras.getInt("reportType", 0);
            reportRefId = extras.getInt("reportrefId", 0);
        }

        categoryUrl = getString(R.string.URL_REPORT_CATEGORY);
        submitUrl = getString(R.string.URL_REPORT_SUBMIT);
        loadCategories();

        container = (LinearLayout) findViewById(R.id.reportContainer);

        backButton = (ImageButton) findViewById(R.id.topbar_setting_left);
        inflater = getLayoutInflater();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadCategories() {
        RequestParams params = new RequestParams();
        // Both loading categories and submitting send the signature and the user id; only this
        // request also sends the language.
        params.put("signature", AppUtils.getSignature(getApplicationContext()));
        params.put("userid", AppUtils.getUserId(getApplicationContext()));
        params.put("lang", AppUtils.getLanguage(getApplicationContext()));

        JsonHttpClient postClient = new JsonHttpClient(this, new JsonHttpClient.SuccessCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                try {
                    if (response != null) {
                        Integer code = response.getInt("code");

                        // Only code 1 fills the screen; any other code leaves the container empty
                        // and shows no message.
                        if (code.intValue() == 1) {

                            String archivedJson = response.getJSONArray("categories").toString();
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<ReportCategory>>() {
                            }.getType();
                            // The list is replaced as a whole, while showCategories appends rows
                            // without clearing the container, so each call adds a full set of
                            // rows.
                            categories = gson.fromJson(archivedJson, type);

                            showCategories();
                        }
                    }
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
        });


        postClient.setParams(params);
        postClient.send(categoryUrl);
    }

    private void showCategories() {

        for (int z = 0; z < categories.size(); z++) {
            // Inflating with a null parent means the root's layout_ attributes from the row XML
            // are not applied against the container.
            View view = this.getLayoutInflater().inflate(R.layout.item_feedback_category, null);
            final ReportCategory category = categories.get(z);

            TextView labelView = (TextView) view.findViewById(R.id.txtCategory);
            // Captured as a final local so the click listener below can read it.
            final Integer categoryId = category.categoryid;

            labelView.setText(category.categoryname);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // the last category opens the free-text report form
                    if (categoryId.intValue() == categories.size()) {
                        // Example: with 6 categories, only the category with id 6 opens the form,
                        // wherever it sits in the list; ids 1 to 5 are submitted at once.
                        Intent intent = new Intent(ReportActivity.this, ReportFormActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putInt("categoryId", categoryId);
                        bundle.putInt("reportType", reportType);
                        bundle.putInt("reportrefId", reportRefId);
                        intent.putExtras(bundle);
                        // The form is started for result with requestCode, so onActivityResult
                        // closes this screen when the form returns.
                        startActivityForResult(intent, requestCode);
                    } else {
                        // The category name doubles as the report message when no form is shown.
                        submitReport(reportType, category.categoryid, reportRefId, category.categoryname);
                    }
                }
            });

            container.addView(view);
        }
    }

    /**
     * On any non-null response, shows the success toast, returns RESULT_OK to the caller and
     * closes. The response's content, such as a code field, is not checked.
     */
    private void submitReport(int reportType, int reportCategoryId, int reportRefId,
                              String reportMessage) {
        RequestParams params = new RequestParams();
        params.put("signature", AppUtils.getSignature(getApplicationContext()));
        params.put("userid", AppUtils.getUserId(getApplicationContext()));
        params.put("reporttype", reportType);
        params.put("reportrefid", reportRefId);
        params.put("reportcategory", reportCategoryId);
        params.put("reportmessage", reportMessage);

        JsonHttpClient postClient = new JsonHttpClient(this, new JsonHttpClient.SuccessCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                try {
                    if (response != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.report_submit_success), Toast.LENGTH_SHORT).show();

                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        postClient.setParams(params);
        postClient.send(submitUrl);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Finishes on any result code, so backing out of the form also closes this screen. The
        // caller then gets RESULT_CANCELED, because setResult is not called on this path.
        if (requestCode == this.requestCode) {
            this.finish();
        }

        // finish() only schedules the close, so the super call still runs after it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
