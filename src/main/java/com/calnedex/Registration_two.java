/*
 * Verifies the one-time code sent during passenger sign-up. The code can be submitted three ways:
 * by typing it and pressing the button, by the keyboard's editor action, or by a main-thread poll
 * that fills it in from a shared static value once a static flag turns true. All three build the
 * same JSON (session email plus URL-encoded code) and send it through otpverify. When the reply
 * has status 1, the session's Register step is set to "2" and the flow moves to
 * Registration_three; the resend button asks the server for a new code through otpcall. The poll
 * runnable is shared state that submitting, success and destruction all remove, so it stops
 * rescheduling.
 */
package com.calnedex;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration_two extends CalneDexMainActivity {
    ImageView back_text;
    Button btnSubmit, btn_resend;
    TextView header_titleTxt;
    EditText otp_code;
    String sotp_code;
    /**
     * Static, so it can be set from outside this activity instance; the poll runnable reads it and
     * resets it to false after using it.
     */
    public static boolean onetimepassword;
    /**
     * The handler and runnable are kept as fields so that every submit path, the success callback
     * and onDestroy cancel the same pending poll.
     */
    Handler hotp;
    Runnable rotp;
    RelativeLayout mainLayout;

    @Override
    public int setLayout() {
        return R.layout.registration_two;
    }

    @Override
    public void Initialize() {
        FontHelper.applyFont(this, findViewById(R.id.header_lay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.text_one), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.otp_code), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this, findViewById(R.id.btn_done), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this, findViewById(R.id.text_two), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
        FontHelper.applyFont(this, findViewById(R.id.btn_submitOTP), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
        FontHelper.applyFont(this, findViewById(R.id.btn_resend), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");

        otp_code = (EditText) findViewById(R.id.otp_code);
        btn_resend = (Button) findViewById(R.id.btn_resend);
        btnSubmit = (Button) findViewById(R.id.btn_submitOTP);
        back_text = (ImageView) findViewById(R.id.back_text);
        header_titleTxt = (TextView) findViewById(R.id.header_titleTxt);
        back_text.setImageResource(R.drawable.white_back_arrow);
        header_titleTxt.setText("" + getResources().getString(R.string.create_account));

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        // Tapping empty background hides the soft keyboard; mainLayout's window token identifies
        // which window to hide it from.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) Registration_two.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
            }
        });
        otp_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int keyCode, KeyEvent event) {
                // Same steps as the submit button. Trimming means " 4821 " is checked and sent as
                // "4821".
                sotp_code = otp_code.getText().toString().trim();
                // Nothing is sent unless the base-class validation for an empty code passes.
                if (validations(ValidateAction.isotpNull, Registration_two.this, sotp_code)) {
                    try {
                        // Cancelling the poll before sending keeps an auto-filled code from firing
                        // a second verify request after a manual one.
                        hotp.removeCallbacks(rotp);
                        JSONObject j = new JSONObject();
                        j.put("email", SessionSave.getSession("Email", Registration_two.this));
                        // Encoding leaves a digits-only code unchanged, so "4821" is stored as
                        // "4821"; it throws only if UTF-8 were unsupported, which the catch
                        // absorbs.
                        String sotp_codes = URLEncoder.encode(sotp_code, "UTF-8");
                        j.put("otp", sotp_codes);
                        // Constructing otpverify starts the request at once, and the new object
                        // receives the reply as the callback.
                        new otpverify("type=passenger_otp", j);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs after the submit.
                return false;
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sotp_code = otp_code.getText().toString().trim();
                if (validations(ValidateAction.isotpNull, Registration_two.this, sotp_code)) {
                    try {
                        hotp.removeCallbacks(rotp);
                        JSONObject j = new JSONObject();
                        j.put("email", SessionSave.getSession("Email", Registration_two.this));
                        String sotp_codes = URLEncoder.encode(sotp_code, "UTF-8");
                        j.put("otp", sotp_codes);
                        new otpverify("type=passenger_otp", j);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        back_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow opens the login screen and finishes this one instead of returning
                // to whatever was below it on the stack.
                startActivity(new Intent(Registration_two.this, LoginAct.class));
                finish();
            }
        });

        btn_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject j = new JSONObject();
                    j.put("email", SessionSave.getSession("Email", Registration_two.this));
                    // Resend leaves the poll alone, so an auto-filled code can still arrive and be
                    // submitted after a resend.
                    j.put("user_type", "P");
                    new otpcall("type=resend_otp", j);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Polls every 2 seconds for an activation code received by SMS and submits it automatically
        hotp = new Handler(Looper.getMainLooper());
        hotp.post(rotp = new Runnable() {
            @Override
            public void run() {
                // Removing any pending copy first keeps at most one instance queued, because the
                // first run comes from post and later runs from postDelayed.
                hotp.removeCallbacks(rotp);
                System.out.println("start = " + onetimepassword);
                if (onetimepassword) {
                    System.out.println("start::::::::::  Workingggggggggg");
                    // Shows the shared activation code in the field so it goes through the same
                    // trim and validation as typed input.
                    otp_code.setText("" + TaxiUtil.smsActivationCode);
                    // The flag is cleared before sending, and this branch posts no further run, so
                    // polling ends after one auto-fill.
                    onetimepassword = false;
                    System.out.println("stop");
                    sotp_code = otp_code.getText().toString().trim();
                    if (validations(ValidateAction.isotpNull, Registration_two.this, sotp_code)) {
                        try {
                            JSONObject j = new JSONObject();
                            j.put("email", SessionSave.getSession("Email", Registration_two.this));
                            String sotp_codes = URLEncoder.encode(sotp_code, "UTF-8");
                            j.put("otp", sotp_codes);
                            new otpverify("type=passenger_otp", j);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Flag not set yet: check again in 2000 ms, about 30 checks a minute until a
                    // submit, success or onDestroy removes the runnable.
                    hotp.postDelayed(rotp, 2000);
                }
            }
        });

    }


    private class otpverify implements APIResult {
        private otpverify(String url, JSONObject data) {
            // The request runs asynchronously and reports back through getResult on this object.
            new APIService_Volley_JSON(Registration_two.this, this, data, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            // A failed request is ignored: no message is shown, and the poll stays however it was
            // left when the code was submitted.
            if (isSuccess) {
                try {
                    System.out.println("" + result);
                    JSONObject json = new JSONObject(result);
                    // Only status 1 counts as verified. Any other value shows the server's message
                    // and keeps the user here to correct the code or resend.
                    if (json.getInt("status") == 1) {
                        hotp.removeCallbacks(rotp);
                        // Saves registration progress as step "2" before moving on to the next
                        // screen.
                        SessionSave.saveSession("Register", "2", Registration_two.this);
                        Intent i = new Intent(Registration_two.this, Registration_three.class);
                        startActivity(i);
                        finish();
                        alert_view(Registration_two.this, "" + getResources().getString(R.string.message),
                                "" + json.getString("message"), "" + getResources().getString(R.string.ok), "");
                    } else {
                        alert_view(Registration_two.this, "" + getResources().getString(R.string.message),
                                "" + json.getString("message"), "" + getResources().getString(R.string.ok), "");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class otpcall implements APIResult {
        private otpcall(String url, JSONObject data) {
            new APIService_Volley_JSON(Registration_two.this, this, data, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    System.out.println("" + result);
                    JSONObject json = new JSONObject(result);
                    // Either way the server's message is shown; the status value changes nothing
                    // else here.
                    if (json.getInt("status") == 1) {
                        alert_view(Registration_two.this, "" + getResources().getString(R.string.message),
                                "" + json.getString("message"), "" + getResources().getString(R.string.ok), "");
                    } else {
                        alert_view(Registration_two.this, "" + getResources().getString(R.string.message),
                                "" + json.getString("message"), "" + getResources().getString(R.string.ok), "");

                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or has no status or message key, only prints
                    // a stack trace, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The device back key takes the same route as the back arrow: open login, then finish this
        // screen.
        Intent i=new Intent(Registration_two.this,LoginAct.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The SMS code poll ends with the screen, however it is left.
        hotp.removeCallbacks(rotp);
        super.onDestroy();
    }
}
