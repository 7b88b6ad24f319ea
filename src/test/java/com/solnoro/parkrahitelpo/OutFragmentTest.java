/*
 * Follows two vehicles through the out screen. One checks out with a printed slip, paid by the
 * third method button. The other is saved without a slip and takes the default method. Both open
 * the barrier, and the saved one is no longer found inside. The private checkOut helper does the
 * shared search, row tap and popup check.
 */
package com.solnoro.parkrahitelpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;

public class OutFragmentTest extends BoothTest {

    @Test
    public void oneVehicleLeavesWithASlipTheOtherWithout() throws Exception {
        String printedCar = newVehicleNo();
        String savedCar = newVehicleNo();
        enterVehicle(printedCar, 1);
        enterVehicle(savedCar, 2);
        startCounting();
        View out = open(R.id.btnOut);

        View popup = checkOut(out, printedCar);
        // The stub charges started hours, at least one. At 0 minutes, (0 + 59) / 60 is 0, raised
        // to 1, times type 1's hourly rate, which this test expects to be 10.
        waitFor("the amount", () -> ((TextView) popup.findViewById(R.id.txtAmount)).getText().toString().equals("Amount:- 10"));
        // The stub formats 0 minutes as "0:00", so this holds only if the popup is read within a
        // minute of entry.
        assertEquals("Parking Time:- 0:00", ((TextView) popup.findViewById(R.id.txtParkingTime)).getText().toString());
        RadioGroup methods = popup.findViewById(R.id.radioGroup);
        ((RadioButton) methods.getChildAt(2)).setChecked(true);
        click(popup, R.id.btnPrint);
        waitForPrinted("Amount: 10");
        waitForPrinted(FOOTER);
        assertTrue(printed(), printed().startsWith("[image 64x16]\nOUT SLIP\nVehicle No: " + printedCar));
        barrierOpened(1);
        waitFor("the payment method", () -> "upi".equals(stub.paymentMethod("out", printedCar)));

        startCounting();
        click(checkOut(out, savedCar), R.id.btnSave);
        barrierOpened(1);
        assertEquals("", printed());
        // No method was picked in this popup, yet cash is expected to be stored.
        waitFor("the default payment method", () -> "cash".equals(stub.paymentMethod("out", savedCar)));
        type(out, R.id.txtVehicleNo, savedCar);
        click(out, R.id.buttonVehicleSearch);
        // The stub's OutParking set an out time, and getParkingNewPos lists only parkings without
        // one, so the checked-out car is no longer found.
        toastShown("No Record Found");

        click(out, R.id.btnIN);
        waitFor("the In screen", () -> screen() instanceof InFragment);
    }

    /** Searches the vehicle, taps its row and returns the check-out popup. */
    private View checkOut(View out, String vehicleNo) throws Exception {
        type(out, R.id.txtVehicleNo, vehicleNo);
        click(out, R.id.buttonVehicleSearch);
        View row = rows(out, 1).getChildAt(0);
        assertTrue(text(row).contains(vehicleNo));
        row.performClick();
        waitFor("the popup", () -> popup() != null);
        // -1 means no radio button is checked, so a fresh popup starts with no payment method
        // chosen.
        assertEquals(-1, ((RadioGroup) popup().findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        return popup();
    }
}
