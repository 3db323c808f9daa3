/*
 * Sends a login request as JSON to the "auth" endpoint and maps the reply to AuthResponse through
 * the inherited POST path.
 */
package com.lib.akatusmobile;

import com.google.gson.Gson;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public final class AkatusAuthTemplate extends AkatusWSTemplate
{
	
	public AkatusAuthTemplate()
	{
		super("auth");
	}

	public AkatusAuthTemplate(boolean debug)
	{
		super("auth", debug);
	}

	public AuthResponse login(AuthRequest req) throws Exception
	{
		StringEntity se= new StringEntity(new Gson().toJson(req));
		se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
		// Replaces the inherited multipart entity, so the body is only this JSON text, because
		// getReturnPOST attaches whatever reqEntity holds.
		reqEntity=se;
		
		String accept = "application/json";
		
	
		httppost.setHeader("Accept",accept);
		httppost.setHeader(HTTP.CONTENT_TYPE,accept);

		return getReturnPOST(AuthResponse.class);
	}
}
