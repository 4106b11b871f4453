/*
 * Runs a compose screen where the user writes a text post, picks or shoots a photo or video,
 * checks in at a place, or turns the post into a product listing, then sends it through
 * UtilHttpConnection. POST_TYPE holds the id of the active menu-bar button and decides which
 * header button is shown (share for text and location, upload for photo and video) and which
 * request postContent builds. Every network reply comes back to rendercallback tagged with the
 * connection key given at the call, and view work there is posted through handler; photo filters
 * return the same way through renderEffect. Media posts take two requests: a multipart upload
 * whose reply names the stored file, then a post that refers to it, or a listing through
 * postClassifiled when BTN_BUY is set. Each successful post writes the reply into a temp object
 * file under the setting cache path and closes the activity.
 */
package com.alrovio.mobile.android.composer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovio.mobile.android.callback.PhotoEffectCallback;
import com.alrovio.mobile.android.callback.ResponseCallback;
import com.alrovio.mobile.android.composer.adapter.LifeStyleAdapter;
import com.alrovio.mobile.android.composer.adapter.PlaceListAdapter;
import com.alrovio.mobile.android.composer.adapter.PrivacyAdapter;
import com.alrovio.mobile.android.composer.json.UtilJSONParser;
import com.alrovio.mobile.android.mylifeservice.compose.model.BeanAddPlaceAndCheckIn;
import com.alrovio.mobile.android.mylifeservice.compose.model.BeanCheckIn;
import com.alrovio.mobile.android.mylifeservice.compose.model.BeanComposeAddMediaDigitalProduct;
import com.alrovio.mobile.android.mylifeservice.compose.model.BeanComposeAddPhotoDigitalProduct;
import com.alrovio.mobile.android.mylifeservice.compose.model.BeanComposeClassiflied;
import com.alrovio.mobile.android.mylifeservice.compose.model.BeanComposePhoto;
import com.alrovio.mobile.android.mylifeservice.compose.model.BeanComposeStatus;
import com.alrovio.mobile.android.mylifeservice.compose.model.BeanComposeVideo;
import com.alrovio.mobile.android.service.socialhub.api.SocialHubAPIs;
import com.alrovio.mobile.android.service.socialhub.json.SocialHubConnectResultParser;
import com.alrovio.mobile.android.service.socialhub.model.BeanGetSocialHubConnection;
import com.alrovio.mobile.android.util.UtilGenerator;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.UtilFileObject;
import com.alrovio.mobile.android.util.http.UtilHttpConnection;
import com.alrovio.mobile.android.util.imagefilter.UtilPhotoEffect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own click, location, network-response, photo-effect, lifestyle, privacy and
 * place-list listener, so every callback below reads and changes the same fields directly rather
 * than passing state between objects.
 */
public class ComposeActivity extends Activity implements View.OnClickListener,LocationListener,ResponseCallback,PhotoEffectCallback,LifeStyleAdapter.OnLifeStyleChangedListener,PrivacyAdapter.OnPrivacyChangedListener,PlaceListAdapter.OnLocationListListener{

    private RelativeLayout composer_main_frame = null;
    
    /*-- Header --*/
    private RelativeLayout composer_main_header_frame = null; //R.id.composer_main_header_frame
    private ImageView composer_header_button_back = null; //R.id.composer_header_button_back
    /**
     * Header share button for text and location posts; it starts dimmed at alpha 100 with no
     * listener and is switched on only by the text watchers or onSelectedLocation once the
     * required fields are filled.
     */
    private ImageView composer_header_button_share = null; //R.id.composer_header_button_share
    /**
     * Header upload button that takes the share button's place in photo and video modes;
     * postContent removes its listener after sending, so further taps do nothing while the request
     * runs.
     */
    private ImageView composer_header_button_upload = null; //R.id.composer_header_button_upload
    
    /*-- Menu Bar --*/
    private LinearLayout composer_main_menubar_frame = null; //R.id.composer_main_menubar_frame
    /**
     * The four menu-bar buttons double as post-type keys: their resource ids are stored in
     * POST_TYPE and compared throughout the class instead of a separate enum.
     */
    private ImageView composer_menubar_button_text = null; //R.id.composer_menubar_button_text
    private ImageView composer_menubar_button_photo = null; //R.id.composer_menubar_button_photo
    private ImageView composer_menubar_button_video = null; //R.id.composer_menubar_button_video
    private ImageView composer_menubar_button_location = null; //R.id.composer_menubar_button_location
    
    /*-- Middle content 01 --*/
    private RelativeLayout composer_main_middle_content_01 = null; //R.id.composer_main_middle_content_01
    private EditText composer_edittext_desc = null; //R.id.composer_edittext_desc
    
    /*-- Middle content 02 --*/
    private RelativeLayout composer_main_middle_content_02 = null; //R.id.composer_main_middle_content_02
    /**
     * Small thumbnail of the chosen photo or video beside the title and description;
     * preparePhotoFilter and the video branches of onActivityResult size it to the photo_filter
     * drawable.
     */
    private ImageView composer_main_middle_img_preview = null; //R.id.composer_main_middle_img_preview
    private EditText composer_main_middle_edittext_title = null; //R.id.composer_main_middle_edittext_title
    private EditText composer_main_middle_edittext_desc = null; //R.id.composer_main_middle_edittext_desc
    
    /*-- Photo effect --*/
    private LinearLayout composer_buy_loadingframe = null; //R.id.composer_buy_loadingframe
    /**
     * Overlays shown while work is in progress; prepareUI gives them this activity as click
     * listener so they take taps, and onClick has no branch for their ids, so taps on them go
     * nowhere.
     */
    private LinearLayout composer_main_loadingframe = null; //R.id.composer_main_loadingframe
	private LinearLayout composer_photofilter_loadingframe = null; //R.id.composer_photofilter_loadingframe
    private RelativeLayout composer_photo_frame = null; //R.id.composer_photo_frame
    private ImageView composer_photo_button_back = null; //R.id.composer_photo_button_back
    private ImageView composer_photo_button_next = null; //R.id.composer_photo_button_next
    /**
     * Row of effect buttons; each button shows its own effect applied to bmp_original as a small
     * preview, filled in later by renderEffect.
     */
    private LinearLayout composer_photo_filter_frame = null; //R.id.composer_photo_filter_frame
    	private ImageView composer_photo_button_original = null; //R.id.composer_photo_button_original
    	private ImageView composer_photo_button_contrast = null; //R.id.composer_photo_button_contrast
    	private ImageView composer_photo_button_sepia = null; //R.id.composer_photo_button_sepia
    	private ImageView composer_photo_button_greyscale = null; //R.id.composer_photo_button_greyscale
    	private ImageView composer_photo_button_lomo = null; //R.id.composer_photo_button_lomo
    /**
     * Confirm row with cancel and use, swapped in for the effect row when the next button is
     * tapped.
     */
    private RelativeLayout composer_photo_confirm_frame = null; //R.id.composer_photo_confirm_frame
    	private ImageView composer_photo_filter_button_cancel = null; //R.id.composer_photo_filter_button_cancel
    	private ImageView composer_photo_filter_button_use = null; //R.id.composer_photo_filter_button_use
    /**
     * Large preview of the photo with the currently chosen effect, which is always the bitmap held
     * in bmp_process.
     */
    private ImageView composer_photo_img_preview = null; //R.id.composer_photo_img_preview
    	
    /*-- Video --*/
    private ImageView composer_video_img_preview = null; //R.id.composer_video_img_preview
    /**
     * Overlay showing the picked video's thumbnail with cancel and use buttons; cancel also
     * empties file_path so nothing gets uploaded.
     */
    private RelativeLayout composer_video_frame = null; //R.id.composer_video_frame
    private ImageView composer_video_button_cancel = null; //R.id.composer_video_button_cancel
    private ImageView composer_video_button_use = null; //R.id.composer_video_button_use
    
    /*-- Location --*/
    private RelativeLayout composer_location_frame = null; //R.id.composer_location_frame
    private ImageView composer_location_button_back = null; //R.id.composer_location_button_back
    /**
     * Search box over the place list; each change is passed to the place adapter's searchData once
     * that adapter exists.
     */
    private EditText composer_location_edittext_search = null; //R.id.composer_location_edittext_search
    private ListView composer_location_listview_placelist = null; //R.id.composer_location_listview_placelist
    private ProgressBar progress_location_small = null; //R.id.progress_location_small
    private LinearLayout composer_location_txt_frame = null;
    /**
     * Shows the chosen place's title; in location mode the share button is enabled only while this
     * text and the description are both non-blank.
     */
    private TextView composer_textview_location_selected = null;
    
    /*-- Buy --*/
    private RelativeLayout composer_buy_frame = null; //R.id.composer_buy_frame
    private ImageView composer_buy_button_back = null; //R.id.composer_buy_button_back
    private ImageView composer_buy_button_share = null; //R.id.composer_buy_button_share
    private ImageView composer_buy_img_preview = null; //R.id.composer_buy_img_preview
    private EditText composer_buy_edittext_title = null; //R.id.composer_buy_edittext_title
    private EditText composer_buy_edittext_desc = null;//R.id.composer_buy_edittext_desc
    private Spinner composer_spinner_all_cat = null;//R.id.composer_spinner_all_cat
    private Spinner composer_spinner_all_wls_cat = null;//R.id.composer_spinner_all_wls_cat
    /**
     * Price entry used when STORE_ID is 1; its watcher disables the share button unless
     * Integer.parseInt accepts the text.
     */
    private EditText composer_buy_productstore_edittext_price = null; //R.id.composer_buy_productstore_edittext_price
    private EditText composer_buy_productstore_edittext_discount = null; //R.id.composer_buy_productstore_edittext_discount
    /**
     * Price spinner used for any other STORE_ID, backed by items_price.
     */
    private Spinner composer_buy_productstore_spinner_price = null; //R.id.composer_buy_productstore_spinner_price
    /**
     * Fixed price choices for the spinner; postClassifiled indexes this array with the spinner's
     * selected position, so it must stay in step with the adapter built from it in setDefaultData.
     */
    private String[] items_price;
    /**
     * Frame around the subcategory spinner; rendercallback hides it when the subcategory reply
     * reports a total of "0" and shows it otherwise.
     */
    private LinearLayout spinner_wls_cat_frame = null;
    /**
     * Discount row, visible for STORE_ID 1 and hidden for STORE_ID 2, whose discount is fixed at
     * "0".
     */
    private LinearLayout composer_buy_productstore_edittext_discount_frame = null; //R.id.composer_buy_productstore_edittext_discount_frame
    
    /*-- Footer --*/
    private RelativeLayout composer_main_footer_frame = null; //R.id.composer_main_footer_frame
    private ImageView composer_main_footer_button_lifestyle = null; //R.id.composer_main_footer_button_lifestyle
    private ImageView composer_main_footer_button_privacy = null; //R.id.composer_main_footer_button_privacy
    private ImageView composer_main_footer_button_twitter = null; //R.id.composer_main_footer_button_twitter
    private ImageView composer_main_footer_button_facebook = null; //R.id.composer_main_footer_button_facebook
    private ImageView composer_main_footer_button_buy = null; //R.id.composer_main_footer_button_buy
    
    /*-- File management --*/
	private CacheObj cache = null;
	private String CACHE_NAME = "";
	  
    /**
     * Lifetime in milliseconds for cached category replies; onCreate sets 43200000, which is 12
     * hours.
     */
    private int cache_timeout_lifestyle_cat = 0;
    
	/**
	 * File name for the temp object; each successful post deletes and rewrites it under
	 * fObject_config_path with the server reply before closing.
	 */
	private String fObject_tempObj = "";
	private String fObject_config_name = "";
	/**
	 * Directories under external storage built from cache.getcacheId(); the picture and video ones
	 * are passed to chkDir in onCreate and receive saved filtered JPEGs and copied videos.
	 */
	private String fObject_config_path = "";
	private String fObject_config_imgpath = "";
	private String fObject_config_videopath = "";
	
	private UtilFileObject file = null; //fOject_config
    
    /*-- Data from login --*/
	private String USER_ID = "";
	/**
	 * Access token from the launching intent, stored URL-encoded with UTF-8.
	 */
	private String ACCESS_TOKEN = "";
	private HashMap<String,String> login_config = null;
	
    /**
     * Coordinates kept as strings because they go straight into request beans and the place-list
     * fetch; set from the last known network location, the fixed fallback pair, or
     * onLocationChanged.
     */
    private String latitude = "";
    private String longitude = "";
    private Location location;
    private LocationManager lm;
	
    /**
     * Resource id of the active menu-bar button, not an index; onCreate sets it to the photo id
     * when the "type" extra is "photo" and to the text id otherwise.
     */
    private int POST_TYPE = 0;
    
    /**
     * Tags from the launching intent; only product listings send them, and they go out as
     * received, without URL-encoding.
     */
    private String TAGS = "";
    /**
     * Listing kind: 1 means price and discount are typed, 2 means the price comes from items_price
     * and the discount is "0". Before the store dialog is answered it is 0, which postClassifiled
     * treats like 2.
     */
    private int STORE_ID = 0;
    /**
     * Privacy id sent with every post; the default 1 is the first entry of privacy_cat, and the
     * ids 1, 2 and 3 match the icons chosen in onSelectedPrivacy.
     */
    private int PRIVACY_ID = 1;
    /**
     * Subcategory cate_id taken from weloves_cat; reset to 0 whenever a new subcategory list is
     * requested or arrives.
     */
    private int CATEGORY_ID = 0;
    /**
     * Holds a server cate_id, not a list position, with 0 meaning none; postClassifiled briefly
     * stores a list index here before replacing it with the cate_id.
     */
    private int LIFESTYLE_ID = 0;
    
    /**
     * privacy_data is only scratch space while setDefaultData builds privacy_cat; lifestyle_data
     * is the chosen lifestyle map, to which an extra "position" key is added recording its index
     * in lifestyle_cat.
     */
    private HashMap<String,String> privacy_data = null;
    private HashMap<String,String> lifestyle_data = null;
    
    /**
     * Share toggles turned into SHARE_CONTENT on every post; the connection checks overwrite them,
     * so a disconnected account ends up false.
     */
    private boolean BTN_FB = true;
    private boolean BTN_TW = true;
    /**
     * True while the buy frame is open; upload replies are then routed to postClassifiled instead
     * of to a photo or video post.
     */
    private boolean BTN_BUY = false;
    
    /**
     * Open or closed state for the two sliding frames; openBuyAction and openLocationAction flip
     * them so one method both opens and closes.
     */
    private boolean opened_buy_frame = false;
    private boolean opened_location_frame = false;
    
    /**
     * Place picked from the list; an "id" whose string form is "null" makes postContent send an
     * add-place request instead of a plain check-in.
     */
    private HashMap<String, String> location_info = null;

    /**
     * Category lists parsed from JSON replies; lifestyle_cat index i sits at spinner row i+1
     * because row 0 is a prompt, while weloves_cat lines up with its spinner rows directly.
     */
    private List<HashMap<String,String>> weloves_cat = null;
    private List<HashMap<String,String>> privacy_cat = null;
    private List<HashMap<String,String>> lifestyle_cat = null;
    
    private Bundle extras = null;
    
    /**
     * Created along with the activity on the main thread, so runnables posted from network and
     * effect callbacks change views on that thread.
     */
    Handler handler = new Handler();
    
    /**
     * Request beans rebuilt for each send; each hands its parameters to UtilHttpConnection through
     * getParamObj().
     */
    private BeanCheckIn param_post_checkin = null;
    private BeanComposePhoto param_post_photo = null;
    private BeanComposeVideo param_post_video = null;
    private BeanComposeStatus param_post_status = null;
    
    private BeanAddPlaceAndCheckIn param_post_addPlace = null;
    
    private BeanComposeClassiflied param_post_classifiled = null;
    private BeanComposeAddPhotoDigitalProduct param_post_addPhoto_digitalProduct = null;
    private BeanComposeAddMediaDigitalProduct param_post_addMedia_digitalProduct = null;
    
    /**
     * Connection flags set only from a 200 reply with data "true" or "false"; while a flag is
     * false, onResume asks again and the footer toggle for that service ignores taps.
     */
    private boolean isFBConnect = false;
    private boolean isTWConnect = false;
    /**
     * Shared by isFBConnect and isTWConnect and rebuilt before each request.
     */
    private BeanGetSocialHubConnection param_social = null;
    
    /**
     * Keys that tag each request; rendercallback matches replies against them case-insensitively.
     */
    private String connectionkey_lifestyle_cat = "lifestyle_all_cat_api";
    /**
     * Used by the startup category request and every subcategory request, so every one of those
     * replies refills the second spinner.
     */
    private String connectionkey_weloveshopping_cat = "weloveshopping_all_cat_api";
    
    /**
     * Keys for the multipart uploads; their replies start the second step of a media post or
     * listing.
     */
    private String uploadpix_connection_key = "upload_pix";
    private String uploadvdo_connection_key = "upload_vdo";
    
    /**
     * Keys for the two social connection checks.
     */
    private String tw_connection_key = "hasConnection|twitter";
    private String fb_connection_key = "hasConnection|facebook";
    
    /**
     * bmp_mask is the lomo mask, bmp_original the decoded photo that every effect starts from, and
     * bmp_process the currently chosen result that the use button saves.
     */
    private Bitmap bmp_mask = null;
    private Bitmap bmp_process = null;
    private Bitmap bmp_original = null;
    
    /**
     * Path of the media to upload; empty means nothing is ready, and the upload and buy-share
     * enable checks test for that.
     */
    private String file_path = "";
    private Uri uri_selected = null;
    
    private String UPLOAD_TYPE = "";
    
    private String UPLOAD_FUNC = "";
    
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult.
     */
    private int REQCODE_CHOOSE_PIX = 1;
    private int REQCODE_TAKE_PHOTO = 2;
    private int REQCODE_TAKE_VIDEO = 3;
    private int REQCODE_CHOOSE_VIDEO = 4;
    
    /**
     * Shared by the upload and store dialogs; each button handler checks it is non-null and
     * dismisses it before acting, and each new create() replaces the previous one.
     */
    private AlertDialog dialog = null; // upload
	private AlertDialog.Builder builder = null; // upload
    
    /**
     * Lifestyle and privacy dialogs, handed to their adapters after being shown.
     */
    private AlertDialog dialog_lifestyle = null; // lifestyle
	private AlertDialog.Builder builder_lifestyle = null; // lifestyle
	
	private AlertDialog dialog_privacy = null; // privacy
	private AlertDialog.Builder builder_privacy = null; // privacy
	
	/**
	 * Recreated each time the location frame opens; the search watcher does no filtering while it
	 * is still null.
	 */
	private PlaceListAdapter adapter_place = null;

	private PrivacyAdapter adapter_privacy = null;
	private LifeStyleAdapter adapter_lifestyle = null;
	
	/**
	 * Unregisters the location updates requested in onCreate so the location manager stops calling
	 * back into a destroyed activity.
	 */
	@Override
    public void onDestroy() {
          super.onDestroy();
          lm.removeUpdates(this);
    }
    
    /**
     * Each exit path, including every successful post, ends here so the same closing transition
     * plays.
     */
    public void onClose(){
		finish();
		overridePendingTransition(R.anim.libeye_upper_in,R.anim.libeye_buttom_out);
    }
    
    /**
     * Routes the back key through onClose so the custom closing animation is used.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK){
    		onClose();
        }
		return false;
    }

	/**
	 * Reads the location, launch extras and cache paths, then builds the UI; prepareUI has to come
	 * after USER_ID is set because setDefaultData already sends requests containing it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.compose_activity);
		
		// Any exception in this block, including getLatitude on a null last-known location, leaves
		// the fixed fallback pair below as the coordinates.
		try{
		 /*----- Get location -----*/
	    lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    
	    // Asks the network provider for updates at most every 100 ms and after 1 m of movement;
	    // they arrive in onLocationChanged and stop in onDestroy.
	    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100L, 1.0f, this);
	    
	    location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	    latitude = String.valueOf(location.getLatitude());
	    longitude = String.valueOf(location.getLongitude());
		}catch (Exception e) {
			latitude = "13.727118";
			longitude = "100.540792";
		}
		
	    // 43200000 ms is 12 hours, used as the cache lifetime for every category request.
	    cache_timeout_lifestyle_cat = 43200000;
		
		extras = getIntent().getExtras();
		if(getIntent().hasExtra("cache_name")) {
			CACHE_NAME = extras.getString("cache_name");
		}else {
			CACHE_NAME = getString(R.string.cache_name);
			CACHE_NAME = "myLife";
		}
		
		// Only a "type" extra equal to "photo", in any case, starts in photo mode, which makes
		// setDefaultData open the upload dialog straight away; anything else starts in text mode.
		if(getIntent().hasExtra("type")) {
			if(extras.getString("type").equalsIgnoreCase("photo")) {
				POST_TYPE = R.id.composer_menubar_button_photo;
			}else {
				POST_TYPE = R.id.composer_menubar_button_text;
			}
		}else {
			POST_TYPE = R.id.composer_menubar_button_text;
		}
		
		if(getIntent().hasExtra("tags")) {
			TAGS = extras.getString("tags");
		}else {
			TAGS = "";
		}
		
		/*-- Preset Category --*/
		if(getIntent().hasExtra("lifestyle")){
			// A preset lifestyle cate_id; Integer.parseInt throws on non-numeric text. When the
			// value is above 0, the lifestyle reply in rendercallback looks up the matching entry
			// and preselects it.
			LIFESTYLE_ID = Integer.parseInt(extras.getString("lifestyle"));
		}else{
			LIFESTYLE_ID = 0;
		}
		Log.v("hasLifestyle", String.valueOf(getIntent().hasExtra("lifestyle")));
		Log.v("LIFESTYLE_ID", String.valueOf(LIFESTYLE_ID));
		
		/** File configuration **/
		cache = new CacheObj(this,"truemusic");
		fObject_tempObj = getString(R.string.fobject_temp_obj);
		fObject_config_name = getString(R.string.fobject_login_config);
		// Cache paths are built under the external storage root from the cache id, with separate
		// setting, picture and video folders.
		fObject_config_path = Environment.getExternalStorageDirectory()+"/"+cache.getcacheId()+"/cache/setting";
		fObject_config_imgpath = Environment.getExternalStorageDirectory()+"/"+cache.getcacheId()+"/cache/picture";
		fObject_config_videopath = Environment.getExternalStorageDirectory()+"/"+cache.getcacheId()+"/cache/video";
		
		/** chk directory **/
		UtilFileObject.chkDir(fObject_config_imgpath);
		// Both media directories go through chkDir before a capture or a filter save writes into
		// them.
		UtilFileObject.chkDir(fObject_config_videopath);
		
		/** Create object **/
		file = new UtilFileObject(fObject_config_path+"/"+fObject_config_name);
		
			USER_ID = extras.getString("UID");
			try {
				// The token is URL-encoded once here so later requests can use it as is; if UTF-8
				// were refused the token would stay "".
				ACCESS_TOKEN = URLEncoder.encode(extras.getString("ACCESS_TOKEN"),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			prepareUI();
    }

	/**
	 * Rechecks the social connections on each resume, but each check sends a request only while
	 * its flag is still false, so after one positive reply it stops asking.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    isFBConnect();
	    isTWConnect();
	}
	
	/**
	 * Handles results of the four media pickers; any result code other than RESULT_OK leaves all
	 * state unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) { 
			// Gallery pick: resolve the file path, decode a reduced bitmap, correct the EXIF
			// rotation, then open the effect screen.
			if (requestCode == REQCODE_CHOOSE_PIX){
				// Stays "" when the EXIF data cannot be read, so none of the rotation branches
				// match and the bitmap is left as decoded.
				String exifOrientation = "";
				uri_selected = data.getData();
				file_path = getRealPathFromURI(uri_selected);
				
				try {
					ExifInterface exif = new ExifInterface(file_path);
					exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// images without an orientation tag
				if(exifOrientation == null){
					exifOrientation = "";
				}
				
				// Decoded at reduced size by reScalingImage; the rotation below works on this
				// smaller bitmap.
				bmp_original = reScalingImage(file_path);
				
				Matrix mtx = new Matrix();
				
				// The orientation tag comes back as a string, so each constant is turned into a
				// string for comparison; a tag of "6" equals ORIENTATION_ROTATE_90 and turns the
				// bitmap 90 degrees clockwise, and the -90 used for ROTATE_270 gives the same
				// result as 270.
				if(exifOrientation.equalsIgnoreCase(""+ExifInterface.ORIENTATION_ROTATE_180+"")){
					mtx.postRotate(180);
					// createBitmap with the matrix returns a new rotated bitmap; for the 90 and
					// 270 cases width and height swap, so a 1000x750 image becomes 750x1000.
					bmp_original = Bitmap.createBitmap(bmp_original, 0, 0, bmp_original.getWidth(), bmp_original.getHeight(), mtx, true);
				}else if(exifOrientation.equalsIgnoreCase(""+ExifInterface.ORIENTATION_ROTATE_90+"")){
					mtx.postRotate(90);
					bmp_original = Bitmap.createBitmap(bmp_original, 0, 0, bmp_original.getWidth(), bmp_original.getHeight(), mtx, true);
				}else if(exifOrientation.equalsIgnoreCase(""+ExifInterface.ORIENTATION_ROTATE_270+"")){
					mtx.postRotate(-90);
					bmp_original = Bitmap.createBitmap(bmp_original, 0, 0, bmp_original.getWidth(), bmp_original.getHeight(), mtx, true);
				}
				
				// bmp_process starts as the unfiltered image, so tapping next and use without
				// choosing an effect saves the original.
				bmp_process = bmp_original;
				
				// Resets the effect screen to its first step, with effects visible and the confirm
				// row hidden, in case an earlier pick left it on the confirm step.
				composer_photo_button_next.setVisibility(View.VISIBLE);
				
		    	composer_photo_frame.setVisibility(View.VISIBLE);
		    	composer_photo_filter_frame.setVisibility(View.VISIBLE);
		    	composer_photo_confirm_frame.setVisibility(View.GONE);
		    	
				preparePhotoFilter();
			}else if (requestCode == REQCODE_TAKE_PHOTO){
				// Camera result: a path is resolved only when a URI came back, and the bitmap
				// itself comes from the "data" extra; file_path is set again when the use button
				// saves the filtered JPEG.
				uri_selected = data.getData();
				if(uri_selected != null){
					file_path = getRealPathFromURI(uri_selected);
				}
				bmp_original = (Bitmap) data.getExtras().get("data");
				bmp_process = bmp_original;
				
				composer_photo_button_next.setVisibility(View.VISIBLE);
				
		    	composer_photo_frame.setVisibility(View.VISIBLE);
		    	composer_photo_filter_frame.setVisibility(View.VISIBLE);
		    	composer_photo_confirm_frame.setVisibility(View.GONE);
		    	
				preparePhotoFilter();
			}else if (requestCode == REQCODE_CHOOSE_VIDEO){
				uri_selected = data.getData();
				file_path = getRealPathFromURI(uri_selected);
				
				composer_video_frame.setVisibility(View.VISIBLE);
				composer_video_img_preview.setImageBitmap(getVideoThumbnail(uri_selected));
				
				// The photo_filter drawable is decoded only for its size, so the video thumbnails
				// match the size of the photo previews.
				Bitmap bmp_temp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_filter);
				
				composer_main_middle_img_preview
				.setLayoutParams(new RelativeLayout.LayoutParams(bmp_temp.getWidth(), bmp_temp.getHeight()));
				
				composer_buy_img_preview
				.setLayoutParams(new RelativeLayout.LayoutParams(bmp_temp.getWidth(), bmp_temp.getHeight()));
				
				// Each getVideoThumbnail call runs its own query and thumbnail lookup for the same
				// URI.
				composer_main_middle_img_preview.setImageBitmap(getVideoThumbnail(uri_selected));
				composer_main_middle_img_preview.setVisibility(View.VISIBLE);
				composer_buy_img_preview.setImageBitmap(getVideoThumbnail(uri_selected));
				composer_buy_img_preview.setVisibility(View.VISIBLE);
			}else if (requestCode == REQCODE_TAKE_VIDEO){
				uri_selected = data.getData();
				// When the recorder returns a URI, its file is used directly.
				if(uri_selected != null){
					file_path = getRealPathFromURI(uri_selected);
				}else{
					try {
				        AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(data.getData(), "r"); 
				        FileInputStream fis = videoAsset.createInputStream(); 
				  
				        file_path = fObject_config_videopath+"/"+UtilGenerator.genTransactionId()+".3gp";
				        File tmpFile = new File(file_path); 
				  
				        FileOutputStream fos = new FileOutputStream(tmpFile);
				          
				        byte[] buf = new byte[1024]; 
				        int len;
				        while ((len = fis.read(buf)) > 0) { 
				            fos.write(buf, 0, len);
				        } 
				        fis.close(); 
				        fos.close();
				        uri_selected = Uri.fromFile(tmpFile);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, String.valueOf(e.toString()), Toast.LENGTH_SHORT).show();
						return;
					}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, String.valueOf(e.toString()), Toast.LENGTH_SHORT).show();
					return;
					}
				}
				
				// Same preview setup as the picked-video branch, shown once the file path is
				// known.
				composer_video_frame.setVisibility(View.VISIBLE);
				composer_video_img_preview.setImageBitmap(getVideoThumbnail(uri_selected));
				
				Bitmap bmp_temp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_filter);
				
				composer_main_middle_img_preview
				.setLayoutParams(new RelativeLayout.LayoutParams(bmp_temp.getWidth(), bmp_temp.getHeight()));
				
				composer_buy_img_preview
				.setLayoutParams(new RelativeLayout.LayoutParams(bmp_temp.getWidth(), bmp_temp.getHeight()));
				
				composer_main_middle_img_preview.setImageBitmap(getVideoThumbnail(uri_selected));
				composer_main_middle_img_preview.setVisibility(View.VISIBLE);
				composer_buy_img_preview.setImageBitmap(getVideoThumbnail(uri_selected));
				composer_buy_img_preview.setVisibility(View.VISIBLE);
			}
		}
    }
	
	/**
	 * Binds every view, registers listeners and text watchers, then calls setDefaultData. The
	 * watchers switch the share, upload and buy-share buttons between enabled (alpha 255 plus a
	 * listener) and disabled (alpha 100, no listener).
	 */
	private void prepareUI(){
    	/*-- Header --*/
    	composer_main_frame = (RelativeLayout)findViewById(R.id.composer_main_frame);
	    composer_main_header_frame = (RelativeLayout)findViewById(R.id.composer_main_header_frame);
	    composer_header_button_back = (ImageView)findViewById(R.id.composer_header_button_back);
	    composer_header_button_share = (ImageView)findViewById(R.id.composer_header_button_share);
	    composer_header_button_upload = (ImageView)findViewById(R.id.composer_header_button_upload);
	    
	    /*-- Menu Bar --*/
	    composer_main_menubar_frame = (LinearLayout)findViewById(R.id.composer_main_menubar_frame);
	    composer_menubar_button_text = (ImageView)findViewById(R.id.composer_menubar_button_text);
	    composer_menubar_button_photo = (ImageView)findViewById(R.id.composer_menubar_button_photo);
	    composer_menubar_button_video = (ImageView)findViewById(R.id.composer_menubar_button_video);
	    composer_menubar_button_location = (ImageView)findViewById(R.id.composer_menubar_button_location);
	    
	    /*-- Footer --*/
	    composer_main_footer_frame = (RelativeLayout)findViewById(R.id.composer_main_footer_frame);
	    composer_main_footer_button_lifestyle = (ImageView)findViewById(R.id.composer_main_footer_button_lifestyle);
	    composer_main_footer_button_privacy = (ImageView)findViewById(R.id.composer_main_footer_button_privacy);
	    composer_main_footer_button_twitter = (ImageView)findViewById(R.id.composer_main_footer_button_twitter);
	    composer_main_footer_button_facebook = (ImageView)findViewById(R.id.composer_main_footer_button_facebook);
	    composer_main_footer_button_buy = (ImageView)findViewById(R.id.composer_main_footer_button_buy);
	    
	    /*-- Middle content 01 --*/
	    composer_main_middle_content_01 = (RelativeLayout)findViewById(R.id.composer_main_middle_content_01);
	    composer_edittext_desc = (EditText)findViewById(R.id.composer_edittext_desc);
	    
	    /*-- Middle content 02 --*/
	    composer_main_middle_content_02 = (RelativeLayout)findViewById(R.id.composer_main_middle_content_02);
	    composer_main_middle_img_preview = (ImageView)findViewById(R.id.composer_main_middle_img_preview);
	    composer_main_middle_edittext_title = (EditText)findViewById(R.id.composer_main_middle_edittext_title);
	    composer_main_middle_edittext_desc = (EditText)findViewById(R.id.composer_main_middle_edittext_desc);
	    
	    /*-- Photo --*/
	    composer_photo_frame = (RelativeLayout)findViewById(R.id.composer_photo_frame);
	    composer_photo_button_back = (ImageView)findViewById(R.id.composer_photo_button_back);
	    composer_photo_button_next = (ImageView)findViewById(R.id.composer_photo_button_next);
	    composer_photo_filter_frame = (LinearLayout)findViewById(R.id.composer_photo_filter_frame);
	    composer_photo_button_original = (ImageView)findViewById(R.id.composer_photo_button_original);
	    composer_photo_button_contrast = (ImageView)findViewById(R.id.composer_photo_button_contrast);
	    composer_photo_button_sepia = (ImageView)findViewById(R.id.composer_photo_button_sepia);
	    composer_photo_button_greyscale = (ImageView)findViewById(R.id.composer_photo_button_greyscale);
	    composer_photo_button_lomo = (ImageView)findViewById(R.id.composer_photo_button_lomo);
	    composer_photo_confirm_frame = (RelativeLayout)findViewById(R.id.composer_photo_confirm_frame);
	    composer_photo_filter_button_cancel = (ImageView)findViewById(R.id.composer_photo_filter_button_cancel);
	    composer_photo_filter_button_use = (ImageView)findViewById(R.id.composer_photo_filter_button_use);
	    composer_photo_img_preview = (ImageView)findViewById(R.id.composer_photo_img_preview);
	    
	    /*-- Video --*/
	    composer_video_frame = (RelativeLayout)findViewById(R.id.composer_video_frame);
	    composer_video_img_preview = (ImageView)findViewById(R.id.composer_video_img_preview);
	    composer_video_button_cancel = (ImageView)findViewById(R.id.composer_video_button_cancel);
	    composer_video_button_use = (ImageView)findViewById(R.id.composer_video_button_use);
	    
	    composer_location_frame = (RelativeLayout)findViewById(R.id.composer_location_frame);
	    composer_location_button_back = (ImageView)findViewById(R.id.composer_location_button_back);
	    composer_location_edittext_search = (EditText)findViewById(R.id.composer_location_edittext_search);
	    composer_location_listview_placelist = (ListView)findViewById(R.id.composer_location_listview_placelist);
	    progress_location_small = (ProgressBar)findViewById(R.id.progress_location_small);
	    composer_location_txt_frame = (LinearLayout)findViewById(R.id.composer_location_txt_frame);
	    composer_textview_location_selected = (TextView)findViewById(R.id.composer_textview_location_selected);
	    
	    composer_buy_frame = (RelativeLayout)findViewById(R.id.composer_buy_frame);
	    composer_buy_button_back = (ImageView)findViewById(R.id.composer_buy_button_back);
	    composer_buy_button_share = (ImageView)findViewById(R.id.composer_buy_button_share);
	    composer_buy_img_preview = (ImageView)findViewById(R.id.composer_buy_img_preview);
	    composer_buy_edittext_title = (EditText)findViewById(R.id.composer_buy_edittext_title);
	    composer_buy_edittext_desc = (EditText)findViewById(R.id.composer_buy_edittext_desc);
	    composer_spinner_all_cat = (Spinner)findViewById(R.id.composer_spinner_all_cat);
	    
	    composer_spinner_all_wls_cat = (Spinner)findViewById(R.id.composer_spinner_all_wls_cat);
	    composer_buy_productstore_edittext_price = (EditText)findViewById(R.id.composer_buy_productstore_edittext_price);
	    composer_buy_productstore_edittext_discount = (EditText)findViewById(R.id.composer_buy_productstore_edittext_discount);
	    composer_buy_productstore_spinner_price = (Spinner)findViewById(R.id.composer_buy_productstore_spinner_price);
	    spinner_wls_cat_frame = (LinearLayout)findViewById(R.id.spinner_wls_cat_frame);
	    composer_buy_productstore_edittext_discount_frame = (LinearLayout)findViewById(R.id.composer_buy_productstore_edittext_discount_frame);

	    composer_buy_loadingframe = (LinearLayout)findViewById(R.id.composer_buy_loadingframe);
	    composer_main_loadingframe = (LinearLayout)findViewById(R.id.composer_main_loadingframe);
	    composer_photofilter_loadingframe = (LinearLayout)findViewById(R.id.composer_photofilter_loadingframe);
	    
	    /**--- Set default Object ---**/
	    composer_buy_loadingframe.setOnClickListener(this);
	    composer_main_loadingframe.setOnClickListener(this);
	    composer_photofilter_loadingframe.setOnClickListener(this);
	    
	    /**--- Set on click listener ---**/
	    composer_header_button_back.setOnClickListener(this);
	    
	    composer_menubar_button_text.setOnClickListener(this);
	    composer_menubar_button_photo.setOnClickListener(this);
	    composer_menubar_button_video.setOnClickListener(this);
	    composer_menubar_button_location.setOnClickListener(this);
	    
	    composer_main_footer_button_lifestyle.setOnClickListener(this);
	    composer_main_footer_button_privacy.setOnClickListener(this);
	    composer_main_footer_button_twitter.setOnClickListener(this);
	    composer_main_footer_button_facebook.setOnClickListener(this);
	    composer_main_footer_button_buy.setOnClickListener(this);
	    
	    composer_photo_button_back.setOnClickListener(this);
	    composer_photo_button_next.setOnClickListener(this);
	    composer_photo_button_original.setOnClickListener(this);
	    composer_photo_button_contrast.setOnClickListener(this);
	    composer_photo_button_sepia.setOnClickListener(this);
	    composer_photo_button_greyscale.setOnClickListener(this);
	    composer_photo_button_lomo.setOnClickListener(this);
	    composer_photo_filter_button_cancel.setOnClickListener(this);
	    composer_photo_filter_button_use.setOnClickListener(this);
	    
	    composer_video_button_cancel.setOnClickListener(this);
	    composer_video_button_use.setOnClickListener(this);
	    
	    composer_location_button_back.setOnClickListener(this);
	    
	    composer_buy_button_back.setOnClickListener(this);
	    
	    // All three send buttons start dimmed and without listeners; the watchers and later steps
	    // turn them on.
	    composer_buy_button_share.setAlpha(100);
	    composer_header_button_share.setAlpha(100);
	    composer_header_button_upload.setAlpha(100);
	    
	    // Spinner for the lifestyle category in the buy frame; each selection updates
	    // lifestyle_data and LIFESTYLE_ID and refetches subcategories.
	    composer_spinner_all_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Row 0 is the prompt added in rendercallback, so row p maps to lifestyle_cat
				// index p-1; row 3 gives index 2, and row 0 gives -1 and no lifestyle.
				if(position-1 < 0) {
					position = -1;
				}else {
					position = position-1;
				}
				lifestyle_data = (position < 0) ? null : lifestyle_cat.get(position);
				if(lifestyle_data == null){
					LIFESTYLE_ID = 0;
				}else{
					// The index is stored in the map so openBuyAction and showLifeStyleDialog can
					// restore this choice later.
					lifestyle_data.put("position", String.valueOf(position));
					LIFESTYLE_ID = Integer.parseInt(String.valueOf(lifestyle_data.get("cate_id")));
				}
				
				// Requests the subcategories of the new cate_id under the shared subcategory key,
				// with the 12-hour cache; with no lifestyle chosen the id sent is 0.
				UtilHttpConnection.get(ComposeActivity.this,"http://api.service.example/apis/rest/category?apiKey=YOUR_API_KEY&user_id="+USER_ID+"&method=getSubCateByCateId&cate_id="+LIFESTYLE_ID+"&format=json", null, connectionkey_weloveshopping_cat, cache, cache_timeout_lifestyle_cat, ComposeActivity.this,false,true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	    
	    // Filters the place list as the user types, using the adapter from the last time the
	    // location frame opened.
	    composer_location_edittext_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(adapter_place != null) {
					adapter_place.searchData(String.valueOf(s));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    // In photo and video modes, upload is enabled only when title and description are both
	    // non-blank after trimming and file_path is set; the description watcher below runs the
	    // same test from the other field. In other modes this watcher changes nothing.
	    composer_main_middle_edittext_title.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(POST_TYPE == R.id.composer_menubar_button_photo || POST_TYPE == R.id.composer_menubar_button_video) {
					if(String.valueOf(s).trim().length() > 0 && String.valueOf(composer_main_middle_edittext_desc.getText()).trim().length() > 0 && !file_path.equalsIgnoreCase("")) {
						composer_header_button_upload.setAlpha(255);
						composer_header_button_upload.setOnClickListener(ComposeActivity.this);
					}else {
						composer_header_button_upload.setAlpha(100);
						composer_header_button_upload.setOnClickListener(null);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    // Mirror of the title watcher, so whichever field is edited last decides the upload
	    // button's state.
	    composer_main_middle_edittext_desc.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(POST_TYPE == R.id.composer_menubar_button_photo || POST_TYPE == R.id.composer_menubar_button_video) {
					if(String.valueOf(s).trim().length() > 0 && String.valueOf(composer_main_middle_edittext_title.getText()).trim().length() > 0 && !file_path.equalsIgnoreCase("")) {
						composer_header_button_upload.setAlpha(255);
						composer_header_button_upload.setOnClickListener(ComposeActivity.this);
					}else {
						composer_header_button_upload.setAlpha(100);
						composer_header_button_upload.setOnClickListener(null);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    // Buy share needs a non-blank title and description; in photo and video modes file_path
	    // must also be set, while text-mode listings need no media.
	    composer_buy_edittext_title.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(POST_TYPE == R.id.composer_menubar_button_photo || POST_TYPE == R.id.composer_menubar_button_video) {
					if(String.valueOf(s).trim().length() > 0 && String.valueOf(composer_buy_edittext_desc.getText()).trim().length() > 0 && !file_path.equalsIgnoreCase("")) {
						composer_buy_button_share.setAlpha(255);
						composer_buy_button_share.setOnClickListener(ComposeActivity.this);
					}else {
						composer_buy_button_share.setAlpha(100);
						composer_buy_button_share.setOnClickListener(null);
					}
				}else {
					if(String.valueOf(s).trim().length() > 0 && String.valueOf(composer_buy_edittext_desc.getText()).trim().length() > 0) {
						composer_buy_button_share.setAlpha(255);
						composer_buy_button_share.setOnClickListener(ComposeActivity.this);
					}else {
						composer_buy_button_share.setAlpha(100);
						composer_buy_button_share.setOnClickListener(null);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    // Mirror of the buy title watcher, checked from the description side.
	    composer_buy_edittext_desc.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(POST_TYPE == R.id.composer_menubar_button_photo || POST_TYPE == R.id.composer_menubar_button_video) {
					if(String.valueOf(s).trim().length() > 0 && String.valueOf(composer_buy_edittext_title.getText()).trim().length() > 0 && !file_path.equalsIgnoreCase("")) {
						composer_buy_button_share.setAlpha(255);
						composer_buy_button_share.setOnClickListener(ComposeActivity.this);
					}else {
						composer_buy_button_share.setAlpha(100);
						composer_buy_button_share.setOnClickListener(null);
					}
				}else {
					if(String.valueOf(s).trim().length() > 0 && String.valueOf(composer_buy_edittext_title.getText()).trim().length() > 0) {
						composer_buy_button_share.setAlpha(255);
						composer_buy_button_share.setOnClickListener(ComposeActivity.this);
					}else {
						composer_buy_button_share.setAlpha(100);
						composer_buy_button_share.setOnClickListener(null);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    // Any text Integer.parseInt rejects, such as "", "9.5" or a value beyond int range,
	    // disables buy share through the catch; a valid number then goes through the title check,
	    // plus file_path in media modes.
	    composer_buy_productstore_edittext_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
					Integer.parseInt(String.valueOf(s));
					if(POST_TYPE == R.id.composer_menubar_button_photo || POST_TYPE == R.id.composer_menubar_button_video) {
						if(String.valueOf(s).trim().length() > 0 && String.valueOf(composer_buy_edittext_title.getText()).trim().length() > 0 && !file_path.equalsIgnoreCase("")) {
							composer_buy_button_share.setAlpha(255);
							composer_buy_button_share.setOnClickListener(ComposeActivity.this);
						}else {
							composer_buy_button_share.setAlpha(100);
							composer_buy_button_share.setOnClickListener(null);
						}
					}else {
						if(String.valueOf(s).trim().length() > 0 && String.valueOf(composer_buy_edittext_title.getText()).trim().length() > 0) {
							composer_buy_button_share.setAlpha(255);
							composer_buy_button_share.setOnClickListener(ComposeActivity.this);
						}else {
							composer_buy_button_share.setAlpha(100);
							composer_buy_button_share.setOnClickListener(null);
						}
					}
				}catch(Exception e){
					composer_buy_button_share.setAlpha(100);
					composer_buy_button_share.setOnClickListener(null);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    // Same whole-number test for the discount; postClassifiled later sends both texts as
	    // typed, URL-encoded.
	    composer_buy_productstore_edittext_discount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
					Integer.parseInt(String.valueOf(s));
					if(POST_TYPE == R.id.composer_menubar_button_photo || POST_TYPE == R.id.composer_menubar_button_video) {
						if(String.valueOf(s).trim().length() > 0 && String.valueOf(composer_buy_edittext_title.getText()).trim().length() > 0 && !file_path.equalsIgnoreCase("")) {
							composer_buy_button_share.setAlpha(255);
							composer_buy_button_share.setOnClickListener(ComposeActivity.this);
						}else {
							composer_buy_button_share.setAlpha(100);
							composer_buy_button_share.setOnClickListener(null);
						}
					}else {
						if(String.valueOf(s).trim().length() > 0 && String.valueOf(composer_buy_edittext_title.getText()).trim().length() > 0) {
							composer_buy_button_share.setAlpha(255);
							composer_buy_button_share.setOnClickListener(ComposeActivity.this);
						}else {
							composer_buy_button_share.setAlpha(100);
							composer_buy_button_share.setOnClickListener(null);
						}
					}
				}catch(Exception e){
					composer_buy_button_share.setAlpha(100);
					composer_buy_button_share.setOnClickListener(null);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    // Text mode needs only non-blank text; location mode also needs a chosen place title.
	    // Photo and video modes use the middle title and description fields instead, so this
	    // watcher changes nothing there.
	    composer_edittext_desc.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(POST_TYPE == R.id.composer_menubar_button_text) {
					if(String.valueOf(s).trim().length() == 0){
						composer_header_button_share.setAlpha(100);
						composer_header_button_share.setOnClickListener(null);
					}else{
						composer_header_button_share.setAlpha(255);
						composer_header_button_share.setOnClickListener(ComposeActivity.this);
					}
				}else if(POST_TYPE == R.id.composer_menubar_button_location) {
					if(String.valueOf(s).trim().length() > 0 && String.valueOf(composer_textview_location_selected.getText()).trim().length() > 0) {
						composer_header_button_share.setAlpha(255);
						composer_header_button_share.setOnClickListener(ComposeActivity.this);
					}else{
						composer_header_button_share.setAlpha(100);
						composer_header_button_share.setOnClickListener(null);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	    
	    // Runs last so the mode-dependent defaults find every view already bound.
	    setDefaultData();
    }
	
	/**
	 * Asks the social hub whether a "facebook" connection exists; the reply arrives in
	 * rendercallback under fb_connection_key and is never cached (null cache, lifetime 0).
	 */
	private void isFBConnect(){
		if(!isFBConnect) {
			param_social = new BeanGetSocialHubConnection();
		    param_social.setUSER_ID(USER_ID);
		    param_social.setFORMAT("json");
		    param_social.setSERVICE("facebook");
		    
		    UtilHttpConnection.get(this,SocialHubAPIs.SOCIALHUB_REST,param_social.getParamObj(), fb_connection_key, null, 0, this, false,false);
		}
	}
	
	/**
	 * Same check for "twitter", answered under tw_connection_key.
	 */
	private void isTWConnect(){
		if(!isTWConnect) {
			param_social = new BeanGetSocialHubConnection();
		    param_social.setUSER_ID(USER_ID);
		    param_social.setFORMAT("json");
		    param_social.setSERVICE("twitter");
		    
		    UtilHttpConnection.get(this,SocialHubAPIs.SOCIALHUB_REST,param_social.getParamObj(), tw_connection_key, null, 0, this, false,false);
		}
	}
	
	/**
	 * Toggles the buy frame. Closing clears BTN_BUY and the four entry fields and hides the frame
	 * once the slide-out ends; opening sets BTN_BUY, restores the chosen lifestyle and copies the
	 * current post text into the listing fields.
	 */
	private void openBuyAction(){
		if(opened_buy_frame){
		    BTN_BUY = false;
		    opened_buy_frame = false;
		    // Clearing the fields fires the buy watchers, which leaves the share button disabled
		    // when the frame next opens.
		    composer_buy_edittext_title.setText("");
		    composer_buy_edittext_desc.setText("");
		    composer_buy_productstore_edittext_price.setText("");
		    composer_buy_productstore_edittext_discount.setText("");
		    
			Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.libeye_buttom_out); // load the Animation
	    	slide_down.setAnimationListener(new Animation.AnimationListener() {
	    	   public void onAnimationStart(Animation animation) {
	    	   }

	    	   public void onAnimationEnd(Animation animation) {
	    		   // GONE is set only when the slide-out finishes; hiding it earlier would cut the
	    		   // animation off.
	    		   composer_buy_frame.setVisibility(View.GONE);
	    	   }

	    	   public void onAnimationRepeat(Animation animation) {
	    	   }
	    	});
	    	composer_buy_frame.startAnimation(slide_down);
		}else{
			BTN_BUY = true;
			opened_buy_frame = true;
			if(lifestyle_data != null){
				// +1 skips the prompt row; a stored position of 2 selects spinner row 3.
				composer_spinner_all_cat.setSelection(Integer.parseInt(String.valueOf(lifestyle_data.get("position")))+1);
			}
			
			// Photo and video listings copy both title and description; text listings copy only
			// the description, since text mode has no title field.
			if(POST_TYPE == R.id.composer_menubar_button_photo || POST_TYPE == R.id.composer_menubar_button_video) {
				composer_buy_edittext_title.setText(String.valueOf(composer_main_middle_edittext_title.getText()));
				composer_buy_edittext_desc.setText(String.valueOf(composer_main_middle_edittext_desc.getText()));
			}else {
				composer_buy_edittext_desc.setText(String.valueOf(composer_edittext_desc.getText()));
			}
			
			Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.libeye_buttom_in); // load the Animation
	    	slide_up.setAnimationListener(new Animation.AnimationListener() {
	    	   public void onAnimationStart(Animation animation) {

	    	   }

	    	   public void onAnimationEnd(Animation animation) {
	    		   composer_buy_frame.setVisibility(View.VISIBLE);
	    	   }

	    	   public void onAnimationRepeat(Animation animation) {
	    	   }
	    	});
	    	
	    	// Made visible before the slide-in starts so the animation has something to draw.
	    	composer_buy_frame.setVisibility(View.VISIBLE);
	    	composer_buy_frame.startAnimation(slide_up);
		}
	}
	
	/**
	 * Toggles the place list. Closing only slides the frame out; opening slides it in and builds a
	 * new PlaceListAdapter that fetches places for the current coordinates.
	 */
	private void openLocationAction(){
		if(opened_location_frame){
		    opened_location_frame = false;
		    
			Animation slide_down = AnimationUtils.loadAnimation(this, R.anim.libeye_buttom_out); // load the Animation
	    	slide_down.setAnimationListener(new Animation.AnimationListener() {
	    	   public void onAnimationStart(Animation animation) {
	    	   }
	    	   public void onAnimationEnd(Animation animation) {
	    		   composer_location_frame.setVisibility(View.GONE);
	    	   }

	    	   public void onAnimationRepeat(Animation animation) {
	    	   }
	    	});
	    	composer_location_frame.startAnimation(slide_down);
		}else{
			opened_location_frame = true;
			
			Animation slide_up = AnimationUtils.loadAnimation(this, R.anim.libeye_buttom_in); // load the Animation
	    	slide_up.setAnimationListener(new Animation.AnimationListener() {
	    	   public void onAnimationStart(Animation animation) {
	    	   }
	    	   public void onAnimationEnd(Animation animation) {
	    		   composer_location_frame.setVisibility(View.VISIBLE);
	    	   }

	    	   public void onAnimationRepeat(Animation animation) {
	    	   }
	    	});
	    	
	    	composer_location_frame.setVisibility(View.VISIBLE);
	    	composer_location_frame.startAnimation(slide_up);
	    	
	    	try{
	    		// ListView is an AdapterView, which throws UnsupportedOperationException from
	    		// removeAllViews; the empty catch takes that, and the new adapter provides the
	    		// list content.
	    		composer_location_listview_placelist.removeAllViews();
			}catch (Exception e) {
			}
			// The fetch uses the latitude and longitude as they are now, and the adapter reports
			// the chosen place to onSelectedLocation.
			adapter_place = new PlaceListAdapter(ComposeActivity.this, composer_location_listview_placelist, progress_location_small);
			adapter_place.fetchingData(latitude, longitude);
			adapter_place.setOnListener(this);
		}
	}
	
	/**
	 * Applies mode-dependent defaults, builds the fixed privacy and price lists, and requests the
	 * category lists.
	 */
	private void setDefaultData(){
		// Text posts cannot become listings from startup, so the buy footer stays dimmed without a
		// listener in text mode.
		if(POST_TYPE == R.id.composer_menubar_button_text){
			composer_main_footer_button_buy.setAlpha(100);
			composer_main_footer_button_buy.setOnClickListener(null);
		}else{
			composer_main_footer_button_buy.setAlpha(255);
			composer_main_footer_button_buy.setOnClickListener(this);
		}
		
		//----- Privacy category -----//
		privacy_cat = new ArrayList<HashMap<String,String>>();
		privacy_data = new HashMap<String,String>();
		privacy_data.put("id", "1");
		privacy_data.put("title", "Public");
		privacy_cat.add(privacy_data);
		privacy_data = new HashMap<String,String>();
		privacy_data.put("id", "2");
		privacy_data.put("title", "Private");
		privacy_cat.add(privacy_data);
		privacy_data = new HashMap<String,String>();
		privacy_data.put("id", "3");
		privacy_data.put("title", "Friends only");
		privacy_cat.add(privacy_data);
		privacy_data = null;
		
		//-----Product & store : price dropdown-----//
        
       items_price = new String[5];
          
       // Five fixed prices; spinner row r sends items_price[r], for example row 2 sends "15".
       items_price[0] = "5";
       items_price[1] = "10";
       items_price[2] = "15";
       items_price[3] = "20";
       items_price[4] = "25";

       final ArrayAdapter<String> adapter_price = new ArrayAdapter<String>(this,
         android.R.layout.simple_spinner_item, items_price);
         adapter_price.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         composer_buy_productstore_spinner_price.setAdapter(adapter_price);
		
		//-----Default menubar text-----//
		if(POST_TYPE == R.id.composer_menubar_button_photo){
			// Photo mode from the launch extra: show the media fields, swap share for upload, and
			// open the upload dialog at once.
			composer_main_header_frame.setBackgroundResource(R.drawable.bar_photo);
	    	composer_main_middle_content_01.setVisibility(View.GONE);
	    	composer_main_middle_content_02.setVisibility(View.VISIBLE);
	    	composer_main_middle_img_preview.setVisibility(View.GONE);
	    	composer_location_txt_frame.setVisibility(View.GONE);
	    	composer_header_button_share.setVisibility(View.GONE);
			composer_header_button_upload.setVisibility(View.VISIBLE);
	    				
			composer_menubar_button_text.setImageResource(R.drawable.button_text);
			composer_menubar_button_photo.setImageResource(R.drawable.btn_photo_active);
			composer_menubar_button_video.setImageResource(R.drawable.button_video);
			composer_menubar_button_location.setImageResource(R.drawable.button_location);
			
			composer_main_footer_button_buy.setOnClickListener(this);
			
		    showUploadPhotoDialog();
		}else{
			composer_menubar_button_text.setImageResource(R.drawable.btn_text_active);
		}
		
		// Both category lists are requested with the cache and the 12-hour lifetime; their replies
		// fill the two spinners in rendercallback.
		String lifestyle_cat_api = getString(R.string.api_lifestyle_cat); // get life style category API
		String weloveshopping_cat_api = getString(R.string.api_weloveshopping_cat); // get We love shopping category API
		
		UtilHttpConnection.get(this,lifestyle_cat_api, null, connectionkey_lifestyle_cat, cache, cache_timeout_lifestyle_cat, this,false,false);
		// get We love shopping category API
		UtilHttpConnection.get(this,weloveshopping_cat_api, null, connectionkey_weloveshopping_cat, cache, cache_timeout_lifestyle_cat, this,false,false);
		UtilHttpConnection.get(this,"http://api.service.example/apis/rest/category?apiKey=YOUR_API_KEY&user_id="+USER_ID+"&method=getSubCateByCateId&cate_id=3&format=json", null, connectionkey_weloveshopping_cat, cache, cache_timeout_lifestyle_cat, this,false,false);
	}
	
	/**
	 * Sizes the five effect buttons and both previews to the photo_filter drawable, shows the
	 * unfiltered photo, and starts four effects; each result returns through renderEffect tagged
	 * with the button id given here.
	 */
	private void preparePhotoFilter() {
		// Mask for the lomo effect, loaded again on each new photo.
		bmp_mask = BitmapFactory.decodeResource(getResources(), R.drawable.effect_lomo_mask);
		
		Bitmap bmp_temp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_filter);
		composer_photo_button_original
		.setLayoutParams(new LinearLayout.LayoutParams(bmp_temp.getWidth(), bmp_temp.getHeight()));
		
		composer_photo_button_contrast
		.setLayoutParams(new LinearLayout.LayoutParams(bmp_temp.getWidth(), bmp_temp.getHeight()));
		
		composer_photo_button_sepia
		.setLayoutParams(new LinearLayout.LayoutParams(bmp_temp.getWidth(), bmp_temp.getHeight()));
		
		composer_photo_button_greyscale
		.setLayoutParams(new LinearLayout.LayoutParams(bmp_temp.getWidth(), bmp_temp.getHeight()));
		
		composer_photo_button_lomo
		.setLayoutParams(new LinearLayout.LayoutParams(bmp_temp.getWidth(), bmp_temp.getHeight()));
		
		composer_main_middle_img_preview
		.setLayoutParams(new RelativeLayout.LayoutParams(bmp_temp.getWidth(), bmp_temp.getHeight()));
		
		composer_buy_img_preview
		.setLayoutParams(new RelativeLayout.LayoutParams(bmp_temp.getWidth(), bmp_temp.getHeight()));
		
		composer_photo_img_preview.setImageBitmap(bmp_original);
		
		composer_photo_button_original.setImageBitmap(bmp_original);
		// All four effects start from bmp_original rather than from each other's output, so the
		// thumbnails never stack.
		UtilPhotoEffect.contrastScale(bmp_original, 50, R.id.composer_photo_button_contrast, this);
		UtilPhotoEffect.convert2Sepia(bmp_original, R.id.composer_photo_button_sepia, this);
		UtilPhotoEffect.convert2GreyScale(bmp_original, R.id.composer_photo_button_greyscale, this);
		UtilPhotoEffect.applyMask(bmp_original, bmp_mask, R.id.composer_photo_button_lomo, this);
	}
	
	/**
	 * Sends the post for the given mode. Text and location build a request bean and send it at
	 * once; photo and video only upload the file here, and the post itself is built when the
	 * upload reply reaches rendercallback.
	 */
	private void postContent(int postType){
		if(postType == R.id.composer_menubar_button_text){
			try {
				// LIFESTYLE_ID is taken again from lifestyle_data before each send, so a lifestyle
				// chosen from either the dialog or the spinner applies.
				if(lifestyle_data == null){
					LIFESTYLE_ID = 0;
				}else{
					LIFESTYLE_ID = Integer.parseInt(String.valueOf(lifestyle_data.get("cate_id")));
				}
				param_post_status = new BeanComposeStatus();
				param_post_status.setUSER_ID(USER_ID);
				param_post_status.setFRIEND_ID(USER_ID);
				// The message is URL-encoded here because the request bean receives it as is.
				param_post_status.setMSG(URLEncoder.encode(String.valueOf(composer_edittext_desc.getText()),"UTF-8"));
				param_post_status.setPRIVACY_ID(""+PRIVACY_ID+"");
				param_post_status.setALLOW_COMMENT("3");
				param_post_status.setPARENT_ID("0");
				param_post_status.setLINK_URL("");
				param_post_status.setLINK_TYPE("");
				param_post_status.setLINK_OWN_URL("");
				param_post_status.setLINK_THUMB_URL("");
				param_post_status.setLINK_RESOURCE("");
				param_post_status.setLINK_TITLE("");
				param_post_status.setLINK_CONTENT("");
				param_post_status.setTAG("");
				param_post_status.setCATE_ID(""+LIFESTYLE_ID+"");
				param_post_status.setSUB_CATE_ID(""+LIFESTYLE_ID+"");
				param_post_status.setCONTENT_GROUP("0");
				param_post_status.setLATITUDE(latitude);
				param_post_status.setLONGITUDE(longitude);
				param_post_status.setPLACE_ID("0");
				param_post_status.setSTATUS_TYPE("text");
				param_post_status.setFORMAT("json");
				// Share flags become SHARE_CONTENT: both give "1|2", URL-encoded to "1%7C2";
				// facebook alone gives "1", twitter alone "2", neither "". The same mapping
				// repeats for every post kind below.
				if(BTN_FB && BTN_TW){
					param_post_status.setSHARE_CONTENT(URLEncoder.encode("1|2","UTF-8"));
				}else if(BTN_FB){
					param_post_status.setSHARE_CONTENT("1");
				}else if(BTN_TW){
					param_post_status.setSHARE_CONTENT("2");
				}else{
					param_post_status.setSHARE_CONTENT("");
				}
				
				// The overlay is shown and the share listener removed after the send is started,
				// so the post cannot be sent twice while waiting.
				composer_main_loadingframe.setVisibility(View.VISIBLE);
				UtilHttpConnection.get(this,"http://api.service.example/apis/rest/status",param_post_status.getParamObj(), "setStatus", null, 0, this,false,false);
			    composer_header_button_share.setOnClickListener(null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(postType == R.id.composer_menubar_button_photo){
			if(lifestyle_data == null){
				LIFESTYLE_ID = 0;
			}else{
				LIFESTYLE_ID = Integer.parseInt(String.valueOf(lifestyle_data.get("cate_id")));
			}

			composer_main_loadingframe.setVisibility(View.VISIBLE);
    	    
    	    // The file part is named "picture" with type image/jpg; the reply, under
    	    // uploadpix_connection_key, starts the photo post or the listing.
    	    HashMap<String,String> param_photo = new HashMap<String,String>();
			param_photo.put("userid", USER_ID);
		    UtilHttpConnection.postMultipart(ComposeActivity.this, getString(R.string.api_upload), param_photo, "", "", null, "picture", "image/jpg", new File(file_path), uploadpix_connection_key, null, 0, this,false);
		    composer_header_button_upload.setOnClickListener(null);
		}else if(postType == R.id.composer_menubar_button_video){
			if(lifestyle_data == null){
				LIFESTYLE_ID = 0;
			}else{
				LIFESTYLE_ID = Integer.parseInt(String.valueOf(lifestyle_data.get("cate_id")));
			}

			composer_main_loadingframe.setVisibility(View.VISIBLE);
			
			HashMap<String,String> param_video = new HashMap<String,String>();
			param_video.put("userid", USER_ID);
			// Video upload adds method "save_vdo" and sends the file as part "vdo" with type
			// video/3gpp.
			param_video.put("method", "save_vdo");
		    UtilHttpConnection.postMultipart(ComposeActivity.this, getString(R.string.api_upload), param_video, "", "", null, "vdo", "video/3gpp", new File(file_path), uploadvdo_connection_key, null, 0, this,false);
		    composer_header_button_upload.setOnClickListener(null);
		}else if(postType == R.id.composer_menubar_button_location){
			try {

				if(lifestyle_data == null){
					LIFESTYLE_ID = 0;
				}else{
					LIFESTYLE_ID = Integer.parseInt(String.valueOf(lifestyle_data.get("cate_id")));
				}
				
				// Nothing is sent when no place has been chosen; the overlay and share listener
				// then stay as they were.
				if(location_info != null){
					// String.valueOf turns an absent id into "null" as well, so both an absent key
					// and a literal "null" take the add-place path.
					if(String.valueOf(location_info.get("id")).equalsIgnoreCase("null")){
		    			param_post_addPlace = new BeanAddPlaceAndCheckIn();
			    		
			    		param_post_addPlace.setALLOW_COMMENT("3");
			    		param_post_addPlace.setCATE_ID(""+LIFESTYLE_ID+"");
			    		param_post_addPlace.setCONTENT_GROUP("0");
			    		param_post_addPlace.setFORMAT("json");
			    		param_post_addPlace.setLATITUDE(latitude);
			    		param_post_addPlace.setLONGITUDE(longitude);
			    		// The place is appended to the text before encoding, so "Lunch" at place
			    		// "Cafe" becomes "Lunch (just checked in @ Cafe)".
			    		param_post_addPlace.setMSG(URLEncoder.encode(String.valueOf(composer_edittext_desc.getText()+" (just checked in @ "+composer_textview_location_selected.getText()+")"), "UTF-8"));
			    		param_post_addPlace.setPLACE_DESCRIPTION("");
			    		param_post_addPlace.setPLACE_NAME(URLEncoder.encode(String.valueOf(location_info.get("title")), "UTF-8"));
			    		param_post_addPlace.setPRIVACY_ID(""+PRIVACY_ID+"");
			    		param_post_addPlace.setSUB_CATE_ID(""+LIFESTYLE_ID+"");
			    		param_post_addPlace.setTAG("");
			    		param_post_addPlace.setUSER_ID(USER_ID);
			    		
			    		if(BTN_FB && BTN_TW){
							param_post_addPlace.setSHARE_CONTENT(URLEncoder.encode("1|2","UTF-8"));
						}else if(BTN_FB){
							param_post_addPlace.setSHARE_CONTENT("1");
						}else if(BTN_TW){
							param_post_addPlace.setSHARE_CONTENT("2");
						}else{
							param_post_addPlace.setSHARE_CONTENT("");
						}
					    
			    		composer_main_loadingframe.setVisibility(View.VISIBLE);
			    		
					    UtilHttpConnection.get(ComposeActivity.this,"http://api.service.example/apis/rest/status",param_post_addPlace.getParamObj(), "addPlaceAndCheckIn", null, 0, this,false,true);
					    composer_header_button_share.setOnClickListener(null);
					}else{
						param_post_checkin = new BeanCheckIn();
			    		
			    		param_post_checkin.setALLOW_COMMENT("3");
			    		param_post_checkin.setCATE_ID(""+LIFESTYLE_ID+"");
			    		param_post_checkin.setCONTENT_GROUP("0");
			    		param_post_checkin.setFORMAT("json");
			    		param_post_checkin.setMSG(URLEncoder.encode(String.valueOf(composer_edittext_desc.getText()+" (just checked in @ "+composer_textview_location_selected.getText()+")"), "UTF-8"));
			    		// Known places pass their id and place_type from the adapter's map through
			    		// unchanged.
			    		param_post_checkin.setPLACE_ID(String.valueOf(location_info.get("id")));
			    		param_post_checkin.setPLACE_TYPE(String.valueOf(location_info.get("place_type")));
			    		param_post_checkin.setPRIVACY_ID(""+PRIVACY_ID+"");
			    		param_post_checkin.setSUB_CATE_ID(""+LIFESTYLE_ID+"");
			    		param_post_checkin.setTAG("");
			    		param_post_checkin.setUSER_ID(USER_ID);
			    		
			    		if(BTN_FB && BTN_TW){
							param_post_checkin.setSHARE_CONTENT(URLEncoder.encode("1|2","UTF-8"));
						}else if(BTN_FB){
							param_post_checkin.setSHARE_CONTENT("1");
						}else if(BTN_TW){
							param_post_checkin.setSHARE_CONTENT("2");
						}else{
							param_post_checkin.setSHARE_CONTENT("");
						}

			    		composer_main_loadingframe.setVisibility(View.VISIBLE);
					    
					    UtilHttpConnection.get(ComposeActivity.this,"http://api.service.example/apis/rest/status",param_post_checkin.getParamObj(), "checkIn", null, 0, this,false,true);
					    composer_header_button_share.setOnClickListener(null);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds and sends a product listing. data is the upload reply naming the stored media, or ""
	 * for a listing without media. Price comes from STORE_ID; an empty price or discount shows an
	 * alert and puts the share button back instead of sending.
	 */
	private void postClassifiled(String data){
		try{
			String PRICE = "";

			// STORE_ID 1 reads the typed price; any other value reads the price spinner.
			if(STORE_ID == 1){
				PRICE = String.valueOf(composer_buy_productstore_edittext_price.getText());
			}else{
				PRICE = items_price[composer_buy_productstore_spinner_price.getSelectedItemPosition()];
			}
			
			if(!PRICE.equalsIgnoreCase("") && !String.valueOf(composer_buy_productstore_edittext_discount.getText()).equalsIgnoreCase("")) {
				// Same offset as the spinner listener: row 0 is the prompt, so row r maps to
				// lifestyle_cat index r-1; LIFESTYLE_ID holds that index only until the next lines
				// replace it with the cate_id.
				if(composer_spinner_all_cat.getSelectedItemPosition()-1 < 0) {
					LIFESTYLE_ID = -1;
				}else {
					LIFESTYLE_ID = composer_spinner_all_cat.getSelectedItemPosition()-1;
				}
				lifestyle_data = (LIFESTYLE_ID < 0) ? null : lifestyle_cat.get(LIFESTYLE_ID);
				if(lifestyle_data == null){
					LIFESTYLE_ID = 0;
				}else{
					LIFESTYLE_ID = Integer.parseInt(String.valueOf(lifestyle_data.get("cate_id")));
				}
				
				// The subcategory spinner has no prompt row, so its position indexes weloves_cat
				// directly; row 0 gives the first subcategory's cate_id.
				if(composer_spinner_all_wls_cat.getSelectedItemPosition() >= 0){
					CATEGORY_ID = composer_spinner_all_wls_cat.getSelectedItemPosition();
					CATEGORY_ID = Integer.parseInt(String.valueOf(weloves_cat.get(CATEGORY_ID).get("cate_id")));
				}else{
					CATEGORY_ID = 0;
				}
				
				param_post_classifiled = new BeanComposeClassiflied();
				
	    		param_post_classifiled.setUSER_ID(USER_ID);
	    		param_post_classifiled.setUSER_ID_POST(USER_ID);
	    		param_post_classifiled.setPRIVACY_ID(""+PRIVACY_ID+"");
	    		
	    		// Video listings send the upload reply as MEDIA_SOURCE and photo listings as
	    		// IMAGE_SOURCE; text listings send neither.
	    		if(!data.equalsIgnoreCase("")){
		    		if(POST_TYPE == R.id.composer_menubar_button_video){
		    			param_post_classifiled.setMEDIA_SOURCE(URLEncoder.encode(String.valueOf(data), "UTF-8"));
		    		}else{
	    				param_post_classifiled.setIMAGE_SOURCE(URLEncoder.encode(String.valueOf(data), "UTF-8"));
		    		}
	    		}
	    		param_post_classifiled.setLIFESTYLE_ID(""+LIFESTYLE_ID+"");
	    		param_post_classifiled.setSUB_CATE_ID(""+CATEGORY_ID+"");
	    		// WLS_CATE_ID carries the subcategory only when the lifestyle cate_id is 3; any
	    		// other lifestyle sends "0", while SUB_CATE_ID always carries CATEGORY_ID.
	    		if(LIFESTYLE_ID == 3) {
	    			param_post_classifiled.setWLS_CATE_ID(""+CATEGORY_ID+"");
	    		}else {
	    			param_post_classifiled.setWLS_CATE_ID("0");
	    		}
	    		
	    		param_post_classifiled.setTITLE(URLEncoder.encode(String.valueOf(composer_buy_edittext_title.getText()), "UTF-8"));
	    		param_post_classifiled.setDESCRIPTION(URLEncoder.encode(String.valueOf(composer_buy_edittext_desc.getText()), "UTF-8"));
	    		param_post_classifiled.setSALE_PRICE(URLEncoder.encode(PRICE, "UTF-8"));
	    		param_post_classifiled.setDISCOUNT_PRICE(URLEncoder.encode(String.valueOf(composer_buy_productstore_edittext_discount.getText()), "UTF-8"));
	    		param_post_classifiled.setTAGS(TAGS);
	    		param_post_classifiled.setCONTENT_GROUP("0");
	    		param_post_classifiled.setLATITUDE(latitude);
	    		param_post_classifiled.setLONGITUDE(longitude);
	    		param_post_classifiled.setPLACE_ID("0");
	    		param_post_classifiled.setFORMAT("json");
			    
	    		if(BTN_FB && BTN_TW){
					param_post_classifiled.setSHARE_CONTENT(URLEncoder.encode("1|2","UTF-8"));
				}else if(BTN_FB){
					param_post_classifiled.setSHARE_CONTENT("1");
				}else if(BTN_TW){
					param_post_classifiled.setSHARE_CONTENT("2");
				}else{
					param_post_classifiled.setSHARE_CONTENT("");
				}
				
			    // The reply arrives under "addProduct", which hides the buy overlay, stores the
			    // reply and closes.
			    UtilHttpConnection.get(ComposeActivity.this,"http://api.service.example/apis/rest/product",param_post_classifiled.getParamObj(), "addProduct", null, 0, this,false,true);
			}else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.composer_classifiled_text_07);
				builder.setMessage(R.string.composer_classifiled_text_08);
				builder.setPositiveButton("OK", null);
				builder.show();
				
				// Reverses what the buy-share tap did, hiding the overlay and restoring the
				// listener, so the user can correct the fields and try again.
				composer_buy_loadingframe.setVisibility(View.GONE);
				composer_buy_button_share.setOnClickListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, String.valueOf(e.toString()), Toast.LENGTH_SHORT).show();
			composer_buy_loadingframe.setVisibility(View.GONE);
			composer_buy_button_share.setOnClickListener(this);
		}
	}
	
	/**
	 * Does nothing until the lifestyle reply has filled lifestyle_cat. The adapter receives the
	 * dialog and reports the pick to onSelectedLifeStyle; -1 means nothing preselected, otherwise
	 * the stored "position" is highlighted.
	 */
	private void showLifeStyleDialog(){
		if(lifestyle_cat != null){
	    	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v = vi.inflate(R.layout.dialog_lifestyle, null);
	        
	        ListView listview = (ListView)v.findViewById(R.id.dialog_lifestyle_list);
			
			builder_lifestyle = new AlertDialog.Builder(this);
			builder_lifestyle.setTitle(getString(R.string.composer_spinner_promt_01));
			builder_lifestyle.setView(v);
			
			dialog_lifestyle = builder_lifestyle.create();
			dialog_lifestyle.show();
			
			adapter_lifestyle = new LifeStyleAdapter(this, listview, lifestyle_cat,dialog_lifestyle);
			adapter_lifestyle.setOnListener(this);
			if(lifestyle_data == null){
				adapter_lifestyle.renderLifestyleList(-1);
			}else{
				adapter_lifestyle.renderLifestyleList(Integer.parseInt(String.valueOf(lifestyle_data.get("position"))));
			}
		}
	}
	
	/**
	 * Reuses the lifestyle dialog layout for the three privacy choices; the adapter is given
	 * PRIVACY_ID, an id rather than a list position.
	 */
	private void showPrivacyDialog(){
		if(privacy_cat != null){
	    	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v = vi.inflate(R.layout.dialog_lifestyle, null);
	        
	        ListView listview = (ListView)v.findViewById(R.id.dialog_lifestyle_list);
			
			builder_privacy = new AlertDialog.Builder(this);
			builder_privacy.setTitle(getString(R.string.composer_spinner_promt_02));
			builder_privacy.setView(v);
			
			dialog_privacy = builder_privacy.create();
			dialog_privacy.show();
			
			adapter_privacy = new PrivacyAdapter(this, listview, privacy_cat,dialog_privacy);
			adapter_privacy.setOnListener(this);
			adapter_privacy.renderPrivacyList(PRIVACY_ID);
		}
	}
	
	/**
	 * Two-button chooser: gallery pick under REQCODE_CHOOSE_PIX or camera under
	 * REQCODE_TAKE_PHOTO; both results come back to onActivityResult.
	 */
	private void showUploadPhotoDialog(){
		UPLOAD_TYPE = "picture";
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = vi.inflate(R.layout.dialog_upload, null);
	    
		TextView dialog_button_01 = (TextView)v.findViewById(R.id.dialog_button_01);
		dialog_button_01.setText(R.string.dialog_upload_text_06);
		dialog_button_01.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The shared dialog is dismissed before the picker starts, so it is gone when the
				// activity returns.
				if(dialog != null){
					dialog.dismiss();
					
					Intent fChooser = new Intent(Intent.ACTION_GET_CONTENT);
					fChooser.setType("image/*");
					startActivityForResult( Intent.createChooser(fChooser, "Select photo"),REQCODE_CHOOSE_PIX);
				}
			}
		});
		
		TextView dialog_button_02 = (TextView)v.findViewById(R.id.dialog_button_02);
		dialog_button_02.setText(R.string.dialog_upload_text_07);
		dialog_button_02.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(dialog != null){
					dialog.dismiss();
					
					Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			        camera_intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, new File(fObject_config_imgpath));
					startActivityForResult(camera_intent, REQCODE_TAKE_PHOTO);
				}
			}
		});
		
		// Assigned to the shared builder and dialog fields, replacing whatever dialog was shown
		// before.
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_upload_text_02));
		builder.setView(v);
		
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Video version of the upload chooser: gallery pick under REQCODE_CHOOSE_VIDEO or recording
	 * under REQCODE_TAKE_VIDEO.
	 */
	private void showUploadVideoDialog(){
		UPLOAD_TYPE = "video";
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = vi.inflate(R.layout.dialog_upload, null);
	    
		TextView dialog_button_01 = (TextView)v.findViewById(R.id.dialog_button_01);
		dialog_button_01.setText(R.string.dialog_upload_text_06);
		dialog_button_01.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(dialog != null){
					dialog.dismiss();
					
					Intent vChooser = new Intent(Intent.ACTION_GET_CONTENT);
					vChooser.setType("video/*");
					startActivityForResult(Intent.createChooser(vChooser,"Select Video"),REQCODE_CHOOSE_VIDEO);
				}
				
			}
		});
		
		TextView dialog_button_02 = (TextView)v.findViewById(R.id.dialog_button_02);
		dialog_button_02.setText(R.string.dialog_upload_text_08);
		dialog_button_02.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(dialog != null){
					dialog.dismiss();
					
					Intent video_intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				    video_intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, new File(fObject_config_videopath));
				    video_intent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, 60); // limit 60 sec.
					startActivityForResult(video_intent, REQCODE_TAKE_VIDEO);
				}
				
			}
		});
		
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_upload_text_03));
		builder.setView(v);
		
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Chooses the listing kind before opening the buy frame: the first option sets STORE_ID 1 with
	 * a typed price and an editable discount, the second sets STORE_ID 2 with the price spinner
	 * and a disabled discount fixed at "0".
	 */
	private void showStoreDialog(){
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = vi.inflate(R.layout.dialog_upload, null);
	    
		TextView dialog_button_01 = (TextView)v.findViewById(R.id.dialog_button_01);
		dialog_button_01.setText(R.string.dialog_upload_text_10);
		dialog_button_01.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(dialog != null){
					dialog.dismiss();
					
					STORE_ID = 1;
					if(POST_TYPE == R.id.composer_menubar_button_photo || POST_TYPE == R.id.composer_menubar_button_video) {
						// The media preview appears in the buy frame only in photo and video
						// modes.
						composer_buy_img_preview.setVisibility(View.VISIBLE);
					}else {
						composer_buy_img_preview.setVisibility(View.GONE);
					}
					
					composer_buy_productstore_edittext_price.setVisibility(View.VISIBLE);
			    	composer_buy_productstore_spinner_price.setVisibility(View.GONE);
			    	composer_buy_productstore_edittext_discount.setVisibility(View.VISIBLE);
			    	composer_buy_productstore_edittext_discount.setEnabled(true);
			    	composer_buy_productstore_edittext_discount.setText("");
			    	composer_buy_productstore_edittext_discount_frame.setVisibility(View.VISIBLE);
					
					// Opens the buy frame after the fields are set up; if the frame was already
					// open this call closes it instead.
					openBuyAction();
				}
				
			}
		});
		
		TextView dialog_button_02 = (TextView)v.findViewById(R.id.dialog_button_02);
		dialog_button_02.setText(R.string.dialog_upload_text_11);
		dialog_button_02.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(dialog != null){
					dialog.dismiss();
					
					STORE_ID = 2;
					if(POST_TYPE == R.id.composer_menubar_button_photo || POST_TYPE == R.id.composer_menubar_button_video) {
						composer_buy_img_preview.setVisibility(View.VISIBLE);
					}else {
						composer_buy_img_preview.setVisibility(View.GONE);
					}
					
					composer_buy_productstore_edittext_price.setVisibility(View.GONE);
			    	composer_buy_productstore_spinner_price.setVisibility(View.VISIBLE);
			    	composer_buy_productstore_edittext_discount.setVisibility(View.VISIBLE);
			    	composer_buy_productstore_edittext_discount.setEnabled(false);
			    	// Filling "0" makes postClassifiled's non-empty discount check pass for this
			    	// kind.
			    	composer_buy_productstore_edittext_discount.setText("0");
			    	composer_buy_productstore_edittext_discount_frame.setVisibility(View.GONE);
					
					openBuyAction();
				}
				
			}
		});
		
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_upload_text_09));
		builder.setView(v);
		
		dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Single dispatcher for every registered view, matched by id; a button whose listener was set
	 * to null never reaches it, which is how disabled buttons stay inert.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.composer_header_button_back){
			onClose();
		}else if(v.getId() == R.id.composer_header_button_share){
			// Both header buttons send through postContent; only one of them is visible, depending
			// on POST_TYPE.
			postContent(POST_TYPE);
		}else if(v.getId() == R.id.composer_header_button_upload){
			postContent(POST_TYPE);
		}else if(v.getId() == R.id.composer_menubar_button_text){
			// The enable state is computed from the current text before the fields are cleared a
			// few lines down; clearing fires the watchers while POST_TYPE still holds the previous
			// mode.
			if(String.valueOf(composer_edittext_desc.getText()).trim().length() > 0){
				composer_header_button_share.setAlpha(255);
				composer_header_button_share.setOnClickListener(this);
			}else{
				composer_header_button_share.setAlpha(100);
				composer_header_button_share.setOnClickListener(null);
			}
			
			composer_main_header_frame.setBackgroundResource(R.drawable.bar_compose);
	    	composer_main_middle_content_01.setVisibility(View.VISIBLE);
	    	composer_main_middle_content_02.setVisibility(View.GONE);
		    
			composer_location_txt_frame.setVisibility(View.GONE);
			
			composer_header_button_share.setVisibility(View.VISIBLE);
			composer_header_button_upload.setVisibility(View.GONE);
			
			composer_edittext_desc.setText("");
			composer_main_middle_edittext_title.setText("");
			composer_main_middle_edittext_desc.setText("");
			
			// POST_TYPE changes only after the fields are cleared, so later typing is judged by
			// the text-mode rules.
			POST_TYPE = R.id.composer_menubar_button_text;
			
			composer_menubar_button_text.setImageResource(R.drawable.btn_text_active);
			composer_menubar_button_photo.setImageResource(R.drawable.button_photo);
			composer_menubar_button_video.setImageResource(R.drawable.button_video);
			composer_menubar_button_location.setImageResource(R.drawable.button_location);
			
			composer_main_footer_button_buy.setOnClickListener(this);
			
			composer_main_footer_button_buy.setAlpha(100);
			composer_main_footer_button_buy.setOnClickListener(null);
		}else if(v.getId() == R.id.composer_menubar_button_photo){
			location_info = null;
			
			if(String.valueOf(composer_main_middle_edittext_title.getText()).trim().length() == 0 && String.valueOf(composer_main_middle_edittext_desc.getText()).trim().length() == 0) {
				composer_header_button_upload.setAlpha(100);
				composer_header_button_upload.setOnClickListener(null);
			}else {
				composer_header_button_upload.setAlpha(255);
				composer_header_button_upload.setOnClickListener(this);
			}
			
			composer_main_header_frame.setBackgroundResource(R.drawable.bar_photo);
	    	composer_main_middle_content_01.setVisibility(View.GONE);
	    	composer_main_middle_content_02.setVisibility(View.VISIBLE);
	    	composer_main_middle_img_preview.setVisibility(View.GONE);
	    	composer_location_txt_frame.setVisibility(View.GONE);
	    	
	    	composer_edittext_desc.setText("");
			composer_main_middle_edittext_title.setText("");
			composer_main_middle_edittext_desc.setText("");
	    	
			POST_TYPE = R.id.composer_menubar_button_photo;
			
	    	composer_header_button_share.setVisibility(View.GONE);
			composer_header_button_upload.setVisibility(View.VISIBLE);

			composer_menubar_button_text.setImageResource(R.drawable.button_text);
			composer_menubar_button_photo.setImageResource(R.drawable.btn_photo_active);
			composer_menubar_button_video.setImageResource(R.drawable.button_video);
			composer_menubar_button_location.setImageResource(R.drawable.button_location);
			
			composer_main_footer_button_buy.setOnClickListener(this);
			composer_main_footer_button_buy.setAlpha(255);
			
			composer_main_footer_button_buy.setOnClickListener(this);
	    	
		    showUploadPhotoDialog();
		}else if(v.getId() == R.id.composer_menubar_button_video){
			location_info = null;
			
			if(String.valueOf(composer_main_middle_edittext_title.getText()).trim().length() == 0 && String.valueOf(composer_main_middle_edittext_desc.getText()).trim().length() == 0) {
				composer_header_button_upload.setAlpha(100);
				composer_header_button_upload.setOnClickListener(null);
			}else {
				composer_header_button_upload.setAlpha(255);
				composer_header_button_upload.setOnClickListener(this);
			}
			
			composer_main_header_frame.setBackgroundResource(R.drawable.bar_video);
	    	composer_main_middle_content_01.setVisibility(View.GONE);
	    	composer_main_middle_content_02.setVisibility(View.VISIBLE);
	    	composer_main_middle_img_preview.setVisibility(View.GONE);
	    	composer_location_txt_frame.setVisibility(View.GONE);
	    	
	    	composer_edittext_desc.setText("");
			composer_main_middle_edittext_title.setText("");
			composer_main_middle_edittext_desc.setText("");
			
			POST_TYPE = R.id.composer_menubar_button_video;
			
	    	composer_header_button_share.setVisibility(View.GONE);
			composer_header_button_upload.setVisibility(View.VISIBLE);

			composer_menubar_button_text.setImageResource(R.drawable.button_text);
			composer_menubar_button_photo.setImageResource(R.drawable.button_photo);
			composer_menubar_button_video.setImageResource(R.drawable.btn_video_active);
			composer_menubar_button_location.setImageResource(R.drawable.button_location);
			
			composer_main_footer_button_buy.setOnClickListener(this);
			composer_main_footer_button_buy.setAlpha(255);
			
			composer_main_footer_button_buy.setOnClickListener(this);
	    	
		    showUploadVideoDialog();
		}else if(v.getId() == R.id.composer_menubar_button_location){
			if(String.valueOf(composer_edittext_desc.getText()).trim().length() > 0){
				composer_header_button_share.setAlpha(255);
				composer_header_button_share.setOnClickListener(this);
			}else{
				composer_header_button_share.setAlpha(100);
				composer_header_button_share.setOnClickListener(null);
			}
			
			location_info = null;
			
			composer_main_header_frame.setBackgroundResource(R.drawable.bar_location);
	    	composer_main_middle_content_01.setVisibility(View.VISIBLE);
	    	composer_main_middle_content_02.setVisibility(View.GONE);
		    
			composer_location_txt_frame.setVisibility(View.VISIBLE);
			composer_textview_location_selected.setText("");
			
			composer_header_button_share.setVisibility(View.VISIBLE);
			composer_header_button_upload.setVisibility(View.GONE);
			
			composer_edittext_desc.setText("");
			composer_main_middle_edittext_title.setText("");
			composer_main_middle_edittext_desc.setText("");

			POST_TYPE = R.id.composer_menubar_button_location;
			
			composer_menubar_button_text.setImageResource(R.drawable.button_text);
			composer_menubar_button_photo.setImageResource(R.drawable.button_photo);
			composer_menubar_button_video.setImageResource(R.drawable.button_video);
			composer_menubar_button_location.setImageResource(R.drawable.btn_location_active);
			
			composer_main_footer_button_buy.setOnClickListener(null);
			composer_main_footer_button_buy.setAlpha(100);
			composer_main_footer_button_buy.setOnClickListener(null);
			
			openLocationAction();
		}else if(v.getId() == R.id.composer_main_footer_button_lifestyle){
			showLifeStyleDialog();
		}else if(v.getId() == R.id.composer_main_footer_button_privacy){
			showPrivacyDialog();
		}else if(v.getId() == R.id.composer_main_footer_button_twitter){
			// A tap changes the share flag only while the account is reported connected; the icon
			// shows the new state.
			if(isTWConnect) {
				if(BTN_TW){ // default = true
				    BTN_TW = false;
				    composer_main_footer_button_twitter.setImageResource(R.drawable.button_twitter);
				}else{
				    BTN_TW = true;
				    composer_main_footer_button_twitter.setImageResource(R.drawable.btn_twitter);
				}
			}
		}else if(v.getId() == R.id.composer_main_footer_button_facebook){
			
			// Same toggle for the facebook flag, again only while connected.
			if(isFBConnect) {
				if(BTN_FB){ // default = true
					BTN_FB = false;
				    composer_main_footer_button_facebook.setImageResource(R.drawable.button_facebook);
				}else{
				    BTN_FB = true;
				    composer_main_footer_button_facebook.setImageResource(R.drawable.btn_fb);
				}
			}
		}else if(v.getId() == R.id.composer_main_footer_button_buy){
			showStoreDialog();
		}else if(v.getId() == R.id.composer_photo_button_back){
			// Leaving the effect screen discards the pick: with file_path empty the upload button
			// stays disabled until a new photo is used.
			file_path = "";
			bmp_process = null;
			
			composer_photo_frame.setVisibility(View.GONE);
	    	composer_photo_filter_frame.setVisibility(View.VISIBLE);
	    	composer_photo_confirm_frame.setVisibility(View.GONE);
	    	composer_photo_button_next.setVisibility(View.VISIBLE);
	    	
	    	composer_header_button_upload.setAlpha(100);
		    composer_header_button_upload.setOnClickListener(null);
		}else if(v.getId() == R.id.composer_photo_button_next){
	    	// Moves to the confirm step: the effect row and the next button are hidden and cancel
	    	// and use are shown.
	    	composer_photo_button_next.setVisibility(View.GONE);
	    	
	    	composer_photo_filter_frame.setVisibility(View.GONE);
	    	composer_photo_confirm_frame.setVisibility(View.VISIBLE);
		}else if(v.getId() == R.id.composer_photo_button_original){
			// Original needs no effect pass, so it switches bmp_process and the preview at once.
			bmp_process = bmp_original;
			composer_photo_img_preview.setImageBitmap(bmp_original);
		}else if(v.getId() == R.id.composer_photo_button_contrast){
			// Reapplies the effect for the large preview; renderEffect then makes the result
			// bmp_process and hides the overlay.
			composer_photofilter_loadingframe.setVisibility(View.VISIBLE);
			UtilPhotoEffect.contrastScale(bmp_original, 50, R.id.composer_photo_img_preview, this);
		}else if(v.getId() == R.id.composer_photo_button_sepia){
			composer_photofilter_loadingframe.setVisibility(View.VISIBLE);
			UtilPhotoEffect.convert2Sepia(bmp_original, R.id.composer_photo_img_preview, this);
		}else if(v.getId() == R.id.composer_photo_button_greyscale){
			composer_photofilter_loadingframe.setVisibility(View.VISIBLE);
			UtilPhotoEffect.convert2GreyScale(bmp_original, R.id.composer_photo_img_preview, this);
		}else if(v.getId() == R.id.composer_photo_button_lomo){
			composer_photofilter_loadingframe.setVisibility(View.VISIBLE);
			UtilPhotoEffect.applyMask(bmp_original, bmp_mask, R.id.composer_photo_img_preview, this);
		}else if(v.getId() == R.id.composer_photo_filter_button_cancel){
			// Cancel returns to the effect step and keeps the current bmp_process.
			composer_photo_button_next.setVisibility(View.VISIBLE);
			
			composer_photo_filter_frame.setVisibility(View.VISIBLE);
			composer_photo_confirm_frame.setVisibility(View.GONE);
		}else if(v.getId() == R.id.composer_photo_filter_button_use){
			try {
				// Saves bmp_process as a JPEG at quality 100 under a newly generated name in the
				// picture directory; this file, not the gallery original, is what postContent
				// uploads. A failed write is only logged, and file_path keeps the new name.
				file_path = fObject_config_imgpath+"/"+UtilGenerator.genTransactionId()+".jpg";
				File file = new File(file_path);
				java.io.FileOutputStream out = new java.io.FileOutputStream(file);
				bmp_process.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
		        out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			composer_photo_frame.setVisibility(View.GONE);
			composer_photo_filter_frame.setVisibility(View.VISIBLE);
	    	composer_photo_confirm_frame.setVisibility(View.GONE);
	    	composer_photo_button_next.setVisibility(View.VISIBLE);
	    	
		  	// Both previews show the chosen result so the post and the buy frame use the same
		  	// image.
		  	composer_main_middle_img_preview.setImageBitmap(bmp_process);
		  	composer_main_middle_img_preview.setVisibility(View.VISIBLE);
		  	
		  	composer_buy_img_preview.setImageBitmap(bmp_process);
		  	composer_buy_img_preview.setVisibility(View.VISIBLE);
		  	
		  	// This only enables the button; if title or description is still blank, the button
		  	// stays as the watchers left it.
		  	if(String.valueOf(composer_main_middle_edittext_title.getText()).trim().length() > 0 && String.valueOf(composer_main_middle_edittext_desc.getText()).trim().length() > 0 && !file_path.equalsIgnoreCase("")) {
				composer_header_button_upload.setAlpha(255);
				composer_header_button_upload.setOnClickListener(this);
			}
		}else if(v.getId() == R.id.composer_video_button_cancel){
			// Cancelling the video empties file_path, so the upload and buy-share checks stay off.
			file_path = "";
			composer_video_frame.setVisibility(View.GONE);
		}else if(v.getId() == R.id.composer_video_button_use){
			// Using the video only closes the overlay; file_path set in onActivityResult stays for
			// the upload.
			composer_video_frame.setVisibility(View.GONE);
		}else if(v.getId() == R.id.composer_location_button_back){
			openLocationAction();
		}else if(v.getId() == R.id.composer_buy_button_back){
			openBuyAction();
		}else if(v.getId() == R.id.composer_buy_button_share){
			// With media, the file is uploaded first and BTN_BUY, set when the buy frame opened,
			// routes the reply to postClassifiled; without media the listing is sent directly.
			if(POST_TYPE == R.id.composer_menubar_button_photo || POST_TYPE == R.id.composer_menubar_button_video){
				if(POST_TYPE == R.id.composer_menubar_button_video){
					HashMap<String,String> param_buy_video = new HashMap<String,String>();
					param_buy_video.put("userid", USER_ID);
					param_buy_video.put("method", "save_vdo");
				    UtilHttpConnection.postMultipart(ComposeActivity.this, getString(R.string.api_upload), param_buy_video, "", "", null, "vdo", "video/3gpp", new File(file_path), uploadvdo_connection_key, null, 0, this, false);
				}else{
					HashMap<String,String> param_buy_photo = new HashMap<String,String>();
					param_buy_photo.put("userid", USER_ID);
				    UtilHttpConnection.postMultipart(ComposeActivity.this, getString(R.string.api_upload), param_buy_photo, "", "", null, "picture", "image/jpg", new File(file_path), uploadpix_connection_key, null, 0, this, true);
				}
				composer_buy_loadingframe.setVisibility(View.VISIBLE);
				composer_buy_button_share.setOnClickListener(null);
			}else{
				postClassifiled("");
				composer_buy_loadingframe.setVisibility(View.VISIBLE);
				composer_buy_button_share.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Keeps the coordinates current for the next request bean and the next place-list fetch.
	 */
	@Override
	public void onLocationChanged(Location newLocation) {
		latitude = String.valueOf(newLocation.getLatitude());
		longitude = String.valueOf(newLocation.getLongitude());
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	/**
	 * Failure callback for requests, posted through handler like the other network callbacks; only
	 * the main loading overlay is hidden, and a null message skips the toast.
	 */
	@Override
	public void errorcallback(final String msg) {
		 handler.post(new Runnable() {
             public void run() {
            	 composer_main_loadingframe.setVisibility(View.GONE);
            	 if(msg != null) {
            		 Toast.makeText(ComposeActivity.this, String.valueOf(msg), Toast.LENGTH_SHORT).show();  
            	 }
             }
         });
	}

	/**
	 * Dispatches each reply by its connection key, compared case-insensitively. Parsing runs on
	 * the calling thread, and only the view work is posted through handler.
	 */
	@Override
	public void rendercallback(final String data,String connection_key) {
		if(connection_key.equalsIgnoreCase(connectionkey_lifestyle_cat)){
			try {
				UtilJSONParser json = new UtilJSONParser(data);
				// The parser returns nested maps: data, then result, holds the list of category
				// maps, each read here for "name" and "cate_id".
				lifestyle_cat = (List<HashMap<String,String>>)((HashMap<String,Object>)json.parserAllLifeStyleCategory().get("data")).get("result");
				
				// One extra slot for the prompt at row 0; three categories give four spinner rows.
				final String[] items = new String[(lifestyle_cat.size()+1)];
				items[0] = getString(R.string.composer_spinner_promt_05);
				HashMap<String,String> o = null;
				for(int i=0;i<lifestyle_cat.size();i++){
					o = lifestyle_cat.get(i);
					items[(i+1)] = String.valueOf(o.get("name"));
				}
				o = null;
				
				
				// Maps a preset cate_id from the launch extra to its list index; a preset of 7
				// found at index 4 stores position "4", so openBuyAction later selects spinner row
				// 5. With no match lifestyle_data is left unchanged.
				if(LIFESTYLE_ID > 0) {
					for(int i=0;i<lifestyle_cat.size();i++){
						o = lifestyle_cat.get(i);
						if(LIFESTYLE_ID == Integer.parseInt(String.valueOf(o.get("cate_id")))) {
							o.put("position", String.valueOf(i));
							lifestyle_data = o;
							break;
						}
					}
					o = null;
				}
				
				// The adapter is built and set on the main thread; setting it may reset the
				// spinner to row 0, which fires the selection listener.
				handler.post(new Runnable() {
	                 @Override
	                 public void run() {
	                	 
	               	  final ArrayAdapter<String> adapter_lifestyle_cat = new ArrayAdapter<String>(ComposeActivity.this,
			                 android.R.layout.simple_spinner_item, items);
			                 adapter_lifestyle_cat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			                 composer_spinner_all_cat.setAdapter(adapter_lifestyle_cat);
		                 
		                 composer_main_loadingframe.setVisibility(View.GONE);
	                 }
	             });
				
			} catch (final JSONException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
	                 public void run() {
	                	 composer_main_loadingframe.setVisibility(View.GONE);
	                	 Toast.makeText(ComposeActivity.this, String.valueOf(e.toString()), Toast.LENGTH_SHORT).show();  
	                 }
	             });
			}
		}
		else if(connection_key.equalsIgnoreCase(connectionkey_weloveshopping_cat)){
			try {
				// Any new subcategory reply invalidates the previous choice, so CATEGORY_ID starts
				// from 0 again.
				CATEGORY_ID = 0;
				UtilJSONParser json = new UtilJSONParser(data);
				HashMap<String,Object> dataObj = (HashMap<String,Object>)json.parserAllWeLoveShoppingCategory2().get("data");
				// A total of "0" means no subcategories, handled by the empty branch below.
				if(!String.valueOf(dataObj.get("total")).equalsIgnoreCase("0")) {
					// The subcategory list sits under data, then result, then category; each entry
					// is read for "cate_name" and "cate_id".
					weloves_cat = (List<HashMap<String,String>>)((HashMap<String,Object>)dataObj.get("result")).get("category");
					final String[] items = new String[weloves_cat.size()];
					HashMap<String,String> o = null;
					for(int i=0;i<weloves_cat.size();i++){
						o = weloves_cat.get(i);
						items[i] = String.valueOf(o.get("cate_name"));
					}
					o = null;
					handler.post(new Runnable() {
		                 @Override
		                 public void run() {
		               	  final ArrayAdapter<String> adapter_weloveshopping_cat = new ArrayAdapter<String>(ComposeActivity.this,
				                 android.R.layout.simple_spinner_item, items);
				                 adapter_weloveshopping_cat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				                 composer_spinner_all_wls_cat.setAdapter(adapter_weloveshopping_cat);
			                 
			                 composer_main_loadingframe.setVisibility(View.GONE);
			                 spinner_wls_cat_frame.setVisibility(View.VISIBLE);
		                 }
		             });

				}else {
					// An empty adapter clears stale rows from the spinner, and its frame is
					// hidden.
					final String[] items = new String[0];
					handler.post(new Runnable() {
		                 @Override
		                 public void run() {
		               	  final ArrayAdapter<String> adapter_weloveshopping_cat = new ArrayAdapter<String>(ComposeActivity.this,
				                 android.R.layout.simple_spinner_item, items);
				                 adapter_weloveshopping_cat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				                 composer_spinner_all_wls_cat.setAdapter(adapter_weloveshopping_cat);
			                 
			                 composer_main_loadingframe.setVisibility(View.GONE);
			                 spinner_wls_cat_frame.setVisibility(View.GONE);
		                 }
		             });
				}
				
			} catch (final JSONException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
	                 public void run() {
	                	 composer_main_loadingframe.setVisibility(View.GONE);
	                	 Toast.makeText(ComposeActivity.this, String.valueOf(e.toString()), Toast.LENGTH_SHORT).show();  
	                 }
	             });
			}
		}else if(connection_key.equalsIgnoreCase(fb_connection_key)){
			// Only code "200" with data "true" or "false" changes isFBConnect; other data on a 200
			// is left alone, and a non-200 code shows the reply's description.
			try {
				SocialHubConnectResultParser json_social = new SocialHubConnectResultParser(data);
				final HashMap<String,String> obj = json_social.getResult();
			    if(String.valueOf(obj.get("code")).equals("200")){
			    	if(String.valueOf(obj.get("data")).equalsIgnoreCase("true") || String.valueOf(obj.get("data")).equalsIgnoreCase("false")) {
			    		isFBConnect = Boolean.parseBoolean(String.valueOf(obj.get("data")).toLowerCase());
			    		handler.post(new Runnable() {
			                 public void run() {
			                	 composer_main_loadingframe.setVisibility(View.GONE);
			                	 // A connected account turns its sharing on by default; a
			                	 // disconnected one turns it off so SHARE_CONTENT leaves it out.
			                	 if(isFBConnect){
		                          	BTN_FB = true;
		                          	composer_main_footer_button_facebook.setImageResource(R.drawable.btn_fb);
		                          }else{
		                          	BTN_FB = false;
		                          	composer_main_footer_button_facebook.setImageResource(R.drawable.button_facebook);
		                          }
			                	 composer_main_loadingframe.setVisibility(View.GONE);
			                 }
			            });
			    	}
			    }else{
			    	handler.post(new Runnable() {
		                 @Override
		                 public void run() {
		                	 composer_main_loadingframe.setVisibility(View.GONE);
		                	 Object msg = obj.get("description");
		                	 if(msg != null) {
		                		 Toast.makeText(ComposeActivity.this, String.valueOf(msg), Toast.LENGTH_SHORT).show();  
		                	 }
		                 }
		             });
				}
			} catch (final JSONException e) {
				e.printStackTrace();
				
				handler.post(new Runnable() {
	                 public void run() {
	                	 composer_main_loadingframe.setVisibility(View.GONE);
	                	 Toast.makeText(ComposeActivity.this, String.valueOf(e.toString()), Toast.LENGTH_SHORT).show();  
	                 }
	             });
			}
		}else if(connection_key.equalsIgnoreCase(tw_connection_key)){
			// Same handling as the facebook reply, for the twitter flag and icon.
			try {
				SocialHubConnectResultParser json_social = new SocialHubConnectResultParser(data);
				final HashMap<String,String> obj = json_social.getResult();
			    if(String.valueOf(obj.get("code")).equals("200")){
			    	if(String.valueOf(obj.get("data")).equalsIgnoreCase("true") || String.valueOf(obj.get("data")).equalsIgnoreCase("false")) {
			    		isTWConnect = Boolean.parseBoolean(String.valueOf(obj.get("data")).toLowerCase());
			    		handler.post(new Runnable() {
			                 public void run() {
			                	 
			                	 if(isTWConnect){
			                		 BTN_TW = true;
			                		 composer_main_footer_button_twitter.setImageResource(R.drawable.btn_twitter);
			                	 }else{
			                		 BTN_TW = false;
			                		 composer_main_footer_button_twitter.setImageResource(R.drawable.button_twitter);
			                	 }
			                	 composer_main_loadingframe.setVisibility(View.GONE);
			                 }
			            });
			    	}
			    }else{
			    	handler.post(new Runnable() {
		                 @Override
		                 public void run() {
		                	 composer_main_loadingframe.setVisibility(View.GONE);
		                	 Object msg = obj.get("description");
		                	 if(msg != null) {
		                		 Toast.makeText(ComposeActivity.this, String.valueOf(msg), Toast.LENGTH_SHORT).show();  
		                	 }
		                 }
		             });
				}
			} catch (final JSONException e) {
				e.printStackTrace();
				
				handler.post(new Runnable() {
	                 public void run() {
	                	 composer_main_loadingframe.setVisibility(View.GONE);
	                	 Toast.makeText(ComposeActivity.this, String.valueOf(e.toString()), Toast.LENGTH_SHORT).show();  
	                 }
	             });
			}
		}else if(connection_key.equalsIgnoreCase("setStatus")){
			// Status posted: the raw reply is saved under "response" in the temp object file,
			// replacing any earlier one, and the screen closes.
			handler.post(new Runnable() {
                 public void run() {
                	 composer_main_loadingframe.setVisibility(View.GONE);
                	 
                	 HashMap<String, String> responseJson = new HashMap<String, String>();
                	 responseJson.put("response",String.valueOf(data));
            		
                	 UtilFileObject fTempObj = new UtilFileObject(fObject_config_path+"/"+fObject_tempObj);
            		 if(fTempObj.isFile()){
            			 fTempObj.delete();
            		 }
            		 fTempObj.write(responseJson);

                	 onClose();
                	 
                 }
            });
		}else if(connection_key.equalsIgnoreCase(uploadpix_connection_key)){
			// The upload reply is taken as the stored image's source and sent in a second request;
			// with the buy frame open it becomes a listing instead. Any exception puts the upload
			// listener back so the user can retry.
			handler.post(new Runnable() {
                 public void run() {
                	 try {
                		 if(BTN_BUY) {
                			 postClassifiled(String.valueOf(data));
                		 } else { 
                 		 	 System.out.print("String.valueOf(data)");
                    		 param_post_photo = new BeanComposePhoto();

                    		 param_post_photo.setUSER_ID(USER_ID);
                    		 param_post_photo.setUSER_ID_POST(USER_ID);
                    		 param_post_photo.setPRIVACY_ID(""+PRIVACY_ID+"");
                    		 param_post_photo.setIMAGE_SOURCE(String.valueOf(data));
                    		 param_post_photo.setDESCRIPTION(URLEncoder.encode(String.valueOf(composer_main_middle_edittext_desc.getText()), "UTF-8"));
                    		 param_post_photo.setIS_PROFILE_PHOTO("0");
                    		 param_post_photo.setTAG("");
                    		 // LIFESTYLE_ID was fixed by postContent before the upload started, so
                    		 // a lifestyle change during the upload still reaches this post.
                    		 param_post_photo.setCATE_ID(""+LIFESTYLE_ID+"");
                    		 param_post_photo.setSUB_CATE_ID(""+LIFESTYLE_ID+"");
                    		 param_post_photo.setCONTENT_GROUP("0");
                    		 param_post_photo.setLATITUDE(latitude);
                    		 param_post_photo.setLONGITUDE(longitude);
                    		 param_post_photo.setPLACE_ID("0");
                    		 param_post_photo.setFORMAT("json");
                             
                    		 if(BTN_FB && BTN_TW){
                 				param_post_photo.setSHARE_CONTENT(URLEncoder.encode("1|2","UTF-8"));
                 			 }else if(BTN_FB){
                 				param_post_photo.setSHARE_CONTENT("1");
                 			 }else if(BTN_TW){
                 				param_post_photo.setSHARE_CONTENT("2");
                 			 }else{
                 				param_post_photo.setSHARE_CONTENT("");
                 			 }
                			 
                 		 	 // The reply arrives under "addPhotos", which stores it and closes the
                 		 	 // screen.
                 		 	 UtilHttpConnection.get(ComposeActivity.this,"http://api.service.example/apis/rest/photos",param_post_photo.getParamObj(), "addPhotos", null, 0, ComposeActivity.this,false,false);
                		 }
                		 
					} catch (Exception e) {
                		composer_header_button_upload.setOnClickListener(ComposeActivity.this);
					}
                 }
            });
		}else if(connection_key.equalsIgnoreCase(uploadvdo_connection_key)){
			// Video version of the same second step; the reply is used as FILE_SOURCE and the post
			// is sent under the key "add".
			handler.post(new Runnable() {
                 public void run() {
                	 try {
                		 if(BTN_BUY) {
                			 postClassifiled(String.valueOf(data));
                		 } else { 
                    		 param_post_video = new BeanComposeVideo();

                    		 param_post_video.setUSER_ID(USER_ID);
                    		 param_post_video.setUSER_ID_POST(USER_ID);
                    		 param_post_video.setPRIVACY_ID(""+PRIVACY_ID+"");
                    		 param_post_video.setFILE_SOURCE(String.valueOf(data));
                    		 param_post_video.setTITLE(URLEncoder.encode(String.valueOf(composer_main_middle_edittext_title.getText()), "UTF-8"));
                    		 param_post_video.setDESCRIPTION(URLEncoder.encode(String.valueOf(composer_main_middle_edittext_desc.getText()), "UTF-8"));
                    		 param_post_video.setTAG("");
                    		 param_post_video.setCATE_ID(""+LIFESTYLE_ID+"");
                    		 param_post_video.setSUB_CATE_ID(""+LIFESTYLE_ID+"");
                    		 param_post_video.setCONTENT_GROUP("0");
                    		 param_post_video.setLATITUDE(latitude);
                    		 param_post_video.setLONGITUDE(longitude);
                    		 param_post_video.setPLACE_ID("0");
                    		 param_post_video.setFORMAT("json");
                             
                    		 if(BTN_FB && BTN_TW){
                 				param_post_video.setSHARE_CONTENT(URLEncoder.encode("1|2","UTF-8"));
                 			 }else if(BTN_FB){
                 				param_post_video.setSHARE_CONTENT("1");
                 			 }else if(BTN_TW){
                 				param_post_video.setSHARE_CONTENT("2");
                 			 }else{
                 				param_post_video.setSHARE_CONTENT("");
                 			 }

                			  UtilHttpConnection.get(ComposeActivity.this,"http://api.service.example/apis/rest/media",param_post_video.getParamObj(), "add", null, 0, ComposeActivity.this,false,true);
                		 }
                		
					} catch (Exception e) {
                		composer_header_button_upload.setOnClickListener(ComposeActivity.this);
					}
                 }
            });
		}else if(connection_key.equalsIgnoreCase("addPhotos") || connection_key.equalsIgnoreCase("add")){
				// Final replies for photo and video posts: saved under "response" in the temp
				// object file, replacing any earlier one, then the screen closes.
				handler.post(new Runnable() {
	                 public void run() {
	                	 composer_main_loadingframe.setVisibility(View.GONE);
	                	 
	                	 HashMap<String, String> responseJson = new HashMap<String, String>();
	                	 responseJson.put("response", String.valueOf(data));
	            		
	                	 UtilFileObject fTempObj = new UtilFileObject(fObject_config_path+"/"+fObject_tempObj);
	            		 if(fTempObj.isFile()){
	            			 fTempObj.delete();
	            		 }
	            		 fTempObj.write(responseJson);

	                	 onClose();
	                 }
	            });
		}else if(connection_key.equalsIgnoreCase("addPlaceAndCheckIn") || connection_key.equalsIgnoreCase("checkIn")){
			// Same save-and-close for both check-in kinds.
			handler.post(new Runnable() {
                 public void run() {
                	 composer_main_loadingframe.setVisibility(View.GONE);
                	 
                	 HashMap<String, String> responseJson = new HashMap<String, String>();
                	 responseJson.put("response", String.valueOf(data));
            		
                	 UtilFileObject fTempObj = new UtilFileObject(fObject_config_path+"/"+fObject_tempObj);
            		 if(fTempObj.isFile()){
            			 fTempObj.delete();
            		 }
            		 fTempObj.write(responseJson);

                	 onClose();
                 }
            });
		}else if(connection_key.equalsIgnoreCase("addProduct") || connection_key.equalsIgnoreCase("addPhotoDigitalProduct") || connection_key.equalsIgnoreCase("addMediaDigitalProduct")){
			// Listing replies hide the buy overlay rather than the main one, then save the reply
			// and close.
			handler.post(new Runnable() {
                 public void run() {
                	 composer_buy_loadingframe.setVisibility(View.GONE);
                	 
                	 HashMap<String, String> responseJson = new HashMap<String, String>();
                	 responseJson.put("response", String.valueOf(data));
            		
                	 UtilFileObject fTempObj = new UtilFileObject(fObject_config_path+"/"+fObject_tempObj);
            		 if(fTempObj.isFile()){
            			 fTempObj.delete();
            		 }
            		 fTempObj.write(responseJson);

                	 onClose();
                 }
            });
		}
	}

	/**
	 * Receives effect results and routes them by the target id given when the effect was started:
	 * a button id updates that button's thumbnail, the preview id becomes bmp_process.
	 */
	@Override
	public void renderEffect(final Bitmap bmp,final int id) {
		handler.post(new Runnable() {
             public void run() {
            	 // The effect overlay is hidden on every result, including the four thumbnail
            	 // results from preparePhotoFilter.
            	 composer_photofilter_loadingframe.setVisibility(View.GONE);
            	 if(id == R.id.composer_photo_button_contrast) {
            		 composer_photo_button_contrast.setImageBitmap(bmp);
            	 }else if(id == R.id.composer_photo_button_sepia) {
            		 composer_photo_button_sepia.setImageBitmap(bmp);
            	 }else if(id == R.id.composer_photo_button_greyscale) {
            		 composer_photo_button_greyscale.setImageBitmap(bmp);
            	 }else if(id == R.id.composer_photo_button_lomo) {
            		 composer_photo_button_lomo.setImageBitmap(bmp);
            	 }else if(id == R.id.composer_photo_img_preview) {
            		 bmp_process = bmp;
            		 composer_photo_img_preview.setImageBitmap(bmp_process);
            	 }
            	 
             }
        });
	}

	/**
	 * Called by the lifestyle adapter; a null pick clears LIFESTYLE_ID to 0, and the subcategory
	 * list is requested again for the new id.
	 */
	@Override
	public void onSelectedLifeStyle(HashMap<String, String> o) {
		CATEGORY_ID = 0;
		
		lifestyle_data = o;
		if(lifestyle_data == null){
			LIFESTYLE_ID = 0;
		}else{
			LIFESTYLE_ID = Integer.parseInt(String.valueOf(lifestyle_data.get("cate_id")));
		}
		
		UtilHttpConnection.get(ComposeActivity.this,"http://api.service.example/apis/rest/category?apiKey=YOUR_API_KEY&user_id="+USER_ID+"&method=getSubCateByCateId&cate_id="+LIFESTYLE_ID+"&format=json", null, connectionkey_weloveshopping_cat, cache, cache_timeout_lifestyle_cat, ComposeActivity.this,false,false);
	}

	/**
	 * Called by the privacy adapter; any id other than 1 or 2 shows the friends-only icon.
	 */
	@Override
	public void onSelectedPrivacy(int id) {
		PRIVACY_ID = id;
		if(PRIVACY_ID == 1){
			composer_main_footer_button_privacy.setImageResource(R.drawable.button_public);
		}else if(PRIVACY_ID == 2){
			composer_main_footer_button_privacy.setImageResource(R.drawable.button_privacy);
		}else{
			composer_main_footer_button_privacy.setImageResource(R.drawable.button_friendonly);
		}
	}
	
	/**
	 * Decodes with inSampleSize 5, which the decoder rounds down to a power of two, 4, so a
	 * 4000x3000 photo comes out at about 1000x750. Returns null when the file cannot be decoded or
	 * an exception is caught.
	 */
	private Bitmap reScalingImage(String file_path) {
		Bitmap bitmapOrg = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 5;

			bitmapOrg = BitmapFactory.decodeFile(file_path, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapOrg;
	}
	
	/**
	 * Looks up the DATA column for the URI through managedQuery, whose cursor the activity
	 * manages, and returns the first row's file path; the video branches reuse it because video
	 * rows share the same column name.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
	    @SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
	
	/**
	 * Reads the media row's _ID for the URI and asks MediaStore for the MICRO_KIND thumbnail of
	 * that video id.
	 */
	private Bitmap getVideoThumbnail(Uri contentUri) {
		String[] proj = { MediaStore.Video.Media._ID };
	    @SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
	    cursor.moveToFirst();
	    long id = cursor.getLong(column_index);
	    
	    BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 5;
        
	    Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, options);
	    
	    return thumb;
	}

	/**
	 * Called by the place adapter; the view work is posted through handler, and openLocationAction
	 * closes the frame because opened_location_frame is true at this point, before the place title
	 * is shown and the share button rechecked.
	 */
	@Override
	public void onSelectedLocation(final HashMap<String,String> o) {
		location_info = o;
		handler.post(new Runnable() {
         public void run() {
        	 openLocationAction();
        	 composer_textview_location_selected.setText(String.valueOf(location_info.get("title")));
        	 
        	 if(String.valueOf(composer_edittext_desc.getText()).trim().length() > 0 && String.valueOf(composer_textview_location_selected.getText()).trim().length() > 0){
					composer_header_button_share.setAlpha(255);
					composer_header_button_share.setOnClickListener(ComposeActivity.this);
				}else{
					composer_header_button_share.setAlpha(100);
					composer_header_button_share.setOnClickListener(null);
				}
         }
    });
	}
}
