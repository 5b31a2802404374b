package com.brirador.neuron.algorithm.inboundorders;

import com.brirador.base.Security;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.SecurityLoader;
import com.brirador.sahara.communicator.ZConnection;

import java.awt.EventQueue;
import java.util.ArrayList;

public class LoadSecurity 
{
	/*
	 * Return TRUE:-
	 * 				-> if verification is complete
	 * 				-> if user doesnt want to verifiy because it might create migration problem 
	 */
	public boolean verifySMF(String[] smfSymbols)
	{
		boolean verified = false;
		while(!verified)
		{
			String[] invalidSymbols = ZConnection.getInstance().getSecurityMaster().validateSymbols(smfSymbols);
			if(invalidSymbols == null)
			{
				verified = true;
			}
			else
			{
				//Prepare new Array List
				// of symbols to be added
				final ArrayList list = new ArrayList();
				for(int i=0;i<invalidSymbols.length;i++)
					list.add(new Security(invalidSymbols[i]));
				// Resets the field so that a stale true cannot leak out if the event-thread call
				// fails. The local below shadows this field.
				okPressed=false;
				final boolean okPressed = updateSMF(list);
				if(!okPressed) //if user doesnt want to verify or user canceled the dialog
					return verified;				
				else
					verified = okPressed; // should be true after successful retrieval
			}
		}//while
		return verified;		
	}
		
	private boolean okPressed=false;
	private boolean updateSMF(final ArrayList list)  
	{
		// Off the event thread, this reruns itself via invokeAndWait and reads the field. Any
		// Throwable is swallowed, which leaves okPressed false.
		if(!EventQueue.isDispatchThread())
		{
			try {
	            EventQueue.invokeAndWait(new Runnable(){
	                public void run(){            	
	                	okPressed=updateSMF(list);
	                }
	            });
	        	} 
	        	catch (Throwable expt) {}
   	        return okPressed;
		}
		else
		{
			SecurityLoader sl = new SecurityLoader(list);
			return sl.showDialog(MainPTSFrame.getInstance());
		}
	}
	
}
