/*
 * Fetches a media RSS feed behind a login and turns its items into Media_list_DS objects. parseURL
 * runs the login POST and the feed GET on one HTTP client, edits the response text and feeds it to
 * Android's SAX parser with a MyXMLHandler. The handler writes into the enclosing instance's list:
 * it creates a Media_list_DS at each item start, fills it from text and media attributes, and adds
 * it at the item's end. parseURL then returns that same list.
 */
package com.symetix.main.worldfood;

import android.util.Log;
import android.util.Xml;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXMLParserMedia {

	/**
	 * Instance field shared by every parseURL call, so a second call on the same object appends to
	 * the items of the first.
	 */
	ArrayList<Media_list_DS> list = new ArrayList<>();

	
	/**
	 * The login request must be executed before the feed GET, and the call order inside is fixed
	 * for that reason. Any exception is printed and swallowed, so the caller gets the items
	 * completed before the failure, possibly none.
	 */
	public ArrayList<Media_list_DS> parseURL(HttpPost login,String mediaurl){
		try 
		{
			MyXMLHandler handler = new MyXMLHandler();
			
 			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(login);
			HttpEntity respEntity = response.getEntity();
			// log in first so the session is set for the media request
			EntityUtils.toString(respEntity);
			// Reusing httpClient rather than a new client keeps whatever cookies the login
			// response set.
			HttpGet httpGet = new HttpGet(mediaurl);
			response = httpClient.execute(httpGet);
			respEntity = response.getEntity();
			String mediaresponse = EntityUtils.toString(respEntity);
			// Rewrites every "media:group" in the raw text to "mgroup", so that element reaches
			// the handler as a plain unprefixed name.
			mediaresponse=mediaresponse.replace("media:group","mgroup");
			Xml.parse(mediaresponse, handler);
			
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return list;
	}

	/**
	 * Parser state is kept across callbacks: currentValue collects an element's text,
	 * currentElement marks the first text chunk after a start tag, and isContentStarted is true
	 * inside a content:encoded element.
	 */
	public  class MyXMLHandler extends DefaultHandler {
		Boolean currentElement = false;
		String currentTag = "";
		String currentValue = null,Value=null;
		Media_list_DS data;
		boolean isContentStarted=false;
		String tags="";
		String ctag="";
		boolean tagStarted = false,tagEnded=false;
		
		@Override
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {
			currentElement = true;
			ctag = localName;
			// tags grows with each start tag as "a><b><c" and is not shortened in endElement.
			if(!tags.equals(""))
			{
				tags += ">"+"<"+ctag;
			}
			else
			{
				tags = ctag;
			}
			String attr="";
			// Attributes are serialized only inside content:encoded, so ctag becomes for example p
			// class="x" and is used when rewrapping that element's text as markup.
			if (isContentStarted)
			{
				Log.d("Start Tag=",localName);
				int ln = attributes.getLength();
				for(int i=0;i<ln;i++)
				{
					attr += " "+attributes.getQName(i) + "=" +"\""+ attributes.getValue(i)+"\"";
				}
			}
			
			ctag += attr;
			
			tagStarted = true;
			
			// currentTag becomes "item" at the first item and is never reset, so title,
			// description and pubDate seen before the first item are ignored.
			if(localName.equals("item"))
			{
				data = new Media_list_DS();
				currentTag = localName;
			}
			else if(localName.equals("encoded") && uri.equals("http://purl.org/rss/1.0/modules/content/"))
			{
				isContentStarted=true;
			}
			if(localName.equals("content") && uri.equals("http://search.yahoo.com/mrss/") && attributes != null)
			{
				data.mediaVideoURL = attributes.getValue("url");					
			}
			if(localName.equals("thumbnail") && uri.equals("http://search.yahoo.com/mrss/") && attributes != null)
			{
				data.mediaImageURL = attributes.getValue("url");					
			}
		} // end of start Element

		@Override
		public void endElement(String uri, String localName, String qName)
		throws SAXException {

			currentElement = false;
			tagStarted = false;

			if (localName.equals("item"))
			{
				list.add(data);
			}
			// Fields are filled from the element that just ended; because data is the same object
			// already added to list, later assignments still show up in the list entry.
			if (currentTag.equals("item"))
			{
				if (localName.equals("title")) 
				{
					data.mediaHeading = currentValue;
				} 
				else if (localName.equals("description")) 
				{
					data.mediaDescription = currentValue;	
				}
				else if (localName.equals("pubDate")) 
				{					
					// Stores pubDate with its last four characters removed.
					data.mediaDate = currentValue.substring(0, (currentValue.length()-4));	
				}
				else if(localName.equals("encoded") && uri.equals("http://purl.org/rss/1.0/modules/content/"))
				{
					isContentStarted=false;
					currentValue=currentValue.replace("double_quote","&quot;");
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
				
			// The first text chunk after a start tag replaces or extends currentValue; later
			// chunks of the same element are appended in the tagStarted branch.
			if (currentElement) 
			{
				
				if(isContentStarted)
				{
					if(ctag.equals("encoded"))
					{
						currentValue = new String(ch, start, length);
					}
					else if(ctag.equals("li"))
					{
						// Inside encoded content, a child's text is wrapped back in its tag; for
						// li a line break and bullet are added, so "Salt" becomes " <li><br>,
						// newline, tab, bullet, Salt</li>".
						currentValue += " " + "<"+ctag+">"+"<br>\n\t\u2022"+new String(ch, start, length)+ "</"+ctag+">";
					}
					else
					{
						currentValue += " " + "<"+ctag+">"+ new String(ch, start, length) + "</"+ctag+">";
					}
				}
				else
				{
					currentValue = new String(ch, start, length);
				}
				// Cleared so the next chunk of this element takes the append branch instead of
				// resetting currentValue.
				currentElement = false;
			}
			else if (tagStarted)
			{
				// the rest of the element's text, when the parser hands it over in several chunks
				currentValue += new String(ch, start, length);
			}
		}
	}
}
