/*
 * Gives fragments one reusable short toast and keeps the vertical scroll of the activity's detail
 * scroll view across state saving. The position is written into the saved bundle and set back once
 * the view is created.
 */
package app.favorites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.dictionary.ViewIds;

public abstract class BaseFragment extends Fragment {


    private Toast toast;

    /**
     * Relies on the toast made in onCreate, so a call before onCreate meets a null field. Each
     * call replaces the text of the one shared toast and shows it again.
     */
    protected void displayToast(String string){
        toast.setText(string);
        toast.show();
    }

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made with null text because displayToast sets the text before every show.
        toast = Toast.makeText(getActivity(), null, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Activity activity = getActivity();
        if (activity == null) return;
        // Looked up in the whole activity rather than this fragment's view, so every fragment of
        // the activity saves the same scroll view.
        View scrollView = activity.findViewById(ViewIds.detail_scroll_view);
        if (scrollView != null) {
            outState.putInt("scroll_y", scrollView.getScrollY());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) return;
        // Restores only when a position was saved, which happens only if the scroll view existed
        // at save time, and only when the scroll view exists now.
        if (savedInstanceState != null && savedInstanceState.containsKey("scroll_y")) {
            int scrollY = savedInstanceState.getInt("scroll_y");
            View scrollView = activity.findViewById(ViewIds.detail_scroll_view);
            if (scrollView != null) {
                scrollView.setScrollY(scrollY);
            }
        }
    }
}
