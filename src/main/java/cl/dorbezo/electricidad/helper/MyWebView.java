/*
 * Shows one article inside the sliding panel. Once the view exists, onViewCreated sets up the
 * WebView and starts CatLoader with the "url" argument. CatLoader fetches JSON from that address
 * off the main thread and reads article.bodyZ from it. It then wraps that body in a small HTML
 * page and loads it with AppDetails.baseURL as its base. The back icon swaps
 * AppDetails.hubsArticleFragment back into the panel and blanks the page.
 */
package cl.dorbezo.electricidad.helper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cl.dorbezo.electricidad.R;
import cl.dorbezo.electricidad.content.AppDetails;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class MyWebView extends Fragment {
	private ImageView backButton;
	private WebView webView;
	private Boolean externalLink;
	// The device-width viewport scales the article to the screen; onPostExecute puts the fetched
	// body between this header and endString.
	private String headerString = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>";
	private String endString = "</body></html>";
	
	@SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hubs_web_view_article_reader, container,false);
		
		Log.d("Called", "on Create View");
		
		// getActionBar returns null when the activity has no action bar, so the check avoids a
		// crash in that case.
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
	      // Show the Up button in the action bar.
	      actionBar.setDisplayHomeAsUpEnabled(true);
	    }
		
		return view;
	
	}
	 @Override
	 public void onViewCreated(View view, Bundle savedInstanceState) {
		 // Views are found and the client is set before CatLoader starts, so webView exists when
		 // onPostExecute loads the page into it.
		 backButton = view.findViewById(R.id.backIcon);
		 backButton.setOnClickListener(backClick);
		 webView = view.findViewById(R.id.webView);
		 
			webView.getSettings().setJavaScriptEnabled(true);
			// Flags links outside the publisher's site as external
			webView.setWebViewClient(new WebViewClient() {
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        if(url.contains("publisher.example")) {
			                externalLink = false;
			            } else {
			                externalLink = true;
			            }
			        return false;
			    }
			});
			
			// Replaces the client above: every link is loaded inside this web view
			this.webView.setWebViewClient(new WebViewClient() {
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        // Loading the URL here and returning true keeps every clicked link inside this
			        // fragment's WebView.
			        view.loadUrl(url);
			        return true;
			    }
			});

			// The article's URL comes in the fragment's arguments
			new CatLoader().execute(getArguments().getString("url"));
	    }

	
	private View.OnClickListener backClick = new View.OnClickListener() {

		
		public void onClick(View v) {
			goBack();
			
			
		}
		
		
	};
	
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
        // Returning true marks Up as handled, so no default handling runs for it.
        case android.R.id.home:
          // The Up button is consumed without further navigation.
          result =  true;
          break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }
    
    public void goBack(){
		// The commit only schedules the swap; the page is blanked right away so the article stops
		// rendering.
		getFragmentManager().beginTransaction().replace(R.id.slidingPanel, AppDetails.hubsArticleFragment, "web view").commit();
		clearWebView();   		
    } 
    public void clearWebView(){
    	// If webView is not yet set or fails, the exception is only logged.
    	try{
    		webView.loadUrl("about:blank");
    	}catch(Exception e){
    		Log.d("Exception in Detail View", e.toString());
    	}
    	
    }
    private void loadUpWebView(String htmlStringBase){
		String mimeType = "text/html";
		String utf = "UTF8"; 
	       
    	// Null or empty input leaves the current page unchanged.
    	if(htmlStringBase == null || htmlStringBase.equalsIgnoreCase("")){
    		return;
    	}
    		
		Log.i("HTML String", htmlStringBase + "");
		
       // Relative links and images in the article resolve against AppDetails.baseURL; no history
       // URL is given.
       webView.loadDataWithBaseURL(AppDetails.baseURL, htmlStringBase, mimeType, utf, null);
	}
	// Returns null on a non-200 status, an empty bodyZ, or any exception, such as a malformed URI,
	// a network error or missing JSON keys.
	private String gethtml(String url){
		try{
	    	URI uri = new URI(url);
	    	HttpClient httpclient = new DefaultHttpClient();
	    	httpclient.getParams().setParameter("http.useragent", "sample-hubs-app");
	    	HttpGet request = new HttpGet(uri);
	    	request.setHeader("User-Agent", "sample-hubs-app");
	    	request.setHeader("Accept", "application/json");
	       	HttpResponse response = httpclient.execute(request);
	       	
	       	if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
	       		InputStream is = response.getEntity().getContent(); //Get InputStream
	       		
	       		BufferedReader input = new BufferedReader(new InputStreamReader(is));
	       		String line = "";
	       		StringBuilder sb = new StringBuilder();
	       		// readLine drops line endings, so each line gets "\n" back; CRLF text comes out as
	       		// LF.
	       		while ((line = input.readLine()) != null) {
	       			sb.append(line + "\n");
	       		}
	       		
	       		String jsonString = sb.toString();
	       		JSONObject jObject = new JSONObject(jsonString);
	       		// Expects {"article": {"bodyZ": ...}}; a missing key makes get throw, and the
	       		// catch below turns that into null.
	       		JSONObject article = (JSONObject) jObject.get("article");
	       		String html = article.get("bodyZ").toString();
	       		if(html.equalsIgnoreCase("")) return null;
	       		return html;        
	       	}
	       	else{
	       		Log.d("PressjackCategoryLoader", "Failed to load Article html");
	       		return null;
	       	}
	    }catch(Exception e) {
	    	return null;
		}
		
	}
	
	// The fetch runs in doInBackground because network calls are not allowed on the main thread,
	// while onPostExecute runs on the main thread where the WebView may be touched.
	private class CatLoader extends AsyncTask<String , Integer, String>{
	    	
	    	@Override
	    	protected String doInBackground(String... params) {
	    		return gethtml(params[0]);

	    	}
	    	
	    	@Override
	    	protected void onPostExecute(String fullLoad){
	    		if (fullLoad == null || fullLoad.equalsIgnoreCase("")){
	    			return;
	    		}
	    		// For example, a body of "<p>Hi</p>" becomes the header, then "<p>Hi</p>", then
	    		// "</body></html>".
	    		String articleText = headerString + fullLoad + endString;
	    		loadUpWebView(articleText);
	    		
	    		return;
	    	}
	    }
	    
}
