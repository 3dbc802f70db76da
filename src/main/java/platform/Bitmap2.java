/*
 * Wraps an Android Bitmap decoded once in the constructor; Canvas draws the bitmap field directly,
 * and the size is read from it.
 */
package platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An image decoded from PNG bytes.
 */
public final class Bitmap2 {
    public final Bitmap bitmap;

    public Bitmap2(byte[] data, int offset, int length) {
        bitmap = BitmapFactory.decodeByteArray(data, offset, length);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
