/*
 * Callbacks for a row starting to load and for a click on a word, both keyed by a boxed item id.
 */
package app.listeners;

public interface RowLoadListener {
    void onStartLoadRow(Integer itemId);
    void onClick(String word, Integer itemId);
}
