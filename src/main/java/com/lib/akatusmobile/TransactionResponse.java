/*
 * Read-only view of a server reply: the return code, the message and the ids given to an uploaded
 * signature or item photo. The getters keep the snake_case of the JSON keys.
 */
package com.lib.akatusmobile;

/**
 * Filled by Gson from the replies of the sale post and of the signature and photo uploads.
 * Field names must match the server's JSON keys.
 */
public final class TransactionResponse
{
	/**
	 * Stays 0 when the reply has no return_code, and the tests read 0 as success.
	 */
	private int return_code;
	private String message;
	private String signature_id;
	private String item_photo_id;

	public int getReturn_code()
	{
		return return_code;
	}

	public String getMessage()
	{
		return message;
	}

	public String getSignature_id()
	{
		return signature_id;
	}

	public String getItem_photo_id()
	{
		return item_photo_id;
	}
}
