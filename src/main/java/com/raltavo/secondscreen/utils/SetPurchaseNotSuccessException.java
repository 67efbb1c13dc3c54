package com.raltavo.secondscreen.utils;

/**
 * Exception to indicate that a server request to validate a purchase has not
 * gone perfectly well
 */
public class SetPurchaseNotSuccessException extends RuntimeException {
	private static final long serialVersionUID = -5448155932046562809L;
}
