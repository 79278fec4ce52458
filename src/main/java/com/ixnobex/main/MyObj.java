/*
 * Receives the BillDesk SDK payment status and forwards it to the status screen chosen from the
 * stored service and subcategory ids, then finishes the calling activity. The object has no state,
 * so its Parcelable members write and read nothing.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.billdesk.sdk.LibraryPaymentStatusProtocol;

/**
 * Interface to get payment status after billdesk transaction.
 */
public class MyObj implements LibraryPaymentStatusProtocol,Parcelable {

    public void paymentStatus(String paymentStatus, Activity activity) {
        SharedPreferences sh_Pref=activity.getSharedPreferences("language",Activity.MODE_PRIVATE);

        // serviceid must parse as an integer; subcatid falls back to 0 when the key is absent, and
        // 0 matches none of the subcategory checks.
        int serviceid=Integer.parseInt(sh_Pref.getString("serviceid",""));
        int subcatid=0;
        if(sh_Pref.contains("subcatid")){
            subcatid=Integer.parseInt(sh_Pref.getString("subcatid",""));
        }

        Log.i("BILLDESK status", "-----MyObj Status: " + paymentStatus);
        Intent tranIntent = new Intent();

        // Order matters: service 109 wins over any subcategory, and the B2C list is checked before
        // the second subcategory list.
        if (serviceid==109) {
            tranIntent = new Intent(activity, WalletTransactionStatus.class);

        } else if (serviceid == 64 || serviceid == 65 || serviceid == 121 || serviceid==390 || subcatid==14
                || subcatid==21 || subcatid==22 || subcatid==8 || subcatid==9||subcatid==10|| subcatid==17||  subcatid==19 || subcatid==25 || subcatid==26) {//b2c
            tranIntent = new Intent(activity, TransactionStatusB2C.class);
        } else if (subcatid==1 || subcatid==2 || subcatid==3 || subcatid==4 || subcatid==5 || subcatid==20) {
            tranIntent = new Intent(activity, TransactionStatus1.class);
        }

        // The raw status string goes under "status", the key MoneyTransferTransactionStatus reads
        // it from.
        tranIntent.putExtra("status", paymentStatus);
        activity.startActivity(tranIntent);
        activity.finish();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public static final Creator CREATOR = new Creator() {
        public MyObj createFromParcel(Parcel in) {
            return new MyObj(in);
        }

        public MyObj[] newArray(int size) {
            return new MyObj[size];
        }
    };

    /**
     * Reads nothing, in step with writeToParcel, which writes nothing.
     */
    public MyObj(Parcel in) {
    }

    public MyObj() {
    }
}
