/*
 * Runs the personal-details step of sign-up: it collects a salutation, first and last names and an
 * optional profile image, then posts them as a passenger_personal_details request. It identifies
 * the account by the email that the earlier step saved. The image reaches the shared encodedImage
 * field in one of two ways. ConvertImageToBase64 downloads the fb_profile_image URL, while
 * ImageCompressionAsyncTask handles a gallery or camera pick coming back through onActivityResult.
 * Both give Base64 PNG text. On status 1, SignUp stores the client token, the passenger id and the
 * account types. It then opens Registration_four and records "Register" as "3". Both the back
 * arrow and the system back go to LoginAct.
 */
package com.calnedex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnedex.data.AccountDetails;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registration_three extends CalneDexMainActivity {

    EditText firstEdt, lastEdt;
    Button btn_done;
    ImageView back_text;

    TextView header_titleTxt;
    RelativeLayout mainLayout;

    protected String Firstname, Lastname;

    /**
     * Base64 PNG text of the profile image, or empty when there is none. Each background task
     * writes it when it finishes, so the one that finishes last wins. saveAction sends whatever it
     * holds at that moment.
     */
    private String encodedImage = "";
    ImageView profile_img;
    private Spinner Sal_Spn;
    /**
     * Text of the salutation picked in the spinner, sent exactly as shown.
     */
    private String Salutation = "";
    private ArrayAdapter<String> adapter;
    RelativeLayout lay_sal;
    private boolean touched;
    /**
     * Gallery or camera image after decoding and EXIF rotation; also the value the compression
     * task returns for display.
     */
    private Bitmap mBitmap;
    /**
     * Bitmap downloaded from the fb_profile_image URL before it is encoded.
     */
    Bitmap bitmap;
    HashMap<String, String> hashMap;

    /**
     * File URI the camera is told to write to; onActivityResult reads request 1 from here.
     */
    private Uri imageUri;


    @Override
    public int setLayout() {
        return R.layout.registration_three;
    }

    @Override
    public void Initialize() {
        FontHelper.applyFont(this,findViewById(R.id.header_lay),"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this,findViewById(R.id.lay1),"Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this,findViewById(R.id.lay2),"Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this,findViewById(R.id.btn_done),"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");

        btn_done = (Button) findViewById(R.id.btn_done);
        back_text = (ImageView) findViewById(R.id.back_text);
        header_titleTxt = (TextView) findViewById(R.id.header_titleTxt);
        back_text.setImageResource(R.drawable.white_back_arrow);
        header_titleTxt.setText("" + getResources().getString(R.string.create_account));
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
            }
        });

        profile_img = (ImageView) findViewById(R.id.profile_img);
        firstEdt = (EditText) findViewById(R.id.firstEdt);
        lastEdt = (EditText) findViewById(R.id.lastEdt);

        // Prefills names and image only when the earlier step left non-empty fb_ values in the
        // session.
        if (!SessionSave.getSession("fb_first_name", Registration_three.this).equals("")) {
            firstEdt.setText("" + SessionSave.getSession("fb_first_name", Registration_three.this));
        }
        if (!SessionSave.getSession("fb_last_name", Registration_three.this).equals("")) {
            lastEdt.setText("" + SessionSave.getSession("fb_last_name", Registration_three.this));
        }
        if (!SessionSave.getSession("fb_profile_image", Registration_three.this).equals("")) {

            // Picasso only shows the image; the same URL is downloaded again in the background
            // because encoding needs the raw bitmap.
            Picasso.with(Registration_three.this)
                    .load(SessionSave.getSession("fb_profile_image", Registration_three.this))
                    .into(profile_img);

            profile_img.buildDrawingCache();
            new ConvertImageToBase64(profile_img).execute();
        }

        Sal_Spn = (Spinner) findViewById(R.id.salSpn);
        lay_sal = (RelativeLayout) findViewById(R.id.lay_sal);

        // Spinner items come from the sal_type string array; the closed view and the drop-down use
        // different row layouts.
        adapter = new ArrayAdapter<String>(this, R.layout.spinneritem_lay, getResources().getStringArray(R.array.sal_type));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Sal_Spn.setAdapter(adapter);
        // Returning false lets the spinner still handle the touch and open its list.
        Sal_Spn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("touched");
                touched = true;
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        // Selects index 3 at the start, so the sal_type array must have at least four items.
        Sal_Spn.setSelection(3);
        Sal_Spn.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                Salutation = parent.getItemAtPosition(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // The back arrow opens LoginAct and closes this screen instead of returning to the
        // previous step.
        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Registration_three.this, LoginAct.class);
                startActivity(i);
                finish();
            }
        });

        lastEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                saveAction();
                return false;
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAction();
            }
        });

        // The dialog starts request 0 for a gallery pick and request 1 for a camera shot, and
        // onActivityResult tells them apart by these codes.
        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new AlertDialog.Builder(Registration_three.this)
                            .setTitle("" + getResources().getString(R.string.profile_image))
                            .setMessage("" + getResources().getString(R.string.choose_an_image))
                            .setCancelable(true)
                            .setPositiveButton("" + getResources().getString(R.string.gallery), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    System.gc();
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(intent, 0);
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton("" + getResources().getString(R.string.camera), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera writes into an img folder on external storage,
                                    // made if missing, and named IMG_ plus a yyyyMMdd_HHmmss
                                    // timestamp.
                                    File photo = new File(Environment.getExternalStorageDirectory() + "/CalneDex/img");
                                    if (!photo.exists()) {
                                        photo.mkdirs();
                                    }
                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                    File mediaFile = new File(photo.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
                                    imageUri = Uri.fromFile(mediaFile);
                                    // With EXTRA_OUTPUT set, the photo is read from imageUri
                                    // instead of from the returned intent.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(intent, 1);
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Checks run in order: the first-name validation, at least two characters after trimming (so
     * "A" fails and "Ab" passes), then the last-name validation. Only when all three pass is the
     * request sent.
     */
    public void saveAction() {
        try {
            Firstname = firstEdt.getText().toString().trim();
            Lastname = lastEdt.getText().toString().trim();

            if (validations(ValidateAction.isValidFirstname, Registration_three.this, Firstname)) {
                if (Firstname.length() >= 2) {
                    if (validations(ValidateAction.isValidLastname, Registration_three.this, Lastname)) {
                        try {
                            JSONObject j = new JSONObject();
                            // Email saved by Registration_one when its step succeeded.
                            j.put("email", SessionSave.getSession("Email", Registration_three.this));
                            j.put("otp", "");
                            j.put("salutation", Salutation);
                            j.put("referral_code", "");
                            // Empty when no image was chosen or the encoding task has not finished
                            // yet.
                            j.put("profile_image", encodedImage);

                            // Names are URL-encoded before sending, so "a b" becomes "a+b" and "é"
                            // becomes "%C3%A9".
                            String first_name = URLEncoder.encode(Firstname, "UTF-8");
                            String last_name = URLEncoder.encode(Lastname, "UTF-8");
                            j.put("firstname", first_name);
                            j.put("lastname", last_name);
                            j.put("device_type", "1");
                            j.put("os_version",SessionSave.getSession("os_version", Registration_three.this));
                            j.put("brand_name",SessionSave.getSession("brand_name", Registration_three.this));
                            j.put("app_version", SessionSave.getSession("app_version", Registration_three.this));
                            new SignUp("type=passenger_personal_details", j);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    alert_view(Registration_three.this, "" + getResources().getString(R.string.message), "First name must have minimum 2 characters", "" + getResources().getString(R.string.ok), "");

                }

            }
        } catch (Exception e) {
        }
    }


    // Request 0 is an image picked from the gallery, request 1 a photo taken with the camera
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // A cancelled pick or capture is ignored, so any image chosen earlier stays in place.
        if (resultcode == RESULT_OK) {
            try {
                System.gc();
                switch (requestcode) {
                    case 0:
                        try {
                            // A gallery result passes its content URI string on to be resolved
                            // into a file path.
                            new ImageCompressionAsyncTask().execute(data.getDataString());
                        } catch (Exception e) {

                        }
                        break;
                    case 1:
                        try {
                            new ImageCompressionAsyncTask().execute(imageUri.toString());
                        } catch (Exception e) {
                            Log.d("tag", "exception" + e.getMessage());
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog while, on a worker thread, it resolves the URI to a
     * file, decodes it, and rotates it upright from EXIF. It then encodes the result to Base64 PNG
     * into encodedImage and finally shows the bitmap in the preview.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private String result;
        private Dialog mDialog;
        private int orientation;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            View view = View.inflate(Registration_three.this, R.layout.progress_bar, null);
            mDialog = new Dialog(Registration_three.this, R.style.NewDialog);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                // getRealPathFromURI is a base-class helper that turns the URI string into a file
                // path for decoding and EXIF reading.
                result = getRealPathFromURI(params[0]);
                File file = new File(result);
                mBitmap = CalneDexMainActivity.decodeImageFile(file);
                // Rotation runs only when decoding gave a bitmap; an EXIF read error leaves the
                // image as it was decoded.
                if(mBitmap != null) {
                    Matrix matrix = new Matrix();
                    try {
                        // Only the 90, 180 and 270 tags cause a rotation; normal, flipped or
                        // missing tags keep the decoded orientation.
                        orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            matrix.postRotate(180);
                            // createBitmap returns a rotated copy; for 90 and 270 the sides swap,
                            // so 800x600 becomes 600x800.
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                            // rotating bitmap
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
                // If decoding returned null, compress throws here, and the catch shows the
                // invalid-path toast without changing encodedImage.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, and Android ignores the quality argument for it.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] image = stream.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks every 76
                // characters. ConvertImageToBase64 uses the same flag, so both sources produce the
                // same format.
                encodedImage = Base64.encodeToString(image, Base64.DEFAULT);
            } catch (Exception e) {
                // A toast must be shown on the UI thread, and doInBackground runs on a worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast(getApplicationContext(), "" + getResources().getString(R.string.please_select_image_from_valid_path));
                    }
                });
            }
            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The dialog is dismissed on the UI thread; a null result clears the preview image.
            if (mDialog.isShowing())
                mDialog.dismiss();
            profile_img.setImageBitmap(result);
        }
    }


    /**
     * Downloads the image at the fb_profile_image URL, re-encodes it as PNG and stores the Base64
     * text in encodedImage when done.
     */
    private class ConvertImageToBase64 extends AsyncTask<Void, Void, String> {
        ImageView mImageView;
        String convertedString = "";

        public ConvertImageToBase64(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        protected String doInBackground(Void... params) {
            String encoded = "";
            try {
                // The network call runs in doInBackground because Android does not allow
                // networking on the main thread.
                URL url = new URL(SessionSave.getSession("fb_profile_image", Registration_three.this));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data that is not an image, and the compress call
                // below then throws into the catch.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                bitmap = myBitmap;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the download fails or does not decode as an image, this is still empty, and
            // onPostExecute stores it anyway, clearing any image encoded earlier.
            return encoded;
        }

        // Keeps the encoded image for the sign-up request
        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so this write does not overlap with saveAction
            // reading the field.
            encodedImage = result;
            super.onPostExecute(result);
        }
    }


    /**
     * Sends the personal-details request and handles the reply; the object exists only as the
     * callback.
     */
    private class SignUp implements APIResult {
        private SignUp(String url, JSONObject data) {
            new APIService_Volley_JSON(Registration_three.this, this, data, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);

                    if (json.getInt("status") == 1) {
                        String token = json.getString("client_token");
                        // The token goes into a static field on TaxiUtil, where code outside this
                        // screen can read it.
                        TaxiUtil.ClientToken = token;

                        JSONObject jobj = json.getJSONObject("detail");
                        String p_id = jobj.getString("passenger_id");
                        // The value is discarded, but getString throws if the key is missing, so a
                        // reply without skip_credit ends in the JSONException catch and nothing is
                        // saved after the token.
                        jobj.getString("skip_credit");

                        SessionSave.saveSession("passenger_id", p_id, Registration_three.this);


                        JSONArray jsarr = json.getJSONArray("account_details");
                        // Emptying the static list first means each success holds only this
                        // reply's account types, in reply order.
                        if (TaxiUtil.accountType.size() > 0) {
                            TaxiUtil.accountType.clear();
                        }

                        for (int i = 0; i < jsarr.length(); i++) {
                            AccountDetails acc_det = new AccountDetails();
                            acc_det.setAccount_type(jsarr.getJSONObject(i).getString("account_type"));

                            String accountType = jsarr.getJSONObject(i).getString("account_type");
                            // Each entry must contain account_type, or getString throws and the
                            // loop stops before navigating.
                            TaxiUtil.accountType.add(accountType);
                        }

                        // The next step opens before the alert; "Register" set to "3" records how
                        // far sign-up got.
                        Intent i = new Intent(Registration_three.this, Registration_four.class);
                        startActivity(i);
                        finish();
                        alert_view(Registration_three.this, "" + getResources().getString(R.string.message), "" + json.getString("message"), "" + getResources().getString(R.string.ok), "");
                        SessionSave.saveSession("Register", "3", Registration_three.this);
                    } else {
                        // Any status other than 1 shows the server message and leaves the user on
                        // this screen.
                        alert_view(Registration_three.this, "" + getResources().getString(R.string.message), "" + json.getString("message"), "" + getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i=new Intent(Registration_three.this,LoginAct.class);
        startActivity(i);
        finish();
    }


}
