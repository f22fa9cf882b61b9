/*
 * A dialog fragment that shows a list of strings and reports the text of a tapped row, and the
 * dialog's dismissal, to the hosting activity. newInstance keeps the items in the fragment
 * arguments. onCreateView inflates the layout and finds the list view, and onActivityCreated then
 * builds the adapter from those arguments and registers this fragment as the click handler, so the
 * list view must exist before that step. onAttach takes the host activity as the PopUpListener
 * that receives both callbacks.
 */
package com.eltefen.codebhak.tesstwo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dictionary.LayoutIds;
import app.dictionary.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PopUpList extends DialogFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private Activity activity;
    public PopUpListener listener;

    public static PopUpList newInstance(final List<String> items, Activity activity)
    {
        PopUpList list = new PopUpList();
        // Kept in the arguments, so the system can rebuild the list on its own
        Bundle arguments = new Bundle();
        // putStringArrayList needs an ArrayList, so the given list is copied into one; an empty
        // list gives an empty dialog.
        arguments.putStringArrayList("items", new ArrayList<>(items));
        list.setArguments(arguments);
        list.activity = activity;
        return list;
    }

    /**
     * Adapter over a fixed string list: each row shows one item, and a row's id is its position.
     */
    public static class MyListAdapter extends BaseAdapter
    {
        private Typeface typeface;
        private final int layoutResId;
        private final List<String> items;
        private final Activity activity;
        private final LayoutInflater inflater;
        static class ViewHolder
        {
            protected TextView textView;
        }



        public MyListAdapter(final Activity activity, final int layoutResId, final List<String> items)
        {
            this.activity = activity;
            this.items = items;
            this.layoutResId = layoutResId;
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        /**
         * False when there is no activity or it is finishing, so setTypeface then skips the font
         * lookup.
         */
        private boolean isActivityAlive()
        {
            if(activity == null) return false;
            return !(activity.isFinishing());
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;
            // A row is inflated only when no recycled view is given, and its holder is kept in the
            // tag for reuse. The typeface is applied only here, so setTypeface affects only rows
            // created after it is called.
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(layoutResId, null);
                holder.textView = rowView.findViewById(android.R.id.text1);
                if(typeface != null) holder.textView.setTypeface(typeface);
                rowView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) rowView.getTag();
            }

            holder.textView.setText(items.get(position));
            return rowView;
        }
        public void setTypeface(final String fontName)
        {
            if(isActivityAlive())
            {
                // The font path is the app's data directory plus the name, e.g. "font.ttf" gives
                // dataDir/font.ttf; if the file is absent, the previous typeface (null at first,
                // meaning the default) stays.
                final File font = new File(activity.getApplicationInfo().dataDir + "/" + fontName);
                if (font.exists()) {
                    typeface = Typeface.createFromFile(font);
                }
            }
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyListAdapter adapter = new MyListAdapter(getActivity(), android.R.layout.simple_list_item_1,
                getArguments().getStringArrayList("items"));
        adapter.setTypeface("font.ttf");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // The host must implement PopUpListener, or this cast throws ClassCastException.
        listener = (PopUpListener) activity;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(LayoutIds.camer_popup_layout, null, false);
        listView = view.findViewById(ViewIds.list);
        // The title is removed here, while the dialog's content is not yet set, since window
        // features can only be requested before that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host is told after the base class has handled the dismissal.
        if(listener != null) listener.onDismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With simple_list_item_1 each row is a TextView, so the shown text is passed on directly.
        if(listener != null && view instanceof TextView)
        {
            String text = ((TextView)view).getText().toString();
            listener.onItemClick(text);
        }
    }

    public interface PopUpListener
    {
        public void onItemClick(final String text);
        public void onDismiss();
    }
}
