/*
 * Holds the login payload that Gson serializes field by field, so the field names become the JSON
 * keys. The convenience constructor fills the coordinates map and a device description. The
 * no-argument constructor leaves every field null until a setter fills it.
 */
package com.lib.akatusmobile;

import android.os.Build;

import java.util.HashMap;

public class AuthRequest
{
	private String password;
	private String email;
	private String token;
	private HashMap<String, String> geoLocation;
	private String device;

	public AuthRequest()
	{
		
	}
	
	public AuthRequest(String username, String password, String token, double[] geoLoc)
	{
		
		this.email = username;
		this.password = password;
		this.token = token;
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		// Index 0 is the latitude and index 1 the longitude, stored as text under "lat" and
		// "long". An array shorter than two elements throws.
		map.put("lat", geoLoc[0] + "");
		map.put("long",geoLoc[1] + "");
		
		this.geoLocation=map;
		
		// Builds a text such as "Android " followed by the device model and the OS release string.
		this.device="Android " + Build.MODEL + " " + Build.VERSION.RELEASE;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public HashMap<String, String> getGeoLocation()
	{
		return geoLocation;
	}

	public void setGeoLocation(HashMap<String, String> geoLoc)
	{
		this.geoLocation = geoLoc;
	}

	public String getDevice()
	{
		return device;
	}

	public void setDevice(String model)
	{
		this.device = model;
	}
	
	

}
