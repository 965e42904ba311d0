/*
 * Shown when the site cannot be reached; Retry starts the list again.
 */
package tune.me.solid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Says the site can't be reached; Retry tries the video list again.
 */
public class NoConnection extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_connection);
		findViewById(R.id.Retry).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, VideoListActivity.class));
		// This screen closes after starting the list, so retries do not stack one copy of it on
		// another.
		finish();
	}
}
