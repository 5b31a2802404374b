/* Stand-in for the OMS host's cancel request. */
package com.brirador.message;

public class OrderCancel extends Message {
}
