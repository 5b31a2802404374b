/*
 * Holds nine boolean switches that a basket profile reads to decide which steps to run. They cover
 * acknowledging orders, cancels and replaces, processing fills, fill cancels and fill corrections,
 * processing cancel and replace requests, and creating baskets. Every switch defaults to true, so
 * the no-argument constructor enables everything. The other constructor sets all nine at once, and
 * each switch has its own setter.
 */
package com.brirador.neuron.algorithm.inboundorders;

public class DefaultTradeConfig implements TradeConfig {

    private boolean acknowledgeOrder = true;
    private boolean acknowledgeOrderCancel = true;
    private boolean acknowledgeOrderReplace = true;
    private boolean processFill = true;
    private boolean processFillCancel = true;
    private boolean processFillCorrection = true;
    private boolean processCancelRequest = true;
    private boolean processReplaceRequest = true;
    private boolean createBasket = true;

    public DefaultTradeConfig(){

    }
    
    /**
     * Arguments are assigned positionally in the same order as the fields. Swapping two booleans
     * at a call site compiles but silently swaps two behaviours.
     */
    public DefaultTradeConfig(boolean acknowledgeOrder,
                              boolean acknowledgeOrderCancel,
                              boolean acknowledgeOrderReplace,
                              boolean processFill,
                              boolean processFillCancel,
                              boolean processFillCorrection,
                              boolean processCancelRequest,
                              boolean processReplaceRequest,
                              boolean createBasket
                              )
    {
        this.acknowledgeOrder = acknowledgeOrder;
        this.acknowledgeOrderCancel = acknowledgeOrderCancel;
        this.acknowledgeOrderReplace = acknowledgeOrderReplace;
        this.processFill = processFill;
        this.processFillCancel = processFillCancel;
        this.processFillCorrection = processFillCorrection;
        this.processCancelRequest = processCancelRequest;
        this.processReplaceRequest = processReplaceRequest;
        this.createBasket = createBasket;
    }
    /**
     * Read without a get prefix, as in tradeConfig.acknowledgeOrderReplace() in the replace
     * handler.
     */
    public boolean acknowledgeOrder() {
        return acknowledgeOrder;
    }
    public void setAcknowledgeOrder(boolean acknowledgeOrder) {
        this.acknowledgeOrder = acknowledgeOrder;
    }
    public boolean acknowledgeOrderCancel() {
        return acknowledgeOrderCancel;
    }
    public void setAcknowledgeOrderCancel(boolean acknowledgeOrderCancel) {
        this.acknowledgeOrderCancel = acknowledgeOrderCancel;
    }
    public boolean acknowledgeOrderReplace() {
        return acknowledgeOrderReplace;
    }
    public void setAcknowledgeOrderReplace(boolean acknowledgeOrderReplace) {
        this.acknowledgeOrderReplace = acknowledgeOrderReplace;
    }
    public boolean processFill() {
        return processFill;
    }
    public void setProcessFill(boolean processFill) {
        this.processFill = processFill;
    }
    public boolean processFillCancel() {
        return processFillCancel;
    }
    public void setProcessFillCancel(boolean processFillCancel) {
        this.processFillCancel = processFillCancel;
    }
    public boolean processFillCorrection() {
        return processFillCorrection;
    }
    public void setProcessFillCorrection(boolean processFillCorrection) {
        this.processFillCorrection = processFillCorrection;
    }
    public boolean processCancelRequest() {
        return processCancelRequest;
    }
    public void setProcessCancelRequest(boolean processCancelRequest) {
        this.processCancelRequest = processCancelRequest;
    }
    /**
     * When false, DraveNexBasketProfile stops after the optional acknowledgement, neither
     * accepting nor rejecting the replace.
     */
    public boolean processReplaceRequest() {
        return processReplaceRequest;
    }
    public void setProcessReplaceRequest(boolean processReplaceRequest) {
        this.processReplaceRequest = processReplaceRequest;
    }

    public boolean createBasket() {
        return createBasket;
    }
    public void setCreateBasket(boolean createBasket) {
        this.createBasket = createBasket;
    }
}
