/*
 * Holds the login reply as Gson fills it. Gson matches JSON keys to these field names directly, so
 * the snake_case names must stay as they are for the mapping to work. Keys missing from the reply
 * leave their fields at Java defaults: false, 0, 0.0 or null.
 */
package com.lib.akatusmobile;

public final class AuthResponse
{
	private String api_key;
	private String token;
	private boolean accepts_credit_card;
	private int return_code;
	private boolean verified;
	private boolean pre_auth;
	private int assumed_installments;
	/**
	 * installment_fee is kept as text while average_ticket is numeric, and a non-numeric value for
	 * average_ticket makes Gson throw.
	 */
	private String installment_fee;
	private double average_ticket;
	private String message;

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public boolean getAccepts_credit_card()
	{
		return accepts_credit_card;
	}

	public int getReturn_code()
	{
		return return_code;
	}

	public void setReturn_code(int return_code)
	{
		this.return_code = return_code;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public boolean isVerified()
	{
		return verified;
	}

	public void setVerified(boolean is_verified)
	{
		this.verified = is_verified;
	}

	public boolean isPre_auth()
	{
		return pre_auth;
	}

	public void setPre_auth(boolean pre_auth)
	{
		this.pre_auth = pre_auth;
	}

	public int getAssumed_installments()
	{
		return assumed_installments;
	}

	public void setAssumed_installments(int assumed_installments)
	{
		this.assumed_installments = assumed_installments;
	}

	public String getInstallment_fee()
	{
		return installment_fee;
	}

	public void setInstallment_fee(String installment_fee)
	{
		this.installment_fee = installment_fee;
	}

	public void setAccepts_credit_card(boolean accepts_credit_card)
	{
		this.accepts_credit_card = accepts_credit_card;
	}

	public double getAverage_ticket()
	{
		return average_ticket;
	}

	public void setAverage_ticket(double average_ticket)
	{
		this.average_ticket = average_ticket;
	}

	public String getApi_key()
	{
		return api_key;
	}

	public void setApi_key(String api_key)
	{
		this.api_key = api_key;
	}

}
