package tune.me.solid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class  VideoListActivity extends Activity implements Runnable{
    
	/**
	 * This is static, so it outlives the new VideoListActivity instances that the "Yes" retry
	 * starts, and it counts attempts across them for the life of the process.
	 */
	private static int noVideoCount = 0;
	/**
	 * Created in onCreate before the loader thread starts. It is dismissed by the handler once
	 * loading ends, or in onResume when offline.
	 */
	private ProgressDialog progressDialog;
	/**
	 * LoadVideos sets this on the loader thread and SetGridView binds it on the main thread. The
	 * handler message is sent only after the assignment, which orders the write before the read.
	 */
	private VideoAdapter adapter = null; 
	/**
	 * The handler is built during construction on the main thread, so handleMessage runs there,
	 * where views may be touched.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {         
            // run() always puts a List<Video> in obj, never null. A finished screen, e.g. one closed
            // as offline while loading, takes no result.
            if(isFinishing()) return;
            SetGridView((List<Video>)msg.obj);
            progressDialog.dismiss();
        }
    };
    
    
	
	@Override
	public void onResume(){
		super.onResume();
		// onResume always follows onCreate, so progressDialog is already set by the time it is
		// dismissed here.
		if(!IsOnline()){ // If no network connection open NoConnection class.
		Intent noConnectionIntent = new Intent(getApplicationContext(), NoConnection.class);
		startActivity(noConnectionIntent);
		progressDialog.dismiss();
		finish();}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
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
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
       	requestWindowFeature(Window.FEATURE_PROGRESS);
       	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
       	WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.videolist_slave);
        // The dialog is indeterminate and not cancelable, so the user waits until the handler or
        // onResume dismisses it.
        this.progressDialog = ProgressDialog.show(this, "Tip: To load movies faster connect to WiFi.", "Please wait...", true, false);
        // Passing this runs run() on a new thread, which keeps the network load off the main
        // thread.
        Thread thread = new Thread(this);
        thread.start();
        
    }
    
    private List<Video> LoadVideos(){
    	List<Video> videoList;
    	// Any Throwable, including one from the adapter constructor, becomes an empty list, which
    	// SetGridView turns into the retry alert.
    	try{   	 		   		    		    	
    		adapter = new VideoAdapter(this);
    		videoList = adapter.GetVideos();
    	} 
        catch(Throwable e){e.printStackTrace();
                                        
    			videoList = new ArrayList<Video>();
                        }
    	return videoList;
    }
    
    private void ShowNoVideosAlert(){
   	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
   		final CharSequence[] items = {"Yes", "No" };  
   		final CharSequence[] itemClose = {"Exit" };    
   		// Worked: the counter starts at 0. The first empty load shows the retry choices and raises
   		// it to 1, the second does the same and raises it to 2, and every later empty load offers
   		// only Exit.
   		if(noVideoCount <= 1)
   		{
   			noVideoCount++;
   			builder.setTitle("There was a problem, please try again.");
       		    builder.setItems(items, new DialogInterface.OnClickListener() {
           		public void onClick(DialogInterface dialog, int item) {
              			// The == test compares references. It matches because items[item] is the
              			// very literal stored in the array, and identical string literals are
              			// interned.
              			if (items[item] == "Yes") {
                  			Intent videoIntent = new Intent(getApplicationContext(), VideoListActivity.class);
                  			startActivity(videoIntent);
                  			finish();
               			}
              			else
						{
                  			finish();
                  			// item is the index that was tapped, 1 for "No", and becomes the exit
                  			// status.
                  			System.exit(item);
						} 
           		}
       		});	
   		}
   		else
   		{
   			builder.setTitle("You may not be of age to view this content.");
   			builder.setItems(itemClose, new DialogInterface.OnClickListener() {
          	public void onClick(DialogInterface dialog, int item) {
	   		finish();
         		// Here item can only be 0, the single "Exit" entry.
         		System.exit(item);
	}
	   		});
   		}
   			AlertDialog ad = builder.create();
   			ad.show(); 		
    	}
    
    private void SetGridView(final List<Video> videoList){
    	// An empty list, including the one LoadVideos returns after a failure, leads to the alert
    	// instead of the grid.
    	if(videoList.size() != 0){
    		GridView gridView = (GridView)findViewById(R.id.AdultGridview);
    	    gridView.setAdapter(adapter);
    	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    	    	public void onItemClick(AdapterView<?> parent, View v, int position, long id){
    	    	    Intent gridVideosIntent = new Intent(getApplicationContext(), VideoActivity.class);
    	    	    // The tapped video's URL is sent under the "categoryURL" key that
    	    	    // VideoActivity reads in onCreate.
    	    	    gridVideosIntent.putExtra("categoryURL", videoList.get(position).GetVideoURL());
    	    	    startActivity(gridVideosIntent);
    	    	    }
    	    });
    	}
    	else 
    		{
    			ShowNoVideosAlert();
    		}
    }
	
    @Override
    public void run()
    {
        // a potentially time consuming task        
    	Message videos = new Message();
        videos.obj = LoadVideos();
    	// sendMessage queues the list for the main thread, where handleMessage consumes it.
    	handler.sendMessage(videos);
    	
    }  
    
   
    //Menu Listener
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "Give me pussy!")
    	.setIcon(android.R.drawable.ic_menu_recent_history);
    	menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "Close this baby!")
    	.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
    	return true;
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Back ends the whole process instead of returning to an earlier screen.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    	    int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
    	}
    	return false;

    }

    
    // Handle item selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	// Menu.FIRST reloads by starting a fresh instance of this screen and finishing the current
    	// one, and FIRST + 1 kills this process.
    	switch(item.getItemId()) {
    	case Menu.FIRST:
           Intent intent = new Intent(VideoListActivity.this, VideoListActivity.class);
           startActivity(intent);
           finish();
           break;
    	case Menu.FIRST + 1:
    	    int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
    	break;
    	}
    	return false;
    }
}
