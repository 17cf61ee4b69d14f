/*
 * Builds the app's sliding side menu for an activity and marks the entry of the screen that is
 * showing. The constructor calls slidemenu at once. That call creates a fresh SlidingMenu,
 * attaches it to the activity, inflates the slider layout, applies fonts, and paints the header
 * and logo. An entry is highlighted by comparing the context, by identity, with the static
 * instance field each activity class keeps. A match gives that row white text, its focus icon and
 * the accent background.
 */
package com.calnedex.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnedex.AboutAct;
import com.calnedex.BookTaxiAct;
import com.calnedex.FareAct;
import com.calnedex.FavouritesAct;
import com.calnedex.OngoingTrip;
import com.calnedex.PaymentOptionsAct;
import com.calnedex.ProfileAct;
import com.calnedex.R;
import com.calnedex.TripHistoryAct;
import com.calnedex.menu.SlidingMenu;
import com.calnedex.util.FontHelper;

public class MenuSlider {
	public Context mContext;
	private SlidingMenu menu;
	/**
	 * Holds the accent colour as a decimal string of its ARGB int. "#00a0e3" parses to 0xFF00A0E3,
	 * which is -16736029 as a signed int, and Integer.parseInt turns "-16736029" back into the
	 * same colour.
	 */
	private String colours="";
	/**
	 * constructor
	 * @param _context
	 * @param _menu
	 */
	public MenuSlider(Context _context,SlidingMenu _menu)
	{
		// _menu is stored first but is replaced by the new menu that slidemenu builds during
		// construction.
		this.mContext=_context;
		this.menu=_menu;
		slidemenu(mContext);
	}
	/**
	 * Builds the sliding menu and highlights the entry of the current screen.
	 */
	@SuppressLint("NewApi")
	public SlidingMenu slidemenu(Context _context) {
		menu = new SlidingMenu(mContext);
		menu.setMode(0);
		menu.setTouchModeAbove(2);
		menu.setBehindOffset(30);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// Casts _context to Activity, so any other context type throws ClassCastException here.
		menu.attachToActivity((Activity) _context, 1);
		// Every view looked up below belongs to this layout, so setMenu must come before the
		// lookups.
		menu.setMenu(R.layout.sliderlay);
		/**
		 * Layout_id Initialaisation:
		 */
		FontHelper.applyFont(mContext,menu.findViewById(R.id.lin_lay1) ,"Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(mContext,menu.findViewById(R.id.menu_logout), "Akzidenz-Grotesk-BQ-Light_2831.ttf");
		FontHelper.applyFont(mContext,menu.findViewById(R.id.book_taxi), "Akzidenz-Grotesk-BQ-Light-Extended_2826.ttf");
		final TextView aboutTxt = (TextView) menu.findViewById(R.id.menu_aboutTxt);
		final Button _book_taxi = (Button) menu.findViewById(R.id.book_taxi);
		final TextView Txt1 = (TextView) menu.findViewById(R.id.Txt1);
		final TextView meTxt = (TextView) menu.findViewById(R.id.menu_meTxt);
		final TextView paymentTxt = (TextView) menu
				.findViewById(R.id.menu_paymentTxt);
		final TextView historyTxt = (TextView) menu
				.findViewById(R.id.menu_historyTxt);
		final TextView favTxt = (TextView) menu
				.findViewById(R.id.menu_favouritesTxt);
		final TextView txt2= (TextView) menu
				.findViewById(R.id.Txt2);
		final TextView gettaxiTxt = (TextView) menu
				.findViewById(R.id.menu_gettaxiTxt);
		final TextView menu_fare_text=(TextView)menu.findViewById(R.id.menu_fare_text);
		TextView settingsTxt = (TextView) menu.findViewById(R.id.tv_menu_settings);
		final ImageView imgmeTxt = (ImageView) menu.findViewById(R.id.img_meTxt);
		final ImageView imgpaymentTxt = (ImageView) menu
				.findViewById(R.id.img_paymentTxt);
		final ImageView imghistoryTxt = (ImageView) menu
				.findViewById(R.id.img_historyTxt);
		final ImageView imgGettaxiTxt = (ImageView) menu
				.findViewById(R.id.img_gettaxiTxt);
		final ImageView imgfavouritesTxt ;
				imgfavouritesTxt=(ImageView) menu
				.findViewById(R.id.img_favouritesTxt);
		final ImageView imgaboutTxt = (ImageView) menu
				.findViewById(R.id.img_aboutTxt);
		final ImageView menu_fare_image=(ImageView)menu.findViewById(R.id.menu_fare_image);
		final ImageView imgSettings =(ImageView) menu.findViewById(R.id.img_settings);
		LinearLayout layout = (LinearLayout) menu.findViewById(R.id.menu_gettaxi);
		final LinearLayout aboutlay = (LinearLayout) menu.findViewById(R.id.menu_about);
		final LinearLayout favlay = (LinearLayout) menu.findViewById(R.id.menu_favourites);
		final LinearLayout historylay = (LinearLayout) menu.findViewById(R.id.menu_history);
		final LinearLayout melay = (LinearLayout) menu.findViewById(R.id.menu_me);
		final LinearLayout paymentlay = (LinearLayout) menu.findViewById(R.id.menu_payment);
		final LinearLayout menu_fare=(LinearLayout)menu.findViewById(R.id.menu_fare);
		LinearLayout layout1 = (LinearLayout) menu.findViewById(R.id.menu_settings);
		final LinearLayout header_colour = (LinearLayout) menu.findViewById(R.id.lin_lay2);
		colours = String.valueOf(Color.parseColor("#00a0e3"));
		header_colour.setBackgroundColor(Integer.parseInt(colours));
		// setBackground exists from API 16; older devices use setBackgroundDrawable instead.
		if (Build.VERSION.SDK_INT >= 16) {
			Txt1.setBackground(mContext.getResources().getDrawable(
					R.drawable.ripe_logo));
		} else {
			Txt1.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.ripe_logo));
		}
		// Each check is true only when the activity class's static field refers to this same
		// context object, not merely to another instance of that class.
		if(mContext==BookTaxiAct.mTag){

		}
		// The highlight pattern repeated below: white text, the focus icon and the row background
		// parsed back from colours.
		if(mContext==FareAct.mfare){
			
			menu_fare_text.setTextColor(mContext.getResources().getColor(R.color.white));
			
			menu_fare.setBackgroundColor(Integer.parseInt(colours));
			menu_fare_image.setImageResource(R.drawable.menu_farefocus);
			
		}
		if(mContext==OngoingTrip.mOngoing){

		}
		if(mContext==AboutAct.mAbout){
			aboutTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			imgaboutTxt.setImageResource(R.drawable.menu_aboutfocus);
			aboutlay.setBackgroundColor(Integer.parseInt(colours));

		}
		if(mContext==FavouritesAct.mFavourite){
			favTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			imgfavouritesTxt.setImageResource(R.drawable.favourite_focus);
			favlay.setBackgroundColor(Integer.parseInt(colours));

		}
		if(mContext==PaymentOptionsAct.mPayment){
			paymentTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			imgpaymentTxt.setImageResource(R.drawable.menu_paymentoptionfocus);
			paymentlay.setBackgroundColor(Integer.parseInt(colours));

		}
		if(mContext==ProfileAct.mProfile){
			meTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			imgmeTxt.setImageResource(R.drawable.menu_mefocus);
			melay.setBackgroundColor(Integer.parseInt(colours));

		}
		if(mContext==TripHistoryAct.mTriphistory){
			historyTxt.setTextColor(mContext.getResources().getColor(R.color.white));
			imghistoryTxt.setImageResource(R.drawable.menu_triphistoryfocus);
			historylay.setBackgroundColor(Integer.parseInt(colours));

		}

		
	
		
		// Returns the newly built menu, which is also the one now held in the menu field.
		return menu;
		
	}
}
