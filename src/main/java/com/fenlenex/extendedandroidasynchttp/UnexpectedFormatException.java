/*
 * An unchecked exception type with no added state or constructors.
 */
package com.fenlenex.extendedandroidasynchttp;

public class UnexpectedFormatException extends RuntimeException {

	private static final long serialVersionUID = 1L;

}
