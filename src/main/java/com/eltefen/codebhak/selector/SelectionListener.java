/*
 * Callback contract reporting a selection's new bounds as a lower and an upper index.
 */
package com.eltefen.codebhak.selector;

public interface SelectionListener {
   void onSelectionChanged(int lower, int upper);
}
