/*
 * Implements the BillDesk payment-status callback by passing the raw status string to
 * TransactionStatus1 under the "status" extra and finishing the calling activity. The object has
 * no fields, so writeToParcel writes nothing and the Parcel constructor reads nothing; both must
 * change together if a field is added.
 */
package com.ixnobex.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.billdesk.sdk.LibraryPaymentStatusProtocol;

/**
 * Interface to get payment status after billdesk transaction.
 */
public class MyObj1 implements LibraryPaymentStatusProtocol,Parcelable {

    public void paymentStatus(String paymentStatus, Activity activity) {
            Intent tranIntent = new Intent(activity, TransactionStatus1.class);
            tranIntent.putExtra("status", paymentStatus);
            Log.i("APP status", "Status: " + paymentStatus);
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
        public MyObj1 createFromParcel(Parcel in) {
            return new MyObj1(in);
        }

        public MyObj1[] newArray(int size) {
            return new MyObj1[size];
        }
    };

    public MyObj1(Parcel in) {
    }

    public MyObj1() {
    }
}
