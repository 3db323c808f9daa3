/*
 * Carries the message of the first failed check from validateTransaction to the caller.
 */
package com.lib.akatusmobile;

public class TransactionInvalidException extends Exception
{
	public TransactionInvalidException(String message)
	{
		super(message);
	}

	private static final long serialVersionUID = -1971109271523524143L;

}
