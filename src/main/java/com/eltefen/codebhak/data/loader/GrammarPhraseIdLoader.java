/*
 * Finds the ids of grammar rows whose phrase equals a given string and passes them to a listener.
 * The constructor prepares a one-column projection and a parameterized selection,
 * setOnGrammarPhraseIdCallBack registers the listener, and run queries synchronously and delivers
 * the ids in cursor order.
 */
package com.eltefen.codebhak.data.loader;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.eltefen.codebhak.data.phrase.PhraseColumns;

import java.util.ArrayList;
import java.util.List;

public class GrammarPhraseIdLoader {
	
	private Activity activity;
	private GrammarPhraseIdCallback callback;
	private Uri uri;
	private String[] columns;
	private String[] selectionArgs;
	private String selection;

	public GrammarPhraseIdLoader(Activity activity, String query) {
		this.activity = activity;
		this.callback = null;

		// Get columns
		columns = new String[] { "id" };
		
		// The text is bound through selectionArgs rather than spliced into the clause, so quotes
		// in the query need no escaping.
		selection = "`phrase` = ? ";
		selectionArgs = new String[]{query};
		
		// Get Uri
		uri = PhraseColumns.GRAMMAR_URI;
	}

	public void run() {

		List<String> result = new ArrayList<String>();
		Cursor cursor = activity.getContentResolver().query(uri, columns,
				selection, selectionArgs,null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			result.add(cursor.getString(cursor.getColumnIndex(columns[0])));
			cursor.moveToNext();
		}
		cursor.close();
		callback.onGrammarPhraseIdCallback(result);
	}

	public interface GrammarPhraseIdCallback {
		public void onGrammarPhraseIdCallback(List<String> result);
	}

	public void setOnGrammarPhraseIdCallBack(GrammarPhraseIdCallback callback) {
		this.callback = callback;
	}

}
