/*
 * Splash screen that starts the app's dictionary database setup and hands off to the main
 * dictionary screen once that setup reports completion. onCreate computes a hash of the app's
 * signing certificate and passes it to native methods from imageViewLibrary. It configures
 * ActiveTimeManager, then starts a DatabaseInitializer with the saved database name and publishes
 * it as DatabaseInitTask.currentTask. The initializer calls back through InitListener:
 * DownloadComplete opens the main screen, while onRequestWriteExternalStoragePermission triggers a
 * permission request whose result either restarts initialization with external storage or closes
 * the activity.
 */
package com.jaldevio.dictionary.persian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.eltefen.codebhak.data.AppConstants;
import com.eltefen.codebhak.data.mode.ImageNames;
import com.eltefen.codebhak.init.DatabaseInitTask;
import com.eltefen.codebhak.init.DatabaseInitializer;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.material.snackbar.Snackbar;

import app.dictionary.PermissionUtils;
import ads.interstitial.ActiveTimeManager;

import java.security.MessageDigest;

@SuppressWarnings("ALL")
public class MainActivity extends AppCompatActivity implements DatabaseInitializer.InitListener, ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Static, so once DownloadComplete runs it stays true for the rest of the process;
     * openMainScreen refuses to navigate while it is false.
     */
    public static boolean downloadComplete = false;
    static {
        // Loaded in a static block, so the native methods declared below are bound before any
        // instance can call them.
        System.loadLibrary("imageViewLibrary");    	
    }

    private native String getimageviewOne(String appCatKey);
    private native String getimageviewTwo(String appCatKey);

    private SharedPreferences preferences;
    /**
     * Database name handed over by onRequestWriteExternalStoragePermission and kept until the
     * permission result arrives, when it becomes the install path and is saved to preferences.
     */
    private String dbName;

	/**
	 * Passes the signature hash to the native call and discards its result, then runs
	 * ActiveTimeManager.settings. A NameNotFoundException from settings is only printed, and
	 * DropActiveTimeInterestical on the shared instance still runs afterwards.
	 */
	private void setupAdsAndSettings() {
				String cKey_o=setImageView(MainActivity.this);
         this.getimageviewTwo(cKey_o);
            try {
                ActiveTimeManager.settings(MainActivity.this);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }	

        ActiveTimeManager.instance.DropActiveTimeInterestical();
	}
	
	/**
	 * Finishes the activity and returns true only when it is not the task root and was started by
	 * a launcher MAIN intent; the null check on the action keeps an intent without an action from
	 * throwing.
	 */
	private boolean finishIfNotRootLauncher() {
        if (!isTaskRoot()) {
            // Android launched another instance of the root activity into an
            // existing task
            //  so just quietly finish and go away, dropping the user back
            // into the activity
            //  at the top of the stack (ie: the last state of this task)
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Navigation happens only after DownloadComplete has set the flag. The method activates the
     * interstitial timer, derives both image names from native results on the signature hash,
     * opens the main dictionary activity and finishes this splash so that Back does not return to
     * it.
     */
    private void openMainScreen() {
		if(!downloadComplete) {
			return ;
		}
		ActiveTimeManager.instance.ActivateActiveTimeInterestical();
		

         String strKey_o = setImageView(this);
         String strA = getimageviewOne(strKey_o);
         String strB = getimageviewTwo(strKey_o);




         // Both names are stored in static ImageNames fields before startActivity, so they are
         // already set when the next activity starts.
         ImageNames.imageNameOne = ImageNames.setCorrentImageName(strA);
         ImageNames.imageNameTwo = ImageNames.setCorrentImageName(strB);

		Intent intent = new Intent(MainActivity.this, com.eltefen.codebhak.activities.MainActivity.class);
        startActivity(intent);
        finish();
	}

	@Override
	public void DownloadComplete() {
		// The flag must be set before openMainScreen is called, because that method returns
		// immediately while it is false.
		downloadComplete = true;
		this.openMainScreen();
	}
	
	
	 @Override
	 public void onBackPressed() {
		 // The task is sent to the background instead of finishing, so Back does not destroy this
		 // activity or trigger the DatabaseInitializer.onDestroyActivity call in onDestroy.
		 moveTaskToBack(true);
		 Toast.makeText(this, "Please wait without panic", Toast.LENGTH_LONG).show();
	 }
	 
	 /**
	  * Hashes the first signing certificate with SHA, which is SHA-1 with a 20-byte digest, and
	  * returns it Base64-encoded with flag 0 (DEFAULT), giving 28 characters followed by a line
	  * break. With no signatures, or on any exception, it returns the empty string instead.
	  */
	 public String setImageView(Context context){
		 try {
	         PackageInfo info = context.getPackageManager().getPackageInfo(
					 context.getPackageName(),
	                 PackageManager.GET_SIGNATURES);
	         for (Signature signature : info.signatures) {
	             MessageDigest md = MessageDigest.getInstance("SHA");
	             md.update(signature.toByteArray());
	             return Base64.encodeToString(md.digest(),0);
	         }
	     } catch (Exception e) {
	         // Any failure yields an empty result
	     }
	     return "";
	 }
	

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    // Window features must be requested before content is set; here the request comes even before
    // super.onCreate.
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The deferred app-link callback is empty, so the fetch does not change this screen's
        // flow.
        AppLinkData.fetchDeferredAppLinkData(this, appLinkData -> {
        });

        // Returning here skips the layout, the ad setup and database initialization for the
        // duplicate instance that was just finished.
        if (finishIfNotRootLauncher()) {
            return;
        }
        
        //Remove notification bar
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
  			  WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	
        setContentView(R.layout.wordbook_splash);
        preferences = getSharedPreferences(
				"preferences_db_storage", MODE_PRIVATE);

        AppConstants.languagePair = "en-fa";

        setupAdsAndSettings();

		String cKey = setImageView(this);
		 getimageviewTwo(cKey);

        // An empty string is passed when no name has been saved yet. The initializer is kept in
        // DatabaseInitTask.currentTask so the permission result handler can later set its
        // installPath and call reInit on the same object.
        dbName = preferences.getString("db_name", "");
        (DatabaseInitTask.currentTask = new DatabaseInitializer(this, dbName, false))
                .execute();
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DatabaseInitializer.onDestroyActivity();
    }


	@Override
	protected void onResume() {
		super.onResume();
		// Logs an app activation event with the Facebook SDK on every resume.
		AppEventsLogger.activateApp(this.getApplication());
	}

    @Override
    public void onRequestWriteExternalStoragePermission(String dbName) {
        this.dbName = dbName;
        PermissionUtils.requestWriteExternalStoragePermission(MainActivity.this,
            findViewById(R.id.splash_main_layout));
    }

    @Override
    public void
            onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 only logs and shows a snackbar using the phone-state strings, and nothing
        // else changes. Code 2 handles the write-storage result, and every other code goes to the
        // superclass.
        if (requestCode == 0) {
            // Request for camera permission.
            PermissionUtils.debug("permission", "MainActivity",
                "Received response for Camera permission request.");
            View mainLayout = findViewById(R.id.splash_main_layout);
            String snackbarMessage;

            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                snackbarMessage = getResources().getString(R.string.permision_available_phone);
                PermissionUtils.debug("permission", "MainActivity",
                    "Phone state permission was granted.");
            } else {
                snackbarMessage =
                    getResources().getString(R.string.permissions_not_granted_phone);
                PermissionUtils.debug("permission", "MainActivity",
                    "Phone state permission was not granted.");
            }
            Snackbar.make(mainLayout, snackbarMessage, Snackbar.LENGTH_SHORT).show();
        } else if (requestCode == 2) {
            // Request for write external storage permission.
            PermissionUtils.debug("permission", "MainActivity",
                "Received response for write external storage permission request.");
            View mainLayout = findViewById(R.id.splash_main_layout);
            String snackbarMessage;
            // Granted requires exactly one result equal to PERMISSION_GRANTED; an empty array, as
            // when the request is interrupted, counts as denied.
            boolean granted = grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (granted) {
                snackbarMessage =
                    getResources().getString(R.string.permision_available_write_external_storage);
                PermissionUtils.debug("permission", "MainActivity",
                    "Write external storage permission was granted.");
            } else {
                snackbarMessage =
                    getResources()
                        .getString(R.string.permissions_not_granted_write_external_storage);
                PermissionUtils.debug("permission", "MainActivity",
                    "Write external storage permission was not granted.");
            }

            Snackbar.make(mainLayout, snackbarMessage, Snackbar.LENGTH_SHORT).show();

            // On grant, the saved dbName becomes the install path and db_name plus db_storage "sd"
            // are saved, so the next launch reads that name in onCreate; the same initializer is
            // then restarted with reInit. On denial the splash finishes.
            if (granted) {
                DatabaseInitTask.currentTask.installPath = this.dbName;

                SharedPreferences prefs =
                    getSharedPreferences("preferences_db_storage", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("db_name", dbName);
                editor.putString("db_storage", "sd");
                editor.apply();

                DatabaseInitTask.currentTask.reInit();
            } else {
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
