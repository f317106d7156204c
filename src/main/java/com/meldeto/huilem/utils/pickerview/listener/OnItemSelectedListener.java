/*
 * Callback contract that receives the integer index of a selected item.
 */
package com.meldeto.huilem.utils.pickerview.listener;

public abstract interface OnItemSelectedListener
{
  public abstract void onItemSelected(int index);
}
