// Stand-in for the Android Image Cropper library (served by no registry): only what the app calls.
// Its activity lets the user pick an image, crops it centred to the aspect ratio, scales it to the
// requested size and returns the file Uri. See README, "Stand-ins".
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getCharSequenceExtra("title"));
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                setResult(RESULT_OK, new Intent().setData(crop(data.getData())));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    private Uri crop(Uri picked) throws Exception {
        Bitmap original;
        try (InputStream in = getContentResolver().openInputStream(picked)) {
            original = BitmapFactory.decodeStream(in);
        }
        Intent options = getIntent();
        int ax = options.getIntExtra("aspectX", 1), ay = options.getIntExtra("aspectY", 1);
        int w = original.getWidth(), h = original.getHeight();
        int cw = Math.min(w, h * ax / ay), ch = cw * ay / ax;
        Bitmap cropped = Bitmap.createBitmap(original, (w - cw) / 2, (h - ch) / 2, cw, ch);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, options.getIntExtra("width", cw), options.getIntExtra("height", ch), true);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
