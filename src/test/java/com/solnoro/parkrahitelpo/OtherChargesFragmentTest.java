/*
 * Exercises the other-charges form through the shared submit helper, which DuplicateSlipsTest also
 * uses. One test checks two slips and the payment methods stored for them. The other checks that a
 * blank amount is refused with nothing printed or stored.
 */
package com.solnoro.parkrahitelpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;

public class OtherChargesFragmentTest extends BoothTest {

    /** Fills the form and submits it; method is the payment button's position, or -1 for none. */
    static void submit(View form, int type, String vehicleNo, String amount, int method) throws Exception {
        Spinner spinner = form.findViewById(R.id.spinnerVehicle);
        // Waits for the list to reach position type, then for the selection to take effect, before
        // the rest of the form is filled.
        waitFor("vehicle types", () -> spinner.getCount() > type);
        spinner.setSelection(type);
        waitFor("the selection", () -> spinner.getSelectedItemPosition() == type);
        type(form, R.id.txtVehicleNo, vehicleNo);
        type(form, R.id.txtMobile, "9812345678");
        type(form, R.id.txtAmount, amount);
        // With -1 the radio group is left untouched, which the first test below uses for an entry
        // with no method chosen.
        if (method >= 0) {
            ((RadioButton) ((RadioGroup) form.findViewById(R.id.radioGroup)).getChildAt(method)).setChecked(true);
        }
        click(form, R.id.btnCheckout);
    }

    @Test
    public void twoEntriesArePrintedWithTheirPaymentMethods() throws Exception {
        String car = newVehicleNo();
        String truck = newVehicleNo();
        View form = open(R.id.btnOtherCharges);
        // No method is chosen for the car; the wait at the end expects it stored as cash.
        submit(form, 2, car, "50", -1);
        waitForPrinted("Amount: 50");
        submit(form, 3, truck, "75", 1);
        waitForPrinted("Amount: 75");
        // (?s) lets '.' cross line breaks, so the pattern fixes only the order: the car's slip and
        // its barcode, then the truck's slip.
        assertTrue(printed(), printed().matches("(?s).*OTHER CHARGES\nVehicle No: " + car
                + "\nType: Car\nAmount: 50\n.*\\[barcode \\d+]\n.*Vehicle No: " + truck + "\nType: Truck\n.*"));
        // Button position 1 is expected to be stored as card.
        waitFor("the methods", () -> "cash".equals(stub.paymentMethod("othercharges", car))
                && "card".equals(stub.paymentMethod("othercharges", truck)));
    }

    @Test
    public void noAmountSendsNothing() throws Exception {
        String vehicleNo = newVehicleNo();
        submit(open(R.id.btnOtherCharges), 1, vehicleNo, "", 0);
        toastShown("Enter Amount");
        settle();
        assertEquals("", printed());
        assertNull(stub.paymentMethod("othercharges", vehicleNo));
    }
}
