package com.fenbevan.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnobex.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Categories as groups and their service names as checkable children. Every child starts
 * unticked; the ticks are kept here by group and child position, so they survive the list
 * recycling its rows, and getServicesList() returns the ticked service names.
 */
public class ExpandableListAdapterWithCheckBox extends BaseExpandableListAdapter {
	LayoutInflater inflater = null;
	private Context _context;
	private final List<String> _listDataHeader;
	private final HashMap<String, List<String>> _listDataChild;
	private final HashMap<Integer, boolean[]> checkedStates = new HashMap<>();

	public ExpandableListAdapterWithCheckBox(Context context,
			List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		_context = context;
		_listDataHeader = listDataHeader;
		_listDataChild = listChildData;
		inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public Object getChild(int groupPosition, int childPosititon) {
		return _listDataChild.get(_listDataHeader.get(groupPosition)).get(
				childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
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

	@Override
	public int getChildrenCount(int groupPosition) {
		List<String> children = _listDataChild.get(_listDataHeader
				.get(groupPosition));
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return _listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return _listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_group, parent, false);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		lblListHeader.setText(headerTitle);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
