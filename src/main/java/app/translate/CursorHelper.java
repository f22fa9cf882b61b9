package app.translate;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.eltefen.codebhak.data.phrase.PhraseColumns;

public class CursorHelper {
    /**
     * Returns one row per distinct phrase that sorts at or after the lowercased input. Apostrophes
     * are doubled so the input stays one SQL string literal.
     */
    public static Cursor getCursorFromQuery(FragmentActivity context, String s) {
        String sortOrder = null;
        String[] projection = {"id as _id", "phrase"};

        String[] selectionArgs = {};
        // The selection closes the WHERE clause early so that the results are grouped by phrase
        String selection = "phrase >= '" + s.toLowerCase().replace("'", "''") + "' ) GROUP BY (phrase";
        return context.getContentResolver().query(PhraseColumns.PHRASE_URI, projection, selection, selectionArgs, sortOrder);
    }
}
