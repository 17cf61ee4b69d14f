/*
 * Shows and edits the signed-in passenger's profile inside the slide-menu screen. Initialize wires
 * the views and posts a profile request; GetProfile copies the reply into the f_* and profile
 * fields, and mHandler message 0 then fills the form and starts DownloadImageTask for the picture.
 * A picture picked from the gallery or camera goes through onActivityResult into
 * ImageCompressionAsyncTask, which leaves a Base64 string in encodedImage for the next save. The
 * save button validates the form and sends EditProfile. The password dialog checks an MD5 of the
 * old password against the session before Chngepwd runs, and logout unregisters the push channels
 * before clearing the session.
 */
package com.calnedex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calnedex.data.GeoChannel;
import com.calnedex.data.MenuSlider;
import com.calnedex.data.PassengerChannel;
import com.calnedex.data.TripChannel;
import com.calnedex.interfaces.APIResult;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in instance fields: network callbacks write them and the handler and click
 * listeners read them, so the profile must load before those fields hold server values.
 */
public class ProfileAct extends CalneDexMainActivity {

	private EditText FirstnameEdt, LastnameEdt, EmailEdt, MobileEdt, corporateCompanyName, corporateCompanyEmail, corporateCompanyAddress;
	private RelativeLayout headerColour;
	private Button savebtn, LogoutBtn, cancelButton;
	private TextView failureButtonPay;
	private MenuSlider menu1;
	private SlidingMenu menu;
	private ImageView back_text, ProfileImg;
	private TextView HeadTitle, CancelTxt, chngepwd, failureDate, amountFailure, failureMessage, versionText;
	private Spinner Sal_Spn;
	/**
	 * The f_* values are filled only by GetProfile.getResult and then read by mHandler; until the
	 * profile loads they stay null.
	 */
	private String Firstname, Lastname, Email, Mobile, Salutation, Password, f_Firstname, f_Lastname, f_Email, f_Mobile, f_Password, f_Picture, f_Salutation, f_CityName;
	private ArrayAdapter<String> adapter;
	private LinearLayout SlideImg, pendingLay;
	private Dialog dialog;
	/**
	 * convertMD5_Value holds the last hash computed by convertMD5; the password dialog reads it
	 * right after each call, and Chngepwd stores it in the session.
	 */
	private String convertMD5_Value, f_login_from;
	private String f_failureAmount, f_failuredate;
	private Bitmap mBitmap;
	private TaxiUtil mUtil;
	/**
	 * Stays empty until an image is processed, and is sent as profile_image on every save; once a
	 * picture is encoded, each later save sends it again.
	 */
	private String encodedImage = "";
	private String version = "";
	LinearLayout mainLayout;
	private CheckBox newsLetterCheck;
	private EditText address, postalCode, cityValues;
	/**
	 * corp_* and the address fields start empty so the handler's equals checks have a value to
	 * compare.
	 */
	private String profilecityId = "";
	private String corp_name = "", corp_mail = "", corp_address = "";
	private String profileAddress = "", profilePostalCode = "";
	/**
	 * Set from "subscription_status" in the profile reply; the handler reads it to tick the
	 * newsletter box.
	 */
	private String subscription_status;
	private GeoChannel objGeoChannel;
	private PassengerChannel objPassengerChannel;
	private TripChannel objTripChannel;

	/**
	 * setLocale runs each time the base class asks for this screen's layout id.
	 */
	@Override
	public int setLayout() {
		setLocale();
		return R.layout.profilelay;
	}

	/**
	 * Static handle to the most recently initialised instance, set at the start of Initialize.
	 */
	public static ProfileAct mProfile;

	@SuppressLint("NewApi")
	@Override
	public void Initialize() {
		mProfile = this;
		// Marks this screen as current in the shared TaxiUtil state and clears the drop-location
		// flag that onBackPressed also clears.
		TaxiUtil.current_act = "ProfileAct";
		TaxiUtil.SearchLocationAct_drop = false;
		try {
			// If the package lookup fails, version keeps its empty default.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		mUtil = new TaxiUtil(this);
		// Creates the external-storage folder on first run; mkdirs also creates any missing parent
		// folders.
		File photo = new File(Environment.getExternalStorageDirectory() + "/Taxi/Send");
		if (!photo.exists()) {
			photo.mkdirs();
		}

		// Registered in the shared activity list here and removed again in onDestroy.
		TaxiUtil.mActivitylist.add(this);
		menu1 = new MenuSlider(this, menu);
		// menu takes the SlidingMenu returned by slidemenu; every toggle and isMenuShowing call in
		// this class uses that object.
		menu = menu1.slidemenu(this);
		FontHelper.applyFont(this, findViewById(R.id.lay_header), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, findViewById(R.id.bookingBtn), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, findViewById(R.id.chgepwdTxt), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, findViewById(R.id.savebtn), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, findViewById(R.id.logoutBtn), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, findViewById(R.id.lay2), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(this, findViewById(R.id.failureMessageProfile), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		headerColour = (RelativeLayout) findViewById(R.id.headerColourCode);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		// Tapping empty space in the main layout closes the soft keyboard.
		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);

			}
		});
		back_text = (ImageView) findViewById(R.id.back_text);
		back_text.setImageResource(R.drawable.menu_icon);
		back_text.setVisibility(View.VISIBLE);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		versionText = (TextView) findViewById(R.id.versionName);
		pendingLay = (LinearLayout) findViewById(R.id.myPendingPaymentLayout);
		newsLetterCheck = (CheckBox) findViewById(R.id.newsLetterCheck);
		versionText.setVisibility(View.GONE);
		versionText.setText("Version : 4.1.4");
		HeadTitle.setText(getResources().getString(R.string.profile_profile));
		ProfileImg = (ImageView) findViewById(R.id.profile_img);
		FirstnameEdt = (EditText) findViewById(R.id.firstText1);
		LastnameEdt = (EditText) findViewById(R.id.lastText2);
		EmailEdt = (EditText) findViewById(R.id.emailText1);
		MobileEdt = (EditText) findViewById(R.id.mobileText2);
		address = (EditText) findViewById(R.id.addressEdtProfile);
		postalCode = (EditText) findViewById(R.id.postal_codeProfile);
		cityValues = (EditText) findViewById(R.id.city_values);
		corporateCompanyName = (EditText) findViewById(R.id.corporate_company_name);
		corporateCompanyEmail = (EditText) findViewById(R.id.corporate_company_mail);
		corporateCompanyAddress = (EditText) findViewById(R.id.corporate_company_address);
		Sal_Spn = (Spinner) findViewById(R.id.salSpn);
		chngepwd = (TextView) findViewById(R.id.chgepwdTxt);
		failureDate = (TextView) findViewById(R.id.failureDateProfile);
		amountFailure = (TextView) findViewById(R.id.failureAmountProfile);
		failureButtonPay = (TextView) findViewById(R.id.failureAmountButton);
		failureMessage = (TextView) findViewById(R.id.failureMessageProfile);
		savebtn = (Button) findViewById(R.id.savebtn);
		cancelButton = (Button) findViewById(R.id.bookingBtn);
		LogoutBtn = (Button) findViewById(R.id.logoutBtn);
		chngepwd.setTextColor(getResources().getColor(R.color.header_bgColor));
		LogoutBtn.setTextColor(getResources().getColor(R.color.header_bgColor));
		chngepwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changePwdDialog();
			}
		});
		
		// The profile is requested only when online, with the session's user id and device id; the
		// reply arrives in GetProfile.getResult. Offline, only an alert is shown and the form
		// stays empty.
		try {
			if (TaxiUtil.isOnline(this)) {
				JSONObject j = new JSONObject();
				j.put("userid", SessionSave.getSession("Id", this));
				j.put("device_id", SessionSave.getSession("device_id", this));
				new GetProfile("type=passenger_profile", j);
			} else {
				alert_view(this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_internet_connection), "" + getResources().getString(R.string.ok),
						"");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The handler selects Mr, Mrs, Miss and None at positions 0, 1, 2 and 3, so the sal_type
		// array must keep that order.
		adapter = new ArrayAdapter<String>(this, R.layout.spinneritem_lay, getResources().getStringArray(R.array.sal_type));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Sal_Spn.setAdapter(adapter);
		back_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getCurrentFocus() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				menu.toggle();
			}
		});
		// Salutation stores the visible text of the chosen item, and that text is sent as
		// "salutation" on save.
		Sal_Spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long arg3) {
				Salutation = parent.getItemAtPosition(pos).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		savebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Every field is trimmed before validation, so input made only of spaces
					// counts as empty.
					Firstname = FirstnameEdt.getText().toString().trim();
					Lastname = LastnameEdt.getText().toString().trim();
					Email = EmailEdt.getText().toString().trim();
					Mobile = MobileEdt.getText().toString().trim();
				
					// The newsletter box is sent as the string "1" when ticked and "0" when not.
					String newsValue = "";
					if(newsLetterCheck.isChecked()){
						newsValue = "1";
					}else{
						newsValue = "0";
					}
							
					
					// The four base-class checks short-circuit left to right, so only the first
					// failing field stops the save.
					if (validations(ValidateAction.isValidFirstname, ProfileAct.this, Firstname) && validations(ValidateAction.isValidLastname, ProfileAct.this, Lastname)
							&& validations(ValidateAction.isValidMail, ProfileAct.this, Email) && validations(ValidateAction.isValueNULL, ProfileAct.this, Mobile)) {
						// Needs at least two trimmed characters: "Al" passes, while "A" shows the
						// minimum-length alert.
						if (Firstname.length() >= 2) {
								// Address, then city, then postal code must be non-empty; the
								// first empty one shows its own alert and nothing is sent.
								if(address.getText().toString().trim().length()!=0){
										if(cityValues.getText().toString().trim().length()!=0){
											if(postalCode.getText().toString().trim().length()!=0){
															
														// f_login_from comes from the profile reply, so this
														// branch relies on GetProfile having finished; both
														// branches send the same keys.
														if(!f_login_from.equals("3")){
															JSONObject j = new JSONObject();
															j.put("passenger_id", SessionSave.getSession("Id", ProfileAct.this));
															j.put("email", Email);
															j.put("phone", Mobile);
															j.put("salutation", Salutation);
															// Password is sent empty; this screen changes
															// passwords only through the separate dialog.
															j.put("password", "");
															j.put("profile_image",encodedImage );
															j.put("newsletter_subscribe", newsValue);
															
															 // The city text typed by the user is sent under the
															 // key city_id, URL-encoded as UTF-8; "New York"
															 // becomes "New+York". Email and phone are sent
															 // unencoded.
															 String cityNameValueStr = URLEncoder.encode((cityValues.getText().toString()), "UTF-8"); 
															 j.put("city_id", cityNameValueStr);
														
								
															 String postalCodestr = URLEncoder.encode((postalCode.getText().toString()), "UTF-8");
															 j.put("postal_code", postalCodestr);
															 
															 String s_postal_code_Str = URLEncoder.encode((address.getText().toString()), "UTF-8");
															 j.put("address", s_postal_code_Str);
															
															String first_name_Str = URLEncoder.encode((Firstname), "UTF-8");
															
															j.put("firstname", first_name_Str);
															String Lastname_Str = URLEncoder.encode((Lastname), "UTF-8");
															j.put("lastname", Lastname_Str);
															System.out.println("jjj "+j);
															// The reply is handled in EditProfile.getResult; any
															// exception while building the payload goes to the
															// catch below and nothing is sent.
															new EditProfile(j);
														}else{
															
															JSONObject j = new JSONObject();
															j.put("passenger_id", SessionSave.getSession("Id", ProfileAct.this));
															j.put("email", Email);
															j.put("phone", Mobile);
															j.put("salutation", Salutation);
															j.put("password", "");
															j.put("profile_image",encodedImage );
															j.put("newsletter_subscribe", newsValue);
															 String cityNameValueStr = URLEncoder.encode((cityValues.getText().toString()), "UTF-8"); 
															 j.put("city_id", cityNameValueStr);
																
															 String postalCodestr = URLEncoder.encode((postalCode.getText().toString()), "UTF-8");
															 j.put("postal_code", postalCodestr);
															 
															 String s_postal_code_Str = URLEncoder.encode((address.getText().toString()), "UTF-8");
															 j.put("address", s_postal_code_Str);
															
															String first_name_Str = URLEncoder.encode((Firstname), "UTF-8");
															
															j.put("firstname", first_name_Str);
															String Lastname_Str = URLEncoder.encode((Lastname), "UTF-8");
															j.put("lastname", Lastname_Str);
															new EditProfile(j);
														}

											}else{
												alert_view(ProfileAct.this, "" + getResources().getString(R.string.message),
														"" + getResources().getString(R.string.enter_the_postal_code), "" + getResources().getString(R.string.ok), "");
											}
										}else{
											alert_view(ProfileAct.this, "" + getResources().getString(R.string.message),
													"" + getResources().getString(R.string.please_enter_city_name), "" + getResources().getString(R.string.ok), "");
										}
								}else{
									alert_view(ProfileAct.this, "" + getResources().getString(R.string.message),
											"" + getResources().getString(R.string.enter_the_address), "" + getResources().getString(R.string.ok), "");
								}							
						} else {
							alert_view(ProfileAct.this, "" + getResources().getString(R.string.message), "First name must have minimum 2 characters",
									"" + getResources().getString(R.string.ok), "");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

	
		});
		// Asks the server to charge the outstanding amount shown in the pending-payment layout;
		// Pay_OutstandingAmount.getResult shows the reply.
		failureButtonPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					JSONObject j = new JSONObject();
					j.put("passenger_id", SessionSave.getSession("Id", ProfileAct.this));
					new Pay_OutstandingAmount("type=pay_outstanding_amount", j);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ProfileImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Gallery is the negative button and uses request code 0; Camera is the
					// positive button and uses request code 1. onActivityResult switches on these
					// two codes.
					AlertDialog.Builder commentDialog = new AlertDialog.Builder(ProfileAct.this).setMessage("" + getResources().getString(R.string.choose_an_image)).setTitle(
							"" + getResources().getString(R.string.profile_image)).setCancelable(true).setNegativeButton("" + getResources().getString(R.string.gallery),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Frees memory before handing off to the picker, since the
									// picked image is decoded into a bitmap afterwards.
									System.gc();

									Intent intent = new Intent();
									intent.setType("image/*");

									intent.setAction(Intent.ACTION_GET_CONTENT);
									// request code 0: gallery pick
									startActivityForResult(intent, 0);
									dialog.cancel();
								}
							}).setPositiveButton("" + getResources().getString(R.string.camera), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Camera shots go into their own folder, created on first use.
							File photo = new File(Environment.getExternalStorageDirectory() + "/CalneDex/img");

							if (!photo.exists()) {
								photo.mkdirs();
							}
							// The file name follows IMG_yyyyMMdd_HHmmss.jpg, so two shots taken in
							// the same second would share a name.
							String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
						    File mediaFile =new File(photo.getPath() + File.separator +"IMG_"+timeStamp+".jpg");
						    // The output URI is kept in a field because case 1 of onActivityResult
						    // reads it from here, not from the returned Intent.
						    imageUri = Uri.fromFile(mediaFile);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							// request code 1: camera capture
							startActivityForResult(intent, 1);

						}
					});
					commentDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		LogoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logout();

			}

		});
	}

	

	/* ProfileAct Clicking method */
	public void book_taxi(View v) {
		finish();
	}



	/**
	 * Set just before the camera is launched and read when the camera result comes back.
	 */
	private Uri imageUri;
	@Override
	protected void onActivityResult(final int requestcode, int resultcode, final Intent data) {

		// Only RESULT_OK is handled; a cancelled pick or capture leaves the picture and
		// encodedImage as they were.
		if (resultcode == RESULT_OK) {
			try {
				System.gc();
				switch (requestcode) {
				case 0:
					try {
						// Gallery results carry the picked content URI as the Intent's data
						// string.
						new ImageCompressionAsyncTask().execute(data.getDataString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						new ImageCompressionAsyncTask().execute(imageUri.toString());
					} catch (Exception e) {
						Log.d("tag", "exception"+e.getMessage());
					}

					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns a picked image URI into the on-screen picture and into encodedImage: it resolves a
	 * file path, decodes it, rotates it upright from its EXIF tag, then PNG-encodes it and
	 * Base64-encodes the bytes.
	 */
	private class ImageCompressionAsyncTask extends AsyncTask<String, Void, Bitmap> {

		private String result;
		private Dialog mDialog;
		private int orientation;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A modal progress dialog that cannot be cancelled stays up until onPostExecute.
			View view = View.inflate(ProfileAct.this, R.layout.progress_bar, null);
			mDialog = new Dialog(ProfileAct.this, R.style.NewDialog);
			mDialog.setContentView(view);
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {

				// getRealPathFromURI must turn the content or file URI into a file-system path,
				// because both the decoder and ExifInterface open a File.
				result = getRealPathFromURI(params[0]);
				File file = new File(result);
				mBitmap = decodeImageFile(file);
				if (mBitmap != null) {
					Matrix matrix = new Matrix();
					try {
						// A missing tag reads as ORIENTATION_NORMAL. For example, a portrait photo
						// stored sideways with ROTATE_90 is redrawn rotated 90 degrees. Flip and
						// transpose values fall through unrotated.
						orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
							matrix.postRotate(180);
							// Each rotation replaces mBitmap with a new filtered bitmap of the
							// swapped or same size.
							mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
							matrix.postRotate(90);
							mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
						} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
							matrix.postRotate(270);
							mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument of 100 has no effect. If decoding gave
				// null, this call throws, the catch shows the invalid-path toast and encodedImage
				// keeps its previous value.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] image = stream.toByteArray();
				encodedImage = Base64.encodeToString(image, Base64.DEFAULT);
			} catch (Exception e) {
				// doInBackground runs off the UI thread, so the toast is posted back to it.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ShowToast(getApplicationContext(), "" + getResources().getString(R.string.please_select_image_from_valid_path));
					}
				});

			}
			// Returns the activity-wide mBitmap, which may be null; onPostExecute then shows the
			// default profile drawable.
			return mBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A null result puts the placeholder image in place of the picture.
			if (result == null) {
				ProfileImg.setImageResource(R.drawable.reg_profile);
			} else {
				ProfileImg.setImageBitmap(result);
			}

		}

	}

	/* Slide menu */
	public void ClickMethod(View v) {
		// Each case first closes the slide menu. Most cases start another screen and finish this
		// one; the "me" entry only closes the menu because this is already the profile screen.
		switch (v.getId()) {
		case R.id.book_taxi:
			menu.toggle();
			BookTaxiAct.searchingLocation = "no";
			Intent i = new Intent(ProfileAct.this, BookTaxiAct.class);
			startActivity(i);
			finish();
			break;
		case R.id.menu_gettaxi:
			menu.toggle();
			try {
				// OngoingTrip opens only when the session holds a trip id; otherwise a no-trip
				// alert is shown.
				if (!SessionSave.getSession("trip_id", this).equals("")) {
					Intent i2 = new Intent(this, OngoingTrip.class);
					startActivity(i2);
				} else {
					alert_view(ProfileAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.no_going_trip), "" + getResources().getString(R.string.ok),
							"");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_history:
			menu.toggle();
			Intent i3 = new Intent(ProfileAct.this, TripHistoryAct.class);
			startActivity(i3);
			finish();
			break;
		case R.id.menu_payment:
			menu.toggle();
			Intent i1 = new Intent(ProfileAct.this, PaymentOptionsAct.class);
			startActivity(i1);
			finish();
			break;
		case R.id.menu_me:
			menu.toggle();
			break;
		case R.id.menu_favourites:
			menu.toggle();
			Intent i4 = new Intent(ProfileAct.this, FavouritesAct.class);
			startActivity(i4);
			finish();
			break;
		case R.id.menu_fare:
			menu.toggle();
			Intent i5 = new Intent(ProfileAct.this, FareAct.class);
			startActivity(i5);
			finish();
			break;
		case R.id.menu_about:
			menu.toggle();
			Intent i2 = new Intent(ProfileAct.this, AboutAct.class);
			startActivity(i2);
			finish();
			break;
		case R.id.menu_settings:
			menu.toggle();
			corporate();
			break;

		case R.id.menu_logout:
			menu.toggle();
			try {
				JSONObject j = new JSONObject();
				j.put("id", SessionSave.getSession("Id", this));

				// An empty "Logout" session value means logging out is allowed; any other value
				// shows the booked-taxi toast. logout() repeats the same check.
				if (SessionSave.getSession("Logout", this).equals("")) {
					logout();
				} else {
					ShowToast(this, getResources().getString(R.string.bookedtaxi));
				}

			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open slide menu and consumes the key; otherwise the key goes to
		// normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && menu.isMenuShowing()) {
			menu.toggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the shared activity list added to in Initialize.
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}

	// Dialog - For change password
	public void changePwdDialog() {
		// The dialog is kept in the dialog field so Chngepwd can close it after a successful
		// change.
		View view = View.inflate(ProfileAct.this, R.layout.changepwd, null);
		dialog = new Dialog(ProfileAct.this, R.style.dialogwinddow);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();

		FontHelper.applyFont(this, dialog.findViewById(R.id.btn_lay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		FontHelper.applyFont(this, dialog.findViewById(R.id.confirmpwd), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(this, dialog.findViewById(R.id.newpwd), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(this, dialog.findViewById(R.id.oldpwd), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(this, dialog.findViewById(R.id.msgTxt), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		final EditText oldpwd = (EditText) dialog.findViewById(R.id.oldpwd);
		final EditText newpwd = (EditText) dialog.findViewById(R.id.newpwd);
		final EditText confirmpwd = (EditText) dialog.findViewById(R.id.confirmpwd);

		Button submit = (Button) dialog.findViewById(R.id.submit);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					String opwd = oldpwd.getText().toString().trim();
					String npwd = newpwd.getText().toString().trim();
					String cpwd = confirmpwd.getText().toString().trim();
					// Checks run in order: old password present, new present and longer than 3,
					// confirmation present and longer than 3, then new equals confirmation. "abc"
					// is rejected as too short, while "abcd" passes.
					if (opwd.length() <= 0) {
						Toast.makeText(ProfileAct.this, "" + getResources().getString(R.string.enter_the_old_password), Toast.LENGTH_SHORT).show();
					} else if (npwd.length() <= 0) {
						Toast.makeText(ProfileAct.this, "" + getResources().getString(R.string.enter_the_new_password), Toast.LENGTH_SHORT).show();
					} else if (npwd.length() <= 3) {
						Toast.makeText(ProfileAct.this, "" + getResources().getString(R.string.password_min_character), Toast.LENGTH_SHORT).show();
					} else if (cpwd.length() <= 0) {
						Toast.makeText(ProfileAct.this, "" + getResources().getString(R.string.enter_the_confirmation_password), Toast.LENGTH_SHORT).show();
					} else if (cpwd.length() <= 3) {
						Toast.makeText(ProfileAct.this, "" + getResources().getString(R.string.password_min_character), Toast.LENGTH_SHORT).show();
					} else if (!npwd.equals(cpwd)) {
						Toast.makeText(ProfileAct.this, "" + getResources().getString(R.string.confirmation_password_mismatch_with_password), Toast.LENGTH_SHORT).show();
					} else {
						// The old password's hash must equal the encrypt_password value that
						// GetProfile saved from the server reply; convertMD5 writes its result to
						// convertMD5_Value rather than returning it.
						convertMD5(opwd);
						if (SessionSave.getSession("encrypt_password", ProfileAct.this).equals(convertMD5_Value)) {
							// This second call overwrites convertMD5_Value with the new password's
							// hash, which Chngepwd.getResult later saves; it must run after the
							// old-password comparison above.
							convertMD5(npwd);
							new Chngepwd(dialog, opwd, npwd);
						} else {
							Toast.makeText(ProfileAct.this, "" + getResources().getString(R.string.old_password_mismatch_with_password), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sends the change-password request from its constructor and reports the reply; it holds the
	 * dialog so it can close it on success.
	 */
	class Chngepwd implements APIResult {
		private Dialog dialog;

		public Chngepwd(Dialog dialog, String oldpwd, String newpwd) {
			try {
				this.dialog = dialog;
				JSONObject j = new JSONObject();
				j.put("id", SessionSave.getSession("Id", ProfileAct.this));
				j.put("new_password", newpwd);
				// confirm_password is sent as newpwd, since the dialog has already checked that
				// the two match.
				j.put("confirm_password", newpwd);
				j.put("old_password", oldpwd);
				new APIService_Volley_JSON(ProfileAct.this, this, j, false).execute("type=chg_password_passenger");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			try {
				if (isSuccess) {
					JSONObject obj = new JSONObject(result);
					String msg = obj.getString("message");
					String status = obj.getString("status");
					// The new password's hash is stored whenever a reply arrives, before the
					// status is read; the dialog closes only when status is "1", and the server
					// message is shown either way.
					SessionSave.saveSession("encrypt_password", "" + convertMD5_Value, ProfileAct.this);
					if (status.equals("1")) {
						dialog.cancel();
					}
					alert_view(ProfileAct.this, "" + getResources().getString(R.string.message), msg, "" + getResources().getString(R.string.ok), "");
				} else {
					// On a transport failure the raw result string is shown as the message.
					alert_view(ProfileAct.this, "" + getResources().getString(R.string.message), result, "" + getResources().getString(R.string.ok), "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	// convert to MD5
	public void convertMD5(String text) {
		try {

			MessageDigest md = MessageDigest.getInstance("MD5");

			byte[] array = md.digest(text.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				// OR-ing 0x100 forces three hex digits so substring(1, 3) keeps a leading zero.
				// Byte 0x0A gives 0x10A, then "10a", then "0a"; byte 0xFF gives "1ff", then "ff".
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
			}
			convertMD5_Value = sb.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Edit Profile request */
	private class EditProfile implements APIResult {

		public EditProfile(JSONObject data) {
			new APIService_Volley_JSON(ProfileAct.this, this, data, false).execute("type=edit_passenger_profile");
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if (isSuccess) {
				try {

					JSONObject json = new JSONObject(result);
					// On status 1 the display name is saved to the session from the form, and the
					// success dialog's OK opens the booking screen. Other statuses show the server
					// message, and a failed request shows nothing.
					if (json.getInt("status") == 1) {
						Firstname = FirstnameEdt.getText().toString().trim();
						Lastname = LastnameEdt.getText().toString().trim();
						SessionSave.saveSession("passenger_name", Firstname, ProfileAct.this);
						profile_alert_view(ProfileAct.this, "" + getResources().getString(R.string.message), json.getString("message"), "" + getResources().getString(R.string.ok), "");
					} else {

						alert_view(ProfileAct.this, "" + getResources().getString(R.string.message), json.getString("message"), "" + getResources().getString(R.string.ok), "");

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Shows a one-button message dialog whose OK opens BookTaxiAct without finishing this screen.
	 * mDialog here is the activity-level dialog, not the compression task's private field, and any
	 * earlier one is dismissed first.
	 */
	public void profile_alert_view(Context mContext, String title, String message, String success_txt, String failure_txt) {

		try {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}
			View view = View.inflate(mContext, R.layout.alert_view, null);

			mDialog = new Dialog(mContext, R.style.dialogwinddow);
			mDialog.setContentView(view);
			// Copies the window's current attributes, then sets full width and content height so
			// the dialog spans the screen.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = mDialog.getWindow();
			lp.copyFrom(window.getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			mDialog.setCancelable(true);


			FontHelper.applyFont(this, mDialog.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
			FontHelper.applyFont(this, mDialog.findViewById(R.id.title_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			FontHelper.applyFont(this, mDialog.findViewById(R.id.message_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
			mDialog.show();
			TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
			TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
			// The title is hidden and so is the failure button, so only the message and OK show.
			title_text.setVisibility(android.view.View.GONE);
			Button button_success = (Button) mDialog.findViewById(R.id.button_success);
			final Button button_failure = (Button) mDialog.findViewById(R.id.button_failure);
			button_failure.setVisibility(android.view.View.GONE);
			title_text.setText(title);
			message_text.setText(message);
			message_text.setTextSize(20);
			button_success.setText(R.string.ok);
			button_success.setTextSize(16);
			button_success.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					BookTaxiAct.searchingLocation = "no";
					Intent i = new Intent(ProfileAct.this, BookTaxiAct.class);
					startActivity(i);
					mDialog.dismiss();
				}
			});
			button_failure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void logout() {
		try {
			JSONObject j = new JSONObject();
			j.put("id", SessionSave.getSession("Id", this));
			if (SessionSave.getSession("Logout", this).equals("")) {
				// Starts the server logout, then cancels notification id 1.
				new TaxiUtil.Logout("type=passenger_logout", this, j);

				TaxiUtil.cancelNotification(this, 1);

				// Every channel object is built from keys read from the session, so this whole
				// block must run before clearSession below wipes those keys.
				objPassengerChannel = new PassengerChannel(this,
						SessionSave.getSession("appkey2_publisherkey", this), 
						SessionSave.getSession("appkey2_subscriberkey", this), 
						SessionSave.getSession("channel_auth_key", this),
						SessionSave.getSession("passenger_channel", this));

				objTripChannel = new TripChannel(
						SessionSave.getSession("appkey1_publisherkey", this),
						SessionSave.getSession("appkey1_subscriberkey", this),						
						SessionSave.getSession("channel_auth_key", this),
						SessionSave.getSession("channel_name", this));

				// The device token is removed from the trip, driver and passenger channels in
				// turn, and then the trip and passenger channels unsubscribe from all channels.
				objTripChannel.removetokenfromonechannel(SessionSave.getSession("device_token", this), SessionSave.getSession("channel_name", this));

				objGeoChannel = new GeoChannel(
						SessionSave.getSession("appkey1_publisherkey", this), 
						SessionSave.getSession("appkey1_subscriberkey", this), 
						SessionSave.getSession("channel_auth_key", this),
						SessionSave.getSession("driver_channel", this));

				objGeoChannel.removetokenfromonechannel(SessionSave.getSession("device_token", this), SessionSave.getSession("driver_channel", this));

				objPassengerChannel.removetokenfromonechannel(SessionSave.getSession("device_token", this), SessionSave.getSession("passenger_channel", this));

				objTripChannel.unsubscribeAllChannels();
				objPassengerChannel.unsubscribeAllChannels();
				
				// The user id is blanked, then the whole session is cleared, and finally the
				// base-class fbLogout runs.
				SessionSave.saveSession("Id", "", this);
				SessionSave.clearSession(this);
				fbLogout();

			} else {
				ShowToast(ProfileAct.this, getResources().getString(R.string.bookedtaxi));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes the screen first; the keyboard is then hidden if a view still has focus,
		// and the drop flag is reset.
		super.onBackPressed();
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		TaxiUtil.SearchLocationAct_drop = false;
	}


	/**
	 * Shown while DownloadImageTask fetches the picture and hidden when it finishes.
	 */
	ProgressBar progressBar1;

	// Fills the form once the profile has been loaded
	Handler mHandler = new Handler() {
		// Only what == 0 is handled. It starts the picture download when f_Picture is non-empty,
		// copies the loaded fields into the form, and unticks the newsletter box only for "0".
		// Salutations match case-insensitively; any other value leaves the spinner where it is.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
	            String imgpath = "" + f_Picture;
				if (!f_Picture.equals("")) {
					new DownloadImageTask(ProfileImg).execute(imgpath);
				}
				FirstnameEdt.setText(f_Firstname);
				LastnameEdt.setText(f_Lastname);
				EmailEdt.setText(f_Email);
				MobileEdt.setText(f_Mobile);
				// The corporate fields are hidden in both branches; a non-empty, non-"null"
				// company name only fills their text.
				if(corp_name.equals("null") || corp_name.equals("")){
					corporateCompanyName.setVisibility(View.GONE);
					corporateCompanyEmail.setVisibility(View.GONE);
					corporateCompanyAddress.setVisibility(View.GONE);
				}else{
					corporateCompanyName.setVisibility(View.GONE);
					corporateCompanyEmail.setVisibility(View.GONE);
					corporateCompanyAddress.setVisibility(View.GONE);
					corporateCompanyName.setText(corp_name);
					corporateCompanyEmail.setText(corp_mail);
					corporateCompanyAddress.setText(corp_address);
				}
				
				if(subscription_status.equals("0")){
					newsLetterCheck.setChecked(false);
				}else{
					newsLetterCheck.setChecked(true);
				}
				address.setText(""+profileAddress);
				postalCode.setText(""+profilePostalCode);
				cityValues.setText(""+f_CityName);
				if (f_Salutation.equalsIgnoreCase("Mrs")) {
					Sal_Spn.setSelection(1);
				} else if(f_Salutation.equalsIgnoreCase("Mr")){
					Sal_Spn.setSelection(0);
				}else if(f_Salutation.equalsIgnoreCase("Miss")){
					Sal_Spn.setSelection(2);
				}else if(f_Salutation.equalsIgnoreCase("None")){
					Sal_Spn.setSelection(3);
				}
				break;
			}
		}
	};


	/**
	 * AsyncTask downloading the profile picture
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Downloads the profile picture from a URL on a background thread and puts it in the given
		 * ImageView.
		 */
		ImageView bmImage;
		final View view = View.inflate(ProfileAct.this, R.layout.progress_bar, null);

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so showing the progress bar here is allowed.
			progressBar1.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				System.out.println("mIcon11 " + urldisplay);
				// Any failure while opening or decoding the stream is caught and yields null.
				InputStream in = new URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			progressBar1.setVisibility(View.GONE);
			System.out.println("mIcon11 " + result);
			// A null result clears the ImageView instead of showing a placeholder.
			bmImage.setImageBitmap(result);
		}
	}


	
	/**
	 * Posts the profile request from its constructor. Status 1 loads the profile, status 2 loads
	 * it plus an unpaid amount, and status 0 shows the message and logs out.
	 */
	private class GetProfile implements APIResult {
		
		public GetProfile(String id,JSONObject data) {
			new APIService_Volley_JSON(ProfileAct.this, this,data, false).execute(id);
		}

		
		@Override
		public void getResult(boolean isSuccess, String result) {
			Log.d("sfs", "get details received");
			try {
				if (isSuccess) {
					JSONObject json = new JSONObject(result);

					if (json.getInt("status") == 1){
						// Status 1 hides the pending-payment layout.
						pendingLay.setVisibility(View.GONE);
						JSONArray jarry = json.getJSONArray("detail");
						int length = jarry.length();
						// Each entry in "detail" overwrites the same fields and posts message 0,
						// so with several entries the last one wins and the form is filled once
						// per entry.
						for (int i = 0; i < length; i++){
							f_Firstname = jarry.getJSONObject(i).getString("name");
							subscription_status = jarry.getJSONObject(i).getString("subscription_status");
							f_Lastname = jarry.getJSONObject(i).getString("lastname");
							f_Email = jarry.getJSONObject(i).getString("email");
							f_Picture = jarry.getJSONObject(i).getString("profile_image");
							f_CityName = jarry.getJSONObject(i).getString("city_id");
							profilecityId = jarry.getJSONObject(i).getString("city_id");
							corp_name = jarry.getJSONObject(i).getString("corp_name");
							corp_address = jarry.getJSONObject(i).getString("company_address");
							corp_mail = jarry.getJSONObject(i).getString("company_email");
							profileAddress = jarry.getJSONObject(i).getString("address");
							profilePostalCode = jarry.getJSONObject(i).getString("postal_code");
							f_Mobile = jarry.getJSONObject(i).getString("phone");
							f_Password = jarry.getJSONObject(i).getString("password");
							// The server's password value is what the password dialog later
							// compares against the old password's hash.
							SessionSave.saveSession("encrypt_password", "" + jarry.getJSONObject(i).getString("password"), ProfileAct.this);
							f_Salutation = jarry.getJSONObject(i).getString("salutation");
							f_login_from = jarry.getJSONObject(i).getString("login_from");
							// Login type "3" hides the change-password link; the same value also
							// chooses the save-button branch.
							if (f_login_from.equalsIgnoreCase("3")) {
								chngepwd.setVisibility(View.GONE);
							}
							System.out.println("f_Picture " + f_Picture);
							mHandler.sendEmptyMessage(0);
						}
					} else if(json.getInt("status") == 2){
						// Status 2 expects at least two entries: entry 0 holds the profile and
						// entry 1 the unpaid amount and date. profilecityId is not set on this
						// path.
						pendingLay.setVisibility(View.VISIBLE);
						JSONArray jarry = json.getJSONArray("detail");
						f_Firstname = jarry.getJSONObject(0).getString("name");
						f_Lastname = jarry.getJSONObject(0).getString("lastname");
						subscription_status = jarry.getJSONObject(0).getString("subscription_status");
						f_CityName = jarry.getJSONObject(0).getString("city_id");
						f_Email = jarry.getJSONObject(0).getString("email");
						f_Picture = jarry.getJSONObject(0).getString("profile_image");
						f_Mobile = jarry.getJSONObject(0).getString("phone");
						f_Password = jarry.getJSONObject(0).getString("password");
						corp_name = jarry.getJSONObject(0).getString("corp_name");
						corp_address= jarry.getJSONObject(0).getString("company_address");
						corp_mail = jarry.getJSONObject(0).getString("company_email");
						SessionSave.saveSession("encrypt_password", "" + jarry.getJSONObject(0).getString("password"), ProfileAct.this);
						f_Salutation = jarry.getJSONObject(0).getString("salutation");
						f_login_from = jarry.getJSONObject(0).getString("login_from");
						profileAddress = jarry.getJSONObject(0).getString("address");
						profilePostalCode = jarry.getJSONObject(0).getString("postal_code");
						if (f_login_from.equalsIgnoreCase("3")) {
							chngepwd.setVisibility(View.GONE);
						}
						// second entry holds the outstanding payment
						f_failureAmount = jarry.getJSONObject(1).getString("failure_amount");
						f_failuredate = jarry.getJSONObject(1).getString("failure_date");
						
						// The date must look like yyyy-MM-dd hh:mm; hh is the 12-hour field. It is
						// shown as day, short month and year with surrounding spaces. A parse
						// failure throws to the outer catch, and the form is not filled.
						SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.UK);
						Calendar c1 = Calendar.getInstance(Locale.UK);
						c1.setTime(df1.parse(f_failuredate));
						failureDate.setText("" + DateFormat.format(" d MMM yyyy ", c1.getTime()));
						
						// The session's currency string is put directly before the amount, so "$"
						// and "12.50" show as "$12.50".
						amountFailure.setText(SessionSave.getSession("Currency", ProfileAct.this)+f_failureAmount);
						
						
						mHandler.sendEmptyMessage(0);
					} else if (json.getInt("status") == 0) {
						try {
							ShowToast(ProfileAct.this, "" + json.getString("message"));
							logout();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Sends the outstanding-payment request from its constructor; any reply shows the server
	 * message whatever its status, and a failed request shows nothing.
	 */
	public class Pay_OutstandingAmount implements APIResult {

		String msg = "";

		public Pay_OutstandingAmount(String url, JSONObject data) {
			new APIService_Volley_JSON(ProfileAct.this, this, data, false).execute(url);

		}

		@Override
		public void getResult(boolean isSuccess, String result) {

			if (isSuccess) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					if (jsonObject.getInt("status") == 1) {
						
						alert_view(ProfileAct.this, "" + getResources().getString(R.string.message), "" + jsonObject.getString("message"), "" + getResources().getString(R.string.ok), "");
					} else {
						alert_view(ProfileAct.this, "" + getResources().getString(R.string.message), "" + jsonObject.getString("message"), "" + getResources().getString(R.string.ok), "");
					}

				} catch (Exception e) {
					e.printStackTrace();
			}
		}
	}
	}

	/**
	 * Posts to the given URL and shows the server message on success; when the request fails, the
	 * raw result text is shown instead.
	 */
	private class CorporateChangePin implements APIResult{

		private CorporateChangePin(String url,JSONObject data) {
			new APIService_Volley_JSON(ProfileAct.this,this, data, false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if(isSuccess) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("status") == 1) {
						
						alert_view(ProfileAct.this, "" + getResources().getString(R.string.message), "" + jsonObject.getString("message"), "" + getResources().getString(R.string.ok), "");
					} else {
						alert_view(ProfileAct.this, "" + getResources().getString(R.string.message), "" + jsonObject.getString("message"), "" + getResources().getString(R.string.ok), "");
					}

				} catch (Exception e) {
					e.printStackTrace();
			
				}

		}else{
			
			alert_view(ProfileAct.this, "" + getResources().getString(R.string.message), ""+result, "" + getResources().getString(R.string.ok), "");
			
		}

	}
}

	
}
