/*
 * Opens and queries a local SQLite database of place names held in English and Telugu tables. A
 * screen calls openDB once, then uses the Load methods to walk districts, then mandals within a
 * district, then villages within a district and mandal, feeding the ids from one level into the
 * next. closeDB releases the handle. Each Load method returns an open Cursor, which the caller
 * must close.
 */
package com.ixnobex.main;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Helper for the local IXNOBEX_RECORDS database. Callers must call openDB before any Load method,
 * since all of them use the handle it sets.
 */
public class DBMain extends SQLiteOpenHelper{
	/**
	 * Null until openDB runs and again after closeDB; every Load method dereferences it.
	 */
	private SQLiteDatabase sqliteDBInstance = null;
	
	private static final int dbversion = 1;
	private static final String DBname = "IXNOBEX_RECORDS";
	
	/* Main Database for IXNOBEX records */
    public DBMain(Context ctx) {
    	super(ctx, DBname, null, dbversion);
    }
    
    public void openDB() throws SQLException 
    {  
        // Repeated calls reuse the same handle; after closeDB, the next call opens a new one.
        if (sqliteDBInstance== null) sqliteDBInstance = getWritableDatabase(); 
        
    }
    /**
     * Creates no tables, so the tables the queries name must already exist in the database file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    }
   
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
    	// A version change only reruns onCreate, which does nothing, so existing data is kept.
    	onCreate(db);
    }
    public void closeDB() 
    { 
    	if (sqliteDBInstance!= null && sqliteDBInstance.isOpen()) 
    	sqliteDBInstance.close(); 
    	// Cleared even when the handle was already closed, so the next openDB opens a fresh one.
    	sqliteDBInstance = null;
    } 

    public Cursor LoadDistrictsEng()
    {
    	Cursor c;
    	// The English queries sort by name; the Telugu ones have no ORDER BY, so their rows come
    	// back in whatever order SQLite returns.
    	String qry="SELECT DISTINCT district_id, district_name FROM english_master ORDER BY district_name";
    	c = sqliteDBInstance.rawQuery(qry, null);
    	Log.i("Load districts", "qry:"+qry);
    	
    	return c;
    }
    
    public Cursor LoadMandalsEng(String districtId)
    {
    	Cursor c;
    	String qry="SELECT DISTINCT mandal_id, mandal_name FROM english_master WHERE district_id =? ORDER BY mandal_name";
    	// Ids are bound as query arguments rather than joined into the SQL text.
    	c = sqliteDBInstance.rawQuery(qry, new String[]{String.valueOf(districtId)});
    	Log.i("Load division", "qry:"+qry);
    	
    	return c;
    }
    
    public Cursor LoadVillagesEng(String districtId, String mandalId)
    {
    	Cursor c;
    	String qry="SELECT DISTINCT village_id, village_name FROM english_master WHERE district_id =? AND mandal_id = ? ORDER BY village_name";
    	
    	c = sqliteDBInstance.rawQuery(qry, new String[]{String.valueOf(districtId), String.valueOf(mandalId)});
    	Log.i("village Query", "qry:"+qry);
    	
    	return c;
    }
    
    public Cursor LoadDistrictsTel()
    {
    	Cursor c;
    	String qry="SELECT DISTINCT district_id, district_name FROM telugu_master";
    	c = sqliteDBInstance.rawQuery(qry, null);
    	Log.i("Load districts", "qry:"+qry);
    	
    	return c;
    }
    
    public Cursor LoadMandalsTel(String districtId)
    {
    	Cursor c;
    	String qry="SELECT DISTINCT mandal_id, mandal_name FROM telugu_master WHERE district_id =?";
    	c = sqliteDBInstance.rawQuery(qry, new String[]{String.valueOf(districtId)});
    	Log.i("Load division", "qry:"+qry);
    	
    	return c;
    }
    
    public Cursor LoadVillagesTel(String districtId, String mandalId)
    {
    	Cursor c;
    	String qry="SELECT DISTINCT village_id, village_name FROM telugu_master WHERE district_id =? AND mandal_id = ?";
    	
    	c = sqliteDBInstance.rawQuery(qry, new String[]{String.valueOf(districtId), String.valueOf(mandalId)});
    	Log.i("village Query", "qry:"+qry);
    	
    	return c;
    }
}
