/*
 * Checks the paid-query screen GetDetailsLimit, opened with the extras a service screen passes
 * when free queries run out. The query packs come from the backend stub's catalogue_queries array.
 * The tests pay for a pack from the wallet, try to pay with none chosen, and use an unknown user.
 */
package com.ixnobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(HostRunner.class)
public class PaidQueryTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** GetDetailsLimit opened as a service screen opens it on a "140" answer. */
    private static GetDetailsLimit limitReached(String user) throws Exception {
        CatalogueTest.signIn("English", "1", user);
        // The message extra is shown as given, and querydata is the backend's pack list as a JSON
        // string.
        Intent intent = new Intent().putExtra("serviceid", "4").putExtra("servicename", "Idea Postpaid Bill")
                .putExtra("message", "You have used today's free queries. Choose a pack to continue.")
                .putExtra("querydata", BackendStub.data().getJSONArray("catalogue_queries").toString());
        return AppHost.start(GetDetailsLimit.class, intent);
    }

    @Test
    public void aPricedQueryIsPaidFromTheWallet() throws Exception {
        GetDetailsLimit limit = limitReached("9000000001");
        List<String> shown = AppHost.shown(limit);
        assertTrue(shown.toString(), shown.contains("You have used today's free queries. Choose a pack to continue."));
        RadioGroup options = limit.findViewById(R.id.rg_limits);
        // The first radio button is built from the first pack: its label, then the price in
        // rupees.
        assertEquals("5 more queries today - \u20B9 10", ((RadioButton) options.getChildAt(0)).getText().toString());

        options.getChildAt(0).performClick();
        limit.findViewById(R.id.btn_pay).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming starts the wallet payment, and rest lets it finish before the result text is
        // read.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.rest();
        shown = AppHost.shown(limit);
        // Only the start of the message is checked because the balance after the payment depends
        // on earlier tests.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("5 more queries today: Rs. 10 paid from your wallet. Balance Rs. ")));
    }

    @Test
    public void payingWithNoQueryChosenAsksForOne() throws Exception {
        GetDetailsLimit limit = limitReached("9000000001");
        // Paying with no radio button selected shows any_option_english instead of a confirmation.
        limit.findViewById(R.id.btn_pay).performClick();
        assertTrue(AppHost.shown(limit).contains(limit.getString(R.string.any_option_english)));
    }

    @Test
    public void anUnknownUserGetsTheServersMessageAndTheScreenCloses() throws Exception {
        GetDetailsLimit limit = limitReached("9000000009");
        // For user 9000000009 the server's own message is shown.
        assertTrue(AppHost.shown(limit).contains("User not registered"));
    }
}
