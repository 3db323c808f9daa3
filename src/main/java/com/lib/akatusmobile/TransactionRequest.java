/*
 * Holds one card transaction that AkatusTransactionTemplate serializes with Gson field by field,
 * so the field names become the JSON keys. The track, photo and signature byte arrays are only for
 * transport: postTransaction uploads or hex-encodes them and nulls them before serialization,
 * replacing them with signature, item_photo_id and track1. The card fields serve manual entry, and
 * payer serves reader entry in validation.
 */
package com.lib.akatusmobile;

import android.content.Context;

import java.util.HashMap;

public class TransactionRequest {
	private String token;
	private String signature;
	private String track1;
	private String type;
	private String amount;
	private String installments;
	private HashMap<String, String> geolocation;
	
	private String cvv;
	private String holder_name;
	private String card_number;
	private String expiration;
	private String item_photo_id;
	
	private String description;
	
	/**
	 * These are compared with equals, as strings, in validateTransaction.
	 */
	public static final String TYPE_MANUAL="0";
	public static final String TYPE_READER="1";
	
	private Payer payer;
	private Device device_info;
	private byte[] trackBytes;

	private byte[] photoBytes;
	private byte[] signatureBytes;

	/**
	 * device_info is built from the context here, so every request carries it, and any exception
	 * from that construction propagates.
	 */
	public TransactionRequest(Context ctx) throws Exception
	{
		
		device_info=new Device(ctx);
	}


	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * Reads trackBytes rather than the stored type, so its result changes once trackBytes is
	 * nulled, while the type field keeps its value.
	 */
	public String getType() {
		return (trackBytes == null) ? TYPE_MANUAL :TYPE_READER;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getInstallments() {
		return installments;
	}

	public void setInstallments(String installments) {
		this.installments = installments;
	}

	public HashMap<String, String> getGeolocation() {
		return geolocation;
	}

	/**
	 * Uses the keys "latitude" and "longitude", which validateTransaction requires, with index 0
	 * as the latitude.
	 */
	public void setGeolocation(double[] geoLoc) {
	
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("latitude", geoLoc[0] + "");
		map.put("longitude",geoLoc[1] + "");
		
		this.geolocation=map;
		
	}

	public String getCvv() {
		return cvv;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getHolder_name() {
		return holder_name;
	}

	public void setHolder_name(String holder_name) {
		this.holder_name = holder_name;
	}

	public String getCard_number() {
		return card_number;
	}

	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public String getTrack1() {
		return track1;
	}

	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	public String getItem_photo_id() {
		return item_photo_id;
	}

	public void setItem_photo_id(String item_photo_id) {
		this.item_photo_id = item_photo_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Payer getPayer() {
		return payer;
	}

	public void setPayer(Payer payer) {
		this.payer = payer;
	}

	public Device getDevice_info() {
		return device_info;
	}

	public void setDevice_info(Device device_info) {
		this.device_info = device_info;
	}

	public byte[] getPhotoBytes()
	{
		return photoBytes;
	}
	public void setPhotoBytes(byte[] photoBytes)
	{
		this.photoBytes = photoBytes;
	}
	public byte[] getSignatureBytes()
	{
		return signatureBytes;
	}
	public void setSignatureBytes(byte[] signatureBytes)
	{
		this.signatureBytes = signatureBytes;
	}

	public String getGeolocationJSON()
	{
		// A latitude of "-23.5" and a longitude of "-46.6" give {"lat":-23.5 ,"long":-46.6}. If
		// setGeolocation was never called, this throws NullPointerException.
		return "{\"lat\":"+geolocation.get("latitude")+" ," + '"'+"long"+'"' + ":"+geolocation.get("longitude")+"}";
	}

	public byte[] getTrackBytes()
	{
		return trackBytes;
	}

	public void setTrackBytes(byte[] track)
	{
		this.trackBytes = track;
		
	}


	@Override
	public String toString()
	{
		// The byte arrays print as identity strings beginning with "[B@", not as their contents.
		return "TransactionRequest [token=" + token + ", signature=" + signature + ", geolocation=" + geolocation + ", track1=" + track1 + ", type=" + type + ", amount=" + amount + ", installments=" + installments + ", cvv=" + cvv + ", holder_name=" + holder_name
				+ ", card_number=" + card_number + ", expiration=" + expiration + ", item_photo_id=" + item_photo_id + ", description=" + description + ", photoBytes=" + photoBytes + ", signatureBytes=" + signatureBytes + ", payer=" + payer + ", device_info="
				+ device_info + "]";
	}
	
	
}
