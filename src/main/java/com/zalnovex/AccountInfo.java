/*
 * Reads comma-separated account records from a file into a map keyed by each record's trimmed
 * first field. The fields of the first record are also kept as column titles. Callers can look up
 * one record, test whether an account is present, or take the whole map.
 */
package com.zalnovex;

import com.brirador.utils.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class AccountInfo {

	/**
	 * Maps a trimmed account number to that record's split fields, which are left untrimmed.
	 * getAllAcounts returns this same map.
	 */
	private HashMap 				accountInfo	= new HashMap();
	private String[] 				titles;

	public AccountInfo() {
	}

	public AccountInfo(String fileName) throws Exception {
		this.load(fileName);
	}

	public String[] getTitles() {
		return titles;
	}

	public void load(String file) throws Exception {
		BufferedReader br = new BufferedReader(new FileReader(file));
		String line = "";
		try {
			String[] temp;
			int i = 0;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("#"))
					continue;
				temp = line.split(",");
				if (temp.length < 4) { throw new Exception("Record:" + line
						+ " has only " + temp.length + " fields"); }
				// i counts stored records, so only the first line not starting with '#' supplies
				// the titles. That line is also stored as a record under its own first field.
				if (i == 0) {
					titles = temp; // retrieve titles from first record
				}
				if (accountInfo.containsKey(temp[0].trim())) { throw new Exception(
						"Duplicate records for ACME Account Number:"
								+ temp[0].trim()); }
				accountInfo.put(temp[0].trim(), temp);
				Log.notice("AccountInfo", "load", "data:" +line);
				i++;
			}
		} finally {
			try {
				br.close();
			} catch (Exception e) {
			}
		}
		// This check runs after the reader is closed, so a file holding only '#' lines still fails
		// here.
		if (accountInfo.size() == 0) { throw new Exception("No data in File:"
				+ file); }
	}

	public String[] getAccountInfo(String account) {
		return (String[]) accountInfo.get(account);
	}
	
	public boolean containsAccount(String account) {
		return accountInfo.containsKey(account);
	}
	
	public Map getAllAcounts() {
		return accountInfo;
	}
	
}
