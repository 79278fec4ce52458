/*
 * Walks the Hindu marriage registration. RegOfHinduMarriage takes the couple's details and passes
 * them as a JSON obj extra to RegOfHinduMarriageCont. That screen takes the marriage details,
 * place, SRO and office, and five uploaded files, then opens PaymentDetails with the combined
 * object and a request number the backend has recorded. Files are written to external storage and
 * returned through a FilePicker result, so each upload depends on a real file at the given path.
 * Alerts are compared in the language set by LandHost.signIn, which must run before a screen
 * starts.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.RadioButton;

import com.ixnobex.stub.AppHost;
import com.ixnobex.stub.BackendStub;
import com.ixnobex.stub.HostRunner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

@RunWith(HostRunner.class)
public class HinduMarriageTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** The first page as ListOfBills opens it (service 399), filled up to the given step: 1 husband's name and profession, 2 all. */
    private static RegOfHinduMarriage husbandAndWife(String language, String langid, int steps) throws Exception {
        // Sign-in comes first, so the screen reads this language and its id when it starts.
        LandHost.signIn("9000000001", language, langid);
        RegOfHinduMarriage screen = AppHost.start(RegOfHinduMarriage.class,
                new Intent().putExtra("serviceid", "399").putExtra("servicename", "Hindu Marriage"));
        type(screen, R.id.input_edt_app_mob_num, "9000000001");
        type(screen, R.id.input_edt_husband_full_name, "Ravi Kumar");
        type(screen, R.id.edt_husband_dob, "05/03/1990");
        type(screen, R.id.input_edt_husband_prof, "Teacher");
        // Stopping at step 1 leaves every district unchosen, so a submit reaches the district
        // check.
        if (steps < 2) return screen;
        pick(screen, R.id.spin_husband_district, 2); // Krishna, Vijayawada Urban, Gunadala
        pick(screen, R.id.spin_husband_mandal, 2);
        pick(screen, R.id.spin_husband_village, 1);
        type(screen, R.id.input_edt_husband_add, "12-4 Gunadala");
        type(screen, R.id.input_edt_husband_father_name, "Suresh Kumar");
        type(screen, R.id.input_edt_husband_mother_name, "Lakshmi Devi");
        type(screen, R.id.input_edt_wife_full_name_bef, "Sita Devi");
        ((RadioButton) screen.findViewById(R.id.rb_no)).setChecked(true);
        type(screen, R.id.edt_wife_dob, "10/10/1993");
        type(screen, R.id.input_edt_wife_prof, "Doctor");
        pick(screen, R.id.spin_wife_district, 1); // Guntur, Tenali, Angalakuduru
        pick(screen, R.id.spin_wife_mandal, 2);
        pick(screen, R.id.spin_wife_village, 1);
        type(screen, R.id.input_edt_wife_add, "Main Road Tenali");
        type(screen, R.id.input_edt_wife_father_name, "Rama Rao");
        type(screen, R.id.input_edt_wife_mother_name, "Kamala Devi");
        return screen;
    }

    /** Same caste, married at Gunadala; picks the SRO and its office when the village has one. */
    private static void marriage(RegOfHinduMarriageCont screen, int district, int mandal) {
        // A district of 0 stops after caste, date, venue and the radio choice, leaving place, SRO
        // and office unchosen for the district alert.
        pick(screen, R.id.spin_caste, 1);
        type(screen, R.id.input_edt_husb_caste, "Kapu");
        type(screen, R.id.edt_marriage_date, "14/02/2020");
        type(screen, R.id.input_edt_marriage_venue, "Durga Temple");
        ((RadioButton) screen.findViewById(R.id.rb_no)).setChecked(true);
        if (district == 0) return;
        pick(screen, R.id.spin_district, district);
        pick(screen, R.id.spin_mandal, mandal);
        pick(screen, R.id.spin_village, 1);
        pick(screen, R.id.spin_sro, 1);
        pick(screen, R.id.spin_office, 1);
    }

    /** Chooses a file through FilePicker, which returns its path as "file_path". */
    private static void upload(Activity screen, int button, String name) throws Exception {
        // Writes a small file with a fixed prefix followed by its own name, so the content posted
        // later can be traced to this upload.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("%PDF-1.4 " + name).getBytes());
        screen.findViewById(button).performClick();
        Intent picker = AppHost.nextStarted();
        // FilePicker is expected to be opened with state 1.
        assertEquals(1, picker.getIntExtra("state", 0));
        // The chosen path is handed back as file_path, just as the picker would return it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("file_path", file.getPath()));
        // Lets the screen handle the result before the next upload or check.
        AppHost.rest();
    }

    @Test
    public void theCouplesDetailsMarriageAndDocumentsGoOnToPayment() throws Exception {
        click(husbandAndWife("English", "1", 2), R.id.btn_submit);
        Intent next = AppHost.nextStarted();
        assertEquals(RegOfHinduMarriageCont.class.getName(), next.getComponent().getClassName());
        JSONObject first = new JSONObject(next.getStringExtra("obj"));
        // Positions 2, 2 and 1 for the husband give ids 4, 1 and 1, and positions 1, 2 and 1 for
        // the wife give 5, 1 and 1; the radio choice shows up as wNameChanged No.
        assertEquals("4 1 1 5 1 1 WifeFather No", first.getString("Hdist") + " " + first.getString("Hmand") + " " + first.getString("Hvill") + " "
                + first.getString("Wdist1") + " " + first.getString("Wmand1") + " " + first.getString("Wvill1") + " "
                + first.getString("wifeRel") + " " + first.getString("wNameChanged"));

        RegOfHinduMarriageCont cont = AppHost.start(RegOfHinduMarriageCont.class, next);
        // The marriage place is picked by positions 2 and 2, with the first village, SRO and
        // office.
        marriage(cont, 2, 2);
        upload(cont, R.id.btn_choose_file, "form.pdf");
        upload(cont, R.id.btn_choose_file1, "card.pdf");
        upload(cont, R.id.btn_choose_file2, "dob.pdf");
        // The photo slot gets a .jpg name, since the next test shows a .pdf is refused there.
        upload(cont, R.id.btn_choose_file3, "photo.jpg");
        upload(cont, R.id.btn_choose_file4, "residence.pdf");
        click(cont, R.id.btn_submit);

        Intent pay = AppHost.nextStarted();
        assertEquals(PaymentDetails.class.getName(), pay.getComponent().getClassName());
        assertEquals("399", pay.getStringExtra("serviceid"));
        JSONObject obj = new JSONObject(pay.getStringExtra("obj"));
        // dist, mand and vill are joined with no spaces, and the chosen SRO and office give sroId
        // and officeId.
        assertEquals("SameCaste 411 0401 SRO 0401 No", obj.getString("casteId") + " " + obj.getString("dist") + obj.getString("mand")
                + obj.getString("vill") + " " + obj.getString("sroId") + " " + obj.getString("sroDr") + " " + obj.getString("officeId")
                + " " + obj.getString("isDivorcee"));
        // document2 decodes from Base64 to the third upload's bytes, the date-of-birth file.
        assertEquals("%PDF-1.4 dob.pdf", new String(android.util.Base64.decode(obj.getString("document2"), 0)));
        assertEquals("Ravi Kumar", obj.getString("husName"));
        // requestid equals the consnum passed to PaymentDetails, and the backend keeps the request
        // under it.
        assertEquals(pay.getStringExtra("consnum"), obj.getString("requestid"));
        assertEquals("399", BackendStub.request(pay.getStringExtra("consnum")).getString("serviceid"));
    }

    @Test
    public void eachMissingDocumentIsNamedAndThePhotoMustBeAJpeg() throws Exception {
        LandHost.signIn("9000000001", "English", "1");
        // The second page is started directly with an empty object and a fixed consnum, skipping
        // the first page.
        RegOfHinduMarriageCont cont = AppHost.start(RegOfHinduMarriageCont.class, new Intent().putExtra("serviceid", "399")
                .putExtra("servicename", "Hindu Marriage").putExtra("consnum", "MM000000000001").putExtra("obj", "{}"));
        marriage(cont, 2, 2);
        click(cont, R.id.btn_submit);
        // With no files, submit asks for the application form first.
        assertTrue(AppHost.shown(cont).contains(cont.getString(R.string.upload_app_english)));
        upload(cont, R.id.btn_choose_file, "form.pdf");
        upload(cont, R.id.btn_choose_file1, "card.pdf");
        // After two uploads, the alert names the missing date-of-birth proof, so missing files are
        // reported in upload order.
        click(cont, R.id.btn_submit);
        assertTrue(AppHost.shown(cont).contains("Please upload date of birth proof"));
        // A .pdf in the photo slot is refused as soon as it is chosen, before any submit.
        upload(cont, R.id.btn_choose_file3, "photo.pdf");
        assertTrue(AppHost.shown(cont).contains("Please select image in JPEG/JPG format only."));
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void districtWarningsAreInTheUsersLanguageAndAVillageWithoutSroGetsTheBackendsMessage() throws Exception {
        // Hindi with steps 1 leaves the districts unchosen, so submit shows the Hindi district
        // warning.
        RegOfHinduMarriage first = husbandAndWife("हिंदी", "3", 1);
        click(first, R.id.btn_submit);
        assertTrue(AppHost.shown(first).contains(first.getString(R.string.war_dist_hindi)));

        LandHost.signIn("9000000001", "English", "1");
        RegOfHinduMarriageCont cont = AppHost.start(RegOfHinduMarriageCont.class, new Intent().putExtra("serviceid", "399")
                .putExtra("servicename", "Hindu Marriage").putExtra("consnum", "MM000000000001").putExtra("obj", "{}"));
        // Passing 0 leaves the marriage place unchosen, so submit gives the English district
        // warning.
        marriage(cont, 0, 0);
        click(cont, R.id.btn_submit);
        assertTrue(AppHost.shown(cont).contains(cont.getString(R.string.war_dist_english)));
        pick(cont, R.id.spin_district, 3); // Visakhapatnam, Anakapalli, Kundram
        pick(cont, R.id.spin_mandal, 1);
        pick(cont, R.id.spin_village, 1);
        // Picking a village that has no SRO shows the backend's message right away.
        assertTrue(AppHost.shown(cont).contains("No SRO for this village"));
    }
}
