/*
 * Fills a ListView inside a dialog with the lifestyle maps, one row per map showing its "name".
 * renderLifestyleList stores the row to highlight and installs a fresh inner ArrayAdapter. getView
 * then colours that row and gives each title a click handler. The handler stamps "position" into
 * the row's map, passes the map to the listener and dismisses the dialog.
 */
package com.alrovio.mobile.android.composer.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.mobile.android.composer.R;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the lifestyle categories in a list inside a dialog; choosing one reports its map, with
 * its row index under "position", and closes the dialog.
 */
public class LifeStyleAdapter
{

	Context context;
	/**
	 * Row index to highlight, compared with each position in getView; -1 matches no row.
	 */
	private int selected_index = -1;
	private ListAdapter adapter = null;
	/**
	 * Stays null until setOnListener; a click then only dismisses the dialog.
	 */
	private OnLifeStyleChangedListener listener = null;

	private List<HashMap<String,String>> data = null;
	private ListView listViewObj;
	private AlertDialog dialog;

	public LifeStyleAdapter(Context context, ListView listViewObj, List<HashMap<String,String>> data, AlertDialog dialog)
	{
		this.data = data;
		this.dialog = dialog;
		this.context = context;
		this.listViewObj = listViewObj;
	}

	/**
	 * position is the row to highlight; -1 highlights none.
	 */
	public void renderLifestyleList(int position)
	{
		// Set before the adapter is built so the first getView pass already sees the new index;
		// renderLifestyleList(2) highlights the third row.
		this.selected_index = position;
		this.adapter = new ListAdapter(this.context, R.layout.row_lifestyle, this.data);
		this.listViewObj.setAdapter(this.adapter);
	}

	public void setOnListener(OnLifeStyleChangedListener l)
	{
		this.listener = l;
	}

	public interface OnLifeStyleChangedListener
	{
		public void onSelectedLifeStyle(HashMap<String,String> lifestyle);
	}


	/**
	 * Caches the title view on a row via setTag, so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		TextView row_lifestyle_title;
	}

	class ListAdapter extends ArrayAdapter<HashMap<String,String>>
	{
		Context context;

		private List<HashMap<String,String>> items;

		public ListAdapter(Context context, int textViewResourceId, List<HashMap<String,String>> objects)
		{
			super(context, textViewResourceId, objects);
			this.items = objects;
			this.context = context;
		}

		public int getCount()
		{
			return this.items.size();
		}

		public HashMap<String,String> getItem(int index)
		{
			return this.items.get(index);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
			// Only rows the ListView has no spare view for are inflated; others reuse their
			// holder.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row_lifestyle, null);

				holder = new ViewHolder();
				holder.row_lifestyle_title = (TextView) v.findViewById(R.id.row_lifestyle_title);


				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			HashMap<String,String> o = this.items.get(position);
			if (o != null) {
				// Highlight the currently selected lifestyle
				if (LifeStyleAdapter.this.selected_index == position)
					v.setBackgroundColor(0xFF91C701);
				else {
					v.setBackgroundColor(0xFFD4D4D4);
				}
				holder.row_lifestyle_title.setText(String.valueOf(o.get("name")));
				// The map rides on the title view and is reset on every bind, so the click reads
				// the map of the row's current position.
				holder.row_lifestyle_title.setTag(o);
				holder.row_lifestyle_title.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) {
						HashMap<String,String> chosen = (HashMap<String,String>) v.getTag();
						// Writes into the same map held in data, so the key stays there afterward;
						// tapping the first row stores "0".
						chosen.put("position", String.valueOf(position));
						if (LifeStyleAdapter.this.listener != null) {
							LifeStyleAdapter.this.listener.onSelectedLifeStyle(chosen);
						}
						LifeStyleAdapter.this.dialog.dismiss();
					}
				});
			}

			return v;
		}
	}
}
