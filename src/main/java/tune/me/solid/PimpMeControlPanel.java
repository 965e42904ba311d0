/*
 * A two-button panel that opens the video list or just closes.
 */
package tune.me.solid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The control panel: to the video list, or closed.
 */
public class PimpMeControlPanel extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_panel);
		findViewById(R.id.PanelVideos).setOnClickListener(this);
		findViewById(R.id.PanelClose).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.PanelVideos) {
			startActivity(new Intent(this, VideoListActivity.class));
		}
		// Closes on either button, so Back from the list skips the panel.
		finish();
	}
}
