/*
 * Collects meaningId values for any of several phrases in one query and hands them to a listener.
 * The constructor builds positional arguments and a matching OR chain of placeholders, so both
 * have one entry per phrase; run queries synchronously and passes every id, in cursor order, to
 * the registered callback.
 */
package com.eltefen.codebhak.data.loader;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eltefen.codebhak.data.meaning_phrase.MeaningPhraseContract;

import java.util.ArrayList;
import java.util.List;

public class MeaningIdLoader {
	private Activity activity;
	private MeaningIdCallback callback;
	private Uri uri;
	private String[] columns,selectionArgs;
	private String selection;
	private String tag = "LoadMeaningId";
	public MeaningIdLoader(Activity activity, List<String> queryall) {
		this.activity = activity;
		this.callback = null;

		// Get columns
		columns = new String[]{"meaningId"};
		
		
		// Building selection clause
		selection = "`phraseA` = ? ";
		int position = 0;
		StringBuilder selectionbuilder = new StringBuilder();
		
		selectionArgs = new String[queryall.size()];
		
		// The loop runs once per slot of the freshly sized array; position indexes queryall, so
		// selectionArgs becomes an in-order copy of it.
		for (String item : selectionArgs) {

			item = queryall.get(position);
			selectionArgs[position] = item;
			
			selectionbuilder.append(selection + " OR ");
			
			position++;
		}
		selection = selectionbuilder.toString();
		
		try {
			// Dropping the last three characters removes the trailing "OR ": for two phrases the
			// clause becomes "`phraseA` = ?  OR `phraseA` = ?  ". With an empty list the builder
			// is empty, substring throws, and selection stays the empty string.
			selection = selection.substring(0, selection.length() - 3);
			
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.d(tag, e.getMessage());
		}

		// Get Uri
		uri = MeaningPhraseContract.MEANING_PHRASE_URI;
	}

	public void run() {

		List<String> meaningresult = new ArrayList<String>();
		Cursor cursormeaning = activity.getContentResolver().query(uri, columns, selection,
				selectionArgs, null);

		cursormeaning.moveToFirst();
		while (!cursormeaning.isAfterLast()) {
			meaningresult.add(cursormeaning.getString(cursormeaning.getColumnIndex(columns[0])));
			cursormeaning.moveToNext();
		}
		cursormeaning.close();
		callback.onMeaningIdCallback(meaningresult);
	}

	public interface MeaningIdCallback {
		public void onMeaningIdCallback(List<String> meaningresult);
	}

	public void setOnMeaningIdCallBack(MeaningIdCallback callback) {
		this.callback = callback;
	}
}
