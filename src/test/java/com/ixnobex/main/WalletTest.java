/*
 * Covers the signed-in user's own wallet: WalletDetails opened from Home's wallet icon, top-ups
 * through a gateway, the WalletTransactionStatus screen, amount checks, and the date-range history
 * in WalletTransactionsActivity. Each test signs in as 9000000001 first. Top-ups go through
 * topUpWithPayU: it chains the add-money click and the gateway choice, hands the gateway screen's
 * result back to WalletDetails, and returns the status screen that result opens. Tests that expect
 * a paid top-up first set nextPaymentId through hook(), which writes a static field by reflection.
 * Balances are compared with one read at the start of the same test.
 */
package com.ixnobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class WalletTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the class, so data such as balances carries over from test to test.
        BackendStub.start();
    }

    @Before
    public void signedIn() {
        // Runs before every test, so a test that needs another user signs in again on top of this
        // one.
        CatalogueTest.signIn("English", "1", "9000000001");
    }

    /** Sets a payment stand-in's test hook. */
    static void hook(String stand_in, String field, Object value) throws Exception {
        // Finds the class by name and writes a static field; set(null, ...) works only on a static
        // field, and a wrong class or field name throws ClassNotFoundException or
        // NoSuchFieldException.
        java.lang.reflect.Field f = Class.forName(stand_in).getDeclaredField(field);
        // Lets the write reach a field that is not public.
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Home's wallet icon opens the wallet screen. */
    static WalletDetails wallet() throws Exception {
        // Started with no extras, as the app's own home screen.
        Home home = AppHost.start(Home.class, null);
        while (AppHost.nextStarted() != null) ; // anything Home itself started on the way
        // Clicked only after the drain, so the next follow() returns the screen the icon opened.
        home.findViewById(R.id.img_wallet).performClick();
        return (WalletDetails) AppHost.follow();
    }

    static BigDecimal balance(WalletDetails wallet) {
        // Drops the label in front of the amount, e.g. Wallet Balance: 450.00 becomes 450.00; any
        // other text left in would make the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(((TextView) wallet.findViewById(R.id.wallet_balance)).getText().toString().replace("Wallet Balance: ", ""));
    }

    /** Tops up the amount with PayU and returns the status screen the gateway's answer opens. */
    static WalletTransactionStatus topUpWithPayU(WalletDetails wallet, String amount) throws Exception {
        ((EditText) wallet.findViewById(R.id.edt_wallet_amount)).setText(amount);
        wallet.findViewById(R.id.btn_add_money).performClick();
        // Lets the add-money click finish before a gateway is picked.
        AppHost.rest();
        PaySteps.gateway("PayUmoney");
        // Peeked, not taken, so the intent stays queued for follow(); receiveResult needs this
        // same intent to find the request code WalletDetails used.
        Intent started = shadowOf(wallet).peekNextStartedActivityForResult().intent;
        Activity payu = AppHost.follow();
        // Delivers the gateway screen's result code and data to WalletDetails' onActivityResult,
        // which opens the status screen that the next follow() returns.
        shadowOf(wallet).receiveResult(started, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
        return (WalletTransactionStatus) AppHost.follow();
    }

    @Test
    public void aPaidTopUpIsCreditedAndTheNewBalanceShown() throws Exception {
        WalletDetails wallet = wallet();
        BigDecimal before = balance(wallet);
        // The note is on the wallet screen before any top-up.
        assertTrue(AppHost.shown(wallet).contains("Top-ups are credited to your wallet once the payment is confirmed."));

        // The payment id the gateway will report, echoed on the status screen as the payment
        // reference.
        hook("com.payUMoney.sdk.PayUmoneySdkInitilizer", "nextPaymentId", "PAYU5501");
        WalletTransactionStatus status = topUpWithPayU(wallet, "200");
        List<String> shown = AppHost.shown(status);
        assertTrue(shown.toString(), shown.contains(status.getString(R.string.wts_success_english)));
        assertTrue(shown.contains("\u20B9 200.00 added to your wallet"));
        assertTrue(shown.contains("Payment reference: PAYU5501"));
        // Start balance plus 200.00, e.g. 450.00 shows as Wallet Balance: ₹ 650.00.
        assertTrue(shown.contains("Wallet Balance: \u20B9 " + before.add(new BigDecimal("200.00"))));
    }

    @Test
    public void theGatewaysListTheirChargesAndAnUnpaidTopUpIsNotCredited() throws Exception {
        WalletDetails wallet = wallet();
        BigDecimal before = balance(wallet);
        // No payment id is set through hook() before this top-up.
        WalletTransactionStatus status = topUpWithPayU(wallet, "100");
        // The last PGsDialog shown is the one this top-up opened; get() throws
        // NoSuchElementException if none was shown.
        android.app.Dialog gateways = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WalletDetails.PGsDialog)
                .reduce((first, last) -> last).get();
        android.widget.TableLayout payu = gateways.findViewById(R.id.tl_payu);
        assertEquals(android.view.View.GONE, gateways.findViewById(R.id.ll_mobikwik).getVisibility()); // no top-up through it
        // The first row of the gateway's table gives the card total for 100 with its fee.
        assertEquals("Cards : \u20B9 102.24 (1.9% + ST)", ((TextView) ((android.widget.TableRow) payu.getChildAt(0)).getChildAt(0)).getText().toString());
        List<String> shown = AppHost.shown(status);
        assertTrue(shown.toString(), shown.contains(status.getString(R.string.wts_failed_english)));
        assertTrue(shown.contains(status.getString(R.string.wts_reason_gateway_english)));
        // A fresh wallet screen reads the balance again; it must not have moved.
        assertEquals(before, balance(wallet()));
    }

    @Test
    public void anEmptyOrSmallAmountGetsItsAlert() throws Exception {
        WalletDetails wallet = wallet();
        wallet.findViewById(R.id.btn_add_money).performClick();
        // Clicked with the amount still empty, which gives the enter-amount alert; 5 then gives
        // the valid-amount alert instead.
        assertTrue(AppHost.shown(wallet).contains(wallet.getString(R.string.amount_english)));
        ((EditText) wallet.findViewById(R.id.edt_wallet_amount)).setText("5");
        wallet.findViewById(R.id.btn_add_money).performClick();
        assertTrue(AppHost.shown(wallet).contains(wallet.getString(R.string.valid_amount_english)));
    }

    @Test
    public void anAmountOfOnlyADecimalPointAsksForAValidAmount() throws Exception {
        WalletDetails wallet = wallet();
        ((EditText) wallet.findViewById(R.id.edt_wallet_amount)).setText(".");
        // A lone decimal point is not empty yet holds no number, and must still end in the
        // valid-amount alert.
        wallet.findViewById(R.id.btn_add_money).performClick();
        assertTrue(AppHost.shown(wallet).contains(wallet.getString(R.string.valid_amount_english)));
    }

    @Test
    public void aPaidTopUpIsCreditedOnceWhenTheStatusScreenIsRecreated() throws Exception {
        WalletDetails wallet = wallet();
        BigDecimal before = balance(wallet);
        hook("com.payUMoney.sdk.PayUmoneySdkInitilizer", "nextPaymentId", "PAYU5502");
        WalletTransactionStatus status = topUpWithPayU(wallet, "200");
        // Robolectric keeps the ActivityController in the shadow's private controller field;
        // reflection reads it so this exact screen can be recreated.
        ActivityController<WalletTransactionStatus> screen = ReflectionHelpers.getField(shadowOf(status), "controller");
        screen.recreate(); // as a rotation does: the state saved, a new instance created from it
        AppHost.rest();
        // screen.get() is the new instance; its balance must show a single 200.00 credit, so
        // rebuilding from saved state must not credit again.
        List<String> shown = AppHost.shown(screen.get());
        assertTrue(shown.toString(), shown.contains(status.getString(R.string.wts_success_english)));
        assertTrue(shown.contains("Wallet Balance: \u20B9 " + before.add(new BigDecimal("200.00"))));
    }

    @Test
    public void aBillDeskAnswerThatTheBankRefusedShowsItsReason() throws Exception {
        // Started on its own with a pipe-separated status extra, to check how the screen reads a
        // refused answer.
        WalletTransactionStatus status = AppHost.start(WalletTransactionStatus.class,
                new Intent().putExtra("status", "WT77|0399|Payment not completed"));
        List<String> shown = AppHost.shown(status);
        assertTrue(shown.contains(status.getString(R.string.wts_failed_english)));
        assertTrue(shown.contains(status.getString(R.string.wts_reason_auth_english)));
    }

    @Test
    public void anUnknownUserGetsTheServersMessage() throws Exception {
        CatalogueTest.signIn("English", "1", "9000000009");
        WalletDetails wallet = AppHost.start(WalletDetails.class, null);
        // The backend's message for the unknown number is shown as it is.
        assertTrue(AppHost.shown(wallet).contains("User not registered"));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Asks the adapter for each row view with nothing to reuse and joins number, amount and
        // status with spaces, e.g. WT000000000101 300.00 Credited: wallet top-up.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.txt_transno)).getText() + " " + ((TextView) row.findViewById(R.id.txt_amount)).getText()
                    + " " + ((TextView) row.findViewById(R.id.txt_status)).getText());
        }
        return rows;
    }

    @Test
    public void theWalletsCreditsAndDebitsBetweenTwoDatesAndALaterEmptySearchClearsThem() throws Exception {
        wallet().findViewById(R.id.btn_wallet_trans).performClick();
        // The history button opens WalletTransactionsActivity, which follow() returns.
        WalletTransactionsActivity trans = (WalletTransactionsActivity) AppHost.follow();
        ((EditText) trans.findViewById(R.id.from_date)).setText("01/11/2025");
        ((EditText) trans.findViewById(R.id.to_date)).setText("30/11/2025");
        trans.findViewById(R.id.btn_submit).performClick();
        // Lets the search finish before the list is read.
        AppHost.rest();
        ListView list = trans.findViewById(R.id.my_trans_list);
        // Dates are day/month/year; November holds one credit and one debit, in this order.
        assertEquals(List.of("WT000000000101 300.00 Credited: wallet top-up", "WT000000000102 45.00 Debited: Income Certificate"), rows(list));

        ((EditText) trans.findViewById(R.id.from_date)).setText("01/10/2025");
        ((EditText) trans.findViewById(R.id.to_date)).setText("31/10/2025");
        trans.findViewById(R.id.btn_submit).performClick();
        AppHost.rest();
        assertEquals(0, list.getCount()); // the list itself, not only its adapter, has dropped the old rows
        assertTrue(AppHost.shown(trans).contains(trans.getString(R.string.no_records_english)));

        ((EditText) trans.findViewById(R.id.from_date)).setText("");
        // Clearing only the from date is enough for the From Date alert.
        trans.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppHost.shown(trans).contains("Please select From Date."));
        // Nothing may have reached BackendStub.cleartext over the whole flow.
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }
}
