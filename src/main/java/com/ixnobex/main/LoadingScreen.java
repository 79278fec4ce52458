/*
 * Shows a splash screen, checks that the local database can be queried, then opens MainActivity
 * after a delay. If the first district query throws, the bundled "ixnobex.sqlite" asset is copied
 * over the existing database file and the database is reopened. A background thread waits two
 * seconds and then starts MainActivity, unless the back button has set stopActivity first.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LoadingScreen extends Activity {
    /**
     * Splash delay in milliseconds, passed to wait.
     */
    protected int _splashTime = 2000;
    Cursor c;
    boolean flag;
    public Thread splashTread;
    DBMain db;
    /**
     * Written on the UI thread by onBackPressed and read on the splash thread, hence volatile.
     */
    volatile boolean stopActivity = false;

    @Override
	public void onCreate(Bundle icicle){
        super.onCreate(icicle);

        setContentView(R.layout.activity_loading);
        db = new DBMain(this);
        db.openDB();
        // A copy is tried only when the query throws; a query that returns no rows leaves the
        // database as it is, and onResume reports that case.
        try {
            callMethod();
        } catch (Exception e) {
            final String DB_PATH = getDatabasePath("IXNOBEX_RECORDS").getParent() + "/";
            final String DB_NAME = "IXNOBEX_RECORDS";
            String outFileName = DB_PATH + DB_NAME;
            File file = new File(outFileName);
            // The copy only overwrites a database file that already exists; if no file is there,
            // nothing is copied.
            if (file.exists()){
                Log.v("Status", "Data path is arranged");
                try {
                    AssetManager assetManager = getBaseContext().getAssets();
                    InputStream myInput  = assetManager.open("ixnobex.sqlite");
                    OutputStream myOutput = new FileOutputStream(DB_PATH + DB_NAME);
                    CopyDB(myInput, myOutput);
                    // The open handle still reads the old, empty file: open the copied one.
                    db.closeDB();
                    db = new DBMain(this);
                    db.openDB();
                } catch (FileNotFoundException exc){
                    exc.printStackTrace();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        }
		final LoadingScreen sPlashScreen = this;
		splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized(this){
                        // Nothing in this class notifies this monitor, so the wait normally lasts
                        // the full delay.
                        wait(_splashTime);
                    }
                    
                } catch(InterruptedException e) {
                	if(stopActivity)return;
                } finally {
                	// finally runs after both a normal return and an interruption, so this check
                	// is what stops navigation once back was pressed.
                	if(stopActivity)return;
                    finish();
                    Intent i = new Intent();
                    i.setClass(sPlashScreen, MainActivity.class);
                    startActivity(i);
                }
            }
        };
        
        splashTread.start();
    }
    
    @Override
	protected void onResume() {
        super.onResume();
		try{
			flag = callMethod();
			System.out.println("flag "+Boolean.toString(flag));
			if(!flag)
			{
				Toast.makeText(this, "DataBase Not Injected", Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Closes any earlier cursor before replacing it, and returns true when the English district
	 * query gives at least one row; an exception from the query passes to the caller.
	 */
	public boolean callMethod(){
        if (c != null) c.close();
        c = db.LoadDistrictsEng();
        if (c.getCount() > 0) return true; 
        else
    		return false;
    }

	public void CopyDB(InputStream inputStream, OutputStream outputStream) throws IOException 
	{
	    //---copy 1K bytes at a time---
	    byte[] buffer = new byte[1024];
	    int length;
	    // read returns -1 at the end of the stream, which ends the loop; only the bytes actually
	    // read are written.
	    while ((length = inputStream.read(buffer)) > 0)
	    {
	        outputStream.write(buffer, 0, length);
	    }
	    Log.v("Status", "Data is copied");
	    inputStream.close();
	    outputStream.close();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		stopActivity = true;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The cursor is closed here because callMethod keeps its latest cursor open for the life
		// of the activity.
		if (c != null) c.close();
		db.closeDB();
	}

}
