package lib.font.download.task;

/**
 * Told whether the downloaded file was saved.
 */
public interface LoadCallback {

    /**
     * Both default to doing nothing, so an implementer overrides only the outcome it cares about.
     */
    default void onSuccess() {
    }

    default void onFailure() {
    }
}
