package com.fenlenex.extendedandroidasynchttp;

/**
 * Common marker type for JsonRequestParser and StringRequestParser
 */
interface RequestParser { }
