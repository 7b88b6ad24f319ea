/*
 * Runs the barcode-scan path from the out screen. A Code 128 picture drawn from a real slip's
 * barcode fills the barcode field and finds the vehicle. A blank picture gives an error toast and
 * leaves the field empty. The scan helper plays both activity results by hand under Robolectric:
 * the home activity's request to ScanCustomActivity, and that activity's request to the camera
 * app.
 */
package com.solnoro.parkrahitelpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ScanCustomActivityTest extends BoothTest {

    @Test
    public void aScannedSlipFindsItsVehicleAndABlankPictureSearchesNothing() throws Exception {
        String vehicleNo = newVehicleNo();
        String barcode = enterVehicle(vehicleNo, 2);
        View out = open(R.id.btnOut);

        scan(out, slipPicture(barcode));
        assertEquals(barcode, ((TextView) out.findViewById(R.id.txtBarcode)).getText().toString());
        assertTrue(text(rows(out, 1).getChildAt(0)).contains(vehicleNo));

        // The field is cleared first, so the final empty check shows that the failed scan wrote
        // nothing.
        type(out, R.id.txtBarcode, "");
        // A newly created ARGB_8888 bitmap has all pixels zero, so there are no bars to decode.
        scan(out, Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888));
        toastShown("error in  scanning");
        assertEquals("", ((TextView) out.findViewById(R.id.txtBarcode)).getText().toString());
    }

    /** Taps read_barcode; the camera app answers with the picture. */
    private void scan(View out, Bitmap picture) {
        click(out, R.id.read_barcode);
        // The scan was started for a result from the home activity, so its intent is taken from
        // home's shadow.
        ShadowActivity.IntentForResult scanRequest = shadowOf(home).getNextStartedActivityForResult();
        // Builds the scan activity with the very intent that home sent, as the system would.
        Activity scan = Robolectric.buildActivity(ScanCustomActivity.class, scanRequest.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picture goes back under the "data" extra, where a camera app answering
        // ACTION_IMAGE_CAPTURE without an output URI puts its thumbnail.
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // ScanCustomActivity must finish after handling the picture; its result code and intent
        // are then delivered to home as the answer to the original request.
        assertTrue(scan.isFinishing());
        shadowOf(home).receiveResult(scanRequest.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    private static Bitmap slipPicture(String barcode) {
        // ZXing sizes the matrix from the given 300 by 80 and widens it if the code needs more
        // room, so the bitmap below takes the matrix's own dimensions.
        BitMatrix bars = new Code128Writer().encode(barcode, BarcodeFormat.CODE_128, 300, 80);
        int[] pixels = new int[bars.getWidth() * bars.getHeight()];
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                // Pixels are row-major, at index y * width + x, black where the matrix has a set
                // module.
                pixels[y * bars.getWidth() + x] = bars.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap picture = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        picture.setPixels(pixels, 0, bars.getWidth(), 0, 0, bars.getWidth(), bars.getHeight());
        return picture;
    }
}
