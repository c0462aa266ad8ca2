// Stand-in for uCrop's crop screen. A crop UI is out of scope: on start it writes the source
// image to the output uri (re-encoded at a smaller size when it exceeds the requested max result
// size, else copied byte for byte) and finishes with RESULT_OK and the output uri, or
// RESULT_CANCELED when the source cannot be read or the output not written. Needs a manifest
// entry: <activity android:name="com.yalantis.ucrop.UCropActivity" />.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the uris and max size that UCrop.start put in the extras and does all the work in onCreate
 * on the main thread, without showing a view. The only extra it returns is the output uri, whereas
 * the real uCrop result also carries the cropped image's width, height and offsets.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        int maxX = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        try {
            if (input == null || output == null) {
                throw new IOException("missing input or output uri");
            }
            writeResult(input, output, maxX, maxY);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void writeResult(Uri input, Uri output, int maxX, int maxY) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(input);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        boolean tooBig = maxX > 0 && maxY > 0 && (bounds.outWidth > maxX || bounds.outHeight > maxY);
        OutputStream out = getContentResolver().openOutputStream(output);
        if (out == null) {
            throw new IOException("cannot write " + output);
        }
        try {
            if (tooBig) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                while (bounds.outWidth / (options.inSampleSize * 2) >= maxX
                        || bounds.outHeight / (options.inSampleSize * 2) >= maxY) {
                    options.inSampleSize *= 2;
                }
                in = open(input);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
                if (bitmap == null) {
                    throw new IOException("cannot decode " + input);
                }
                float scale = Math.min(1f, Math.min(maxX / (float) bitmap.getWidth(), maxY / (float) bitmap.getHeight()));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                in = open(input);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        return in;
    }
}
