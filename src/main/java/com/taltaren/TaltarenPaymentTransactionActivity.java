/*
 * Runs one card sale on the reader whose address arrives in the intent and routes an approved
 * result to a status screen. onStart checks that Bluetooth is on or asks for it, onActivityResult
 * records a granted request, and onResume starts the sale, with checkFlag stopping any later start
 * or resume from beginning it again. The SDK reports through the handler: a list of EMV
 * applications is shown and the tapped position is sent back to the reader listener, an approval
 * stores a "pgid" preference and opens a status screen chosen by service and subcategory ids, and
 * errors or declines show a toast and close.
 */
package com.taltaren;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;
import com.ixnobex.main.AadhaarTransactionStatus;
import com.ixnobex.main.BMSTransactionStatus;
import com.ixnobex.main.ElectricityTransactionStatus;
import com.ixnobex.main.GasTransactionStatus;
import com.ixnobex.main.InsuranceTrasactionStatus;
import com.ixnobex.main.MoneyTransferTransactionStatus;
import com.ixnobex.main.R;
import com.ixnobex.main.TSSPDCLTransactionStatus;
import com.ixnobex.main.TransactionStatusB2C;
import com.ixnobex.main.TransactionStatus1;
import com.ixnobex.main.WalletTransactionStatus;
import com.pnsol.sdk.interfaces.PaymentTransactionConstants;
import com.pnsol.sdk.payment.PaymentInitialization;
import com.pnsol.sdk.vo.TransactionVO;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TaltarenPaymentTransactionActivity extends MyBaseAppCompactActivity implements PaymentTransactionConstants {
    /**
     * Opened on the "language" preferences file, which is also read for "serviceid" and written
     * with "pgid" when a sale is approved.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    ConnectivityManager conMgr;
    String lang = "";UtilsManager utilsManager = new UtilsManager(this);
    String langid = "";

    /**
     * Kept as a field so the EMV list tap can reach the same instance's reader listener.
     */
    private PaymentInitialization initialization;
    private String cardType;
    private BluetoothAdapter mBtAdapter;


    private String deviceMACAddress;
    /**
     * Must match the key that MainActivityTaltaren writes.
     */
    private static String MAC_ADDRESS = "macAddress";
    public static final int REQUEST_ENABLE_BT = 1;
    public static final String TRANSACTION_TYPE = "transactionType";
    private String amount = "";

    private ListView emvList;
    /**
     * Written by onStart or onActivityResult and read by onResume to decide whether to connect.
     */
    private boolean bluetoothOnFlag;
    /**
     * Once true, onStart and onResume do nothing, so coming back from the enable prompt or a
     * status screen does not start a second sale.
     */
    private boolean checkFlag;
    /**
     * Sent as the merchant reference with every sale.
     */
    private String merchantRefNo = "0007";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taltaren_pay);

        getSupportBar(this);
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language","");
        langid = sh_Pref.getString("langid","");


        TextView Service_title = (TextView)findViewById(R.id.serv_title);

        Service_title.setText("Pay with mPay");
        //fetching Mac Address and Payment Type from the previous Activity
        deviceMACAddress = getIntent().getStringExtra(MAC_ADDRESS);// mac address of device, to get the associated  device related information for the operation.
        cardType = getIntent().getStringExtra("paymentType");
        // Get local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!checkFlag && mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
            if (!mBtAdapter.isEnabled()) {
                // A connection is only started from onResume once Bluetooth is enabled, either
                // found here or after the enable request is accepted.
                bluetoothOnFlag = false;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                bluetoothOnFlag = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!checkFlag && bluetoothOnFlag) {
            initiateConnection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers this before onResume, so a granted request lets the following onResume
        // start the connection; a refusal leaves the flag false and nothing starts.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            bluetoothOnFlag = true;
        }
    }

    private void initiateConnection() {


        deviceConnection(deviceMACAddress);
    }

    public void deviceConnection(String deviceMacAddress) {
        // Set before anything can fail, so a bad amount or SDK error is not retried on the next
        // resume.
        checkFlag = true;
        try {
            amount = getIntent().getStringExtra("amount");
            // Example: "10.001" parses to a float printed as "10.001", then rounds up to scale 2
            // as "10.01"; "10.5" becomes "10.50". A null or non-numeric extra throws a
            // RuntimeException that the catch below handles.
            amount = new BigDecimal(Float.toString(Float.parseFloat(amount))).setScale(2, BigDecimal.ROUND_CEILING) + "";


            Log.v("TAG", "-----amount mPay: " + amount);

            // Apart from the handler, address, amount and merchant reference, the call's arguments
            // are fixed values.
            initialization = new PaymentInitialization(getApplicationContext());
            //for Sale
            initialization.initiateTransaction(handler, 2, deviceMacAddress, amount, "Sale", "Credit", "9000000000", 71.000001, 17.000001, merchantRefNo, null);
        } catch (RuntimeException e) {
            // A failure is only logged; the screen stays open and no transaction runs.
            e.printStackTrace();
        }
    }

    private void voidTransaction(String refrenceIdTemp) {
        String paymentReference = refrenceIdTemp;
        try {
            // Uses its own local instance, leaving the initialization field untouched; results
            // arrive through the same handler.
            PaymentInitialization initialization = new PaymentInitialization(getApplicationContext());
            //for Void
            initialization.initiateVoidTransaction(handler, paymentReference);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

	                /*
	                 * Callback used by library classes to send messages/responses
					* from sdk library to java application code.
					*/

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Any message from the SDK marks the connection as started.
            checkFlag = true;
            if (msg.what == 1008) {
                Toast.makeText(TaltarenPaymentTransactionActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                finish();
            } else if (msg.what == 1001 || msg.what == 1003) {
                // Codes 1001 and 1003 carry a TransactionVO; every other branch reads msg.obj
                // differently.
                TransactionVO trac = (TransactionVO) msg.obj;
                Log.v("TAG", "-----Trans ID: " + trac.getPaymentId());
                Toast.makeText(TaltarenPaymentTransactionActivity.this, "TRANSACTION APPROVED", Toast.LENGTH_LONG).show();

                // The service id comes from preferences, not from the "serviceid" extra this
                // activity received.
                int serviceid = Integer.parseInt(sh_Pref.getString("serviceid", ""));
                int subcatid = 0;
                if (getIntent().getStringExtra("subcatid") != null) {
                    subcatid = Integer.parseInt(getIntent().getStringExtra("subcatid"));
                }




                    // Stored before the status screen opens, so that screen can read it.
                    toEdit = sh_Pref.edit();
                    toEdit.putString("pgid", "5");
                    toEdit.apply();

                Intent intent = null;
                // serviceid is checked before subcatid, so a service match wins. A subcatid of 0
                // (absent extra) falls through to TransactionStatus1.
                if (serviceid == 109) {
                    intent = new Intent(TaltarenPaymentTransactionActivity.this, WalletTransactionStatus.class);
                    intent.putExtra("pgstatus", "1");
                } else if (serviceid == 64) {
                    intent = new Intent(TaltarenPaymentTransactionActivity.this, TSSPDCLTransactionStatus.class);
                } else if (serviceid == 65) {
                    intent = new Intent(TaltarenPaymentTransactionActivity.this, AadhaarTransactionStatus.class);
                } else if (serviceid == 121) {
                    intent = new Intent(TaltarenPaymentTransactionActivity.this, MoneyTransferTransactionStatus.class);
                } else if (serviceid == 390) {
                    intent = new Intent(TaltarenPaymentTransactionActivity.this, BMSTransactionStatus.class);
                } else if (subcatid == 14) {
                    intent = new Intent(TaltarenPaymentTransactionActivity.this, ElectricityTransactionStatus.class);
                } else if (subcatid == 21) {
                    intent = new Intent(TaltarenPaymentTransactionActivity.this, GasTransactionStatus.class);
                } else if (subcatid == 22) {
                    intent = new Intent(TaltarenPaymentTransactionActivity.this, InsuranceTrasactionStatus.class);
                } else if (subcatid == 26 || subcatid == 8 || subcatid == 9 || subcatid == 10 || subcatid == 17 || subcatid == 19 || subcatid == 25) {
                    intent = new Intent(TaltarenPaymentTransactionActivity.this, TransactionStatusB2C.class);
                } else {
                    intent = new Intent(TaltarenPaymentTransactionActivity.this, TransactionStatus1.class);


                }


                // The payment id is sent as a string; only the wallet screen also receives
                // "pgstatus".
                intent.putExtra("pgresponseid", "" +  trac.getPaymentId());
                // This activity is not finished after an approval, unlike the error and decline
                // branches.
                startActivity(intent);


            } else if (msg.what == -1) {
                Toast.makeText(TaltarenPaymentTransactionActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                finish();
            } else if (msg.what == 2048) {
                // msg.obj is the list of application names, cast unchecked, so list positions
                // match indices in emvAppList.
                final ArrayList<String> emvAppList = (ArrayList<String>) msg.obj;
                emvList = (ListView) findViewById(R.id.application_list);
                emvList.setVisibility(View.VISIBLE);
                ArrayAdapter<String> emvAppListAdapter = new ArrayAdapter<String>(TaltarenPaymentTransactionActivity.this, android.R.layout.simple_list_item_1, emvAppList);
                emvList.setAdapter(emvAppListAdapter);
                emvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View v, int position, long l) {
                        if (initialization != null) {
                            // The tapped position is passed back as the choice, and the list hides
                            // only when an initialization instance exists.
                            initialization.getQposListener().executeSelectedEMVApplication(position);
                            emvList.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (msg.what == 1002 || msg.what == 1004) {
                // Declined sales, codes 1002 and 1004, close the screen without writing
                // preferences.
                Toast.makeText(TaltarenPaymentTransactionActivity.this, "Transaction Declined", Toast.LENGTH_LONG).show(); //pass the message to client to intimate that transaction is declined
                finish();
            }
        }
    };

}
