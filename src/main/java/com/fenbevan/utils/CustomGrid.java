/*
 * Adapter that fills a grid with one tile per label, each tile showing that label and the image
 * resource at the same index.
 */
package com.fenbevan.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.main.R;

/**
 * The Home grid: one tile per label, showing the drawable at the same index.
 */
public class CustomGrid extends BaseAdapter {
	LayoutInflater inflater = null;
	private Context mContext;
	private final String[] web;
	/**
	 * Image ids are matched to web by index. The array must be at least as long as web, or getView
	 * throws for the positions past its end.
	 */
	private final int[] Imageid;

	public CustomGrid(Context c, String[] web, int[] Imageid) {
		mContext = c;
		this.web = web;
		this.Imageid = Imageid;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The tile count comes from the labels alone, so any extra image ids are ignored.
		return web.length;
	}

	@Override
	public Object getItem(int position) {
		return web[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid = convertView;
		if (grid == null) {
			// A recycled tile is reused as it is; a new one is inflated only when none is offered.
			// Text and image are both overwritten below, so a reused tile never shows its old
			// content.
			grid = inflater.inflate(R.layout.grid_single, parent, false);
		}

		TextView textView = (TextView) grid.findViewById(R.id.grid_text);
		ImageView imageView = (ImageView) grid.findViewById(R.id.grid_image);
		textView.setText(web[position]);
		imageView.setImageResource(Imageid[position]);

		return grid;
	}

}
