/*
 * Turns the VIDEOS_URI extra into a playback URI. An Integer becomes an android.resource URI of
 * this package; anything else is parsed from its string form. Media controls are attached only
 * when VIDEOS_SHOW_CONTROLS is true, and playback starts as soon as the view is bound. When the
 * video ends, the screen closes with RESULT_OK and the intent that started it.
 */
package com.dralatix.conference.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.symcevents2014.R;

/**
 * Plays a video (VideoDetails): VIDEOS_URI is a raw resource id or a URI; VIDEOS_SHOW_CONTROLS
 * adds the media controls. The screen returns OK when the video ends.
 */
public class VideoDetailsActivity extends QMActivity {

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_details);
        setupActivity();
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mVideoView = (VideoView) findViewById(R.id.videoView);
    }

    @Override
    protected void bindContents() {
        // With no extras at all the source is null, which String.valueOf turns into the text
        // "null" before it is parsed.
        Object source = getIntent().getExtras() == null ? null : getIntent().getExtras().get(QMBundleKeys.VIDEOS_URI);
        Uri uri = source instanceof Integer ? Uri.parse("android.resource://" + getPackageName() + "/" + source)
                : Uri.parse(String.valueOf(source));
        if (getIntent().getBooleanExtra(QMBundleKeys.VIDEOS_SHOW_CONTROLS, false)) {
            MediaController controls = new MediaController(this);
            controls.setAnchorView(mVideoView);
            mVideoView.setMediaController(controls);
        }
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
        mVideoView.setVideoURI(uri);
        mVideoView.start();
    }
}
