/*
 * Drives the three duplicate-print screens and the renewal screen against the stub service. Each
 * test first triggers the empty-search toast, then searches a record, taps it and checks the
 * reprinted slip. IN slips and other-charges entries are made by the test itself. Passes and
 * renewals are seeded by the service from its data files, which is why those tests use fixed
 * numbers. The '@' separators in the service's slip text come out as separate lines in printed(),
 * as the expected strings show.
 */
package com.solnoro.parkrahitelpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class DuplicateSlipsTest extends BoothTest {

    @Test
    public void anInSlipIsPrintedAgain() throws Exception {
        String vehicleNo = newVehicleNo();
        String barcode = enterVehicle(vehicleNo, 1);
        startCounting();
        View screen = open(R.id.btnDuplicate);
        screen.findViewById(R.id.txtVehicleNo).requestFocus();
        // The stub's getInParkingDuplicate lists only parkings still inside whose vehicle number
        // contains the search text; none contains this text, so the reply is empty.
        type(screen, R.id.txtVehicleNo, "NOTINSIDE");
        click(screen, R.id.buttonVehicleSearch);
        toastShown("No Record Found");

        type(screen, R.id.txtVehicleNo, vehicleNo);
        click(screen, R.id.buttonVehicleSearch);
        // Reprints the entry's slip; the duplicate carries the same barcode as the original, which
        // is what the wait below keys on.
        rows(screen, 1).getChildAt(0).performClick();
        waitForPrinted("[barcode " + barcode + "]");
        assertTrue(printed(), printed().startsWith("[image 64x16]\nDUPLICATE\nIN SLIP\nVehicle No: " + vehicleNo));
    }

    @Test
    public void anOtherChargesSlipIsPrintedAgain() throws Exception {
        // Puts blanks around each X of the number, to check that a spaced number is stored and
        // found as typed; the stub's SearchOtherChargesParking matches by substring.
        String vehicleNo = newVehicleNo().replace("X", " X ");
        OtherChargesFragmentTest.submit(open(R.id.btnOtherCharges), 1, vehicleNo, "30", 2);
        waitForPrinted("Amount: 30");
        waitForPrinted(FOOTER);
        startCounting();
        View screen = open(R.id.btnDuplicateOtherCharges);
        click(screen, R.id.btnSearch);
        toastShown("Enter Vehicle No.");

        type(screen, R.id.txtSVehicleNo, vehicleNo);
        click(screen, R.id.btnSearch);
        View row = rows(screen, 1).getChildAt(0);
        // The row lists number, type name and amount on separate lines; spinner position 1 was
        // submitted, and the row names that type Two Wheeler.
        assertTrue(text(row), text(row).contains("Vehicle no. " + vehicleNo + "\nTwo Wheeler\nAmount 30\n"));
        row.performClick();
        waitForPrinted("Amount: 30");
        assertTrue(printed(), printed().startsWith("[image 64x16]\nDUPLICATE\nOTHER CHARGES\nVehicle No: " + vehicleNo));
    }

    @Test
    public void aMonthlyPassFoundByVehicleOrMobileIsPrintedAgain() throws Exception {
        View screen = open(R.id.btnDuplicateMonthlyPass);
        click(screen, R.id.btnSearch);
        toastShown("Enter Vehicle No OR Mobile No.");

        // Each row is vehicle number, mobile, expected name and expected barcode. The stub's
        // GetPassDetailNew picks the first seeded pass whose vehicle number equals the first field
        // or whose mobile equals the second. So the second search finds its pass by mobile alone,
        // and the third needs the number spelt with its stored blanks.
        String[][] searches = {{"MH12AB1001", "", "Ravi Kumar", "1A2B3C4D"}, {"", "9800000003", "Amit Shah", "9C0D1E2F"},
                {"MH 12 GH 4004", "", "Neha Patil", "3D4E5F60"}};
        for (String[] search : searches) {
            type(screen, R.id.txtSVehicleNo, search[0]);
            type(screen, R.id.txtSMobileNo, search[1]);
            click(screen, R.id.btnSearch);
            TextView name = screen.findViewById(R.id.txtname);
            // The name field fills in after the search reply arrives, so the test waits for it
            // rather than reading it at once.
            waitFor("the pass", () -> name.getText().toString().equals(search[2]));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tbData).getVisibility());
            click(screen, R.id.btnGenerate);
            // The stub's DuplicateMonthlyPass reply puts the card number in txt3, so each pass's
            // card number is what appears on the barcode line.
            waitForPrinted("[barcode " + search[3] + "]");
        }
        // Only the first pass's slip text is checked in full; the other two are checked by their
        // barcode lines alone.
        assertTrue(printed(), printed().contains("DUPLICATE MONTHLY PASS\nCard No: 1A2B3C4D\nName: Ravi Kumar"));
    }

    @Test
    public void aRenewalReceiptIsPrintedAgain() throws Exception {
        View screen = open(R.id.btnRenewPass);
        click(screen, R.id.btnSearch);
        toastShown("Enter Vehicle No OR Mobile No");

        type(screen, R.id.txtSVehicleNo, "MH12AB1001");
        click(screen, R.id.btnSearch);
        // The stub's GetRenewPassDetail returns one row per seeded renewal of each matching pass,
        // in file order; this pass has two, and the second one is reprinted.
        View second = rows(screen, 2).getChildAt(1);
        assertTrue(text(second), text(second).startsWith("Card No \n1A2B3C4D\nName \nRavi Kumar\n"));
        second.findViewById(R.id.btnGenerate).performClick();
        // The stub's DuplicateMonthlyPassCardRenew takes this amount from the renewal record, not
        // from the pass.
        waitForPrinted("Amount: 1500");
        assertTrue(printed(), printed().contains("DUPLICATE RENEWAL RECEIPT\nCard No: 1A2B3C4D\nName: Ravi Kumar\n"
                + "Vehicle No: MH12AB1001\nRenewed: 2026-01-01\nFrom: 2026-01-01\nTo: 2099-12-31\n"));

        // The screen is reused without reopening; this pass has a single renewal row.
        type(screen, R.id.txtSVehicleNo, "MH 12 GH 4004");
        click(screen, R.id.btnSearch);
        View only = rows(screen, 1).getChildAt(0);
        assertTrue(text(only), text(only).contains("Neha Patil\n"));
    }
}
