/*
 * Reads broker-code records from a comma-separated file into a map keyed the same way as
 * BrokerCode.getKey, then turns a destination and tag 9920 into an ExecBroker string. Until load
 * has succeeded, every lookup returns an empty string. Loading stops at the first short record,
 * non-numeric commission or duplicate key, and it also fails when no record was loaded.
 */
package com.brilavo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

public class BrokerCodeCollection {
	private HashMap brokerCodes = new HashMap();

	public BrokerCodeCollection(){		
	}
	
	public void load(String file) throws Exception{
		//record format: ExDestination, Tag9920, Commission, ftBrokerCode, CommType
	
		BufferedReader bufferedReader=new BufferedReader(new FileReader(file));
		
		String str="";
		
		try{
			while ((str = bufferedReader.readLine()) != null) {
				// A blank line is not skipped: it splits into one token and fails the five-field
				// check below.
				if(str.startsWith("#"))
					continue;
				String[] tokens = str.split(",");
				if(tokens.length < 5) throw new Exception("Record:"+ str +" has only "+tokens.length+" fields");
				
				String exDestination = tokens[0].trim();
				String tag9920 = tokens[1].trim();
				double commission;
				try{
					commission = Double.parseDouble(tokens[2].trim());
				}
				catch(Exception e){
					throw new Exception("Invalid commission for exDest:" + exDestination + " and tag9920:" + tag9920); 
				}				
				String ftBrokerCode = tokens[3].trim();
				String commType = tokens[4].trim();
				BrokerCode bc = new BrokerCode(exDestination, tag9920, commission, ftBrokerCode, commType);
				// The first record with a given key is kept and a second one aborts the whole
				// load, so records already read remain in the map.
				if(!brokerCodes.containsKey(bc.getKey()))
					brokerCodes.put(bc.getKey(), bc);
				else
					throw new Exception("Duplicate records for exDest:" + exDestination + " and tag9920:" + tag9920); 
			}			
		}finally{
			try{
				bufferedReader.close();
			}catch(Exception e){
			}
		}		
		// This runs after the reader is closed, so a file holding only comment lines still fails
		// here.
		if(brokerCodes.size() == 0)
			throw new Exception("No data in File:"+ file);
	}
	
	public String getExecBroker(String exDestination, String tag9920){
		// Builds the key exactly as BrokerCode.getKey does so that lookups match loaded records; a
		// missing entry gives "" rather than null.
		BrokerCode bc = (BrokerCode)this.brokerCodes.get(new StringBuffer(String.valueOf(exDestination)).append(tag9920).toString());
		return (bc == null)?"":bc.getExecBroker();
	}	
	
}
