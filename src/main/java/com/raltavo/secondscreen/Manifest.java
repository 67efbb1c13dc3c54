/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.raltavo.secondscreen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.raltavo.secondscreen.permission.C2D_MESSAGE";
    }
}
