/*
 * Shows renewed monthly passes in a RecyclerView and reprints a pass slip when a row's Generate
 * button is tapped. Each row's text fields are filled from the ClassListItems at that position. A
 * tap stores the row's parking id in AppPreferences. If the stored id is non-empty, outParking
 * sends a GET to the web service through HomeActivity's Volley queue. The JSON reply supplies two
 * text blocks and a logo URL; a worker thread downloads the logo and passes everything to
 * HomeActivity.PrintSlip, so the adapter's Context must be a HomeActivity.
 */
package com.solnoro.parkrahitelpo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solnoro.parkrahitelpo.appprefrence.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassRenewDetail extends RecyclerView.Adapter {
    Context mContext;
    /**
     * Backing list read directly by getItemCount and onBindViewHolder, so adapter positions index
     * straight into it.
     */
    List<ClassListItems> mProducts;
    /**
     * Replaced with a new instance on every bind; click listeners read this field rather than a
     * local copy.
     */
    AppPreferences appPreferences;

    public PassRenewDetail(Context mContext, List<ClassListItems> mProducts) {
        this.mContext = mContext;
        this.mProducts = mProducts;
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so layout params resolve.
        View v=  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.renew_pass_detail, viewGroup, false);
        return new MyViewHolder(v);
    }
    /**
     * Caches the row's view lookups once per inflated view so binding does not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtMobile,txtname,txtcardno,txtVehicleType,txtVehicleNo,txtRenewDate,txtformDate,txtToDate;
        LinearLayout rootView;
        ImageButton btnDelete;
        Button btnGenerate;


        public MyViewHolder(View view) {
            super(view);
            txtcardno = view.findViewById(R.id.txtcardno);
            txtVehicleNo = view.findViewById(R.id.txtVehicleNo);
            txtVehicleType = view.findViewById(R.id.txtVehicleType);
            rootView = (LinearLayout) view.findViewById(R.id.rootView);
            txtname = view.findViewById(R.id.txtname);
            txtMobile = view.findViewById(R.id.txtMobile);
            txtRenewDate = view.findViewById(R.id.txtRenewDate);
            txtformDate = view.findViewById(R.id.txtformDate);
            txtToDate = view.findViewById(R.id.txtToDate);
            btnGenerate = view.findViewById(R.id.btnGenerate);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final ClassListItems currentProduct=mProducts.get(i);
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder myViewHolder=(MyViewHolder) holder;
        myViewHolder.txtname.setText(currentProduct.getName());
        myViewHolder.txtcardno.setText(currentProduct.getPassno());
        myViewHolder.txtMobile.setText(currentProduct.getMobile());
        myViewHolder.txtVehicleNo.setText(currentProduct.getvehicleNo());
        myViewHolder.txtVehicleType.setText(currentProduct.getVehicleType());
        myViewHolder.txtRenewDate.setText(currentProduct.getRenewDate());
        myViewHolder.txtformDate.setText(currentProduct.getFromDate());
        myViewHolder.txtToDate.setText(currentProduct.getToDate());
        appPreferences =new AppPreferences(mContext);
        myViewHolder.btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is written to preferences and read back, and the request is sent only
                // when that stored value is non-empty.
                appPreferences.setparkingId(currentProduct.getparkingId());
                String parkingid=appPreferences.getparkingId();
                if(!parkingid.equals("")){
                    outParking(currentProduct.getparkingId());
                }
            }
        });
    }
    /**
     * Shows a progress dialog, then queues the request. Both the queue lookup and the later print
     * cast mContext to HomeActivity, which throws ClassCastException for any other Context.
     */
    public void outParking(final String ParkingId){
        final util util = new util();
        util.showProgressDialog("Please Wait....",mContext);
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();

       // The id is appended as given, e.g. id 42 gives app_url +
       // "WebService.asmx/DuplicateMonthlyPassCardRenew?id=42".
       String url = mContext.getString(R.string.app_url)+"WebService.asmx/DuplicateMonthlyPassCardRenew?id=" + ParkingId;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON array whose first element is an object with
                            // txt1, txt2 and logo. An empty array or a missing key throws
                            // JSONException, which leads to the "Try Again" toast.
                            JSONArray result = new JSONArray(response.toString());
                            JSONObject json1 = new JSONObject(result.get(0).toString());
                            final String txt1=json1.get("txt1").toString();
                            final String txt2=json1.get("txt2").toString();
                            final String Logo =json1.get("logo").toString();
                            // The logo is fetched and the slip printed on a worker thread, off the
                            // Volley response callback. A failed download or undecodable data
                            // yields null, and the slip is still printed with a null bitmap.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = getBitmapFromURL(Logo);
                                    ((HomeActivity) mContext).PrintSlip(txt1,txt2,"",null,bitmap,1);
                                }
                            }).start();
                            // Runs right after the thread starts, so the dialog closes before the
                            // logo download and printing finish.
                            util.hideProgressDialog();
                        } catch (JSONException e) {
                            util.hideProgressDialog();
                            Toast.makeText(mContext,"Try Again",Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers network failures and HTTP errors: the error is logged, the dialog
                        // closed and the user asked to retry.
                        System.out.println(error.toString());
                        util.hideProgressDialog();
                        Toast.makeText(mContext,"Try Again",Toast.LENGTH_SHORT).show();
                    }
                });

        queue.add(stringRequest);
    }
    /**
     * Blocking download meant for a worker thread. It returns null when the URL is malformed or
     * unreachable (both are IOExceptions) and when BitmapFactory cannot decode the data.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            // Lets the blocking download run on the calling (worker) thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // The stream is closed by try-with-resources, and the connection is disconnected in
            // finally, whether decoding succeeds or throws.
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
