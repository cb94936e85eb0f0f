/*
 * Shows the privacy policy address from the string resources in a WebView that forms the whole
 * content view, with no layout file.
 */
package brinoria.ramayanam;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's privacy policy page.
 */
public class Privacy_Policy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getString(R.string.privacy_policy_url));
    }
}
