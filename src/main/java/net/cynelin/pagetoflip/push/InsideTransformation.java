/*
 * Scales a bitmap for Picasso by one factor so that it fits inside the given box. key() names the
 * box, so Picasso caches a result per size.
 */
package net.cynelin.pagetoflip.push;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a bitmap to fit inside width x height, keeping its aspect ratio.
 */
public class InsideTransformation implements Transformation {
    private final int mWidth;
    private final int mHeight;

    public InsideTransformation(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The smaller ratio wins: 400x200 into 100x100 scales by 0.25 to 100x50, and neither side
        // drops below 1 pixel.
        float scale = Math.min((float) mWidth / source.getWidth(), (float) mHeight / source.getHeight());
        Bitmap result = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        // The source is recycled only when a new bitmap was made.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "inside(" + mWidth + "x" + mHeight + ")";
    }
}
