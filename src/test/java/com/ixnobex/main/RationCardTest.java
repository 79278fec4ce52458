/*
 * Drives the ration-card screens end to end on HostRunner, with BackendStub started once for the
 * class and each test signed in first. A test either starts a screen directly with service extras
 * or goes through cardService, which looks up CARD on RCDetailsDisplay and follows Confirm to the
 * screen for that serviceid. It fills the form, submits, and reads the intent started next,
 * usually for PaymentDetails or PrintCertificate, checking its extras and the JSON payload that
 * obj extracts. Other tests check the alerts shown for missing or unknown input, and the relation
 * lists in Telugu.
 */
package com.ixnobex.main;

import static com.ixnobex.main.CardScreens.*;
import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

@RunWith(HostRunner.class)
public class RationCardTest {
    /**
     * The card number every successful lookup uses; tests that expect "Ration card not found" use
     * WAP0499999999 instead, and WAP04 is the too-short case.
     */
    private static final String CARD = "WAP0412345678";

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before any test in the class, so every test shares the same running
        // BackendStub.
        BackendStub.start();
    }

    @Before
    public void signInInEnglish() {
        // Runs before each test, so every test begins signed in with language "English" and langid
        // "1"; the Telugu test signs in again to switch language.
        signIn("English", "1");
    }

    /** RCDetailsDisplay as ListOfBills opens it, the card looked up, Confirm tapped: the service's own screen. */
    private static Activity cardService(String serviceid) throws Exception {
        // The serviceid extra decides which screen Confirm opens: test 231 asserts
        // RCTransferService, and 232 and 233 lead to the member-deletion and surrender forms those
        // tests fill.
        RCDetailsDisplay details = AppHost.start(RCDetailsDisplay.class,
                new Intent().putExtra("serviceid", serviceid).putExtra("servicename", "Ration card"));
        type(details, R.id.edt_rc_no, CARD);
        click(details, R.id.btn_details);
        // Fails here, before Confirm, if the lookup did not show the card holder's name.
        assertTrue(shown(details).contains("Lakshmi Devi"));
        click(details, R.id.btn_confirm);
        // Returns the activity started by the Confirm tap, so callers get the service screen
        // rather than RCDetailsDisplay.
        return AppHost.follow();
    }

    /**
     * The informant fields use the same ids on the transfer, deletion and surrender screens, so
     * one helper fills all three; relation is a spinner position, not the id that gets sent.
     */
    private static void informant(Activity screen, int relation) {
        type(screen, R.id.edt_inf_name, "Suresh Kumar");
        pick(screen, R.id.spin_relation, relation);
        type(screen, R.id.edt_inf_mob_no, "9876543210");
    }

    @Test
    public void printingACardShowsItsMembersThenGoesToPrintWithTheInformant() throws Exception {
        PrintRCService print = AppHost.start(PrintRCService.class,
                new Intent().putExtra("serviceid", "418").putExtra("servicename", "Print Ration Card"));
        // The application number is already filled in when the screen opens; it is kept so it can
        // be matched against the consnum extra on submit.
        String appNo = findEdit(print, R.id.input_edt_app_no).getText().toString();
        assertTrue(appNo, appNo.startsWith("MM"));
        type(print, R.id.input_edt_rc_no, CARD);
        click(print, R.id.btn_details);
        click(print, R.id.btn_details);
        assertEquals("Lakshmi Devi", ((TextView) print.findViewById(R.id.head_name_value)).getText().toString());
        // The members table must hold exactly 3 rows after the lookup.
        assertEquals(3, ((TableLayout) print.findViewById(R.id.tbl_members)).getChildCount());

        type(print, R.id.input_edt_inf_name, "Suresh Kumar");
        pick(print, R.id.spin_relation, 3);
        type(print, R.id.input_edt_inf_mob, "9876543210");
        click(print, R.id.btn_submit);
        Intent next = started(PrintCertificate.class);
        assertEquals(appNo, next.getStringExtra("consnum"));
        // Relation position 3 on this screen must reach PrintCertificate as the id "08".
        assertEquals("08", obj(next).getString("infRel"));
        // After the whole flow, BackendStub.cleartext must still be an empty set.
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    private static TextView findEdit(Activity screen, int layout) {
        // Throws ClassCastException if the id is not a TextInputLayout, and returns the EditText
        // inside it, which is where the prefilled application number is read.
        return ((android.support.design.widget.TextInputLayout) screen.findViewById(layout)).getEditText();
    }

    @Test
    public void aCardIsTransferredToAnAddressChosenFromTheStandInsPlacesWithItsPdfs() throws Exception {
        Activity transfer = cardService("231");
        assertTrue(transfer instanceof RCTransferService);
        // The place names shown come from BackendStub before any spinner is picked, and the
        // spinner positions below depend on that list.
        assertTrue(shown(transfer).contains("Gunadala"));
        pick(transfer, R.id.spin_district, 1);
        pick(transfer, R.id.spin_mandal, 1);
        pick(transfer, R.id.spin_village, 2);
        informant(transfer, 8);
        type(transfer, R.id.edt_reason, "Moved to a new house");
        ((CheckBox) transfer.findViewById(R.id.check_old_rc)).setChecked(true);
        pickPdf(transfer, R.id.btn_choose_file, "form.pdf");
        pick(transfer, R.id.spin_proof_doc1, 1);
        pickPdf(transfer, R.id.btn_choose_file1, "proof1.pdf");
        pick(transfer, R.id.spin_proof_doc2, 2);
        pickPdf(transfer, R.id.btn_choose_file2, "proof2.pdf");
        click(transfer, R.id.btn_submit);

        Intent pay = started(PaymentDetails.class);
        // The consnum for payment must equal the IxnobexAppliNo extra that reached the transfer
        // screen through Confirm.
        assertEquals(transfer.getIntent().getStringExtra("IxnobexAppliNo"), pay.getStringExtra("consnum"));
        JSONObject obj = obj(pay);
        // Positions map to ids as follows: district 1 to "4", mandal 1 to "1", village 2 to "2",
        // relation 8 to "08", proof 1 to "1" and proof 2 to "17", giving "4/1/2 08 1 17".
        assertEquals("4/1/2 08 1 17", obj.getString("dist") + "/" + obj.getString("mand") + "/" + obj.getString("vill") + " "
                + obj.getString("relId") + " " + obj.getString("proofId1") + " " + obj.getString("proofId2"));
        assertEquals(CARD, obj.getString("rcnum"));
        // The third PDF picked must be carried in the payload as a non-empty document2 string.
        assertFalse(obj.getString("document2").isEmpty());
    }

    @Test
    public void aMemberIsDeletedFromACardWithItsPdfs() throws Exception {
        Activity delete = cardService("232");
        TableLayout members = delete.findViewById(R.id.tl_members);
        // Three member rows come back for CARD, the same count the print screen shows.
        assertEquals(3, members.getChildCount());
        ((Spinner) members.getChildAt(2).findViewById(R.id.spin_action)).setSelection(1);
        // Lets the spinner's selection listener run before the form is filled; without this, the
        // row's action might not yet be recorded.
        AppHost.rest();
        informant(delete, 9);
        type(delete, R.id.edt_reason, "Member passed away");
        pickPdf(delete, R.id.btn_choose_file, "form.pdf");
        pickPdf(delete, R.id.btn_choose_file1, "photo.pdf");
        pickPdf(delete, R.id.btn_choose_file2, "proof.pdf");
        click(delete, R.id.btn_submit);

        JSONObject obj = obj(started(PaymentDetails.class));
        // The row at index 2 is the card's third member, so the payload must name sno "3" with the
        // action "Death".
        assertTrue(obj.getString("dtMemberDetails"), obj.getString("dtMemberDetails").contains("{\"sno\":\"3\",\"deathaction\":\"Death\"}"));
        assertEquals("09", obj.getString("relId"));
        // At least one entry in the documents JSON must carry code "16".
        assertTrue(obj.getString("documents").contains("\"code\":\"16\""));
    }

    @Test
    public void aCardIsSurrenderedWithItsPdfs() throws Exception {
        Activity surrender = cardService("233");
        pick(surrender, R.id.spin_surrender_type, 1);
        type(surrender, R.id.edt_surrender_reason, "Leaving the state");
        informant(surrender, 9);
        pick(surrender, R.id.spin_old_rc, 1);
        pickPdf(surrender, R.id.btn_choose_file, "form.pdf");
        pickPdf(surrender, R.id.btn_choose_file1, "proof.pdf");
        click(surrender, R.id.btn_submit);

        Intent pay = started(PaymentDetails.class);
        JSONObject obj = obj(pay);
        // Surrender type position 1 must be sent as surrid "1", relation 9 as "09", and old-card
        // position 1 as rblprohibition "Y".
        assertEquals("1 09 Y", obj.getString("surrid") + " " + obj.getString("infrelation") + " " + obj.getString("rblprohibition"));
        // On this screen consnum comes from the payload's own IxnobexAppliNo, not from an intent
        // extra.
        assertEquals(obj.getString("IxnobexAppliNo"), pay.getStringExtra("consnum"));
    }

    @Test
    public void aNewBornIsAddedToACardThenPaid() throws Exception {
        RationCardMemberAdditionBirth add = AppHost.start(RationCardMemberAdditionBirth.class,
                new Intent().putExtra("serviceid", "421").putExtra("servicename", "Add a new-born"));
        // Submitting the empty form must show the card-number alert first.
        click(add, R.id.btn_submit);
        assertTrue(shown(add).contains("Please enter ration card number"));
        type(add, R.id.input_edt_rationcard_num, CARD);
        type(add, R.id.input_edt_rationcard_aadharname, "Baby Kumar");
        type(add, R.id.input_edt_rationcard_informantname, "Suresh Kumar");
        type(add, R.id.input_edt_rationcard_infrel, "Father");
        click(add, R.id.btn_submit);
        // With every field filled except the mobile number, the alert moves on to the mobile
        // number, which shows the order in which fields are checked.
        assertTrue(shown(add).contains("Please enter mobile number"));
        type(add, R.id.input_edt_rationcard_mobileno, "9876543210");
        click(add, R.id.btn_submit);

        Intent pay = started(PaymentDetails.class);
        JSONObject obj = obj(pay);
        // For a new-born addition, consnum equals the payload's requestid.
        assertEquals(obj.getString("requestid"), pay.getStringExtra("consnum"));
        assertEquals("Baby Kumar", obj.getString("aadhaarname"));
    }

    @Test
    public void aShortOrUnknownCardNumberIsRefused() throws Exception {
        RCDetailsDisplay details = AppHost.start(RCDetailsDisplay.class,
                new Intent().putExtra("serviceid", "231").putExtra("servicename", "Ration card"));
        // A 5-character number is refused on format alone, with a different alert from a
        // well-formed number that is not found.
        type(details, R.id.edt_rc_no, "WAP04");
        click(details, R.id.btn_details);
        assertTrue(shown(details).contains("Please enter a valid ration card number"));
        type(details, R.id.edt_rc_no, "WAP0499999999");
        click(details, R.id.btn_details);
        assertTrue(shown(details).contains("Ration card not found"));

        // The print screen does its own lookup and must give the same not-found alert.
        PrintRCService print = AppHost.start(PrintRCService.class,
                new Intent().putExtra("serviceid", "418").putExtra("servicename", "Print Ration Card"));
        type(print, R.id.input_edt_rc_no, "WAP0499999999");
        click(print, R.id.btn_details);
        assertTrue(shown(print).contains("Ration card not found"));
    }

    @Test
    public void teluguRelationsSitAtTheEnglishPositionsThatAreSentAsIds() throws Exception {
        signIn("తెలుగు", "2");
        // Passing obj and an empty membersArr opens each screen directly, without a card lookup.
        Intent intent = new Intent().putExtra("obj", "{\"requestid\":\"MM1\"}").putExtra("membersArr", "[]");
        for (Class<? extends Activity> screen : java.util.List.of(RCTransferService.class, DelOfMemberInRC.class, SurrenderOfRC.class)) {
            Spinner relation = spinner(AppHost.start(screen, intent), R.id.spin_relation);
            // The screen name is the assertion message, so a failure shows which of the three
            // screens has a list of the wrong length; each must hold 26 entries.
            assertEquals(screen.getName(), 26, relation.getCount());
            assertEquals("సోదరుడు", relation.getItemAtPosition(3));
            assertEquals("మొదటి భార్య", relation.getItemAtPosition(6));
        }
    }

    @Test
    public void aTransferSaysWhenNoPlacesCameAndAsksForTheApplicationForm() throws Exception {
        Intent intent = new Intent().putExtra("obj", "{\"requestid\":\"MM1\",\"PINCODE\":\"520004\"}");
        // While down is true, the place lookup fails; finally resets it so later screens and tests
        // see a working backend.
        BackendStub.down = true;
        try {
            assertTrue(shown(AppHost.start(RCTransferService.class, intent)).contains("No records found"));
        } finally {
            BackendStub.down = false;
        }
        // Reopened with the backend up; no places are picked and no PDF is attached.
        Activity transfer = AppHost.start(RCTransferService.class, intent);
        informant(transfer, 8);
        type(transfer, R.id.edt_reason, "Moved to a new house");
        ((CheckBox) transfer.findViewById(R.id.check_old_rc)).setChecked(true);
        click(transfer, R.id.btn_submit);
        assertTrue(shown(transfer).contains("Please upload the application form"));
        // The missing form must stop the flow before any next screen is started.
        assertEquals(null, AppHost.nextStarted());
    }

    @Test
    public void aSurrenderWhoseApplicationFormCannotBeReadStillAsksForIt() throws Exception {
        Activity surrender = AppHost.start(SurrenderOfRC.class, new Intent().putExtra("obj", "{\"requestid\":\"MM1\"}").putExtra("membersArr", "[]"));
        pick(surrender, R.id.spin_surrender_type, 1);
        type(surrender, R.id.edt_surrender_reason, "Moved out of the state");
        informant(surrender, 8);
        pick(surrender, R.id.spin_old_rc, 1);
        click(surrender, R.id.btn_choose_file);
        // Hands back a path the test never creates, as if the picker had returned it, so the
        // screen has a path but no readable file.
        shadowOf(surrender).receiveResult(started(FilePicker.class), Activity.RESULT_OK, new Intent().putExtra("file_path", "/sdcard/removed.pdf"));
        AppHost.rest();
        click(surrender, R.id.btn_submit);
        // A path alone is not enough; the upload alert must still appear, and the shown texts
        // serve as the failure message.
        assertTrue(shown(surrender), shown(surrender).contains(surrender.getString(R.string.upload_app_english)));
    }

    @Test
    public void anUnknownCardAfterAFoundOneLeavesNothingToConfirm() throws Exception {
        RCDetailsDisplay details = AppHost.start(RCDetailsDisplay.class,
                new Intent().putExtra("serviceid", "231").putExtra("servicename", "Ration card"));
        type(details, R.id.edt_rc_no, CARD);
        click(details, R.id.btn_details);
        type(details, R.id.edt_rc_no, "WAP0499999999");
        click(details, R.id.btn_details);
        assertTrue(shown(details).contains("Ration card not found"));
        // After a failed second lookup, the Confirm button from the first, successful lookup must
        // not still be on screen.
        assertFalse(shown(details), shown(details).contains("Confirm"));
    }
}
