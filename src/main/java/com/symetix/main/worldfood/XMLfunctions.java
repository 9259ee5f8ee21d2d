/*
 * Network and DOM helpers for the XML feeds. getXML signs in with the account from string
 * resources and then downloads a feed on the same client, returning a fixed error XML on I/O
 * failure. XMLfromString builds a DOM Document from the text, and getValue together with
 * getElementValue pulls single tag values from an item element, handling media URLs and
 * placeholder words in descriptions.
 */
package com.symetix.main.worldfood;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLfunctions {

	/* Returns an XML DOM Document parsed from the given string
	 * @return XML DOM Document, or null on error
	 * */
	public static final Document XMLfromString(String xml) {

		Document doc = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;

		try {

			db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			// Parses from a StringReader, so the XML is read as characters with no byte encoding
			// detection.
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is); 
		} catch (ParserConfigurationException e) {
			return null;
		} catch (SAXException e) {
			return null;
		} catch (IOException e) {
			return null;
		}



		return doc;
	}

	/** Returns element value
	 * @param elem element (it is XML tag)
	 * @return value of the first child node, otherwise empty String
	 */

	public final static String getElementValue( Node elem ) {
		if (elem != null){
			if (elem.hasChildNodes()){
				// Only the first child is read: for a text child that is its text, for an element
				// child DOM's getNodeValue gives null, and an element with no children gives "".
				Node kid = elem.getFirstChild();
				if( kid != null ){
					return kid.getNodeValue();
				}
			}
		}
		return "";
	}


	/** The login request: a POST to loginurl with the account (strings email and password) as form fields email and pass. */
	public static HttpPost login(Context con, String loginurl) throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(loginurl);
		List<NameValuePair> account = new ArrayList<NameValuePair>(2);
		account.add(new BasicNameValuePair("email", con.getResources().getString(R.string.email)));
		account.add(new BasicNameValuePair("pass", con.getResources().getString(R.string.password)));
		// Sends the two fields URL-encoded as a form body.
		httpPost.setEntity(new UrlEncodedFormEntity(account));
		return httpPost;
	}

	public static String getXML(Context con, String feed,String url) {
		 String errorXml = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
		 try{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet;
			// Logs in first on the same client so the following GET carries any session cookies;
			// the login URL comes from the moblexpo_login string resource.
			HttpResponse response = httpClient.execute(login(con, con.getResources().getString(R.string.moblexpo_login)));
			HttpEntity respEntity = response.getEntity();
			String loginresponse = EntityUtils.toString(respEntity);
			// The news and media branches both GET url and return its body.
			if(feed.equalsIgnoreCase("news"))
			{
				httpGet = new HttpGet(url);
				response = httpClient.execute(httpGet);
				respEntity = response.getEntity();
				return EntityUtils.toString(respEntity);
			}
			else if(feed.equalsIgnoreCase("media"))
			{
				httpGet = new HttpGet(url);
				response = httpClient.execute(httpGet);
				respEntity = response.getEntity();
				return EntityUtils.toString(respEntity);
			}
			else
			return loginresponse;
		 } catch(UnsupportedEncodingException e){ return errorXml; }
		 catch(MalformedURLException e){return errorXml; }
		 catch(IOException e){ return errorXml; } 
	}

	
	/**
	 * Reads the first descendant of item with the given tag name. For media:content and
	 * media:thumbnail it returns that element's url attribute. For description it removes
	 * "and_hash" and turns "opening_brace" and "closing_brace" into angle brackets, so
	 * "opening_bracebclosing_brace" becomes "<b>". A missing tag yields "" through
	 * getElementValue(null).
	 */
	public static String getValue(Element item, String tagName) {  
        NodeList nodes = item.getElementsByTagName(tagName);
        String value = "";
        if(tagName.equals("media:content") && nodes.getLength() > 0)
        {
        	value = ((Element) nodes.item(0)).getAttribute("url");
        }
        else if(tagName.equals("media:thumbnail") && nodes.getLength() > 0)
        {
        	value = ((Element) nodes.item(0)).getAttribute("url");
        }
        else if(tagName.equals("description"))
        {
        	value = getElementValue(nodes.item(0));
        	value = value.replace("and_hash", "");
        	value = value.replace("opening_brace", "<");
        	value = value.replace("closing_brace", ">");
        }
        else
        	value = getElementValue(nodes.item(0));
        return value;
    }


}
