/*
 * Plays a video inline with a seek bar, a tap-to-toggle command icon and a fullscreen button.
 * setVideo binds the inflated layout and installs every listener. While the video loads a spinner
 * shows; once it is prepared, a play icon appears and the video is shown at its midpoint. The
 * first tap rewinds to the start, reveals the seek bar and plays; later taps toggle pause. The
 * seek bar is updated on a 100 ms loop that pause, completion and detaching stop, and an error
 * disables the toggle for good.
 */
package ch.belletro.custom.layout;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import ch.belletro.custom.R;

public class VideoPlayer extends RelativeLayout {

	private VideoView video;
	private SeekBar seeker;

	private Uri URI;

	private Handler VideoHandler = new Handler();
	/**
	 * The first play starts from 0, because preparing left the video at its midpoint.
	 */
	private boolean firstPlay = true;
	/**
	 * Set only by the error listener; once true, taps on the player do nothing.
	 */
	private boolean noVideo = false;

	/**
	 * While playing, this re-posts itself every 100 ms to keep the seek bar in step with playback,
	 * until the video ends or the player leaves the screen.
	 */
	private Runnable updateSeekBar = new Runnable() {
		@Override
		public void run() {
			seeker.setProgress(video.getCurrentPosition());
			VideoHandler.postDelayed(this, 100);
		}
	};

	public VideoPlayer(Context context) {
		super(context);
		startView(context);
	}

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		startView(context);
	}

	private void startView(Context ctx) {
		inflate(ctx, R.layout.videoplayer, this);
	}

	public void setVideo(Uri uri) {

		final ProgressBar progress = (ProgressBar) findViewById(R.id.videoprogress);
		video = (VideoView) findViewById(R.id.videoview);
		RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.videoplayer);
		final ImageView command = (ImageView) findViewById(R.id.videocommand);
		final ImageView fullscreen = (ImageView) findViewById(R.id.videofullscreen);
		seeker = (SeekBar) findViewById(R.id.videoseeker);
		// Hidden until the first play reveals it.
		seeker.setVisibility(View.GONE);

		progress.setVisibility(View.VISIBLE);
		URI = uri;

		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				command.setImageResource(R.drawable.no_video);
				fullscreen.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				noVideo = true;
				return true;
			}
		});

		video.setVideoURI(uri);
		video.requestFocus();
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				progress.setVisibility(View.GONE);
				command.setImageResource(R.drawable.play);
				// The length is known only now, also when play was tapped while loading
				seeker.setMax(video.getDuration());
				// Shows the midpoint as a still until the first play: for a 60000 ms video it
				// seeks to 30000 ms.
				video.seekTo(video.getDuration() / 2);
			}
		});

		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				VideoHandler.removeCallbacks(updateSeekBar);
			}
		});

		videoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!noVideo) {
					if (video.isPlaying()) {
						// The pause icon shows while the video is paused; playing clears the icon.
						command.setImageResource(R.drawable.pause);
						video.pause();
						// Posting and then removing right away leaves no update pending, so the
						// seek bar stays where playback paused.
						VideoHandler.postDelayed(updateSeekBar, 100);
						VideoHandler.removeCallbacks(updateSeekBar);
					} else {
						if (firstPlay) {
							video.seekTo(0);
							// Sets the maximum again here, since by the first play the video is
							// normally prepared.
							seeker.setMax(video.getDuration());
							seeker.setVisibility(View.VISIBLE);
						}
						firstPlay = false;
						command.setImageDrawable(null);
						video.start();
						VideoHandler.postDelayed(updateSeekBar, 100);
					}
				}

			}
		});

		fullscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				video.pause();
				Intent videoIntent = new Intent(android.content.Intent.ACTION_VIEW);
				videoIntent.setDataAndType(URI, "video/*");
				video.getContext().startActivity(videoIntent);
			}
		});

		seeker.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch listener runs before the SeekBar handles the event, so each seek uses
				// the progress from the previous touch. Returning false lets the bar still move
				// its thumb.
				video.seekTo(seeker.getProgress());
				seeker.setProgress(video.getCurrentPosition());
				return false;
			}
		});

		seeker.setMax(video.getDuration());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the update loop so that it does not keep posting after the player leaves the
		// screen.
		VideoHandler.removeCallbacks(updateSeekBar);
	}

}
