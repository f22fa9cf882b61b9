/*
 * Fetches the textA column for every row under a meaning-word URI built from one key and passes
 * the strings to a listener. The listener must be set with setOnGrammarWordCallBack before run,
 * which queries synchronously and invokes it even with an empty list when no rows come back.
 */
package com.eltefen.codebhak.data.loader;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.eltefen.codebhak.data.meaning.MeaningContract;

import java.util.ArrayList;
import java.util.List;

public class GrammarWordLoader {
	private Activity activity;
	private GrammarWordCallback callback;
	private Uri uri;

	public GrammarWordLoader(Activity activity, List<String> query) {
		this.activity = activity;
		this.callback = null;

		// Get Uri
		uri = Uri.parse(MeaningContract.MEANING_WORD_URI
				+ "/" + Uri.parse(query.get(0)));
	}

	public void run() {

		List<String> result = new ArrayList<String>();
		Cursor cursor = activity.getContentResolver().query(uri, null,
				null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// A null projection asks for all columns, so the column index is looked up by name on
			// each row.
			result.add(cursor.getString(cursor.getColumnIndex("textA")));
			
			cursor.moveToNext();
		}
		cursor.close();
		callback.onGrammarWordCallback(result);
	}

	public interface GrammarWordCallback {
		public void onGrammarWordCallback(List<String> result);
	}

	public void setOnGrammarWordCallBack(GrammarWordCallback callback) {
		this.callback = callback;
	}

}
