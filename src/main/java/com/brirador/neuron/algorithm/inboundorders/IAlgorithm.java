/*
 * Callback interface a basket profile uses for logging and for looking up execution profiles,
 * valid clients and basket profiles.
 */
package com.brirador.neuron.algorithm.inboundorders;

import com.brirador.base.Ticket;

import java.util.HashSet;

public interface IAlgorithm {
    public void log(String msg);
    public ExecutionProfile getExecutionProfile(String targetCompId);
    public HashSet getValidClients();
    public BasketProfile getBasketProfile(Ticket ticket);
}
