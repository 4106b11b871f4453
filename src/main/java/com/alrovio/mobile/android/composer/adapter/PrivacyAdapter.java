/*
 * Shows privacy options in a ListView inside an AlertDialog and highlights the current choice.
 * renderPrivacyList must be called after construction, because it builds and attaches the adapter
 * and sets the highlighted index. Tapping a row parses that row's "id", reports it to the listener
 * if one is set, and dismisses the dialog.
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

public class PrivacyAdapter
{

	Context context;
	/**
	 * Zero-based position of the highlighted row, derived from the type given to
	 * renderPrivacyList.
	 */
	private int selected_index = 0;
	private ListAdapter adapter = null;
	private OnPrivacyChangedListener listener = null;

	private List<HashMap<String,String>> data = null;
	private ListView listViewObj;
	private AlertDialog dialog;

	public PrivacyAdapter(Context context, ListView listViewObj, List<HashMap<String,String>> data, AlertDialog dialog)
	{
		this.data = data;
		this.dialog = dialog;
		this.context = context;
		this.listViewObj = listViewObj;
	}

	public void renderPrivacyList(int type)
	{
		// The type is treated as one-based: type 3 highlights position 2, while both 0 and 1
		// highlight position 0.
		this.selected_index = type;
		if (this.selected_index > 0) {
			this.selected_index -= 1;
		}
		// Each call builds a new adapter, so the highlight is read again from selected_index.
		this.adapter = new ListAdapter(this.context, R.layout.row_lifestyle, this.data);
		this.listViewObj.setAdapter(this.adapter);
	}

	public void setOnListener(OnPrivacyChangedListener l)
	{
		this.listener = l;
	}

	public interface OnPrivacyChangedListener
	{
		public void onSelectedPrivacy(int id);
	}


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

		/**
		 * Sets the background on every bind, so a recycled row never keeps the highlight of the
		 * row it last showed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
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
				// Highlight the currently selected privacy option
				if (PrivacyAdapter.this.selected_index == position)
					v.setBackgroundColor(0xFF91C701);
				else {
					v.setBackgroundColor(0xFFD4D4D4);
				}
				holder.row_lifestyle_title.setText(String.valueOf(o.get("title")));
				holder.row_lifestyle_title.setTag(o);
				holder.row_lifestyle_title.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) {
						if (PrivacyAdapter.this.listener != null) {
							// Integer.parseInt throws NumberFormatException when "id" is missing
							// or not a number.
							PrivacyAdapter.this.listener.onSelectedPrivacy(Integer.parseInt(((HashMap<String,String>) v.getTag()).get("id")));
						}
						// The dialog is dismissed whether or not a listener is registered.
						PrivacyAdapter.this.dialog.dismiss();
					}
				});
			}

			return v;
		}
	}
}
