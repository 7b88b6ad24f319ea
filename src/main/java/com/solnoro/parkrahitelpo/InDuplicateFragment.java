/*
 * Lets an operator search, by vehicle number, the records the web service returns, and print a
 * slip for the record they tap. Pressing search clears the list shared with the inner adapter and
 * calls getParking. getParking sends a GET request and fills the list from the JSON array it gets
 * back. Tapping a row stores its parkingId in AppPreferences and calls outParking, which fetches
 * slip text, image URLs and a barcode. It then downloads both images on a new thread and passes
 * everything to HomeActivity.PrintSlip. Every request goes through HomeActivity's request queue,
 * so the fragment must be attached to a HomeActivity.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InDuplicateFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    AppPreferences appPreferences;
    Button buttonVehicleSearch;
    TextInputEditText txtVehicleNo;
    /**
     * The same list instance is handed to the adapter, so clearing or adding here changes what the
     * RecyclerView shows once notifyDataSetChanged is called.
     */
    private List<ClassListItems> albumList;
    private RecyclerView recyclerView;
    private ParkingDuplicateAdapter adapter;
    private String mParam1;
    private String mParam2;

    public InDuplicateFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment InDuplicateFragment.
     */
    public static InDuplicateFragment newInstance(String param1, String param2) {
        // The values go into the arguments bundle rather than fields because the framework
        // recreates fragments through the empty constructor and restores only the arguments.
        InDuplicateFragment fragment = new InDuplicateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor directly, and then
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_in_duplicate, container, false);
        // mContext is set in onAttach, which runs before onCreateView, so it is non-null here.
        appPreferences = new AppPreferences(mContext);
        buttonVehicleSearch = (Button) view.findViewById(R.id.buttonVehicleSearch);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        albumList = new ArrayList<>();
        txtVehicleNo = (TextInputEditText) view.findViewById(R.id.txtVehicleNo);
        adapter = new ParkingDuplicateAdapter(mContext, albumList, recyclerView, txtVehicleNo);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        buttonVehicleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Emptying the list and notifying before the request shows a blank list at once,
                // so stale rows are not visible while the reply is pending.
                albumList.clear();
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                String vehicleNo = txtVehicleNo.getText().toString();
                getParking(vehicleNo);
                // hideKeyboard casts mContext to HomeActivity and uses the currently focused
                // view's window token.
                InDuplicateFragment.hideKeyboard(mContext);
            }
        });

        return view;
    }

    /**
     * Both onAttach overloads set this field, so it is filled whether the platform calls the
     * Context or the Activity version.
     */
    public Context mContext;

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public void onAttach(Activity mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The URL takes the vehicle number from the text field. Uri.encode escapes it, so "MH 12"
     * becomes "MH%2012". The company and operator ids from AppPreferences are appended without
     * encoding.
     */
    public void getParking( String barcode) {
        String vehicleNo = txtVehicleNo.getText().toString();
        // Throws ClassCastException if the host activity is not a HomeActivity.
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        String url = getString(R.string.app_url) + "WebService.asmx/getInParkingDuplicate?vehicleNo="
                + Uri.encode(vehicleNo) + "&barcode=&companyId=" + appPreferences.getcompanyId() + "&operator_id=" + appPreferences.getoperatorId();

        // Clearing here as well leaves the list empty no matter which caller starts the search.
        albumList.clear();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    String value = response.toString();
                    // The reply must be a top-level JSON array. Anything else throws JSONException
                    // and ends in the "Try Again" toast.
                    JSONArray jsonArray = new JSONArray(value);
                    JSONObject jsonObject;
                    // An earlier search's reply may have filled the list while this one was sent.
                    albumList.clear();
                    // An empty array shows the toast, skips the loop, and still leaves an empty
                    // list visible.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(mContext, "No Record Found", Toast.LENGTH_SHORT).show();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is re-parsed from its string form. getString throws if any
                        // of the five keys is missing, which stops the loop partway through.
                        jsonObject = new JSONObject(jsonArray.get(i).toString());

                        String vehicleNo = jsonObject.getString("VehicleNo");
                        String parkingId = jsonObject.getString("parkingId");

                        String barcode = jsonObject.getString("barcode");
                        String inTime = jsonObject.getString("inTime");
                        String vehicle = jsonObject.getString("Vehicle");

                        ClassListItems item = new ClassListItems(vehicleNo, parkingId, barcode, inTime, "", vehicle);

                        albumList.add(item);

                    }
                    // Visibility is restored here because outParking hides the list after
                    // printing.
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    System.out.println(e.toString());
                    // Notifying in the catch block displays any rows added before the failing
                    // element.
                    adapter.notifyDataSetChanged();
                    Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list stays as it was cleared before the
                // request.
                System.out.println(error.toString());
                Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });


        // This request uses the queue's default retry policy, unlike outParking.
        queue.add(stringRequest);
    }

    /**
     * Reads the parkingId that the adapter's row click has just stored. The progress dialog stays
     * up until the success or error listener hides it.
     */
    public void outParking() {
        final util progress = new util();
        progress.showProgressDialog("Please Wait....", mContext);
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        String url = getString(R.string.app_url) + "WebService.asmx/InParkingDuplicate?parkingId=" + appPreferences.getparkingId()
                + "&operator_id=" + appPreferences.getoperatorId();

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    String value = response.toString();
                    JSONArray jsonArray = new JSONArray(value);
                    // Only the first array element is used. An empty array makes get(0) throw
                    // JSONException, which hides the dialog and shows "Try Again".
                    JSONObject jsonObject = new JSONObject(jsonArray.get(0).toString());

                    // get() throws for a missing key, while a JSON null value becomes the string
                    // "null".
                    String slip1 = jsonObject.get("txt1").toString();
                    String slip2 = jsonObject.get("txt2").toString();

                    final String logo = jsonObject.get("logo").toString();
                    final String image = jsonObject.get("image").toString();

                    final String barcode = jsonObject.get("barcode").toString();

                    // The downloads and the print run on a worker thread, off the main thread.
                    // Either bitmap may be null if its download fails; it is passed to PrintSlip
                    // as is.
                    final HomeActivity home = (HomeActivity) getActivity();
                    // The thread is started and the listener continues straight away, so the
                    // dialog below is hidden before the images download or the print runs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap logoBitmap = getBitmapFromURL(logo);
                            Bitmap imageBitmap = getBitmapFromURL(image);
                            // PrintSlip is called on this worker thread, not on the main thread.
                            home.PrintSlip(slip1, slip2, barcode, imageBitmap, logoBitmap, 1);
                        }
                    }).start();
                    // Once the print is started, the result list is hidden and the search field
                    // is cleared for the next vehicle.
                    recyclerView.setVisibility(View.GONE);
                    txtVehicleNo.setText("");
                    // The dialog is dismissed as soon as the print thread starts, not when
                    // printing finishes.
                    progress.hideProgressDialog();
                } catch (JSONException e) {
                    progress.hideProgressDialog();
                    Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                progress.hideProgressDialog();
                Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });

        // Volley allows 10 s for the first attempt and one retry. With multiplier 1.0 the retry's
        // timeout doubles to 20 s, so an error can take about 30 s to arrive.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(stringRequest);
    }

    /**
     * Downloads and decodes an image synchronously, on the worker thread that calls it. Any
     * IOException, including a malformed URL, is printed and turns into a null return, so callers
     * must accept a null bitmap.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            // Allows the download to run on the calling (worker) thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream before the finally block disconnects.
            // decodeStream returns null when the bytes are not a decodable image.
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

    /**
     * Callers must pass a context that is a HomeActivity, since it is cast to get the window.
     */
    public static void hideKeyboard(Context mContext) {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(((HomeActivity) mContext).getWindow().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Being a non-static inner class lets row clicks call outParking on the enclosing fragment.
     */
    public class ParkingDuplicateAdapter extends RecyclerView.Adapter {

        List<ClassListItems> mProducts;
        Context mContext;
        TextInputEditText txtVehicleNo;
        AppPreferences appPreferences;
        RecyclerView recyclerView;


        /**
         * The list is kept by reference, not copied, so the fragment's changes show up here.
         * appPreferences is not set until the first onBindViewHolder.
         */
        public ParkingDuplicateAdapter(Context context, List<ClassListItems> products, RecyclerView recyclerView, TextInputEditText txtVehicleNo) {
            mContext = context;
            mProducts = products;
            this.recyclerView = recyclerView;
            this.txtVehicleNo = txtVehicleNo;
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so the count is only correct after the fragment has called
            // notifyDataSetChanged.
            return mProducts.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.induplicate, parent, false);

            return new MyViewHolder(v);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // currentProduct is final so the click listener below keeps the row that was bound at
            // this position when the listener was created.
            final ClassListItems currentProduct = mProducts.get(position);
            MyViewHolder vh = (MyViewHolder) holder;

            vh.txtInTime.setText("In:- " + currentProduct.getinTime());
            vh.txtBarcode.setText("Barcode:- " + currentProduct.getbarcode());
            vh.txtVehicleNo.setText("Vehicle No:- " + currentProduct.getvehicleNo());
            vh.txtVehicleType.setText(currentProduct.getVehicleType());

            // A new AppPreferences is created on every bind and replaces the field, so the click
            // always uses the most recently bound row's instance.
            appPreferences = new AppPreferences(mContext);


            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id is written and then read back. An empty parkingId shows "select
                    // vehicle" and sends no request.
                    appPreferences.setparkingId(currentProduct.getparkingId());

                    if (!appPreferences.getparkingId().equals("")){
                        outParking();
                    }
                    else
                    {
                        Toast.makeText(mContext, "select vehicle", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }


//View Holder
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtVehicleNo, txtVehicleType;
            public ImageView productImage;
            public TextView txtBarcode, txtInTime;
            ImageButton btnDelete;
            LinearLayout rootView;

            /**
             * Looks up the text views and rootView from the induplicate row layout once per
             * holder. rootView is the view that receives row clicks.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                txtBarcode = (TextView) itemView.findViewById(R.id.txtBarcode);
                txtVehicleNo = (TextView) itemView.findViewById(R.id.txtVehicleNo);
                txtInTime = (TextView) itemView.findViewById(R.id.txtInTime);
                rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
                txtVehicleType = (TextView) itemView.findViewById(R.id.txtVehicleType);

            }
        }

    }
}
