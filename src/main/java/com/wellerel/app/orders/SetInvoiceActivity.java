/*
 * Lets the user choose no invoice, a personal invoice or a company invoice, and returns the choice
 * with result code 23 and the extras "flag" and "title". The choice lives in invoiceType (-1 none,
 * 0 personal, 1 company) and invoiceTitle. Three option rows set these fields, keep their
 * checkboxes mutually exclusive and show the title field only for company. OK returns at once for
 * -1 and 0. For 1 it returns only when the trimmed title is non-empty. Back finishes without
 * setting a result.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellerel.app.R;

public class SetInvoiceActivity extends Activity {

    private ImageView backButton;
    private ImageView okButton;

    private LinearLayout dontLayout;
    private LinearLayout personLayout;
    private LinearLayout companyLayout;
    private LinearLayout titleLayout;

    private CheckBox dontCheckBox;
    private CheckBox personCheckBox;
    private CheckBox companyCheckBox;

    private EditText titleEditText;

    /**
     * Pressing OK before tapping any option returns flag -1 with a null title, because
     * invoiceTitle has not been set.
     */
    private int invoiceType = -1;
    private String invoiceTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_invoice);
        bindViews();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (invoiceType) {
                    case -1:
                        returnResult();
                        break;
                    case 0:
                        returnResult();
                        break;
                    case 1:
                        // The company title is read only when OK is pressed, so edits made after
                        // choosing company are included.
                        invoiceTitle = titleEditText.getText().toString().trim();
                        // With an empty title nothing happens and the screen stays open.
                        if (!TextUtils.isEmpty(invoiceTitle))
                            returnResult();
                        break;
                }
            }
        });

        dontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceType = -1;
                // Unlike the initial state, choosing this row sets a title string taken from
                // resources.
                invoiceTitle = getString(R.string.invoice_dont);
                dontCheckBox.setChecked(true);
                personCheckBox.setChecked(false);
                companyCheckBox.setChecked(false);
                titleLayout.setVisibility(View.GONE);
            }
        });

        personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceType = 0;
                personCheckBox.setChecked(true);
                companyCheckBox.setChecked(false);
                dontCheckBox.setChecked(false);
                // The personal option sends this fixed title.
                invoiceTitle = "个人";
                titleLayout.setVisibility(View.GONE);
            }
        });

        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceType = 1;
                companyCheckBox.setChecked(true);
                personCheckBox.setChecked(false);
                dontCheckBox.setChecked(false);
                // No title is set here; it is read from the edit field when OK is pressed.
                titleLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    private void returnResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", invoiceType);
        bundle.putString("title", invoiceTitle);
        intent.setClass(getApplicationContext(), FinishOrderActivity.class);
        intent.putExtras(bundle);
        // The caller must match result code 23 to read "flag" and "title".
        setResult(23, intent);
        finish();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.set_invoice_back);
        okButton = (ImageView) findViewById(R.id.set_invoice_ok);

        dontLayout = (LinearLayout) findViewById(R.id.set_invoice_layout_dont);
        companyLayout = (LinearLayout) findViewById(R.id.set_invoice_layout_company);
        personLayout = (LinearLayout) findViewById(R.id.set_invoice_layout_person);
        titleLayout = (LinearLayout) findViewById(R.id.set_invoice_layout_title);

        companyCheckBox = (CheckBox) findViewById(R.id.set_invoice_cb_company);
        dontCheckBox = (CheckBox) findViewById(R.id.set_invoice_cb_dont);
        personCheckBox = (CheckBox) findViewById(R.id.set_invoice_cb_person);

        titleEditText = (EditText) findViewById(R.id.set_invoice_et_title);

    }
}
