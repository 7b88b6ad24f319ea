/*
 * Starts the camera app once and waits for its reply. onActivityResult takes the returned
 * thumbnail, copies its pixels and decodes them with ZXing. It then finishes with the text or a
 * cancel.
 */
package com.solnoro.parkrahitelpo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans a barcode: the camera app takes a picture, and the barcode in it is decoded. Finishes with
 * RESULT_OK and the text under KEY_CAPTURED_BARCODE, or RESULT_CANCELED when the camera was
 * cancelled or the picture holds no barcode.
 */
public class ScanCustomActivity extends Activity {
    public static final String KEY_CAPTURED_BARCODE = "captured_barcode";
    private static final int RC_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has saved state, so the camera is not launched a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), RC_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String barcode = null;
        // With no output URI given, ACTION_IMAGE_CAPTURE returns a small bitmap under "data".
        if (resultCode == RESULT_OK && data != null && data.getParcelableExtra("data") != null) {
            barcode = decode((Bitmap) data.getParcelableExtra("data"));
        }
        if (barcode == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(KEY_CAPTURED_BARCODE, barcode));
        }
        finish();
    }

    private static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One ARGB int per pixel, so a 160x120 picture needs 19200 ints.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            // MultiFormatReader tries each format it supports on the binarized image.
            return new MultiFormatReader().decode(image).getText();
        } catch (NotFoundException e) {
            // A picture with no barcode returns null, which becomes RESULT_CANCELED.
            return null;
        }
    }
}
