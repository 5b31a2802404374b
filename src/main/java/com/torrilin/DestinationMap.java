/*
 * Maps a DeliverToCompID to an outbound destination name, filled either by add calls or from a
 * key=value file at construction; lookups with a null or unknown ID return null.
 */
package com.torrilin;

import com.brirador.utils.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class DestinationMap {
	
	private Map delCompIDToDestination=new HashMap();

	public DestinationMap(){

	}
	public DestinationMap(String file)throws Exception{
		load(file);
	}
	
	public String getDestination(String deliverToCompID){
		if(deliverToCompID==null)return null;
		return (String)delCompIDToDestination.get(deliverToCompID);		
	}

	public void add(String deliverToCompID, String destination){
		delCompIDToDestination.put(deliverToCompID, destination);		
	}
	
	/**
	 * Lines starting with # are skipped; any other line, including a blank one, must split on =
	 * into exactly two parts or loading fails, and a later duplicate key overwrites the earlier
	 * value.
	 */
	private void load(String file) throws Exception{

		BufferedReader bufferedReader = new BufferedReader(new FileReader(file));

		String line = "";

		try {

			while ((line = bufferedReader.readLine()) != null) {

				if (line.startsWith("#")) {

					continue;
				}

				String[] tokens = line.split("=");

				if (tokens.length != 2)
					throw new Exception("Invalid Record:" + line);
				
				delCompIDToDestination.put(tokens[0].trim(),tokens[1].trim());				
			}
		} finally {
			try {
				// The reader is closed even when a bad record aborts the load, and a close failure
				// is ignored.
				bufferedReader.close();
			} catch (Exception e) {
			}
		}
	
		Log.notice("DestinationMap", "load", "DeliverToCompID to destination Map:"+delCompIDToDestination);
		
		// The map is logged before the emptiness check, so an empty file is still logged and then
		// fails.
		if(delCompIDToDestination.size()==0) throw new Exception("No data in File:"+file);
	
	}
	
}
