/*
 * Reads a contactless card, looks its number up on a web service and records a parking entry or
 * exit for it. onCreateView binds the views and starts a card search; when a card passes, the
 * block is authenticated and read, and the card number taken from it goes to GetData, which fills
 * the table through showData and shows either the In or the Out button. Those buttons send the
 * shown card number to insertparking or outparking, which may offer a printed receipt and open the
 * barrier. Every request uses the host HomeActivity's Volley queue, so the fragment must be
 * attached to a HomeActivity first.
 */
package com.solnoro.parkrahitelpo;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.RemoteException;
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
import com.solnoro.parkrahitelpo.appprefrence.AppPreferences;
import com.urovo.sdk.rfcard.RFCardHandlerImpl;
import com.urovo.sdk.rfcard.listener.RFSearchListener;
import com.urovo.sdk.utils.BytesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private final String TAG = "NfcActivity_tps900";
    private String mParam1;
    private String mParam2;
    Button btnGenerate,btnIn,btnOut;
    AppPreferences appPreferences;
    /**
     * Set in onAttach and used for toasts, preferences and dialogs, and also cast to HomeActivity
     * to reach the shared request queue, so the host must be a HomeActivity.
     */
    public Context mContext;
    Tag tag;
    /**
     * Holds the progress dialog that insertparking and outparking show before sending and hide
     * again in their callbacks.
     */
    final util _util = new util();
    TextView txtname,txtcardno,txtMobile,txtVehicleNo,txtVehicleType,txtTransporter,txtformDate,txtToDate;
    /**
     * Made visible only by showData; the lookup hides it first, and each In/Out click hides it
     * again.
     */
    TableLayout tbData;
    /**
     * authCard and readBlock both act on this block number.
     */
    int block = 2;
    /**
     * Singleton reader taken in onCreateView; startSearchCard, authCard and readBlock all need it
     * to be set.
     */
    public RFCardHandlerImpl rfReader;
    public CardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CardFragment.
     */
    public static CardFragment newInstance(String param1, String param2) {
        // Arguments stored in the Bundle are kept by the framework when the fragment is
        // re-created, unlike constructor parameters.
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_card, container, false);
        // Must be assigned before startSearchCard runs at the end of this method.
        rfReader = RFCardHandlerImpl.getInstance();
        tbData= (TableLayout)view.findViewById(R.id.tbData);
        btnGenerate = (Button)view.findViewById(R.id.btnGenerate);
        btnIn = (Button)view.findViewById(R.id.btnIn);
        btnOut= (Button)view.findViewById(R.id.btnOut);
        // onAttach runs before onCreateView in the fragment lifecycle, so mContext is already set
        // here.
        appPreferences = new AppPreferences(mContext);
        txtname= (TextView)view.findViewById(R.id.txtname);
        txtcardno= (TextView)view.findViewById(R.id.txtcardno);
        txtMobile= (TextView)view.findViewById(R.id.txtMobile);
        txtVehicleNo= (TextView)view.findViewById(R.id.txtVehicleNo);
        txtVehicleType= (TextView)view.findViewById(R.id.txtVehicleType);
        txtTransporter= (TextView)view.findViewById(R.id.txtTransporter);
        txtformDate= (TextView)view.findViewById(R.id.txtformDate);
        txtToDate= (TextView)view.findViewById(R.id.txtToDate);

        btnIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Sends whatever txtcardno shows, which is the card_no from the last showData call.
             insertparking(txtcardno.getText().toString());
                // Hiding the table also hides both buttons, so the same record cannot be sent
                // twice until another lookup shows it.
                tbData.setVisibility(View.GONE);
            }
        });

        btnOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outparking(txtcardno.getText().toString());
                tbData.setVisibility(View.GONE);
            }
        });
        // The search is started only here, so it restarts only when the view is created again.
        startSearchCard();
        return  view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Fetches the record for a card and chooses what to show. The card number and the company and
     * operator ids from preferences go into the query string, with vehicle_no left empty. The
     * reply must be a JSON array whose first object has every key read below; an empty array or a
     * missing key throws JSONException and shows "Try Again".
     */
    public void GetData(String CardNo)
    {
        RequestQueue rq = ((HomeActivity) mContext).getRequestQueue();
        String urlDo = getString(R.string.app_url)+"WebService.asmx/GetCardDetail?cardno="+CardNo+"&company_id="+appPreferences.getcompanyId()+"&operator_id="+appPreferences.getoperatorId()+"&vehicle_no=";
        StringRequest request = new StringRequest(Request.Method.GET, urlDo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray json = new JSONArray(response.toString());

                    JSONObject json1 = new JSONObject(json.get(0).toString());
                    String id = json1.get("id").toString();
                    String card_no = json1.get("card_no").toString();
                    String customer_name  = json1.get("customer_name").toString();
                    String mobile = json1.get("mobile").toString();
                    String transporter = json1.get("transporter_name").toString();
                    String vehicle = json1.get("vehicle").toString();
                    String vehicle_no = json1.get("vehicle_no").toString();
                    String from_date = json1.get("from_date").toString();
                    String to_date = json1.get("to_date").toString();
                    String status = json1.get("status").toString();
                    String card_status = json1.get("card_status").toString();
                    String activeStatus = json1.get("activeStatus").toString();

                    // An id of "0" in the reply stands for an unknown card.
                    if(id.equals("0"))
                    {
                        Toast.makeText(mContext, "No Record Found", Toast.LENGTH_SHORT).show();
                        tbData.setVisibility(View.GONE);
                    }
                    else
                    {
                        // The table stays hidden unless one of the showData calls below runs.
                        tbData.setVisibility(View.GONE);
                        // An expired card is shown only when the isCardExp preference is exactly
                        // "True"; the match is case-sensitive, so "true" shows nothing after the
                        // toast.
                        if(card_status.equals("0"))
                        {
                            Toast.makeText(mContext, "Card Expired!", Toast.LENGTH_SHORT).show();
                            if(appPreferences.getisCardExp().equals("True"))
                            {
                                showData(customer_name, card_no, mobile,  vehicle_no,  vehicle,  transporter,  from_date,  to_date, status);
                            }
                        }
                        else {
                            // Only the exact string "False" blocks the card; any other value, such
                            // as "false" or "0", falls through to showData.
                            if(activeStatus.equals("False"))
                            {
                                Toast.makeText(mContext, "Card Blocked!", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                showData(customer_name, card_no, mobile,  vehicle_no,  vehicle,  transporter,  from_date,  to_date, status);
                            }
                        }

                    }


                } catch (JSONException e) {
                    Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(request);
    }

    /**
     * Fills the table and shows exactly one action button. A status of "0" shows only In; any
     * other value, for example "1", shows only Out, so the button offered follows the server's
     * status for the card.
     */
    public void showData(String customer_name, String card_no, String mobile, String vehicle_no, String vehicle, String transporter, String from_date, String to_date, String status )
    {
        tbData.setVisibility(View.VISIBLE);
        txtname.setText(customer_name);
        txtcardno.setText(card_no);
        txtMobile.setText(mobile);
        txtVehicleNo.setText(vehicle_no);
        txtVehicleType.setText(vehicle);
        txtTransporter.setText(transporter);
        txtformDate.setText(from_date);
        txtToDate.setText(to_date);
        if(status.equals("0"))
        {
            btnIn.setVisibility(View.VISIBLE);
            btnOut.setVisibility(View.GONE);

        }
        else
        {
            btnOut.setVisibility(View.VISIBLE);
            btnIn.setVisibility(View.GONE);
        }
    }

    /**
     * Records a parking entry for the card. The progress dialog is hidden in the success,
     * JSON-error and network-error callbacks. The reply's first object supplies two text lines, a
     * barcode (txt3), a print count and a logo URL, all passed to HomeActivity.PrintSlip when a
     * receipt is printed.
     */
    public void insertparking(String CardNo)
    {
        _util.showProgressDialog("Please Wait...",mContext);
        RequestQueue rq = ((HomeActivity) mContext).getRequestQueue();
        String urlDo = getString(R.string.app_url)+"WebService.asmx/insertparkingcard?"+"company_id="+appPreferences.getcompanyId()+"&operator_id="+appPreferences.getoperatorId()+"&cardno="+CardNo;
        StringRequest request = new StringRequest(Request.Method.GET, urlDo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray json = new JSONArray(response.toString());

                    JSONObject json1 = new JSONObject(json.get(0).toString());
                    final String txt1 = json1.get("txt1").toString();
                    final String txt2 = json1.get("txt2").toString();
                    final String barcode = json1.get("txt3").toString();
                    String strIsOptional = json1.get("isOptional").toString();
                    // printCount is passed to PrintSlip unchanged.
                    final int printCount = Integer.parseInt(json1.get("printCount").toString());
                    Toast.makeText(mContext, "Success:--" , Toast.LENGTH_SHORT).show();

                    final String url = json1.get("logo").toString();
                     // On Yes the logo is downloaded and the slip printed on a worker thread. The
                     // logo is null when the download fails, and PrintSlip then receives null.
                    // A slip is printed only when isOptional is "1" and the operator answers Yes.
                    // Any other value prints nothing here.
                    if(strIsOptional.equals("1"))
                    {
                        // Not cancelable, so the dialog closes only through Yes or No.
                        new AlertDialog.Builder(mContext)
                                .setMessage("Do you want to print receipt?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The activity is captured on the UI thread, before the
                                        // worker thread starts.
                                        final HomeActivity home = (HomeActivity) getActivity();
                                        // A worker thread is used because getBitmapFromURL does
                                        // network I/O.
                                        new Thread(new Runnable() {
                                            public void run() {
                                                home.PrintSlip(txt1, txt2, barcode, null, getBitmapFromURL(url), printCount);
                                            }
                                        }).start();
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    }

                    // show() does not block, so the barrier opens right away, before the operator
                    // answers the print dialog and whether or not a receipt is printed; an empty
                    // barrier URL skips it.
                    if (appPreferences.getboom_barrier_url().length() != 0) {

                        ((HomeActivity) getActivity()).Openbarrier(appPreferences.getboom_barrier_url());
                    }
                    _util.hideProgressDialog();

                } catch (JSONException e) {
                    _util.hideProgressDialog();
                    Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                _util.hideProgressDialog();
                Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(request);
    }
    /**
     * Records a parking exit; it follows the same steps as insertparking but calls OutParkingCard,
     * reads no txt3 and prints with an empty barcode.
     */
    public void outparking(String CardNo)
    {
        _util.showProgressDialog("Please Wait...",mContext);
        RequestQueue rq = ((HomeActivity) mContext).getRequestQueue();
        String urlDo = getString(R.string.app_url)+"WebService.asmx/OutParkingCard?company_id="+appPreferences.getcompanyId()+"&operator_id="+appPreferences.getoperatorId()+"&cardno="+CardNo;
        StringRequest request = new StringRequest(Request.Method.GET, urlDo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray json = new JSONArray(response.toString());

                    JSONObject json1 = new JSONObject(json.get(0).toString());
                   final String txt1 = json1.get("txt1").toString();
                    final String txt2 = json1.get("txt2").toString();
                    final int printCount = Integer.parseInt(json1.get("printCount").toString());
                    String strIsOptional = json1.get("isOptional").toString();
                    Toast.makeText(mContext, "Success:--", Toast.LENGTH_SHORT).show();
                    final String url = json1.get("logo").toString();
                    if(strIsOptional.equals("1"))
                    {
                        new AlertDialog.Builder(mContext)
                                .setMessage("Do you want to print receipt?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        final HomeActivity home = (HomeActivity) getActivity();
                                        new Thread(new Runnable() {
                                            public void run() {
                                                // The empty string takes the place of the barcode
                                                // that insertparking passes.
                                                home.PrintSlip(txt1, txt2, "", null, getBitmapFromURL(url), printCount);
                                            }
                                        }).start();
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    }

                    // As in insertparking, this runs without waiting for the print dialog's
                    // answer.
                    if (appPreferences.getboom_barrier_url().length() != 0) {

                        ((HomeActivity) getActivity()).Openbarrier(appPreferences.getboom_barrier_url());
                    }
                    _util.hideProgressDialog();

                } catch (JSONException e) {
                    _util.hideProgressDialog();
                    Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                _util.hideProgressDialog();
                Toast.makeText(mContext, "Try Again", Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(request);
    }

    /**
     * Returns null on any IOException, including a malformed URL. The thread policy set here
     * remains in effect on the calling (worker) thread after this returns.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            // Allows the download on the calling (worker) thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Marks the connection for reading the response body.
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream, then the finally block disconnects;
            // BitmapFactory returns null when the data cannot be decoded as an image.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does not restart the card search; only onCreateView starts it.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Starts one card search whose listener reads the card and starts the lookup. Exceptions
     * thrown by searchCard itself are only printed, so a failed start leaves no search running and
     * shows nothing to the operator.
     */
    public void startSearchCard() {
        try {
            rfReader.searchCard(new RFSearchListener() {
                @Override
                public void onCardPass(int cardType, byte[] uuid) {
               // The block must be authenticated before readBlock reads it; both calls use the
               // same block field.
               boolean authResult = authCard();
                // A failed authentication skips the read, but the search is still stopped below.
                if (authResult) {
                    String cardNo = readBlock();
                    // "0" means the block could not be read
                    if(!cardNo.equals("0"))
                    {
                        GetData(cardNo);
                    }
                }

                // Runs after every card pass, read or not, so a second card is not detected until
                // the view is created again.
                stopCardSearch();

            }
                @Override
                public void onFail(int result, String message) {
                    // A failed search only shows a toast; it does not start a new search.
                    Toast.makeText(mContext, "Please Try Again", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the active search; a RemoteException is rethrown unchecked, so it propagates out of
     * onCardPass.
     */
    public void stopCardSearch() {
        try {
            rfReader.stopSearch();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Authenticates the sector holding block with the six-byte key; the second argument to
     * authBlock is 0. Only a return value of 0 counts as success, and any other code returns
     * false.
     */
    public boolean authCard() {

        try {
            // Sector key (placeholder value)
            final byte KEY_VALUE[] = new byte[] {
                    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
            };

            return rfReader.authBlock(block, 0, KEY_VALUE) == 0;
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads block into a 16-byte buffer and returns the card number taken from it, or "0" when the
     * reader reports a negative result. A RemoteException is rethrown unchecked.
     */
    public String readBlock() {
        byte[] uid = new byte[16];
        try {
            int result = rfReader.readBlock(block, uid);
            // Stays "0" on a failed read, which onCardPass treats as "no card number".
            String cardNo="0";
            if (result < 0 ) {
                Toast toast = Toast.makeText(mContext, "Unable to read card", Toast.LENGTH_SHORT);
                toast.show();

            } else {
                // result is the number of bytes read, so only those bytes are copied and
                // converted; with result 16, all 16 bytes are copied.
                byte[] value = new byte[result];
                System.arraycopy(uid, 0, value, 0, result);
                String uidStr = BytesUtil.bytes2HexString(value);

                    // Card number is the first 8 hex digits of the block
                    cardNo = uidStr.substring(0,8);

                }

            return cardNo;


        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
}
