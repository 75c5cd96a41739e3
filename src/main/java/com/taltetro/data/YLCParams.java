/*
 * Bundles the parts of one call (general request params, RSA, AES and HTTP parts, and their refund
 * counterparts) with the server host and trade identifiers. It has no logic beyond toString.
 */
package com.taltetro.data;

/**
 * YLCParams
 */
public class YLCParams {

	public YLCPayRequestParam ylcGeneralParams;
	public YLCRsa ylcRsa;
	public YLCAes ylcAes;
	public YLCHttpParams httpParams;
	public YLCRefoundAes ylcRefoundAes;
	public YLCRefoundParams refoundParams;
	/**
	 * The host has a default, and out_trade_no and OrgTradeTime default to empty strings rather
	 * than null.
	 */
	public String server_ip="apis.paygateway.example";
	public String out_trade_no = "";
	public String OrgTradeTime="";

	@Override
	public String toString() {
		return "YLCParams{" +
				"ylcGeneralParams=" + ylcGeneralParams +
				", ylcRsa=" + ylcRsa +
				", ylcAes=" + ylcAes +
				", httpParams=" + httpParams +
				", ylcRefoundAes=" + ylcRefoundAes +
				", refoundParams=" + refoundParams +
				", server_ip='" + server_ip + '\'' +
				", out_trade_no='" + out_trade_no + '\'' +
				", OrgTradeTime='" + OrgTradeTime + '\'' +
				'}';
	}
}
