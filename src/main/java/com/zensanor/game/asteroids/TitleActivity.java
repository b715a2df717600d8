/*
 * Hosts the full-screen title view and keeps its music in step with the lifecycle and the menu.
 * The audio item toggles sound on the view, onPause stops the player and onResume turns sound back
 * on only if it was playing. The player is released on destroy. isValidScreen checks the screen
 * size bucket and the view's measured size.
 */
package com.zensanor.game.asteroids;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

/**
 * Activity of the title screen
 */
public class TitleActivity extends Activity{

	private TitleView tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		tv = new TitleView(this);
		setContentView(tv);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.title_menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnMenu = true;
		AlertDialog dialog = null;
	    switch (item.getItemId()) {
	        // The item flips sound based on the view's current state, so the same entry turns
	        // audio both off and on.
	        case R.id.audio_off:	        	
	        	if(tv.isAudioPlaying()){
	        		tv.setAudio(false);
	        	}else{
	        		tv.setAudio(true);
	        	}
	            break;
	        case R.id.about:
	        	dialog = new AlertDialog.Builder(this)
	            .setTitle( R.string.aboutTitle)
	            .setMessage(R.string.aboutText)
	            .setPositiveButton("Ok", null)
	            .create();
	        	dialog.show();
	            break;
	        case R.id.exit:	
	        	finish();
	            break;
	        default:
	        	returnMenu = super.onOptionsItemSelected(item);
	    }					
	    return returnMenu;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// After release, the view's player must not be used again.
		if (tv.getPlayer()!=null) tv.getPlayer().release();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the music when the screen leaves the foreground. A stopped player cannot start
		// again, so onResume has setAudio replace it.
		if (tv!=null&&tv.getPlayer()!=null) tv.getPlayer().stop();		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sound resumes only if the view reports it was playing, so a user who muted audio stays
		// muted.
		if (tv.getPlayer()!=null && tv.isAudioPlaying()) {
			tv.setAudio(true);
		}		
	}
	
	/**
	 * Check if the screen is valid.
	 * @return false for extra large screens or when the smaller side exceeds 720 pixels
	 */
	public boolean isValidScreen(){
		boolean res = true;
		// Masking screenLayout isolates the size bucket before it is compared with XLARGE.
		int screenSize = getResources().getConfiguration().screenLayout &
        Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize==Configuration.SCREENLAYOUT_SIZE_XLARGE){ 
			res = false;
		}else{
			// Taking the shorter side makes orientation irrelevant: 1280x720 passes and 1920x1080
			// fails. The view must already be laid out, because its width and height are 0 before
			// that and would pass.
			int width = tv.getWidth();
			if(tv.getHeight()<width) width = tv.getHeight();
			if (width>720){
				res = false;
			}
		}
		return res;
	}
}
