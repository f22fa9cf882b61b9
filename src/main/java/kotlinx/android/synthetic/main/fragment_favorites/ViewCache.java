package kotlinx.android.synthetic.main.fragment_favorites;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Finds a view of a fragment's layout, or null before the fragment has its view, as the synthetic
 * view properties do.
 */
final class ViewCache {

    private ViewCache() {
    }

    /**
     * Null while the fragment has no view (before its view is created or after it is destroyed),
     * so callers must check the result.
     */
    static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.<T>findViewById(id);
    }
}
