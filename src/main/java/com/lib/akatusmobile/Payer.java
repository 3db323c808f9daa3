/*
 * Buyer's name, CPF, e-mail and phone, set only through the constructor and stored unchecked.
 * RulesTest shows a sale being refused when the phone fails validation.
 */
package com.lib.akatusmobile;

/**
 * The buyer of a sale, serialized by Gson inside the transaction body.
 */
public class Payer {
	private String name;
	private String cpf;
	private String email;
	private String phone;

	public Payer(String name, String cpf, String email, String phone) {
		this.name = name;
		this.cpf = cpf;
		this.email = email;
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public String getCpf() {
		return cpf;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}
}
