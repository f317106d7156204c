/*
 * Empty root of this holder hierarchy; it declares no members and extends only Object.
 */
package com.meldeto.huilem.adapter.viewholder;

public class ViewHolder {
}
