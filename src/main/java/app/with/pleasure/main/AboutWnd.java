/*
 * Activity that shows a bundled HTML page in a WebView. An sp extra of 1 picks the what's-new
 * page; any other value, or no extras, picks the about page. The back key and the back button
 * first step back through the WebView history and finish only when there is no history left.
 */
package app.with.pleasure.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import app.with.pleasure.R;

public class AboutWnd extends Activity {

	private WebView webView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.about_wnd);

	    // Runs before the back button gets its listener, so webView is already set whenever
	    // goBackOrFinish can be called.
	    loadPage(getIntent().getExtras());

	    findViewById(R.id.backward).setOnClickListener(new BackClickListener(this));
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent evt) {
		// Only the key-down of back is consumed here; every other key event goes to the
		// superclass.
		if (KeyEvent.KEYCODE_BACK == evt.getKeyCode() && evt.getAction() == KeyEvent.ACTION_DOWN) {
			goBackOrFinish();
			return true;
		} else {
			return super.dispatchKeyEvent(evt);
		}
	}

	final void goBackOrFinish() {
		if (webView.canGoBack()) {
			// pressed backward button while browsing a webpage
			// goes back one page
			webView.goBack();
		} else {
			finish();
		}
	}

	private void loadPage(final Bundle extras) {
	    webView = (WebView)findViewById(R.id.web_view);

		String url;
		int style = (null == extras) ? 0 : extras.getInt("sp", 0);
	    if (1 == style) {
	    	// what's new
	    	url = "file:///android_asset/" + "whats_new.htm";
	    } else {
	    	// about page
	    	url = "file:///android_asset/" + "about.htm";
	    }

	    webView.loadUrl(url);
	}
}
