/*
 * Shows one information service picked by the caller. The intent's service id selects a query
 * type, a background task fetches a JSON array for that type over HTTP GET, and the result is
 * shown either as one HTML text block or as a list of rows. Startup reads the saved language and
 * loads localized alert and progress strings first, because the task's dialogs use them. The task
 * fills infoData2List and only then attaches the adapter, which reads that same list and binds
 * rows differently for ids 368 and 369. servId is read by onCreate, the task and the adapter, so
 * it is set before the task starts.
 */
package com.ixnobex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.utils.InfoData2;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoServices2 extends MyBaseAppCompactActivity {

    //Global variables
    MyAdapter1 myadapter1;
    TextView txt_data;
    UtilsManager utilsManager = new UtilsManager(this);
    ConnectivityManager conMgr;
    SharedPreferences sh_Pref;
    /**
     * Localized texts filled by LoadAlerts; they stay empty strings until it runs, so onCreate
     * calls it before the task can show any dialog.
     */
    String alertNoInternet = "", alertNoRecords = "", alertUnable = "", alertOk = "", progressDialogMessage = "";
    String lang, langid;
    RecyclerView rv_schemes;
    /**
     * Backing list shared by reference with myadapter1; the task appends to it on the UI thread
     * and then notifies the adapter.
     */
    List<InfoData2> infoData2List = new ArrayList<>();
    /**
     * Sent as the type query parameter; stays empty when the service id matches none of the switch
     * cases.
     */
    String type = "";
    TextView serv_title;
    /**
     * Parsed from the serviceid extra; 358 and 359 select the text-block display, while 368 and
     * 369 select the two list row bindings.
     */
    int servId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_services2);
        getSupportBar(this);

        //Variablizing object
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both keys default to an empty string, which falls through to the English branch of
        // LoadAlerts.
        sh_Pref = getSharedPreferences("language", Context.MODE_PRIVATE);
        lang = sh_Pref.getString("language", "");
        langid = sh_Pref.getString("langid", "");

        //loading alert messages in respective languages
        LoadAlerts();

        serv_title = (TextView) findViewById(R.id.serv_title);
        serv_title.setText(getIntent().getStringExtra("servicename"));

        // Created over the still-empty list; it is attached to the RecyclerView only after data
        // arrives in onPostExecute.
        myadapter1 = new MyAdapter1(infoData2List);
        rv_schemes = (RecyclerView) findViewById(R.id.rv_schemes);
        txt_data = (TextView) findViewById(R.id.txt_data);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_schemes.setLayoutManager(llm);

        // The serviceid extra must be a decimal string; a missing or non-numeric value makes
        // parseInt throw here, before any data is loaded.
        servId = Integer.parseInt(getIntent().getStringExtra("serviceid"));
        // These two ids show joined text instead of a list, so the RecyclerView is hidden and the
        // text view shown.
        if (servId == 358 || servId == 359) {
            txt_data.setVisibility(View.VISIBLE);
            rv_schemes.setVisibility(View.GONE);
        }

        // Each id maps to the label the server is queried with; for example 359 sends type
        // Emergency Contacts.
        switch (servId) {
            case 368:
                type = "Government Schemes & Programs";
                break;
            case 369:
                type = "Student Scholarship Schemes in India";
                break;
            case 359:
                type = "Emergency Contacts";
                break;
            case 358:
                type = "About AP";
                break;
        }


        //Calling AsyncTask to get information
        new Informationservices().execute();
    }


    /**
     * Runs the GET off the UI thread and renders the response back on it; the progress dialog
     * opened in onPreExecute is closed at the end of onPostExecute.
     */
    private class Informationservices extends AsyncTask<String, String, String> {
        private HttpResponse httpResponse;
        private HttpEntity httpEntity;
        private DefaultHttpClient httpClient = new DefaultHttpClient();
        private HttpGet httpGet;
        InputStream is = null;
        /**
         * Set only when the request throws, so onPostExecute can tell a failed request from an
         * empty body, since both give a null result.
         */
        boolean requestFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create and show Dialog
            utilsManager.showProgressDialog("", progressDialogMessage);
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            try {
                nameValuePairs.add(new BasicNameValuePair("type", type));
                nameValuePairs.add(new BasicNameValuePair("district", ""));
                nameValuePairs.add(new BasicNameValuePair("location", ""));

                /*URL*/
                httpClient = new DefaultHttpClient();
                // Form encoding turns type Emergency Contacts into
                // type=Emergency+Contacts&district=&location=, and the ampersand in Government
                // Schemes & Programs becomes %26 so it stays inside the value.
                String paramString = URLEncodedUtils.format(nameValuePairs, "UTF-8");
                String getUrl = "https://services.example/fenbeVanServicesA34/api/InformationServices/GetInfo?" + paramString;
                httpGet = new HttpGet(getUrl);
                httpResponse = httpClient.execute(httpGet);
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                System.out.println("-----Req: " + nameValuePairs.toString());
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                // Only the first line of the body is returned, so the whole JSON array is expected
                // on one line; readLine gives null for an empty body.
                String json = reader.readLine();
                return json;
            } catch (Exception e) {
                requestFailed = true;
                e.printStackTrace();
            } finally {
                // Runs after the return value is computed, so the stream is closed and the client
                // shut down on both success and failure.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    System.out.println("-----Resp: " + result);
                    // An empty array is recognised by its text before parsing and reported as no
                    // records.
                    if (result.equalsIgnoreCase("[]")) {
                        utilsManager.showAlertDialog("", alertNoRecords, alertOk, null, "", null, "");
                    } else {
                        JSONArray js_Array = new JSONArray(result);
                        System.out.println("-----count: " + js_Array.length());
                        // For the text-block ids, the Address field of every object is trimmed and
                        // joined with no separator, then rendered as HTML; for example addresses "
                        // <b>A</b> " and "B" give "<b>A</b>B".
                        if (servId == 358 || servId == 359) {
                            String data = "";
                            for (int i = 0; i < js_Array.length(); i++) {
                                JSONObject jsonObject = js_Array.getJSONObject(i);
                                data = data + jsonObject.getString("Address").trim();
                            }
                            txt_data.setText(Html.fromHtml(data));
                        } else {
                            // For other ids each object becomes one row; a missing Name, Address
                            // or Contact key makes getString throw JSONException, which goes to
                            // the catch below.
                            for (int i = 0; i < js_Array.length(); i++) {
                                JSONObject jsonObject = js_Array.getJSONObject(i);
                                InfoData2 infoData2 = new InfoData2(jsonObject.getString("Name").trim(), jsonObject.getString("Address").trim(), jsonObject.getString("Contact").trim());
                                infoData2List.add(infoData2);
                            }
                            // The adapter is attached only here, after the list is filled, and
                            // then told the data changed.
                            rv_schemes.setAdapter(myadapter1);
                            myadapter1.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A null result means either an exception, which shows the unable-to-load
                    // text, or an empty body, which shows the no-records text.
                    utilsManager.showAlertDialog("", requestFailed ? alertUnable : alertNoRecords, alertOk, null, "", null, "");
                }
            } catch (JSONException e) {
                // Text that does not parse as a JSON array, or lacks a required key, is reported
                // as no records.
                utilsManager.showAlertDialog("", alertNoRecords,
                        alertOk, null, "", null, "");
                e.printStackTrace();
            }
            // Reached after the success path, each alert path and a JSONException, closing the
            // dialog opened in onPreExecute.
            utilsManager.removeProgressDialog();
        }
    }


    /**
     * Binds InfoData2 entries from the list given to its constructor into info_service_row views;
     * what each row shows depends on the enclosing activity's servId.
     */
    public class MyAdapter1 extends RecyclerView.Adapter<MyAdapter1.MyViewHolder> {

        private List<InfoData2> schemesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_heading;
            public TextView txt_desc;
            public Button btn_more_info;
            public LinearLayout ll_description, rl_heading;
            public ImageView plus_img, minus_img;

            /**
             * Looks up each child view once per inflated row so binding can reuse them.
             */
            public MyViewHolder(View view) {
                super(view);
                txt_heading = (TextView) view.findViewById(R.id.txt_heading);
                txt_desc = (TextView) view.findViewById(R.id.txt_desc);
                btn_more_info = (Button) view.findViewById(R.id.btn_more_info);
                ll_description = (LinearLayout) view.findViewById(R.id.ll_description);
                rl_heading = (LinearLayout) view.findViewById(R.id.rl_heading);
                plus_img = (ImageView) view.findViewById(R.id.plus_img);
                minus_img = (ImageView) view.findViewById(R.id.minus_img);

            }
        }


        public MyAdapter1(List<InfoData2> moviesList) {
            this.schemesList = moviesList;
        }

        @Override
        public MyAdapter1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.info_service_row, parent, false);

            return new MyAdapter1.MyViewHolder(itemView);
        }

        /**
         * Only ids 368 and 369 bind data; for any other id rows keep their inflated layout.
         */
        @Override
        public void onBindViewHolder(final MyAdapter1.MyViewHolder holder, int position) {
            // Rows for 368 show heading and description, with the description starting collapsed
            // and toggled by tapping the heading.
            if (servId == 368) {
                final InfoData2 infoData2 = schemesList.get(position);
                holder.txt_heading.setText(infoData2.getHeading());
                holder.txt_desc.setText(infoData2.getDescription());
                holder.ll_description.setVisibility(View.GONE);
                holder.rl_heading.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap swaps which of the plus and minus icons is shown, so the icon
                        // matches the expanded state.
                        if (holder.ll_description.getVisibility() == View.GONE) {
                            holder.ll_description.setVisibility(View.VISIBLE);
                            holder.plus_img.setVisibility(View.GONE);
                            holder.minus_img.setVisibility(View.VISIBLE);
                        } else {
                            holder.ll_description.setVisibility(View.GONE);
                            holder.plus_img.setVisibility(View.VISIBLE);
                            holder.minus_img.setVisibility(View.GONE);
                        }
                    }
                });
                holder.btn_more_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The view intent is sent only for a non-null, non-empty URL; otherwise
                        // the tap does nothing.
                        if (infoData2.getUrl() != null && !infoData2.getUrl().equalsIgnoreCase("")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(infoData2.getUrl())));
                        }
                    }
                });
            } else if (servId == 369) {
                // Rows for 369 show only the description, rendered as HTML, with heading and plus
                // icon hidden and no expand listener attached.
                final InfoData2 infoData2 = schemesList.get(position);
                holder.txt_desc.setText(Html.fromHtml(infoData2.getDescription()));
                holder.txt_heading.setVisibility(View.GONE);
                holder.plus_img.setVisibility(View.GONE);

                holder.btn_more_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (infoData2.getUrl() != null && !infoData2.getUrl().equalsIgnoreCase("")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(infoData2.getUrl())));
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so the count is zero until onPostExecute fills it.
            return schemesList.size();
        }
    }


    //Load Alerts Based on the selected language
    public void LoadAlerts() {
        // Compares the stored language name with two fixed labels; the first selects the _telugu
        // string resources, the second the _hindi ones, and anything else, including an empty
        // value, the _english ones.
        switch (lang) {
            case "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41":
                alertNoInternet = getString(R.string.int_conn_telugu);
                alertUnable = getString(R.string.unable_load_telugu);
                alertNoRecords = getString(R.string.no_records_telugu);
                progressDialogMessage = getString(R.string.please_wait_telugu);
                alertOk = getString(R.string.ok_telugu);
                break;

            case "\u0939\u093f\u0902\u0926\u0940":
                alertNoInternet = getString(R.string.int_conn_hindi);
                alertUnable = getString(R.string.unable_load_hindi);
                alertNoRecords = getString(R.string.no_records_hindi);
                progressDialogMessage = getString(R.string.please_wait_hindi);
                alertOk = getString(R.string.ok_hindi);
                break;

            default:
                alertNoInternet = getString(R.string.int_conn_english);
                alertUnable = getString(R.string.unable_load_english);
                alertNoRecords = getString(R.string.no_records_english);
                progressDialogMessage = getString(R.string.please_wait_english);
                alertOk = getString(R.string.ok_english);
                break;
        }
    }
}
