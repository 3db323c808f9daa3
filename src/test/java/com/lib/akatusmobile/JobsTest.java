/*
 * Runs the library's auth, installment and transaction templates end to end against a Python
 * server process launched once per class. The port is read from the server's first output line and
 * published as the system property api.server. Sales are built by typedSale, which RulesTest
 * reuses. The last test feeds parseResponse hand-made HTTP responses and needs no server.
 */
package com.lib.akatusmobile;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lib.akatusmobile.InstallmentsResponse.ParcelaInfo;

/** Each job as a caller runs it, against the stand-in in stubs/ started here. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
	/**
	 * Shared by all tests: started in startServer and destroyed in stopServer.
	 */
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Stderr is inherited, so the script's errors appear in the test output.
		server = new ProcessBuilder("python3", "stubs/payment_server.py", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Blocks until the script prints a line; if it exits first, line is null and the next line
		// throws NullPointerException.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		// Every non-digit is removed, so the line must hold only the port's digits, e.g. "port
		// 8123" gives 8123.
		System.setProperty("api.server", "http://127.0.0.1:" + line.replaceAll("\\D", ""));
	}

	@AfterClass
	public static void stopServer()
	{
		// Cleared so that later test classes do not see this server's address.
		System.clearProperty("api.server");
		server.destroy();
	}

	private static AuthResponse login(String password) throws Exception
	{
		// Signs in with a fixed e-mail, a push value and a latitude/longitude pair; only the
		// password varies between calls.
		return new AkatusAuthTemplate(true).login(new AuthRequest("loja@example.com", password, "push", new double[] { -23.5, -46.6 }));
	}

	/**
	 * A sale that passes every rule: a Luhn-valid Visa number, a four-digit year, a three-digit
	 * code and a small signature. Callers change one field to trigger a single rule. It is
	 * package-private so that RulesTest can use it.
	 */
	static TransactionRequest typedSale(String token) throws Exception
	{
		TransactionRequest request = new TransactionRequest(RuntimeEnvironment.getApplication());
		request.setToken(token);
		request.setAmount("50.00");
		request.setInstallments("2");
		request.setGeolocation(new double[] { -23.5, -46.6 });
		request.setHolder_name("Maria Silva");
		request.setCard_number("4111111111111111");
		request.setExpiration("12/2030");
		request.setCvv("123");
		request.setSignatureBytes(new byte[] { 1, 2, 3 });
		return request;
	}

	@Test
	public void signsInWithTheRightPasswordOnly() throws Exception
	{
		AuthResponse ok = login("segredo1");
		assertEquals(0, ok.getReturn_code());
		assertNotNull(ok.getToken());
		assertEquals("KEY-LOJA-0001", ok.getApi_key());

		// A wrong password gives a nonzero code plus a message, not an exception.
		AuthResponse wrong = login("errada");
		assertNotEquals(0, wrong.getReturn_code());
		assertNotNull(wrong.getMessage());
	}

	@Test
	public void simulatesInstallmentsKeepingTheFirstAndThoseFromFive() throws Exception
	{
		AkatusInstallmentTemplate template = new AkatusInstallmentTemplate(false);

		// For 100 the server offers 12 options: the first is the full amount and each later
		// installment is smaller.
		ParcelaInfo[] options = template.getInstallmentsList("loja@example.com", "KEY-LOJA-0001", 100);
		assertEquals(12, options.length);
		assertEquals(100.0, options[0].getValorDouble(), 0);
		for (int i = 1; i < options.length; i++)
			assertTrue(options[i].getValorDouble() < options[i - 1].getValorDouble());

		// An amount of 3 leaves a single option of 3.0.
		ParcelaInfo[] small = template.getInstallmentsList("loja@example.com", "KEY-LOJA-0001", 3);
		assertEquals(1, small.length);
		assertEquals(3.0, small[0].getValorDouble(), 0);
	}

	@Test
	public void postsTypedAndReaderSalesAndRefusesAnInvalidOne() throws Exception
	{
		String token = login("segredo1").getToken();

		TransactionRequest typed = typedSale(token);
		typed.setPhotoBytes(new byte[] { 9, 8, 7 });
		TransactionResponse typedResponse = new AkatusTransactionTemplate(true).postTransaction(typed);
		assertEquals(typedResponse.getMessage(), 0, typedResponse.getReturn_code());
		// The photo id from the upload reply is written back into the request by postTransaction.
		assertNotNull(typed.getItem_photo_id());

		TransactionRequest reader = typedSale(token);
		reader.setTrackBytes(new byte[] { 0x1A, (byte) 0xFF });
		// Track bytes make this a reader sale, which needs a payer whose CPF, e-mail and phone
		// pass Validator.
		reader.setPayer(new Payer("João", "529.982.247-25", "joao@example.com", "(11) 98765-4321"));
		TransactionResponse readerResponse = new AkatusTransactionTemplate(true).postTransaction(reader);
		assertEquals(readerResponse.getMessage(), 0, readerResponse.getReturn_code());
		// The track bytes come back as lower-case hex: 0x1A and 0xFF give "1aff".
		assertEquals("1aff", reader.getTrack1());

		TransactionRequest invalid = typedSale(token);
		// A one-digit security code fails validation before anything is sent.
		invalid.setCvv("1");
		try
		{
			new AkatusTransactionTemplate(true).postTransaction(invalid);
			fail();
		}
		catch (TransactionInvalidException e)
		{
			// The signature is still null, so the refusal happens before any signature upload.
			assertNull(invalid.getSignature());
		}
	}

	/**
	 * Wraps a body in a 200 OK response, so each case tests only the parsing.
	 */
	private static HttpResponse reply(String body) throws Exception
	{
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(new StringEntity(body));
		return response;
	}

	@Test
	public void parsesArraysObjectsAndBareMembersAndRethrowsOtherBodies() throws Exception
	{
		AkatusWSTemplate template = new AkatusWSTemplate("any");

		TransactionResponse[] array = template.parseResponse(reply("[{\"return_code\":3}]"), TransactionResponse[].class);
		assertEquals(3, array[0].getReturn_code());
		assertEquals("ok", template.parseResponse(reply("{\"message\":\"ok\"}"), TransactionResponse.class).getMessage());
		// A bare member list without braces is also accepted.
		assertEquals("s1", template.parseResponse(reply("\"signature_id\":\"s1\""), TransactionResponse.class).getSignature_id());

		// a body of several lines that arrives in two packets is read to its end
		HttpResponse split = reply("");
		// SequenceInputStream joins the two streams, so the body, with a newline inside, arrives
		// in two reads.
		split.setEntity(new InputStreamEntity(new SequenceInputStream(new ByteArrayInputStream("{\"message\":\"ok\",\n".getBytes()), new ByteArrayInputStream("\"return_code\":2}".getBytes()))));
		assertEquals(2, template.parseResponse(split, TransactionResponse.class).getReturn_code());

		try
		{
			// A non-JSON body surfaces as org.json.JSONException.
			template.parseResponse(reply("<html>"), TransactionResponse.class);
			fail();
		}
		catch (org.json.JSONException e)
		{
		}
	}
}
