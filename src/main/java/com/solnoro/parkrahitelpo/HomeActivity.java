package com.solnoro.parkrahitelpo;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import printer.ThermalPrinter;

/**
 * The launcher: one button per screen, each opening its screen in frame_container. The screens
 * print their slips and open the boom barrier through this activity.
 */
public class HomeActivity extends Activity {
    Button btnIn, btnOut, btnMonthlyPass, btnOtherCharges, btnDuplicate, btnDuplicateMonthlyPass,
            btnDuplicateOtherCharges, btnRenewPass;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        btnIn = (Button) findViewById(R.id.btnIn);
        btnOut = (Button) findViewById(R.id.btnOut);
        btnMonthlyPass = (Button) findViewById(R.id.btnMonthlyPass);
        btnOtherCharges = (Button) findViewById(R.id.btnOtherCharges);
        btnDuplicate = (Button) findViewById(R.id.btnDuplicate);
        btnDuplicateMonthlyPass = (Button) findViewById(R.id.btnDuplicateMonthlyPass);
        btnDuplicateOtherCharges = (Button) findViewById(R.id.btnDuplicateOtherCharges);
        btnRenewPass = (Button) findViewById(R.id.btnRenewPass);

        btnIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new InFragment());
            }
        });
        btnOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new OutFragment());
            }
        });
        btnMonthlyPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new CardFragment());
            }
        });
        btnOtherCharges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new OtherChargesFragment());
            }
        });
        btnDuplicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new InDuplicateFragment());
            }
        });
        btnDuplicateMonthlyPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new DuplicateMonthlyPassFragment());
            }
        });
        btnDuplicateOtherCharges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new DuplicateOtherChargesFragment());
            }
        });
        btnRenewPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new DuplicateRenewPassFragment());
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * The one request queue that every screen sends through, started on first use.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Shows the fragment in frame_container in place of the one there.
     */
    public void loadFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    /**
     * Prints printCount copies of a slip: the logo when there is one, txt1 a line per
     * "@"-separated part, the barcode when not empty, the image when there is one, then txt2. The
     * screens call it from worker threads, one slip at a time.
     */
    public synchronized void PrintSlip(String txt1, String txt2, String barcode, Bitmap image, Bitmap logo, int printCount) {
        ThermalPrinter printer = ThermalPrinter.getInstance();
        for (int copy = 0; copy < printCount; copy++) {
            if (logo != null) {
                printer.printBitmap(logo);
            }
            for (String line : txt1.split("@")) {
                printer.printText(line);
            }
            if (barcode.length() != 0) {
                printer.printBarcode(barcode);
            }
            if (image != null) {
                printer.printBitmap(image);
            }
            printer.printText(txt2);
        }
    }

    /**
     * Opens the boom barrier: its controller opens on a GET of its URL.
     */
    public void Openbarrier(String url) {
        RequestQueue queue = getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
            }
        });
        queue.add(request);
    }
}
