package com.solnoro.parkrahitelpo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;

/**
 * The start command of the README (not one of the tests): HomeActivity under Robolectric, with the
 * stub web service running; prints the home screen's buttons.
 */
public class StartHome extends BoothTest {

    @Test
    public void start() {
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.btnIn).getParent();
        StringBuilder shown = new StringBuilder("HomeActivity started, web service at " + home.getString(R.string.app_url));
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            shown.append("\n  [").append(((Button) button).getText()).append(']');
        }
        System.out.println(shown);
    }
}
