package com.fenlenex.imageandroidasynchttp;

/**
 * Exception when the file downloaded is not an image file.
 * 
 */
public class NotAnImageFileException extends Exception {

	private static final long serialVersionUID = 365872569190928730L;

}
