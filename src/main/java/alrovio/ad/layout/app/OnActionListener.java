package alrovio.ad.layout.app;

import android.view.View;

import org.json.JSONObject;

/**
 * Receives the action of a layout element: element_v is the element, v the view that was touched,
 * json the element's action.
 */
public interface OnActionListener {
	public void onActionFocus(View element_v, View v, JSONObject json);

	public void onActionClick(View element_v, View v, JSONObject json);
}
