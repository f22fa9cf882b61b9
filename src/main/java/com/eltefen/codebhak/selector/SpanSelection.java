/*
 * Holds one span object with a start and an end offset, and attaches it to or detaches it from a
 * Spannable text. The stored Spannable is replaced only when set receives Spannable text, and
 * clear drops it; until one is stored, the no-argument select and remove do nothing.
 */
package com.eltefen.codebhak.selector;

import android.text.Spannable;

public class SpanSelection {
   private int end;
   private Object span;
   private Spannable spannable;
   private int start;

   public SpanSelection() {
      clear();
   }

   public SpanSelection(CharSequence text, Object span, int start, int end) {
      set(text, span, start, end);
   }

   public void clear() {
      span = null;
      spannable = null;
      start = 0;
      end = 0;
   }

   public int getEnd() {
      return end;
   }

   public int getStart() {
      return start;
   }

   public void remove() {
      remove(spannable);
   }

   public void remove(Spannable spannable) {
      if (spannable != null) {
         spannable.removeSpan(span);
      }
   }

   public void select() {
      select(spannable);
   }

   public void select(Spannable spannable) {
      if (spannable != null) {
         // Removing first lets a repeated select move the span instead of leaving the old range.
         // The bounds may come in either order: start 9 and end 4 give the range 4 to 9.
         spannable.removeSpan(span);
         spannable.setSpan(span, Math.min(start, end), Math.max(start, end), 18);
      }
   }

   public void set(CharSequence text, Object span, int start, int end) {
      // Text that is not Spannable leaves any previously stored Spannable in place.
      if (text instanceof Spannable) {
         spannable = (Spannable) text;
      }
      set(span, start, end);
   }

   public void set(Object span, int start, int end) {
      this.span = span;
      this.start = start;
      this.end = end;
   }

   public void setEnd(int end) {
      this.end = end;
   }

   public void setStart(int start) {
      this.start = start;
   }
}
