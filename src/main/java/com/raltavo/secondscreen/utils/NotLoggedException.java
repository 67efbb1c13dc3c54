/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.raltavo.secondscreen.utils;

public class NotLoggedException extends Exception {

	private static final long serialVersionUID = -8292238410927981943L;

}
