/*
 * Opens each home-screen button in turn and checks that the screen shown is the fragment class
 * paired with it.
 */
package com.solnoro.parkrahitelpo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HomeActivityTest extends BoothTest {

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        int[] buttons = {R.id.btnIn, R.id.btnOut, R.id.btnMonthlyPass, R.id.btnOtherCharges, R.id.btnDuplicate,
                R.id.btnDuplicateMonthlyPass, R.id.btnDuplicateOtherCharges, R.id.btnRenewPass};
        Class<?>[] screens = {InFragment.class, OutFragment.class, CardFragment.class, OtherChargesFragment.class,
                InDuplicateFragment.class, DuplicateMonthlyPassFragment.class, DuplicateOtherChargesFragment.class,
                DuplicateRenewPassFragment.class};
        // Buttons and screens pair by index, so both arrays must keep the same length and order.
        for (int i = 0; i < buttons.length; i++) {
            open(buttons[i]);
            assertEquals(screens[i], screen().getClass());
        }
    }
}
