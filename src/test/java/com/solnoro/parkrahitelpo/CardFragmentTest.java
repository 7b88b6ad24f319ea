/*
 * Tests the monthly pass screen by placing cards on the reader and opening the screen. An active
 * pass goes in and then out; each step prints a slip and opens the barrier. Unknown, expired and
 * blocked cards get only a toast, with the details table hidden.
 */
package com.solnoro.parkrahitelpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.urovo.sdk.rfcard.RFCardHandlerImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CardFragmentTest extends BoothTest {

    /** Puts a card on the reader whose block 2 begins with the card number's bytes; key all zeros. */
    static void putCard(String cardNo) {
        // Four blocks of 16 bytes. Only the first four bytes of block 2 are set, from the eight
        // hex digits: "1A2B3C4D" gives 0x1A, 0x2B, 0x3C, 0x4D.
        byte[][] blocks = new byte[4][16];
        for (int i = 0; i < 4; i++) {
            blocks[2][i] = (byte) Integer.parseInt(cardNo.substring(2 * i, 2 * i + 2), 16);
        }
        RFCardHandlerImpl.getInstance().putCard(new byte[]{1, 2, 3, 4}, new byte[6], blocks);
    }

    /** Opens the card screen with the card on the reader; waits for the lookup's toast or details. */
    private View openWithCard(String toast) throws Exception {
        View card = open(R.id.btnMonthlyPass);
        // A null toast means a known card, so the wait is for the details table.
        if (toast == null) {
            waitFor("the details", () -> card.findViewById(R.id.tbData).getVisibility() == View.VISIBLE);
        } else {
            toastShown(toast);
            // Lets any other replies of the lookup arrive before the test goes on.
            settle();
        }
        return card;
    }

    @Test
    public void aPassCardGoesInThenOut() throws Exception {
        putCard("1A2B3C4D");
        View card = openWithCard(null);
        assertEquals("Ravi Kumar", ((TextView) card.findViewById(R.id.txtname)).getText().toString());
        // A card not yet inside offers only In.
        assertEquals(View.VISIBLE, card.findViewById(R.id.btnIn).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btnOut).getVisibility());
        click(card, R.id.btnIn);
        answerPrintDialog();
        waitForPrinted(FOOTER);
        // (?s) lets .* cross lines. PrintSlip prints the logo first, so the slip opens with the
        // image line.
        assertTrue(printed(), printed().matches("(?s)\\[image 64x16]\nPASS IN\nCard No: 1A2B3C4D\n.*\\[barcode \\d+]\n.*"));
        barrierOpened(1);

        // The same card, now inside, offers only Out.
        card = openWithCard(null);
        assertEquals(View.VISIBLE, card.findViewById(R.id.btnOut).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btnIn).getVisibility());
        click(card, R.id.btnOut);
        answerPrintDialog();
        waitForPrinted("PASS OUT");
        // Openings are counted from the test's start, so the second pass brings the total to 2.
        barrierOpened(2);

        putCard("0BADCAFE");
        assertEquals(View.GONE, openWithCard("No Record Found").findViewById(R.id.tbData).getVisibility());
    }

    @Test
    public void expiredCardsShowOnlyWhenAllowedAndBlockedCardsNever() throws Exception {
        putCard("5E6F7A8B");
        assertEquals(View.GONE, openWithCard("Card Expired!").findViewById(R.id.tbData).getVisibility());
        // commit writes at once, so the next lookup sees the setting.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
                .putString("isCardExp", "True").commit();
        View card = openWithCard(null);
        assertEquals("MH14CD2002", ((TextView) card.findViewById(R.id.txtVehicleNo)).getText().toString());

        // isCardExp is still True here, yet the blocked card is refused.
        putCard("9C0D1E2F");
        assertEquals(View.GONE, openWithCard("Card Blocked!").findViewById(R.id.tbData).getVisibility());
    }
}
