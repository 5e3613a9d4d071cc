/*
 * Adapts a list of vinetas to a list view. It inflates the given row layout only when no recycled
 * row is offered and then sets that row's title text.
 */
package gag.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gag.beans.Vineta;

import java.util.ArrayList;

/**
 * Shows each vineta's title in a row of the layout it is given.
 */
public class VinetasArrayAdapter extends ArrayAdapter<Vineta> {

	/**
	 * The row layout that getView inflates; it must contain a TextView with the id title.
	 */
	private int layout;

	public VinetasArrayAdapter(Context context, int layout, ArrayList<Vineta> vinetas) {
		super(context, layout, vinetas);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A recycled row is reused as it is and only its title is overwritten, so every row must
		// come from this same layout.
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}

		// If the layout has no view with the id title, this is null and the next line throws.
		TextView title = v.findViewById(R.id.title);
		title.setText(getItem(position).getTitulo());

		return v;
	}
}
