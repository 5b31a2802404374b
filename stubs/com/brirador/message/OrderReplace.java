/* Stand-in for the OMS host's cancel/replace request: the order's new fields, with OrigClOrdID. */
package com.brirador.message;

public class OrderReplace extends ZOrder {
}
