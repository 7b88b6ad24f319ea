/*
 * Form for recording an extra charge against a vehicle and printing its slip. On creation it
 * fetches vehicle types into a spinner headed by a placeholder with id 0. The spinner listener
 * keeps vehicleId and the radio group keeps payment_type; checkout reads both. Checkout validates
 * the fields and sends an insert request. Its response gives three slip lines, a print count and a
 * parking id. The payment method is then posted for that id, and a worker thread downloads the
 * logo and calls HomeActivity's PrintSlip. mContext, stored in onAttach, must be a HomeActivity
 * because it supplies the shared request queue.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherChargesFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "HomeActivity";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private String mParam1;
    private String mParam2;
    public Context mContext;
    AppPreferences appPreferences;
    Spinner spinnerVehicle;
    private RadioButton radioButton;
    private RadioButton radioIn;
    private RadioButton radioOut;
    /**
     * 0 means no vehicle is chosen; it matches the placeholder's id and the first checkout check.
     */
    int vehicleId = 0;
    TextInputEditText txtVehicleNo,txtMobile,txtAmount;
    public ArrayList<VehicleType> _VehicleType;
    private ArrayAdapter<VehicleType> VehicleTypeArrayAdapter;
    String fileName = "";
    Button btnCapture;
    private RadioGroup radioGroup;
    Button btnCheckout,btnOut;
    /**
     * Sent as the method parameter in updatePaymentMethod.
     */
    String payment_type = "cash";
    Bitmap bmp = null;
    /**
     * One util instance serves every request in this fragment, so its progress dialog is shown and
     * hidden by fetchVehicle and InsertParking in turn.
     */
    final util dialogUtil = new util();
    public OtherChargesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OtherChargesFragment.
     */
    public static OtherChargesFragment newInstance(String param1, String param2) {
        OtherChargesFragment fragment = new OtherChargesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_other_charges
                , container, false);
        // mContext is already set here because onAttach runs before onCreateView.
        appPreferences = new AppPreferences(mContext);
        btnCheckout = (Button) view.findViewById(R.id.btnCheckout);
        txtVehicleNo= (TextInputEditText) view.findViewById(R.id.txtVehicleNo);
        txtMobile= (TextInputEditText) view.findViewById(R.id.txtMobile);
        txtAmount= (TextInputEditText) view.findViewById(R.id.txtAmount);
        spinnerVehicle = (Spinner) view.findViewById(R.id.spinnerVehicle);
        // spinnerVehicle_listener is a field initializer, so it is already built by the
        // constructor even though it is declared further down.
        spinnerVehicle.setOnItemSelectedListener(spinnerVehicle_listener);
        radioGroup = (RadioGroup) view.
                findViewById(R.id.radioGroup);
        // _VehicleType is assigned only after this call, yet the response can still add to it.
        // Volley delivers on the main thread, which is busy in onCreateView until it returns.
        fetchVehicle();
        _VehicleType = new ArrayList<VehicleType>();

        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {


                        // payment_type stays "cash" until a button is checked.
                        int checkedRadioButtonId = group.getCheckedRadioButtonId();
                        // This will get the radiobutton in the radiogroup that is checked
                        radioButton = (RadioButton) view.findViewById(checkedRadioButtonId);
                        // radioButton is looked up in the inflated view by the checked id and kept
                        // in a field.
                        Toast.makeText(mContext, radioButton.getText(),
                                Toast.LENGTH_SHORT)
                                .show();
                        // The payment method code is kept in the button's tooltip text
                        payment_type=radioButton.getTooltipText().toString();
                    }
                });

        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String vehicleNo =  txtVehicleNo.getText().toString();
                String mobile =  txtMobile.getText().toString();
                String amount =  txtAmount.getText().toString();

                    // Checks run in order and only the first failure is reported. For example,
                    // "AB1" has length 3 and is rejected as too short once a vehicle is chosen; an
                    // empty amount is rejected only after both earlier checks pass.
                    if (vehicleId == 0) {
                        Toast.makeText(mContext, "Select Vehicle", Toast.LENGTH_SHORT).show();
                    } else if (vehicleNo.length() < 4) {
                        Toast.makeText(mContext, "Enter Vehicle No", Toast.LENGTH_SHORT).show();
                        txtVehicleNo.setFocusable(true);
                    } else if (amount.length() == 0) {
                        Toast.makeText(mContext, "Enter Amount", Toast.LENGTH_SHORT).show();
                    } else {
                        // The vehicle type id is sent as text and an empty string is passed for
                        // fileName.
                        InsertParking(vehicleNo, "", String.valueOf(vehicleId), mobile, bmp, amount);
                        // Clearing the fields right after queueing is allowed because the URL
                        // already holds the values and bitmap is a captured argument.
                        txtVehicleNo.setText("");
                        txtMobile.setText("");
                        txtAmount.setText("");
                        fileName = null;
                        bmp = null;
                    }
                }
        });
        return view;
    }


    /**
     * Both onAttach overloads store the host in mContext, so it is set whichever one the platform
     * calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext=activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void fetchVehicle()
    {
        dialogUtil.showProgressDialog("Please Wait...",mContext);
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        String app_url=getString(R.string.app_url);
        // ActivityName is fixed to "in".
        String url =app_url+"WebService.asmx/getVehicleType?companyId="+appPreferences.getoperatorId()+"&ActivityName=in";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONArray results = new JSONArray(response.toString());
                    // Placeholder at index 0, so spinner position 0 maps to vehicleId 0 and the
                    // listener's position > 0 test skips it.
                    _VehicleType.add(new VehicleType(0, "Select Vehicle"));
                    for(int i = 0; i < results.length(); ++i) {
                        JSONObject item = new JSONObject(results.get(i).toString());
                        String vehicleIdText = item.getString("VehicleId");
                        String vehicleName = item.getString("Vehiclename");
                        // parseInt requires VehicleId to be an integer string, such as "3".
                        _VehicleType.add(new VehicleType(Integer.parseInt(vehicleIdText), vehicleName));
                    }

                    // ArrayAdapter labels each entry with its toString().
                    VehicleTypeArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, _VehicleType);
                    VehicleTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerVehicle.setAdapter(VehicleTypeArrayAdapter);
                    dialogUtil.hideProgressDialog();
                } catch (JSONException e) {
                    // A malformed list is only logged: no toast is shown and the spinner keeps its
                    // previous adapter.
                    System.out.println(e.toString());
                    dialogUtil.hideProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                dialogUtil.hideProgressDialog();
                Toast.makeText(mContext, "Try Again",
                        Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    public void InsertParking(String vehicleNo, String fileName, String vehicleType, String mobile,
                              Bitmap bitmap,String amount) {
        dialogUtil.showProgressDialog("Please Wait...",mContext);
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        final String app_url=getString(R.string.app_url);
        // vehicleNo, mobile and amount go through Uri.encode, so spaces and symbols survive; the
        // preference values and vehicleType are appended raw.
        String url = app_url+"WebService.asmx/InsertOtherCharges?company_id="+
                appPreferences.getcompanyId()+"&operator_id="+appPreferences.getoperatorId()+
                "&vehicle_type="+vehicleType+"&vehicle_no="+Uri.encode(vehicleNo)+
                "&mac_address="+appPreferences.getdeviceAddress()+"&customer_mobile="+Uri.encode(mobile)+"&amount="+Uri.encode(amount);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONArray results = new JSONArray(response.toString());
                    JSONObject result = new JSONObject(results.get(0).toString());
                    String text1 = result.get("txt1").toString();
                    String text2 = result.get("txt2").toString();
                    String text3 = result.get("txt3").toString();
                    // printCount must be an integer string; it is handed to PrintSlip as the
                    // count.
                    int pcount = Integer.parseInt(result.get("printCount").toString());
                    String parkingId=result.get("parkingId").toString();
                    Toast.makeText(mContext, "Success:--", Toast.LENGTH_SHORT).show();
                    // The payment update is queued before printing starts, and its result has no
                    // effect on the slip.
                    updatePaymentMethod(parkingId);
                    final String logoUrl = result.get("logo").toString();
                    // The logo is downloaded and the slip printed on a worker thread.
                    final HomeActivity home = (HomeActivity) getActivity();
                    new Thread(new Runnable() {
                        public void run() {
                            Bitmap logo = getBitmapFromURL(logoUrl);
                            // The texts and count are effectively final locals and bitmap is the
                            // method argument, so the Runnable captures their values.
                            home.PrintSlip(text1, text2, text3, bitmap, logo, pcount);
                        }
                    }).start();
                    dialogUtil.hideProgressDialog();

                } catch (JSONException e) {
                    dialogUtil.hideProgressDialog();
                    Toast.makeText(mContext, "Try Again",
                            Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                dialogUtil.hideProgressDialog();
                Toast.makeText(mContext, "Try Again",
                        Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);
    }

    public static Bitmap getBitmapFromURL(String src) {
        try {
            StrictMode.ThreadPolicy policy = (new StrictMode.ThreadPolicy.Builder()).permitAll().build();
            // permitAll replaces this thread's StrictMode policy and stays in force after the
            // method returns.
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                // decodeStream gives null when the bytes are not an image, and any IOException,
                // including a malformed URL, also gives null.
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    private AdapterView.OnItemSelectedListener spinnerVehicle_listener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Choosing the third entry (position 2) stores the id the server sent for it.
            // Returning to the placeholder resets vehicleId to 0, so checkout rejects it again.
            if (position > 0) {
                VehicleType clickedItem = (VehicleType)spinnerVehicle.getItemAtPosition(position);
                vehicleId = clickedItem.getvehicleID();
                txtVehicleNo.requestFocus();
            } else {
                vehicleId = 0;
            }

        }

        // With nothing selected, vehicleId keeps its last value.
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * payment_type is read when the insert response arrives, not at checkout, so a radio change in
     * between is what gets sent.
     */
    public void updatePaymentMethod(String parkingId){
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        final String app_url=getString(R.string.app_url);
        String url = app_url+"WebService.asmx/updatePaymentMethod?parkingId="+
                parkingId+"&method="+payment_type+"&mode="+"othercharges";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            // A successful response is ignored.
            public void onResponse(String response) {

                }

        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                // Hides the shared dialog and shows "Server Error" instead of "Try Again".
                dialogUtil.hideProgressDialog();
                Toast.makeText(mContext, "Server Error",
                        Toast.LENGTH_SHORT).show();
            }
        });
        // A 50000 ms initial timeout with up to 5 retries. Each retry adds the current timeout
        // times the default multiplier of 1, so the waits double: 50 s, 100 s, 200 s and so on.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
