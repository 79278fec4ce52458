/*
 * Adapter for a two-level list. Group rows come from a list of header strings, and each group's
 * child rows are looked up in a map with that header string as the key. Groups and children are
 * both identified by their position. If two groups have the same header, they share one child
 * list.
 */
package com.fenbevan.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixnobex.main.R;

import java.util.HashMap;
import java.util.List;

/**
 * Categories as groups and their service names as children. The children map is keyed by the
 * header strings themselves.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Package-visible so the checkbox subclass can inflate its own row layout with it.
	 */
	LayoutInflater inflater = null;
	private Context _context;
	private final List<String> _listDataHeader;
	private final HashMap<String, List<String>> _listDataChild;

	public ExpandableListAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData) {
		_context = context;
		_listDataHeader = listDataHeader;
		_listDataChild = listChildData;
		inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Finds the group's header, then that header's child list. A header missing from the map
		// would make this throw NullPointerException, but getChildrenCount reports 0 for such a
		// header, so the list never asks for its children.
		return _listDataChild.get(_listDataHeader.get(groupPosition)).get(
				childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, parent, false);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);
		txtListChild.setText(childText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<String> children = _listDataChild.get(_listDataHeader
				.get(groupPosition));
		// A header with no map entry counts as an empty group instead of failing.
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
		// A recycled header row keeps its view and only has its text replaced.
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
		// The ids are bare positions, which change whenever the data changes, so they are reported
		// as not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
