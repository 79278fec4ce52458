/*
 * Shows the amount and service title handed in by the caller, starts SDK account activation when
 * it is not yet active, prompts for Bluetooth and fills a spinner with paired readers. onStart
 * sets the adapter field that onResume then reads, so the device list depends on onStart having
 * run first. Picking an entry maps its name back to a bonded device address and reveals the sale
 * button, whose click hands the address, amount and the caller's service extras to the transaction
 * screen. Activation replies come back through the handler field.
 */
package com.taltaren;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.ixnobex.main.R;
import com.pnsol.sdk.auth.AccountValidator;
import com.pnsol.sdk.interfaces.PaymentTransactionConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Lists paired card readers, lets the user pick one, and passes its MAC address, the amount and
 * the incoming service extras to TaltarenPaymentTransactionActivity.
 */
public class MainActivityTaltaren extends MyBaseAppCompactActivity implements PaymentTransactionConstants {

    /**
     * Backing list for the spinner adapter, holding only the matching names in the order the
     * bonded set yields them.
     */
    private ArrayList<String> list = null;
    /**
     * Snapshot taken in onResume; the selection listener searches it again to turn a chosen name
     * into an address.
     */
    private Set<BluetoothDevice> pairedDevices;
    private BluetoothAdapter mBluetoothAdapter;
    private Spinner pairedSpinnerSelectProvider;
    private int devicePosition;
    /**
     * Holds the selected entry's device name, which is then compared with the names of paired
     * devices.
     */
    private String device_MAC_Add;
    private String deviceName;
    /**
     * Stays null until a spinner entry is selected; the sale click forwards whatever value it
     * holds.
     */
    private String deviceMACAddress;
    /**
     * Request code sent with the enable-Bluetooth prompt in onStart.
     */
    private final static int REQUEST_ENABLE_BT = 1;
    /**
     * TaltarenPaymentTransactionActivity reads this extra under the same string, so both keys must
     * stay "macAddress".
     */
    private static String MAC_ADDRESS = "macAddress";
    private Button sale;
    TextView txt_total;
    /**
     * Read from the "totalAmt" extra and forwarded unchanged as "amount"; the next screen parses
     * it as a number.
     */
    String totalAmt = "";
    private Button rki, prepaid;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_taltaren);

        getSupportBar(this);
        AccountValidator accountValidator = new AccountValidator(getApplicationContext());
        TextView Service_title = (TextView)findViewById(R.id.serv_title);
        if (getIntent().getStringExtra("servicename")!=null) {
            Service_title.setText(getIntent().getStringExtra("servicename"));
        }

        //activate the account with the SDK if it is not activated yet
        if (!accountValidator.isAccountActivated()) {
            try {
                // The handler is passed so the SDK can report the activation outcome;
                // handleMessage below reacts to codes 1018 and 1019.
                accountValidator.accountActivation(handler, "ACTIVATION_KEY_PLACEHOLDER", "ACTIVATION_KEY_PLACEHOLDER");
            } catch (Exception e) {
                // A failed activation is only logged, so the screen stays usable.
                e.printStackTrace();
            }
        }


        txt_total = findViewById(R.id.txt_total);

        totalAmt = getIntent().getStringExtra("totalAmt");

        txt_total.setText("Total: " + totalAmt);

        sale = findViewById(R.id.sale);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Get the local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) { // If the adapter is null, then Bluetooth is not supported
            Toast.makeText(this, "Bluetooth is not supported in this device", Toast.LENGTH_LONG).show();
        } else {
            // The prompt is launched on every start, without first checking whether Bluetooth is
            // already enabled.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
        pairedSpinnerSelectProvider = (Spinner) findViewById(R.id.paired_provider);
        list = new ArrayList<String>();
        // With no adapter an empty set is used, so the loop is skipped and the spinner stays
        // empty.
        pairedDevices = mBluetoothAdapter != null ? mBluetoothAdapter.getBondedDevices() : Collections.<BluetoothDevice>emptySet();
        for (Iterator<BluetoothDevice> iterator = pairedDevices.iterator(); iterator.hasNext(); ) {
            BluetoothDevice bluetoothDevice = iterator.next();
            deviceName = bluetoothDevice.getName();
            // Only devices whose names start with "Taltaren" or "MPOS" are offered. The list is
            // rebuilt on every resume.
            if (deviceName != null && (deviceName.startsWith("Taltaren") || deviceName.startsWith("MPOS"))) {
                list.add(deviceName);
                // A new adapter and listener are set for each matching device, so the last
                // matching device leaves the spinner showing the full list.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, list);
                pairedSpinnerSelectProvider.setAdapter(adapter);
                pairedSpinnerSelectProvider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Example: with entries "Taltaren A" and "MPOS B", position 1 gives "MPOS B";
                    // the scan then takes the address of the bonded device with that name,
                    // ignoring case, and if two share a name the last one iterated wins.
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        devicePosition = position;
                        device_MAC_Add = (String) pairedSpinnerSelectProvider.getItemAtPosition(devicePosition);
                        //Look up the MAC address of the paired device with the selected name
                        for (Iterator<BluetoothDevice> iterator = pairedDevices.iterator(); iterator.hasNext(); ) {
                            BluetoothDevice bluetoothDevice2 = iterator.next();
                            if (device_MAC_Add.equalsIgnoreCase(bluetoothDevice2.getName())) {
                                deviceMACAddress = bluetoothDevice2.getAddress();
                            }
                        }
                        // The sale button is made visible here, after the address lookup.
                        sale.setVisibility(View.VISIBLE);
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });

            }
        }

        // Set on every resume, replacing the previous listener.
        sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //calls the PaymentTransaction Activity
                Intent intent = new Intent(MainActivityTaltaren.this, TaltarenPaymentTransactionActivity.class);
                intent.putExtra(MAC_ADDRESS, deviceMACAddress);
                intent.putExtra("paymentType", "Sale");
                intent.putExtra("amount",totalAmt);
                // These extras are copied from this activity's own intent, so the next screen gets
                // the values the caller sent.
                intent.putExtra("servicename", getIntent().getStringExtra("servicename"));
                intent.putExtra("serviceid", getIntent().getStringExtra("serviceid"));
                intent.putExtra("subcatid", getIntent().getStringExtra("subcatid"));
                startActivity(intent);
            }
        });

    }

	                /*
	                 * Callback used by library classes to send messages and responses
					* from sdk library to java application code.
					*/

    private Handler handler = new Handler() {
        // Code 1018 is only logged; 1019 shows msg.obj, cast to String, as a toast; any other code
        // is ignored.
        public void handleMessage(Message msg) {

            if (msg.what == 1018) {
                Log.v("TAG", "-----: MainActTaltaRen Success");
            }
            if (msg.what == 1019) {
                Toast.makeText(MainActivityTaltaren.this, (String) msg.obj, Toast.LENGTH_SHORT).show(); //pass the error message to client to intimate issue
                Log.v("TAG", "-----: MainActTaltaRen Failure");
            }
        }
    };

}
