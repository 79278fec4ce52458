/*
 * Exercises money transfer against BackendStub, which is started once per class, with each test
 * signed in as 9000000001 beforehand. Small static helpers open the screen with a sender's mobile
 * looked up, read the beneficiary rows as "name account" strings, answer the latest alert, and
 * write to the "language" shared preferences. confirmedTransfer chains these into the common path
 * that ends at the wallet payment screen. Results between activities are handed back by hand with
 * receiveResult and AppHost.rest. The sender mobile picks the backend's case: 41 is registered
 * with one beneficiary, 43 awaits its OTP, and 51 and 61 are new.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class MoneyTransferTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Starts the backend stub once for all tests in the class.
        BackendStub.start();
    }

    @Before
    public void signedIn() {
        // The signed-in user is always 9000000001, whatever sender mobile a test later types into
        // the screen.
        CatalogueTest.signIn("English", "1", "9000000001");
    }

    /** Money transfer opened from the favourites screen, the sender's mobile looked up. */
    static MoneyTransfer sender(String mobile) {
        // Opens the screen as service 121, which the confirmed payment obj must carry as
        // serviceid.
        MoneyTransfer transfer = WalletTopUpTest.open(MoneyTransfer.class, "121", "Money Transfer");
        type(transfer, R.id.mobilenumber_money_transfer_edt, mobile);
        click(transfer, R.id.go_money_transfer_btn);
        return transfer;
    }

    static List<String> beneficiaries(MoneyTransfer transfer) {
        ListView list = transfer.findViewById(R.id.selectbeneficary_list);
        List<String> names = new ArrayList<>();
        // Asks the adapter for a fresh view at each position, so the list reflects the adapter's
        // data; each entry is name and account number joined by a space, e.g. "Ramesh Babu
        // 30112233445".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.txt_name)).getText() + " " + ((TextView) row.findViewById(R.id.txt_account_num)).getText());
        }
        return names;
    }

    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Lets the work started by the button finish before the caller asserts on its effects.
        AppHost.rest();
    }

    static void prefs(String key, String value) {
        // commit writes synchronously, so a screen started right after reads the values.
        RuntimeEnvironment.getApplication().getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** A registered sender's 500 to their beneficiary, confirmed: the payment screen the app opens. */
    static Intent confirmedTransfer() throws Exception {
        MoneyTransfer transfer = sender("9000000041");
        assertEquals("Lakshmi Devi", ((TextView) transfer.findViewById(R.id.name_money_transfer_edt)).getText().toString());
        // Sender 41 has exactly one beneficiary.
        assertEquals(List.of("Ramesh Babu 30112233445"), beneficiaries(transfer));
        ListView list = transfer.findViewById(R.id.selectbeneficary_list);
        // Selecting row 0 reveals the amount panel checked on the next line.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.selectbeneficary_money_tran_ll).getVisibility());
        type(transfer, R.id.money_transfer_amount, "500");
        click(transfer, R.id.send_money_btn);
        // The confirmation shows the user charge of 10 added to the 500 typed, giving a total of
        // 510.0; the list of shown texts is the failure message.
        assertTrue(AppHost.shown(transfer).toString(), AppHost.shown(transfer).stream().anyMatch(s -> s.contains("User Charges : 10\nTotal Amount : 510.0")));
        // Accepting opens PayDetailsWithWallet with the total as amount and an obj naming receiver
        // R1001 and service 121.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent pay = AppHost.nextStarted();
        assertEquals(PayDetailsWithWallet.class.getName(), pay.getComponent().getClassName());
        assertEquals("510.0", pay.getStringExtra("amount"));
        JSONObject obj = new JSONObject(pay.getStringExtra("obj"));
        assertEquals("R1001", obj.getString("recId"));
        assertEquals("121", obj.getString("serviceid"));
        return pay;
    }

    @Test
    public void aRegisteredSenderPaysABeneficiaryAndTheTransferIsMade() throws Exception {
        Intent pay = confirmedTransfer();
        JSONObject obj = new JSONObject(pay.getStringExtra("obj"));
        // paid through PayU: the payment screen saves these, then the gateway's answer opens the status screen
        prefs("obj", obj.toString());
        prefs("pgid", "3");
        prefs("requestid", pay.getStringExtra("reqId"));
        prefs("totAmt", "510.0");
        // The status screen gets only the gateway's response id in its intent and reads everything
        // else from the preferences set above; the account is shown by its last four digits, 3445
        // of 30112233445.
        Activity status = AppHost.start(MoneyTransferTransactionStatus.class, new Intent().putExtra("pgresponseid", "PAYU9001"));
        assertTrue(AppHost.shown(status).toString(), AppHost.shown(status).contains("\u20B9 510.00 sent to Ramesh Babu (A/c ending 3445).\n\n"
                + status.getString(R.string.rate_english)));
    }

    @Test
    public void aNewSenderRegistersWithTheOtpThenAddsAndDeletesABeneficiary() throws Exception {
        MoneyTransfer transfer = sender("9000000051");
        type(transfer, R.id.name_money_transfer_edt, "Suresh Reddy");
        click(transfer, R.id.register_money_transfer_btn);
        assertTrue(AppHost.shown(transfer).contains("Customer registered. OTP sent to 9000000051"));
        // The OTP is read from the backend stub's data under wallet_eko_customers, keyed by the
        // sender mobile, because the test cannot receive it any other way.
        String otp = BackendStub.data().getJSONObject("wallet_eko_customers").getJSONObject("9000000051").getString("otp");
        type(transfer, R.id.otp_money_transfer_edt, otp);
        click(transfer, R.id.verify_money_transfer_btn);
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.selectbeneficary_money_transfer_ll).getVisibility());
        assertEquals(List.of(), beneficiaries(transfer));

        click(transfer, R.id.money_transfer_add_ben_btn);
        // The add-beneficiary screen is requested for a result and carries the sender's mobile.
        Intent add = shadowOf(transfer).peekNextStartedActivityForResult().intent;
        assertEquals("9000000051", add.getStringExtra("senderMobNum"));
        // follow starts that requested screen so the form can be filled.
        MoneyTransferAddBeneficiary form = (MoneyTransferAddBeneficiary) AppHost.follow();
        type(form, R.id.txt_bank_name, "State Bank of India");
        type(form, R.id.edt_acc_num, "30998877665");
        type(form, R.id.edt_ifsc, "SBIN0004321");
        type(form, R.id.edt_rec_name, "Gopal Rao");
        type(form, R.id.edt_rec_num, "9000000052");
        click(form, R.id.money_transfer_add_btn);
        assertTrue(AppHost.shown(form).contains("Beneficiary Gopal Rao added"));
        answer(DialogInterface.BUTTON_POSITIVE);
        // The form's result code and intent are passed back to the transfer screen by hand; only
        // after that and rest does the list show the new beneficiary.
        shadowOf(transfer).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        AppHost.rest();
        assertEquals(List.of("Gopal Rao 30998877665"), beneficiaries(transfer));

        ListView list = transfer.findViewById(R.id.selectbeneficary_list);
        // Tapping the delete icon of the only row and confirming empties the list again.
        list.getAdapter().getView(0, null, list).findViewById(R.id.image_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), beneficiaries(transfer));
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void theSendersNumberOtpAndAmountAreChecked() throws Exception {
        // An empty mobile is rejected with ent_mobno_english before any lookup.
        MoneyTransfer transfer = sender("");
        assertTrue(AppHost.shown(transfer).contains(transfer.getString(R.string.ent_mobno_english)));
        transfer = sender("9000000043"); // registered, OTP not yet verified
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.mobilenumber_money_transfer_verify_ll).getVisibility());
        // A wrong OTP for sender 43 gets unable_load_english.
        type(transfer, R.id.otp_money_transfer_edt, "000000");
        click(transfer, R.id.verify_money_transfer_btn);
        assertTrue(AppHost.shown(transfer).contains(transfer.getString(R.string.unable_load_english)));

        transfer = sender("9000000041");
        ListView list = transfer.findViewById(R.id.selectbeneficary_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // An amount of 50 is rejected with valid_amount_english, unlike the 500 the other tests
        // send.
        type(transfer, R.id.money_transfer_amount, "50");
        click(transfer, R.id.send_money_btn);
        assertTrue(AppHost.shown(transfer).contains(transfer.getString(R.string.valid_amount_english)));
    }

    @Test
    public void aShortAccountNumberGetsItsAlert() throws Exception {
        // Starts the add-beneficiary form directly with only the two extras it reads.
        MoneyTransferAddBeneficiary form = AppHost.start(MoneyTransferAddBeneficiary.class,
                new Intent().putExtra("servicename", "Money Transfer").putExtra("senderMobNum", "9000000041"));
        type(form, R.id.txt_bank_name, "HDFC Bank");
        // A five-digit account number is rejected with valid_acc_english even though IFSC and the
        // recipient fields are still empty.
        type(form, R.id.edt_acc_num, "12345");
        click(form, R.id.money_transfer_add_btn);
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.valid_acc_english)));
    }

    @Test
    public void aTenDigitAccountNumberIsAddedAsABeneficiary() throws Exception {
        // A new sender 61 is registered and verified first, so the backend accepts a beneficiary
        // for it.
        MoneyTransfer transfer = sender("9000000061");
        type(transfer, R.id.name_money_transfer_edt, "Padma Rani");
        click(transfer, R.id.register_money_transfer_btn);
        type(transfer, R.id.otp_money_transfer_edt, BackendStub.data().getJSONObject("wallet_eko_customers").getJSONObject("9000000061").getString("otp"));
        click(transfer, R.id.verify_money_transfer_btn);
        MoneyTransferAddBeneficiary form = AppHost.start(MoneyTransferAddBeneficiary.class,
                new Intent().putExtra("servicename", "Money Transfer").putExtra("senderMobNum", "9000000061"));
        type(form, R.id.txt_bank_name, "HDFC Bank");
        // Ten digits are accepted, where the five in the previous test were not.
        type(form, R.id.edt_acc_num, "1234567890");
        type(form, R.id.edt_ifsc, "HDFC0001234");
        type(form, R.id.edt_rec_name, "Gopal Rao");
        type(form, R.id.edt_rec_num, "9000000062");
        click(form, R.id.money_transfer_add_btn);
        assertTrue(AppHost.shown(form).toString(), AppHost.shown(form).contains("Beneficiary Gopal Rao added"));
    }

    @Test
    public void aBeneficiaryKeptByACancelledDeleteIsSelectedAndPaid() throws Exception {
        MoneyTransfer transfer = sender("9000000041");
        ListView list = transfer.findViewById(R.id.selectbeneficary_list);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.image_delete).performClick();
        // Cancelling the delete keeps the row, and the same row view is then selected and paid.
        answer(DialogInterface.BUTTON_NEGATIVE);
        list.performItemClick(row, 0, 0);
        type(transfer, R.id.money_transfer_amount, "500");
        click(transfer, R.id.send_money_btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        JSONObject obj = new JSONObject(AppHost.nextStarted().getStringExtra("obj"));
        // The payment obj names the kept beneficiary: recId R1001 and subid 9000000042.
        assertEquals("R1001 9000000042", obj.getString("recId") + " " + obj.getString("subid"));
    }

    @Test
    public void aTransferPaidThroughPayUEndsSuccessfulOnThePaymentStatusScreen() throws Exception {
        Intent pay = confirmedTransfer();
        PayDetailsWithWallet screen = AppHost.start(PayDetailsWithWallet.class, pay);
        // Sets the payment id the PayU SDK class will report, before the gateway is chosen.
        PaySteps.hook("com.payUMoney.sdk.PayUmoneySdkInitilizer", "nextPaymentId", "PAYU9002");
        // Picks the PayUmoney row in the gateway dialog that the payment screen opened.
        PaySteps.gateway("PayUmoney");
        Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity payu = AppHost.follow();
        // Delivers the PayU screen's result to the payment screen, which then opens
        // TransactionStatusB2C.
        shadowOf(screen).receiveResult(started, shadowOf(payu).getResultCode(), shadowOf(payu).getResultIntent());
        AppHost.rest();
        TransactionStatusB2C status = (TransactionStatusB2C) AppHost.follow();
        List<String> shown = AppHost.shown(status);
        assertTrue(shown.toString(), shown.contains(status.getString(R.string.trans_succ_eng)));
        // The transaction id is shown as "TX" plus the reqId without its first two characters,
        // e.g. "MM123" gives "TX123".
        assertTrue(shown.contains("TX" + pay.getStringExtra("reqId").substring(2)));
        // The backend recorded 510.00 as transferred for this request.
        assertEquals("510.00", BackendStub.request(pay.getStringExtra("reqId")).getString("transferred"));
    }

    @Test
    public void anUnpaidBillDeskTransferShowsTheBanksReason() throws Exception {
        // pgid "2" makes the status screen read a BillDesk-style status string, whose fields are
        // split by "|"; code 0399 is shown as "Invalid Authentication at Bank".
        prefs("pgid", "2");
        Activity status = AppHost.start(MoneyTransferTransactionStatus.class, new Intent().putExtra("status", "MM1|0399|Payment not completed"));
        assertTrue(AppHost.shown(status).contains("Reason: Invalid Authentication at Bank"));
        assertTrue(AppHost.shown(status).contains("Status: Transaction failed."));
    }
}
