/*
 * Holds one mutable global cap on symbols per basket, defaulting to 100.
 */
package com.brirador.neuron.algorithm.inboundorders;

public class Config {
    public static int MAX_SYMBOLS_IN_A_BASKET = 100;
}
