/*
 * Hosts the game-over screen as a full-screen GameOverView and routes its options menu. Restart
 * goes back to the title screen through the view, about shows a dialog and exit finishes the
 * activity. The view's sound player is released when the activity is destroyed.
 */
package com.zensanor.game.asteroids;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

/**
 * Activity that displays the game-over screen
 */
public class GameOverActivity extends Activity{	
	
	private GameOverView gameOverView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView because window features cannot be
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		gameOverView = new GameOverView(this);
		setContentView(gameOverView);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.game_over_menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnMenu = true;
		AlertDialog dialog = null;
	    switch (item.getItemId()) {
	        // Pause has no effect on this screen, but returnMenu stays true, so the selection
	        // still counts as handled.
	        case R.id.pause:
	        	
	            break;
	        case R.id.restart:
	        	gameOverView.restart(); 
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
	        	// Item ids not handled here fall back to the platform's default handling.
	        	returnMenu = super.onOptionsItemSelected(item);
	    }					
	    return returnMenu;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player exists only when audio was on during onLoad, so the null check covers the
		// silent case.
		if (gameOverView.getPlayer()!=null) gameOverView.getPlayer().release();
	}
	
}
