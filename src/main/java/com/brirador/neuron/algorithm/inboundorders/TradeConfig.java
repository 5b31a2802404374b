/*
 * Read/write switches for an inbound order handler, each pair turning on acknowledging, or
 * processing, one kind of message or basket creation; JPMFBasketProfile reads
 * acknowledgeOrderReplace, processReplaceRequest and acknowledgeOrder to decide whether to
 * acknowledge, process or return early.
 */
package com.brirador.neuron.algorithm.inboundorders;

public interface TradeConfig  {

	public boolean acknowledgeOrder();
	
	public void setAcknowledgeOrder(boolean v);
	
	public boolean acknowledgeOrderCancel() ;
    
	public void setAcknowledgeOrderCancel(boolean v);

    public boolean acknowledgeOrderReplace() ;
	
	public void setAcknowledgeOrderReplace(boolean v);
	
	public boolean processFill();
	
	public void setProcessFill(boolean v);
	
	public boolean processFillCancel();
	
	public void setProcessFillCancel(boolean v);
	
	public boolean processFillCorrection() ;
	
  	
	public boolean processCancelRequest() ;
	
	public void setProcessCancelRequest(boolean v);
	
	public boolean processReplaceRequest() ;
	
	public void setProcessReplaceRequest(boolean v);
	
	public void setProcessFillCorrection(boolean v);
	
	public boolean createBasket() ;
	
	public void setCreateBasket(boolean v);

}
