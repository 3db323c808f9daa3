/*
 * Stateless format checks on a payer's CPF, e-mail and phone, done with regular expressions and
 * the CPF check-digit arithmetic.
 */
package com.lib.akatusmobile;

/**
 * Checks the payer's data of a card reader sale.
 */
public final class Validator
{
	/**
	 * 11 digits, dots and dash allowed, not all the same digit, with both mod-11 check digits.
	 */
	public static boolean validateCPF(String cpf)
	{
		// Only dots and dashes are stripped, so spaces make the 11-digit match fail. A null
		// argument throws NullPointerException.
		String digits = cpf.replaceAll("[.-]", "");

		if (!digits.matches("\\d{11}") || digits.matches("(\\d)\\1{10}"))
			return false;

		// Pass 9 weights the first nine digits 10 down to 2, and pass 10 weights the first ten 11
		// down to 2. Sum times 10 mod 11, with 10 mapped to 0, must equal that check digit.
		for (int check = 9; check <= 10; check++)
		{
			int sum = 0;
			for (int i = 0; i < check; i++)
				sum += (digits.charAt(i) - '0') * (check + 1 - i);

			if ((sum * 10 % 11) % 10 != digits.charAt(check) - '0')
				return false;
		}
		return true;
	}

	/**
	 * One @, a non-empty local part and a domain with a dot, no spaces.
	 */
	public static boolean validateEmail(String email)
	{
		return email.matches("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
	}

	/**
	 * A Brazilian area code and number: 10 or 11 digits once spaces, ( ) - and a leading +55 are
	 * taken out.
	 */
	public static boolean validatePhoneNumber(String phone)
	{
		// +55 is removed only after the separators, so "+55 (11) 98765-4321" becomes
		// "11987654321". Area code digits must be 1 to 9, so (01) fails.
		return phone.replaceAll("[\\s()-]", "").replaceFirst("^\\+55", "").matches("[1-9]{2}\\d{8,9}");
	}
}
