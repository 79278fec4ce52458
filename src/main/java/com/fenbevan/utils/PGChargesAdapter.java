/*
 * List adapter that builds one row per PGChargesGroup. Each row shows the group's name, a table
 * line for every plan in the group, and a button that toasts the group's id. No views are
 * recycled.
 */
package com.fenbevan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnobex.main.R;
import com.model.PGChargesGroup;
import com.model.PGChargesPlan;

import java.util.ArrayList;
import java.util.List;

public class PGChargesAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	private Activity activity;
	private final List<PGChargesGroup> plans;

	/**
	 * These are reassigned on every getView call, so they only ever point into the most recently
	 * built row.
	 */
	TextView pg_title;
	TableLayout pg_table;
	Button btn_proceed;

	public PGChargesAdapter(Activity act, List<PGChargesGroup> planD) {
		plans = planD;

		activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the PGChargesGroup at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated every time, ignoring convertView, so the table starts empty.
		// Reusing an old row would append its plan lines a second time.
		View rowView = inflater.inflate(R.layout.pg_charges_row, null);

		pg_title = (TextView) rowView.findViewById(R.id.pg_title);
		pg_table = (TableLayout) rowView.findViewById(R.id.pg_table);
		btn_proceed = (Button) rowView.findViewById(R.id.btn_proceed);

		System.out.println("---position - " + position);

		pg_title.setText(plans.get(position).getPgname());

		ArrayList<PGChargesPlan> planData = plans.get(position).getItems();

		System.out.println("---planData size - " + planData.size());

		for (int i = 0; i < planData.size(); i++) {

			TableRow tr = new TableRow(activity);

			TextView t11 = new TextView(activity);
			t11.setText(planData.get(i).getPaymentMode());

			TextView t12 = new TextView(activity);
			// With total "102", gateway charges "2" and payment type "%", this reads " : ₹ 102 (2%
			// + ST)". The charges and type are concatenated with no space between them.
			t12.setText(" : \u20b9 "
					+ planData.get(i).getTotal() + " ("
					+ planData.get(i).getGatewayCharges()
					+ planData.get(i).getPaymentType() + " + ST)");

			t11.setTextColor(Color.parseColor("#573d00"));
			t12.setTextColor(Color.parseColor("#573d00"));

			tr.addView(t11);
			tr.addView(t12);

			tr.setPadding(0, 0, 0, 5);

			pg_table.addView(tr);
		}
		btn_proceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The final position captured here selects the group when the button is pressed.
				Toast.makeText(activity, plans.get(position).getPgid(),
						Toast.LENGTH_SHORT).show();
			}
		});

		return rowView;

	}

}
