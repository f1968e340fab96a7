/*
 * Hosts a two-sided sliding menu in full-screen touch mode, with WallpaperPageFragment in the main
 * content frame and PageListFragment in the right-hand secondary menu. swapContent, replaceContent
 * and showPageMenu let callers replace either fragment later. onCreate assigns the static prefs
 * and slidingMenu, and on first launch shows a one-time tutorial driven by the "term" flag in the
 * "TERMS" preferences. The back key is intercepted to offer an exit or a store-review dialog.
 */
package com.calvedor.animefull.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.calvedor.animefull.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class mainPage extends BaseSlidingActivity{
	public mainPage() {
		super(R.string.left_and_right);

		}
		/**
		 * Assigned in onCreate; showTutorial writes through it, so showTutorial must not run
		 * before onCreate has set it.
		 */
		static SharedPreferences prefs;
		static SlidingMenu slidingMenu;
		
		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			slidingMenu=getSlidingMenu();	
			getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			// set the Above View
			setContentView(R.layout.trangchinh_content_frame);
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.content_frame,new WallpaperPageFragment())
			.commit();
			
			// set the Behind View
			getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
	        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.menu_frame_two, new PageListFragment())
			.commit();	
			
			prefs=getSharedPreferences("TERMS", MODE_PRIVATE);
			// A missing key reads as 0, so any value other than 1, including a fresh install,
			// triggers the tutorial.
			int term=prefs.getInt("term", 0);
			if (term!=1){
				showTutorial();
			}
		}
		public void swapContent(androidx.fragment.app.Fragment fragment){
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.content_frame, fragment)
			.commit();
			// commit() only schedules the transaction, so the menu is closed 50 ms later on a
			// posted runnable rather than immediately; replaceContent performs the same swap but
			// leaves the menu open.
			final android.os.Handler handler = new android.os.Handler();
	         handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	getSlidingMenu().showContent();
	            }
	        }, 50);
		}
		public void showPageMenu(String action, int page){
			// The secondary menu layout is re-registered before the list fragment is replaced with
			// one built from action and page.
			getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
	        getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.menu_frame_two, new PageListFragment(action,page))
			.commit();
		}
		public void replaceContent(androidx.fragment.app.Fragment fragment){
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.content_frame, fragment)
			.commit();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				showExitDialog();
				// Returning true consumes BACK, so the default handling never finishes the
				// activity; every other key falls through to super.
				return true;
			

			default:
				break;
			}
			return super.onKeyDown(keyCode, event);
		}
		protected void showExitDialog() {

			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle("Exit")
			.setIcon(R.drawable.icondialog)
			.setMessage(
					"Hey! If you like this app, Please help us review and share to your friends. Thanks you!!!")
					.setPositiveButton("Exit", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								try {
									// Any exception from deleteDirectory is swallowed so that
									// finish and System.exit still run.
									deleteDirectory(getApplicationContext().getCacheDir());
								} catch (Exception e) {}
								mainPage.this.finish();
								System.exit(0);

						}
					}).setNegativeButton("Review Now", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							
						    // Store link built from this app's package name; if no installed
						    // activity handles the market scheme, a toast is shown instead.
						    Uri uri = Uri.parse("market://details?id=" + getPackageName());
						    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
						    try {
						        startActivity(myIntent);
						    } catch (ActivityNotFoundException e) {
						        Toast.makeText(mainPage.this, "Error when go to play store!", Toast.LENGTH_LONG).show();
						    }

						}
					}).show();
		}
		public void showTutorial(){
			// The flag is saved before the dialog appears, so the tutorial shows only once even
			// when the dialog is dismissed without pressing OK.
			prefs.edit().putInt("term", 1).commit();

			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icondialog)
			.setTitle("Tutorial")
			.setMessage(
					"Slide to CATEGORY MENU to choose the Category. Slide to PAGE MENU to choose page of that Category.")
					.setPositiveButton("OK", new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			
		
		}
		
		
		
	

}
