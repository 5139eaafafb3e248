package dorlerix.andhd.videosplayer.activities;

import android.content.Context;
import android.net.Uri;

import c.h.b.a.f0;
import c.h.b.a.j;
import c.h.b.a.o0.e_2;
import c.h.b.a.q0.c_2;
import c.h.b.a.r0.g_2;
import c.h.b.a.r0.k;
import c.h.b.a.r0.m;
import c.h.b.a.s0.z;

import com.karumi.dexter.R;

import dorlerix.andhd.videosplayer.PlayerManager;

public class ExoPlayerManager {

    private f0 player;
    private c_2 trackSelector;
    private g_2.a_2 dataSourceFactory;

    PlayerManager appState = PlayerManager.getInstance();

    Context context;

    public ExoPlayerManager(Context context) {
        this.context = context;

        initPlayer();
    }


    private void initPlayer() {

        // Init a ExoPlayer
        k bandwidthMeter = new k();
        dataSourceFactory = new m(context, z.y(context, context.getString(R.string.app_name)));
        c.h.b.a.q0.a_2.a_3 videoTrackSelectionFactory = new c.h.b.a.q0.a_2.a_3(bandwidthMeter);
        trackSelector = new c_2(videoTrackSelectionFactory);
        player = j.a(context, trackSelector);
        player.r(true);
    }

    public f0 getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }

        return player.f();
    }

    public f0 getCurrentPlayer() {
        return player;
    }


    public void saveState() {
        if (player == null) {
            return;
        }

        // Save App state
        appState.lastTimestamp = player.getCurrentPosition();
        appState.autoPlay = player.f();
    }

    public void prepare(boolean resetPosition, boolean resetState) {

        c.h.b.a.l0.c_2 extractorsFactory = new c.h.b.a.l0.c_2();
        e_2.b_2 videoBuilder = new e_2.b_2(dataSourceFactory);
        videoBuilder.b(extractorsFactory);


        e_2 videoSource = videoBuilder.a(Uri.parse(PlayerManager.getInstance().getCurrentItemId()));
        player.b(videoSource, resetPosition, resetState);
    }

    public void release() {
        if (player != null) {
            player.a();
            player = null;
            trackSelector = null;
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (player == null) {
            return;
        }

        player.r(playWhenReady);
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        if (player == null) {
            return;
        }

        player.e0(playbackSpeed);
    }
}
