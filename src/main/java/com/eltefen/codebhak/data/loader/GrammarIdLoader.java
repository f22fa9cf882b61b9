/*
 * Looks up the meaningId values for one grammar entry through the content resolver and hands them
 * to a listener. The constructor fixes the URI, setOnGrammarIdCallBack registers the listener, and
 * run then queries synchronously and delivers every id in cursor order.
 */
package com.eltefen.codebhak.data.loader;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.eltefen.codebhak.data.meaning_phrase.MeaningPhraseContract;

import java.util.ArrayList;
import java.util.List;

public class GrammarIdLoader {
	private Activity activity;
	private GrammarIdCallback callback;
	private Uri uri;

	/**
	 * Only query.get(0) is used, appended as a path segment, so an empty list throws
	 * IndexOutOfBoundsException here.
	 */
	public GrammarIdLoader(Activity activity, List<String> query) {
		this.activity = activity;
		this.callback = null;

		// Get Uri
		uri = Uri.parse(MeaningPhraseContract.GRAMMAR_MEANING_PHRASE_URI
				+ "/" + Uri.parse(query.get(0)));
	}

	public void run() {

		List<String> result = new ArrayList<String>();
		Cursor cursor = activity.getContentResolver().query(uri, null,
				null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			result.add(cursor.getString(cursor.getColumnIndex("meaningId")));
			cursor.moveToNext();
		}
		cursor.close();
		callback.onGrammarIdCallback(result);
	}

	public interface GrammarIdCallback {
		public void onGrammarIdCallback(List<String> result);
	}

	public void setOnGrammarIdCallBack(GrammarIdCallback callback) {
		this.callback = callback;
	}
}
