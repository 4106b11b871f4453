/*
 * Builds a vertical list of tappable white text rows from the menu asset. The constructor reads
 * the JSON object's menu array and adds one row for each entry. A tap first dismisses the dialog
 * given to setDialog, if there is one, and then passes the entry's action object to the listener
 * given to setOnActionListener. Both can be set after construction, because the click reads the
 * fields only when it runs.
 */
package com.alrovio.mobile.android.wlseries;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneno.android.tool.utils.IOUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import alrovio.ad.layout.app.OnActionListener;

/**
 * Lists the app's menu, shipped as the asset menu.json. Tapping an entry closes the dialog and
 * hands the entry's action to the OnActionListener.
 */
public class MenuView extends LinearLayout {
	public static final String MENU_FILE = "menu.json";

	private OnActionListener listener;
	private Dialog dialog;

	public MenuView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// A failure to open, read or parse the asset is printed, and any rows added before it
		// stay. An unreadable asset gives null bytes, and the String constructor then throws,
		// which this catch also takes.
		try {
			byte[] content = IOUtils.readByteArrayFromInputStream(context.getAssets().open(MENU_FILE));
			JSONArray entries = new JSONObject(new String(content, "UTF-8")).getJSONArray("menu");
			for (int i = 0; i < entries.length(); i++) {
				addEntry(entries.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addEntry(final JSONObject entry) {
		TextView row = new TextView(getContext());
		row.setText(entry.optString("title"));
		row.setTextColor(Color.WHITE);
		row.setTextSize(20);
		row.setPadding(30, 20, 30, 20);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (listener != null) {
					listener.onActionClick(MenuView.this, v, entry.optJSONObject("action"));
				}
			}
		});
		addView(row);
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
}
