/*
 * Checks the entry screen. Two entries of different types each print a slip naming their type and
 * can be found by barcode on the out screen. A form with no type, or with a short number, is
 * refused without printing or storing anything.
 */
package com.solnoro.parkrahitelpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class InFragmentTest extends BoothTest {

    @Test
    public void twoVehiclesEnteredArePrintedAndFoundByTheOutSearch() throws Exception {
        String car = newVehicleNo();
        String truck = newVehicleNo();
        String carBarcode = enterVehicle(car, 2);
        String truckBarcode = enterVehicle(truck, 3);
        // The stub's InsertParking draws each barcode from one counter incremented per entry, so
        // two entries never share one.
        assertNotEquals(carBarcode, truckBarcode);
        assertTrue(printed(), printed().contains("Vehicle No: " + car + "\nType: Car"));
        assertTrue(printed(), printed().contains("Vehicle No: " + truck + "\nType: Truck"));
        barrierOpened(2);

        View out = open(R.id.btnOut);
        for (String barcode : new String[]{carBarcode, truckBarcode}) {
            // Only the barcode is typed; the stub's getParkingNewPos matches it exactly, and an
            // empty vehicle number matches every vehicle, so exactly one row comes back.
            type(out, R.id.txtBarcode, barcode);
            click(out, R.id.buttonVehicleSearch);
            RecyclerView list = rows(out, 1);
            assertTrue(text(list.getChildAt(0)).contains(barcode.equals(carBarcode) ? car : truck));
        }
    }

    @Test
    public void noTypeOrAShortVehicleNumberSendsNothing() throws Exception {
        View in = open(R.id.btnIn);
        type(in, R.id.txtVehicleNo, newVehicleNo());
        click(in, R.id.btnSubmit);
        toastShown("Select Vehicle");

        Spinner spinner = in.findViewById(R.id.spinnerVehicle);
        // Waits until the list holds an entry beyond position 0, so that setSelection(1) has a
        // type to pick.
        waitFor("vehicle types", () -> spinner.getCount() > 1);
        spinner.setSelection(1);
        type(in, R.id.txtVehicleNo, "MH1");
        click(in, R.id.btnSubmit);
        toastShown("Enter Vehicle No");
        settle();
        assertEquals("", printed());
        // Null from paymentMethod means no parking row with that number was stored.
        assertNull(stub.paymentMethod("out", "MH1"));
    }
}
