/*
 * Wraps the map view and sees every touch before its children do. While a marker's info window is
 * shown, each touch is copied, shifted into that window's coordinates and offered to it, so
 * buttons drawn in the window can react. The raw event then drives screen state kept in static
 * fields of BookTaxiAct and SearchLocationAct: the centre icon, z, checkMarker and the mapMoving
 * flags. When a finger lifts with the zoom unchanged and no marker tapped, an address lookup is
 * scheduled one second later. Any new touch-down or second finger cancels it, so the lookup runs
 * only once the map has stayed still.
 */
package com.calnedex.data;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.calnedex.BookTaxiAct;
import com.calnedex.SearchLocationAct;
import com.calnedex.util.Address_s;

public class MapWrapperLayout extends RelativeLayout {
	private Context mContext;
	/**
	 * Static, so every instance shares it. It is true from a touch-down until the next finger
	 * lift.
	 */
	private  static boolean mMapIsTouched;
	public MapWrapperLayout(Context context) {
        super(context);
        mContext=context;

    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    private GoogleMap map;
    float curr_zoom;
    /**
     * Starts at 17 and changes only on a finger lift whose zoom differs. ACTION_UP uses this to
     * tell a pinch from a tap or a drag.
     */
    float prev_zoom = 17.0F;
    private Marker marker;
    private View infoWindow;
    private int bottomOffsetPixels;
    private int action_current;

    /**
     * Provide a reference to the google map.
     *
     * @param map google map object of the project
     * @param bottomOffsetPixels   offset above the marker
     *                             so the background can be touched as well
     */
    public void init(GoogleMap map, int bottomOffsetPixels) {
        // Must run before touches arrive. With map still null, reading the zoom throws, the catch
        // below prints the error, and only the default dispatch happens.
        this.map = map;
        System.out.println("MapWrapperLayout _init");
        this.bottomOffsetPixels = bottomOffsetPixels;
        
    }
        
    
	/**
     * @param marker  marker of the project
     * @param infoWindow  window of the project
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;

    }
    /**
     * Bound to the looper of the thread that builds the view, so the delayed lookup runs on that
     * thread.
     */
    private final Handler handler = new Handler();



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;




		try {
		if (marker != null && marker.isInfoWindowShown() && map!=null) {

		            //Make a copy of the MotionEvent and adjust it's location
		            //so it is relative to the infoWindow left top corner
		            Point point = map.getProjection().toScreenLocation(marker.getPosition());
		            Log.d("", "action_point\t"+marker.getPosition());
		            MotionEvent copyEv = MotionEvent.obtain(ev);
		            copyEv.offsetLocation(
		                    -point.x + (infoWindow.getWidth()/2) ,
		                    -point.y +infoWindow.getHeight() + bottomOffsetPixels);

		            //Dispatch the adjusted MotionEvent to the infoWindow
		            //If the infoWindow (or its children) are clickable
		            //they will fire their click handlers
		            ret = infoWindow.dispatchTouchEvent(copyEv);

		        }
		// Read on every event so that ACTION_UP can compare it with prev_zoom.
		curr_zoom = map.getCameraPosition().zoom;
		            
		            switch (ev.getAction()) {
					// A new touch cancels any pending lookup and marks the map as moving. If
					// checkMarker's window is closed, the centre icon returns, z becomes 1 and the
					// marker is forgotten; with no marker, z becomes 0.
					case MotionEvent.ACTION_DOWN:
                        handler.removeCallbacks(confirmClickRunnable);
                        System.out.println("action_performed... marker_clicked "+BookTaxiAct.marker_clicked);
                        System.out.println("action_performed..."+ev.getAction());
                        BookTaxiAct.searchingLocation="no";
                        SearchLocationAct.working="no";
                        BookTaxiAct.mapMoving="yes";
                        BookTaxiAct.FromReversemethod="no";
                        if(BookTaxiAct.checkMarker!=null){
                            if (BookTaxiAct.checkMarker.isInfoWindowShown()) {
                                System.out.println("window open...clicked");
                                BookTaxiAct.mapcenterIcon.setVisibility(View.GONE);
                                BookTaxiAct.z=0;


                            } else {
                                System.out.println("window close...clicked");
                                BookTaxiAct.mapcenterIcon.setVisibility(View.VISIBLE);
                                BookTaxiAct.z=1;
                                BookTaxiAct.checkMarker=null;


                            }
                        }else{
                        	
                        	BookTaxiAct.z=0;
                        }
                        

                        setmMapIsTouched(true);
                        break;
                    // getAction keeps the pointer-index bits, so this case and the next match only
                    // the second pointer. A lift of the first of two fingers arrives as
                    // ACTION_POINTER_UP below, which turns scrolling back on.
                    case MotionEvent.ACTION_POINTER_2_DOWN:
                    	 handler.removeCallbacks(confirmClickRunnable);
                    	 map.getUiSettings().setScrollGesturesEnabled(false);


                        break;
                    case MotionEvent.ACTION_POINTER_2_UP:
                    	 map.getUiSettings().setScrollGesturesEnabled(false);

                        break;
					case MotionEvent.ACTION_UP:
						System.out.println("action_performed..."+ev.getAction());
						if (curr_zoom == prev_zoom) {//Zoom unchanged: a tap or a drag, not a pinch
							System.out.println("action_performed... marker_clicked"+BookTaxiAct.marker_clicked);
							// A marker tap settles the centre icon the same way ACTION_DOWN does,
							// then clears the flag so the next plain lift schedules a lookup.
							if(BookTaxiAct.marker_clicked==true){
								System.out.println("action_performed...clicked");
								if(BookTaxiAct.checkMarker!=null){

									if (BookTaxiAct.checkMarker.isInfoWindowShown()) {
										System.out.println("window open...clicked");
										BookTaxiAct.mapcenterIcon.setVisibility(View.GONE);
										BookTaxiAct.z=0;


									} else {
										System.out.println("window close...clicked");
										BookTaxiAct.mapcenterIcon.setVisibility(View.VISIBLE);
										BookTaxiAct.z=1;
										BookTaxiAct.checkMarker=null;


									}

								}
								BookTaxiAct.marker_clicked=false;
							}
							else{
								
								 // Removing first keeps at most one lookup pending; each further
								 // lift within the second pushes it back a full 1000 ms.
								 handler.removeCallbacks(confirmClickRunnable);
								 
								 handler.postDelayed(confirmClickRunnable,1000);                        System.out.println("action_performed...not clicked");
							}
					} else {// Zoom changed: remember the new level
						prev_zoom = curr_zoom;
					}
                        // Reached for taps, drags and pinches alike.
                        setmMapIsTouched(false);
						map.getUiSettings().setScrollGesturesEnabled(true);
	                     break;
					// During a drag, the centre icon is hidden only while checkMarker still shows
					// its window. Otherwise the icon is shown and a closed marker is dropped, and
					// z stays unchanged.
					case MotionEvent.ACTION_MOVE:

						if(BookTaxiAct.checkMarker!=null){
							if (BookTaxiAct.checkMarker.isInfoWindowShown()) {
								System.out.println("window open...clicked");
								BookTaxiAct.mapcenterIcon.setVisibility(View.GONE);



							} else {
								System.out.println("window close...clicked");
								BookTaxiAct.mapcenterIcon.setVisibility(View.VISIBLE);
								BookTaxiAct.checkMarker=null;



							}
						
						
						}else{
							BookTaxiAct.mapcenterIcon.setVisibility(View.VISIBLE);
							
						}

						break;

					
		            case MotionEvent.ACTION_POINTER_UP:
		                map.getUiSettings().setScrollGesturesEnabled(true);
		                break;
		        }
		} catch (Exception e) {
			// Any exception, such as a null map or a null static view, is printed, and the event
			// still goes on to the default dispatch.
			e.printStackTrace();
		}

		// Short-circuits: when the info window consumed the event, the normal child dispatch is
		// skipped.
		return ret || super.dispatchTouchEvent(ev);
	}

    /**
     * Runs one second after the last qualifying lift. It shows mProgressBar, hides mDistanceTxt
     * and mintext, and starts a new Address_s task.
     */
    private final Runnable confirmClickRunnable = new Runnable() {
        //This is the runnable that will be executed after the delay.
        public void run() {
        	try {
			
				BookTaxiAct.mProgressBar.setVisibility(View.VISIBLE);
				BookTaxiAct.mDistanceTxt.setVisibility(View.GONE);
				BookTaxiAct.mintext.setVisibility(View.GONE);
			
				System.out.println("runnable window open...clicked");
                	
                	new Address_s().execute();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        }
    };
	public static boolean ismMapIsTouched() {
		return mMapIsTouched;
	}
	public static void setmMapIsTouched(boolean mMapIsTouched) {
		MapWrapperLayout.mMapIsTouched = mMapIsTouched;
	}
}
