/*
 * Shows the exit-search screen, where the operator enters a vehicle number and a barcode, or scans
 * a barcode through ScanCustomActivity. getParking sends both values, with the company and
 * operator ids from AppPreferences, to the getParkingNewPos web service on the host HomeActivity's
 * Volley queue. Each element of the JSON array reply becomes a ClassListItems row in albumList,
 * the list this fragment shares with ParkingAdapter, which carries out the exit for a tapped row.
 * mContext is set in onAttach and is needed from onCreateView on, because the adapter, layout
 * manager, preferences, toasts and request queue all use it.
 */
package com.solnoro.parkrahitelpo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.solnoro.parkrahitelpo.appprefrence.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutFragment extends Fragment{
    /**
     * Keys that newInstance stores its two strings under and onCreate reads back into mParam1 and
     * mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Also cast to HomeActivity for the request queue and for loading fragments, so the host
     * activity has to be a HomeActivity.
     */
    public Context mContext;
    TextInputEditText txtBarcode,txtVehicleNo;
    Button read_barcode,btnIN,buttonVehicleSearch;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to ParkingAdapter, which reads it through its own reference.
     * That is why it is cleared and refilled in place and not replaced.
     */
    private List<ClassListItems> albumList;
    private ParkingAdapter adapter;

    /**
     * Tags the scan request; its result comes back through onActivityResult.
     */
    private static final int RC_BARCODE_CAPTURE=9001;
    private String mParam1;
    private String mParam2;
    AppPreferences appPreferences;

    public OutFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OutFragment.
     */
    public static OutFragment newInstance(String param1, String param2) {
        OutFragment fragment = new OutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // A fragment's arguments bundle is kept when the framework re-creates the fragment, so
        // onCreate reads the values back from it and not from fields.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was built with the no-argument constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_out, container, false);
        txtBarcode=(TextInputEditText)view.findViewById(R.id.txtBarcode);
        read_barcode=(Button)view.findViewById(R.id.read_barcode);
        buttonVehicleSearch=(Button)view.findViewById(R.id.buttonVehicleSearch);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        txtVehicleNo=(TextInputEditText)view.findViewById(R.id.txtVehicleNo);
        albumList = new ArrayList<>();
        // The adapter also gets the recycler view and both input fields, so that after a
        // successful exit it can hide the list and empty the fields.
        adapter = new ParkingAdapter(mContext, albumList,recyclerView,txtVehicleNo,txtBarcode);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Supplies the companyId and operatorId that getParking puts into the search URL.
        appPreferences=new AppPreferences(mContext);


        btnIN = (Button)view.findViewById(R.id.btnIN);

        read_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // launch barcode activity.
                Intent intent = new Intent(mContext, ScanCustomActivity.class);
                startActivityForResult(intent, RC_BARCODE_CAPTURE);
            }
        });

        btnIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // HomeActivity.loadFragment receives a new InFragment to switch to the entry
                // screen.
                HomeActivity myActivity = (HomeActivity) getActivity();
                myActivity.loadFragment(new InFragment());
            }
        });
        buttonVehicleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing and notifying at once removes the previous results from the screen
                // while the new search runs.
                albumList.clear();
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                String barcode = txtBarcode.getText().toString();
                // Uses the tapped button's window token to close the soft keyboard before the
                // request goes out.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                getParking(barcode);


            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // android.app.Fragment's onAttach(Context) calls onAttach(Activity) when the host is an
        // activity, so both overloads store the same object.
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
    /**
     * Takes the barcode as an argument so a scan result can be passed straight in, but reads the
     * vehicle number from its field. Uri.encode escapes both values: a vehicle number "AB 12" is
     * sent as "AB%2012", and an empty field gives "vehicleNo=&". Each reply path hides the
     * progress dialog shown here.
     */
    public void getParking(String barcode){
        util _util=new util();
        String vehicleNo=txtVehicleNo.getText().toString();
        _util.showProgressDialog("Please Wait...",mContext);
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        String url =getString(R.string.app_url)+ "WebService.asmx/getParkingNewPos?vehicleNo="+Uri.encode(vehicleNo)+"&barcode="+Uri.encode(barcode)+"&companyId="+appPreferences.getcompanyId()+"&operator_id="+appPreferences.getoperatorId();

        albumList.clear();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Volley delivers both listeners on the main thread, so they may touch views and show
        // toasts directly.
        StringRequest stringRequest
                = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON array throws here, and the catch shows "Try
                    // Again" with the list left empty.
                    JSONArray jsonArray =new JSONArray(response.toString());
                    // An earlier search's reply may have filled the list while this one was sent.
                    albumList.clear();
                    // On an empty array the loop is skipped, so the toast appears over an empty
                    // list.
                    if(jsonArray.length()==0){
                        Toast.makeText(mContext,"No Record Found",Toast.LENGTH_SHORT).show();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString throws JSONException if any of the nine keys is missing. That
                        // ends the loop, and the catch shows the rows read so far and "Try Again".
                        JSONObject jsonObj = new JSONObject(jsonArray.get(i).toString());

                        String vehicleNo=jsonObj.getString("VehicleNo");
                        String parkingId=jsonObj.getString("parkingId");
                        String barcode=jsonObj.getString("barcode");
                        String inTime=jsonObj.getString("inTime");
                        String Vehicle = jsonObj.getString("Vehicle");
                        String outTime=jsonObj.getString("outTime");
                        String amount=jsonObj.getString("amount");
                        String parkingTime=jsonObj.getString("parkingTime");
                        String isOptionalOut = jsonObj.getString("isOptionalOut");

                        albumList.add(new ClassListItems(vehicleNo, parkingId, barcode, inTime, outTime, Vehicle,amount,parkingTime,isOptionalOut));
                    }

                    // Needed because ParkingAdapter.outParking sets the list to GONE after an
                    // exit.
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    _util.hideProgressDialog();
                } catch (JSONException e) {
                    System.out.println(e.toString());
                    adapter.notifyDataSetChanged();
                    _util.hideProgressDialog();
                    Toast.makeText(mContext,"Try Again",Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list stays as cleared before the request, so a failed search shows no rows.
                System.out.println(error.toString());
                _util.hideProgressDialog();
                Toast.makeText(mContext,"Try Again",Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result but RESULT_OK, including a cancelled scan, shows the error toast.
        if (resultCode != Activity.RESULT_OK){
            Toast.makeText(mContext,"error in  scanning",Toast.LENGTH_SHORT).show();
        }
        else {
            // A RESULT_OK with no Intent does nothing: there is no toast and no search.
            if (data != null) {
                String result = data.getStringExtra(ScanCustomActivity.KEY_CAPTURED_BARCODE);
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                txtBarcode.setText(result);
                // Searches at once with the scanned code; any text in the vehicle-number field is
                // sent with it.
                getParking(result);

            }
        }
    }
}
