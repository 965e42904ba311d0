/*
 * The start screen of the video app. Confirming opens the video list; either button closes this
 * screen.
 */
package tune.me.solid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The start screen: the videos open only for a viewer who confirms being of age.
 */
public class AgeCheck extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.age_check);
		findViewById(R.id.AgeConfirm).setOnClickListener(this);
		findViewById(R.id.AgeDecline).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.AgeConfirm) {
			startActivity(new Intent(this, VideoListActivity.class));
		}
		// Runs on both buttons, so Back from the list does not return here, and declining ends
		// with nothing started.
		finish();
	}
}
