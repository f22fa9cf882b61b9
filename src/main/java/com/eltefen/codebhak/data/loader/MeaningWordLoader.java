/*
 * Reads the textA value of a meaning selected by any of several ids and hands it to a listener.
 * The constructor turns the id list into positional arguments and an OR chain of "`id` = ?"
 * placeholders, and run issues one synchronous query and passes a list of at most one string to
 * the callback set beforehand.
 */
package com.eltefen.codebhak.data.loader;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.eltefen.codebhak.data.meaning.MeaningContract;

import java.util.ArrayList;
import java.util.List;

public class MeaningWordLoader {
	private Activity activity;
	private MeaningWordCallback callback;
	private Uri uri;
	private String[] columns,selectionArgs;
	private String selection;
	private String tag = "LoadMeaningId";
	public MeaningWordLoader(Activity activity, List<String> queryall) {
		this.activity = activity;
		this.callback = null;

		// Get columns
		columns = new String[]{"textA"};
		
		
		// Building selection clause
		selection = "`id` = ? ";
		int position = 0;
		StringBuilder selectionbuilder = new StringBuilder();
		
		selectionArgs = new String[queryall.size()];
		
		// position walks queryall in step with the array slots, giving one bound argument per
		// placeholder.
		for (String item : selectionArgs) {

			item = queryall.get(position);
			selectionArgs[position] = item;
			
			selectionbuilder.append(selection + " OR ");
			
			position++;
		}
		selection = selectionbuilder.toString();
		
		try {
			// Cutting three characters strips the final "OR ": one id yields "`id` = ?  ", while
			// an empty list throws here and leaves selection empty.
			selection = selection.substring(0, selection.length() - 3);
			
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.d(tag, e.getMessage());
		}

		// Get Uri
		uri = MeaningContract.MEANING_URI;
	}

	public void run() {

		List<String> meaningresult = new ArrayList<String>();
		// orders by id and limits the rows; only the first meaning is taken
		Cursor cursormeaning = activity.getContentResolver().query(uri, columns, selection,
				selectionArgs, " id limit 3");

		cursormeaning.moveToFirst();
		while (!cursormeaning.isAfterLast()) {
			meaningresult.add(cursormeaning.getString(cursormeaning.getColumnIndex(columns[0])));
			cursormeaning.moveToNext();
			// Because of this break the body runs at most once; an empty cursor skips it and the
			// callback receives an empty list.
			break;
		}
		cursormeaning.close();
		callback.onMeaningWordCallback(meaningresult);
	}

	public interface MeaningWordCallback {
		public void onMeaningWordCallback(List<String> meaningresult);
	}

	public void setOnMeaningWordCallBack(MeaningWordCallback callback) {
		this.callback = callback;
	}
}
