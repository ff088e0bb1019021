/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package com.alvobex.three.Util;

public class ddd {
}
