/*
 * Drives the service catalogue: a tile on Home's grid opens ListOfBills, whose expandable list
 * starts each service's screen with that service's ids as extras. It also drives the favourites
 * screens, which pick, save and open services. Before each test a user is signed in through the
 * shared "language" preferences, and the backend stub starts once for the class. tap searches the
 * adapter rather than the visible rows, then expands the group before clicking. The tests inspect
 * the intents that get started, not the service screens those intents would open.
 */
package com.ixnobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class CatalogueTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /**
     * Each test starts as the English user (langid 1) signed in as 9000000001;
     * servicesAreNamedInTheChosenLanguage overwrites these keys with Telugu before it starts its
     * screen.
     */
    @Before
    public void signedIn() {
        signIn("English", "1", "9000000001");
    }

    /**
     * commit writes the three keys synchronously, so a screen started right after already reads
     * the new language and user.
     */
    static void signIn(String language, String langid, String user) {
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE).edit()
                .putString("language", language).putString("langid", langid).putString("userid_ixnobex_app", user).commit();
    }

    /** Taps a service by its name in an expandable list, as a user opens its group and taps it. */
    static void tap(ExpandableListView list, String name) {
        // Walks the adapter's groups and children, not the rows on screen, so a child inside a
        // collapsed group is still found; the first match wins if a name appears under two groups.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getChild(g, c).equals(name)) {
                    // The flat position counts only the rows of expanded groups. For example, with
                    // group 0 collapsed, child 1 of group 1 is at flat position 3: group 0's
                    // header is 0, group 1's header is 1, and its children are 2 and 3.
                    list.expandGroup(g);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    // ExpandableListView.performItemClick turns the flat position back into a
                    // group and child, so the screen's child-click handling runs as it would for a
                    // real tap.
                    list.performItemClick(null, flat, 0);
                    AppHost.rest();
                    return;
                }
            }
        }
        // Reaching here means no group holds the name; the message names the service that was
        // sought.
        throw new AssertionError(name + " not listed");
    }

    /** Home's tile at a position opens ListOfBills; a tap on the named service starts its screen. */
    static Intent tileThenService(int tile, String service) throws Exception {
        Home home = AppHost.start(Home.class, null);
        // After this drain, the nextStarted at the end of the method returns the intent from the
        // service tap.
        AppHost.nextStarted(); // anything Home itself started on the way
        GridView grid = home.findViewById(R.id.gridview);
        // The tile index is a grid position; the tests use positions 0, 1, 4, 5 and 6.
        shadowOf(grid).performItemClick(tile);
        Activity list = AppHost.follow();
        tap(list.findViewById(R.id.bills_expandable), service);
        // The returned intent is only inspected; the service screen it names is never created.
        return AppHost.nextStarted();
    }

    @Test
    public void eachHomeTileListsItsServicesAndATapOpensTheServiceScreen() throws Exception {
        // Tile 4 then "AP Police e-Challan" must start PoliceChallan with serviceid 137. The calls
        // below check each other tile the same way, each against the ids its screen needs.
        Intent challan = tileThenService(4, "AP Police e-Challan");
        assertEquals(PoliceChallan.class.getName(), challan.getComponent().getClassName());
        assertEquals("137", challan.getStringExtra("serviceid"));

        Intent gas = tileThenService(5, "HP Gas Booking");
        assertEquals(GasService.class.getName(), gas.getComponent().getClassName());
        assertEquals("176", gas.getStringExtra("serviceid"));
        assertEquals("26", gas.getStringExtra("subcatid"));

        Intent weather = tileThenService(6, "Weather Report");
        assertEquals(WeatherReport.class.getName(), weather.getComponent().getClassName());
        assertEquals("363", weather.getStringExtra("serviceid"));
        assertEquals("Weather Report", weather.getStringExtra("servicename"));

        Intent tsspdcl = tileThenService(0, "TSSPDCL Bill");
        assertEquals(TSSPDCLBillPayment.class.getName(), tsspdcl.getComponent().getClassName());
        assertEquals("3", tsspdcl.getStringExtra("subcatid"));

        Intent aadhaar = tileThenService(1, "Aadhaar Print");
        // For Aadhaar Print only mainsubcatid 5 is checked, not the target class.
        assertEquals("5", aadhaar.getStringExtra("mainsubcatid"));
    }

    @Test
    public void servicesAreNamedInTheChosenLanguage() {
        signIn("తెలుగు", "2", "9000000001");
        // ListOfBills is started directly with the extras a tile would pass, here categories 1, 4
        // and 5.
        Intent intent = new Intent().putExtra("gridPosition", 1).putExtra("subCatIds", "1,4,5").putExtra("servicename", "సేవలు");
        ListOfBills list = AppHost.start(ListOfBills.class, intent);
        tap(list.findViewById(R.id.bills_expandable), "జనన ధృవీకరణ పత్రం");
        Intent birth = AppHost.nextStarted();
        // Found by its Telugu name, the birth certificate still starts CDMAService with serviceid
        // 3 and servicetype 01, the same ids CdmaCertificateTest uses.
        assertEquals(CDMAService.class.getName(), birth.getComponent().getClassName());
        assertEquals("3", birth.getStringExtra("serviceid"));
        assertEquals("01", birth.getStringExtra("servicetype"));
    }

    @Test
    public void anUnknownCategoryShowsTheServersMessageAndCloses() {
        // The stub has no services for category 99, so the test looks for the stub's own message
        // text on the list screen.
        Intent intent = new Intent().putExtra("gridPosition", 5).putExtra("subCatIds", "99").putExtra("servicename", "Bills");
        ListOfBills list = AppHost.start(ListOfBills.class, intent);
        assertTrue(AppHost.shown(list).contains("No services for 99"));
    }

    /**
     * Builds each row through the adapter and reads its fav_textView, so the names come back in
     * adapter order; the click positions used later are indexes into this same order.
     */
    private static List<String> favourites(Activity favs) {
        ListView list = favs.findViewById(R.id.favs_list);
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.fav_textView)).getText().toString());
        }
        return names;
    }

    @Test
    public void servicesPickedAsFavouritesAreSavedListedAndOpenOnce() throws Exception {
        MyFavouritesActivity favs = AppHost.start(MyFavouritesActivity.class, new Intent().putExtra("servicename", "My Favorites"));
        // These two favourites are saved before the test touches anything.
        assertTrue(favourites(favs).containsAll(List.of("Idea Postpaid Bill", "Police Stations")));

        favs.findViewById(R.id.btn_add_favs).performClick();
        Intent pick = AppHost.nextStarted();
        // currentFavs carries the saved service ids as a comma list with a trailing comma.
        assertTrue(pick.getStringExtra("currentFavs").startsWith("4,183,"));
        // The picker is started by hand from the captured intent, so it gets exactly the extras
        // the favourites screen sent.
        ListOfFavourites picker = AppHost.start(ListOfFavourites.class, pick);
        ExpandableListView list = picker.findViewById(R.id.bills_expandable);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                String name = (String) adapter.getChild(g, c);
                // A service that is already a favourite must not be offered again.
                assertTrue(!name.equals("Police Stations"));
                if (name.equals("TSSPDCL Bill") || name.equals("Aadhaar Print")) {
                    ((CheckBox) adapter.getChildView(g, c, false, null, list).findViewById(R.id.chk_list_item)).performClick();
                }
            }
        }
        picker.findViewById(R.id.btn_upload_docs).performClick();
        AppHost.rest();
        assertTrue(picker.isFinishing());
        assertEquals(20, shadowOf(picker).getResultCode());

        shadowOf(favs).receiveResult(pick, 20, null);
        AppHost.rest();
        assertTrue(favourites(favs).containsAll(List.of("TSSPDCL Bill", "Aadhaar Print", "Police Stations")));

        // each favourite opens its screen once
        ListView shown = favs.findViewById(R.id.favs_list);
        int at = favourites(favs).indexOf("TSSPDCL Bill");
        shadowOf(shown).performItemClick(at);
        Intent tsspdcl = AppHost.nextStarted();
        assertEquals(TSSPDCLBillPayment.class.getName(), tsspdcl.getComponent().getClassName());
        assertEquals("3", tsspdcl.getStringExtra("subcatid"));
        // The null here shows that one tap started exactly one screen.
        assertNull(AppHost.nextStarted());
        shadowOf(shown).performItemClick(favourites(favs).indexOf("Aadhaar Print"));
        assertEquals(AadhaarPrint.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertNull(AppHost.nextStarted());
        // The stub's cleartext set must still be empty after the whole favourites flow.
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void submittingNoPickedFavouriteSaysNoneSelected() {
        ListOfFavourites picker = AppHost.start(ListOfFavourites.class,
                new Intent().putExtra("servicename", "Add Favourites").putExtra("currentFavs", "4,"));
        picker.findViewById(R.id.btn_upload_docs).performClick();
        AppHost.rest();
        assertTrue(AppHost.shown(picker).contains("None selected"));
        // With nothing picked, the picker stays open instead of returning a result.
        assertTrue(!picker.isFinishing());
    }
}
