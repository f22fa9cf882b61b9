/*
 * Callback receiving a selection as message, boxed id, word and language; id may be null.
 */
package app.listeners;

public interface ItemSelectedListener {
    void onItemSelected(String message, Integer id, String word, String language);
}
