/*
 * Reacts to incoming SMS by decoding each PDU from the broadcast extras and matching its text
 * against fixed phrases. For one-time-password texts, the five-character code is copied into
 * static fields of TaxiUtil and Registration_two. A book-later confirmation opens TripHistoryAct.
 * A booking-key text is parsed into a key and a trip id and, for a trip not yet seen, opens
 * NotificationAct. The split-fare path shares the trip_id_splitfare and friend_trip session keys
 * with the push-message service, so a trip invitation is acted on only once.
 */
package com.calnedex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IncomingSms extends BroadcastReceiver {
    final SmsManager sms = SmsManager.getDefault();
    Activity activity;
    String message;

    /**
     * Each PDU is parsed and matched on its own, so a long text split across several PDUs is
     * matched piece by piece. Within one PDU, the first matching phrase wins.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.print("smsMessageStr:: Id= " + SessionSave.getSession("Id", context));
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            final Object[] pdusObj = (Object[]) bundle.get(SMS_BUNDLE);
            // Parse Pdus
            for (int i = 0; i < pdusObj.length; i++) {
                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                // Parse Message
                String smsMessageStr = currentMessage.getMessageBody().toString();
                // Both OTP phrasings share the same extraction. A code shorter than five
                // characters leaves the static fields unchanged.
                if (smsMessageStr.contains("Kindly note your otp:")) {
                    String otp = otpCode(smsMessageStr);
                    if (otp != null) {
                        TaxiUtil.smsActivationCode=otp;
                        Registration_two.onetimepassword=true;
                    }
                }
                else if (smsMessageStr.contains("Your One Time Password is:")) {
                    String otp = otpCode(smsMessageStr);
                    if (otp != null) {
                        TaxiUtil.smsActivationCode=otp;
                        Registration_two.onetimepassword=true;
                    }
                } else if (smsMessageStr.contains("Booking \u00a0has been received. Booklater")) {
                    // The phrase has a non-breaking space after "Booking", so a text with an
                    // ordinary space there does not match.
                    System.out.println("book later SMS ");
                    Intent ient =new Intent(context, TripHistoryAct.class);
                    ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(ient);
                } else  if (smsMessageStr.contains("Booking key")) {
                    System.out.println("booking key condition: "+SessionSave.getSession("booking_key", context));
                    // booking_key is cleared before parsing, so a booking-key text that fails to
                    // parse leaves it empty.
                    SessionSave.saveSession("booking_key", "",context);
                    // For "Booking key: AB12-345. Thanks", the part after the colon is " AB12-345.
                    // Thanks". Its first sentence is " AB12-345", and splitting on the dash gives
                    // " AB12" as the key, with its leading space kept, and "345" as the trip id.
                    String[] keyParts = smsMessageStr.split(":");
                    String[] keySentences = keyParts.length > 1 ? keyParts[1].split("\\.") : new String[0];
                    String[] keyIds = keySentences.length > 0 ? keySentences[0].split("\\-") : new String[0];
                    if (keyIds.length < 2) {
                        Log.i("smsMessageStr","elseelse");
                        // continue moves on to the next PDU rather than ending the receiver.
                        continue;
                    }

                    TaxiUtil.smsFriendsplitfareID=keySentences[0];
                    TaxiUtil.smsFriendsplitfareID=keyIds[0];
                    SessionSave.saveSession("booking_key", TaxiUtil.smsFriendsplitfareID,context);
                    String trip_id=keyIds[1];
                    System.out.println("split trip_id " + trip_id);
                    try {

                        // Shares trip_id_splitfare with the status 10 push handler, so only the
                        // first of the SMS or the push for a trip opens NotificationAct.
                        if (!SessionSave.getSession("trip_id_splitfare", context).equals(trip_id)) {
                            SessionSave.saveSession("trip_id_splitfare", trip_id, context);
                            SessionSave.saveSession("friend_trip","0",context);
                            Intent ient=new Intent(context, NotificationAct.class);

                            ient.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ient.putExtra("from", "sms");
                            context.startActivity(ient);
                        } else {
                            System.out.println("Wrongggggggggggggggg");
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                }else {
                    Log.i("smsMessageStr","elseelse");
                }
            }
      }
    }

    /**
     * Standard extras key under which SMS broadcasts carry their raw PDUs.
     */
    public static final String SMS_BUNDLE = "pdus";

    /**
     * Takes the text between the first and second colon, trims it and keeps its first five
     * characters. For example, "Kindly note your otp: 48213 to verify" yields "48213". It returns
     * null when there is no colon or fewer than five characters remain.
     */
    private static String otpCode(String smsMessageStr) {
        String[] parts = smsMessageStr.split(":");
        if (parts.length < 2) {
            return null;
        }
        String code = parts[1].trim();
        return code.length() >= 5 ? code.substring(0, 5) : null;
    }

}
