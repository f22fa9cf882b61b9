/*
 * Resolves a list of phrase ids to their phrase text through the translate URI and hands the texts
 * to a listener. The constructor pairs each id with an "`id` = ?" placeholder joined by OR,
 * setTranslationCallBack registers the listener, and run performs the query synchronously and
 * passes every returned phrase in cursor order.
 */
package com.eltefen.codebhak.data.loader;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eltefen.codebhak.data.phrase.PhraseColumns;

import java.util.ArrayList;
import java.util.List;

public class TranslationLoader {
	private Activity activity;
	private TranslationCallback callback;
	private Uri uri;
	private String[] columns,selectionArgs;
	private String selection;
	private String tag = "LoadMeaningId";
	public TranslationLoader(Activity activity, List<String> queryall) {
		this.activity = activity;
		this.callback = null;

		// Get columns
		columns = new String[]{"phrase"};
		
		
		// Building selection clause
		selection = "`id` = ? ";
		int position = 0;
		StringBuilder selectionbuilder = new StringBuilder();
		
		selectionArgs = new String[queryall.size()];
		
		// Each pass copies queryall[position] into the matching slot and appends one placeholder,
		// keeping arguments and placeholders equal in count.
		for (String item : selectionArgs) {

			item = queryall.get(position);
			selectionArgs[position] = item;
			
			selectionbuilder.append(selection + " OR ");
			
			position++;
		}
		selection = selectionbuilder.toString();
		
		try {
			// For three ids the trimmed clause is "`id` = ?  OR `id` = ?  OR `id` = ?  "; with no
			// ids substring throws, the exception is logged under tag, and selection is left
			// empty.
			selection = selection.substring(0, selection.length() - 3);
			
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.d(tag, e.getMessage());
		}

		// Get Uri
		uri = PhraseColumns.TRANSLATE_URI;
	}

	public void run() {

		List<String> result = new ArrayList<String>();
		Cursor cursor = activity.getContentResolver().query(uri, columns, selection,
				selectionArgs, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			result.add(cursor.getString(cursor.getColumnIndex(columns[0])));
			cursor.moveToNext();
		}
		cursor.close();
		callback.onTranslationCallback(result);
	}

	public interface TranslationCallback {
		public void onTranslationCallback(List<String> result);
	}

	public void setTranslationCallBack(TranslationCallback callback) {
		this.callback = callback;
	}
}
