/*
 * Drives the endowment room and seva booking screens from the search to the PaymentDetails launch,
 * reading what each screen sends. The @Before method signs in in English and copies the database
 * before every test. The static helpers signedIn, service, pickDate and choosePdf are also used by
 * other test classes. Room tests search for a check-in date, open the first room found, fill the
 * devotee form and upload PDFs through FilePicker results. Seva tests pick a seva and batch, check
 * availability for a date and submit with document checkboxes. Each path ends by decoding the obj
 * extra passed to PaymentDetails and checking its fields.
 */
package com.ixnobex.main;

import static com.ixnobex.main.PaySteps.click;
import static com.ixnobex.main.PaySteps.pick;
import static com.ixnobex.main.PaySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class TempleBookingTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** Signed in, in English, with the shipped database in place, as the app leaves things by Home. */
    @Before
    public void signedIn() throws Exception {
        signedIn("English", "1");
    }

    /**
     * Writes language, langid and user id in one commit, then copies the database. A test can call
     * it again midway to switch language, overwriting the earlier values.
     */
    static void signedIn(String language, String langid) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("language", Context.MODE_PRIVATE).edit().putString("language", language)
                .putString("langid", langid).putString("userid_ixnobex_app", "9000000001").commit();
        CardScreens.copyDatabase();
    }

    /** The extras ListOfBills sends. */
    static Intent service(String id, String name) {
        return new Intent().putExtra("serviceid", id).putExtra("servicename", name);
    }

    /** Picks a date in the open date picker, `days` from today. */
    static void pickDate(int days) {
        // The offset is counted from the current clock, so the chosen date moves with the day the
        // test runs; Calendar.add rolls over months and years, so 20 days from the 25th lands in
        // the next month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
    }

    static void pickDate(int year, int month, int date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, which matches the Calendar.MONTH value passed by
        // the overload above.
        picker.updateDate(year, month, date);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.rest();
    }

    /** Chooses a PDF for a file button: FilePicker answers with its path. */
    static void choosePdf(Activity screen, int button, String name) throws Exception {
        click(screen, button);
        Intent asked = AppHost.nextStarted();
        assertEquals(FilePicker.class.getName(), asked.getComponent().getClassName());
        // Writes a small file beginning with a PDF header into external storage under the given
        // name. Only the name differs between files, and the notes.txt case shows the form judges
        // by it.
        File pdf = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(pdf.toPath(), "%PDF-1.4 proof".getBytes());
        // The screen receives the result as if FilePicker had returned, with file_path carrying
        // the file's absolute path.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("file_path", pdf.getAbsolutePath()));
        AppHost.rest();
    }

    /**
     * roomType is a spinner position and days is the offset from today handed to pickDate.
     */
    private static EndowmentRoomBooking searched(String serviceId, int roomType, int days) {
        EndowmentRoomBooking rooms = AppHost.start(EndowmentRoomBooking.class, service(serviceId, "Room Booking"));
        pick(rooms, R.id.spin_room_type, roomType);
        click(rooms, R.id.edt_checkin_date);
        pickDate(days);
        click(rooms, R.id.btn_search);
        return rooms;
    }

    private static EndowmentRoomBookingCont roomFor(String serviceId, int roomType, int days) throws Exception {
        EndowmentRoomBooking rooms = searched(serviceId, roomType, days);
        RecyclerView list = rooms.findViewById(R.id.rv_rooms);
        // Only adapter position 0 is used; its check button opens the continuation form for that
        // room.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_check).performClick();
        return (EndowmentRoomBookingCont) AppHost.follow();
    }

    /** The devotee form filled as far as the state; the caller chooses it. */
    private static void devotee(Activity form) {
        type(form, R.id.input_ed_devotee_name, "Ramesh Babu");
        pick(form, R.id.ed_spinner_proof_document, 4);
        type(form, R.id.input_ed_proof_doc_no, "AADH1234");
        pick(form, R.id.ed_spin_gender, 1);
        type(form, R.id.input_ed_mob_num, "9000000001");
        type(form, R.id.input_ed_inf_name, "Suresh Babu");
        pick(form, R.id.ed_spin_inf_relation, 2);
    }

    @Test
    public void aRoomFoundForACheckInDateIsBookedForADevoteeWithProofsThenPaid() throws Exception {
        // Service 400, room type position 2, check-in 20 days ahead: one guest house is listed and
        // the other is filtered out.
        EndowmentRoomBooking rooms = searched("400", 2, 20);
        List<String> shown = AppHost.shown(rooms);
        assertTrue(shown.toString(), shown.contains("Padmavathi Guest House") && shown.contains("1 room type(s) available"));
        assertFalse(shown.contains("Sri Venkateswara Choultry"));

        ((RecyclerView) rooms.findViewById(R.id.rv_rooms)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_check).performClick();
        EndowmentRoomBookingCont form = (EndowmentRoomBookingCont) AppHost.follow();
        // The form shows its request number in ed_app_num, and the stub already holds a record
        // under it.
        String requestId = ((EditText) form.findViewById(R.id.ed_app_num)).getText().toString();
        assertTrue(requestId, BackendStub.request(requestId) != null);
        devotee(form);
        pick(form, R.id.spin_district, 2);
        pick(form, R.id.spin_mandal, 2);
        pick(form, R.id.spin_village, 1);
        choosePdf(form, R.id.btn_choose_file, "application.pdf");
        choosePdf(form, R.id.btn_choose_file1, "idproof.pdf");
        click(form, R.id.btn_submit);

        Intent pay = AppHost.nextStarted();
        assertEquals(PaymentDetails.class.getName(), pay.getComponent().getClassName());
        assertEquals("400", pay.getStringExtra("serviceid"));
        assertEquals(requestId, pay.getStringExtra("consnum"));
        JSONObject obj = new JSONObject(pay.getStringExtra("obj"));
        // The room picked in the list is sent as ID "R401". Type position 2 arrives as roomType
        // "01" and relation position 2 as "02". The state, never picked here, is sent as "Andhra
        // Pradesh".
        assertEquals("R401", obj.getString("ID"));
        assertEquals("1200", obj.getString("billamount"));
        assertEquals("20", obj.getString("usercharges"));
        assertEquals("01", obj.getString("roomType"));
        assertEquals("Andhra Pradesh", obj.getString("statename"));
        assertEquals("02", obj.getString("relation"));
        // dist and vill are not "0", so the picked district and village reach the request.
        assertFalse(obj.getString("dist").equals("0") || obj.getString("vill").equals("0"));
        // document1 holds the Base64 of an uploaded file's bytes, which decodes back to the text
        // choosePdf wrote.
        assertEquals("%PDF-1.4 proof", new String(android.util.Base64.decode(obj.getString("document1"), 0)));
    }

    @Test
    public void aDevoteeFromAnotherStateSendsTheTypedStateAndTheFormChecksItsFields() throws Exception {
        EndowmentRoomBookingCont form = roomFor("403", 1, 5);
        // Submitting the empty form shows the devotee-name warning first.
        click(form, R.id.btn_submit);
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.war_enter_devoteename_english)));
        devotee(form);
        // State position 1 reveals the block for a typed state, district, mandal and village. Such
        // a devotee is then sent with state "99" and the typed names.
        pick(form, R.id.ed_spin_state, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_other_state).getVisibility());
        type(form, R.id.input_ed_other_state, "Karnataka");
        type(form, R.id.input_ed_other_district, "Mysuru");
        type(form, R.id.input_ed_other_mandal, "Nanjangud");
        type(form, R.id.input_ed_other_village, "Hullahalli");
        click(form, R.id.btn_submit);
        // With the details complete but no files chosen, submit asks for the uploads.
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.war_upload_ixnobex_eng)));
        choosePdf(form, R.id.btn_choose_file, "application.pdf");
        // The .txt file holds the same bytes as the PDFs but is refused with the PDF-only message;
        // choosing a .pdf afterwards replaces it.
        choosePdf(form, R.id.btn_choose_file1, "notes.txt");
        assertTrue(AppHost.shown(form).contains(form.getString(R.string.upload_pdf_only_english)));
        choosePdf(form, R.id.btn_choose_file1, "idproof.pdf");
        click(form, R.id.btn_submit);
        JSONObject obj = new JSONObject(AppHost.nextStarted().getStringExtra("obj"));
        assertEquals("Karnataka", obj.getString("statename"));
        assertEquals("99", obj.getString("state"));
        assertEquals("Mysuru", obj.getString("otherDist"));
    }

    @Test
    public void roomSearchNeedsATypeAndADateAndAServiceWithoutRoomsSaysSo() throws Exception {
        EndowmentRoomBooking rooms = AppHost.start(EndowmentRoomBooking.class, service("401", "Room Booking"));
        click(rooms, R.id.btn_search);
        assertTrue(AppHost.shown(rooms).contains(rooms.getString(R.string.war_select_roomtype_english)));
        pick(rooms, R.id.spin_room_type, 1);
        click(rooms, R.id.btn_search);
        assertTrue(AppHost.shown(rooms).contains(rooms.getString(R.string.war_select_checkindate_english)));
        click(rooms, R.id.edt_checkin_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Adding half a day before dividing rounds each limit to whole days, so a minimum a few
        // milliseconds short of 16 days still counts as 16. The picker allows check-in 16 to 44
        // days ahead.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        assertEquals(16, (picker.getDatePicker().getMinDate() - now + day / 2) / day);
        assertEquals(44, (picker.getDatePicker().getMaxDate() - now + day / 2) / day);
        pickDate(20);
        click(rooms, R.id.btn_search);
        assertTrue(AppHost.shown(rooms).contains("No rooms for this service"));

        // in Telugu each room keeps its own name and category
        signedIn("తెలుగు", "2");
        View room = ((RecyclerView) searched("400", 1, 20).findViewById(R.id.rv_rooms)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Padmavathi Guest House", ((TextView) room.findViewById(R.id.txt_heading)).getText().toString());
        assertEquals("AC", ((TextView) room.findViewById(R.id.txt_category_value)).getText().toString());
    }

    @Test
    public void aSevaWithBatchesShowsItsDetailsAndAvailabilityThenTheDevoteeWithAadhaarDocumentsPays() throws Exception {
        EndowmentSevaBooking seva = AppHost.start(EndowmentSevaBooking.class, service("31", "Seva Booking"));
        pick(seva, R.id.ed_sevas_spinner, 1);
        pick(seva, R.id.spin_batches, 1);
        // Seva 1 with batch 1 shows amount "200.50" and laddu count 2, while the request later
        // carries billamount "200".
        assertEquals("200.50", ((TextView) seva.findViewById(R.id.ed_seva_amount_value)).getText().toString());
        assertEquals("2", ((TextView) seva.findViewById(R.id.ed_laddu_value)).getText().toString());
        click(seva, R.id.ed_booking_date);
        pickDate(3);
        click(seva, R.id.ed_check_btn);
        // Three days ahead, the check reports 25 tickets left.
        assertEquals("25", ((TextView) seva.findViewById(R.id.ed_availability_value)).getText().toString());
        click(seva, R.id.ed_continue);

        EndowmentSevaBookingCont cont = (EndowmentSevaBookingCont) AppHost.follow();
        type(cont, R.id.ed_mob_num, "9000000001");
        type(cont, R.id.ed_email_id, "ravi@example.com");
        pick(cont, R.id.ed_spinner_proof_document, 4);
        type(cont, R.id.ed_proof_doc_no, "123456789012");
        LinearLayout docs = cont.findViewById(R.id.docs_layout);
        // The form has four document checkboxes. Ticking only the first fails with the photo
        // warning; adding the fourth lets submit through. Their references are joined into
        // docRefNos, each followed by a comma.
        assertEquals(4, docs.getChildCount());
        ((CheckBox) docs.getChildAt(0)).setChecked(true);
        click(cont, R.id.ed_submit_btn);
        assertTrue(AppHost.shown(cont).contains(cont.getString(R.string.sel_photo_english)));
        ((CheckBox) docs.getChildAt(3)).setChecked(true);
        click(cont, R.id.ed_submit_btn);

        Intent pay = AppHost.nextStarted();
        assertEquals(PaymentDetails.class.getName(), pay.getComponent().getClassName());
        JSONObject obj = new JSONObject(pay.getStringExtra("obj"));
        assertEquals(pay.getStringExtra("consnum"), obj.getString("IxnobexAppliNo"));
        assertEquals("S11", obj.getString("sevaId"));
        assertEquals("B1", obj.getString("batchId"));
        assertEquals("200", obj.getString("billamount"));
        assertEquals("AADH-4471,PH-5120,", obj.getString("docRefNos"));
        // The stub's cleartext set must still be empty after the whole booking.
        assertEquals(Collections.emptySet(), BackendStub.cleartext);
    }

    @Test
    public void aSevaBookingWhoseApplicationNumberCannotBeFetchedSaysSo() {
        // unreachable is static and shared, so it is reset as soon as the screen has started,
        // before any assertion could throw.
        BackendStub.unreachable = true;
        EndowmentSevaBookingCont cont;
        try {
            cont = AppHost.start(EndowmentSevaBookingCont.class, service("31", "Seva Booking"));
        } finally {
            BackendStub.unreachable = false;
        }
        assertTrue(AppHost.shown(cont).toString(), AppHost.shown(cont).contains(cont.getString(R.string.unable_load_english)));
    }

    @Test
    public void sevaAvailabilityFollowsTheBatchDaysAndTheTicketsLeft() {
        EndowmentSevaBooking seva = AppHost.start(EndowmentSevaBooking.class, service("31", "Seva Booking"));
        click(seva, R.id.ed_check_btn);
        assertTrue(AppHost.shown(seva).contains(seva.getString(R.string.war_selectseva_english)));
        pick(seva, R.id.ed_sevas_spinner, 1);
        pick(seva, R.id.spin_batches, 2);
        Calendar day = Calendar.getInstance();
        // (MONDAY - today + 7) % 7 gives 0 to 6 days to the next Monday, and adding 7 pushes it a
        // week further. On a Wednesday (4): (2 - 4 + 7) % 7 = 5, then 12.
        int toMonday = (Calendar.MONDAY - day.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 7;
        click(seva, R.id.ed_booking_date);
        pickDate(toMonday);
        click(seva, R.id.ed_check_btn);
        // Batch 2 is not held on Mondays, so the check refuses and keeps the details block hidden.
        assertTrue(AppHost.shown(seva).contains("Seva is not held on MON"));
        assertEquals(View.GONE, seva.findViewById(R.id.ed_ll_det).getVisibility());

        // a seva without batches (service 32) goes straight to its date
        EndowmentSevaBooking noBatches = AppHost.start(EndowmentSevaBooking.class, service("32", "Seva Booking"));
        pick(noBatches, R.id.ed_sevas_spinner, 2);
        click(noBatches, R.id.ed_booking_date);
        pickDate(2);
        click(noBatches, R.id.ed_check_btn);
        assertTrue(AppHost.shown(noBatches).contains("No tickets available"));

        // Service 34 shows the no-sevas warning as soon as it opens.
        EndowmentSevaBooking unknown = AppHost.start(EndowmentSevaBooking.class, service("34", "Seva Booking"));
        assertTrue(AppHost.shown(unknown).contains(unknown.getString(R.string.war_no_sevas_english)));
    }
}
