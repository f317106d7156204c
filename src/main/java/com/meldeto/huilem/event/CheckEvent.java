/*
 * Empty marker class; an instance carries no data, only its type.
 */
package com.meldeto.huilem.event;

public class CheckEvent {}
