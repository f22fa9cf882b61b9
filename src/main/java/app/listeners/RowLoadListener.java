package app.listeners;

/**
 * Callbacks for row loading and a URL click in a dictionary row.
 */
public interface RowLoadListener {
    void onStartLoadRow(Integer model);
    void onClick(String url, Integer dictionaryId);
}
