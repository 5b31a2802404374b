/*
 * Holds one commission record, identified by execution destination plus tag 9920, and renders it
 * as the ExecBroker string.
 */
package com.brilavo;

public class BrokerCode {
	private String exDestination; //key of BrokerCode
	private String ftBrokerCode;
	private String commType;
	private String tag9920;//key of BrokerCode
	private double commission;
	
	public BrokerCode(String exDest, String tag9920, double commission, String brokerCode, String commType){
		this.exDestination = exDest;
		this.tag9920 = tag9920;
		this.commission = commission;
		this.ftBrokerCode = brokerCode;
		this.commType = commType;
	}
	
	/**
	 * Joins the two parts with no separator, e.g. "NYSE" and "X1" give "NYSEX1"; a null part
	 * appends the text "null".
	 */
	public String getKey(){
		return new StringBuffer(String.valueOf(exDestination)).append(tag9920).toString();
	}

	//returns ft-brokercode/comm-type/comm//Tag9920
	public String getExecBroker(){
		// E.g. code "ABC", type "P", commission 0.5 and tag "X1" give "ABC/P/0.5//X1".
		return new StringBuffer(String.valueOf(ftBrokerCode)).append("/").append(commType).append("/").append(commission).append("//").append(tag9920).toString();
	}
}
