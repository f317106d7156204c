/*
 * Declares an empty public class with no fields or methods.
 */
package com.meldeto.huilem.logic;

public class RedPointSerive {
}
