/*
 * TextView that shows total and free storage and paints a progress drawable behind the text,
 * covering the used share of its width. setMemInfo stores the sizes and the text, and onDraw turns
 * them into a clipped bar.
 */
package app.with.pleasure.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import app.with.pleasure.R;

import com.a0soft.gphone.util.SizeFormat;

public class MemInfoView extends TextView {

	Drawable progressDrawable;
	private long totalBytes;
	private long freeBytes;
	private String infoText;

	public MemInfoView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MemInfoView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	final private void init(final Context context) {
		progressDrawable = context.getResources().getDrawable(R.drawable.progressbar_full);
		setMemInfo(0, 0, "");
	}

	public final void setMemInfo(final long totalBytes, final long freeBytes, final String addition) {
		Resources res = getResources();
		// Without a positive total, the sizes are zeroed and only the extra text is shown, so
		// onDraw draws no bar.
		if (0 < totalBytes) {
			this.totalBytes = totalBytes;
			this.freeBytes = freeBytes;
			infoText = res.getString(R.string.mem_info, SizeFormat.formatSize(totalBytes, 2), SizeFormat.formatSize(freeBytes,
					2), addition);
		} else {
			this.totalBytes = this.freeBytes = 0;
			infoText = addition;
		}
		setText(infoText);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		if (totalBytes > 0) {
			// fill the used part of the bar
			final int xFree = Math.min(width, Math.round((float) freeBytes / totalBytes * width));
			final int left = width - xFree;
			if (left > 0) {
				progressDrawable.setBounds(0, 0, width, height);
				// The clip is saved and restored so it does not affect the text drawn next.
				canvas.save(Canvas.CLIP_SAVE_FLAG);
				canvas.clipRect(0, 0, left, height);
				progressDrawable.draw(canvas);
				canvas.restore();
			}
		}

		// Drawn after the bar so the text sits on top.
		super.onDraw(canvas);
	}
}
