/*
 * Builds a vertical list of text rows, one per entry under response → data → item in the JSON
 * string passed as the "json" extra, and wraps it in a ScrollView when asked. The layout is set
 * before parsing, so a failure stops adding rows but keeps the page and any rows already added.
 */
package alrovio.ad.layout.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import alrovio.ad.layout.util.LayoutUtility;

/**
 * Shows the page that a server answer describes: extra "json" holds the whole answer,
 * {"response":{"status_code":…,"data":{"item":…}}}, and each item is one row. With "layouttype"
 * "scroll_true" the rows scroll.
 */
public class LayoutDynamicActivity extends Activity {
	private LinearLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android refuses window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		View root = content;
		if ("scroll_true".equals(getIntent().getStringExtra("layouttype"))) {
			ScrollView scroll = new ScrollView(this);
			scroll.addView(content);
			root = scroll;
		}
		setContentView(root);
		try {
			JSONObject data = new JSONObject(getIntent().getStringExtra("json")).getJSONObject("response")
					.getJSONObject("data");
			// A lone item object comes back as a one-element array, so the loop covers both
			// shapes.
			JSONArray items = LayoutUtility.jsonParser(data, "item");
			for (int i = 0; i < items.length(); i++) {
				TextView row = new TextView(this);
				row.setText(items.getJSONObject(i).optString("title"));
				row.setPadding(20, 20, 20, 20);
				content.addView(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LinearLayout getContent() {
		return content;
	}
}
