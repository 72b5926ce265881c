package com.miletor.finance.ui.payment.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.miletor.finance.R;

/**
 * Shows the payment page whose address comes in the "payment_url" extra.
 */
public class PaymentWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);

        WebView webView = findViewById(R.id.webView);
        // The payment page needs JavaScript; the WebViewClient keeps its redirects in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("payment_url"));
    }
}
