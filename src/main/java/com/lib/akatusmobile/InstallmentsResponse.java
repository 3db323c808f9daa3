/*
 * Read-only holder of an installment simulation reply, nested as resposta, then parcelas, then
 * each option's count and text amounts.
 */
package com.lib.akatusmobile;

/**
 * Filled by Gson from the installment simulation reply {"resposta":{"parcelas":[...]}}.
 */
public final class InstallmentsResponse
{
	private Resposta resposta;

	public Resposta getResposta()
	{
		return resposta;
	}

	public static final class Resposta
	{
		private ParcelaInfo[] parcelas;

		public ParcelaInfo[] getParcelas()
		{
			return parcelas;
		}
	}

	/**
	 * One option: the number of installments, each installment's amount and the total, the
	 * amounts as text with two decimals.
	 */
	public static final class ParcelaInfo
	{
		private int quantidade;
		private String valor;
		private String total;

		/**
		 * Parses valor on every call; a null value throws NullPointerException and non-numeric
		 * text throws NumberFormatException.
		 */
		public double getValorDouble()
		{
			return Double.parseDouble(valor);
		}
	}
}
