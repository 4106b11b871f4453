/*
 * Fetches places near a latitude and longitude with an HTTP GET and shows them in a ListView,
 * filtering the rows as the user types. fetchingData sends the request and shows the progress bar.
 * The reply arrives in rendercallback or errorcallback, which post to the handler so the spinner
 * and list change on the handler's thread. After a successful parse, the rows go into item_temp
 * and searchData("") copies them into itemListObj. itemListObj is the same list the inner
 * ListAdapter reads, so every refresh edits it in place and then calls notifyDataSetChanged.
 * Tapping a row hands that row's map to the registered OnLocationListListener.
 */
package com.alrovio.mobile.android.composer.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovio.mobile.android.callback.ResponseCallback;
import com.alrovio.mobile.android.composer.R;
import com.alrovio.mobile.android.composer.json.UtilJSONParser;
import com.alrovio.mobile.android.mylifeservice.compose.api.ComposeAPIs;
import com.alrovio.mobile.android.mylifeservice.compose.model.BeanGetPlaceWithESRI;
import com.alrovio.mobile.android.util.http.UtilHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class PlaceListAdapter
implements ResponseCallback
{
	/**
	 * Created with the no-argument constructor, so it is tied to the looper of the thread that
	 * builds this object.
	 */
	Handler handler = new Handler();
	Context context;
	private OnLocationListListener listener = null;

	private ProgressBar progress;
	private ListView listViewObj;

	private UtilJSONParser json = null;
	private BeanGetPlaceWithESRI model = null;

	private ListAdapter adapter = null;

	/**
	 * Full result set from the last successful lookup; each search filters from this list.
	 */
	private List<HashMap<String,String>> item_temp = null;
	private List<HashMap<String,String>> item_search = null;
	/**
	 * The list shown on screen; it is the same instance given to the adapter, so assigning a new
	 * list would leave the view showing the old one.
	 */
	private List<HashMap<String,String>> itemListObj = null;

	public PlaceListAdapter(Context context, ListView listViewObj, ProgressBar progress)
	{
		this.context=context;
		this.progress=progress;
		this.listViewObj=listViewObj;
		this.itemListObj = new ArrayList<HashMap<String,String>>();
		adapter = new ListAdapter(context, R.layout.row_placelist, this.itemListObj);
		this.listViewObj.setAdapter(adapter);
	}

	public void fetchingData(String latitude, String longitude)
	{
		this.model = new BeanGetPlaceWithESRI();
		this.model.setFORMAT("json");
		this.model.setLATITUDE(latitude);
		this.model.setLONGITUDE(longitude);
		this.progress.setVisibility(View.VISIBLE);

		// The key "getPlaceWithEsri" is what rendercallback checks; replies that carry any other
		// key are ignored.
		UtilHttpConnection.get(context, ComposeAPIs.GET_LOCATION_API, this.model.getParamObj(), "getPlaceWithEsri", null, 0, this, false, false);
	}

	public void searchData(String text)
	{
		// Matching is a case-insensitive prefix test: "ca" matches "Cafe Blue" (indexOf is 0) but
		// not "Blue Cafe".
		if (text.length() > 0) {
			this.item_search = new ArrayList<HashMap<String,String>>();
			try
			{
				this.itemListObj.clear();
			}
			catch (Exception e)
			{
			}
			// Before any fetch has succeeded, item_temp is null and item_search stays empty, so
			// only the "Add" row below appears.
			if (this.item_temp != null) {
				if (this.item_temp.size() > 0) {
					for (int i = 0; i < this.item_temp.size(); i++) {
						HashMap<String,String> o = this.item_temp.get(i);
						// String.valueOf turns a missing title into "null", so such a row matches
						// a prefix like "nu".
						if (String.valueOf(o.get("title")).toLowerCase().indexOf(text.toLowerCase()) == 0) {
							this.item_search.add(o);
						}

					}

					for (int i = 0; i < this.item_search.size(); i++) {
						this.itemListObj.add(this.item_search.get(i));
					}

				}

			}

			// No match: offer the typed text as a new place
			if (this.item_search.size() == 0)
				{
				// This row has a caption, so getView shows the caption while the listener receives
				// the raw typed text in "title".
				HashMap<String,String> o = new HashMap<String,String>();
				o.put("caption", "Add \"" + text + "\" to a new place");
				o.put("title", text);

				this.itemListObj.add(o);
			}

		}
		else
		{
			// Empty text restores the full unfiltered list.
			try
			{
				this.itemListObj.clear();
			}
			catch (Exception e)
			{
			}
			if (this.item_temp != null) {
				for (int i = 0; i < this.item_temp.size(); i++) {
					this.itemListObj.add(this.item_temp.get(i));
				}
			}
		}

		this.adapter.notifyDataSetChanged();
	}

	public void setOnListener(OnLocationListListener l)
	{
		this.listener = l;
	}

	/**
	 * Hides the spinner even when msg is null; a toast appears only for a non-null message.
	 */
	public void errorcallback(String msg)
	{
		this.handler.post(new Runnable() {
			public void run() {
				PlaceListAdapter.this.progress.setVisibility(View.GONE);
				if (msg != null)
					Toast.makeText(PlaceListAdapter.this.context, String.valueOf(msg), Toast.LENGTH_SHORT).show();

			}
		});
	}

	public void rendercallback(String data, String connection_key)
	{
		boolean isPlaceLookup = connection_key.equalsIgnoreCase("getPlaceWithEsri");
		try {
			if (isPlaceLookup) {
				this.json = new UtilJSONParser(data);
				HashMap<String, Object> result = this.json.parserGetPlace();
				// The code is compared as a string, so both a numeric 200 and "200" pass. On any
				// other code item_temp keeps the earlier rows, and those are shown again.
				if (String.valueOf(result.get("code")).equals("200")) {
					HashMap<String,Object> omap = (HashMap<String,Object>) result.get("data");
					this.item_temp = (List<HashMap<String,String>>) omap.get("rows");
				}
				// Runs even when the code is not 200, so the spinner always stops. The rows replace
				// what the list held, here on the UI thread.
				this.handler.post(new Runnable() {
					public void run() {
						PlaceListAdapter.this.progress.setVisibility(View.GONE);
						PlaceListAdapter.this.searchData("");
					}
				});
			}
		} catch (JSONException e) {
			// Raised by the parser on malformed JSON; the spinner is hidden and the error message
			// is shown as a toast.
			e.printStackTrace();
			this.handler.post(new Runnable() {
				public void run() {
					PlaceListAdapter.this.progress.setVisibility(View.GONE);
					Toast.makeText(PlaceListAdapter.this.context, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	/**
	 * Receives the map of the row the user tapped, including the synthetic "Add" row.
	 */
	public interface OnLocationListListener
	{
		public void onSelectedLocation(HashMap<String,String> location);
	}


	static class ViewHolder
	{
		TextView row_placelist_title;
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

		public HashMap<String,String> getItem(int index) {
			return this.items.get(index);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its ViewHolder when one is given, so each row is inflated only
		 * once and findViewById runs only once per row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				v = vi.inflate(R.layout.row_placelist, null);

				holder = new ViewHolder();
				holder.row_placelist_title = (TextView) v.findViewById(R.id.row_placelist_title);


				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			HashMap<String,String> o = this.items.get(position);
			if (o != null) {
				// Rows without a caption show their title
				if (String.valueOf(o.get("caption")).equalsIgnoreCase("null"))
					holder.row_placelist_title.setText(String.valueOf(o.get("title")));
				else {
					holder.row_placelist_title.setText(String.valueOf(o.get("caption")));
				}
				// Storing the row map as the tag lets the shared click handler report the exact
				// row that was tapped.
				holder.row_placelist_title.setTag(o);
				holder.row_placelist_title.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v) {
						if (PlaceListAdapter.this.listener != null) {
							PlaceListAdapter.this.listener.onSelectedLocation((HashMap<String,String>) v.getTag());
						}

					}
				});
			}

			return v;
		}
	}
}
