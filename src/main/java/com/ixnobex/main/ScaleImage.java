/*
 * Looks up drawable resources by name, either returning the drawable with bounds scaled down or
 * reporting the numeric resource id. ScaleIcon resolves the name in this app's own package, sets
 * the bounds to 30% of the intrinsic size and returns null on any failure. getInfo resolves
 * against a fixed package string and returns the id as text. Both depend on getResources, so they
 * need an attached Activity context.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;

public class ScaleImage extends Activity{

    public Drawable ScaleIcon(String icon){
        int width = 0,height = 0;
        Drawable dr = null;
        // The int casts truncate, so a 100x60 icon gets bounds of 30x18.
        double percentage = 0.3;
        try {
            System.out.println("icon: "+icon);
            System.out.println("getApplicationContext(): "+getApplicationContext());
            System.out.println("getPackageName(): "+getPackageName());
            // getIdentifier returns 0 for an unknown name; getDrawable(0) then throws, and the
            // catch returns null.
            int resID = getResources().getIdentifier(icon, "drawable", getPackageName());
            System.out.println("resID: "+resID);
            dr =  getResources().getDrawable(resID);
            width = (int) (dr.getIntrinsicWidth() * percentage);
            height = (int) (dr.getIntrinsicHeight() * percentage);
        }
        catch(Exception ex)
        {
            return null;
        }
        try {
            dr.setBounds(0, 0, width, height);
            // create new drawable based on previous one
            ScaleDrawable sd= new ScaleDrawable(dr, Gravity.NO_GRAVITY, 0, 0);
            // getDrawable returns the wrapped dr itself, so the caller receives the original
            // drawable carrying the new bounds.
            return sd.getDrawable();
        }
        catch(Exception ex)
        {

        }
        return null;
    }

    public String getInfo(String icon) {
        try {

            System.out.println("icon: "+icon);
            System.out.println("getPackageName(): "+"com.example.tester");
            String info = "";
            // An unknown name yields "0" here; "Not Found" appears only when an exception is
            // thrown.
            info = info + getResources().getIdentifier(icon, "drawable","com.example.tester");
            System.out.println("Info: "+info);
            return info;
        } catch (Exception ex) {
            return "Not Found";
        }
    }

}
