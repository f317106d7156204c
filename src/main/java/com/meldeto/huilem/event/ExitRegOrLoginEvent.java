/*
 * Empty marker class whose type alone is the message it carries.
 */
package com.meldeto.huilem.event;

public class ExitRegOrLoginEvent {
}
