/*
 * Base for the web-service calls: it holds one HttpPost and one request entity per instance, and
 * its POST and GET methods send the request and hand the reply to parseResponse. Subclasses set
 * path in the constructor, optionally replace reqEntity or add parts to it, set headers, then call
 * getReturnPOST. parseResponse turns the body text into JSON through org.json and maps it to the
 * requested type with Gson.
 */
package com.lib.akatusmobile;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class AkatusWSTemplate
{
	/**
	 * When debug is set, the first request overwrites this base, and the change stays for the rest
	 * of the instance's life.
	 */
	private  String URL="https://www.akatus.com/api/mobile/v2/";
	
	public String path;
	public boolean debug;
	
	protected HttpPost httppost = new HttpPost();
	

	public AkatusWSTemplate(String path)
	{
		this.path = path;
	}
	
	public AkatusWSTemplate(String path, boolean debug)
	{
		this.path = path;
		this.debug=debug;
	}

	/**
	 * Starts as a multipart entity. The JSON senders replace it with a StringEntity, and
	 * putJSONParameters and putTypedParameters cast it back to MultipartEntity.
	 */
	protected HttpEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);


	
	public void putParameters(String key, String value) throws Exception
	{
		// Sets an HTTP protocol parameter on the request, not a field in the body.
		httppost.getParams().setParameter(key, value);
	}

	public <T> T getReturnPOST(Class<T> type) throws Exception
	{
		
		if (debug)
			URL = "https://homolog2.akatus.com/api/mobile/v2/";
		
		// The path is appended to the base as it stands, so "transaction/signature" gives the base
		// URL followed by that path.
		httppost.setURI(URI.create(server(URL)+path));
		
		if (null!=reqEntity){
			httppost.setEntity(reqEntity);
		}
		
		// A new client is made for each call. It is shut down only after parseResponse, because
		// the response stream must be read while the connection is open.
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse resp = httpclient.execute(httppost);
		
		Header h = httppost.getFirstHeader("Content-Lenght");
		
		if (null!=h)
			AktLog.i("Request Size: "+ h.getValue() +" bytes");

		T t = parseResponse(resp, type);
		httpclient.getConnectionManager().shutdown();
		
		return t;
	}

	
	public <T> T getReturnGET(Class<T> type) throws Exception
	{
		HttpClient httpclient = new DefaultHttpClient();
		
		if (debug)
			URL = "https://homolog2.akatus.com/api/mobile/v2/";
		
		// Requests the base URL alone, without appending path.
		HttpGet httpget = new HttpGet(server(URL));
	
		HttpResponse resp = httpclient.execute(httpget);
		
		Header h = httpget.getFirstHeader("Content-Lenght");
		
		if (null!=h)
			AktLog.i("Request Size: "+ h.getValue() +" bytes");

		T t = parseResponse(resp, type);
		httpclient.getConnectionManager().shutdown();

		return t;
	}

	<T> T parseResponse(HttpResponse resp, Class<T> type) throws Exception
	{
		
		Header h = resp.getFirstHeader("Content-Length");
		
		if (null!=h)
			AktLog.i("Response Size: "+ h.getValue() +" bytes");
		
		String value = "";
		try
		{
			BufferedReader rd = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));

			// Lines are joined without separators up to the end of the body. An empty body yields
			// the text "null".
			String line = rd.readLine();
			do
			{
				value += line;
			}
			while ((line = rd.readLine()) != null);
			rd.close();

			Object json = null;

			
			
			// After org.json parses the text, toString re-serializes it, so Gson receives strict
			// JSON text. An empty body becomes "null", then "{null}", which JSONObject rejects, so
			// the error is logged and rethrown.
			if (value.startsWith("["))
				json = new JSONArray(value);
			
			else if (value.startsWith("{"))
				json = new JSONObject(value);
			
			// bare key/value content is wrapped into an object
			else
				json = new JSONObject("{" + value + "}");

			Gson gson = new Gson();
			
			return gson.fromJson(json.toString() , type);
		}
		catch (Exception e)
		{
			// Logs the body text read before the failure, then rethrows the same exception.
			AktLog.e("Invalid Response: " + value);
			throw e;
		}

	}

	/**
	 * The JVM property api.server, when set (e.g. http://127.0.0.1:8089), takes the place of the
	 * scheme and host of every URL; the path stays.
	 */
	static String server(String url)
	{
		String server = System.getProperty("api.server");
		return (server == null) ? url : url.replaceFirst("^https://[^/]+", server);
	}

	/**
	 * Call this only while reqEntity is still multipart, because after a JSON sender replaces it
	 * with a StringEntity, the cast throws ClassCastException.
	 */
	public void putJSONParameters(String key, String value) throws Exception{
		if (null==reqEntity){
			reqEntity= new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		((MultipartEntity)reqEntity).addPart(key,new StringBody(value,"application/json",Charset.forName(HTTP.UTF_8)));
	}
	
	public void putTypedParameters(String key, AbstractContentBody value) throws Exception{
		if (null==reqEntity){
			reqEntity= new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		((MultipartEntity)reqEntity).addPart(key,value);
	}

}
