/*
 * Callback contract that receives one untyped object when something is dismissed.
 */
package com.meldeto.huilem.utils.pickerview.listener;

public abstract interface OnDismissListener
{
  public abstract void onDismiss(Object object);
}
