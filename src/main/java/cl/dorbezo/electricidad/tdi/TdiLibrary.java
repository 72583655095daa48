/*
 * Downloads an XML library listing over HTTP and turns its item elements into publications and
 * their issues. Items with no index.html URL act as publication headers: a publication is created,
 * or reused by case-insensitive title. Items with a URL become issues of the latest header seen.
 * refresh parses on an AsyncTask and then reflectively calls the completion method on the
 * delegate; refreshInline parses on the calling thread with no callback. The delegate, method and
 * HTTP client are transient, so they must be set again after deserialization.
 */
package cl.dorbezo.electricidad.tdi;

import android.annotation.SuppressLint;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TdiLibrary implements Serializable {

	/**
	 * Overall library information 
	 * Contains - List of Publications
	 */
	public ArrayList<TdiPublication> publications;
	public String libraryUrl;
	/**
	 * Called with no arguments on receiver once a background refresh ends, and only when both this
	 * and receiver are set.
	 */
	private transient Method completionMethod = null;
	private transient Object receiver = null;

	private static final long serialVersionUID = 2202934826480204741L;

	public TdiLibrary()
	{
        this.publications = new ArrayList<TdiPublication>();
	}
	
	public TdiLibrary(String library)
	{
		this.libraryUrl = library;
		this.publications = new ArrayList<TdiPublication>();
	}

    public void setDelegate(Object delegate)
    {
        receiver = delegate;
    }

    public void setCompletion(Method nextMethod)
    {
        completionMethod = nextMethod;
    }

	// Check if the library model already contains this publication
	public Boolean containsPublicationWithTitle(String aTitle)
	{
		Boolean found = false;
		for (TdiPublication publication : publications)
		{
			// The match ignores case, so "News" and "news" count as the same publication.
			if (publication.title.equalsIgnoreCase(aTitle) )
			{
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * Returns the first publication whose title matches ignoring case, or null when none does;
	 * reload calls it only after containsPublicationWithTitle has found a match.
	 */
	public TdiPublication publicationWithTitle(String aTitle)
	{
        TdiPublication foundPub = null;
		for (TdiPublication publication : publications)
		{
			if (publication.title.equalsIgnoreCase(aTitle) )
			{
                foundPub = publication;
				break;
			}
		}
		
		return foundPub;
	}
	
    public void refresh(View viewToUpdate)
    {
		// Download and parsing run on a background thread; the completion callback runs afterwards
		// in onPostExecute on the UI thread.
		ReadLibraryXMLTask task = new ReadLibraryXMLTask();
		task.execute(new String[] { this.libraryUrl});
    }

    public void refreshInline()
    {
		// Blocks the calling thread for the whole download and parse and fires no completion
		// callback.
		reload(this.libraryUrl);
    }

	// Read XML Data, and populate the array
    // Returns 0 if no URL was given, otherwise 1
	private long reload(String... urls)
    {
        Log.d("Library XML Parser: ", "Started");
        try
		{
			if (urls.length == 0)
			{
				Log.e("TdiLibrary", "No URLS where sent");
				return 0;
			}		
				
			XmlPullParser xpp = getUriXmlPullParser(urls[0]);
            Log.d("Library XML Parser: ", "URL: " + urls[0]);
																
			TdiPublication currentPublication = null;
			if ( xpp != null )
			{
				// If getEventType throws, eventType stays -1, which matches no branch, so the loop
				// just advances with next().
				int eventType = -1;
				try {
					eventType = xpp.getEventType();
				} catch (Exception e) {
				}
				
				while (true)
				{
                    if (eventType == XmlPullParser.END_DOCUMENT)
                    {
                        break;
                    }
					if(eventType == XmlPullParser.START_TAG) 
					{
						Log.d("Library XML Parser: ", "TAG NAME:" + xpp.getName());
						String aTag = "";
						try {
							aTag = xpp.getName();
						} catch (Exception e) {
							Log.d("Problem in parser",e.toString());
						}
						// Only item start tags are handled; other tags are passed over, but their
						// children are still visited because next() walks the whole tree.
						if(aTag.equalsIgnoreCase("item")) 
						{
							String aTitle = "";
							String anUrl = "";
							Date aDate = null;
                            // No attribute sets this, so every issue gets black.
                            String aColorString = "#000000";
							int count = xpp.getAttributeCount();
							for(int i=0; i<count; i++)
							{
								String attrName = xpp.getAttributeName(i);
								String attrValue = xpp.getAttributeValue(i);
								if ( attrName.equalsIgnoreCase("sTitle") )
								{
									aTitle = attrValue;
								}
								else if ( attrName.equalsIgnoreCase("sURL") )
								{
									if ( attrValue.contains("index.html") )
									{
										anUrl = attrValue.substring(0, attrValue.lastIndexOf("index.html")).replace(" ", "%20");
									}
								}
								else if ( attrName.equalsIgnoreCase("sDate") )
								{
                                    try
                                    {
                                        // yyyy-MM-dd
                                        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                        // An empty sDate gets the default 2013-01-01 only if sURL
                                        // has already been read, so it depends on sURL coming
                                        // before sDate in the attribute order.
                                        if ( attrValue.equalsIgnoreCase("") && !anUrl.equalsIgnoreCase("") )
                                        {
                                            aDate = formatter.parse("2013-01-01");
                                        }
                                        else if ( !attrValue.equalsIgnoreCase("") )
                                        {
                                            aDate = formatter.parse(attrValue);
                                        }
                                    }
                                    catch (ParseException e)
                                    {
                                        if (attrValue != null)
                                        {
                                            Log.e("ParseException", "Date Value: " + attrValue);
                                        }
                                        Log.e("ParseException", "Exception retrieving date from library.xml");
                                    }
								}
							}

							// Headers must come before their issues in the document, because
							// issues attach to currentPublication, which the most recent header
							// set.
							if ( anUrl.equalsIgnoreCase("") )
							{
								// Create a new publication
								if ( ! containsPublicationWithTitle(aTitle) )
								{
									currentPublication = new TdiPublication(aTitle);
									this.publications.add(currentPublication);
								}
								else
								{
                                    currentPublication = publicationWithTitle(aTitle);
								}
							}
							else
							{
                                // The publication's title is stored as the issue's publication
                                // name; if an issue with the same exact title exists, addIssue
                                // updates it instead of adding a new one.
                                currentPublication.addIssue(aTitle, aDate, anUrl, currentPublication.title, aColorString);
							}
						}
					}				
					
					// Grab the next tag
					eventType = xpp.next();
				}
				
			}	
						
		}
		catch (XmlPullParserException ex) 
		{
			// Parse errors end the reload silently
		}
		catch (IOException ex) 
		{
			// Read errors end the reload silently
		}
		finally
		{
			// Closes the client that getUriXmlPullParser created for this URL, also when parsing fails.
			if (mHttpClient != null)
			{
				mHttpClient.close();
			}
		}


        // Also returns 1 when parsing stopped early on a parse or read error.
        return 1;
	}
	
    private class ReadLibraryXMLTask extends AsyncTask<String, Integer, Long> 
    {
		@Override
		@SuppressLint("SimpleDateFormat")
		protected Long doInBackground(String... urls) 
        {
			return reload(urls);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) 
        {
        }

        @Override
        protected void onPostExecute(Long result)
        {
            //Call completion method
            if (completionMethod != null && receiver != null)
            {
                try
                {
                    // Passing null arguments means the completion method must take no parameters;
                    // any failure is only logged.
                    completionMethod.invoke(receiver, (Object[]) null);
                }
                catch (Exception e)
                {
                    Log.e("TdiLibrary", "The completion method failed", e);
                }
            }
        }
    }

	// Downloads the given URL and returns a parser over its content, or null on failure
	private transient AndroidHttpClient mHttpClient;	
	protected XmlPullParser getUriXmlPullParser(String uri) 
	{
		InputStream contentInputStream = null;
		XmlPullParser xpp;
		try 
		{
			// Get a parser factory
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// Namespace awareness makes getName() return local names, so a prefixed item tag still
			// matches "item".
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();
		}
		catch (XmlPullParserException ex)
		{
			Log.d("getUriXmlPullParser", "Unable to create XmlPullParser", ex);
			return null;
		}

		try
		{
			HttpGet request = new HttpGet(uri);
			// A new client is made on each call and kept in the field so that reload's finally
			// block can close it.
			mHttpClient = AndroidHttpClient.newInstance("Android");
			HttpResponse response = mHttpClient.execute(request);
			Log.d("Response", response.getStatusLine().toString());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				HttpEntity entity = response.getEntity();
				if (entity != null) 
				{
					contentInputStream = entity.getContent();
				}
			}

			xpp.setInput(contentInputStream, null);
			
			return xpp;
		} 
		catch (Exception ex) 
		{
			// Any failure in the request or in setInput gives null, and reload then skips parsing
			// and still returns 1.
			return null;
		}
		
	}

}
