/*
 * Runs bill payments from the catalogue to their status screens. It covers utility and postpaid
 * bills looked up by number, the electricity, TSSPDCL, gas and insurance forms, and a new gas
 * connection with uploaded files. open() reaches each form the way Home's tile and the service
 * list start it, and payment() checks the wallet screen's intent and amount. billDesk() and card()
 * finish a payment through the gateway dialog and return the status screen; PaySteps hooks set
 * what the BillDesk SDK or the card reader answers. The expected totals on the forms show 10 in
 * charges added to the typed amount.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static com.ixnobex.main.RechargeTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Utility, electricity, TSSPDCL, gas and insurance bills, from ListOfBills to their status screens. */
@RunWith(HostRunner.class)
public class BillPaymentTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Before
    public void signedIn() {
        // Every test starts signed in as user 9000000001 in English; one test signs in again as an
        // unknown user.
        CatalogueTest.signIn("English", "1", "9000000001");
    }

    /** Home's tile, then the service tapped in ListOfBills: its screen as the app starts it. */
    static <T extends Activity> T open(int tile, String service, Class<T> screen) throws Exception {
        // The intent is the one the app starts after the tile and then the named service are
        // tapped; its target must be the expected class before the screen is started with it.
        Intent intent = CatalogueTest.tileThenService(tile, service);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return AppHost.start(screen, intent);
    }

    static boolean shows(Activity screen, String text) {
        List<String> shown = AppHost.shown(screen);
        // True when any shown text contains the given text, so alerts with extra words around it
        // still match.
        return shown.stream().anyMatch(s -> s.contains(text));
    }

    /** The payment screen the form started, with the amount it was given. */
    static Intent payment(String amount) {
        Intent pay = AppHost.nextStarted();
        // The started screen must be the wallet payment screen, and its amount extra must equal
        // the given string exactly, e.g. "790.5" and not "790.50".
        assertEquals(PayDetailsWithWallet.class.getName(), pay.getComponent().getClassName());
        assertEquals(amount, pay.getStringExtra("amount"));
        return pay;
    }

    /** The payment screen a form started, with a gateway chosen by its name in its dialog. */
    static PayDetailsWithWallet payScreen(Intent pay, String gateway) throws Exception {
        PayDetailsWithWallet screen = AppHost.start(PayDetailsWithWallet.class, pay);
        // The gateway is picked by its label in the dialog the payment screen opens.
        PaySteps.gateway(gateway);
        return screen;
    }

    /** Paid through BillDesk, which answers with this status (unpaid when null): the status screen. */
    static Activity billDesk(Intent pay, String status) throws Exception {
        // With null no status is hooked, and the tests then expect the failed reason "Invalid
        // Authentication at Bank".
        if (status != null) PaySteps.hook("com.billdesk.sdk.PaymentOptions", "nextStatus", status);
        payScreen(pay, "BillDesk");
        AppHost.follow(); // BillDesk
        return AppHost.follow();
    }

    /** Paid on the paired card reader, which approves the sale with this payment id: the status screen. */
    static Activity card(Intent pay, String paymentId) throws Exception {
        // The reader is paired before the payment screen opens. The payment id is hooked only
        // after the start screen is up and its Bluetooth request is taken, right before the sale
        // is tapped.
        PaySteps.pairReader();
        payScreen(pay, "Card (mPOS)");
        Activity start = AppHost.follow();
        AppHost.nextStarted(); // the request to switch Bluetooth on
        PaySteps.hook("com.pnsol.sdk.payment.PaymentInitialization", "nextPaymentId", paymentId);
        click(start, R.id.sale);
        AppHost.follow(); // the sale on the reader
        // The second follow after the tap is the status screen handed back to the caller.
        return AppHost.follow();
    }

    @Test
    public void aUtilityBillIsLookedUpAndAnUnpaidBillDeskPaymentIsShownFailed() throws Exception {
        BillPayments bill = open(0, "APSPDCL Bill", BillPayments.class);
        type(bill, R.id.mob_electricity, "11223344556");
        click(bill, R.id.mob_serv_get);
        assertTrue(AppHost.shown(bill).toString(), shows(bill, "Suresh Babu"));
        // The amount field is filled from the bill found for the number.
        assertEquals("1240.50", ((EditText) bill.findViewById(R.id.mob_serv_amount)).getText().toString());
        type(bill, R.id.mob_serv_sms, "9000000001");
        type(bill, R.id.mob_serv_email, "ravi@example.com");
        click(bill, R.id.mob_serv_pay);
        Intent details = AppHost.nextStarted();
        assertEquals(PaymentDetails.class.getName(), details.getComponent().getClassName());
        // The details carry service id 10, the number as consnum, the amount as shown and a
        // request id starting with MM.
        assertEquals("10", details.getStringExtra("serviceid"));
        assertEquals("11223344556", details.getStringExtra("consnum"));
        assertEquals("1240.50", details.getStringExtra("amount"));
        assertTrue(new JSONObject(details.getStringExtra("obj")).getString("requestid").startsWith("MM"));
        Activity charges = AppHost.start(PaymentDetails.class, details);
        click(charges, R.id.mob_pay_confirmpayment_btn);
        // PaymentDetails passes on 1275.5, 35 more than the bill's 1240.50; with no BillDesk
        // status hooked, the payment is expected to fail.
        Activity status = billDesk(payment("1275.5"), null);
        assertTrue(status instanceof TransactionStatus1);
        assertTrue(AppHost.shown(status).toString(), shows(status, "Reason: Invalid Authentication at Bank"));
    }

    @Test
    public void aPostpaidBillTakesTypedPaiseAndUnknownOrShortNumbersAreRefused() throws Exception {
        BillPayments bill = open(0, "Idea Postpaid Bill", BillPayments.class);
        // A five-digit number fails the valid-number check; 9876543219 is well formed, but no bill
        // is found for it.
        type(bill, R.id.mob_serv_mobno, "98765");
        click(bill, R.id.mob_serv_get);
        assertTrue(shows(bill, bill.getString(R.string.valid_num_english)));
        type(bill, R.id.mob_serv_mobno, "9876543219");
        click(bill, R.id.mob_serv_get);
        assertTrue(shows(bill, "No bill found for 9876543219"));

        type(bill, R.id.mob_serv_mobno, "9876543210");
        click(bill, R.id.mob_serv_get);
        // 99.50 is below 100 and refused; 649.50 is then passed on exactly as typed.
        type(bill, R.id.mob_serv_amount, "99.50");
        click(bill, R.id.mob_serv_pay);
        assertTrue(shows(bill, bill.getString(R.string.amount_less_than_100_english)));
        type(bill, R.id.mob_serv_amount, "649.50");
        click(bill, R.id.mob_serv_pay);
        assertEquals("649.50", AppHost.nextStarted().getStringExtra("amount"));
    }

    @Test
    public void anElectricityBillIsPaidWithUserChargesAndOnlyAPaymentReceivedIsRecorded() throws Exception {
        ElectricityService elec = open(5, "APCPDCL Bill", ElectricityService.class);
        type(elec, R.id.elec_cons_num, "450012345");
        type(elec, R.id.elec_amount, "780.50");
        click(elec, R.id.pay_bill);
        // The confirmation shows 780.50 plus 10 in charges as 790.5, and yes() accepts it.
        assertTrue(shows(elec, "Total Amount : 790.5"));
        yes();
        Intent pay = payment("790.5");
        // This service's subcategory reaches payment as the string 14.
        assertEquals("14", pay.getStringExtra("subcatid"));

        Activity status = card(pay, "PNS000123");
        assertTrue(status instanceof ElectricityTransactionStatus);
        assertTrue(AppHost.shown(status).toString(), shows(status, "Rs. 790.5 paid for consumer number 450012345"));
    }

    @Test
    public void electricityFormChecksItsFieldsAndAnUnknownConsumerGetsTheServersMessage() throws Exception {
        ElectricityService elec = open(5, "APCPDCL Bill", ElectricityService.class);
        // Four digits fail the consumer number check and 9.50 fails the amount check; 100 then
        // passes and is paid as 110.0.
        type(elec, R.id.elec_cons_num, "4500");
        click(elec, R.id.pay_bill);
        assertTrue(shows(elec, elec.getString(R.string.valid_cons_num_english)));
        type(elec, R.id.elec_cons_num, "450099999");
        type(elec, R.id.elec_amount, "9.50");
        click(elec, R.id.pay_bill);
        assertTrue(shows(elec, elec.getString(R.string.valid_amount_english)));
        type(elec, R.id.elec_amount, "100");
        click(elec, R.id.pay_bill);
        yes();
        Activity status = card(payment("110.0"), "PNS000001");
        // The card sale still goes through, but the status screen shows the server's message for
        // the unknown consumer.
        assertTrue(shows(status, "No bill found for consumer number 450099999"));
    }

    /** The TSSPDCL form filled for a known consumer, with the given amount. */
    private static TSSPDCLBillPayment tsspdcl(String amount) throws Exception {
        TSSPDCLBillPayment elec = open(0, "TSSPDCL Bill", TSSPDCLBillPayment.class);
        // District index 1 and ERO index 2; the ERO choice is sent as eroId 102.
        pick(elec, R.id.spin_district, 1);
        pick(elec, R.id.spin_ero, 2);
        type(elec, R.id.elec_cons_num, "102030405");
        type(elec, R.id.elec_mob_num, "9000000001");
        type(elec, R.id.elec_email, "ravi@example.com");
        type(elec, R.id.elec_amount, amount);
        return elec;
    }

    @Test
    public void aTsspdclBillIsPaidOnTheCardReaderAndItsReceiptSaved() throws Exception {
        TSSPDCLBillPayment elec = tsspdcl("910");
        click(elec, R.id.pay_bill);
        yes();
        // 910 plus 10 in charges.
        Intent pay = payment("920.0");
        JSONObject obj = new JSONObject(pay.getStringExtra("obj"));
        assertEquals("102", obj.getString("eroId"));

        Activity status = card(pay, "PNS000122");
        assertTrue(status instanceof TSSPDCLTransactionStatus);
        assertTrue(AppHost.shown(status).toString(), shows(status, "Rs. 920.0 paid for consumer number 102030405"));
        // The transaction id is read from the request saved under the payment's reqId, and the
        // receipt must exist as IxnoBexPDF/<id>.pdf in external storage.
        String txn = PaySteps.request(pay.getStringExtra("reqId")).getString("transactionid");
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "IxnoBexPDF/" + txn + ".pdf").exists());
        // Compared with an empty set, so any entry BackendStub.cleartext gathered during the flow
        // fails the test.
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void aPipedGasBillIsPaidOnTheCardReaderAndAnLpgBookingNeedsNineDigits() throws Exception {
        GasService lpg = open(5, "HP Gas Booking", GasService.class);
        // A seven-digit number for the LPG booking gets the valid consumer number alert.
        type(lpg, R.id.consumer_no_edt, "1234567");
        click(lpg, R.id.pay_btn);
        assertTrue(shows(lpg, lpg.getString(R.string.valid_can_num_english)));

        GasService gas = open(5, "Mahanagar Gas", GasService.class);
        type(gas, R.id.consumer_no_edt, "MG0012345");
        // The bill group typed here is sent on as accountnumber.
        type(gas, R.id.billgroup_edt, "BG7");
        type(gas, R.id.amount_edt, "850");
        click(gas, R.id.pay_btn);
        yes();
        // 850 plus 10 in charges.
        Intent pay = payment("860.0");
        assertEquals("BG7", new JSONObject(pay.getStringExtra("obj")).getString("accountnumber"));
        Activity status = card(pay, "PNS000124");
        assertTrue(status instanceof GasTransactionStatus);
        assertTrue(AppHost.shown(status).toString(), shows(status, "Rs. 860.0 paid for consumer number MG0012345"));
    }

    @Test
    public void anUnknownUserIsToldSoAndTheFormClosesOnOk() throws Exception {
        CatalogueTest.signIn("English", "1", "9000000009");
        // Starts the gas form directly with its extras rather than through the tiles, after
        // signing in as a user the backend does not know.
        GasService gas = AppHost.start(GasService.class, new Intent().putExtra("serviceid", "146")
                .putExtra("servicename", "Mahanagar Gas").putExtra("subcatid", "21"));
        assertTrue(shows(gas, "User not registered"));
        // The form stays open while the alert shows and finishes only after yes().
        assertTrue(!gas.isFinishing());
        yes();
        assertTrue(gas.isFinishing());
    }

    @Test
    public void anInsurancePremiumIsPaidAndItsStatusShown() throws Exception {
        InsuranceService lic = open(5, "LIC Premium", InsuranceService.class);
        type(lic, R.id.policyno_no_edt, "LIC778899");
        type(lic, R.id.dateofbirth_edt, "12/03/1980");
        type(lic, R.id.amount_edt, "5200");
        type(lic, R.id.edt_mob_num, "9000000001");
        // An email without a dotted domain stops the form first; once it is corrected, the premium
        // of 5200 is paid as 5210.0.
        type(lic, R.id.edt_email, "ravi@example");
        click(lic, R.id.insurance_get);
        assertTrue(shows(lic, lic.getString(R.string.valid_email_english)));
        type(lic, R.id.edt_email, "ravi@example.com");
        click(lic, R.id.insurance_get);
        yes();
        Intent pay = payment("5210.0");

        Activity status = card(pay, "PNS000125");
        assertTrue(status instanceof InsuranceTrasactionStatus);
        assertTrue(AppHost.shown(status).toString(), shows(status, "Rs. 5210.0 paid for consumer number LIC778899"));
    }

    @Test
    public void anElectricityAmountOfOnlyADecimalPointShowsTheValidAmountAlert() throws Exception {
        ElectricityService elec = open(5, "BEST Mumbai", ElectricityService.class);
        type(elec, R.id.elec_cons_num, "450012345");
        type(elec, R.id.elec_acc_num, "CP-1200");
        // A lone "." is no amount; this test and the next two expect each form's own amount alert
        // for it.
        type(elec, R.id.elec_amount, ".");
        click(elec, R.id.pay_bill);
        assertTrue(AppHost.shown(elec).toString(), shows(elec, elec.getString(R.string.valid_amount_english)));
    }

    @Test
    public void aTsspdclAmountOfOnlyADecimalPointShowsTheValidAmountAlert() throws Exception {
        TSSPDCLBillPayment elec = tsspdcl(".");
        click(elec, R.id.pay_bill);
        assertTrue(AppHost.shown(elec).toString(), shows(elec, elec.getString(R.string.valid_amount_english)));
    }

    @Test
    public void aPostpaidAmountOfOnlyADecimalPointShowsTheAmountBelow100Alert() throws Exception {
        BillPayments bill = open(0, "Idea Postpaid Bill", BillPayments.class);
        type(bill, R.id.mob_serv_mobno, "9876543210");
        click(bill, R.id.mob_serv_get);
        type(bill, R.id.mob_serv_amount, ".");
        click(bill, R.id.mob_serv_pay);
        // The postpaid form answers a lone "." with its below-100 alert, not with a valid-amount
        // one.
        assertTrue(AppHost.shown(bill).toString(), shows(bill, bill.getString(R.string.amount_less_than_100_english)));
    }

    @Test
    public void aLargeInsurancePremiumIsSentWithItsExactTotal() throws Exception {
        InsuranceService lic = open(5, "LIC Premium", InsuranceService.class);
        type(lic, R.id.policyno_no_edt, "LIC778899");
        type(lic, R.id.dateofbirth_edt, "12/03/1980");
        // 876543.21 plus 10 must reach payment written out in full as 876553.21, with no rounding
        // and no exponent.
        type(lic, R.id.amount_edt, "876543.21");
        type(lic, R.id.edt_mob_num, "9000000001");
        type(lic, R.id.edt_email, "ravi@example.com");
        click(lic, R.id.insurance_get);
        yes();
        payment("876553.21");
    }

    private static void pdf(NewGasConnection gas, int button, String name) throws Exception {
        // Writes a small file starting with a PDF header into the cache dir under the given name,
        // taps the chooser and returns RESULT_OK with its path in file_path to the intent that tap
        // started.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.nio.file.Files.write(file.toPath(), "%PDF-1.4 proof".getBytes());
        click(gas, button);
        org.robolectric.Shadows.shadowOf(gas).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("file_path", file.getPath()));
    }

    @Test
    public void aNewGasConnectionApplicationGoesToPaymentAndAnUnpaidOneIsShownFailed() throws Exception {
        CardScreens.copyDatabase();
        NewGasConnection gas = open(1, "New Gas Connection", NewGasConnection.class);
        // An empty submit stops at the gas type alert.
        click(gas, R.id.btn_submit);
        assertTrue(shows(gas, gas.getString(R.string.war_lpg_gastype_english)));
        int[] spinners = {R.id.spin_lpg_gas_type, R.id.spin_lpg_district, R.id.spin_lpg_location, R.id.spin_lpg_distributor_company,
                R.id.spin_profession, R.id.spin_working_couple, R.id.spin_income, R.id.spin_used_lpg,
                R.id.spin_district, R.id.spin_mandal, R.id.spin_village, R.id.spin_relation, R.id.spin_proof};
        // Index 1 in each spinner, in the order listed, so district comes before mandal and mandal
        // before village.
        for (int spinner : spinners) pick(gas, spinner, 1);
        // The distributor company chosen here by index 1 is later sent as lpgDistCompanyId 4101.
        assertEquals("Sri Durga Gas Agency", ((android.widget.Spinner) gas.findViewById(R.id.spin_lpg_distributor_company)).getSelectedItem());
        type(gas, R.id.input_edt_distributor_pincode, "520010");
        type(gas, R.id.input_edt_distributor_contact, "0866243210");
        type(gas, R.id.input_edt_applicant_name, "Ravi Kumar");
        type(gas, R.id.input_edt_applicant_age, "45");
        type(gas, R.id.input_edt_no_family, "4");
        type(gas, R.id.input_edt_house_no, "12-4-7");
        type(gas, R.id.input_edt_landmark, "Near Bus Stand");
        type(gas, R.id.input_edt_pincode, "520004");
        type(gas, R.id.input_edt_office_phone, "0866241111");
        type(gas, R.id.input_edt_res_phone, "0866242222");
        type(gas, R.id.input_edt_mobile_no, "9000000001");
        type(gas, R.id.input_edt_email, "ravi@example.com");
        type(gas, R.id.input_edt_informant_name, "Ravi Kumar");
        type(gas, R.id.input_edt_informant_number, "9000000001");
        type(gas, R.id.input_edt_proof_doc_no, "AADH12345");
        click(gas, R.id.btn_submit);
        // With all fields filled but no files chosen, the upload alert shows.
        assertTrue(shows(gas, gas.getString(R.string.upload_app_english)));

        // The jpg name is refused though its bytes are the same PDF text as the accepted files, so
        // the check goes by the file name.
        pdf(gas, R.id.btn_choose_file, "form.jpg");
        assertTrue(shows(gas, gas.getString(R.string.upload_pdf_only_english)));
        pdf(gas, R.id.btn_choose_file, "form.pdf");
        // The proof goes to the second chooser; with both files set, submit moves on.
        pdf(gas, R.id.btn_choose_file1, "proof.pdf");
        click(gas, R.id.btn_submit);
        Intent details = AppHost.nextStarted();
        assertEquals(PaymentDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("397", details.getStringExtra("serviceid"));
        // Service id 397 and a consumer number starting with MM, and document1 in the obj must not
        // be empty.
        assertTrue(details.getStringExtra("consnum").startsWith("MM"));
        JSONObject obj = new JSONObject(details.getStringExtra("obj"));
        assertEquals("4101", obj.getString("lpgDistCompanyId"));
        assertTrue(obj.getString("document1").length() > 0);
        click(AppHost.start(PaymentDetails.class, details), R.id.mob_pay_confirmpayment_btn);
        // PaymentDetails is confirmed, then paid with no hooked status, so the failed reason
        // shows.
        Activity status = billDesk(AppHost.nextStarted(), null);
        assertTrue(AppHost.shown(status).toString(), shows(status, "Invalid Authentication at Bank"));
    }
}
