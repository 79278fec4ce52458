/*
 * Shows an expandable list of service categories fetched from a server and opens the screen for
 * whichever service the user taps. onCreate reads the saved language, loads the localized alert
 * texts through LoadAlerts, and sets up the title and upload button. If the device is online, it
 * then starts LoadBills. LoadBills posts the category ids taken from the launching intent and
 * fills the header list, the child map and two name-to-id JSON lookups that the child click
 * handler reads later. The click handler turns the tapped row into a category id and a service id,
 * saves both to preferences, and passes them to the gridItem method chosen by the gridPosition
 * extra; ids with no matching screen lead to updateApp.
 */
package com.ixnobex.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevan.utils.ExpandableListAdapter;
import com.fenbevan.utils.JSONParser;
import com.fenbevan.utils.MyBaseAppCompactActivity;
import com.fenbevan.utils.UtilsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all list state in fields, so the fields that LoadBills fills stay null or empty until a
 * load succeeds, and the child click listener depends on them.
 */
public class ListOfBills extends MyBaseAppCompactActivity {

    ExpandableListView expListView;
    ConnectivityManager conMgr;
    /**
     * Created in a field initializer, so it gets the activity before onCreate runs; every
     * connectivity check, alert and progress dialog in this class goes through this one instance.
     */
    UtilsManager utilsManager = new UtilsManager(this);
    ExpandableListAdapter listAdapter;
    /**
     * Category names in server order; a group position from the list view indexes this list, and
     * each entry is the key into listDataChild and mainSubCatObj.
     */
    List<String> listDataHeader;
    /**
     * Maps each category name to its trimmed subcategory names in server order, and a child
     * position indexes that list. If two categories share a name, the later list replaces the
     * earlier one, so both headers show the same children.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Category name to its trimmed catsubid string; the click handler parses it into the subcatid
     * that every gridItem method receives.
     */
    JSONObject mainSubCatObj;
    /**
     * The "language" preferences file: read for language and langid on create, and written with
     * subcatid and servicename on each child tap.
     */
    SharedPreferences sh_Pref;
    /**
     * lang is the display name of the chosen language and is matched against literal names in
     * onCreate and LoadAlerts; langid is sent to the server as languageid. Both are empty when
     * nothing was saved.
     */
    String lang, langid;
    /**
     * Trimmed subcategory name to numeric service id. It is null until LoadBills parses a
     * successful response and is rebuilt on each one. Because names are the keys, a name repeated
     * across categories keeps only the last id.
     */
    JSONObject serviceIds = null;

    /**
     * Localized texts, empty until LoadAlerts runs; onCreate calls it before any dialog or
     * LoadBills can read them.
     */
    String alertNoInternet = "", alertOk = "", alertUnable = "", progressDialogMessage = "", alertUpdate = "", alertYes = "", alertNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportBar(this);
        // Full-screen flag hides the status bar for this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // If the language was never saved, lang is empty and LoadAlerts falls through to the
        // English texts.
        sh_Pref = getSharedPreferences("language", MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        // Must run before the no-internet check and LoadBills further down, since both display
        // these strings.
        LoadAlerts();

        TextView servTitle = (TextView) findViewById(R.id.serv_title);
        // The title is taken as-is from the servicename extra of the launching intent.
        servTitle.setText(getIntent().getStringExtra("servicename"));

        Button button = (Button) findViewById(R.id.btn_upload_docs);

        // Only gridPosition 1 shows the upload button, and a missing extra reads as 0, which hides
        // it. The try block below can still hide it for gridPosition 1 when the URL extra does not
        // qualify.
        if (getIntent().getIntExtra("gridPosition", 0) == 1)
            button.setVisibility(View.VISIBLE);
        else
            button.setVisibility(View.GONE);

        // Only the Telugu and Hindi names relabel the button; any other value keeps the label from
        // the layout.
        switch (lang) {
            case "తెలుగు":
                button.setText("అప్లోడ్ ");
                break;
            case "हिंदी":
                 button.setText("अपलोड दस्तावेजों");
                break;
        }
        // When the ixnobexUrl extra is absent, getStringExtra returns null and the startsWith call
        // throws; the catch then hides the button. An empty value or one starting with NOURL also
        // hides it.
        try {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read from the intent again at click time instead of being
                    // captured when the listener is set.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getIntent().getStringExtra("ixnobexUrl")));
                    startActivity(browserIntent);
                }
            });

            if(getIntent().getStringExtra("ixnobexUrl").startsWith("NOURL") || getIntent().getStringExtra("ixnobexUrl").equals("") || getIntent().getStringExtra("ixnobexUrl")==null){
                button.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            button.setVisibility(View.GONE);
        }
        expListView = (ExpandableListView) findViewById(R.id.bills_expandable);
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                // Returning false leaves expanding and collapsing of groups to the list view's
                // default behaviour.
                return false;
            }
        });
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Connectivity is checked on every tap; when offline, the alert shows and no
                // screen is opened or preference written.
                if (!utilsManager.isConnectedToInternet()) {
                    utilsManager.showAlertDialog("", alertNoInternet, "", null, "", null, alertOk);
                } else {
                    try {
                        // Group position i picks the category name, and child position i1 picks a
                        // name from that category's list; the trimmed name is the key into
                        // serviceIds. For example, tapping the second child of the first group
                        // reads listDataChild.get(listDataHeader.get(0)).get(1).
                        String trim = listDataChild.get(listDataHeader.get(i)).get(i1).trim();
                        // serviceIds is assigned in the same parse that sets the adapter, so rows
                        // exist only after it has been filled.
                        final int servid = Integer.parseInt(serviceIds.getString(trim).trim());
                        // The category's catsubid becomes the int subcatid, which gridItem5 and
                        // gridItem6 branch on and other methods forward as an extra.
                        int subcatid = Integer.parseInt(mainSubCatObj.getString(listDataHeader.get(i)).trim());
                        System.out.println("-----serv id: " + servid);
                        // Defaults to 10, which matches no case below, so without the extra a tap
                        // only saves preferences; the visibility check in onCreate defaults the
                        // same extra to 0 instead.
                        int grid = getIntent().getIntExtra("gridPosition", 10);
                        // apply writes in the background; the stored pair always describes the
                        // most recently tapped service.
                        SharedPreferences.Editor editor = sh_Pref.edit();
                        editor.putString("subcatid", "" + subcatid);
                        editor.putString("servicename", "" + trim);
                        editor.apply();
                        // Only grid positions 0, 1, 4, 5, 6 and 7 dispatch; any other value,
                        // including 2 and 3, ends the tap without opening a screen.
                        switch (grid) {
                            case 0:
                                gridItem0(subcatid, servid, trim);
                                break;
                            case 1:
                                gridItem1(subcatid, servid, trim);
                                break;
                            case 4:
                                gridItem4(subcatid, servid, trim);
                                break;
                            case 5:
                                gridItem5(subcatid, servid, trim);
                                break;
                            case 6:
                                gridItem6(subcatid, servid, trim);
                                break;
                            case 7:
                                gridItem7(subcatid, servid, trim);
                                break;
                        }
                    } catch (JSONException e1) {
                        // A missing key in either lookup is only logged, so the tap has no visible
                        // effect.
                        e1.printStackTrace();
                    }

                }
                // Returning false lets the list view run its default child click handling after
                // this code.
                return false;
            }
        });

        // When offline at start, the alert closes the activity, so no load is attempted.
        if (!utilsManager.isConnectedToInternet())
            utilsManager.showAlertDialogFinish(ListOfBills.this, alertNoInternet, alertOk);
        else {
            // A new task object is created on each call, since an AsyncTask instance can execute
            // only once.
            new LoadBills().execute();
        }
    }

    /**
     * Loads categories on a background thread and builds the list on the UI thread. onPreExecute
     * shows the progress dialog, and onPostExecute removes it on every branch.
     */
    private class LoadBills extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses progressDialogMessage, which is why LoadAlerts must already have run.
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            // The subCatIds extra of the launching intent selects which categories the server
            // returns; langid chooses the language of the names.
            params.add(new BasicNameValuePair("typeofservice", getIntent().getStringExtra("subCatIds")));
            params.add(new BasicNameValuePair("languageid", langid));
            params.add(new BasicNameValuePair("version", "4.0.1"));
            String url = "https://billpay-api.example/fenbeVanServicesA34/api/DataForBillsOrServices/BillsOrServicesDataExt";
            // The parser's result goes unchanged to onPostExecute, where null counts as a failed
            // load.
            JSONObject json = new JSONParser().makeHttpRequest(url, "post", params);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Three outcomes: null response, non-success status, or a parsed list. Each failure
            // shows a dialog that finishes the activity.
            if (json != null) {
                // Status "000", compared without regard to case, marks success; any other status
                // displays the response's message field.
                if (json.optString("status").equalsIgnoreCase("000")) {
                    // Fresh containers on each success, so rows from an earlier load are never
                    // mixed into the new list.
                    listDataHeader = new ArrayList<>();
                    listDataChild = new HashMap<>();
                    mainSubCatObj = new JSONObject();

                    try {
                        // The keys "Caterogy", "caterogyname" and "subcaterogy" must match the
                        // response exactly; a missing key throws JSONException, which is handled
                        // below.
                        JSONArray array = json.getJSONArray("Caterogy");
                        serviceIds = new JSONObject();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = array.getJSONObject(i);
                            final String cat = ob.getString("caterogyname");
                            JSONArray subCatArray = ob.getJSONArray("subcaterogy");
                            listDataHeader.add(cat);
                            // Trimmed here and again when the click handler parses it.
                            mainSubCatObj.put(cat, ob.getString("catsubid").trim());

                            List<String> tempList = new ArrayList<>();
                            for (int j = 0; j < subCatArray.length(); j++) {
                                JSONObject temp = subCatArray.getJSONObject(j);
                                final String subCatName = temp.getString("subcatname").trim();
                                String subCatTemp = temp.getString("subcatid").trim();
                                // Parsed to int before storing, so serviceIds holds numbers; the
                                // click handler reads the value back as a string and parses it
                                // again.
                                final int subCatId = Integer.parseInt(subCatTemp);
                                serviceIds.put(subCatName, subCatId);
                                tempList.add(subCatName);
                            }
                            // listDataHeader.get(i) is the cat added in this same iteration, since
                            // exactly one header is appended per array element.
                            listDataChild.put(listDataHeader.get(i), tempList);
                        }

                        // The adapter is attached only after every category has parsed, so a
                        // failure at any element leaves the list without an adapter.
                        listAdapter = new ExpandableListAdapter(ListOfBills.this, listDataHeader, listDataChild);
                        expListView.setAdapter(listAdapter);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // Containers filled before the failing element are not shown; the alert
                        // finishes the activity.
                        utilsManager.showAlertDialogFinish(ListOfBills.this, alertUnable, alertOk);
                    }
                } else {
                    // The server's message text is shown directly, then the activity finishes.
                    utilsManager.showAlertDialogFinish(ListOfBills.this, json.optString("message"), alertOk);
                }
            } else {
                utilsManager.showAlertDialogFinish(ListOfBills.this, alertUnable, alertOk);
            }
            // Runs after whichever alert was shown, so the progress dialog is removed on every
            // branch.
            utilsManager.removeProgressDialog();
        }
    }

    /**
     * Grid position 0: service ids 4 to 7, 10 and 12 open BillPayments, and 64 opens
     * TSSPDCLBillPayment with subcatid added. For example, servid 8 fails both the range and the
     * equality tests and reaches updateApp.
     */
    public void gridItem0(int subcatid, int servid, String trim) {
        if ((servid >= 4 && servid <= 7) || servid == 10 || servid == 12) {
            Intent intent = new Intent(ListOfBills.this, BillPayments.class);
            intent.putExtra("serviceid", "" + servid);
            intent.putExtra("servicename", trim.trim());
            startActivity(intent);
        } else if (servid == 64) {
            Intent intent = new Intent(ListOfBills.this, TSSPDCLBillPayment.class);
            intent.putExtra("serviceid", "" + servid);
            intent.putExtra("servicename", trim.trim());
            intent.putExtra("subcatid", "" + subcatid);
            startActivity(intent);
        } else {
            updateApp();
        }
    }

    /**
     * Grid position 1 maps each listed service id to its screen. Several ids share a screen and
     * are told apart by the serviceid extra or a servicetype code, and any unlisted id leads to
     * updateApp.
     */
    public void gridItem1(int subcatid, int servid, String trim) {
        switch (servid) {
            case 1:
                // Ids 1 and 2 both open RORService; only the serviceid extra distinguishes them.
                Intent adangalSevamain = new Intent(ListOfBills.this, RORService.class);
                adangalSevamain.putExtra("serviceid", "" + servid);
                adangalSevamain.putExtra("servicename", trim.trim());
                startActivity(adangalSevamain);
                break;
            case 2:
                Intent ror = new Intent(ListOfBills.this, RORService.class);
                ror.putExtra("serviceid", "" + servid);
                ror.putExtra("servicename", trim.trim());
                startActivity(ror);
                break;
            case 3:
                // CDMAService ids are split by servicetype: 3 and 224 send "01", while 11 and 225
                // send "02".
                Intent cdmaMain = new Intent(ListOfBills.this, CDMAService.class);
                cdmaMain.putExtra("serviceid", "" + servid);
                cdmaMain.putExtra("servicename", trim.trim());
                cdmaMain.putExtra("servicetype", "01");
                startActivity(cdmaMain);
                break;
            case 11:
                Intent cdmaMiss = new Intent(ListOfBills.this, CDMAService.class);
                cdmaMiss.putExtra("serviceid", "" + servid);
                cdmaMiss.putExtra("servicename", trim.trim());
                cdmaMiss.putExtra("servicetype", "02");
                startActivity(cdmaMiss);
                break;
            case 224:
                Intent cdmaNedu = new Intent(ListOfBills.this, CDMAService.class);
                cdmaNedu.putExtra("serviceid", "" + servid);
                cdmaNedu.putExtra("servicename", trim.trim());
                cdmaNedu.putExtra("servicetype", "01");
                startActivity(cdmaNedu);
                break;
            case 225:
                Intent cdmaTodyMiss = new Intent(ListOfBills.this, CDMAService.class);
                cdmaTodyMiss.putExtra("serviceid", "" + servid);
                cdmaTodyMiss.putExtra("servicename", trim.trim());
                cdmaTodyMiss.putExtra("servicetype", "02");
                startActivity(cdmaTodyMiss);
                break;

            case 65:
                Intent aadhaar = new Intent(ListOfBills.this, AadhaarPrint.class);
                aadhaar.putExtra("serviceid", "" + servid);
                aadhaar.putExtra("servicename", trim.trim());
                // The category id travels as mainsubcatid rather than subcatid, the same as for id
                // 65 under grid position 6.
                aadhaar.putExtra("mainsubcatid", "" + subcatid);
                startActivity(aadhaar);
                break;
            case 203:
                // ReissuanceOfIC is also opened for ids 423 and 427.
                Intent reiic = new Intent(ListOfBills.this, ReissuanceOfIC.class);
                reiic.putExtra("serviceid", "" + servid);
                reiic.putExtra("servicename", trim.trim());
                startActivity(reiic);
                break;
            case 30:
                Intent ecss = new Intent(ListOfBills.this, ECService.class);
                ecss.putExtra("serviceid", "" + servid);
                ecss.putExtra("servicename", trim.trim());
                startActivity(ecss);
                break;
            case 24:
                Intent fc = new Intent(ListOfBills.this, FMCRequest.class);
                fc.putExtra("serviceid", "" + servid);
                fc.putExtra("servicename", trim.trim());
                startActivity(fc);
                break;
            case 26:
                Intent pc = new Intent(ListOfBills.this, PossesionCertificateRequest.class);
                pc.putExtra("serviceid", "" + servid);
                pc.putExtra("servicename", trim.trim());
                startActivity(pc);
                break;
            case 17:
                Intent aic = new Intent(ListOfBills.this, AgricultureIncomeCertificate.class);
                aic.putExtra("serviceid", "" + servid);
                aic.putExtra("servicename", trim.trim());
                startActivity(aic);
                break;
            case 22:
                Intent integ = new Intent(ListOfBills.this, IntegratedCertificateRequest.class);
                integ.putExtra("serviceid", "" + servid);
                integ.putExtra("servicename", trim.trim());
                startActivity(integ);
                break;

            case 25:
                Intent nec = new Intent(ListOfBills.this, NoEarningCertificateRequest.class);
                nec.putExtra("serviceid", "" + servid);
                nec.putExtra("servicename", trim.trim());
                startActivity(nec);
                break;
            case 19:
            case 21:
                // Ids 19 and 21 share this screen, told apart only by serviceid.
                Intent ebcObc = new Intent(ListOfBills.this, EBCOBCCertificateRequest.class);
                ebcObc.putExtra("serviceid", "" + servid);
                ebcObc.putExtra("servicename", trim.trim());
                startActivity(ebcObc);
                break;
            case 181:
                Intent fmb = new Intent(ListOfBills.this, FMBService.class);
                fmb.putExtra("serviceid", "" + servid);
                fmb.putExtra("servicename", trim.trim());
                startActivity(fmb);
                break;
            case 182:
            case 205:
                // Ids 182 and 205 share EpicService.
                Intent Epic = new Intent(ListOfBills.this, EpicService.class);
                Epic.putExtra("serviceid", "" + servid);
                Epic.putExtra("servicename", trim.trim());
                startActivity(Epic);
                break;
            case 231:
            case 232:
            case 233:
                // Ids 231, 232 and 233 all open RCDetailsDisplay.
                Intent duplicateRC = new Intent(ListOfBills.this, RCDetailsDisplay.class);
                duplicateRC.putExtra("serviceid", "" + servid);
                duplicateRC.putExtra("servicename", trim.trim());
                startActivity(duplicateRC);
                break;
            case 163:
                Intent AmaravathiDonations = new Intent(ListOfBills.this, AmaravathiDonations.class);
                AmaravathiDonations.putExtra("serviceid", "" + servid);
                AmaravathiDonations.putExtra("servicename", trim.trim());
                startActivity(AmaravathiDonations);
                break;
            case 220:
                Intent StudentScholarshipFresh = new Intent(ListOfBills.this, StudentScholarshipFresh.class);
                StudentScholarshipFresh.putExtra("serviceid", "" + servid);
                StudentScholarshipFresh.putExtra("servicename", trim.trim());
                startActivity(StudentScholarshipFresh);
                break;
            case 221:
                Intent StudentScholarshipRenewal = new Intent(ListOfBills.this, StudentScholarshipRenewal.class);
                StudentScholarshipRenewal.putExtra("serviceid", "" + servid);
                StudentScholarshipRenewal.putExtra("servicename", trim.trim());
                startActivity(StudentScholarshipRenewal);
                break;
            case 229:
                Intent LRB = new Intent(ListOfBills.this, LateRegistrationOfBirthOrDeath.class);
                LRB.putExtra("serviceid", "" + servid);
                LRB.putExtra("servicename", trim.trim());
                startActivity(LRB);
                break;
            case 226:
            case 227:
                Intent NABR = new Intent(ListOfBills.this, NonAvailabilityOfBirthOrDeath.class);
                NABR.putExtra("serviceid", "" + servid);
                NABR.putExtra("servicename", trim.trim());
                // This case derives servicetype from the id: 226 sends "01" and 227 sends "02".
                NABR.putExtra("servicetype", servid == 226 ? "01" : "02");
                startActivity(NABR);
                break;
            case 397:
                Intent NGC = new Intent(ListOfBills.this, NewGasConnection.class);
                NGC.putExtra("serviceid", "" + servid);
                NGC.putExtra("servicename", trim.trim());
                startActivity(NGC);
                break;
            case 417:
                Intent Aadhaar = new Intent(ListOfBills.this, AadhaarEKYC.class);
                Aadhaar.putExtra("serviceid", "" + servid);
                Aadhaar.putExtra("servicename", trim.trim());
                startActivity(Aadhaar);
                break;

            //Child Name Inclusion
            case 222:
                Intent ChildNameInclusion = new Intent(ListOfBills.this, ChildNameInclusionService.class);
                ChildNameInclusion.putExtra("serviceid", "" + servid);
                ChildNameInclusion.putExtra("servicename", trim.trim());
                startActivity(ChildNameInclusion);
                break;
            case 399:
                Intent HUFManagement = new Intent(ListOfBills.this, RegOfHinduMarriage.class);
                HUFManagement.putExtra("serviceid", "" + servid);
                HUFManagement.putExtra("servicename", trim.trim());
                startActivity(HUFManagement);
                break;

            //Incentive Application
            case 398:
                Intent incentive = new Intent(ListOfBills.this, SanctionOfIncentives.class);
                incentive.putExtra("serviceid", "" + servid);
                incentive.putExtra("servicename", trim.trim());
                startActivity(incentive);
                break;

            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 408:
                // Ids 31 through 35 and 408 all open seva booking.
                Intent endowmentservices = new Intent(ListOfBills.this, EndowmentSevaBooking.class);
                endowmentservices.putExtra("serviceid", "" + servid);
                endowmentservices.putExtra("servicename", trim.trim());
                startActivity(endowmentservices);
                break;
            case 400:
            case 401:
            case 402:
            case 403:
            case 407:
                // Ids 400 through 403 and 407 all open room booking.
                Intent EndRoomBook = new Intent(ListOfBills.this, EndowmentRoomBooking.class);
                EndRoomBook.putExtra("serviceid", "" + servid);
                EndRoomBook.putExtra("servicename", trim.trim());
                startActivity(EndRoomBook);
                break;
            case 418:
                Intent printServices = new Intent(ListOfBills.this, PrintRCService.class);
                printServices.putExtra("serviceid", "" + servid);
                printServices.putExtra("servicename", trim.trim());
                startActivity(printServices);
                break;
            case 421:
                Intent rcBirth = new Intent(ListOfBills.this, RationCardMemberAdditionBirth.class);
                rcBirth.putExtra("serviceid", "" + servid);
                rcBirth.putExtra("servicename", trim.trim());
                startActivity(rcBirth);
                break;
            case 419:
                Intent regDocument = new Intent(ListOfBills.this, CertifiedRegisterDocument.class);
                regDocument.putExtra("serviceid", "" + servid);
                regDocument.putExtra("servicename", trim.trim());
                startActivity(regDocument);
                break;
            //Aadhaar seeding
            case 420:
                Intent Aadhaars = new Intent(ListOfBills.this, KnowAndSeedAadhaar.class);
                Aadhaars.putExtra("serviceid", "" + servid);
                Aadhaars.putExtra("servicename", trim.trim());
                startActivity(Aadhaars);
                break;
            // Income Certificate
            case 18:
                Intent IncomeCert = new Intent(ListOfBills.this, IncomeCertificateRequest.class);
                IncomeCert.putExtra("serviceid", "" + servid);
                IncomeCert.putExtra("servicename", trim.trim());
                startActivity(IncomeCert);
                break;
            //Housesitepatta
            case 422:
                Intent Housesitepatta = new Intent(ListOfBills.this, Housesitepatta.class);
                Housesitepatta.putExtra("serviceid", "" + servid);
                Housesitepatta.putExtra("servicename", trim.trim());
                startActivity(Housesitepatta);
                break;
            case 424:
                Intent marginalCert = new Intent(ListOfBills.this, MarginalFarmersCertificate.class);
                marginalCert.putExtra("serviceid", "" + servid);
                marginalCert.putExtra("servicename", trim.trim());
                startActivity(marginalCert);
                break;
            case 425:
                Intent cinemaLicence = new Intent(ListOfBills.this, RenewalOfCinemaLicence.class);
                cinemaLicence.putExtra("serviceid", "" + servid);
                cinemaLicence.putExtra("servicename", trim.trim());
                startActivity(cinemaLicence);
                break;
            case 426:
                Intent rdoCopies = new Intent(ListOfBills.this, CerifiedCopesRdo.class);
                rdoCopies.putExtra("serviceid", "" + servid);
                rdoCopies.putExtra("servicename", trim.trim());
                startActivity(rdoCopies);
                break;
            case 423:
                Intent Reiussance = new Intent(ListOfBills.this, ReissuanceOfIC.class);
                Reiussance.putExtra("serviceid", "" + servid);
                Reiussance.putExtra("servicename", trim.trim());
                startActivity(Reiussance);
                break;
            case 427:
                Intent PermanentAddressUpdate = new Intent(ListOfBills.this, ReissuanceOfIC.class);
                PermanentAddressUpdate.putExtra("serviceid", "" + servid);
                PermanentAddressUpdate.putExtra("servicename", trim.trim());
                startActivity(PermanentAddressUpdate);
                break;
            default:
                // Any id not listed above prompts the user to update the app.
                updateApp();
        }
    }

    public void gridItem2(int subcatid, int servid, String trim) {

    }

    public void gridItem3(int subcatid, int servid, String trim) {
    }

    /**
     * Only 388, 121 and 390 open screens, and these also pass subcatid as a String extra. Any other
     * id offers the store page.
     */
    public void gridItem4(int subcatid, int servid, String trim) {
        if (servid == 388) {
            Intent ktp = new Intent(ListOfBills.this, KiyosskWalletTopUp.class);
            ktp.putExtra("serviceid", "" + servid);
            ktp.putExtra("servicename", trim.trim());
            ktp.putExtra("subcatid", "" + subcatid);
            startActivity(ktp);
        }
        else if (servid == 121) {
            Intent mtss = new Intent(ListOfBills.this, MoneyTransfer.class);
            mtss.putExtra("serviceid", "" + servid);
            mtss.putExtra("servicename", trim.trim());
            mtss.putExtra("subcatid", "" + subcatid);
            startActivity(mtss);
        }
        else if (servid == 390) {
            Intent bms = new Intent(ListOfBills.this, BMSWalletTopUp.class);
            bms.putExtra("serviceid", "" + servid);
            bms.putExtra("servicename", trim.trim());
            bms.putExtra("subcatid", "" + subcatid);
            startActivity(bms);
        }
        else
             updateApp();
    }

    public void gridItem5(int subcatid, int servid, String trim) {
        // Grid position 5 checks only the category id: subcatid 20 opens PoliceChallan, and every
        // other value ends the tap with no screen and no update prompt.
        if (subcatid == 20) {
            Intent pc = new Intent(ListOfBills.this, PoliceChallan.class);
            pc.putExtra("serviceid", "" + servid);
            pc.putExtra("servicename", trim.trim());
            startActivity(pc);
        }
    }

    public void gridItem6(int subcatid, int servid, String trim) {
        // The service id tests come first, so 64 and 65 win whatever the category; for example,
        // servid 64 with subcatid 14 opens TSSPDCLBillPayment, not ElectricityService. The
        // remaining branches go by subcatid: 14 is electricity, 21 and 26 gas, 22 insurance.
        if (servid == 64) {
            Intent tsspdcl = new Intent(ListOfBills.this, TSSPDCLBillPayment.class);
            tsspdcl.putExtra("serviceid", "" + servid);
            tsspdcl.putExtra("servicename", trim.trim());
            tsspdcl.putExtra("subcatid", "" + subcatid);
            startActivity(tsspdcl);
        }
        else if (servid == 65) {
            Intent aadhaar = new Intent(ListOfBills.this, AadhaarPrint.class);
            aadhaar.putExtra("serviceid", "" + servid);
            aadhaar.putExtra("servicename", trim.trim());
            aadhaar.putExtra("mainsubcatid", "" + subcatid);
            startActivity(aadhaar);
        }
        else if (subcatid == 14) {
            Intent elec = new Intent(ListOfBills.this, ElectricityService.class);
            elec.putExtra("serviceid", "" + servid);
            elec.putExtra("servicename", trim.trim());
            elec.putExtra("subcatid", "" + subcatid);
            startActivity(elec);
        }
        else if (subcatid == 21) {
            Intent gass = new Intent(ListOfBills.this, GasService.class);
            gass.putExtra("serviceid", "" + servid);
            gass.putExtra("servicename", trim.trim());
            gass.putExtra("subcatid", "" + subcatid);
            startActivity(gass);
        }
        else if (subcatid == 22) {
            Intent insurance = new Intent(ListOfBills.this, InsuranceService.class);
            insurance.putExtra("serviceid", "" + servid);
            insurance.putExtra("servicename", trim.trim());
            insurance.putExtra("subcatid", "" + subcatid);
            startActivity(insurance);
        }
        else if (subcatid == 26) {
            // Opens the same GasService as subcatid 21, differing only in the subcatid extra.
            Intent gas = new Intent(ListOfBills.this, GasService.class);
            gas.putExtra("serviceid", "" + servid);
            gas.putExtra("servicename", trim.trim());
            gas.putExtra("subcatid", "" + subcatid);
            startActivity(gas);
        }
        else
             updateApp();
    }

    public void gridItem7(int subcatid, int servid, String trim) {
        // Grid position 7 picks an info screen by service id; any unlisted id leads to updateApp.
        switch (servid) {
            case 183:
            case 184:
            case 185:
                // Ids 183 to 185 and 360 to 362 all open InfoServices1, each passing its own
                // serviceid.
                Intent infoService1 = new Intent(ListOfBills.this, InfoServices1.class);
                infoService1.putExtra("serviceid", "" + servid);
                infoService1.putExtra("servicename", trim.trim());
                startActivity(infoService1);
                break;

            case 358:
            case 359:
            case 368:
            case 369:
                // Ids 358, 359, 368 and 369 open InfoServices2.
                Intent infoService2 = new Intent(ListOfBills.this, InfoServices2.class);
                infoService2.putExtra("serviceid", "" + servid);
                infoService2.putExtra("servicename", trim.trim());
                startActivity(infoService2);
                break;

            case 360:
            case 361:
            case 362:
                Intent infoService3 = new Intent(ListOfBills.this, InfoServices1.class);
                infoService3.putExtra("serviceid", "" + servid);
                infoService3.putExtra("servicename", trim.trim());
                startActivity(infoService3);
                break;
            case 363: //Weather Report
                Intent weatherReport = new Intent(ListOfBills.this, WeatherReport.class);
                weatherReport.putExtra("serviceid", "" + servid);
                weatherReport.putExtra("servicename", trim.trim());
                startActivity(weatherReport);
                break;
            case 186: // For application status update
                Intent IxnobexApplicationStatus = new Intent(ListOfBills.this, IxnobexApplicationStatus.class);
                IxnobexApplicationStatus.putExtra("serviceid", "" + servid);
                IxnobexApplicationStatus.putExtra("servicename", trim.trim());
                startActivity(IxnobexApplicationStatus);
                break;
            default:
                 updateApp();
        }
    }

    public void gridItem8(int subcatid, int servid, String trim) {

    }

    /**
     * Shows a non-cancelable dialog with the alertUpdate text. The positive button carries the
     * alertNo label and only dismisses. The negative button carries the alertYes label and opens
     * the store listing for this package.
     */
    public void updateApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ListOfBills.this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; the builder then takes the view through setView.
        View layout = inflater.inflate(R.layout.custom_dialog1, null);
        TextView txtmessage = (TextView) layout.findViewById(R.id.txt_message);
        // alertUpdate must already be loaded by LoadAlerts, otherwise the message is empty.
        txtmessage.setText(alertUpdate);
        builder.setView(layout);
        builder.setPositiveButton(alertNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(alertYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.ixnobex.main"));
                    startActivity(intent);
                } catch (Exception e) {
                    // If no installed app can handle the store link, startActivity throws; a long
                    // toast reports it instead of crashing.
                    e.printStackTrace();
                    Toast.makeText(ListOfBills.this, "Play store is not available.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Back presses and outside taps cannot close the dialog, so one of the two buttons has to
        // be chosen.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Two-step mapping: the display name becomes a key, and the key picks a resource set. Only the
     * Telugu and Hindi names select their own strings; for example, "English" maps to "english",
     * which has no case in the second switch and takes the default English set, as do empty and
     * unknown names.
     */
    public void LoadAlerts() {
        String lang1 = "";
        // lang1 starts empty, so any unmatched name reaches the default branch of the second
        // switch.
        switch (lang) {
            case "తెలుగు":
                lang1 = "teluge";
                break;
            case "English":
                lang1 = "english";
                break;
            case "हिंदी":
                lang1 = "hindi";
                break;
        }
        switch (lang1) {
            case "teluge":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertOk = getString(R.string.ok_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertUpdate = getString(R.string.war_update_telugu);
                alertYes = getString(R.string.yes_telugu);
                alertNo = getString(R.string.no_telugu);
                break;
            case "hindi":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertOk = getString(R.string.ok_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertUpdate = getString(R.string.war_update_hindi);
                alertYes = getString(R.string.yes_hindi);
                alertNo = getString(R.string.no_hindi);
                break;
            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertOk = getString(R.string.ok_english);
                alertUnable = getString(R.string.unable_load_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertUpdate = getString(R.string.war_update_english);
                alertYes = getString(R.string.yes_english);
                alertNo = getString(R.string.no_english);
                break;
        }
    }
}
