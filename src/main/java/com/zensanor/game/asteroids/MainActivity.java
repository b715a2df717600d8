/*
 * Hosts the game screen from main_layout, which also holds an ad view, and passes lifecycle and
 * menu events to the game view. Pausing the activity stops the background music and resuming
 * starts it again. The menu toggles the game loop between paused and running, and exiting flags
 * the view to quit. The view arrives through setGameView, and finish, onDestroy, onPause and
 * onResume all use it, so it must be set before any of them runs.
 */
package com.zensanor.game.asteroids;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.ads.AdView;

/**
 * Activity to handle the game, show menu's, pause, end of the game, show messages and Toast. 
 */
public class MainActivity extends Activity {
	
	private ViewBase.MainView gameView;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN);		    
		setContentView(R.layout.main_layout);
		adView = findViewById(R.id.adView);	
	}
	
	@Override
	public void finish(){
		// The exit flag is set first, and a paused loop is restarted so that the loop is running
		// when the activity finishes.
		this.gameView.setExit(true);
		if(this.gameView.getGameLoop().isPaused())this.gameView.getGameLoop().restart();
		super.finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the view's sound resource, if there is one, as the activity goes away.
		if (gameView.getSound()!=null) gameView.getSound().release();				
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// stopBackMusic releases the player; onResume starts the music anew.
		this.gameView.stopBackMusic();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Music starts again only when the view reports a player.
		if (this.gameView.getPlayer()!=null) {
			this.gameView.startBackMusic();
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnMenu = true;
		AlertDialog dialog = null;		
	    switch (item.getItemId()) {
	        case R.id.pause:
	        	// The pause item is a toggle: a paused loop resumes and a running one pauses.
	        	if(this.gameView.getGameLoop().isPaused()){
	    			this.gameView.getGameLoop().restart();
	    		}else{
	    			this.gameView.getGameLoop().pause();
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
	
	/**
	 * Vibrate functionality
	 */
	public void vibrate(){
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		// A 50-millisecond pulse; this call needs the app to hold the vibrate permission.
		v.vibrate(50);
	}
	
	public AdView getAdView() {
		return adView;
	}

	public void setAdView(AdView adView) {
		this.adView = adView;
	}	

	public ViewBase.MainView getGameView() {
		return gameView;
	}

	public void setGameView(ViewBase.MainView gameView) {
		this.gameView = gameView;
	}
}
