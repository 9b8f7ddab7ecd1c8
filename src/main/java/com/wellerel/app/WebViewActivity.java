package com.wellerel.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellerel.app.logic.AppUtils;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    private RelativeLayout titleBarLayout;
    private TextView titleTextView;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Bundle bundle = getIntent().getExtras();
        // Callers must supply the url extra, because the scheme check below calls a method on it.
        String url = bundle.getString("url");
        String title = bundle.getString("title","");
        Boolean showTitleBar = bundle.getBoolean("showTitleBar",true);

        webView=(WebView)findViewById(R.id.webView);
        titleBarLayout = (RelativeLayout)findViewById(R.id.layoutTitleBar);
        titleTextView = (TextView)findViewById(R.id.txtTitle);
        backButton = (ImageButton)findViewById(R.id.btnBack);

        if(!showTitleBar){
            titleBarLayout.setVisibility(View.GONE);
        }
        else{
            titleBarLayout.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if(!url.startsWith("http://") && !url.startsWith("https://")){
            url="http://"+url;
        }

        if(AppUtils.isNetworkAvailable(getApplicationContext())) {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser, and WebChromeClient handles page-level UI such as JavaScript
            // dialogs.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.loadUrl(url);
        }
        else{
            Toast.makeText(this,getString(R.string.no_internet_connetion_msg),Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
