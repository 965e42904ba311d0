/*
 * Plays one video full screen, taking its address from Utility.GetVideoURL applied to the
 * "categoryURL" extra and attaching a MediaController for playback controls. Each resume checks
 * connectivity, and when offline it opens NoConnection and closes this screen. A button leads to
 * AgeCheck, and an options menu returns to VideoListActivity, ends the process, or opens
 * PimpMeControlPanel. Analytics sessions open in onStart and close in onStop, so they follow the
 * screen's visibility.
 */
package tune.me.solid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

public class VideoActivity extends Activity
{    
	@Override
	public void onStart()
	{
		super.onStart();
		// Opens an analytics session each time the screen becomes visible; onStop ends it, which
		// keeps the two calls paired.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Returns Utility.IsOnline(). Any of its three checked exceptions counts as offline: the stack
	 * trace is printed and false is returned.
	 */
	public boolean IsOnline(){

		try {
			return Utility.IsOnline();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;

	}


	@Override
	public void onResume(){
		super.onResume();
		// This runs on every resume, including the first one right after onCreate, so a connection
		// lost while paused also closes the screen.
		if(!IsOnline()){
			Intent noConnectionIntent = new Intent(getApplicationContext(), NoConnection.class);
			startActivity(noConnectionIntent);
			finish();}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
       	// Window features have to be requested before setContentView, which is why these calls
       	// come first.
       	requestWindowFeature(Window.FEATURE_NO_TITLE);
       	requestWindowFeature(Window.FEATURE_PROGRESS);
       	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
       	WindowManager.LayoutParams.FLAG_FULLSCREEN); 

        setContentView(R.layout.video_slave);
        findViewById(R.id.AgeCheckButton).setOnClickListener(new AgeCheckClickListener(this));
        
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry a "categoryURL" string extra, such as the one
        // VideoListActivity's grid click supplies.
        String categoryURL = bundle.getString("categoryURL");
        
        VideoView videoView = (VideoView)findViewById(R.id.AdultVideo);
        try {
		// A failure resolving the URL is logged and told to the user, and this screen closes.
		videoView.setVideoPath(Utility.GetVideoURL(categoryURL));}
		    catch(Throwable e){
				e.printStackTrace();
				Toast.makeText(this, "The video could not be loaded, please try again.", Toast.LENGTH_LONG).show();
				finish();
				// The return keeps the controller setup and playback from running on a screen that
				// is already finishing.
				return;
				}
        MediaController mc = new MediaController(this);
        videoView.setMediaController(mc);
        
        videoView.requestFocus();
        videoView.start();
        
        
    }

    // Opens the age check screen and closes this one
    class AgeCheckClickListener implements View.OnClickListener {
    	/**
    	 * Holds the activity so the listener can start the next screen and then finish this one.
    	 */
    	final VideoActivity activity;
    	AgeCheckClickListener(VideoActivity activity){this.activity = activity;}
    	
		@Override
		public void onClick(View v) {
		  Intent videoIntent = new Intent(activity.getApplicationContext(), AgeCheck.class);
		  activity.startActivity(videoIntent);
	      activity.finish();	
		}
    }
    //Menu Listener
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Show me pussy!")
    	.setIcon(android.R.drawable.ic_menu_recent_history);
    	menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "Close this baby!")
    	.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
    	menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, "Control Panel")
    	.setIcon(android.R.drawable.ic_menu_directions);
    	return true;
    }
    // Handle item selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	// Menu.FIRST goes back to the list and finishes this screen, FIRST + 1 kills this process
    	// by its own pid, and FIRST + 2 opens the control panel but leaves this screen on the back
    	// stack.
    	switch(item.getItemId()) {
    	case Menu.FIRST:
           Intent intent = new Intent(VideoActivity.this, VideoListActivity.class);
           startActivity(intent);
           finish();
    	break;
    	case Menu.FIRST + 1:
    	    int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
    	break;
    	case Menu.FIRST + 2:
     	   Intent controlPanelIntent = new Intent(VideoActivity.this, PimpMeControlPanel.class);
    	   startActivity(controlPanelIntent);
    	   break;	
    	}
    	return false;
    }
}
