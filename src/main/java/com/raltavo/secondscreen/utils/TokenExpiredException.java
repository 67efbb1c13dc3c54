package com.raltavo.secondscreen.utils;

/**
 * Exception to indicate that an operation that requires a token has failed
 * because the token has expired
 */
public class TokenExpiredException extends RuntimeException {
	private static final long serialVersionUID = 266724541494760204L;
}
