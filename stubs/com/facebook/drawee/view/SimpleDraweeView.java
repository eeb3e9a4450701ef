// Stand-in for Fresco's SimpleDraweeView (Fresco's image pipeline needs native libraries that do
// not load on the JVM): an ImageView whose setImageURI shows "res:///<id>" (the drawable with that
// numeric id), "file://" paths and "content://" URIs, decoded at most 512 pixels on a side. Any
// other URI, or a load that fails, leaves the image empty.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SimpleDraweeView extends ImageView {
    private static final String TAG = "SimpleDraweeView";
    private static final int MAX_SIDE = 512;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageDrawable(null);
        if (uri == null) return;
        String scheme = uri.getScheme();
        try {
            if ("res".equals(scheme)) {
                setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            } else if ("file".equals(scheme) || "content".equals(scheme)) {
                setImageBitmap(decode(uri));
            }
        } catch (IOException e) {
            Log.d(TAG, "cannot load " + uri + ": " + e);
        } catch (RuntimeException e) {
            Log.d(TAG, "cannot load " + uri + ": " + e);
        }
    }

    /** Decodes the image, halving its size until no side is over MAX_SIDE. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(uri, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return read(uri, options);
    }

    private Bitmap read(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri);
        if (in == null) return null;
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
