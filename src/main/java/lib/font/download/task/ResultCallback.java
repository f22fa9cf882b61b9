package lib.font.download.task;

/**
 * Receives the downloaded bytes, or the error that stopped the download.
 */
public interface ResultCallback<T> {

    /**
     * Defaults do nothing, so an implementer overrides only the case it handles.
     */
    default void onSuccess(T data) {
    }

    default void onError(Exception ex) {
    }
}
