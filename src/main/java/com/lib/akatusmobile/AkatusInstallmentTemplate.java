/*
 * Asks the payment service for an installment simulation by GET and returns the installment
 * options that pass a minimum-value filter. The query carries the email, the key and the amount.
 * The inherited parseResponse reads the body, and the client is shut down only after that read.
 */
package com.lib.akatusmobile;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.lib.akatusmobile.InstallmentsResponse.ParcelaInfo;

public final class AkatusInstallmentTemplate extends AkatusWSTemplate
{

	private String URL;

	public AkatusInstallmentTemplate(boolean debug)
	{
		super("");
		// The debug flag picks the host, and the trailing "&" lets the query parameters be
		// appended straight after.
		URL = "https://" + (debug ? "homolog2" : "www") + ".akatus.com/api/v1/parcelamento/simulacao.json?payment_method=cartao_visa&";
	}

	public InstallmentsResponse.ParcelaInfo[] getInstallmentsList(String email, String apiKey, double value) throws Exception
	{
		String url = URL;
		url += "email=" + URLEncoder.encode(email, "UTF-8");
		url += "&";
		url += "api_key=" + URLEncoder.encode(apiKey, "UTF-8");
		url += "&";
		// Plain double concatenation, so 100 becomes "amount=100.0" and 25.5 becomes
		// "amount=25.5".
		url += "amount=" + value;

		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(server(url));

		HttpResponse resp = httpclient.execute(httpget);

		ArrayList<ParcelaInfo> offered = new ArrayList<InstallmentsResponse.ParcelaInfo>();

		InstallmentsResponse response = parseResponse(resp, InstallmentsResponse.class);
		httpclient.getConnectionManager().shutdown();
		// An empty parcel array makes the index 0 access below throw
		// ArrayIndexOutOfBoundsException.
		ParcelaInfo[] parcelas = response.getResposta().getParcelas();

		// the first installment is always offered, the others only from 5.0 on
		offered.add(parcelas[0]);
		
		
		// For example, entries of 12.00, 6.00 and 4.00 keep the first two, because 4.00 is below
		// 5.
		for (int i = 1; i < parcelas.length; i++)
		{
			ParcelaInfo p = parcelas[i];
			if (p.getValorDouble() >= 5)
				offered.add(p);
		}
		
		return offered.toArray(new ParcelaInfo[offered.size()]);
	}

}
