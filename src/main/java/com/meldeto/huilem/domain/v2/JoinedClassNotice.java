/*
 * Declares an empty class with no fields or methods.
 */
package com.meldeto.huilem.domain.v2;

public class JoinedClassNotice {
}
