/*
 * Shows a notification-settings screen whose three checkboxes (promotion, order status, new order)
 * each send an HTTP GET that switches one kind of notification on or off. A toggled checkbox is
 * swapped for its progress bar until dataReceived or dataError gets the reply and swaps it back.
 * On creation the screen asks the server for the current settings and applies them to the
 * checkboxes. A menu dialog passes its clicks to onActionClick, which fetches a layout under the
 * tag "menu" and opens LayoutDynamicActivity. Every request goes through one HttpConnection, and
 * the tag passed to connectionGet is the type that routes the reply; all view changes are posted
 * to the main thread.
 */
package com.alrovio.mobile.android.wlseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.cyneno.android.tool.Log;
import com.alrovio.ad.net.HttpConnection;
import com.alrovio.ad.net.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import alrovio.ad.layout.app.LayoutDynamicActivity;
import alrovio.ad.layout.app.OnActionListener;
import alrovio.ad.layout.app.TabGroupActivity;
import alrovio.ad.layout.data.LayoutConfig;
import alrovio.ad.layout.data.LayoutPreference;
import alrovio.ad.layout.util.LayoutUtility;

public class SettingActivity extends Activity implements HttpEventListener,
		OnActionListener {
	/**
	 * The parent activity when this screen is hosted inside another, otherwise this activity; it
	 * is used for dialogs and intents, and the menu path casts it to TabGroupActivity.
	 */
	private Context mContext;
	private ImageButton btn_menu;
	private Dialog dialog;
	private ProgressDialog progressDialog;
	/**
	 * Each checkbox has the progress bar of the same name; while a request for that setting is
	 * pending, the bar is shown in the checkbox's place.
	 */
	private CheckBox chk_promotion, chk_order, chk_new ;
	private ProgressBar progress_order, progress_promotion, progress_new ;
	/**
	 * Shared by every request; replies come back to dataReceived or dataError carrying the tag
	 * given as the first argument of connectionGet.
	 */
	private HttpConnection conn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_layout);
        if (this.getParent() != null)
            mContext = this.getParent();
        else
            mContext = this;
        conn = new HttpConnection(this);
		btn_menu = (ImageButton)findViewById(R.id.btn_menu);
		progress_order = (ProgressBar)findViewById(R.id.progress_order);
		progress_promotion = (ProgressBar)findViewById(R.id.progress_promotion);
		progress_new = (ProgressBar)findViewById(R.id.progress_new);
		chk_promotion = (CheckBox)findViewById(R.id.chk_promotion);
		chk_order = (CheckBox)findViewById(R.id.chk_order);
		chk_new = (CheckBox)findViewById(R.id.chk_new);	
		// An empty token means no user is signed in, and the order-status setting is stored per
		// user id, so that checkbox stays disabled.
		if(LayoutPreference.getToken(mContext).equals("")){
			chk_order.setEnabled(false);
		}
		chk_promotion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// "1" means on and "2" means off, the same codes that getAllSetting reads back
				// into the checkboxes.
				String status = (isChecked)?"1":"2";
				// Hiding the checkbox until the reply arrives keeps it from being toggled again
				// while its request is pending.
				chk_promotion.setVisibility(View.GONE);
				progress_promotion.setVisibility(View.VISIBLE);
				String url = "http://api.shop.example/rest/notification/?method=setPublicNotification&service=apps&format=json&apiKey=API_KEY_PLACEHOLDER&udid="+LayoutUtility.getUDID(mContext)+"&update=promotion="+status;
				conn.connectionGet("checkPromotion", url);
			}
		});
		
		chk_order.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String status = (isChecked)?"1":"2";
				chk_order.setVisibility(View.GONE);
				progress_order.setVisibility(View.VISIBLE);
				// Order and new-order settings are keyed by user id, while the promotion setting
				// is keyed by the device UDID.
				String url = "http://api.shop.example/rest/notification/?method=setPrivateNotification&service=apps&format=json&apiKey=API_KEY_PLACEHOLDER&uid="+LayoutPreference.getUserId(mContext)+"&update=order_status="+status;
				conn.connectionGet("checkOrder", url);
			}
		});
		
		chk_new.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String status = (isChecked)?"1":"2";
				chk_new.setVisibility(View.GONE);
				progress_new.setVisibility(View.VISIBLE);
				String url = "http://api.shop.example/rest/notification/?method=setPrivateNotification&service=apps&format=json&apiKey=API_KEY_PLACEHOLDER&uid="+LayoutPreference.getUserId(mContext)+"&update=new_order="+status;
				conn.connectionGet("checkNew", url);
			}
		});
		// Without a token the settings are read by device UDID; with one they are read by user id
		// for order_status. Both requests use the tag "getAllSetting", so one branch of
		// dataReceived handles them.
		if(LayoutPreference.getToken(mContext).equals("")){
			String url = "http://api.shop.example/rest/notification/?method=getAllNotificationUser&service=apps&format=json&apiKey=API_KEY_PLACEHOLDER&udid="+LayoutUtility.getUDID(mContext);
			conn.connectionGet("getAllSetting", url);
		}else{
			String url = "http://api.shop.example/rest/notification/?method=getNotificationUser&service=apps&apiKey=API_KEY_PLACEHOLDER&uid="+LayoutPreference.getUserId(this)+"&type=order_status&format=json";
			conn.connectionGet("getAllSetting", url);
		}
		
		// A full-screen translucent dialog holds the menu, and its actions arrive in
		// onActionClick.
		dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        MenuView menuV = new MenuView(dialog.getContext());
        menuV.setOnActionListener(this);
        menuV.setBackgroundColor(0xCC000000);
        menuV.setPadding(0, 90, 0, 0);
        menuV.setDialog(dialog);
        // Swallow clicks on the menu background
        menuV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
        	
        });
        dialog.setContentView(menuV);
        // The menu button toggles the dialog: a press while it shows closes it.
        btn_menu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(dialog.isShowing())
					dialog.dismiss();
				else 
					dialog.show();
			}
        	
        });
	}

	@Override
	public void dataReceived(String type, byte[] content) {
		// The "menu" reply is a layout description that, on success, is passed as a string extra
		// to LayoutDynamicActivity.
		if (type.equals("menu")) {
			JSONObject json = null;
			JSONObject jsonRes;
			String str = "";
			try {
				// The body is decoded as UTF-8 first; if that or the parse throws, it is parsed
				// again using the platform default charset.
				str = new String(content, "UTF-8");
				json = new JSONObject(str);
			} catch (Exception e2) {
				try {
					json = new JSONObject(new String(content));
				} catch (Exception e1) {
				}
			}
			try {
				// Success needs both a decoded string and a parsed object; anything else falls
				// through to dataError.
				if (!str.equals("") && json != null) {
					jsonRes = json.getJSONObject("response");
					String status_code = jsonRes.getString("status_code");
					// A status_code of "0" or "200" counts as success; any other code reaches
					// dataError.
					if (status_code.equals("0") || status_code.equals("200")) {
						final String final_str = str;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								String layoutType = "scroll_true";
								Intent intentLayout = new Intent(mContext,
										LayoutDynamicActivity.class);
								intentLayout.putExtra("json", final_str);
								intentLayout.putExtra("layouttype", layoutType);
								// When this screen is hosted inside a TabGroupActivity, the layout
								// opens as that group's child activity, so it stays inside the
								// tab.
								if (getParent() != null) {
									((TabGroupActivity) mContext)
											.startChildActivity(
													"LayoutDinamicActivity",
													intentLayout);
								} else
									startActivity(intentLayout);
							}
						});
						// Returning here keeps a successful reply from also reaching the dataError
						// call at the end.
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try{
				JSONObject json = null;
				try {
					String str = new String(content, "UTF-8");
					json = new JSONObject(str);
				} catch (Exception e2) {
					try {
						json = new JSONObject(new String(content));
					} catch (Exception e1) {
					}
				}
				// jsonRes stays null when the body did not parse or has no "response" object, and
				// that case ends in dataError.
				JSONObject jsonRes = null;
				try{
					jsonRes = json.getJSONObject("response");
				}catch(Exception e){
					
				}
				if(jsonRes!=null){
					String code = jsonRes.getString("status_code");
					if(code.equals("0")|| code.equals("200")){
						// For a toggle, success only restores the checkbox, which keeps the state
						// the user chose.
						if(type.equals("checkOrder")){
							(new Handler(Looper.getMainLooper())).post(new Runnable() {
							    public void run() {
							    	chk_order.setVisibility(View.VISIBLE);
							    	progress_order.setVisibility(View.GONE);
							    }
							});							
						}else if(type.equals("checkPromotion")){
							(new Handler(Looper.getMainLooper())).post(new Runnable() {
							    public void run() {
							    	chk_promotion.setVisibility(View.VISIBLE);
							    	progress_promotion.setVisibility(View.GONE);
							    }
							});
						}else if(type.equals("checkNew")){
							(new Handler(Looper.getMainLooper())).post(new Runnable() {
							    public void run() {
							    	chk_new.setVisibility(View.VISIBLE);
							    	progress_new.setVisibility(View.GONE);
							    }
							});
						}else if(type.equals("getAllSetting")){
							// The settings list is read from
							// response.data.notification_settings.item as an array; each entry has
							// a type and a notification_status.
							JSONObject jsonData = jsonRes.getJSONObject("data");
							JSONObject jsonNoti = jsonData.getJSONObject("notification_settings");
							JSONArray jsonItems = LayoutUtility.jsonParser(jsonNoti, "item");
							for(int i=0;i<jsonItems.length();i++){
								final JSONObject item = jsonItems.getJSONObject(i);
								final String strType = item.getString("type");
								// Each entry is applied on the UI thread in its own Runnable,
								// capturing the final item and type. For example, {type:
								// "promotion", notification_status: "1"} checks chk_promotion. A
								// status other than "1" or "2" leaves the check state as it is,
								// but the checkbox is still shown again.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										try{
											Log.d("type:"+strType);
											
											if(strType.equals("order_status")){
												String noti = item.getString("notification_status");
												if(noti.equals("1")){
													chk_order.setChecked(true);
												}else if(noti.equals("2")){
													chk_order.setChecked(false);
												}
												chk_order.setVisibility(View.VISIBLE);
										    	progress_order.setVisibility(View.GONE);
											}else if(strType.equals("promotion")){
												String noti = item.getString("notification_status");
												if(noti.equals("1")){
													chk_promotion.setChecked(true);
												}else if(noti.equals("2")){
													chk_promotion.setChecked(false);
												}
												chk_promotion.setVisibility(View.VISIBLE);
										    	progress_promotion.setVisibility(View.GONE);
											}else if(strType.equals("new_order")){
												String noti = item.getString("notification_status");
												if(noti.equals("1")){
													chk_new.setChecked(true);
												}else if(noti.equals("2")){
													chk_new.setChecked(false);
												}
												chk_new.setVisibility(View.VISIBLE);
										    	progress_new.setVisibility(View.GONE);
											}
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								});
								
							}
						}
						// Every successful status returns here, including types with no branch
						// above.
						return;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// An error status or an answer that does not parse ends the request as a failure.
		dataError(type, new String(content));
	}

	@Override
	public void dataError(final String type, String desc) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				if (type.equals("checkOrder")) {
					chk_order.setVisibility(View.VISIBLE);
					progress_order.setVisibility(View.GONE);
				} else if (type.equals("checkPromotion")) {
					chk_promotion.setVisibility(View.VISIBLE);
					progress_promotion.setVisibility(View.GONE);
				} else if (type.equals("checkNew")) {
					chk_new.setVisibility(View.VISIBLE);
					progress_new.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onActionFocus(View element_v, View v, JSONObject json) {

	}

	@Override
	public void onActionClick(final View element_v, View v, final JSONObject json) {
		if (json != null) {
			Log.d("LayoutDynamicActivity = "+ json.toString());
			try {
				if (json.getString("type").equals("push")) {
					JSONObject jsonParam = json.getJSONObject("param");
					String login = "no";
					try{
						 login = jsonParam.getString("login");
					}catch(Exception e){}
					// The request goes ahead unless the item needs a login ("yes") and no token is
					// stored.
					if (!login.equals("yes") ||(login.equals("yes") && !LayoutPreference.getToken(this).equals(""))) {
						String url = jsonParam.getString("url");
						String arg = "";
						try{
							arg = jsonParam.getString("arg");
						}catch(Exception e){}
						url = url.trim();
						if (url.indexOf("?") == -1)
							url += "?w=" + LayoutConfig.WIDTH_DEVICE;
						else
							url += "&w=" + LayoutConfig.WIDTH_DEVICE;
						if (url.indexOf("format=json") == -1)
							url += "&format=json";
						
						// With arg "access_token", the stored token is added so the server can
						// identify the user.
						if (arg.equals("access_token"))
							url += "&access_token="
									+ LayoutPreference.getToken(this);
						final String fUrl = url;
						if (!url.equals("")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The dialog can be cancelled; otherwise it is closed in
									// dataReceived, in dataError or by the alert's OK button.
									progressDialog = ProgressDialog.show(
											mContext, "Please wait",
											"Loading...", true);
									progressDialog.setCancelable(true);
									Log.d( "Progress");
									// When a connection is available, the layout is fetched under
									// the tag "menu"; otherwise an alert is shown, and its OK
									// button closes both dialogs.
									if (LayoutUtility.checkNetworkConnect(MainTabsActivity
											.getContext())) {
										conn.connectionGet("menu", fUrl);
									} else {
										// Check network
										final AlertDialog dialogCheckNet = new AlertDialog.Builder(
												mContext).create();
										dialogCheckNet.setTitle("Notice");
										dialogCheckNet
												.setMessage("Can not connect internet, Please check WIFI, GPRS and try again.");
										dialogCheckNet
												.setButton(
														"OK",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																try {
																	if (progressDialog != null
																			&& progressDialog
																					.isShowing())
																		progressDialog
																				.dismiss();
																	dialogCheckNet
																			.dismiss();
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														});
										dialogCheckNet.show();
									}
								}
							});
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
