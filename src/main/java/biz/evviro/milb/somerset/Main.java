/*
 * Builds the screen with two horizontal scroll menus and routes their touches through one
 * listener, which first offers each event to a GestureDetector and otherwise records which menu is
 * active. The flags isM1Active, isM2Active and isScrolling, inherited from MiLBMenu, carry state
 * between touch events and the delayed snap that runs after the finger lifts.
 */
package biz.evviro.milb.somerset;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class Main extends MiLBMenu {

	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
        gallery = (Gallery)findViewById(R.id.gallery);            
        listFooter = (TextView)findViewById(R.id.list_footer);
        listHeader = (TextView)findViewById(R.id.list_header);
        listLoading = (TextView)findViewById(R.id.list_loading);
		m1 = (HorizontalScrollView)findViewById(R.id.m1);
		m2 = (HorizontalScrollView)findViewById(R.id.m2);
		viewFlipper = (ViewFlipper)findViewById(R.id.view_flipper);
		webView = (WebView)findViewById(R.id.web_view);
		
		initializeMenuItems(M1);
		initializeMenuItems(M2);
		
		// Force the scroll view to scroll to where we want it.
		new Handler().postDelayed(new Runnable() {
		// Runs on the UI thread 750 ms after onCreate returns, setting both menus to offset 0.
		public void run() { 
			setMenuOffset(M1, 0);
			setMenuOffset(M2, 0);
		}}, 750);

		// The gesture listener works with the touch event listener to move the scroll view.
		gestureDetector = new GestureDetector(new MiLBGesture());
		
		gestureListener = new View.OnTouchListener() {
		      public boolean onTouch(View gestureView, MotionEvent event) {
		          // A gesture that the detector consumes ends handling here and skips the
		          // active-menu bookkeeping below.
		          if (gestureDetector.onTouchEvent(event)) {
		              return true;
		          }
		          switch(gestureView.getId()) {
		          case R.id.m2:
					  isM2Active = true;
		              break;
		          case R.id.m1:
		        	  isM1Active = true;
		              break;
		          }

		          if(isM1Active) {
		        	  resetM2MenuItems();
		          }
		          
		          // On lift the flag is cleared and then checked again 800 ms later, so a scroll
		          // that starts within that window cancels the snap.
		          if(event.getAction() == MotionEvent.ACTION_UP) { // Finger is up
		        	  	isScrolling = false;
		        	  	
			  			new Handler().postDelayed(new Runnable() {
			  				public void run() { 
			  					if(!isScrolling) {
				  					if(isM1Active) {   			
				  						isM1Active = false;
				  						setMenuSnapTo(M1, 0);
				  						setMenuOffset(M2, 0);
				  					}
				  					
				  					if(isM2Active) {   			
				  						isM2Active = false;
				  						setMenuSnapTo(M2, 0);
				  					}
			  					}
			  				}
			  			}, 800);
		          } else if(isScrolling) {
		        	  // While scrolling, each move event marks the list view as hidden and the web
		        	  // view for reset, and reinitializes the items of the touched menu.
		        	  isListView = false;
		        	  resetWebView = true;
		        	    if(isM1Active) { 
		        	    	slideUp(M2);
		        	    	slideDown(V1);
		        	    	initializeMenuItems(M1);
		        	    }
		        	    if(isM2Active) { 
		        	    	initializeMenuItems(M2);
		        	    	slideDown(V1);
		        	    }
		          }
		          
		          // Returning false lets the HorizontalScrollView still handle the event, so it
		          // keeps doing its own scrolling.
		          return false;
		      }
		};
		
		m1.setOnTouchListener(gestureListener);
		m2.setOnTouchListener(gestureListener);
	}
	
}
