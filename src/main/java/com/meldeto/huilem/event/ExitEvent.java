/*
 * Empty marker; BaseFragment receives it on the main thread and ignores it.
 */
package com.meldeto.huilem.event;

public class ExitEvent {}
