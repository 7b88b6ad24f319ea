/*
 * Lets an operator look up a monthly pass by vehicle number or mobile number and reprint it as a
 * duplicate slip. The Search button calls SearchVehicle, which sends a GET with the company and
 * operator ids from AppPreferences. It fills the detail TextViews from the first object of the
 * JSON array reply and shows the table. The Generate button reads the card number back from
 * txtcardno, which a successful search sets, and printDuplicate asks the service for the slip text
 * and prints it through HomeActivity.PrintSlip. Both requests go through the host HomeActivity's
 * shared RequestQueue and keep a util progress dialog up until the reply or error arrives.
 */
package com.solnoro.parkrahitelpo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.solnoro.parkrahitelpo.appprefrence.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuplicateMonthlyPassFragment extends Fragment {
    Button btnSearch, btnGenerate;
    TextInputEditText txtSVehicleNo, txtSMobileNo;
    TextView txtname, txtcardno, txtMobile, txtVehicleNo, txtVehicleType, txtTransporter, txtformDate, txtToDate;
    TableLayout tbData;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    AppPreferences appPreferences;
    /**
     * Host context saved by onAttach. Toasts, progress dialogs, AppPreferences and the
     * RequestQueue cast all read it, so it is null until the fragment is attached.
     */
    Context mContext;

    /**
     * Packs the two strings into the argument Bundle so onCreate can read them back; arguments
     * outlive the framework recreating the fragment through the empty constructor.
     */
    public static DuplicateMonthlyPassFragment newInstance(String param1, String param2) {
        DuplicateMonthlyPassFragment fragment = new DuplicateMonthlyPassFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DuplicateMonthlyPassFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_duplicate_monthly_pass, container, false);
        txtSVehicleNo = (TextInputEditText) view.findViewById(R.id.txtSVehicleNo);
        txtSMobileNo = (TextInputEditText) view.findViewById(R.id.txtSMobileNo);
        btnGenerate = (Button) view.findViewById(R.id.btnGenerate);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        tbData = (TableLayout) view.findViewById(R.id.tbData);
        // Built here because onAttach has already set mContext by the time onCreateView runs; both
        // request methods read the company and operator ids from it.
        appPreferences = new AppPreferences(mContext);
        txtname = (TextView) view.findViewById(R.id.txtname);
        txtcardno = (TextView) view.findViewById(R.id.txtcardno);
        txtMobile = (TextView) view.findViewById(R.id.txtMobile);
        txtVehicleNo = (TextView) view.findViewById(R.id.txtVehicleNo);
        txtVehicleType = (TextView) view.findViewById(R.id.txtVehicleType);
        txtTransporter = (TextView) view.findViewById(R.id.txtTransporter);
        txtformDate = (TextView) view.findViewById(R.id.txtformDate);
        txtToDate = (TextView) view.findViewById(R.id.txtToDate);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String svhicleno = txtSVehicleNo.getText().toString();
                String smobileno = txtSMobileNo.getText().toString();
                // A search needs at least one field. A blank one is still sent, as an empty
                // parameter: vehicle "MH12" with no mobile gives mobile_no= with nothing after it.
                if (svhicleno.length() == 0 && smobileno.length() == 0) {
                    Toast.makeText(mContext, "Enter Vehicle No OR Mobile No.", Toast.LENGTH_SHORT).show();
                } else {
                    SearchVehicle(svhicleno, smobileno);
                }

            }
        });
        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card number comes from the result table, not from the inputs, so Generate
                // reprints the pass that a search last displayed.
                String cardno = txtcardno.getText().toString();
                printDuplicate(cardno);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * On newer platforms the Context overload's super call invokes this one as well, and on older
     * ones only this one runs; both store the same host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    /**
     * Shows one pass. Only the first element of the reply array is read, and an empty array makes
     * get(0) throw JSONException, which ends in "Try Again".
     */
    public void SearchVehicle(String vehicleno, String mobile) {
        final util utility = new util();
        utility.showProgressDialog("Please Wait...", mContext);
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        // The vehicle number travels in the cardno parameter. Both search values are URI-encoded.
        String url = getString(R.string.app_url) + "WebService.asmx/GetPassDetailNew?cardno=" + Uri.encode(vehicleno) + "&company_id=" + appPreferences.getcompanyId() + "&operator_id=" + appPreferences.getoperatorId() + "&mobile_no=" + Uri.encode(mobile);
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        utility.hideProgressDialog();
                        try {
                            // JSONObject.get throws for an absent key, so every field below must
                            // be present in the first object or nothing is displayed.
                            JSONArray jsonArr = new JSONArray(response.toString());
                            JSONObject jsonObj = new JSONObject(jsonArr.get(0).toString());
                            final String id = jsonObj.get("id").toString();
                            final String card_no = jsonObj.get("card_no").toString();
                            final String customer_name = jsonObj.get("customer_name").toString();
                            final String mobileno = jsonObj.get("mobile").toString();
                            final String transporter_name = jsonObj.get("transporter_name").toString();
                            final String vehicle = jsonObj.get("vehicle").toString();
                            final String vehicle_no = jsonObj.get("vehicle_no").toString();
                            final String from_date = jsonObj.get("from_date").toString();
                            final String to_date = jsonObj.get("to_date").toString();
                            // status and amount are not shown, but they must still be present,
                            // because a missing key throws before any TextView is set.
                            final String status = jsonObj.get("status").toString();
                            final String amount = jsonObj.get("amount").toString();
                            // The service marks "no match" with id "0". The table is hidden, but
                            // the TextViews keep the previous pass, and so does txtcardno.
                            if (id.equals("0")) {
                                Toast.makeText(mContext, "No Record Found", Toast.LENGTH_SHORT).show();
                                tbData.setVisibility(tbData.GONE);
                            } else {
                                txtname.setText(customer_name);
                                txtcardno.setText(card_no);
                                txtMobile.setText(mobileno);
                                txtVehicleNo.setText(vehicle_no);
                                txtVehicleType.setText(vehicle);
                                txtTransporter.setText(transporter_name);
                                txtformDate.setText(from_date);
                                txtToDate.setText(to_date);
                                tbData.setVisibility(tbData.VISIBLE);
                            }
                        } catch (JSONException exp) {
                            Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                            utility.hideProgressDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley routes both network failures and HTTP error statuses here.
                        System.out.println(error.toString());
                        Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                        utility.hideProgressDialog();
                    }
                }
        );
        queue.add(postRequest);
    }

    /**
     * Fetches the duplicate slip for card_no. When sts is "1", txt1 to txt3 and a logo URL come
     * back and printing starts off the main thread; any other sts shows txt1 as the message.
     */
    public void printDuplicate(final String card_no) {
        final util utility = new util();
        utility.showProgressDialog("Loading...", mContext);
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        String url = getString(R.string.app_url) + "WebService.asmx/DuplicateMonthlyPass?card_no=" + card_no + "&operator_id=" + appPreferences.getoperatorId();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArr = new JSONArray(response.toString());
                            JSONObject jsonObj = new JSONObject(jsonArr.get(0).toString());
                            // txt1, txt2 and parkingId are required whatever sts is; if any is
                            // missing, the code jumps to the catch and shows "Try Again".
                            final String sts = jsonObj.get("sts").toString();
                            final String txt1 = jsonObj.get("txt1").toString();
                            final String txt2 = jsonObj.get("txt2").toString();
                            final String parkingId = jsonObj.get("parkingId").toString();
                            if (sts.equals("1")) {
                                // txt3 and logo are only demanded on the printable branch.
                                final String txt3 = jsonObj.get("txt3").toString();
                                final String logo = jsonObj.get("logo").toString();
                                // The logo is downloaded and the slip printed on a worker thread.
                                // A failed or undecodable download hands a null bitmap to
                                // PrintSlip. The fragment must be hosted by HomeActivity, or the
                                // cast on the next line throws.
                                final HomeActivity home = (HomeActivity) getActivity();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Blocking call: the slip is not printed until the logo
                                        // download finishes or fails.
                                        Bitmap logobitmap = getBitmapFromURL(logo);
                                        home.PrintSlip(txt1, txt2, txt3, null, logobitmap, 1);
                                    }
                                }).start();
                            } else {
                                // Other sts values carry the user-facing message in txt1.
                                Toast.makeText(mContext, txt1, Toast.LENGTH_SHORT).show();
                            }
                            // The dialog closes once the print is started.
                            utility.hideProgressDialog();
                        } catch (JSONException exp) {
                            utility.hideProgressDialog();
                            Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.toString());
                        utility.hideProgressDialog();
                        Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        queue.add(postRequest);
    }

    /**
     * Downloads and decodes an image on the calling (worker) thread. Returns null on an
     * IOException. BitmapFactory.decodeStream also yields null when the bytes are not an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            // Permits the blocking download on the calling thread
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            // setThreadPolicy affects only the calling thread, so from printDuplicate it changes
            // the worker thread, not the main thread.
            StrictMode.setThreadPolicy(policy);
            // An empty or malformed logo string raises MalformedURLException, which is an
            // IOException and so also returns null.
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // An HTTP error status makes getInputStream throw IOException, so that case returns
            // null too.
            connection.connect();
            // try-with-resources closes the stream before the finally block disconnects the
            // connection.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
