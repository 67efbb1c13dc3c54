/*
 * Unchecked exception, so throwers need not declare it; it adds no state.
 */
package com.raltavo.secondscreen.utils;

public class NetworkNotConnectedException extends RuntimeException {

	private static final long serialVersionUID = -1330471897791092828L;

}
