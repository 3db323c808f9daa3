/*
 * Validates a card transaction, uploads its signature and optional item photo, then posts the
 * transaction as JSON to the "transaction" endpoint. The uploads run first, and their returned ids
 * are written into the request before it is serialized. Raw byte fields are cleared so that only
 * ids and the hex track reach the JSON. Any failed check or nonzero upload return code throws
 * before the transaction itself is sent.
 */
package com.lib.akatusmobile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.akatus.creditcard.CardValidator;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public final class AkatusTransactionTemplate extends AkatusWSTemplate
{
	public static final int TRANSACTION_OK=0;
	public static final int TRANSACTION_CANCELED=1;
	

	public AkatusTransactionTemplate()
	{
		super("transaction");
	}
	
	/**
	 * Each upload uses its own template instance because a template holds one HttpPost and one
	 * request entity, and the main request replaces its entity with JSON.
	 */
	private class PhotoTemplate extends AkatusWSTemplate
	{
		public PhotoTemplate(boolean debug)
		{
			super("transaction/item_photo",debug);
		}
	}
	
	private class SignatureTemplate extends AkatusWSTemplate
	{
		public SignatureTemplate(boolean debug)
		{
			super("transaction/signature",debug);
		}
	}

	public AkatusTransactionTemplate(boolean debug)
	{
		super("transaction",debug);
	}

	/**
	 * These hold the most recent upload responses, and each upload call overwrites them.
	 */
	TransactionResponse respPhoto;
	TransactionResponse respSig;

	public TransactionResponse postTransaction(TransactionRequest request) throws TransactionInvalidException, Exception
	{
		// Validating first means nothing is uploaded for a request that would be rejected.
		validateTransaction(request);

		// The signature upload runs on every call and before the photo upload. Clearing the bytes
		// afterwards keeps Gson from writing them into the JSON as number arrays.
		request.setSignature(postSignature(request.getSignatureBytes()));
		request.setSignatureBytes(null);

		if (null!= request.getPhotoBytes())
		{
			request.setItem_photo_id(postPhoto(request.getPhotoBytes()));
		}
		request.setPhotoBytes(null);
		// The type is computed while trackBytes is still set. After trackBytes is nulled, getType
		// reports manual, but the stored type field, which Gson writes, keeps "1".
		request.setType((request.getTrackBytes() == null)?TransactionRequest.TYPE_MANUAL:TransactionRequest.TYPE_READER);

	
		
		if (null!=request.getTrackBytes()){
			
			// Each byte becomes two lowercase hex digits, so {0x25, 0x42} becomes "2542".
			request.setTrack1(new String(Hex.encodeHex(request.getTrackBytes())));
			request.setTrackBytes(null);
		}

		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		
		
		
				StringEntity se= new StringEntity(gson.toJson(request));
				se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
				reqEntity=se;
				

				String accept = "application/json";
				
			
				httppost.setHeader("Accept",accept);
				httppost.setHeader(HTTP.CONTENT_TYPE,accept);

		return getReturnPOST(TransactionResponse.class);

	}

	private String postPhoto(byte[] photoBytes) throws Exception
	{
			

		PhotoTemplate photo = new PhotoTemplate(debug);
		
		// Added as the multipart part "file" to the inner template's default multipart entity.
		photo.putTypedParameters("file", new ByteArrayBody(photoBytes, "image/jpg", "image.jpg"));
		
		respPhoto = photo.getReturnPOST(TransactionResponse.class);
		
		
		
		if (respPhoto.getReturn_code() != 0)
		{
			throw new Exception(respPhoto.getMessage());
		}

		return respPhoto.getItem_photo_id();
	}

	private String postSignature(byte[] signatureBytes) throws Exception
	{
		SignatureTemplate signature = new SignatureTemplate(debug);

		signature.putTypedParameters("file", new ByteArrayBody(signatureBytes, "image/jpg", "image.jpg"));

		respSig = signature.getReturnPOST(TransactionResponse.class);
		
		if (respSig.getReturn_code() != 0)
		{
			throw new Exception(respSig.getMessage());
		}

		return respSig.getSignature_id();
	}
	
	/**
	 * Checks run as one else-if chain, so only the first failure is reported. Manual requests
	 * check the card fields and skip the payer checks, while reader requests check the payer
	 * instead.
	 */
	public void validateTransaction(TransactionRequest request) throws TransactionInvalidException
	{
		String message = null;

		// A null or non-numeric amount makes parseDouble throw a runtime exception, not
		// TransactionInvalidException.
		if (Double.parseDouble(request.getAmount()) <= 0)
		{
			message = "Valor da transação inválido: " + request.getAmount();
			
		}
		else if (request.getGeolocation() == null)
		{
			message = "Geolocalização invalida: " + request.getGeolocation();
			
		}
		else if (!request.getGeolocation().containsKey("latitude") || !request.getGeolocation().containsKey("longitude"))
		{
			message = "Geolocalização invalida: " + request.getGeolocation();
			
		}
		else if (isEmptyString(request.getInstallments()))
		{
			message = "Parcelas inválidas: " + request.getInstallments();
			
		}
		else if (Integer.parseInt(request.getInstallments()) < 1 || Integer.parseInt(request.getInstallments()) > 12)
		{

			message = "Parcelas devem estar entre 1 e 12 vezes";
			
		}
		else if (isEmptyString(request.getToken()))
		{
			message = "Token inválido";
			
		}
		else if (request.getType().equals(TransactionRequest.TYPE_MANUAL))
		{
			if (isEmptyString(request.getHolder_name()))
			{
				message = "Nome do portador inválido";
				
			}
			else if (CardValidator.getIssuer(request.getCard_number()) == CardValidator.INVALID)
			{
				message = "Número do cartao inválido";
				
			}
			else if (isEmptyString(request.getExpiration()) || request.getExpiration().length() != 7)
			{
				message = "Data de Expiração inválida";
				
			}
			else if (isEmptyString(request.getCvv()) || request.getCvv().length() < 3 || request.getCvv().length() > 4)
			{
				message = "Código de segurança inválido";
				
			}
		}
		else if (request.getPayer() == null)
		{
			message = "Dados do comprador não preenchidos";
		}
		else if (isEmptyString(request.getPayer().getCpf()) || isEmptyString(request.getPayer().getEmail()) || isEmptyString(request.getPayer().getName()) || isEmptyString(request.getPayer().getPhone()))
		{
			message = "Dados do comprador não preenchidos";
			
		}
		else if (!Validator.validateCPF(request.getPayer().getCpf()) || !Validator.validateEmail(request.getPayer().getEmail()) || !Validator.validatePhoneNumber(request.getPayer().getPhone()))
		{
			message = "Dados do comprador não inválidos";
			
		}

		if (message != null)
		{
			throw new TransactionInvalidException(message);
		}
	}

	/**
	 * A value counts as blank when it is null or holds only whitespace, such as "  ".
	 */
	private boolean isEmptyString(String value)
	{
		if (value == null || value.trim().length() == 0)
			return true;

		return false;
	}

}
