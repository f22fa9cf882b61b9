package com.jaldevio.dictionary.persian;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The phone's search service (Robolectric's has none): the searchable configuration that an activity's manifest names. */
@Implements(SearchManager.class)
public class PhoneSearch {

    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName activity) throws PackageManager.NameNotFoundException {
        // GET_META_DATA loads the activity's meta-data. An activity the package doesn't declare
        // throws NameNotFoundException.
        return SearchableInfo.getActivityMetaData(Device.context(), Device.context().getPackageManager()
                .getActivityInfo(activity, PackageManager.GET_META_DATA), 0);
    }
}
