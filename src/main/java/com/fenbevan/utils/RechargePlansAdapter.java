/*
 * List adapter that builds one row per RechargePlan, filling talktime, validity, price and
 * description. It then localizes three of the labels according to the string stored under
 * "language" in the "language" shared preferences. Telugu or Hindi values pick the matching string
 * resources. Any other value, including an unset one, keeps the layout's default labels, and the
 * amount label is never changed.
 */
package com.fenbevan.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnobex.main.R;
import com.model.RechargePlan;

import java.util.List;

public class RechargePlansAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	private Activity activity;
	private final List<RechargePlan> plans;
	/**
	 * These fields are rebound on every getView call and only refer to the last row built.
	 */
	TextView txt_talktime, txt_validity, txt_amount, txt_description;

	TextView txt_talktime_label, txt_validity_label, txt_amount_label,
			txt_description_label;

	public RechargePlansAdapter(Activity act, List<RechargePlan> planD) {
		plans = planD;

		activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	protected void dataModified() {

	}

	public int getCount() {
		return plans.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the plan object.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is never reused.
		View rowView = inflater.inflate(R.layout.browse_plans_row, null);

		txt_talktime_label = (TextView) rowView
				.findViewById(R.id.txt_talktime_label);
		txt_validity_label = (TextView) rowView
				.findViewById(R.id.txt_validity_label);
		txt_amount_label = (TextView) rowView
				.findViewById(R.id.txt_amount_label);
		txt_description_label = (TextView) rowView
				.findViewById(R.id.txt_description_label);

		txt_talktime = (TextView) rowView.findViewById(R.id.txt_talktime);
		txt_validity = (TextView) rowView.findViewById(R.id.txt_validity);
		txt_amount = (TextView) rowView.findViewById(R.id.txt_amount);
		txt_description = (TextView) rowView.findViewById(R.id.txt_description);

		txt_talktime.setText(plans.get(position).getTalktime());
		txt_validity.setText(plans.get(position).getValidity());
		// Price is shown after the rupee sign and a space, for example "₹ 199" for a price of
		// "199".
		txt_amount.setText("\u20b9 " + plans.get(position).getPrice());
		txt_description.setText(plans.get(position).getDescription());

		// The preference is read for each row. The default "" matches no case, so it falls through
		// to default.
		String currentLanguage = activity.getSharedPreferences("language", Context.MODE_PRIVATE)
				.getString("language", "");

		// Cases compare against the exact native-script language names stored in the preference,
		// so any other spelling leaves the labels unchanged.
		switch (currentLanguage) {
		case "తెలుగు":
			txt_talktime_label.setText(R.string.talktime_telugu);
			txt_validity_label.setText(R.string.validity_telugu);
			txt_description_label.setText(R.string.description_telugu);

			break;
		case "हिंदी":
			txt_talktime_label.setText(R.string.talktime_hindi);
			txt_validity_label.setText(R.string.validity_hindi);
			txt_description_label.setText(R.string.description_hindi);

			break;

		default:
			break;
		}

		return rowView;

	}

}
