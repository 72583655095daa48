/*
 * Opens a downloaded issue's stored index page in a full-screen WebView, titled with the issue.
 */
package cl.dorbezo.electricidad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cl.dorbezo.electricidad.tdi.TdiIssue;

/**
 * Shows a downloaded issue: its stored index page, titled with the issue.
 */
public class IssueDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TdiIssue issue = (TdiIssue) getIntent().getSerializableExtra("issue");
		setTitle(issue.title);
		WebView webView = new WebView(this);
		webView.getSettings().setAllowFileAccess(true);
		setContentView(webView);
		webView.loadUrl("file://" + issue.localPath + "index.html");
	}
}
