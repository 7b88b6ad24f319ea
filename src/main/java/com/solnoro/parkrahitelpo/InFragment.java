/*
 * Runs the vehicle-entry screen inside HomeActivity, whose request queue it borrows for every
 * call. onCreateView wires the views and calls fetchVehicle, which fills the spinner from the
 * server; the spinner listener keeps the chosen id in vehicleId. The submit button checks that id
 * and the vehicle number, then calls InsertParking. InsertParking sends the entry, prints the
 * returned slip on a worker thread through HomeActivity.PrintSlip and opens the barrier through
 * HomeActivity.Openbarrier. onAttach must run before onCreateView, since mContext feeds the
 * preferences and every request.
 */
package com.solnoro.parkrahitelpo;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.solnoro.parkrahitelpo.appprefrence.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vehicle entry: vehicle type, vehicle number and mobile. Submitting stores the parking, prints the
 * in-slip with its barcode and opens the barrier.
 */
public class InFragment extends Fragment {
    /**
     * Set in onAttach and cast to HomeActivity for the request queue, so this screen works only
     * when hosted by HomeActivity.
     */
    public Context mContext;
    AppPreferences appPreferences;
    Spinner spinnerVehicle;
    /**
     * Holds 0 while nothing is chosen; the submit check refuses that value.
     */
    int vehicleId = 0;
    TextInputEditText txtVehicleNo, txtMobile;
    /**
     * Backs the spinner adapter. It is recreated in each onCreateView, so a rebuilt view does not
     * repeat the entries.
     */
    public ArrayList<VehicleType> _VehicleType;
    Button btnSubmit;

    public InFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_in, container, false);
        appPreferences = new AppPreferences(mContext);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        txtVehicleNo = (TextInputEditText) view.findViewById(R.id.txtVehicleNo);
        txtMobile = (TextInputEditText) view.findViewById(R.id.txtMobile);
        spinnerVehicle = (Spinner) view.findViewById(R.id.spinnerVehicle);
        spinnerVehicle.setOnItemSelectedListener(spinnerVehicle_listener);
        _VehicleType = new ArrayList<VehicleType>();
        // The adapter is set only when the reply arrives. Until then the spinner is empty and
        // vehicleId stays 0, so a submit shows "Select Vehicle".
        fetchVehicle();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String vehicleNo = txtVehicleNo.getText().toString();
                String mobile = txtMobile.getText().toString();
                // Only the first failing check is reported; the mobile number is optional.
                if (vehicleId == 0) {
                    Toast.makeText(mContext, "Select Vehicle", Toast.LENGTH_SHORT).show();
                } else if (vehicleNo.length() < 4) {
                    Toast.makeText(mContext, "Enter Vehicle No", Toast.LENGTH_SHORT).show();
                    txtVehicleNo.setFocusable(true);
                } else {
                    InsertParking(vehicleNo, String.valueOf(vehicleId), mobile);
                    // The values are already in the request URL, so clearing at once is harmless.
                    // The spinner keeps its choice for the next vehicle of the same type.
                    txtVehicleNo.setText("");
                    txtMobile.setText("");
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Fills the spinner, with the "Select Vehicle" entry of id 0 at position 0.
     */
    public void fetchVehicle() {
        final util dialogUtil = new util();
        dialogUtil.showProgressDialog("Please Wait...", mContext);
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        String url = getString(R.string.app_url) + "WebService.asmx/getVehicleType?companyId=" + appPreferences.getcompanyId() + "&ActivityName=in";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray results = new JSONArray(response);
                    // The placeholder goes first so that spinner position 0 is id 0, matching the
                    // listener's position > 0 test.
                    _VehicleType.add(new VehicleType(0, "Select Vehicle"));
                    for (int i = 0; i < results.length(); ++i) {
                        JSONObject item = results.getJSONObject(i);
                        _VehicleType.add(new VehicleType(Integer.parseInt(item.getString("VehicleId")), item.getString("Vehiclename")));
                    }
                    // simple_spinner_dropdown_item shows each entry's toString(), which is the
                    // vehicle name.
                    ArrayAdapter<VehicleType> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, _VehicleType);
                    spinnerVehicle.setAdapter(adapter);
                } catch (JSONException e) {
                    System.out.println(e.toString());
                }
                // Runs after both a parsed reply and a parse failure, so the dialog always closes.
                dialogUtil.hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                dialogUtil.hideProgressDialog();
                Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    /**
     * Stores the parking, then prints its in-slip with txt3 as the barcode and opens the barrier
     * when a barrier URL is stored.
     */
    public void InsertParking(String vehicleNo, String vehicleType, String mobile) {
        final util dialogUtil = new util();
        dialogUtil.showProgressDialog("Please Wait...", mContext);
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        // Only the vehicle number and mobile pass through Uri.encode, so a space or "&" in them
        // cannot split the query. An empty mobile sends customer_mobile= with no value.
        String url = getString(R.string.app_url) + "WebService.asmx/InsertParking?company_id=" +
                appPreferences.getcompanyId() + "&operator_id=" + appPreferences.getoperatorId() +
                "&vehicle_type=" + vehicleType + "&vehicle_no=" + Uri.encode(vehicleNo) +
                "&mac_address=" + appPreferences.getdeviceAddress() + "&customer_mobile=" + Uri.encode(mobile);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply is a JSON array and only its first object is read. An empty array
                    // throws JSONException here and ends in "Try Again".
                    JSONObject result = new JSONArray(response).getJSONObject(0);
                    final String text1 = result.get("txt1").toString();
                    final String text2 = result.get("txt2").toString();
                    final String barcode = result.get("txt3").toString();
                    // printCount is the number of copies, so "2" makes PrintSlip run its loop
                    // twice.
                    final int pcount = Integer.parseInt(result.get("printCount").toString());
                    Toast.makeText(mContext, "Success:--", Toast.LENGTH_SHORT).show();
                    final String logoUrl = result.get("logo").toString();
                    // The logo is downloaded and the slip printed on a worker thread.
                    final HomeActivity home = (HomeActivity) getActivity();
                    // A download on the main thread is a network call there. The activity is
                    // captured above while the fragment is still attached, because the thread may
                    // run after it is gone.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap logo = CardFragment.getBitmapFromURL(logoUrl);
                            // With no image, PrintSlip prints the logo if one came back, txt1
                            // split at "@", the barcode if not empty, then txt2.
                            home.PrintSlip(text1, text2, barcode, null, logo, pcount);
                        }
                    }).start();
                    // An unset barrier URL reads as "", which skips the barrier. Opening does not
                    // wait for the print thread, so both run at once.
                    if (appPreferences.getboom_barrier_url().length() != 0) {
                        ((HomeActivity) getActivity()).Openbarrier(appPreferences.getboom_barrier_url());
                    }
                    dialogUtil.hideProgressDialog();
                } catch (JSONException e) {
                    dialogUtil.hideProgressDialog();
                    Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                dialogUtil.hideProgressDialog();
                Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    private AdapterView.OnItemSelectedListener spinnerVehicle_listener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the placeholder, which blocks the submit.
            if (position > 0) {
                // The adapter holds VehicleType objects, so the item at a position carries its
                // server id.
                vehicleId = ((VehicleType) spinnerVehicle.getItemAtPosition(position)).getvehicleID();
                // Moves the cursor to the vehicle number once a type is chosen.
                txtVehicleNo.requestFocus();
            } else {
                vehicleId = 0;
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}
