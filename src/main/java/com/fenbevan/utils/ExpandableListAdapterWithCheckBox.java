package com.fenbevan.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixnobex.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Categories as groups and their service names as checkable children. Every child starts
 * unticked; the ticks are kept here by group and child position, so they survive the list
 * recycling its rows, and getServicesList() returns the ticked service names.
 */
public class ExpandableListAdapterWithCheckBox extends ExpandableListAdapter {
	private final HashMap<Integer, boolean[]> checkedStates = new HashMap<>();

	public ExpandableListAdapterWithCheckBox(Context context,
			List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		super(context, listDataHeader, listChildData);
	}

	private boolean[] getCheckedStates(int groupPosition) {
		boolean[] states = checkedStates.get(groupPosition);
		if (states == null) {
			states = new boolean[getChildrenCount(groupPosition)];
			checkedStates.put(groupPosition, states);
		}
		return states;
	}

	/**
	 * The names of the ticked services, in list order.
	 */
	public ArrayList<String> getServicesList() {
		ArrayList<String> servicesList = new ArrayList<>();
		for (int i = 0; i < getGroupCount(); i++) {
			boolean[] states = checkedStates.get(i);
			if (states == null)
				continue;
			for (int j = 0; j < states.length; j++) {
				if (states[j])
					servicesList.add((String) getChild(i, j));
			}
		}
		return servicesList;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_checkbox, parent,
					false);
		}

		final CheckBox chkListChild = (CheckBox) convertView
				.findViewById(R.id.chk_list_item);
		chkListChild.setText(childText);
		chkListChild.setChecked(getCheckedStates(groupPosition)[childPosition]);
		chkListChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCheckedStates(groupPosition)[childPosition] = chkListChild
						.isChecked();
			}
		});
		return convertView;
	}
}
