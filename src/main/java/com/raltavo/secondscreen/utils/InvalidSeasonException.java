/*
 * Checked exception with no fields or constructors of its own.
 */
package com.raltavo.secondscreen.utils;

public class InvalidSeasonException extends Exception {

	private static final long serialVersionUID = 2081011417613830523L;

}
