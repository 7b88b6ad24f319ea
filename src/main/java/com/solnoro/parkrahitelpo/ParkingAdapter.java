/*
 * Shows OutFragment's parked-vehicle list as rows and carries out the exit for whichever row is
 * tapped. A tap stores the row's parkingId in AppPreferences, opens a popup and asks
 * getParkingOutDetail for the amount and parking time to show in it, while the radio buttons set
 * payment_type. Save or Print calls outParking with "False" or "True". On success it may print a
 * slip with a downloaded logo on a worker thread and open the boom barrier, then hides the list,
 * empties the fragment's fields and sends payment_type through updatePaymentMethod. The parkingId
 * travels through AppPreferences from the tap to every later request, so the most recently tapped
 * row is the one that exits.
 */
package com.solnoro.parkrahitelpo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingAdapter extends RecyclerView.Adapter {

    /**
     * Cast to HomeActivity in every request method for its request queue, printing and barrier
     * calls.
     */
    Context mContext;
    /**
     * The same list object as OutFragment's albumList, read directly by getItemCount and
     * onBindViewHolder.
     */
    List<ClassListItems> mProducts;
    RecyclerView recyclerView;
    /**
     * The fragment's input fields; outParking empties them after a successful exit.
     */
    TextInputEditText txtVehicleNo,txtBarcode;

    /**
     * Holds the radio button last checked in a popup and is read only inside the change listener.
     */
    RadioButton radioButton;
    Integer report_type;
    /**
     * Assigned in every onBindViewHolder call; outParking and updatePaymentMethod are reached only
     * from a popup opened on a bound row, so it is set by then.
     */
    AppPreferences appPreferences;
    /**
     * Starts as "cash" in each popup and changes only when a radio button in it is checked.
     */
    String payment_type ="cash";

    public ParkingAdapter(Context mContext, List<ClassListItems> mProducts,RecyclerView recyclerView,TextInputEditText txtVehicleNo,TextInputEditText txtBarcode) {
        this.mContext = mContext;
        this.mProducts = mProducts;
        this.recyclerView=recyclerView;
        this.txtVehicleNo=txtVehicleNo;
        this.txtBarcode=txtBarcode;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parking, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // currentProduct is final, so each row's click listener keeps its own item even after the
        // holder is rebound to another position.
        final ClassListItems currentProduct = mProducts.get(position);
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.txtInTime.setText("In:- "+currentProduct.getinTime());
        myHolder.txtBarcode.setText("Barcode:- "+currentProduct.getbarcode());
        myHolder.txtVehicleNo.setText("Vehicle No:- "+currentProduct.getvehicleNo());
        myHolder.txtOutTime.setText("Out:- "+currentProduct.getoutTime());
        // The vehicle type is shown as is, with no label prefix, unlike the other four fields.
        myHolder.txtVehicleType.setText(currentProduct.getVehicleType());
        appPreferences=new AppPreferences(mContext);

        myHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every later URL (detail, OutParking, payment update) reads the id back from
                // preferences, not from currentProduct.
                appPreferences.setparkingId(currentProduct.getparkingId());
                payment_type = "cash";
                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent because the layout becomes the content of a PopupWindow
                // and not part of the list.
                View popupView = inflater.inflate(R.layout.outpopup, null);
                Button btnSave = (Button) popupView.findViewById(R.id.btnSave);
                Button btnPrint = (Button) popupView.findViewById(R.id.btnPrint);
                Button btnClose = (Button) popupView.findViewById(R.id.btnClose);
                RadioGroup radioGroup=(RadioGroup)popupView.findViewById(R.id.radioGroup);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int radioId = group.getCheckedRadioButtonId();
                        radioButton = (RadioButton) popupView.findViewById(radioId);
                        Toast.makeText(mContext, radioButton.getText(), Toast.LENGTH_SHORT).show();
                        // the payment method code is kept in the radio button's tooltip text
                        payment_type=radioButton.getTooltipText().toString();
                    }
                });
                // create the popup window
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                boolean focusable = true; // lets taps outside the popup also dismiss it
                final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

                // Elevation is given in pixels and sets the popup's shadow depth.
                popupWindow.setElevation(20);

                // show the popup window
                // which view you pass in doesn't matter, it is only used for the window token
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                final TextView txtParkingTime=(TextView)popupView.findViewById(R.id.txtParkingTime);
                final TextView txtAmount=(TextView)popupView.findViewById(R.id.txtAmount);


                final util _util=new util();
                _util.showProgressDialog("Please Wait....",mContext);
                RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
                // parkingId is not encoded here; it goes into the query exactly as stored in
                // preferences.
                String url =mContext.getString(R.string.app_url)+"WebService.asmx/getParkingOutDetail?parkingId="+appPreferences.getparkingId()+"&operator_id="+appPreferences.getoperatorId();

                StringRequest stringRequest
                        = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            JSONArray jsonArray =new JSONArray(response.toString());
                            // Only the first element is used. An empty array makes get(0) throw
                            // JSONException, so the popup stays open with blank amount and time
                            // and a "Try Again" toast.
                            JSONObject jsonObj = new JSONObject(jsonArray.get(0).toString());
                            String amount=jsonObj.get("amount").toString();
                            String parkingTime=jsonObj.get("parkingTime").toString();

                            txtAmount.setText("Amount:- "+amount);
                            txtParkingTime.setText("Parking Time:- "+parkingTime);
                            _util.hideProgressDialog();
                        }catch (JSONException e){
                            _util.hideProgressDialog();
                            Toast.makeText(mContext,"Try Again",Toast.LENGTH_SHORT).show();
                        }

                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.toString());
                        _util.hideProgressDialog();
                        Toast.makeText(mContext,"Try Again",Toast.LENGTH_SHORT).show();
                    }
                });
                // The popup is already showing, so Save, Print and Close work before the detail
                // reply arrives.
                queue.add(stringRequest);

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the request; outParking then shows its own
                        // progress dialog.
                        popupWindow.dismiss();
                        // "False" takes the same exit path as Print but skips the slip.
                        outParking("False");


                    }
                });
                btnPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        outParking("True");

                    }
                });
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing sends nothing; the parkingId stays in preferences until another
                        // row is tapped.
                        popupWindow.dismiss();
                    }
                });

            }
        });
    }
    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    /**
     * Finds the row's views once per inflated layout so rebinding only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtBarcode, txtVehicleNo, txtInTime,txtOutTime, txtParkingTime, txtAmount, txtVehicleType;



        public ImageView productImage;

        ImageButton btnDelete;
        LinearLayout rootView;


        public MyViewHolder(View v) {
            super(v);
            txtBarcode = (TextView) v.findViewById(R.id.txtBarcode);
            txtVehicleNo = (TextView) v.findViewById(R.id.txtVehicleNo);
            txtInTime = (TextView) v.findViewById(R.id.txtInTime);
            rootView = (LinearLayout) v.findViewById(R.id.rootView);
            txtOutTime = (TextView) v.findViewById(R.id.txtOutTime);
            txtParkingTime = (TextView) v.findViewById(R.id.txtParkingTime);
            txtAmount = (TextView) v.findViewById(R.id.txtAmount);
            txtVehicleType = (TextView) v.findViewById(R.id.txtVehicleType);


        }
    }




    /**
     * Only the exact string "True" prints a slip; any other value skips it. The request carries
     * the stored parkingId, the device address and the operator id, and reads txt1, txt2, logo and
     * printCount from the first element of the reply.
     */
    public void outParking(final String isOptionalOut){
        final util _util=new util();
        _util.showProgressDialog("Please Wait....",mContext);
        RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        String url =mContext.getString(R.string.app_url)+"WebService.asmx/OutParking?parkingId="+appPreferences.getparkingId()+"&mac_address="+appPreferences.getdeviceAddress()+"&operator_id="+appPreferences.getoperatorId();

        StringRequest stringRequest
                = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONArray jsonArray =new JSONArray(response.toString());
                    JSONObject jsonObj = new JSONObject(jsonArray.get(0).toString());
                    final String txt1 = jsonObj.get("txt1").toString();
                    final String txt2 = jsonObj.get("txt2").toString();
                    final String mediaPath=jsonObj.get("logo").toString();
                    String printCount=jsonObj.get("printCount").toString();
                    final int intPrintCount;

                    // printCount must be a plain integer such as "2". Integer.parseInt signals
                    // anything else with NumberFormatException, which the JSONException catch
                    // below does not cover.
                    intPrintCount=Integer.parseInt(printCount);

                    if(isOptionalOut.equals("True")){
                        // Volley calls this listener on the main thread, so the logo is downloaded
                        // and the slip printed on a worker thread. On failure the bitmap is null
                        // and is passed to PrintSlip as is.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap=getBitmapFromURL(mediaPath);
                                ((HomeActivity)mContext).PrintSlip(txt1,txt2,"",null,bitmap,intPrintCount);
                            }
                        }).start();
                    }
                    // An empty stored barrier URL means no barrier is opened; otherwise
                    // HomeActivity.Openbarrier receives that URL.
                    if(appPreferences.getboom_barrier_url().length()!=0){
                        ((HomeActivity)mContext).Openbarrier(appPreferences.getboom_barrier_url());
                    }
                    // Hides the list after the exit; OutFragment makes it visible again on the
                    // next search.
                    recyclerView.setVisibility(View.GONE);
                    txtVehicleNo.setText("");
                    txtBarcode.setText("");
                    // Sent only after OutParking succeeds; it goes out with no progress dialog and
                    // has no user-visible outcome.
                    updatePaymentMethod(appPreferences.getparkingId());
                    _util.hideProgressDialog();

                }
                catch (JSONException e){
                    _util.hideProgressDialog();
                    Toast.makeText(mContext,"Try Again",Toast.LENGTH_SHORT).show();
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                _util.hideProgressDialog();
                Toast.makeText(mContext,"Try Again",Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(stringRequest);


    }
    /**
     * payment_type is read when this method runs, that is, when the OutParking reply arrives. It
     * holds the last checked radio button's tooltip text, or "cash" if none was checked in the
     * popup. Success ignores the reply and failure is only printed.
     */
    public void updatePaymentMethod(String parkingId){
       RequestQueue queue = ((HomeActivity) mContext).getRequestQueue();
        String url =mContext.getString(R.string.app_url)+"WebService.asmx/updatePaymentMethod?parkingId="+parkingId+"&method="+payment_type+"&mode=out";

        StringRequest stringRequest
                = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
            }
        });
        // A 50000 ms timeout with 5 retries and DEFAULT_BACKOFF_MULT (1) doubles the timeout on
        // each retry: 50, 100, 200, 400, 800 and 1600 seconds, six attempts in all.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    /**
     * permitAll lifts StrictMode for the calling (worker) thread so a network call there doesn't
     * throw, and the relaxed policy stays in place afterwards. A malformed URL or any I/O error
     * returns null. A stream that isn't an image makes decodeStream return null.
     */
    public static Bitmap getBitmapFromURL(String url){
        try {
            // the logo is fetched synchronously on the calling thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url1 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setDoInput(true);
            connection.connect();

            // try-with-resources closes the stream before the finally block disconnects, and the
            // decoded bitmap is returned after both have run.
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
