/*
 * Mutable box holding a single Bitmap, null until setBitmap is called.
 */
package app.model;

import android.graphics.Bitmap;

public class BitmapHolder {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
