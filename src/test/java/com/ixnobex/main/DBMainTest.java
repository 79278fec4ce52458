/*
 * Checks the shipped location database through DBMain: after CardScreens.copyDatabase puts it in
 * place and openDB opens it, the English and Telugu loaders return cursors of districts, mandals
 * and villages whose second column is the name.
 */
package com.ixnobex.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.ixnobex.stub.HostRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class DBMainTest {
    /**
     * Reads column 1 of every row and closes the cursor, so each loader's result is read once and
     * released.
     */
    private static List<String> names(Cursor c) {
        List<String> names = new ArrayList<>();
        while (c.moveToNext()) names.add(c.getString(1));
        c.close();
        return names;
    }

    @Test
    public void queriesDistrictsMandalsAndVillagesOfTheShippedDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CardScreens.copyDatabase();
        DBMain db = new DBMain(context);
        db.openDB();
        assertEquals(List.of("Guntur", "Krishna", "Visakhapatnam"), names(db.LoadDistrictsEng()));
        // Mandals are filtered by district id, and villages by district and mandal id.
        assertEquals(List.of("Gudivada", "Vijayawada Urban"), names(db.LoadMandalsEng("4")));
        assertEquals(List.of("Gunadala", "Patamata"), names(db.LoadVillagesEng("4", "1")));
        assertEquals(List.of("Mangalagiri", "Tenali"), names(db.LoadMandalsEng("5")));
        // A null mandal id gives an empty result rather than every village of the district.
        assertEquals(List.of(), names(db.LoadVillagesEng("4", null)));
        assertEquals(3, names(db.LoadDistrictsTel()).size());
        assertEquals(List.of("అంగలకుదురు", "కొలకలూరు"), names(db.LoadVillagesTel("5", "1")));
        db.closeDB();
    }
}
