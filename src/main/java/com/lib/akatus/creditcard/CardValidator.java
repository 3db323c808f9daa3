/*
 * Decides a card number's brand. getIssuer first rejects anything that is null, is not 13 to 19
 * plain digits, or fails the Luhn checksum in passesLuhn. It then tries the brand prefixes and
 * lengths in a fixed order and returns one of the int constants.
 */
package com.lib.akatus.creditcard;

/**
 * Tells a card number's brand from its prefix and length, after a Luhn check.
 */
public final class CardValidator
{
	public static final int VISA = 1;
	public static final int MASTERCARD = 2;
	public static final int AMEX = 3;
	public static final int DINERS = 4;
	/**
	 * Also returned for Luhn-valid numbers of brands not listed here, e.g. 6011111111111117.
	 */
	public static final int INVALID = 9999;

	public static int getIssuer(String cardNumber)
	{
		// Spaces or dashes fail the digit match, so "4111 1111 1111 1111" gives INVALID.
		if (cardNumber == null || !cardNumber.matches("\\d{13,19}") || !passesLuhn(cardNumber))
			return INVALID;

		int length = cardNumber.length();

		if (cardNumber.matches("4.*") && (length == 13 || length == 16))
			return VISA;
		if (cardNumber.matches("(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720).*") && length == 16)
			return MASTERCARD;
		if (cardNumber.matches("3[47].*") && length == 15)
			return AMEX;
		if (cardNumber.matches("(30[0-5]|36|38).*") && length == 14)
			return DINERS;

		return INVALID;
	}

	private static boolean passesLuhn(String digits)
	{
		int sum = 0;
		for (int i = 0; i < digits.length(); i++)
		{
			int d = digits.charAt(digits.length() - 1 - i) - '0';
			// Every second digit from the right is doubled, and a result above 9 loses 9, e.g. 8
			// becomes 16, then 7.
			if (i % 2 == 1)
				d = (d * 2 > 9) ? d * 2 - 9 : d * 2;
			sum += d;
		}
		return sum % 10 == 0;
	}
}
