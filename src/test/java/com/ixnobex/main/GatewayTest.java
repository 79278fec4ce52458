/*
 * Follows a payment from PayDetailsWithWallet through each gateway its dialog offers to the status
 * screen or toast that each outcome leads to. Tests sign in, get a request number from BackendStub
 * and open the payment screen with choose. hook sets what a gateway SDK reports next, and
 * Robolectric's receiveResult hands each gateway activity's result back to the screen that started
 * it. Paid outcomes are checked in the backend's stored request and in a receipt file on external
 * storage. Card payments need the reader paired by pairReader and an enabled Bluetooth adapter.
 * The backend is started once and shared by all tests.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;
import com.sellerix.MobikwikWebViewActivity;
import com.taltaren.MainActivityTaltaren;
import com.taltaren.TaltarenPaymentTransactionActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@RunWith(HostRunner.class)
public class GatewayTest {
    /**
     * Runs once for the class, so request numbers and stored requests accumulate across tests.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** A certificate's payment screen (total 35), as PaymentDetails opens it; a gateway chosen by its name in its dialog. */
    static PayDetailsWithWallet choose(String gateway, JSONObject obj) throws Exception {
        // Builds the payment screen from obj as WalletPaymentTest.payScreen does, with no second
        // argument, then picks the gateway by the name its dialog shows.
        PayDetailsWithWallet screen = WalletPaymentTest.payScreen(obj, null);
        gateway(gateway);
        return screen;
    }

    @Test
    public void anUnpaidBillDeskPaymentForAadhaarPrintShowsTheFailureOnTheStatusScreen() throws Exception {
        signIn("English", "1", "3");
        // Asks this backend endpoint for a request number for service 65; its reqid goes into both
        // the intent and the object.
        JSONObject obj = requestNumber("/api/WalletOne/RequestNumber", "65");
        Intent in = new Intent().putExtra("serviceid", "65").putExtra("consnum", "123412341234").putExtra("servicename", "Aadhaar Print")
                .putExtra("reqId", obj.getString("reqid")).putExtra("subcatid", "3")
                .putExtra("obj", obj.put("consnum", "123412341234").put("serviceid", "65").toString());
        PrintCertificate print = AppHost.start(PrintCertificate.class, in);
        // PrintCertificate is filled and paid, which leads to the charges screen and then to the
        // gateway dialog.
        PrintAndChargesTest.fill(print, "Ravi Kumar", "520001");
        click(print, R.id.print_pay);
        Activity charges = AppHost.follow();
        // The charges screen formats the print charge as 30.0 with leading spaces and the rupee
        // sign.
        assertEquals("  \u20b9 30.0", text(charges, R.id.mob_pay_print_charges_value));
        click(charges, R.id.mob_pay_confirmpayment_btn);
        AppHost.follow();
        gateway("BillDesk");

        AppHost.follow(); // BillDesk, which reports the payment as not made
        // This service's status screen shows the generic failure text, the bank's reason and the
        // consnum.
        TransactionStatusB2C status = (TransactionStatusB2C) AppHost.follow();
        List<String> shown = AppHost.shown(status);
        assertTrue(shown.toString(), shown.contains(status.getString(R.string.trans_fail_eng)));
        assertTrue(shown.contains("Invalid Authentication at Bank"));
        assertTrue(shown.contains("123412341234"));
    }

    @Test
    public void aPaidBillDeskPaymentIsRecordedAndItsReceiptSaved() throws Exception {
        signIn("English", "1", "1");
        JSONObject obj = requestNumber("/api/CategoryBData/CategoryBData", "3");
        // The first '|' field of the hooked status is what the backend later stores as pgref, as
        // the check below shows.
        hook("com.billdesk.sdk.PaymentOptions", "nextStatus", "BD7788|0300|Paid");
        choose("BillDesk", obj);
        AppHost.follow();
        TransactionStatus1 status = (TransactionStatus1) AppHost.follow();
        List<String> shown = AppHost.shown(status);
        assertTrue(shown.toString(), shown.contains("Payment successful.\n\n" + status.getString(R.string.rate_english)));
        JSONObject request = request(obj.getString("requestid"));
        assertEquals("BD7788", request.getString("pgref"));
        // The receipt is saved as the transaction id plus .pdf in IxnoBexPDF on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "IxnoBexPDF/" + request.getString("transactionid") + ".pdf").exists());
    }

    @Test
    public void aPaymentWhoseReceiptCannotBeSavedIsStillShownAsPaid() throws Exception {
        assertTrue(new File(Environment.getExternalStorageDirectory(), "IxnoBexPDF").createNewFile()); // a file where the receipts' folder would be
        signIn("English", "1", "1");
        hook("com.billdesk.sdk.PaymentOptions", "nextStatus", "BD7788|0300|Paid");
        choose("BillDesk", requestNumber("/api/CategoryBData/CategoryBData", "3"));
        AppHost.follow();
        TransactionStatus1 status = (TransactionStatus1) AppHost.follow();
        assertTrue(AppHost.shown(status).toString(), AppHost.shown(status).contains("Payment successful.\n\n" + status.getString(R.string.rate_english)));
        // Saving the receipt fails because that folder path is a file, yet the screen shows
        // success and the language preferences hold successFlag 1.
        assertEquals("1", status.getSharedPreferences("language", Activity.MODE_PRIVATE).getString("successFlag", null));
    }

    @Test
    public void anUnpaidPayUPaymentIsReportedCancelled() throws Exception {
        signIn("English", "1", "1");
        PayDetailsWithWallet screen = choose("PayUmoney", requestNumber("/api/CategoryBData/CategoryBData", "3"));
        // The result must go back with the exact intent the payment screen started for result, so
        // it is peeked before following.
        Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity payu = AppHost.follow();
        shadowOf(screen).receiveResult(started, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
        AppHost.rest();
        // The unpaid gateway result makes the payment screen show Transaction Cancelled.
        assertTrue(AppHost.shown(screen).contains("Transaction Cancelled"));
    }

    @Test
    public void anUnpaidUpiPaymentShowsTheBanksError() throws Exception {
        signIn("English", "1", "1");
        choose("UPI", requestNumber("/api/CategoryBData/CategoryBData", "3"));
        // This gateway reports through a toast that joins the error code and description, and it
        // opens no screen.
        assertEquals("Error Code NOT_PAID, Description :UPI payment is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void anUnpaidMobikwikPaymentEndsOnTheStatusScreenWithTheBackendsAnswer() throws Exception {
        signIn("English", "1", "1");
        JSONObject obj = requestNumber("/api/CategoryBData/CategoryBData", "3");
        PayDetailsWithWallet screen = choose("Mobikwik", obj);
        // Choosing this gateway sets the stored request's pgid to 8 before its web screen is
        // followed.
        assertEquals("8", request(obj.getString("requestid")).getString("pgid"));
        Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
        MobikwikWebViewActivity web = (MobikwikWebViewActivity) AppHost.follow();
        WebView view = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A page that is not the return page neither finishes the web screen nor opens another.
        client.onPageStarted(view, "https://billpay-services.example/mobikwik/checkout", null);
        client.onPageFinished(view, "https://billpay-services.example/mobikwik/checkout");
        AppHost.rest();
        assertEquals(null, AppHost.nextStarted());

        client.onPageStarted(view, "https://portal-staging.example/MobileIxnoBexTestPortal/Home/MobiKwikReturn", null);
        client.onPageFinished(view, "https://portal-staging.example/MobileIxnoBexTestPortal/Home/MobiKwikReturn");
        AppHost.rest();
        // Reaching the return page makes the web screen check the status and finish; the sleep
        // gives that delayed work time to end before isFinishing is checked.
        Thread.sleep(2500);
        assertTrue(web.isFinishing());
        // The web screen's result goes back to the payment screen, which opens the status screen
        // with the backend's not-received answer.
        shadowOf(screen).receiveResult(started, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        TransactionStatus1 status = (TransactionStatus1) AppHost.follow();
        assertTrue(AppHost.shown(status).toString(), AppHost.shown(status).contains("Payment not received for this request"));
    }

    @Test
    public void aMobikwikReturnWhoseStatusCheckFailsIsReported() throws Exception {
        signIn("English", "1", "1");
        choose("Mobikwik", requestNumber("/api/CategoryBData/CategoryBData", "3"));
        Intent order = AppHost.nextStarted().putExtra("mobikwikreqid", "MK0"); // an order the backend doesn't know
        // Starting the web screen from the altered intent makes the return page trigger a status
        // check that fails.
        MobikwikWebViewActivity web = AppHost.start(MobikwikWebViewActivity.class, order);
        WebView view = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, "https://portal-staging.example/MobileIxnoBexTestPortal/Home/MobiKwikReturn", null);
        client.onPageFinished(view, "https://portal-staging.example/MobileIxnoBexTestPortal/Home/MobiKwikReturn");
        AppHost.rest();
        // That failed check is reported only by this toast.
        assertEquals("Unsuccessful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutACardReaderTheCardPaymentFails() throws Exception {
        signIn("English", "1", "1");
        // The reader is paired before the gateway is chosen, so the card start screen can list it.
        pairReader();

        choose("Card (mPOS)", requestNumber("/api/CategoryBData/CategoryBData", "3"));
        MainActivityTaltaren start = (MainActivityTaltaren) AppHost.follow();
        // The start screen shows the payment's 35 as a decimal total and asks at once to enable
        // Bluetooth.
        assertEquals("Total: 35.0", text(start, R.id.txt_total));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, AppHost.nextStarted().getAction());
        click(start, R.id.sale);
        // The sale intent carries the paired reader's MAC address and the amount as a decimal
        // string.
        Intent sale = next(TaltarenPaymentTransactionActivity.class);
        assertEquals("00:11:22:33:44:55", sale.getStringExtra("macAddress"));
        assertEquals("35.0", sale.getStringExtra("amount"));
        Activity card = AppHost.start(TaltarenPaymentTransactionActivity.class, sale);
        // With no reader connected, the transaction screen toasts and finishes at once.
        assertEquals("Card reader not connected", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
    }

    @Test
    public void acceptingTheBluetoothRequestStartsTheSale() throws Exception {
        signIn("English", "1", "1");
        pairReader();
        choose("Card (mPOS)", requestNumber("/api/CategoryBData/CategoryBData", "3"));
        MainActivityTaltaren start = (MainActivityTaltaren) AppHost.follow();
        AppHost.nextStarted(); // its own Bluetooth request
        click(start, R.id.sale);
        // Consuming the Bluetooth request first makes next return the sale intent.
        Intent sale = next(TaltarenPaymentTransactionActivity.class);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched off before the transaction screen starts, so that screen makes
        // its own enable request.
        shadowOf(adapter).setEnabled(false);
        // buildActivity is used instead of AppHost.start because the controller is needed to pause
        // and resume the screen.
        ActivityController<TaltarenPaymentTransactionActivity> card = Robolectric.buildActivity(TaltarenPaymentTransactionActivity.class, sale).setup();
        AppHost.rest();
        Intent enable = AppHost.nextStarted();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(adapter).setEnabled(true);
        card.pause(); // under the system's enable dialog; receiveResult alone leaves the screen resumed
        // Accepting the request with the adapter now on lets the sale reach its reader check,
        // which fails as it does without a reader.
        shadowOf(card.get()).receiveResult(enable, Activity.RESULT_OK, null);
        card.resume();
        AppHost.rest();
        assertEquals("Card reader not connected", ShadowToast.getTextOfLatestToast());
        assertTrue(card.get().isFinishing());
    }

    @Test
    public void anUnnamedPairedDeviceIsSkippedAndTheReaderStillOffered() throws Exception {
        signIn("English", "1", "1");
        pairReader();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        // A device with only an address and no name is put first in the bonded set, so the listing
        // meets it before the reader.
        paired.add(ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB"));
        paired.addAll(adapter.getBondedDevices());
        shadowOf(adapter).setBondedDevices(paired);

        choose("Card (mPOS)", requestNumber("/api/CategoryBData/CategoryBData", "3"));
        MainActivityTaltaren start = (MainActivityTaltaren) AppHost.follow();
        assertTrue(AppHost.shown(start).toString(), AppHost.shown(start).contains("Taltaren T1"));
        AppHost.nextStarted(); // its Bluetooth request
        click(start, R.id.sale);
        // The sale still uses the reader's address, not the unnamed device's.
        assertEquals("00:11:22:33:44:55", next(TaltarenPaymentTransactionActivity.class).getStringExtra("macAddress"));
    }
}
