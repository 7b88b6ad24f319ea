/*
 * Finds pass renewals by mobile number or vehicle number and lists them in a RecyclerView. The
 * Search button needs at least one of the two fields, empties the list and calls GetPassDetail.
 * GetPassDetail sends a GET with the company id from AppPreferences through HomeActivity's shared
 * RequestQueue. Each element of the JSON array reply becomes a ten-argument ClassListItems in
 * albumList, the list handed to the PassRenewDetail adapter at construction. The view updates by
 * refilling that list and calling notifyDataSetChanged, with a util progress dialog shown until
 * the reply or error arrives.
 */
package com.solnoro.parkrahitelpo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class DuplicateRenewPassFragment extends Fragment {
    TextInputEditText txtSMobileNo, txtSVehicleNo;
    Button btnSearch, btnGenerate;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RecyclerView recyclerView;
    private PassRenewDetail adapter;
    /**
     * Backing list for the adapter. It is emptied when a search starts and again when its reply
     * arrives.
     */
    private List<ClassListItems> albumList;
    AppPreferences appPreferences;
    /**
     * Host context set by onAttach; toasts, dialogs, AppPreferences and the RequestQueue cast read
     * it.
     */
    Context mContext;

    public static DuplicateRenewPassFragment newInstance(String param1, String param2) {
        DuplicateRenewPassFragment fragment = new DuplicateRenewPassFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DuplicateRenewPassFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without newInstance there are no arguments, and both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_duplicate_renew_pass, container, false);
        txtSVehicleNo = (TextInputEditText) view.findViewById(R.id.txtSVehicleNo);
        txtSMobileNo = (TextInputEditText) view.findViewById(R.id.txtSMobileNo);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        albumList = new ArrayList<>();
        // The adapter is created here but attached only when a search runs, so nothing is listed
        // before the first search.
        adapter = new PassRenewDetail(mContext, albumList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        appPreferences = new AppPreferences(mContext);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String smobilenum = txtSMobileNo.getText().toString();
                String svhicleno = txtSVehicleNo.getText().toString();
                // At least one field is needed. A blank one is still sent, as an empty parameter:
                // a mobile number alone gives vehicleno= with nothing after it.
                if (smobilenum.length() == 0 && svhicleno.length() == 0) {
                    Toast.makeText(mContext, "Enter Vehicle No OR Mobile No", Toast.LENGTH_SHORT).show();
                } else {
                    albumList.clear();
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The mobile number comes first, matching GetPassDetail's parameter order.
                    GetPassDetail(smobilenum, svhicleno);
                }

            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    /**
     * Takes the mobile number first and the vehicle number second. Only the company id is sent
     * with them, with no operator id.
     */
    public void GetPassDetail(String mobile, String vehicleno) {
        final util utility = new util();
        utility.showProgressDialog("Please Wait...", mContext);
        // The cast requires the host to be HomeActivity, whose shared RequestQueue the request
        // joins.
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        String url = getString(R.string.app_url) + "WebService.asmx/GetRenewPassDetail?vehicleno=" + Uri.encode(vehicleno) + "&mobile=" + Uri.encode(mobile) + "&companyId=" + appPreferences.getcompanyId();
        albumList.clear();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArr = new JSONArray(response.toString());
                            // An earlier search's reply may have filled the list while this one
                            // was sent.
                            albumList.clear();
                            // getString throws for a missing key, so one incomplete element ends
                            // the loop in the catch. Earlier items stay in albumList, and the
                            // catch's notifyDataSetChanged shows them.
                            for (int i = 0; i < jsonArr.length(); ++i) {
                                JSONObject jsonObj = new JSONObject(jsonArr.get(i).toString());
                                final String cardno = jsonObj.getString("cardno");
                                final String from_date = jsonObj.getString("from_date");
                                final String id = jsonObj.getString("id");
                                // Inside the listener this local shadows GetPassDetail's mobile
                                // parameter, so from here on mobile is the row's value.
                                final String mobile = jsonObj.getString("mobile");
                                final String name = jsonObj.getString("name");
                                final String renew_date = jsonObj.getString("renew_date");
                                final String to_date = jsonObj.getString("to_date");
                                // The reply key is "vehicleno", unlike the other screens'
                                // "vehicle_no".
                                final String vehicle_no = jsonObj.getString("vehicleno");
                                final String vehicle_type = jsonObj.getString("vehicle_type");
                                // The ten-argument constructor gets the nine reply fields in the
                                // order read, with "" as its last argument.
                                albumList.add(new ClassListItems(cardno, from_date, id, mobile, name, renew_date, to_date, vehicle_no, vehicle_type, ""));

                            }
                            // Visibility is set only after a fully parsed reply. An empty array
                            // still makes the RecyclerView visible, with no rows.
                            recyclerView.setVisibility(recyclerView.VISIBLE);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            utility.hideProgressDialog();
                        } catch (JSONException exp) {
                            // Failures are logged, the dialog closed and "Try Again" shown.
                            System.out.println(exp.toString());
                            adapter.notifyDataSetChanged();
                            utility.hideProgressDialog();
                            Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and HTTP error statuses both arrive here, and the list
                        // keeps whatever the search start left, which is empty.
                        System.out.println(error.toString());
                        utility.hideProgressDialog();
                        Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        queue.add(postRequest);
    }
}
