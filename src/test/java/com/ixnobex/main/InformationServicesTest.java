/*
 * Tests cover the information-service screens, each started with the serviceid and servicename
 * extras it would get from the bill list. They check a directory searched by district and city, a
 * schemes list and an About page, an application-status lookup and a weather report. Each test
 * signs in as the English user and lets work settle with AppHost.rest() before reading results.
 * The rows helper turns a list adapter into "name | contact" strings, so the tests can compare
 * whole result lists.
 */
package com.ixnobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenbevan.utils.JSONParser;
import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class InformationServicesTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once per class, before any screen makes requests.
        BackendStub.start();
    }

    @Before
    public void signedIn() {
        // Every test starts as user 9000000001 with English, language id 1.
        CatalogueTest.signIn("English", "1", "9000000001");
    }

    /** The extras ListOfBills sends for an information service. */
    private static Intent service(String id, String name) {
        // Carries only the two extras; any other extra the screens read falls back to its default.
        return new Intent().putExtra("serviceid", id).putExtra("servicename", name);
    }

    private static List<String> rows(ListView list) {
        // Each row is built by calling getView with no recycled view, and its name and contact
        // labels are joined with " | "; an empty adapter gives an empty list.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.txt_name_label)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.txt_contactno_label)).getText());
        }
        return names;
    }

    @Test
    public void aDirectoryListsTheChosenDistrictsRecords() {
        InfoServices1 info = AppHost.start(InfoServices1.class, service("183", "Police Stations"));
        Spinner district = info.findViewById(R.id.spin_select_district);
        district.setSelection(6); // Krishna
        // Results are read only after rest(), which follows the submit.
        info.findViewById(R.id.btn_submit).performClick();
        AppHost.rest();
        assertEquals(List.of("Vijayawada One Town Police Station | 0866-2576001", "Gudivada Town Police Station | 08674-242233"),
                rows(info.findViewById(R.id.records_list)));

        ((EditText) info.findViewById(R.id.text_city)).setText("Gudivada");
        // Adding a city keeps the chosen district and narrows the two records to one.
        info.findViewById(R.id.btn_submit).performClick();
        AppHost.rest();
        assertEquals(List.of("Gudivada Town Police Station | 08674-242233"), rows(info.findViewById(R.id.records_list)));
        // An empty cleartext set asserts that no request in this test went over plain http.
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void aDirectoryAsksForADistrictAndSaysWhenNoneIsFound() {
        InfoServices1 info = AppHost.start(InfoServices1.class, service("185", "Government Hospitals"));
        // Submitting before choosing a district shows the district warning.
        info.findViewById(R.id.btn_submit).performClick();
        AppHost.rest();
        assertTrue(AppHost.shown(info).contains(info.getString(R.string.war_dist_english)));

        ((Spinner) info.findViewById(R.id.spin_select_district)).setSelection(1); // Anantapur: none there
        info.findViewById(R.id.btn_submit).performClick();
        AppHost.rest();
        assertTrue(AppHost.shown(info).contains(info.getString(R.string.no_records_english)));
        // When no record matches, the no-records message is shown and the list is hidden, not left
        // with stale rows.
        assertEquals(View.GONE, info.findViewById(R.id.records_list).getVisibility());
    }

    @Test
    public void schemesExpandAndMoreInfoOpensTheirPage() {
        InfoServices2 info = AppHost.start(InfoServices2.class, service("368", "Government Schemes"));
        RecyclerView list = info.findViewById(R.id.rv_schemes);
        assertEquals(2, list.getAdapter().getItemCount());
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A holder of view type 0 is created and bound to position 1 by hand, so the second
        // scheme's row can be inspected without layout.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("Amma Vodi", ((TextView) row.itemView.findViewById(R.id.txt_heading)).getText().toString());
        // The description starts collapsed; tapping the heading expands it.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.ll_description).getVisibility());
        row.itemView.findViewById(R.id.rl_heading).performClick();
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ll_description).getVisibility());
        row.itemView.findViewById(R.id.btn_more_info).performClick();
        Intent page = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // More info opens a VIEW intent whose data is the scheme's own page.
        assertEquals("https://schemes.example/amma-vodi", page.getDataString());
    }

    @Test
    public void aboutApShowsItsText() {
        InfoServices2 info = AppHost.start(InfoServices2.class, service("358", "About AP"));
        String text = ((TextView) info.findViewById(R.id.txt_data)).getText().toString();
        // The assertion message is the full text, so a failure shows what was actually displayed.
        assertTrue(text, text.contains("Andhra Pradesh lies on the south-east coast of India.") && text.contains("Amaravathi"));
    }

    @Test
    public void anApplicationNumberShowsItsStatus() throws Exception {
        // A real application is first created through the backend's CategoryBData endpoint for
        // service 18, with empty consumer number and slab type, so the status screen has a request
        // id it knows.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userloginnumber", "9000000001"));
        params.add(new BasicNameValuePair("serviceid", "18"));
        params.add(new BasicNameValuePair("consumernumber", ""));
        params.add(new BasicNameValuePair("languageid", "1"));
        params.add(new BasicNameValuePair("slabtype", ""));
        String appNo = new JSONParser().makeHttpRequest("https://services.example/fenbeVanServicesA34/api/CategoryBData/CategoryBData",
                "post", params).getString("requestid");

        IxnobexApplicationStatus status = AppHost.start(IxnobexApplicationStatus.class, service("186", "Application Status"));
        EditText number = status.findViewById(R.id.ixnobex_number);
        TextView value = status.findViewById(R.id.ixnobex_reg_value_tv);
        status.findViewById(R.id.ixnobex_print).performClick();
        AppHost.rest();
        // An empty number is rejected with a message before any lookup.
        assertTrue(AppHost.shown(status).contains("Please enter application number"));

        number.setText(appNo);
        status.findViewById(R.id.ixnobex_print).performClick();
        AppHost.rest();
        // A known number shows as "<number> (Income Certificate): Request created" in the value
        // field.
        assertEquals(appNo + " (Income Certificate): Request created", value.getText().toString());

        number.setText("MM999999999999");
        status.findViewById(R.id.ixnobex_print).performClick();
        AppHost.rest();
        // An unknown number is reported in the same value field, not as a popup.
        assertEquals("No application found with number MM999999999999", value.getText().toString());
    }

    private static WeatherReport weather() throws Exception {
        // The database is copied into place before the screen starts.
        CardScreens.copyDatabase();
        return AppHost.start(WeatherReport.class, service("363", "Weather Report"));
    }

    private static void pick(WeatherReport report, int spinner, int position) {
        Spinner s = report.findViewById(spinner);
        s.setSelection(position);
        // The screen's onItemSelected is called directly, with a null view and id 0, right after
        // setSelection, so later spinners and the request see the new choice.
        report.onItemSelected(s, null, position, 0);
    }

    @Test
    public void theWeatherReportShowsEachDayForTheChosenMandal() throws Exception {
        WeatherReport report = weather();
        pick(report, R.id.spin_wr_district, 2); // Krishna
        pick(report, R.id.spin_wr_mandal, 1); // Gudivada
        report.findViewById(R.id.btn_wr_get).performClick();
        AppHost.rest();
        TableLayout days = report.findViewById(R.id.tl_wr_days);
        // Four rows: row 0 is not a day, since the first day is read from child 1, leaving three
        // day rows.
        assertEquals(4, days.getChildCount());
        TableRow first = (TableRow) days.getChildAt(1);
        assertEquals("Cloudy", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("25 °C", ((TextView) first.getChildAt(2)).getText().toString());
        // The place label ends with mandal then district, comma-separated.
        assertTrue(((TextView) report.findViewById(R.id.txt_wr_place)).getText().toString().endsWith("Gudivada, Krishna"));
    }

    @Test
    public void theWeatherReportAsksForAPlaceAndShowsTheServersRefusal() throws Exception {
        WeatherReport report = weather();
        report.findViewById(R.id.btn_wr_get).performClick();
        AppHost.rest();
        assertTrue(AppHost.shown(report).contains(report.getString(R.string.wr_war_district_english)));
        pick(report, R.id.spin_wr_district, 1); // Guntur
        report.findViewById(R.id.btn_wr_get).performClick();
        AppHost.rest();
        // A district alone is not enough; the mandal warning follows once the district warning is
        // cleared.
        assertTrue(AppHost.shown(report).contains(report.getString(R.string.wr_war_mandal_english)));

        // Switching to an unregistered user on the open screen makes the next request come back
        // refused, and no day rows are added.
        CatalogueTest.signIn("English", "1", "9000000009");
        pick(report, R.id.spin_wr_mandal, 2);
        report.findViewById(R.id.btn_wr_get).performClick();
        AppHost.rest();
        assertTrue(AppHost.shown(report).contains("User not registered"));
        assertEquals(0, ((TableLayout) report.findViewById(R.id.tl_wr_days)).getChildCount());
    }
}
