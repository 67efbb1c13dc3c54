/*
 * Unchecked exception adding nothing to RuntimeException except a serial version id.
 */
package com.fenlenex.extendedandroidasynchttp;

public class PlatformErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

}
