/*
 * Runs the account step of sign-up: it reads email, mobile number, password and confirmation,
 * checks them, and posts them as a passenger_account_details request. The fields are checked in a
 * fixed order, and the two passwords are then compared. Only if all of this passes is a JSON body
 * built from the input, device values kept in SessionSave, and the app version. The nested SignUp
 * object sends the request and handles the reply. On status 1 it stores the email and a "Register"
 * step of "1", blanks the fb_ profile keys, opens Registration_two and closes this screen.
 */
package com.calnedex;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives its layout through setLayout and wires up its views and listeners in Initialize, both
 * overriding CalneDexMainActivity.
 */
public class Registration_one extends CalneDexMainActivity {

    EditText emailEdt,mobileEdt,passwordEdt,confirmpswdEdt;
    Button btn_done;
    ImageView back_text;
    TextView header_titleTxt;
    RelativeLayout mainLayout;

    /**
     * Hold the trimmed input from the latest saveAction call, so they are only current after a
     * submit.
     */
    protected String email,mobile,password,confrimpswd;

    /**
     * Read only when saveAction builds the request; "" + value turns a null into the text "null".
     */
    public String passenger_UUID;

    LinearLayout lay_last;

    @Override
    public int setLayout() {
        return R.layout.registration_one;
    }

    @Override
    public void Initialize() {
        FontHelper.applyFont(this,findViewById(R.id.header_lay),"Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this,findViewById(R.id.lay1),"Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this,findViewById(R.id.firststeplay),"Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this,findViewById(R.id.btn_done),"Akzidenz-Grotesk-BQ-Light_2831.ttf");

        emailEdt=(EditText)findViewById(R.id.emailEdt);
        mobileEdt=(EditText)findViewById(R.id.mobileEdt);
        passwordEdt=(EditText)findViewById(R.id.passwordEdt);
        confirmpswdEdt=(EditText)findViewById(R.id.confirmpswdEdt);

        btn_done = (Button)findViewById(R.id.btn_done);
        back_text = (ImageView)findViewById(R.id.back_text);
        header_titleTxt =(TextView)findViewById(R.id.header_titleTxt);

        back_text.setImageResource(R.drawable.white_back_arrow);
        header_titleTxt.setText(""+getResources().getString(R.string.create_account));
        mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);


        // Tapping the empty background hides the soft keyboard by using the root layout's window
        // token.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
            }
        });

        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The keyboard action on the last field submits the form just like the Done button;
        // returning false leaves the event to the editor's default handling.
        confirmpswdEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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




    }

    /**
     * The && chain stops at the first validations call that returns false, so later fields are not
     * checked until earlier ones pass. Any exception in this method, such as a missing package or
     * a JSON error, is caught and nothing is sent.
     */
    public void saveAction(){
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            email=emailEdt.getText().toString().trim();
            mobile=mobileEdt.getText().toString().trim();
            password=passwordEdt.getText().toString().trim();
            confrimpswd=confirmpswdEdt.getText().toString().trim();

            if (validations(ValidateAction.isValidMail,Registration_one.this,email) &&
                    validations(ValidateAction.isValueNULL,Registration_one.this,mobile) &&
                    validations(ValidateAction.isValidPassword,Registration_one.this,password) &&
                    validations(ValidateAction.isValidConfirmPassword,Registration_one.this,confrimpswd)){


                // Compares the trimmed texts exactly and case-sensitively, and only after both
                // have passed their own checks.
                if (!confrimpswd.equals(password)){
                    alert_view(Registration_one.this,""+getResources().getString(R.string.message), "" + getResources().getString(R.string.confirmation_password_mismatch_with_password), ""+getResources().getString(R.string.ok), "");
                }else {
                    JSONObject j = new JSONObject();
                    j.put("email", email);
                    j.put("password", password);
                    // Encodes the phone number as a URL form value, so "+44 7" is sent as
                    // "%2B44+7".
                    String mobile_str = URLEncoder.encode(mobile, "UTF-8");
                    j.put("phone", mobile_str);
                    j.put("device_id",SessionSave.getSession("device_id", Registration_one.this));
                    j.put("device_token",SessionSave.getSession("device_token", Registration_one.this));
                    // The device type is sent as the fixed string "1".
                    j.put("device_type", "1");
                    j.put("app_version", "" + version);
                    j.put("p_pubnub_uuid", "" + passenger_UUID);
                    j.put("os_version",SessionSave.getSession("os_version", Registration_one.this));
                    j.put("brand_name",SessionSave.getSession("brand_name", Registration_one.this));
                    // JSONObject.put replaces an existing key, so the session's app_version value
                    // overwrites the package versionName set above.
                    j.put("app_version", SessionSave.getSession("app_version", Registration_one.this));
                    System.out.println("jordan json type=passenger_account_details");
                    // The SignUp constructor starts the request at once; the object is kept alive
                    // only as the result callback.
                    new SignUp("type=passenger_account_details", j);

                }
            }
        }catch (Exception e){}
    }


    private class SignUp implements APIResult {
        private SignUp(String url, JSONObject data) {
            new APIService_Volley_JSON(Registration_one.this, this, data, false).execute(url);
        }
        @Override
        public void getResult(boolean isSuccess, String result) {
            // A failed request shows nothing here.
            if (isSuccess) {
                try {
                    System.out.println(""+result);
                    JSONObject json = new JSONObject(result);

                    if (json.getInt("status") == 1) {
                        // The email the server returns under detail is what Registration_three
                        // later sends to identify the account.
                        SessionSave.saveSession("Email", json.getJSONObject("detail").getString("email"), Registration_one.this);
                        SessionSave.saveSession("Register", "1", Registration_one.this);
                        alert_view(Registration_one.this, "" + getResources().getString(R.string.message), "" + json.getString("message"), "" + getResources().getString(R.string.ok), "");
                        try {
                            Intent i = new Intent(Registration_one.this, Registration_two.class);
                            // Registration_three fills its fields from these keys when they are
                            // not empty, so blanking them here starts an email sign-up with empty
                            // name and image fields.
                            SessionSave.saveSession("fb_first_name", "", Registration_one.this);
                            SessionSave.saveSession("fb_last_name", "", Registration_one.this);
                            SessionSave.saveSession("fb_profile_image", "", Registration_one.this);
                            startActivity(i);
                            finish();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    } else {
                        // Any status other than 1 shows the server's message and leaves the user
                        // on this screen to try again.
                        alert_view(Registration_one.this, "" + getResources().getString(R.string.message), "" + json.getString("message"), "" + getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }


}
