/*
 * Lists past entries and reprints a slip for the entry the user taps. Each row shows four text
 * fields from a ClassListItems. A tap sends a GET with that row's parking id. The first object in
 * the returned JSON array supplies two text lines and a logo URL. A worker thread downloads the
 * logo and calls HomeActivity's PrintSlip for one copy. The context passed in must be a
 * HomeActivity, because it is cast both for the Volley request queue and for printing.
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

public class OtherChargesDetail extends RecyclerView.Adapter {
    Context mContext;
    List<ClassListItems> mProducts;
    AppPreferences appPreferences;

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes mProducts directly, so the list must keep the size that getItemCount
        // reported when the row was laid out.
        final ClassListItems currentProduct = mProducts.get(position);
        MyViewHolder viewHolder = (MyViewHolder)holder;
        viewHolder.txtAmount.setText("Amount "+currentProduct.getvehicleNo());
        viewHolder.txtInTime.setText(currentProduct.getbarcode());
        viewHolder.txtVehicleNo.setText("Vehicle no. "+currentProduct.getoutTime());
        viewHolder.txtVehicleType.setText(currentProduct.getinTime());
        appPreferences = new AppPreferences(mContext);
        // The listener captures this row's final currentProduct, so each tap sends the parking id
        // of the item bound at that moment; rebinding a recycled holder replaces the listener.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                outParking(currentProduct.getparkingId());
            }
        });
    }

    public OtherChargesDetail(Context context, List<ClassListItems> products) {
        this.mContext = context;
        this.mProducts = products;
    }

    public int getItemCount() {
        return mProducts.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params of the row's root are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.duplicate_other_charges, parent, false);
        return new MyViewHolder(view);
    }
    /**
     * The progress dialog shown here is hidden on every path: after the print thread starts, on a
     * JSON error and on a network error.
     */
    public void outParking(String parkingId){
        final util dialogUtil = new util();
        dialogUtil.showProgressDialog("Please Wait....", mContext);
        // Throws ClassCastException if mContext is not a HomeActivity.
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        String appUrl = this.mContext.getString(R.string.app_url);
        // parkingId is appended as is, so it must already be URL-safe.
        String url = appUrl + "WebService.asmx/DuplicateOtherCharges?id=" + parkingId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            JSONArray results = new JSONArray(response.toString());
                            // Only the first array element is used. An empty array or a missing
                            // "txt1", "txt2" or "logo" key throws JSONException, which ends in the
                            // "Try Again" toast.
                            JSONObject result = new JSONObject(results.get(0).toString());
                            final String text1 = result.get("txt1").toString();
                            final String text2 = result.get("txt2").toString();
                            final String logoUrl = result.get("logo").toString();
                            // Volley calls onResponse on the main thread, so the logo is
                            // downloaded and the slip printed on a worker thread. A null logo is
                            // passed on unchanged.
                            new Thread(new Runnable() {
                                public void run() {
                                    Bitmap logo = getBitmapFromURL(logoUrl);
                                    ((HomeActivity)mContext).PrintSlip(text1, text2, "", null, logo, 1);
                                }
                            }).start();
                            // The dialog closes as soon as the thread is started, without waiting
                            // for the download or the print.
                            dialogUtil.hideProgressDialog();
                        } catch (JSONException e) {

                            dialogUtil.hideProgressDialog();
                            Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                dialogUtil.hideProgressDialog();
                Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs asynchronously, so outParking returns before either listener fires.
        queue.add(stringRequest);
    }

    /**
     * Downloads and decodes an image on the calling (worker) thread. It returns null on any
     * IOException, which includes a malformed or empty URL, and also when the bytes are not an
     * image. permitAll replaces the worker thread's StrictMode policy, and that change stays in
     * force after the method returns.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            StrictMode.ThreadPolicy policy = (new StrictMode.ThreadPolicy.Builder()).permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream, and the finally block disconnects, both before
            // the decoded bitmap or null is returned.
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
     * Inner, non-static holder; the views are looked up once here so that onBindViewHolder only
     * sets text and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        Button btnGenerate;
        ImageButton btnDelete;
        TextView txtAmount;
        TextView txtInTime;
        TextView txtVehicleNo;
        TextView txtVehicleType;
        LinearLayout rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.txtAmount = (TextView)itemView.findViewById(R.id.txtAmount);
            this.txtVehicleNo = (TextView)itemView.findViewById(R.id.txtVehicleNo);
            this.txtVehicleType = (TextView)itemView.findViewById(R.id.txtVehicleType);
            this.txtInTime = (TextView)itemView.findViewById(R.id.txtInTime);
            this.rootView = (LinearLayout)itemView.findViewById(R.id.rootView);
        }
    }
}
