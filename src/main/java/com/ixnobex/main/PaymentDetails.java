/*
 * Shows a payment breakdown for one service request and passes its totals to the next payment
 * screen. onCreate reads the service id and the intent's "obj" JSON, fills a table row for each
 * nonzero charge, sums those charges into mainTotal and adds print charges from intent extras to
 * get the displayed mainTotalWithPrint. PGCharges then fetches per-gateway fees for that total
 * into a note section, while the confirm button packs the breakdown into JSON and starts
 * PayDetailsWithWallet. GetCheckSumJson posts the total for a checksum and opens PaymentOptions on
 * success. LoadAlerts and loadData must run first, since the language texts they pick are read
 * afterwards.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.billdesk.sdk.PaymentOptions;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields shared by onCreate, the confirm click handler and both AsyncTask inner
 * classes. Those classes read requestid, servId, the charge strings and the totals from
 * doInBackground and their callbacks, so these fields must be final before a task starts.
 */
public class PaymentDetails extends MyBaseAppCompactActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Opened in onCreate on the "language" preferences file; the click handler and GetCheckSumJson
     * read the logged-in user id from it.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    /**
     * Built at field initialisation with this activity; it supplies the progress and alert dialogs
     * and the amountRoundOff applied to both totals.
     */
    UtilsManager utilsManager = new UtilsManager(PaymentDetails.this);


    Button mob_pay_confirmpayment_btn;

    TextView mob_pay_billamount_label, mob_pay_dcless_label, mob_pay_nb_label, mob_pay_cc_label, payment_charges_note_label,
            payment_charges_consno_value, payment_charges_consno_label, mob_pay_payment_charges_title,
            mob_pay_usercharges_label, mob_pay_conviencefee_label, mob_pay_othercharges_label, mob_pay_challanamount_label,
            mob_pay_certificatecharges_label, mob_pay_sat_charges_label, mob_pay_print_charges_label, mob_pay_courier_charges_label,
            mob_pay_total_charges_label, mob_pay_usercharges_value, mob_pay_billamount_value,
            mob_pay_cc_value, mob_pay_dcless_value, mob_pay_challans_label, mob_pay_challans_value,
            mob_pay_conviencefee_value, mob_pay_othercharges_value, mob_pay_challanamount_value, mob_pay_certificatecharges_value,
            mob_pay_sat_charges_value, mob_pay_print_charges_value, mob_pay_courier_charges_value, mob_pay_total_charges_value,
            mob_pay_nb_value, serv_title, mob_pay_copies_label, mob_pay_copies_value;


    /**
     * Wraps strCallback and travels as the "callback" extra to PaymentOptions in GetCheckSumJson.
     */
    MyObj callBackobj;
    LinearLayout note_details_ll;

    String langid, IMEIno;

    Parcel strCallback;

    /**
     * Each charge row is hidden in onCreate when its charge is zero or absent from obj.
     */
    TableRow mob_pay_challans_row, mob_pay_copies_row, mob_pay_cert_row, mob_pay_bill_row, mob_pay_user_row, mob_pay_conv_row, mob_pay_other_row,
            mob_pay_challan_row, mob_pay_sat_row, mob_pay_print_row;

    Button btn_mpay;
    TableRow mob_pay_courier_row, mob_pay_total_row;

    /**
     * mainTotal sums the bill and service charges parsed in onCreate, and mainTotalWithPrint adds
     * printcharges1 to it. The first goes into the confirm JSON's "amount"; the second is
     * displayed, posted to both servers and passed to the next screen.
     */
    float mainTotal = 0, mainTotalWithPrint = 0;

    JSONObject obj;
    /**
     * Charge strings default to "0", so the confirm JSON carries "0" for any charge missing from
     * obj. sevaAmount and roomAmount are filled by loadData, while noofbricks and donationAmt keep
     * these English texts unless loadData picks Telugu or Hindi.
     */
    String consnum = "", amount = "0", billamount = "0", usercharges = "0", convienencefee = "0", certificatecharges = "0", satcharges = "0",
            othercharges = "0", challanamount = "0", couriercharges = "0", postalcharges = "0", alertNoInternet = "", alertOk = "", alertUnable = "",
            progressDialogMessage = "", noofcopies = "", printcharges1 = "", appname = "", address1 = "", address2 = "",
            distname = "", statename = "", pincode = "", requestid = "", lang = "", sevaAmount = "", roomAmount = "", noofbricks = "No of Bricks",
            donationAmt = "Donation Amount";
    /**
     * Parsed from the "serviceid" extra; it selects the bill label, the brick layout, the reqId
     * source and whether gateway charges are fetched.
     */
    int servId = 0;
    ConnectivityManager conMgr;
    String pgid = "";

    ImageView arrowImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details_meesevaapp);
        getSupportBar(this);

        // The same "language" preferences file also holds userid_ixnobex_app and langid, which the
        // confirm handler reads.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        // Empty when no language was saved, which sends both LoadAlerts and loadData to their
        // default branch.
        lang = sh_Pref.getString("language", "");
        // Must run before PGCharges starts, because its onPreExecute shows the
        // progressDialogMessage set here.
        LoadAlerts();
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager TM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read once here; its only use is the ImeNo field of the checksum request.
        IMEIno = TM.getDeviceId();

        callBackobj = new MyObj(strCallback);

        mob_pay_challans_row = (TableRow) findViewById(R.id.mob_pay_challans_row);
        mob_pay_copies_row = (TableRow) findViewById(R.id.mob_pay_copies_row);
        mob_pay_bill_row = (TableRow) findViewById(R.id.mob_pay_bill_row);
        mob_pay_user_row = (TableRow) findViewById(R.id.mob_pay_user_row);
        mob_pay_conv_row = (TableRow) findViewById(R.id.mob_pay_conv_row);
        mob_pay_other_row = (TableRow) findViewById(R.id.mob_pay_other_row);
        mob_pay_challan_row = (TableRow) findViewById(R.id.mob_pay_challan_row);
        mob_pay_cert_row = (TableRow) findViewById(R.id.mob_pay_cert_row);
        mob_pay_sat_row = (TableRow) findViewById(R.id.mob_pay_sat_row);
        mob_pay_print_row = (TableRow) findViewById(R.id.mob_pay_print_row);
        mob_pay_courier_row = (TableRow) findViewById(R.id.mob_pay_courier_row);
        mob_pay_total_row = (TableRow) findViewById(R.id.mob_pay_total_row);

        serv_title = (TextView) findViewById(R.id.serv_title);

        payment_charges_consno_label = (TextView) findViewById(R.id.payment_charges_consno_label);
        payment_charges_consno_value = (TextView) findViewById(R.id.payment_charges_consno_value);
        mob_pay_payment_charges_title = (TextView) findViewById(R.id.mob_pay_payment_charges_title);


        // The challans row is hidden here, and no other line of this class shows it.
        mob_pay_challans_row.setVisibility(View.GONE);

        mob_pay_challans_label = (TextView) findViewById(R.id.mob_pay_challans_label);
        mob_pay_challans_value = (TextView) findViewById(R.id.mob_pay_challans_value);
        mob_pay_copies_label = (TextView) findViewById(R.id.mob_pay_copies_label);
        mob_pay_copies_value = (TextView) findViewById(R.id.mob_pay_copies_value);
        mob_pay_billamount_label = (TextView) findViewById(R.id.mob_pay_billamount_label);
        mob_pay_billamount_value = (TextView) findViewById(R.id.mob_pay_billamount_value);
        mob_pay_usercharges_label = (TextView) findViewById(R.id.mob_pay_usercharges_label);
        mob_pay_usercharges_value = (TextView) findViewById(R.id.mob_pay_usercharges_value);
        mob_pay_conviencefee_label = (TextView) findViewById(R.id.mob_pay_conviencefee_label);
        mob_pay_conviencefee_value = (TextView) findViewById(R.id.mob_pay_conviencefee_value);
        mob_pay_othercharges_label = (TextView) findViewById(R.id.mob_pay_othercharges_label);
        mob_pay_othercharges_value = (TextView) findViewById(R.id.mob_pay_othercharges_value);
        mob_pay_challanamount_label = (TextView) findViewById(R.id.mob_pay_challanamount_label);
        mob_pay_challanamount_value = (TextView) findViewById(R.id.mob_pay_challanamount_value);
        mob_pay_certificatecharges_label = (TextView) findViewById(R.id.mob_pay_certificatecharges_label);
        mob_pay_certificatecharges_value = (TextView) findViewById(R.id.mob_pay_certificatecharges_value);
        mob_pay_sat_charges_label = (TextView) findViewById(R.id.mob_pay_sat_charges_label);
        mob_pay_sat_charges_value = (TextView) findViewById(R.id.mob_pay_sat_charges_value);
        mob_pay_print_charges_label = (TextView) findViewById(R.id.mob_pay_print_charges_label);
        mob_pay_print_charges_value = (TextView) findViewById(R.id.mob_pay_print_charges_value);
        mob_pay_courier_charges_label = (TextView) findViewById(R.id.mob_pay_courier_charges_label);
        mob_pay_courier_charges_value = (TextView) findViewById(R.id.mob_pay_courier_charges_value);
        mob_pay_total_charges_label = (TextView) findViewById(R.id.mob_pay_total_charges_label);
        mob_pay_total_charges_value = (TextView) findViewById(R.id.mob_pay_total_charges_value);
        payment_charges_note_label = (TextView) findViewById(R.id.payment_charges_note_label);
        mob_pay_cc_label = (TextView) findViewById(R.id.mob_pay_cc_label);
        mob_pay_cc_value = (TextView) findViewById(R.id.mob_pay_cc_value);
        mob_pay_dcless_label = (TextView) findViewById(R.id.mob_pay_dcless_label);
        mob_pay_dcless_value = (TextView) findViewById(R.id.mob_pay_dcless_value);
        mob_pay_nb_label = (TextView) findViewById(R.id.mob_pay_nb_label);
        mob_pay_nb_value = (TextView) findViewById(R.id.mob_pay_nb_value);

        mob_pay_confirmpayment_btn = (Button) findViewById(R.id.mob_pay_confirmpayment_btn);

        note_details_ll = (LinearLayout) findViewById(R.id.note_details_ll);

        // The extra must hold an integer string, with surrounding spaces allowed by trim. This
        // parse sits outside the try below, so its exceptions are not caught there.
        servId = Integer.parseInt(getIntent().getStringExtra("serviceid").trim());

        serv_title.setText(getIntent().getStringExtra("servicename"));

        payment_charges_consno_value.setText(getIntent().getStringExtra("consnum"));

        // Runs before the try, so sevaAmount and roomAmount are ready for the switch and the
        // service-specific label texts set below overwrite the language defaults.
        loadData();

        // to receive the paramters
        try {
            // Any exception from here to the end of the try goes to the outer catch, which closes
            // the screen. Examples are a missing "obj" extra, a missing "requestid" key or a
            // non-numeric charge.
            obj = new JSONObject(getIntent().getStringExtra("obj"));
            System.out.println("-----obj: " + obj);
            // Without this key, requestid stays empty unless a later branch reads "requestid", and
            // the bill row keeps its layout visibility.
            if (obj.has("IxnobexAppliNo")) {
                requestid = obj.get("IxnobexAppliNo").toString();
                // label the bill amount row by service type, hide it for other services
                switch (servId) {
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 408:
                        mob_pay_billamount_label.setText(sevaAmount);
                        break;
                    case 400:
                    case 401:
                    case 402:
                    case 403:
                    case 407:
                        mob_pay_billamount_label.setText(roomAmount);
                        break;
                    // Other services hide the bill row here, although an "amount" extra below
                    // makes it visible again.
                    default:
                        mob_pay_bill_row.setVisibility(View.GONE);
                }
            }

            // An "amount" extra takes precedence over obj's billamount and forces the bill row
            // visible. In that case obj must also contain "requestid".
            if (getIntent().hasExtra("amount")) {
                requestid = obj.get("requestid").toString();
                mob_pay_billamount_value.setText("  \u20b9 " + getIntent().getStringExtra("amount"));
                mainTotal = mainTotal + Float.parseFloat(getIntent().getStringExtra("amount"));
                billamount = getIntent().getStringExtra("amount");
                mob_pay_bill_row.setVisibility(View.VISIBLE);
            } else if (obj.has("billamount")) {
                // equals compares the stored object with these strings, so only the string values
                // "", "0", "0.0" and "0.00" count as zero. A numeric JSON value, or a string such
                // as "00", goes to the else branch and is shown and added through toString.
                if (obj.get("billamount").equals("")
                        || obj.get("billamount").equals("0")
                        || obj.get("billamount").equals("0.0")
                        || obj.get("billamount").equals("0.00")) {
                    billamount = "0";
                    mob_pay_bill_row.setVisibility(View.GONE);
                } else {
                    mob_pay_billamount_value.setText("  \u20b9 " + obj.get("billamount").toString());
                    billamount = obj.get("billamount").toString();
                    // requestid is read only after the parse succeeds; a missing "requestid" key
                    // throws into the outer catch.
                    mainTotal = mainTotal + Float.parseFloat(obj.get("billamount").toString());
                    requestid = obj.get("requestid").toString();
                }

            }


            // Each charge block below follows one pattern. An absent key or a zero string hides
            // the row and keeps "0"; any other value is shown with a rupee sign, stored for the
            // confirm JSON and added to mainTotal. For example, billamount "150", usercharges "10"
            // and convienencefee "5.5" give mainTotal 165.5.
            if (obj.has("usercharges")) {
                if (obj.get("usercharges").equals("")
                        || obj.get("usercharges").equals("0")
                        || obj.get("usercharges").equals("0.0")
                        || obj.get("usercharges").equals("0.00")) {
                    usercharges = "0";
                    mob_pay_user_row.setVisibility(View.GONE);
                } else {
                    mob_pay_usercharges_value.setText("  \u20b9 " + obj.get("usercharges").toString());
                    usercharges = obj.get("usercharges").toString();
                    // A non-numeric value throws NumberFormatException after the row text is set,
                    // and the outer catch turns that into finish().
                    mainTotal = mainTotal + Float.parseFloat(obj.get("usercharges").toString());
                }
            } else {
                mob_pay_user_row.setVisibility(View.GONE);
            }

            if (obj.has("convienencefee")) {
                if (obj.get("convienencefee").equals("")
                        || obj.get("convienencefee").equals("0")
                        || obj.get("convienencefee").equals("0.0")
                        || obj.get("convienencefee").equals("0.00")) {
                    convienencefee = "0";
                    mob_pay_conv_row.setVisibility(View.GONE);
                } else {
                    mob_pay_conviencefee_value.setText("  \u20b9 " + obj.get("convienencefee").toString());
                    convienencefee = obj.get("convienencefee").toString();
                    mainTotal = mainTotal + Float.parseFloat(obj.get("convienencefee").toString());
                }
            } else {
                mob_pay_conv_row.setVisibility(View.GONE);
            }

            if (obj.has("certificatecharges")) {
                if (obj.get("certificatecharges").equals("")
                        || obj.get("certificatecharges").equals("0")
                        || obj.get("certificatecharges").equals("0.0")
                        || obj.get("certificatecharges").equals("0.00")) {
                    certificatecharges = "0";
                    mob_pay_cert_row.setVisibility(View.GONE);
                } else {
                    mob_pay_certificatecharges_value.setText("  \u20b9 " + obj.get("certificatecharges").toString());
                    certificatecharges = obj.get("certificatecharges").toString();
                    mainTotal = mainTotal + Float.parseFloat(obj.get("certificatecharges").toString());
                }
            } else {
                mob_pay_cert_row.setVisibility(View.GONE);
            }

            if (obj.has("satcharges")) {
                if (obj.get("satcharges").equals("")
                        || obj.get("satcharges").equals("0")
                        || obj.get("satcharges").equals("0.0")
                        || obj.get("satcharges").equals("0.00")) {
                    satcharges = "0";
                    mob_pay_sat_row.setVisibility(View.GONE);
                } else {
                    mob_pay_sat_charges_value.setText("  \u20b9 " + obj.get("satcharges").toString());
                    satcharges = obj.get("satcharges").toString();
                    mainTotal = mainTotal + Float.parseFloat(obj.get("satcharges").toString());
                }
            } else {
                mob_pay_sat_row.setVisibility(View.GONE);
            }

            if (obj.has("othercharges")) {
                if (obj.get("othercharges").equals("")
                        || obj.get("othercharges").equals("0")
                        || obj.get("othercharges").equals("0.0")
                        || obj.get("othercharges").equals("0.00")) {
                    othercharges = "0";
                    mob_pay_other_row.setVisibility(View.GONE);
                } else {
                    mob_pay_othercharges_value.setText("  \u20b9 " + obj.get("othercharges").toString());
                    othercharges = obj.get("othercharges").toString();
                    mainTotal = mainTotal + Float.parseFloat(obj.get("othercharges").toString());
                }
            } else {
                mob_pay_other_row.setVisibility(View.GONE);
            }

            if (obj.has("challanamount")) {
                if (obj.get("challanamount").equals("")
                        || obj.get("challanamount").equals("0")
                        || obj.get("challanamount").equals("0.0")
                        || obj.get("challanamount").equals("0.00")) {
                    challanamount = "0";
                    mob_pay_challan_row.setVisibility(View.GONE);
                } else {
                    mob_pay_challanamount_value.setText("  \u20b9 " + obj.get("challanamount").toString());
                    challanamount = obj.get("challanamount").toString();
                    mainTotal = mainTotal + Float.parseFloat(obj.get("challanamount").toString());
                }
            } else {
                mob_pay_challan_row.setVisibility(View.GONE);
            }

            // Unlike the other charges, failures here are caught locally. A non-numeric value
            // resets couriercharges to "0" and hides the row, and mainTotal is unchanged because
            // parseFloat throws before the addition.
            if (obj.has("couriercharges")) {
                try {
                    if (obj.get("couriercharges").equals("")
                            || obj.get("couriercharges").equals("0")
                            || obj.get("couriercharges").equals("0.0")
                            || obj.get("couriercharges").equals("0.00")) {
                        couriercharges = "0";
                        mob_pay_courier_row.setVisibility(View.GONE);
                    } else {
                        mob_pay_courier_charges_value.setText("  \u20b9 " + obj.get("couriercharges").toString());
                        couriercharges = obj.get("couriercharges").toString();
                        mainTotal = mainTotal + Float.parseFloat(obj.get("couriercharges").toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    couriercharges = "0";
                    mob_pay_courier_row.setVisibility(View.GONE);
                }

            } else {
                mob_pay_courier_row.setVisibility(View.GONE);
            }

            // The print fields are read only when "noofcopies" is present. "print_amount" must
            // then also be present, because printcharges1 is parsed as a float further down.
            if (getIntent().hasExtra("noofcopies")) {
                printcharges1 = getIntent().getStringExtra("print_amount");
                noofcopies = getIntent().getStringExtra("noofcopies");
                appname = getIntent().getStringExtra("print_app_name");
                address1 = getIntent().getStringExtra("print_address_1");
                address2 = getIntent().getStringExtra("print_address_2");
                distname = getIntent().getStringExtra("print_district");
                statename = getIntent().getStringExtra("print_state");
                pincode = getIntent().getStringExtra("print_pincode");

                mob_pay_copies_row.setVisibility(View.VISIBLE);
                mob_pay_print_row.setVisibility(View.VISIBLE);
                mob_pay_print_charges_value.setText("  \u20b9 " + printcharges1);
                mob_pay_copies_value.setText("  " + getIntent().getStringExtra("noofcopies"));
            } else {
                // These defaults keep the PGCharges form fields non-null and let the later float
                // parse read "0".
                printcharges1 = "0";
                noofcopies = "0";
                appname = "";
                address1 = "";
                address2 = "";
                distname = "";
                statename = "";
                pincode = "";

                mob_pay_copies_row.setVisibility(View.GONE);
                mob_pay_print_row.setVisibility(View.GONE);
            }

            // Service 163 reuses the copies row for a brick count from obj's "brickCount" and
            // relabels the bill row with donationAmt. The count shows empty when that key is
            // absent, because optString returns "" then.
            if (servId == 163) {
                mob_pay_copies_row.setVisibility(View.VISIBLE);
                mob_pay_copies_label.setText(noofbricks);
                mob_pay_billamount_label.setText(donationAmt);
                mob_pay_copies_value.setText("  " + obj.optString("brickCount"));
            }

            // Print charges are added only to the displayed total; mainTotal keeps the sum without
            // them. For example, mainTotal 165.5 with print_amount "20" gives 185.5 before
            // amountRoundOff.
            mainTotalWithPrint = mainTotal + Float.parseFloat(printcharges1);
            mainTotalWithPrint = utilsManager.amountRoundOff(mainTotalWithPrint);

            // mainTotal is rounded only after mainTotalWithPrint has been computed from its
            // unrounded value.
            mainTotal = utilsManager.amountRoundOff(mainTotal);

            mob_pay_total_charges_value.setText("  \u20b9 " + mainTotalWithPrint);

            mob_pay_confirmpayment_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirm JSON carries mainTotal, without print charges, as "amount".
                    // Print charges go in a separate field, and the courier value goes under the
                    // "postalcharges" key.
                    JSONObject json = new JSONObject();
                    try {
                        // Both preference reads fall back to empty strings when the key is
                        // missing.
                        json.put("userloginnumber", sh_Pref.getString("userid_ixnobex_app", ""));
                        json.put("serviceid", "" + servId);
                        json.put("languageid", sh_Pref.getString("langid", ""));
                        json.put("requestid", requestid);
                        json.put("amount", "" + mainTotal);
                        json.put("billamount", billamount);
                        json.put("usercharges", usercharges);
                        json.put("convienencefee", convienencefee);
                        json.put("othercharges", othercharges);
                        json.put("challanamount", challanamount);
                        json.put("certificatecharges", certificatecharges);
                        json.put("satcharges", satcharges);
                        json.put("printcharges", printcharges1);
                        json.put("postalcharges", couriercharges);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    Intent intent = new Intent(PaymentDetails.this, PayDetailsWithWallet.class);
                    intent.putExtra("serviceid", "" + servId);
                    // For service 65 the request id is forwarded from the incoming "reqId" extra
                    // instead of the one found in obj.
                    if (servId == 65) {
                        intent.putExtra("reqId", getIntent().getStringExtra("reqId"));
                    } else {
                        intent.putExtra("reqId", requestid);
                    }
                    intent.putExtra("obj", obj.toString());
                    intent.putExtra("subcatid", getIntent().getStringExtra("subcatid"));
                    // The next screen receives the total including print charges, unlike the
                    // "amount" field inside jsonObjectNameValues.
                    intent.putExtra("amount", "" + mainTotalWithPrint);
                    intent.putExtra("jsonObjectNameValues", json.toString());
                    intent.putExtra("subid", getIntent().getStringExtra("consnum"));
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Service 65 shows no gateway-charge note, and every other service fetches it.
        // mainTotalWithPrint and requestid are final by this point, which the task relies on.
        if (servId == 65) {
            note_details_ll.setVisibility(View.GONE);
        } else {
            new PGCharges().execute();
        }
        btn_mpay = (Button) findViewById(R.id.btn_mpay);
    }

    /**
     * Sets label texts from Telugu or Hindi string resources and fills the four label strings used
     * later in onCreate. The default branch sets only sevaAmount and roomAmount, so other labels
     * keep their layout text. Matching uses the exact stored language string, so any other value
     * falls to default.
     */
    public void loadData() {
        switch (lang) {
            case "తెలుగు":
                mob_pay_copies_label.setText(R.string.print_copies_telugu);
                payment_charges_consno_label.setText(R.string.payment_charges_consno_label_telugu);
                mob_pay_payment_charges_title.setText(R.string.mob_pay_payment_charges_title_telugu);
                mob_pay_billamount_label.setText(R.string.mob_pay_billamount_label_telugu);
                mob_pay_usercharges_label.setText(R.string.mob_pay_usercharges_label_telugu);
                mob_pay_conviencefee_label.setText(R.string.mob_pay_conviencefee_label_telugu);
                mob_pay_othercharges_label.setText(R.string.mob_pay_othercharges_label_telugu);
                mob_pay_challanamount_label.setText(R.string.mob_pay_challanamount_label_telugu);
                mob_pay_certificatecharges_label.setText(R.string.mob_pay_certificatecharges_label_telugu);
                mob_pay_sat_charges_label.setText(R.string.mob_pay_sat_charges_label_telugu);
                mob_pay_print_charges_label.setText(R.string.mob_pay_print_charges_label_telugu);
                mob_pay_courier_charges_label.setText(R.string.mob_pay_courier_charges_label_telugu);
                mob_pay_total_charges_label.setText(R.string.mob_pay_total_charges_label_telugu);
                mob_pay_confirmpayment_btn.setText(R.string.confirm_payment_telugu);
                payment_charges_note_label.setText(R.string.gateway_charges_telugu);
                mob_pay_cc_label.setText(R.string.cc_telugu);
                mob_pay_dcless_label.setText(R.string.dc_telugu);
                mob_pay_nb_label.setText(R.string.nb_telugu);
                sevaAmount = "సేవ చార్జి";
                roomAmount = "రూము చార్జి";
                noofbricks = "బ్రిక్స్ సంఖ్య";
                donationAmt = "విరాళం మొత్తం";
                break;
            case "हिंदी":
                mob_pay_copies_label.setText(R.string.print_copies_hindi);
                payment_charges_consno_label.setText(R.string.payment_charges_consno_label_hindi);
                mob_pay_payment_charges_title.setText(R.string.mob_pay_payment_charges_title_hindi);
                mob_pay_billamount_label.setText(R.string.mob_pay_billamount_label_hindi);
                mob_pay_usercharges_label.setText(R.string.mob_pay_usercharges_label_hindi);
                mob_pay_conviencefee_label.setText(R.string.mob_pay_conviencefee_label_hindi);
                mob_pay_othercharges_label.setText(R.string.mob_pay_othercharges_label_hindi);
                mob_pay_challanamount_label.setText(R.string.mob_pay_challanamount_label_hindi);
                mob_pay_certificatecharges_label.setText(R.string.mob_pay_certificatecharges_label_hindi);
                mob_pay_sat_charges_label.setText(R.string.mob_pay_sat_charges_label_hindi);
                mob_pay_print_charges_label.setText(R.string.mob_pay_print_charges_label_hindi);
                mob_pay_courier_charges_label.setText(R.string.mob_pay_courier_charges_label_hindi);
                mob_pay_total_charges_label.setText(R.string.mob_pay_total_charges_label_hindi);
                mob_pay_confirmpayment_btn.setText(R.string.confirm_payment_hindi);
                payment_charges_note_label.setText(R.string.gateway_charges_hindi);
                mob_pay_cc_label.setText(R.string.cc_hindi);
                mob_pay_dcless_label.setText(R.string.dc_hindi);
                mob_pay_nb_label.setText(R.string.nb_hindi);
                sevaAmount = "सेवा राशि";
                roomAmount = "रूम राशि";
                noofbricks = "ब्रिक्स संख्या";
                donationAmt = "दान की राशि";
                break;
            default:
                sevaAmount = "Seva Amount";
                roomAmount = "Room Amount";
                break;
        }
    }

    /**
     * Picks the alert, OK-button and progress texts by the same language value, falling back to
     * the English resources for any unmatched or empty value.
     */
    public void LoadAlerts() {
        switch (lang) {
            case "తెలుగు":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                break;
            case "हिंदी":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Fetches gateway charges for the current total and fills the cc, dcless and nb rows of the
     * note section, hiding that section on failure. Each run needs a new instance: an AsyncTask
     * runs once, and doInBackground shuts down this client's connection manager.
     */
    private class PGCharges extends AsyncTask<String, Void, String> {

        private DefaultHttpClient httpClient;
        private HttpPost httpPost;
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        InputStream is = null;

        public PGCharges() {
            httpClient = new DefaultHttpClient();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("serviceid", "" + servId));
                nameValuePairs.add(new BasicNameValuePair("servicerequestid", requestid));
                nameValuePairs.add(new BasicNameValuePair("amount", "" + mainTotalWithPrint));
                nameValuePairs.add(new BasicNameValuePair("printamount", printcharges1));
                nameValuePairs.add(new BasicNameValuePair("noofcopies", noofcopies));
                nameValuePairs.add(new BasicNameValuePair("address1", address1));
                nameValuePairs.add(new BasicNameValuePair("address2", address2));
                nameValuePairs.add(new BasicNameValuePair("distname", distname));
                nameValuePairs.add(new BasicNameValuePair("statename", statename));
                nameValuePairs.add(new BasicNameValuePair("pincode", pincode));
                nameValuePairs.add(new BasicNameValuePair("applicantname", appname));

                // The fields above are posted as a UTF-8 form body, and the reply is expected to
                // be a JSON array.
                httpPost = new HttpPost("https://billpay-backend.example/fenbeVanServicesA34/api/PgCharges/GetPgPaymentDetails");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                httpPost.setHeader("Accept", "application/json");
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                System.out.println("-----req PgCharges/GetPgPaymentDetails: " + nameValuePairs.toString());

                // Only the first line of the reply is read, so the JSON array must arrive on a
                // single line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                String response = reader.readLine();
                reader.close();
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, which is why this client cannot serve a
                // second request.
                httpClient.getConnectionManager().shutdown();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the dialog closes even when parsing fails below.
            utilsManager.removeProgressDialog();
            if (result != null) {
                System.out.println("-----Resp: " + result);
                try {
                    JSONArray jArr = new JSONArray(result);

                    String ccper = "", dcper = "", nbper = "";
                    float cctotal = 0, dctotal = 0, nbtotal = 0;

                    // Each entry must carry PaymentID, GatewayCharges1, Servicetax1 and Total,
                    // because getString throws JSONException on a missing key and the catch hides
                    // the note. Only PaymentID values "1", "2" and "4" are used; other ids are
                    // skipped, and a later duplicate overwrites an earlier one.
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject obj1 = jArr.getJSONObject(i);
                        System.out.println("result " + i + " :" + obj1.toString());
                        String pgid = obj1.getString("PaymentID");
                        // These two results are discarded; the calls only make the keys required.
                        obj1.getString("GatewayCharges1");
                        obj1.getString("Servicetax1");
                        String total = obj1.getString("Total");
                        if (pgid.equalsIgnoreCase("1")) {
                            ccper = obj1.getString("GatewayCharges");
                            cctotal = Float.parseFloat(total);
                        } else if (pgid.equalsIgnoreCase("2")) {
                            dcper = obj1.getString("GatewayCharges");
                            dctotal = Float.parseFloat(total);
                        } else if (pgid.equalsIgnoreCase("4")) {
                            nbper = obj1.getString("GatewayCharges");
                            nbtotal = Float.parseFloat(total);
                        }

                    }

                    // An id missing from the array leaves its row at 0.0 with an empty rate, for
                    // example "  ₹ 0.0 (% + ST)". With GatewayCharges "1.2" and Total "12.5" for
                    // id 1, the cc row reads "  ₹ 12.5 (1.2% + ST)". The nb row prints its rate
                    // with "/-" instead of "%".
                    mob_pay_cc_value.setText("  \u20b9 " + cctotal + " (" + ccper + "% + ST)");
                    mob_pay_dcless_value.setText("  \u20b9 " + dctotal + " (" + dcper + "% + ST)");
                    mob_pay_nb_value.setText("  \u20b9 " + nbtotal + " (" + nbper + "/- + ST)");

                } catch (JSONException e) {
                    e.printStackTrace();
                    note_details_ll.setVisibility(View.GONE);
                }

            } else {
                note_details_ll.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Requests a checksum for requestid and mainTotalWithPrint. When the reply's StrCode is "000",
     * it opens PaymentOptions with the returned Msg, the user's mobile number from preferences,
     * the amount and callBackobj, then finishes this screen.
     */
    private class GetCheckSumJson extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Stays null if makeHttpRequest throws, and onPostExecute answers null with the
            // unable-to-load alert.
            JSONObject jsonObj = null;
            try {

                List<NameValuePair> getCheckSumList = new ArrayList<NameValuePair>();

                getCheckSumList.add(new BasicNameValuePair("ApplicationId", requestid));
                getCheckSumList.add(new BasicNameValuePair("Amount", "" + mainTotalWithPrint));
                getCheckSumList.add(new BasicNameValuePair("ImeNo", IMEIno));
                getCheckSumList.add(new BasicNameValuePair("DepartName", "fenbevan"));
                getCheckSumList.add(new BasicNameValuePair("ServiceName", "" + servId));

                jsonObj = new JSONParser().makeHttpRequest("https://billpay-backend.example/fenbeVanServicesA34/api/ChechSum/ChkValue", "post", getCheckSumList);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            if (result != null) {
                try {
                    // Codes other than "000" lead to nothing but removing the progress dialog. A
                    // missing StrCode or Msg key throws and shows the alert instead.
                    if (result.getString("StrCode").equals("000")) {

                        Intent mIntent = new Intent(PaymentDetails.this,
                                PaymentOptions.class);
                        mIntent.putExtra("msg", result.getString("Msg"));
                        mIntent.putExtra("user-email", "");
                        mIntent.putExtra("user-mobile", sh_Pref.getString("userid_ixnobex_app", ""));
                        mIntent.putExtra("amount", "" + mainTotalWithPrint);
                        mIntent.putExtra("callback", callBackobj);
                        startActivity(mIntent);
                        // finish removes this screen from the back stack, so leaving the payment
                        // options does not come back here.
                        finish();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);
                }
            } else
                utilsManager.showAlertDialog("", alertUnable, "", null, "", null, alertOk);


            // Reached on every path, including after finish, so the progress dialog is always
            // dismissed.
            utilsManager.removeProgressDialog();
        }

    }

}
