/*
 * Groups pending tickets by side, keeping each side's tickets in a list in arrival order, so one
 * side's batch can be read and then cleared at once. getOrders returns the live map itself, so
 * callers change this object through it.
 */
package com.brirador.neuron.algorithm.inboundorders;

import com.brirador.base.Ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingOrders {

    private Map orderMap = new HashMap();

    public PendingOrders(){

    }

    public PendingOrders(Ticket ticket){
        add(ticket);
    }

    public void add(Ticket ticket){
        List tickets = (List)orderMap.get(ticket.getSide());
        if(tickets==null){
            tickets = new ArrayList();
            orderMap.put(ticket.getSide(),tickets);
        }
        tickets.add(ticket);
    }

    public Map getOrders(){
        return orderMap;
    }

    public void clearOrders(String side){
        orderMap.remove(side);
    }

	/**
	 * True only when no side has an entry. clearOrders removes the side's key, so a cleared side
	 * no longer counts.
	 */
	public boolean isEmpty(){
		if(orderMap.size()==0)
			return true;
		else
			return false;
	}

}
