/*
 * Shows the back camera's preview, takes one photo when the capture button is tapped, and finishes
 * with the recognised text as its result. onCreate reads the shared language mode from AdSettings.
 * It may close the screen through a notice dialog when that mode needs a language that isn't
 * supported, and it defers camera setup until the view finder is laid out. A capture starts the
 * scan line and sound; CaptureCallback and its two recognition listeners then call stopScanEffect
 * followed by returnResult. AdSettings.sharedInstance().dataEntry is shared state: the language
 * button rewrites it, and the result carries the mode this screen last read.
 */
package com.eltefen.codebhak.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraX;
import androidx.camera.core.FlashMode;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.lifecycle.LifecycleOwner;

import com.eltefen.codebhak.data.mode.LanguageMode;
import com.eltefen.codebhak.tesstwo.PreviewBuilder;

import app.dictionary.LayoutIds;
import app.dictionary.core.RawIds;
import app.dictionary.ViewIds;
import app.adblock.UiHelper;
import ads.interstitial.AdSettings;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.NoWhenBranchMatchedException;

public final class CameraPreviewActivity21 extends AppCompatActivity implements LifecycleOwner {
   private ImageCapture imageCapture;
   private Preview preview;
   private ExecutorService executor;
   private TextureView viewFinder;
   /**
    * Mode read from AdSettings by the latest checkLanguageSupport call; returnResult sends it back
    * under "language".
    */
   private LanguageMode languageMode;
   /**
    * Mode at launch, kept so the notice dialog can put it back after the language button has
    * flipped the shared value.
    */
   private LanguageMode initialMode;
   /**
    * Follows the two flash icons; only the capture tap reads it.
    */
   private boolean flashOn;
   private MediaPlayer mediaPlayer;
   private int displayId;
   /**
    * Created on first use by findCachedView.
    */
   private HashMap<Integer, View> cachedViews;

   private void captureImage() {
      // The executor doubles as a once-only guard: it is created on the first capture and never
      // cleared, so later taps do nothing. A tap before the camera is set up does nothing either.
      if (this.executor != null || this.imageCapture == null) {
         return;
      }

      // The scan line slides 200dp straight down from where it sits. The same animation object
      // goes to the callback so the scan can be cancelled when the result arrives.
      TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, UiHelper.Companion.convertDpToPixel(200.F, this));
      this.playScanEffect(animation);
      // takePicture runs the callback on this single thread rather than the main thread;
      // returnResult shuts it down.
      this.executor = Executors.newSingleThreadExecutor();
      this.imageCapture.takePicture(this.executor, new CaptureCallback(this, animation));

   }

   /**
    * The two flash icons swap visibility so only one shows; tapping the off icon sets flashOn and
    * the on icon clears it. The camera's flash mode is not changed here but on the capture tap.
    */
   private void setupFlashToggles() {
      this.findCachedView(ViewIds.flash_21_off).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            CameraPreviewActivity21.this.flashOn = true;
            CameraPreviewActivity21.this.findCachedView(ViewIds.flash_21_off).setVisibility(View.GONE);
            CameraPreviewActivity21.this.findCachedView(ViewIds.flash_21_on).setVisibility(View.VISIBLE);
         }
      });
      this.findCachedView(ViewIds.flash_21_on).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            CameraPreviewActivity21.this.flashOn = false;
            CameraPreviewActivity21.this.findCachedView(ViewIds.flash_21_off).setVisibility(View.VISIBLE);
            CameraPreviewActivity21.this.findCachedView(ViewIds.flash_21_on).setVisibility(View.GONE);
         }
      });
   }

   /**
    * Picks the language button icon for the mode; any mode other than the two handled throws. A
    * new drawable is built from the icon's constant state, so the ImageView gets its own instance
    * rather than the shared one.
    */
   private void updateLanguageIcon(LanguageMode mode) {
      Drawable switchIcon;
      switch(mode) {
      case MODE_MAIN_TO_ANOTHER:
         switchIcon = AdSettings.sharedInstance().switchBaFlag;
         break;
      case MODE_ANOTHER_TO_MAIN:
         switchIcon = AdSettings.sharedInstance().switchAbFlag;
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      Drawable.ConstantState constantState = switchIcon.getConstantState();
      Drawable drawable = constantState.newDrawable();
      ((ImageView)this.findCachedView(ViewIds.languageImage)).setImageDrawable(drawable);
   }

   /**
    * The dialog can't be cancelled, so the only way out is Ok, which finishes without setting a
    * result. If the screen opened in MAIN_TO_ANOTHER, that mode is written back to AdSettings,
    * undoing a switch made by the language button.
    */
   private void showNoticeDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Notice!!!");
      builder.setMessage("Text detection available only in english.");
      builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (CameraPreviewActivity21.this.initialMode == LanguageMode.MODE_MAIN_TO_ANOTHER) {
               AdSettings.sharedInstance().dataEntry = LanguageMode.MODE_MAIN_TO_ANOTHER;
            }

            CameraPreviewActivity21.this.finish();
         }
      });
      builder.setIcon(android.R.drawable.ic_dialog_alert);
      builder.setCancelable(false);
      builder.show();
   }

   private void startLineAnimation(TranslateAnimation animation) {
      // 500ms for each pass of the sweep.
      animation.setDuration(500L);
      // Repeating forever in reverse, the line sweeps back and forth until cancelled.
      animation.setRepeatCount(Animation.INFINITE);
      animation.setRepeatMode(Animation.REVERSE);
      this.findCachedView(ViewIds.lineTextScanner).startAnimation(animation);
   }

   /**
    * Needs the view finder attached to a display, which is why onCreate posts it. Preview and
    * still capture both use the back lens, the aspect ratio chosen from the screen's real pixel
    * size, and the current display rotation.
    */
   private void setupCamera() {
      DisplayMetrics metrics = new DisplayMetrics();
      this.viewFinder.getDisplay().getRealMetrics(metrics);
      AspectRatio screenAspectRatio = UiHelper.Companion.aspectRatio(metrics.widthPixels, metrics.heightPixels);
      PreviewConfig.Builder previewBuilder = new PreviewConfig.Builder();
      previewBuilder.setLensFacing(CameraX.LensFacing.BACK);
      previewBuilder.setTargetAspectRatio(screenAspectRatio);
      Display display = this.viewFinder.getDisplay();
      previewBuilder.setTargetRotation(display.getRotation());
      PreviewConfig previewConfig = previewBuilder.build();
      this.preview = PreviewBuilder.Companion.build(previewConfig, this.viewFinder);
      ImageCaptureConfig.Builder captureBuilder = new ImageCaptureConfig.Builder();
      captureBuilder.setLensFacing(CameraX.LensFacing.BACK);
      // MIN_LATENCY favours a faster capture over image quality.
      captureBuilder.setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY);
      captureBuilder.setTargetAspectRatio(screenAspectRatio);
      display = this.viewFinder.getDisplay();
      captureBuilder.setTargetRotation(display.getRotation());
      ImageCaptureConfig imageCaptureConfig = captureBuilder.build();
      this.imageCapture = new ImageCapture(imageCaptureConfig);
      // Binding to this activity's lifecycle lets CameraX open and close the camera as the
      // activity starts and stops.
      CameraX.bindToLifecycle(this, preview, imageCapture);
   }

   private void playScanEffect(TranslateAnimation animation) {
      // Builds a new MediaPlayer on every call; stopScanEffect stops and releases it, so the two
      // calls must pair.
      this.mediaPlayer = MediaPlayer.create(this, RawIds.scanner);
      this.mediaPlayer.start();
      this.findCachedView(ViewIds.lineTextScanner).setVisibility(View.VISIBLE);
      this.startLineAnimation(animation);
   }

   /**
    * An empty string is returned on capture or recognition failure.
    */
   final void returnResult(String result) {
      Intent returnIntent = new Intent();
      // "result" holds the text, and "language" holds the mode from the last checkLanguageSupport,
      // which differs from the launch mode if the language button was tapped.
      returnIntent.putExtra("result", result);
      returnIntent.putExtra("language", this.languageMode);
      this.setResult(RESULT_OK, returnIntent);
      // Callers run after captureImage has created the executor; shutting it down ends its thread.
      this.executor.shutdown();
      this.finish();
   }

   /**
    * Changes views, so it runs on the main thread; the scan's player is done after it.
    */
   final void stopScanEffect(TranslateAnimation animation) {
      this.findCachedView(ViewIds.lineTextScanner).setVisibility(View.GONE);
      animation.cancel();
      // The sound may already have finished, so stop is called only while it still plays; release
      // is needed either way.
      if (this.mediaPlayer.isPlaying()) {
         this.mediaPlayer.stop();
      }
      this.mediaPlayer.release();

   }

   /**
    * Refreshes languageMode, then checks only ANOTHER_TO_MAIN: its detection language must be one
    * UiHelper supports, and its name must be one UiHelper counts as Latin. Otherwise the notice
    * dialog closes the screen. MAIN_TO_ANOTHER passes with no check.
    */
   private void checkLanguageSupport(boolean switchLang) {
      this.languageMode = AdSettings.sharedInstance().dataEntry;
      if (this.languageMode == LanguageMode.MODE_ANOTHER_TO_MAIN) {
         String langKey = AdSettings.sharedInstance().detectionLanguage;
         if (UiHelper.Companion.isSupportLanguage(langKey)) {
            String languageName = AdSettings.sharedInstance().languageName;
            if (UiHelper.Companion.isLanguageLatin(languageName, this)) {
               return;
            }
         }

         AdSettings.sharedInstance().dataEntry = this.languageMode;
         this.showNoticeDialog();
      }
   }

   /**
    * Flips the shared mode between the two directions and rechecks it, so switching to an
    * unsupported direction brings up the notice dialog. The button icon then follows the new mode.
    */
   private void switchLanguage() {
      if (AdSettings.sharedInstance().dataEntry == LanguageMode.MODE_ANOTHER_TO_MAIN) {
         AdSettings.sharedInstance().dataEntry = LanguageMode.MODE_MAIN_TO_ANOTHER;
      } else {
         AdSettings.sharedInstance().dataEntry = LanguageMode.MODE_ANOTHER_TO_MAIN;
      }

      this.checkLanguageSupport(true);
      LanguageMode mode = AdSettings.sharedInstance().dataEntry;
      this.updateLanguageIcon(mode);
   }

   /**
    * Looks a view up once and keeps it in the map; an id with no view stores null, so that id is
    * looked up again on the next call.
    */
   public View findCachedView(int viewId) {
      if (this.cachedViews == null) {
         this.cachedViews = new HashMap<>();
      }

      View view = this.cachedViews.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.cachedViews.put(viewId, view);
      }

      return view;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutIds.activity_camera_preview21);
      // Taken before anything can switch the mode, for the notice dialog's restore.
      this.initialMode = AdSettings.sharedInstance().dataEntry;
      ((ImageView)this.findCachedView(ViewIds.capture)).setImageResource(AdSettings.sharedInstance().photoIconId);
      ((ImageView)this.findCachedView(ViewIds.flash_21_on)).setImageResource(AdSettings.sharedInstance().lightningOnIconId);
      ((ImageView)this.findCachedView(ViewIds.flash_21_off)).setImageResource(AdSettings.sharedInstance().lightningOffIconId);
      LanguageMode mode = AdSettings.sharedInstance().dataEntry;
      this.updateLanguageIcon(mode);
      // May open the notice dialog at once; the rest of setup still runs behind it.
      this.checkLanguageSupport(false);
      this.viewFinder = this.findViewById(ViewIds.view_finder);
      // getDisplay returns null until the view is attached, so reading the display and setting up
      // the camera wait for this posted run.
      this.viewFinder.post(new Runnable() {
         @Override
         public final void run() {
            Display display = CameraPreviewActivity21.this.viewFinder.getDisplay();
            CameraPreviewActivity21.this.displayId = display.getDisplayId();
            CameraPreviewActivity21.this.setupCamera();
         }
      });
      this.setupFlashToggles();
      this.findCachedView(ViewIds.capture).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            ImageCapture capture;
            // The flash mode is changed only while the flash toggle is on. The null checks cover a
            // tap before setupCamera has run, which captureImage then ignores.
            if (CameraPreviewActivity21.this.flashOn) {
               capture = CameraPreviewActivity21.this.imageCapture;
               if ((capture != null ? capture.getFlashMode() : null) == FlashMode.ON) {
                  capture = CameraPreviewActivity21.this.imageCapture;
                  if (capture != null) {
                     capture.setFlashMode(FlashMode.OFF);
                  }
               } else {
                  capture = CameraPreviewActivity21.this.imageCapture;
                  if (capture != null) {
                     capture.setFlashMode(FlashMode.ON);
                  }
               }
            }

            CameraPreviewActivity21.this.captureImage();
         }
      });
      this.findCachedView(ViewIds.closeCamera).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Closing leaves no result set, so the caller gets a cancelled result.
            CameraPreviewActivity21.this.finish();
         }
      });
      this.findCachedView(ViewIds.languageImage).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            CameraPreviewActivity21.this.switchLanguage();
         }
      });
   }
}
