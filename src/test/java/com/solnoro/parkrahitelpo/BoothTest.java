package com.solnoro.parkrahitelpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.urovo.sdk.rfcard.RFCardHandlerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import webservice.StubWebService;

/**
 * Starts HomeActivity with the stub web service running and a barrier URL stored, and drives the
 * screens as a user does; the printer stand-in's output is read back from printer.out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoothTest {
    private static final Path PRINTED = Path.of(System.getProperty("printer.out"));
    /** The last line of every slip; the slips print on worker threads. */
    static final String FOOTER = "Thank you. Drive safely.";
    private static int vehicleCount;

    StubWebService stub;
    HomeActivity home;
    private long printedBefore;
    private int barrierBefore;
    private String mainThreadPolicy;
    private long dispatchersBefore;

    @Before
    public void startHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        stub = StubWebService.start(context.getString(R.string.app_url));
        context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
                .putString("boom_barrier_url", stub.barrierUrl()).commit();
        // A card search that an earlier test's screen left running ends with that screen.
        RFCardHandlerImpl.getInstance().stopSearch();
        startCounting();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build());
        mainThreadPolicy = StrictMode.getThreadPolicy().toString();
        dispatchersBefore = volleyDispatchers();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** No download ran on the main thread (it would have lifted the policy), and one queue served every request. */
    @After
    public void mainThreadStayedFreeAndOneQueueServed() {
        assertEquals("a download ran on the main thread", mainThreadPolicy, StrictMode.getThreadPolicy().toString());
        assertTrue("requests started more than one queue", volleyDispatchers() - dispatchersBefore <= 4);
    }

    private static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /** Counts what is printed and the barrier's openings from now on. */
    void startCounting() throws Exception {
        printedBefore = Files.exists(PRINTED) ? Files.size(PRINTED) : 0;
        barrierBefore = stub.barrierOpenings();
    }

    /** A vehicle number that no other test uses. */
    static String newVehicleNo() {
        return "MH01X" + (1000 + ++vehicleCount);
    }

    /** Idles the main looper until the condition holds, while the stub answers the app's requests. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Lets requests already sent come back. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 700;
        waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    static void toastShown(String text) throws InterruptedException {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Opens a screen from its home button and returns its view. */
    View open(int buttonId) throws InterruptedException {
        home.findViewById(buttonId).performClick();
        waitFor("the screen", () -> screen() != null && screen().getView() != null);
        return screen().getView();
    }

    Fragment screen() {
        return home.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    static void type(View screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(View screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The shown rows of a result list, once it has count of them. */
    static RecyclerView rows(View screen, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(count + " rows", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count
                    && list.getChildCount() == count;
        });
        return list;
    }

    /** The text of a row's views, joined. */
    static String text(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            text.append(text(((ViewGroup) row).getChildAt(i)));
        }
        return text.toString();
    }

    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    /** Answers Yes to "Do you want to print receipt?" (the progress dialogs are AlertDialogs too). */
    static void answerPrintDialog() throws InterruptedException {
        waitFor("the print question", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && "Do you want to print receipt?".equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the printer printed since the test began. */
    String printed() throws Exception {
        if (!Files.exists(PRINTED)) {
            return "";
        }
        byte[] all = Files.readAllBytes(PRINTED);
        return new String(all, (int) printedBefore, all.length - (int) printedBefore);
    }

    void waitForPrinted(String text) throws Exception {
        waitForPrinted(text, 0);
    }

    /** Waits until text is printed past the first from characters of printed(). */
    void waitForPrinted(String text, int from) throws Exception {
        waitFor("printed " + text, () -> {
            try {
                return printed().indexOf(text, from) >= 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Waits until the barrier has been opened that many times since the test began. */
    void barrierOpened(int times) throws InterruptedException {
        waitFor("barrier opened " + times + " times", () -> stub.barrierOpenings() - barrierBefore == times);
        settle();
        assertEquals(times, stub.barrierOpenings() - barrierBefore);
    }

    /** Enters a vehicle through the In screen; returns the barcode printed on its in-slip. */
    String enterVehicle(String vehicleNo, int typePosition) throws Exception {
        View in = open(R.id.btnIn);
        Spinner spinner = in.findViewById(R.id.spinnerVehicle);
        waitFor("vehicle types", () -> spinner.getCount() > typePosition);
        spinner.setSelection(typePosition);
        type(in, R.id.txtVehicleNo, vehicleNo);
        int printedLength = printed().length();
        int openings = stub.barrierOpenings();
        click(in, R.id.btnSubmit);
        waitForPrinted("Vehicle No: " + vehicleNo);
        waitForPrinted(FOOTER, printedLength);
        waitFor("the barrier", () -> stub.barrierOpenings() > openings);
        String slip = printed().substring(printedLength);
        int start = slip.indexOf("[barcode ") + "[barcode ".length();
        return slip.substring(start, slip.indexOf(']', start));
    }
}
