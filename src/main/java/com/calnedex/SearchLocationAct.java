/*
 * Lets the user choose a pickup or drop-off place, either by typing into an address field that
 * shows place-autocomplete suggestions or by tapping a saved favourite. The result goes back
 * through static fields on TaxiUtil and BookTaxiAct before the activity finishes. Each text change
 * builds a url and starts a Paserdata task, which fills the parallel names/names_id lists and
 * rebinds the suggestion list. Tapping a suggestion stores its place_id and calls
 * getLocationFromAddress, which starts Getcoreconfig to fetch place details and write the
 * coordinates and checkLatitude. A favourite tap sets the coordinates directly. OK finishes only
 * once checkLatitude is nonzero, and favourites are reloaded into TaxiUtil.mFavouritelist on every
 * resume.
 */
package com.calnedex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedex.adapter.FavouriteNewAdapter;
import com.calnedex.data.FavouriteData;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.calnedex.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationAct extends CalneDexMainActivity{

    private LinearLayout headerColour;
    /**
     * Static, so it holds the view set by the most recent Initialize call of any instance; the
     * nested listeners and tasks all read it through this field.
     */
    public static AutoCompleteTextView editTextAddress;
    private ListView list;
    private TextView okButton,cancelButton;

    private TextView nodataTxt;
    private TextView header_text,Left_text,Left_menu;
    private ListView favouriteListViewActivity;
    private FavouriteNewAdapter favouriteNewAdapter;
    private TextView favouriteHeading;
    private ImageView addFavourite;

    /**
     * Parallel to names_id: index i holds the description shown in the suggestion list, and the
     * same index in names_id holds that prediction's place_id. The text watcher replaces both
     * lists on each change and Paserdata fills them.
     */
    ArrayList<String> names;
    private ArrayList<String> names_id;
    static InputStream is = null;
    static JSONObject json;
    private JSONArray contacts = null;
    private static final String TAG_RESULT = "predictions";
    /**
     * Set only by a suggestion tap and read when building the place-details url; a favourite tap
     * leaves it unchanged because favourites carry their own coordinates.
     */
    private String place_id;
    /**
     * Rebuilt on every text change; the running Paserdata reads whatever value it holds when
     * doInBackground runs.
     */
    private String url = "";
    private String result = "";
    private String Get_Address;
    /**
     * Becomes true on a suggestion or favourite tap. The later false assignments sit in branches
     * entered only when it is already false, so once set it stays true for this instance.
     */
    private boolean Address_Selected = false;
    private double checkLatitude = 0.0, checkLongitude = 0.0;
    /**
     * Static flag set to "yes" when a favourite is tapped.
     */
    public static String working = "";
    private int position;
    private String description;
    private Paserdata parse;
    private String Address_select;
    String check = "";
    /**
     * A value of 1 tells OK to save the pickup address and coordinates into the session under the
     * lock_* keys. A pickup-mode favourite tap sets it, Getcoreconfig sets it from the saved
     * lock_unlock session value, and the clear icon resets it to 0.
     */
    private int lock;
    @Override
    public int setLayout() {
        setLocale();
        return R.layout.search_addlay;
    }

    @Override
    public void Initialize() {
        PromocodeSplitFareAct.promoPage = "no";
        // Registers this activity in the shared list; onDestroy removes it again.
        TaxiUtil.mActivitylist.add(this);
        header_text = (TextView)findViewById(R.id.header_titleTxt);
        favouriteListViewActivity = (ListView)findViewById(R.id.favouriteListView);
        nodataTxt = (TextView)findViewById(R.id.nodataTxt);
        favouriteHeading = (TextView)findViewById(R.id.searchFavourites);
        addFavourite = (ImageView)findViewById(R.id.favouriteIconClick);
        TaxiUtil.checkedpostion = -2000;
        FontHelper.applyFont(this,findViewById(R.id.search_main), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this,findViewById(R.id.nodataTxt), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this,findViewById(R.id.searchFavourites), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");

        okButton = (TextView)findViewById(R.id.okbtnSearchLocation);
        cancelButton = (TextView)findViewById(R.id.cancelbtnSearchLocation);
        header_text.setText(getResources().getString(R.string.book_a_taxi));
        Left_menu = (TextView)findViewById(R.id.leftIcon);
        Left_menu.setVisibility(View.GONE);
        Left_text = (TextView)findViewById(R.id.rightIconTxt);
        Left_text.setText(getResources().getString(R.string.cancel));
        Left_text.setVisibility(View.GONE);
        editTextAddress = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        // The field has no adapter of its own, so suggestions appear in the separate list view
        // rather than in the field's dropdown.
        editTextAddress.setThreshold(0);
        headerColour = (LinearLayout) findViewById(R.id.headerColourCode1);
        FontHelper.applyFont(this,findViewById(R.id.header_titleTxt), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this,findViewById(R.id.rightIconTxt), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        list = (ListView) findViewById(R.id.listView1);

        // The mode comes from BookTaxiAct.landmark. "no" means drop-off, so results go to
        // TaxiUtil.Addresss; any other value means pickup, so results go to TaxiUtil.Address. The
        // check field records the same choice for later methods.
        if(BookTaxiAct.landmark.equals("no")){
            editTextAddress.setHint("" + getResources().getString(R.string.drop_off_lcoation_new));
            check = "drop";
        }else{
            editTextAddress.setHint("" + getResources().getString(R.string.pickuplocation_new));
            check = "pick";
        }
        // The tapped position indexes both parallel lists, so names and names_id must have been
        // filled by the same Paserdata run.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter_view, View arg1, int position, long arg3) {
                try {
                    System.out.println("position:::: "+position+" NameId :: "+names_id.get(position));
                    place_id = names_id.get(position);
                    Address_Selected = true;
                    // Setting the text fires onTextChanged synchronously, which makes the list
                    // visible and starts a fresh autocomplete task; the hide at the end of this
                    // handler undoes that visibility.
                    editTextAddress.setText(names.get(position));
                    editTextAddress.setSelection(editTextAddress.getText().length());
                    // Must come after place_id is assigned above, because the details request is
                    // keyed by place_id.
                    getLocationFromAddress(editTextAddress.getText().toString());
                    list.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Hides the keyboard before finishing; if that throws, the activity still finishes.
        Left_text.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                try{
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextAddress.getWindowToken(), 0);
                    finish();
                }catch(Exception e){
                    finish();
                }
            }
        });
        // Opens the favourite editor in add mode. When it returns, onResume reloads the favourites
        // list.
        addFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addFavourite = new Intent(SearchLocationAct.this,EditFavouriteAct.class);
                addFavourite.putExtra("ADD",true);
                startActivity(addFavourite);
            }
        });
        // Cancelling clears the shared coordinates and the drop-off address field
        // TaxiUtil.Addresss in either mode, then sets the BookTaxiAct flags so the caller treats
        // the search as abandoned.
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                try{
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextAddress.getWindowToken(), 0);
                    TaxiUtil.SearchLocationAct_drop=true;
                    TaxiUtil.Latitude = 0;
                    TaxiUtil.Longitude = 0;
                    TaxiUtil.Addresss = "";
                    BookTaxiAct.searchingLocation="no";
                    BookTaxiAct.lockCamera = "yes";
                    BookTaxiAct.checkFromFavourites = "no";
                    BookTaxiAct.LockArea = "0";
                    BookTaxiAct.searchPick = "yes";
                    finish();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                if (Address_Selected) {
                    // checkLatitude is 0.0 from each suggestion pick until its place-details task or
                    // a favourite tap sets it. Pressing OK before that only logs, and a resolved
                    // latitude of exactly 0.0 is treated as unresolved.
                    if (checkLatitude != 0.0) {
                        BookTaxiAct.searchingLocation="yes";
                        TaxiUtil.SearchLocationAct_drop=true;

                        // In pickup mode with lock set, the chosen pickup address and coordinates
                        // are saved in the session so they survive this screen.
                        if (!BookTaxiAct.landmark.equals("no")) {
                            if (lock == 1) {
                                SessionSave.saveSession("lock_unlock", "lock", SearchLocationAct.this);
                                SessionSave.saveSession("lock_address", TaxiUtil.Address, SearchLocationAct.this);
                                SessionSave.saveSession("lock_latitude", String.valueOf(TaxiUtil.Latitude), SearchLocationAct.this);
                                SessionSave.saveSession("lock_longitude", String.valueOf(TaxiUtil.Longitude), SearchLocationAct.this);
                                BookTaxiAct.checkFromFavourites = "yes";
                                System.out.println("lock_latitude:: btn... ");
                                TaxiUtil.check_search_page = "1";
                            }

                        }
                        // Set just before finishing so the caller knows a location was chosen
                        // here.
                        BookTaxiAct.lockCamera = "no";
                        finish();
                    } else {
                        System.out.println("Search Location");
                    }
                } else {
                    // Reached when neither a suggestion nor a favourite has been tapped. It clears
                    // the pickup result and the shared flags, then alerts instead of finishing.
                    Address_Selected = false;
                    TaxiUtil.Latitude = 0;
                    TaxiUtil.Longitude = 0;
                    TaxiUtil.Address = "";
                    BookTaxiAct.searchingLocation="no";
                    BookTaxiAct.checkFromFavourites = "no";
                    alert_view(SearchLocationAct.this, "" + getResources().getString(R.string.message), "Invaild Address",
                            "" + getResources().getString(R.string.ok), "");
                }
            }
        });
        // A dropdown item tap re-resolves the current text through the place-details request, but
        // only when a selection already exists.
        editTextAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter_view11, View arg11, int position1, long id) {
                System.out.println("Successs");
                System.out.println("description Success... " + description);
                if (Address_Selected) {
                    if (editTextAddress.getText().toString().trim().length() > 0) {
                        getLocationFromAddress(editTextAddress.getText().toString());
                        Address_select = editTextAddress.getText().toString();
                    }
                } else {
                    TaxiUtil.Latitude = 0;
                    TaxiUtil.Longitude = 0;
                    TaxiUtil.Address = "";
                    alert_view(SearchLocationAct.this, "" + getResources().getString(R.string.message), "Invaild Address",
                            "" + getResources().getString(R.string.ok), "");
                }
            }
        });
        editTextAddress.addTextChangedListener(new TextWatcher() {
            String[] search_text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The split only decides whether a request starts. An empty string splits to one
                // element, so a request is still made. Text made only of commas, such as ",,",
                // splits to zero elements, so no request is made.
                search_text = editTextAddress.getText().toString().split(",");
                if(BookTaxiAct.landmark.equals("no")){
                    // The url field is read later by Paserdata.doInBackground, so it must be
                    // assigned before execute() below. Drop-off searches use radius 100 with no
                    // country filter; pickup searches use radius 1000 restricted to country:CA.
                    url = TaxiUtil.GoogleBase_Path + "/maps/api/place/autocomplete/json?input=" + Uri.encode(s.toString())
                            + "&radius=100&sensor=true&key=YOUR_PLACES_API_KEY&components=";
                }else{
                    url = TaxiUtil.GoogleBase_Path + "/maps/api/place/autocomplete/json?input=" + Uri.encode(s.toString())
                            + "&radius=1000&sensor=true&key=YOUR_PLACES_API_KEY&components=country:CA";
                }

                if(search_text.length > 0){
                    list.setVisibility(View.VISIBLE);
                    // Fresh lists are created per keystroke before the task starts. The previous
                    // task is cancelled so that its onPostExecute does not run and cannot bind
                    // older results over newer ones.
                    names = new ArrayList<String>();
                    names_id = new ArrayList<String>();
                    if (parse != null) {
                        parse.cancel(true);
                        parse = null;
                    }
                    parse = new Paserdata();
                    parse.execute();
                }

                Log.e("array address:", "" + url);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Reacts to any key event or to the Done action. It returns false, so the field's default
        // editor handling still runs.
        editTextAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionId,
                                          KeyEvent event) {

                if(event != null || actionId == EditorInfo.IME_ACTION_DONE){
                    if (Address_Selected) {
                        // A selection whose coordinates are still unresolved does nothing here;
                        // the user must wait for the details request or press again.
                        if (checkLatitude != 0.0) {
                            BookTaxiAct.searchingLocation="yes";
                            BookTaxiAct.checkFromFavourites = "yes";
                            finish();
                        }
                    } else {
                        Address_Selected = false;
                        TaxiUtil.Latitude = 0;
                        TaxiUtil.Longitude = 0;
                        TaxiUtil.Address = "";
                        editTextAddress.setText("");
                        BookTaxiAct.searchingLocation="no";
                        BookTaxiAct.checkFromFavourites = "no";
                        alert_view(SearchLocationAct.this, "" + getResources().getString(R.string.message), "Invaild Address",
                                "" + getResources().getString(R.string.ok), "");
                    }
                }
                return false;
            }
        });
        editTextAddress.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, ordered as left,
                // top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Touch on the right-hand clear icon resets the search
                    if(event.getRawX() >= (editTextAddress.getRight() - editTextAddress.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        TaxiUtil.Address ="";
                        TaxiUtil.Latitude =0;
                        TaxiUtil.Longitude =0;
                        editTextAddress.setText("");
                        editTextAddress.clearFocus();
                        BookTaxiAct.searchingLocation="no";
                        BookTaxiAct.checkFromFavourites = "no";
                        // Resetting lock stops a cleared pickup from being saved as locked if OK
                        // is pressed later.
                        lock = 0;
                        list.setVisibility(View.GONE);
                        // Returning true consumes the touch, so the field does not also handle it
                        // as a cursor tap.
                        return true;
                    }
                }
                return false;
            }
        });
       favouriteListViewActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
               System.out.println("click click " + TaxiUtil.mFavouritelist.get(position).getF_lat());
               Address_Selected = true;
               ((FavouriteNewAdapter) parent.getAdapter()).setSelected(view, position);
               editTextAddress.setText(TaxiUtil.mFavouritelist.get(position).getPlace().toString());
               // Setting the text above fires onTextChanged synchronously, which starts a new
               // autocomplete task; cancelling it here keeps a favourite tap from reopening the
               // suggestion list.
               if (parse != null) {
                   parse.cancel(true);
                   parse = null;
               }
               editTextAddress.getText().length();
               BookTaxiAct.CheckWhether = "1";
               editTextAddress.setSelection(0);
               // Favourite coordinates come from the stored strings, so no place-details request
               // is made for them.
               TaxiUtil.Latitude = Double.parseDouble(TaxiUtil.mFavouritelist.get(position).getF_lat());
               TaxiUtil.Longitude = Double.parseDouble(TaxiUtil.mFavouritelist.get(position).getF_lng());
               if (check.equals("pick")) {
                   TaxiUtil.Address = TaxiUtil.mFavouritelist.get(position).getPlace().toString();
               } else if (check.equals("drop")) {
                   TaxiUtil.Addresss = TaxiUtil.mFavouritelist.get(position).getPlace().toString();
               }
               // Setting checkLatitude here lets OK finish immediately after a favourite tap, with
               // no network round trip.
               checkLatitude = Double.parseDouble(TaxiUtil.mFavouritelist.get(position).getF_lat());
               // Only pickup mode marks the selection for locking; in drop-off mode lock keeps its
               // previous value.
               if (!BookTaxiAct.landmark.equals("no")) {
                   lock = 1;
               }
               working = "yes";
               list.setVisibility(View.GONE);
               favouriteNewAdapter.notifyDataSetChanged();
           }
       });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again after returning from the favourite editor, so the list
        // reflects any added favourite.
        refreshList();
    }

    /**
     * Sends the passenger id from the session with the get_favourite_list type when online;
     * offline it only shows an alert and leaves the current list unchanged.
     */
    public void refreshList() {
        try {
            JSONObject json = new JSONObject();
            json.put("passenger_id", SessionSave.getSession("Id", this));
            if(TaxiUtil.isOnline(this)){
                new GetFavlist("type=get_favourite_list", json);
            }else{
                alert_view(SearchLocationAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_internet_connection),
                        "" + getResources().getString(R.string.ok), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Its constructor fires the request at once and passes itself as the callback, so creating the
     * object is enough to start loading.
     */
    private class GetFavlist implements APIResult{

        private String Message;
        public GetFavlist(String url, JSONObject json) {
            new APIService_Volley_JSON(SearchLocationAct.this, this, json, false).execute(url);
        }
        @Override
        public void getResult(boolean isSuccess, String result) {

            // The shared favourites list is emptied on every response, including failures, and
            // the favourites list view is told, so a failed fetch leaves it empty too.
            if(TaxiUtil.mFavouritelist.size()!=0){
                TaxiUtil.mFavouritelist.clear();
                if (favouriteNewAdapter != null)
                    favouriteNewAdapter.notifyDataSetChanged();
            }
            if (isSuccess){
                JSONObject json ;
                try {
                    json = new JSONObject(result);
                    int status = json.getInt("status");
                    if (status == 1) {
                        JSONArray jArry = json.getJSONArray("detail");
                        int len = jArry.length();
                        // Each entry is appended to the shared list, and the adapter is rebuilt
                        // and rebound for each one, so the adapter made for the last entry stays
                        // bound. A status of 1 with an empty array leaves the views as they were.
                        for (int a = 0; a < len; a++) {

                            String fav_loction_type = jArry.getJSONObject(a).getString("fav_loction_type");
                            // Capitalises the first character of the type, so "home" becomes
                            // "Home".
                            String cap = fav_loction_type.substring(0,1).toUpperCase() + fav_loction_type.substring(1);
                            // The FavouriteData arguments are id, latitude, longitude, place,
                            // capitalised type and flag, in that order; the favourite tap handler
                            // reads latitude, longitude and place back from it.
                            FavouriteData st = new FavouriteData(jArry.getJSONObject(a).getString("p_favourite_id"), jArry.getJSONObject(a).getString("p_fav_latitude"), jArry.getJSONObject(a).getString("p_fav_longtitute"), jArry.getJSONObject(a).getString("p_favourite_place"),cap,jArry.getJSONObject(a).getString("flag"));
                            TaxiUtil.mFavouritelist.add(st);
                            favouriteListViewActivity.setVisibility(View.VISIBLE);
                            nodataTxt.setVisibility(View.GONE);
                            favouriteNewAdapter = new FavouriteNewAdapter(SearchLocationAct.this);
                            favouriteListViewActivity.setAdapter(favouriteNewAdapter);
                        }
                    } else {
                        // Any status other than 1 hides the list and shows the no-data text.
                        Message = json.getString("message");
                        favouriteListViewActivity.setVisibility(View.GONE);
                        nodataTxt.setVisibility(View.VISIBLE);
                        nodataTxt.setText("No Data Available");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Coordinates come from the place-details request keyed by place_id. Until it answers,
     * checkLatitude is 0.0, so OK keeps no coordinates of an earlier selection.
     */
    public void getLocationFromAddress(String strAddress) {
        checkLatitude = 0.0;
        try {
            if (editTextAddress.getText().toString().trim().length() > 0) {
                System.out.println("encode_url::: " + place_id);
                // The typed text is written to the mode's address field right away, and
                // Getcoreconfig writes it again when the request completes.
                if (check.equals("pick")) {
                    TaxiUtil.Address = editTextAddress.getText().toString();
                } else if (check.equals("drop")) {
                    TaxiUtil.Addresss = editTextAddress.getText().toString();
                }
                // The request uses place_id, not the text in the field, so the coordinates are
                // those of the last tapped suggestion.
                String Urlcoreconfig = TaxiUtil.GoogleBase_Path + "/maps/api/place/details/json?placeid=" + place_id + "&key=YOUR_PLACES_API_KEY";
                System.out.println("encode_url::: " + Urlcoreconfig);
                list.setVisibility(View.GONE);
                new Getcoreconfig(Urlcoreconfig).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the shared coordinates and the pickup address are cleared.
            TaxiUtil.Latitude = 0;
            TaxiUtil.Longitude = 0;
            TaxiUtil.Address = "";
        }

    }

    /**
     * Fetches place details on a background thread and writes the location into TaxiUtil and
     * checkLatitude. It then refreshes the address field and the lock state on the UI thread.
     */
    public class Getcoreconfig extends AsyncTask<String, Void, Void> {
        private String jsonResult;
        public final String Urlcoreconfig;

        public Getcoreconfig(String Urlcoreconfig) {
            this.Urlcoreconfig = Urlcoreconfig;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(Urlcoreconfig);
                HttpResponse responseGet = client.execute(get);
                // The whole response body is read into one string before parsing.
                jsonResult = inputStreamToString(responseGet.getEntity().getContent()).toString();
                JSONObject json = new JSONObject(jsonResult);
                System.out.println("jordan drop lat " + json);
                // The coordinates sit at result.geometry.location in the response.
                json = json.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                String lat = json.getString("lat");
                String lng = json.getString("lng");
                System.out.println("jordan drop lat " + lat);
                System.out.println("jordan drop lng " + lng);
                // All of these writes happen only if parsing succeeded. On any failure
                // checkLatitude stays 0.0, so OK and the Done action do not finish.
                TaxiUtil.Latitude = Double.valueOf(lat);
                TaxiUtil.Longitude = Double.valueOf(lng);
                checkLatitude = Double.valueOf(lat);
                System.out.println("jordan drop Util lat " + TaxiUtil.Latitude);
                System.out.println("jordan drop Util lng " + TaxiUtil.Longitude);
                // Also copied into the search_lat/search_lang fields, which hold the last searched
                // coordinates.
                TaxiUtil.search_lat = TaxiUtil.Latitude;
                TaxiUtil.search_lang = TaxiUtil.Longitude;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (check.equals("pick")) {
                TaxiUtil.Address = editTextAddress.getText().toString();
            } else if (check.equals("drop")) {
                TaxiUtil.Addresss = editTextAddress.getText().toString();
            }
            // Lock is on only when the session already records a lock and the screen is in pickup
            // mode; otherwise it is set to 0.
            if (SessionSave.getSession("lock_unlock", SearchLocationAct.this).equalsIgnoreCase("lock")
                    && !BookTaxiAct.landmark.equals("no")) {
                lock = 1;
            } else {
                lock = 0;
            }
            // Moving the cursor to the start shows the beginning of a long address rather than its
            // end.
            editTextAddress.setSelection(0);
            System.out.println("address 2 " + TaxiUtil.Address);
        }
    }

    /**
     * Joins lines with no separator, so "a\nb" becomes "ab", which is harmless for JSON. An
     * IOException stops the reading and returns what was read so far.
     */
    public StringBuilder inputStreamToString(InputStream is)
    {
        String rLine = "";
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        try{
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return answer;
    }

    /**
     * Runs the autocomplete request for the current url, fills the parallel lists in the
     * background, and binds them to the suggestion list on the UI thread.
     */
    public class Paserdata extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // GetAddress returns null on any failure; the lists then stay as the text watcher
                // left them.
                json = GetAddress(url.toString());
                if (json != null) {
                    System.out.println("search Address Success" + json);
                    // Clearing first keeps names and names_id the same length, so a suggestion's
                    // index lines up with its place_id.
                    names.clear();
                    names_id.clear();
                    // Reads the predictions array; each element supplies a description and a
                    // place_id.
                    contacts = json.getJSONArray(TAG_RESULT);
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);
                        // description is a field, so after the loop it holds the last prediction's
                        // text, which is what the suggestion click's log prints.
                        description = c.getString("description");
                        String place  =c.getString("place_id");
                        names.add(description);
                        names_id.add(place);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Binds even an empty list, which clears any suggestions shown before.
                ArrayAdapter<String> adp = new ArrayAdapter<String>(SearchLocationAct.this, R.layout.searchadditem, names);
                list.setAdapter(adp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * On the Done action it hides the keyboard and consumes the event; any other action is passed
     * on.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    }

    /**
     * Performs a GET and parses the body as JSON. Any exception is swallowed and null is returned,
     * which Paserdata checks before reading.
     */
    private JSONObject GetAddress(String Url) {
        JSONObject json = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(Url);
            HttpResponse response = httpclient.execute(httppost);
            // Reads the body with Utility's reader rather than this class's inputStreamToString.
            String jsonResult = Utility.inputStreamToString(response.getEntity().getContent()).toString();
            json = new JSONObject(jsonResult);
        } catch (Exception e) {
        }
        return json;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // When Back is pressed with an empty field, the pickup address and shared coordinates are
        // cleared before the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            if (editTextAddress.getText().toString().trim().length() == 0) {
                TaxiUtil.Latitude = 0;
                TaxiUtil.Longitude = 0;
                TaxiUtil.Address = "";

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removes the entry that Initialize added to the shared activity list.
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The flags are set after the default handling starts finishing the activity; the caller
        // reads them when it comes back to the front.
        super.onBackPressed();
        BookTaxiAct.lockCamera = "yes";
        BookTaxiAct.checkFromFavourites = "no";
    }
}
