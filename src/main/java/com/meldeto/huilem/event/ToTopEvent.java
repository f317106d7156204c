/*
 * Empty marker class; an instance carries no data beyond its type.
 */
package com.meldeto.huilem.event;

public class ToTopEvent {
}
