/*
 * Checks the validation rules that the jobs depend on. It drives validateTransaction through
 * refusal, tells card brands with CardValidator and tests CPF, e-mail and phone with Validator.
 * All sales start from JobsTest.typedSale, so they need no server.
 */
package com.lib.akatusmobile;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lib.akatus.creditcard.CardValidator;

/** The rules that the jobs rest on: a sale's validation, card numbers and the payer's data. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	/**
	 * Turns validateTransaction into a value: null when the sale passes, otherwise the refusal
	 * message.
	 */
	private static String refusal(TransactionRequest request)
	{
		try
		{
			new AkatusTransactionTemplate().validateTransaction(request);
			return null;
		}
		catch (TransactionInvalidException e)
		{
			return e.getMessage();
		}
	}

	/**
	 * Each step breaks one more field while the earlier ones stay broken, so the message shows
	 * which rule is checked first. The order that results is amount, geolocation, installments,
	 * token, holder, card number, expiry, then the security code.
	 */
	@Test
	public void validatesASaleRuleByRuleInOrder() throws Exception
	{
		TransactionRequest request = JobsTest.typedSale("token");
		assertNull(refusal(request));

		request.setCvv("12345");
		assertEquals("Código de segurança inválido", refusal(request));
		// A two-digit year is refused; the four-digit form "12/2030" passes.
		request.setExpiration("12/30");
		assertEquals("Data de Expiração inválida", refusal(request));
		// This number fails the Luhn check only in its last digit.
		request.setCard_number("4111111111111112");
		assertEquals("Número do cartao inválido", refusal(request));
		request.setHolder_name(" ");
		assertEquals("Nome do portador inválido", refusal(request));
		request.setToken("");
		assertEquals("Token inválido", refusal(request));
		// Thirteen is outside 1 to 12, while an empty value gets a different message.
		request.setInstallments("13");
		assertEquals("Parcelas devem estar entre 1 e 12 vezes", refusal(request));
		request.setInstallments("");
		assertTrue(refusal(request).startsWith("Parcelas inválidas"));
		request.setGeolocation(new double[] { 1, 2 });
		// Removing the longitude key from the stored coordinates is enough to refuse the sale.
		request.getGeolocation().remove("longitude");
		assertTrue(refusal(request).startsWith("Geolocalização invalida"));
		request.setAmount("0");
		assertTrue(refusal(request).startsWith("Valor da transação inválido"));

		TransactionRequest reader = JobsTest.typedSale("token");
		reader.setTrackBytes(new byte[] { 1 });
		// Track bytes without a payer are refused before the payer's fields are checked.
		assertEquals("Dados do comprador não preenchidos", refusal(reader));
		reader.setPayer(new Payer("João", "529.982.247-25", "joao@example.com", "11 3333-4444"));
		assertNull(refusal(reader));
		// A phone without an area code fails validatePhoneNumber, so the payer is refused.
		reader.setPayer(new Payer("João", "529.982.247-25", "joao@example.com", "3333-4444"));
		assertEquals("Dados do comprador não inválidos", refusal(reader));
	}

	@Test
	public void tellsCardBrandsAndRefusesBadNumbers()
	{
		assertEquals(CardValidator.VISA, CardValidator.getIssuer("4111111111111111"));
		assertEquals(CardValidator.MASTERCARD, CardValidator.getIssuer("5555555555554444"));
		assertEquals(CardValidator.AMEX, CardValidator.getIssuer("378282246310005"));
		assertEquals(CardValidator.DINERS, CardValidator.getIssuer("30569309025904"));

		assertEquals(9999, CardValidator.getIssuer("4111111111111112"));
		// This number passes Luhn but matches none of the listed prefixes.
		assertEquals(9999, CardValidator.getIssuer("6011111111111117"));
		assertEquals(9999, CardValidator.getIssuer("4111 1111 1111 1111"));
		assertEquals(9999, CardValidator.getIssuer(null));
	}

	@Test
	public void checksCpfEmailAndPhone()
	{
		assertTrue(Validator.validateCPF("529.982.247-25"));
		assertFalse(Validator.validateCPF("529.982.247-26"));
		assertFalse(Validator.validateCPF("111.111.111-11"));
		// Ten digits fail the 11-digit match before the check digits are computed.
		assertFalse(Validator.validateCPF("5299822472"));

		assertTrue(Validator.validateEmail("joao@example.com.br"));
		assertFalse(Validator.validateEmail("joao@example"));
		assertFalse(Validator.validateEmail("jo ao@example.com"));
		assertFalse(Validator.validateEmail("@example.com"));

		assertTrue(Validator.validatePhoneNumber("+55 (11) 98765-4321"));
		assertTrue(Validator.validatePhoneNumber("1133334444"));
		// An area code starting with 0 fails the 1-to-9 rule.
		assertFalse(Validator.validatePhoneNumber("(01) 3333-4444"));
		// Nine digits are too few, since an area code plus a number needs 10 or 11.
		assertFalse(Validator.validatePhoneNumber("333344445"));
	}

	@Test
	public void printsTheStoredCoordinates() throws Exception
	{
		TransactionRequest request = JobsTest.typedSale("token");
		request.setGeolocation(new double[] { -23.5, -46.6 });
		// The exact text is asserted, including the space before the comma, so a reformatted
		// output would fail here.
		assertEquals("{\"lat\":-23.5 ,\"long\":-46.6}", request.getGeolocationJSON());
	}
}
