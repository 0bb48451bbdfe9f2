/*
 * Declares an empty public class with no fields or methods.
 */
package com.talveria.librarys;

public class AAA {
}
