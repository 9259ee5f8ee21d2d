/*
 * Fetches XML over HTTP with Apache HttpClient and parses it with SAX handlers into news entries,
 * material file names, two exchange-rate lines or a temperature string. Each parse method builds a
 * fresh client and handler, and the handlers are inner classes that write straight into the
 * parser's fields, which the method then returns. The news and materials methods first send a
 * login request on the same client so the later request runs in that session.
 */
package com.symetix.main.worldfood;

import android.util.Log;
import android.util.Xml;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXMLParser {

	/**
	 * Results live on the parser instance and the inner handlers write them during Xml.parse;
	 * nothing clears them, so reusing one instance adds to earlier results.
	 */
	String temperature = "";
	String[] exchData = { "", "" };

	ArrayList<News_list_DS> list = new ArrayList<News_list_DS>();
	ArrayList<MaterialsData> materialslist = new ArrayList<MaterialsData>();

	public ArrayList<News_list_DS> parseURL(HttpPost login, String url) {
		try {

			MyXMLHandler handler = new MyXMLHandler();

			DefaultHttpClient httpClient = new DefaultHttpClient();

			// Login Request
			HttpResponse response = httpClient.execute(login);
			HttpEntity entity = response.getEntity();
			// Reading the login body consumes it, releasing the connection before the same client
			// sends the next request; the client's cookie store carries the login session forward.
			String result = EntityUtils.toString(entity);

			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			String xml = EntityUtils.toString(httpEntity);

			// MyXMLHandler appends entries to list; after an exception the entries parsed before
			// the failure are still returned.
			Xml.parse(xml, handler);

			return list;
		} catch (Exception e) {
			e.printStackTrace();

			return list;
		}
	}

	public ArrayList<MaterialsData> parseMaterialURL(HttpPost login,
			String url, String password) {
		try {

			MaterialsHandler handler = new MaterialsHandler();

			DefaultHttpClient httpClient = new DefaultHttpClient();

			// Login Request
			HttpResponse response = httpClient.execute(login);
			HttpEntity entity = response.getEntity();
			String result = EntityUtils.toString(entity);

			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> incomingValues = new ArrayList<NameValuePair>(
					2);
			incomingValues.add(new BasicNameValuePair("password", password));
			// The password goes as a form-encoded POST body on the same logged-in client.
			httpPost.setEntity(new UrlEncodedFormEntity(incomingValues));

			response = httpClient.execute(httpPost);
			entity = response.getEntity();

			String xml = EntityUtils.toString(entity);

			// A response containing an error tag returns null instead of a list, so callers must
			// handle null as well as an empty list.
			if (xml.contains("<error>")) {
				return null;
			}
			Xml.parse(xml, handler);

			return materialslist;
		} catch (Exception e) {
			e.printStackTrace();

			return materialslist;
		}
	}

	public String[] parseExchangeURL(String url) {
		try {

			ExchangeHandler handler = new ExchangeHandler();

			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Sent as a POST with no body.
			HttpPost httpPost = new HttpPost(url);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			String xml = EntityUtils.toString(httpEntity);

			Xml.parse(xml, handler);

			// Slots start as empty strings and stay empty if the matching currency block never
			// appears.
			return exchData;
		} catch (Exception e) {
			e.printStackTrace();

			return exchData;
		}
	}

	public String parseTemperatureURL(String url) {
		try {

			TempHandler handler = new TempHandler();

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			String xml = EntityUtils.toString(httpEntity);

			Xml.parse(xml, handler);

			return temperature;
		} catch (Exception e) {
			e.printStackTrace();

			// Failure gives an empty string rather than any value already found.
			return "";
		}
	}

	/**
	 * Creates one MaterialsData per file element from its first attribute, whatever that attribute
	 * is named.
	 */
	public class MaterialsHandler extends DefaultHandler {
		String currentValue;
		MaterialsData data;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if (localName.equals("file")) {
				data = new MaterialsData();
				data.fileName = attributes.getValue(0);
				materialslist.add(data);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			currentValue = new String(ch, start, length);

		}
	}

	public class TempHandler extends DefaultHandler {
		String currentValue;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Only the first TEMPERATURE element counts: once temperature holds a non-empty value,
			// later ones are skipped.
			if (localName.equals("TEMPERATURE") && temperature.equals("")) {
				temperature = attributes.getValue(0);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			currentValue = new String(ch, start, length);
		}
	}

	public class ExchangeHandler extends DefaultHandler {
		String currentValue;
		boolean usdStarted = false, eurStarted = false;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// A Valute element whose first attribute equals one of the two literal codes sets a
			// flag, and the next closing Value tag writes that currency's line and clears it.
			if (localName.equals("Valute")) {
				String s = attributes.getValue(0);
				if (s.equals("R01235")) {
					usdStarted = true;
				} else if (s.equals("R01239")) {
					eurStarted = true;
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (localName.equals("Value") && usdStarted) {
				// currentValue holds the Value element's text, e.g. text 30,5 gives "1 USD = 30,5
				// RUR".
				exchData[0] = "1 USD = " + currentValue + " RUR";
				usdStarted = false;
			} else {
				if (localName.equals("Value") && eurStarted) {
					exchData[1] = "1 EUR = " + currentValue + " RUR";
					eurStarted = false;
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			currentValue = new String(ch, start, length);

		}
	}

	/**
	 * Builds one News_list_DS per item element from its title, description, link, pubDate and
	 * content-module encoded children. Inside encoded, nested child elements are rebuilt as HTML
	 * text in currentValue.
	 */
	public class MyXMLHandler extends DefaultHandler {

		News_list_DS data;
		Boolean currentElement = false;
		String currentTag = "", currentValue = null,Value = null;
		boolean isContentStarted=false;
		String tags="",ctag="";
		boolean tagStarted=false,tagEnded=false;
		

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			currentElement = true;
			// ctag is the element just opened; tags joins every opened name with "><" across the
			// whole document.
			ctag=localName;
			if(!tags.equals(""))
			{
				tags+=">"+"<"+ctag;
			}
			else
			{
				tags=ctag;
			}	
			
			String s="";
			// Inside encoded, attributes are appended to ctag, e.g. a p element with class="x"
			// makes ctag p class="x", which characters() writes into the markup.
			if(isContentStarted) {
				Log.d("Start Tag=",localName);
				int m=attributes.getLength();
				for(int i=0;i<m;i++) {
					s+=" "+attributes.getQName(i)+"="+"\""+attributes.getValue(i)+"\"";
				}
			}
			ctag+=s;
			tagStarted=true;
			
			if(localName.equals("item")){
				data = new News_list_DS();
				currentTag = localName;
			}
			else 
			{
				// Only encoded in the RSS content-module namespace turns HTML rebuilding on.
				if(localName.equals("encoded") && uri.equals("http://purl.org/rss/1.0/modules/content/")) {
					isContentStarted=true;
				}	
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)throws SAXException {
			if(isContentStarted) {
				Log.d("End Tag=",localName);
			}
			
			
			currentElement = false;
			// Clearing tagStarted stops characters() from appending text that arrives after a
			// child element closes.
			tagStarted = false;
			if(localName.equals("item")){
				// The children have already closed and filled data, so the entry is complete when
				// added.
				list.add(data);
			}

			if (currentTag.equals("item")) {
				if (localName.equals("title")) {
					data.newsHeading = currentValue;
				}
				else if(localName.equals("description")){
					data.newsDescription = currentValue;
				}
				else if(localName.equals("link")){
					data.newsLink = currentValue;
				}
				else if(localName.equals("pubDate")){
					String pubDate=currentValue;
				
					// Drops the last four characters, then parses with the lenient Date(String)
					// constructor.
					pubDate=pubDate.substring(0,pubDate.length()-4);
				
					// Weekday name, day number and month name; NewsActivity groups entries under a
					// header whenever this text changes.
					String pattern = "EEEE, d MMMM";
					
					
					SimpleDateFormat sdf = new SimpleDateFormat(pattern);
					
					Date date = new Date(pubDate);
					String formattedDate = sdf.format(date);
					data.newsDate = formattedDate;
					
					// 24-hour clock, e.g. hours and minutes like 09:05.
					pattern="HH:mm";
					sdf = new SimpleDateFormat(pattern);
					date = new Date(pubDate);
					formattedDate = sdf.format(date);
					data.newsTime = formattedDate;
				}
				else if(localName.equals("encoded") && uri.equals("http://purl.org/rss/1.0/modules/content/")){
					isContentStarted=false;
					// Turns the literal text double_quote into the HTML entity, so Html.fromHtml
					// later renders a quote mark.
					currentValue=currentValue.replace("double_quote", "&quot;");
					data.newsEncoded = currentValue;
				}
			
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)throws SAXException {
			// currentElement is true only for the first text chunk after a start tag; later chunks
			// of the same element go to the tagStarted branch and are appended.
			if(currentElement) {
				if(isContentStarted) {

					// The encoded element's own first chunk starts the value; each nested
					// element's text is wrapped in its tag, and li text also gets a line break and
					// bullet, e.g. li text Salt appends <li><br>, newline, tab, bullet, Salt,
					// </li>.
					if(!ctag.equals("li")) {
						if(ctag.equals("encoded")) {
							currentValue =new String(ch, start, length);
						}else {
							currentValue=currentValue+" <"+ctag+">"+new String(ch, start, length)+"</"+ctag+">";
						}	
					}else {
						currentValue=currentValue+" <"+ctag+">"+"<br>\n\t\u2022"+new String(ch, start, length)+"</"+ctag+">";
					}
				}
				else{
					currentValue = new String(ch, start, length);
				}
				
				currentElement = false;
			}
			else if(tagStarted) {
				// the rest of the element's text, when the parser hands it over in several chunks
				currentValue = currentValue + new String(ch, start, length);
			}
		}

	}
}
