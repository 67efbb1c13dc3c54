package com.raltavo.secondscreen.utils;

/**
 * Exception which indicates that there was not available access token but an attempt to use it happened
 */
public class NullAccessTokenException extends Exception {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible while the class is unchanged.
     */
    private static final long serialVersionUID = -5984945371848420810L;

}
