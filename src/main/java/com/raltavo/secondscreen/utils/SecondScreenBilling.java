/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.raltavo.secondscreen.utils;

public class SecondScreenBilling {
}
