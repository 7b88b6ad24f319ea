/*
 * Searches the other-charges parking entries by vehicle number and lists them in a RecyclerView.
 * The Search button requires a vehicle number, empties the list and calls GetPassDetail.
 * GetPassDetail sends a GET with the company and operator ids from AppPreferences through
 * HomeActivity's shared RequestQueue. Each element of the JSON array reply becomes a
 * ClassListItems in albumList, the list handed to the OtherChargesDetail adapter at construction.
 * The fragment never gives the adapter a new list; it only refills albumList and calls
 * notifyDataSetChanged.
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

public class DuplicateOtherChargesFragment extends Fragment {
    TextInputEditText txtSMobileNo, txtSVehicleNo;
    Button btnSearch,btnGenerate;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RecyclerView recyclerView;
    private OtherChargesDetail adapter;
    /**
     * Backing list for the adapter. It is emptied when a search starts and again when its reply
     * arrives, so results from different searches are not mixed.
     */
    private List<ClassListItems> albumList;
    AppPreferences appPreferences;
    /**
     * Host context set by onAttach; toasts, dialogs, AppPreferences and the RequestQueue cast read
     * it.
     */
    Context mContext;

    public static DuplicateOtherChargesFragment newInstance(String param1, String param2) {
        DuplicateOtherChargesFragment fragment = new DuplicateOtherChargesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public DuplicateOtherChargesFragment() {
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
        View view = inflater.inflate(R.layout.fragment_duplicate_other_charges, container, false);
        txtSVehicleNo = (TextInputEditText) view.findViewById(R.id.txtSVehicleNo);
        txtSMobileNo = (TextInputEditText) view.findViewById(R.id.txtSMobileNo);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        albumList = new ArrayList<>();
        // The adapter is created here but attached to the RecyclerView only when a search runs, so
        // the list shows nothing before the first search.
        adapter = new OtherChargesDetail(mContext, albumList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        appPreferences = new AppPreferences(mContext);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String svhicleno = txtSVehicleNo.getText().toString();
                // A blank vehicle number stops the search with a toast, and no request is sent.
                if (svhicleno.length() == 0) {
                    Toast.makeText(mContext, "Enter Vehicle No.", Toast.LENGTH_SHORT).show();
                } else {
                    // Old results disappear as soon as a valid search starts, before the reply is
                    // back.
                    albumList.clear();
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    GetPassDetail(svhicleno);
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
     * Fetches the entries for one vehicle number. An empty array leaves albumList empty, but the
     * RecyclerView is still made visible, with no rows.
     */
    public void GetPassDetail(String vno) {
        final util utility = new util();
        utility.showProgressDialog("Please Wait...", mContext);
        // The cast requires the host to be HomeActivity, whose shared RequestQueue the request
        // joins.
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        // vno is URI-encoded, so a number typed as "MH 12" is sent as MH%2012.
        String url = getString(R.string.app_url) + "WebService.asmx/SearchOtherChargesParking?vehicleno=" + Uri.encode(vno) + "&companyId=" + appPreferences.getcompanyId() + "&operator_id=" + appPreferences.getoperatorId();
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
                            // getString throws for a missing key, so one incomplete element sends
                            // the whole reply to the catch. Items parsed before it stay in
                            // albumList, and the catch's notifyDataSetChanged shows them.
                            for (int i = 0; i < jsonArr.length(); ++i) {
                                JSONObject jsonObj = new JSONObject(jsonArr.get(i).toString());
                                final String amount = jsonObj.getString("amount");
                                final String id = jsonObj.getString("id");
                                final String inslipno = jsonObj.getString("in_slipno");
                                final String intime = jsonObj.getString("intime");
                                final String vehicle = jsonObj.getString("vehicle");
                                final String vehicle_no = jsonObj.getString("vehicle_no");
                                // The five-argument constructor receives amount, id, intime,
                                // vehicle and vehicle_no, in that order.
                                albumList.add(new ClassListItems(amount, id, intime, vehicle, vehicle_no));
                            }
                            // Visibility is set only after a fully parsed reply; a failure leaves
                            // the previous visibility as it was.
                            recyclerView.setVisibility(recyclerView.VISIBLE);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            utility.hideProgressDialog();
                        } catch (JSONException exp) {
                            // Parse and network failures are logged, the dialog closed and the
                            // user told to try again.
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
