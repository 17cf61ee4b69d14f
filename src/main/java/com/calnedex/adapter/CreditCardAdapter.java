/*
 * Shows the card entries held in the static list TaxiUtil.mCreditcardlist as rows, reading that
 * shared list directly for the count, the items and the click handlers. Each row's icon and labels
 * come from the entry's default_card flag ("1", "0" or anything else) and its type ("P" or "B").
 * Tapping a row's icon shows a one-button notice while PaymentOptionsAct.check is 1. Otherwise, on
 * a "0" row, it asks for confirmation and posts a delete request. The DeleteCard callback toasts
 * the server's message and, on status 1, asks the hosting PaymentOptionsAct to reload the card
 * details.
 */
package com.calnedex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnedex.PaymentOptionsAct;
import com.calnedex.R;
import com.calnedex.interfaces.APIResult;
import com.calnedex.service.APIService_Volley_JSON;
import com.calnedex.util.FontHelper;
import com.calnedex.util.SessionSave;
import com.calnedex.util.TaxiUtil;

import org.json.JSONObject;

public class CreditCardAdapter extends BaseAdapter {

    /**
     * Holder of the row being bound at the moment, overwritten on every getView call; click
     * handlers capture the position, not this field.
     */
    ViewHolder mHolder;
    private final LayoutInflater mInflater;
    private final Context context;
    /**
     * Dialog opened by alert_view; each call dismisses and replaces the previous one, while the
     * delete confirmation uses its own local dialog.
     */
    public Dialog mDialog;
    int bg;

    /**
     * Taking a PaymentOptionsAct guarantees that the cast of context in DeleteCard.getResult
     * succeeds.
     */
    public CreditCardAdapter(PaymentOptionsAct paymentOptionAct) {
        this.context = paymentOptionAct;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads the shared list live, so a list of 3 cards yields 3 rows until the list itself
        // changes.
        return TaxiUtil.mCreditcardlist.size();
    }

    @Override
    public Object getItem(int position) {
        return TaxiUtil.mCreditcardlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id; it is not tied to any card id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag; recycled rows just read the tag back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.creditcard_item, null);
            mHolder = new ViewHolder();
            // The font is applied only when a row is first inflated, so recycled rows keep it
            // without reapplying.
            FontHelper.applyFont(context, convertView.findViewById(R.id.credit_contain), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            mHolder.Card = (TextView) convertView.findViewById(R.id.CardTxt);
            mHolder.Card.setGravity(Gravity.LEFT);
            mHolder.Card.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            mHolder.paymentType = (TextView) convertView.findViewById(R.id.paymentType);
            mHolder.img_lineup = convertView.findViewById(R.id.img_lineup);
            mHolder.cardTxtImage = (ImageView) convertView.findViewById(R.id.CardTxtImage);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding, such as a null type or flag reaching equals, is logged, and
        // the view is returned bound only as far as it got.
        try {
            if (position == 0) {
                bg = context.getResources().getColor(R.color.white);
            } else if (position == TaxiUtil.mCreditcardlist.size() - 1) {

            } else {
                bg = context.getResources().getColor(R.color.white);
            }
            if (TaxiUtil.mCreditcardlist.size() == 1) {

            }
            String Type = TaxiUtil.mCreditcardlist.get(position).getType();
            // The default_card string picks the branch: "1" shows a tick, "0" a cancel icon, and
            // any other value binds the row as an action entry with an arrow.
            final String isDef = TaxiUtil.mCreditcardlist.get(position).getDefault_card();

            System.out.println("Typeeeeeeeeeeeee ::: " + Type + "::" + position);
            // Within the flag branches, type "P" labels the row as a personal card and "B" as a
            // business card; other type values only set the icon.
            if (isDef.equals("1")) {
                mHolder.cardTxtImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tick));
                if (Type.equals("P")) {
                    System.out.println("Typeeeeeeeeeeeee ::: P " + TaxiUtil.mCreditcardlist.get(position).getCard());
                    mHolder.paymentType.setVisibility(View.VISIBLE);
                    mHolder.paymentType.setText("" + context.getResources().getString(R.string.personalcard));
                    mHolder.paymentType.setTextColor(Color.BLACK);
                    // Three leading spaces indent the card text away from the label.
                    mHolder.Card.setText("   " + TaxiUtil.mCreditcardlist.get(position).getCard());
                    mHolder.Card.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    mHolder.Card.setGravity(Gravity.LEFT);
                    mHolder.Card.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                } else if (Type.equals("B")) {
                    System.out.println("Typeeeeeeeeeeeee ::: B");
                    mHolder.paymentType.setVisibility(View.VISIBLE);
                    mHolder.paymentType.setText("" + context.getResources().getString(R.string.businesscard));
                    mHolder.paymentType.setTextColor(Color.BLACK);
                    mHolder.Card.setText("   " + TaxiUtil.mCreditcardlist.get(position).getCard());
                    mHolder.Card.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    mHolder.Card.setGravity(Gravity.LEFT);
                    mHolder.Card.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
            } else if (isDef.equals("0")) {
                // Only rows in this "0" branch can start a delete, because the click handler
                // checks the same flag.
                mHolder.cardTxtImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.card_cancel));
                if (Type.equals("P")) {
                    System.out.println("Typeeeeeeeeeeeee ::: P");
                    mHolder.paymentType.setVisibility(View.VISIBLE);
                    mHolder.paymentType.setText("" + context.getResources().getString(R.string.personalcard));
                    mHolder.paymentType.setTextColor(Color.BLACK);
                    mHolder.Card.setText("   " + TaxiUtil.mCreditcardlist.get(position).getCard());
                    mHolder.Card.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    mHolder.Card.setGravity(Gravity.LEFT);
                    mHolder.Card.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                } else if (Type.equals("B")) {
                    System.out.println("Typeeeeeeeeeeeee ::: B");
                    mHolder.paymentType.setVisibility(View.VISIBLE);
                    mHolder.paymentType.setText("" + context.getResources().getString(R.string.businesscard));
                    mHolder.paymentType.setTextColor(Color.BLACK);
                    mHolder.Card.setText("   " + TaxiUtil.mCreditcardlist.get(position).getCard());
                    mHolder.Card.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    mHolder.Card.setGravity(Gravity.LEFT);
                    mHolder.Card.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
            } else {
                System.out.println("Typeeeeeeeeeeeee ::: last else::" + Type + "::" + position);
                // Action rows show their text as given and centre it only when it equals the
                // addcard string; the type label is hidden and the text is drawn in a fixed blue.
                mHolder.Card.setText(TaxiUtil.mCreditcardlist.get(position).getCard());
                if (TaxiUtil.mCreditcardlist.get(position).getCard().equals(context.getResources().getString(R.string.addcard))) {
                    mHolder.Card.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                mHolder.paymentType.setVisibility(View.GONE);
                mHolder.cardTxtImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.right_arrow));
                mHolder.Card.setTextColor(Color.parseColor("#00a0e3"));

            }

            // A fresh listener is set on every bind; it captures this position and rereads the
            // list when clicked, so it sees the entry's flag at click time.
            mHolder.cardTxtImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When PaymentOptionsAct.check is 1, card changes are blocked and only the
                    // restriction notice is shown.
                    if (PaymentOptionsAct.check == 1) {
                        alert_view(context, "" + context.getResources().getString(R.string.message), "" + context.getResources().getString(R.string.restrict_card_change), "" + context.getResources().getString(R.string.ok), "");
                    } else {
                        // Only non-default cards ("0") open the delete confirmation; taps on "1"
                        // rows or action rows do nothing here.
                        if (TaxiUtil.mCreditcardlist.get(position).getDefault_card().equals("0")) {
                            System.out.println("delete delete");
                            View view = View.inflate(context, R.layout.alert_view, null);
                            // A local dialog, separate from the mDialog field, so a pending
                            // alert_view dialog is left untouched.
                            final Dialog mDialog = new Dialog(context, R.style.dialogwinddow);
                            FontHelper.applyFont(context, mDialog.findViewById(R.id.title_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
                            FontHelper.applyFont(context, mDialog.findViewById(R.id.bottom_button_lay), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");

                            mDialog.setContentView(view);
                            // Not cancelable, so the user must answer with the yes or no button.
                            mDialog.setCancelable(false);
                            mDialog.show();

                            TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
                            TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
                            Button button_success = (Button) mDialog.findViewById(R.id.button_success);
                            Button button_failure = (Button) mDialog.findViewById(R.id.button_failure);
                            FontHelper.applyFont(context, mDialog.findViewById(R.id.message_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
                            FontHelper.applyFont(context, mDialog.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
                            FontHelper.applyFont(context, mDialog.findViewById(R.id.button_failure), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
                            title_text.setText("" + context.getString(R.string.to_cancel));
                            message_text.setText("" + context.getString(R.string.cancel_carddetail));
                            button_success.setText("" + context.getString(R.string.yes_caps));
                            button_failure.setText("" + context.getString(R.string.no_caps));
                            button_failure.setVisibility(View.VISIBLE);
                            message_text.setTextSize(20);
                            button_success.setTextSize(16);
                            button_failure.setTextSize(16);

                            button_success.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog closes first; the request then sends this row's
                                    // card id and the passenger id stored in the session under
                                    // "Id".
                                    mDialog.dismiss();
                                    try {
                                        JSONObject j = new JSONObject();
                                        j.put("passenger_cardid", TaxiUtil.mCreditcardlist.get(position).getId());
                                        j.put("passenger_id", SessionSave.getSession("Id", context));
                                        // Constructing DeleteCard sends the request; the answer
                                        // arrives later in its getResult.
                                        new DeleteCard("type=delete_credit_card_details", j);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            button_failure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            });

                        }
                    }
                }
            });
            Log.i("Type:::::: ", Type);
        } catch (Exception e) {
            Log.d("tag", "error:" + e.getMessage());
        }
        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip repeated lookups.
     */
    class ViewHolder {
        public TextView Card, paymentType;
        public View img_lineup;
        public ImageView cardTxtImage;
    }


    /**
     * Shows a one-button message dialog with the given title and message; any dialog already held
     * in mDialog is dismissed and dropped first, so this adapter shows at most one at a time.
     */
    public void alert_view(Context mContext, String title, String message, String success_txt, String failure_txt) {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
            View view = View.inflate(mContext, R.layout.alert_view, null);
            mDialog = new Dialog(mContext, R.style.NewDialog);
            mDialog.setContentView(view);
            // Copies the window's current attributes, then widens the dialog to full width while
            // its height wraps the content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            // Not cancelable, so only the button closes it.
            mDialog.setCancelable(false);

            FontHelper.applyFont(context, mDialog.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            FontHelper.applyFont(context, mDialog.findViewById(R.id.title_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            FontHelper.applyFont(context, mDialog.findViewById(R.id.message_text), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
            FontHelper.applyFont(context, mDialog.findViewById(R.id.button_success), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            FontHelper.applyFont(context, mDialog.findViewById(R.id.button_failure), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
            mDialog.show();

            TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
            TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
            Button button_success = (Button) mDialog.findViewById(R.id.button_success);
            Button button_failure = (Button) mDialog.findViewById(R.id.button_failure);
            // The second button is hidden and the first always reads "OK", whatever text is passed
            // in.
            button_failure.setVisibility(View.GONE);

            title_text.setText(title);
            message_text.setText(message);
            button_success.setText("OK");
            message_text.setTextSize(20);
            button_success.setTextSize(16);
            button_failure.setTextSize(16);

            // Dismisses the dialog through the field, which at this point refers to the dialog
            // just built.
            button_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    public void ShowToast(Context context, String text) {
        // The "" + text concatenation turns a null message into the text "null" instead of
        // failing.
        Toast toast = Toast.makeText(context, "" + text, 5000);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Sends the request as soon as it is built and handles the JSON reply as the APIResult
     * callback.
     */
    private class DeleteCard implements APIResult {

        public DeleteCard(String requestType, JSONObject data) {
            new APIService_Volley_JSON(context, this, data, false).execute(requestType);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                // Success is judged only by the "status" field of the body; a body that does not
                // parse, or lacks "status" or "message", is printed and shows no toast.
                JSONObject json = new JSONObject(result);
                if (json.getInt("status") == 1) {
                    // On status 1 the message is toasted and the host activity reloads the card
                    // details, which refreshes the shared list.
                    ShowToast(context, json.getString("message"));
                    ((PaymentOptionsAct) context).callDetailsApi();
                } else {
                    ShowToast(context, json.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
