/*
 * Shows a video in a small draggable window drawn over other apps, and can hand the video back to
 * the full player screen. onCreate builds the helpers, adds the overlay window and its touch
 * handler, which moves the window on drag and shows or hides the controls on a short tap.
 * onStartCommand reads the video path and start position from the intent, binds the views,
 * rebuilds the ExoPlayer and wires the play, pause, size, back and close buttons. The back and
 * close buttons save the position and percent watched to the history store before stopSelf.
 * onDestroy then removes the window and releases the player.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerView;

import fastest.videos.playing.application.R;

import java.io.File;
import java.util.Calendar;

import dorlerix.andhd.videosplayer.PlayerManager;
import dorlerix.andhd.videosplayer.activities.PlayVideoActivity;

public class PlayerFloatingService extends Service {

    //views
    public View floatingView;
    private PlayerView playerView;
    public WindowManager windowManager;
    /**
     * Overlay window parameters. x and y hold the drag position, and width switches between
     * viewWidth and MATCH_PARENT when the size button is pressed.
     */
    public WindowManager.LayoutParams layoutParams;
    public RelativeLayout rootLayout,controlLayout;
    public ImageView playButton, pauseButton;
    private ImageView closeButton, backButton, screenSizeButton;
    public FrameLayout videoFrame;
    public SeekBar progressBar;
    private SeekBar volumeBar;
    public LinearLayout volumeLayout;
    private TextView titleView;

    //variables
    public long lastTouchTime;
    /**
     * Taken from the "video_url" extra. It is used as a file path for the title, parsed as a Uri
     * for playback, and used as the lookup key in the history store.
     */
    private String videoUrl;
    /**
     * Millisecond position from the "video_duration" extra. The player seeks here right after
     * prepare.
     */
    private long startPosition;
    /**
     * progressPercent holds the last value from computePercent written to history. savedVolume
     * holds the music stream volume read when the volume bar is set up.
     */
    private int progressPercent, savedVolume;
    /**
     * Static, and only ever set to true in this class, when the back button hands playback to
     * PlayVideoActivity.
     */
    public static boolean backToActivity;
    /**
     * Measured popup width in pixels, restored when leaving full-width mode.
     */
    public int viewWidth;
    /**
     * True while the window spans the screen width. Taps only show or hide the volume row in that
     * mode.
     */
    public boolean fullWidth;
    public AudioManager audioManager;

    //players
    public SimpleExoPlayer player;
    private TrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;

    //dbs
    private FolderScanner historyDb;
    /**
     * Holds the service-enabled flag, which is set true on create and on every start and false on
     * destroy.
     */
    private PrivateStorage privateStorage;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        // All setup sits in one try. If any step throws, the toast shows and the steps after it
        // never run; for example, a failed addView leaves the drag listener unset.
        try {
            initComponents();//initialize all components
            readDisplayMetrics();//used to read display's width height

            privateStorage.setServiceEnabled(true);
            // INFLATE THE CUSTOM FLOATING VIEW WHICH WILL BE DISPLAY ON THE SCREEN
            floatingView = LayoutInflater.from(this).inflate(R.layout.floating_service_layout, null);

            // CONFIGURE WINDOW LAYOUT FOR FLOATING VIEW WHICH WILL ALLOW IT WORK OVER ANY APPS
            int windowType;
            // Before Android O overlays use TYPE_PHONE. From O on, windows over other apps must
            // use TYPE_APPLICATION_OVERLAY.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                windowType = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            // WRAP_CONTENT lets the inflated layout decide the popup size. FLAG_NOT_FOCUSABLE
            // leaves key input with the app underneath, while touches on the popup still reach it.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            // SPECIFY THE FLOATING VIEW GRAVITY
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // With TOP|LEFT gravity, x and y are pixel offsets from the top-left of the screen, so
            // the popup starts at the left edge, 100 px down.
            layoutParams.x = 0;
            layoutParams.y = 100;

            //INITIALIZE WINDOW MANAGER FOR FLOATING WINDOW
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.addView(floatingView, layoutParams);
            }

            // FLOATING VIEW DRAG LISTENER
            floatingView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {

                // Raw screen position of the finger and window position, both captured at
                // ACTION_DOWN. Each move offsets the window by how far the finger has travelled
                // since then.
                private float touchX;
                private float touchY;
                private int windowX;
                private int windowY;

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            // Press time, used on release to tell a tap from a drag.
                            lastTouchTime = Calendar.getInstance().getTimeInMillis();
                            windowX = layoutParams.x;
                            windowY = layoutParams.y;
                            touchX = event.getRawX();
                            touchY = event.getRawY();
                            return true;

                        case MotionEvent.ACTION_UP:
                            long currentTime = Calendar.getInstance().getTimeInMillis();
                            // A release within 150 ms of the press counts as a tap and toggles the
                            // controls, however far the finger moved. Example: down at 1000 ms and
                            // up at 1120 ms toggles; up at 1200 ms does not.
                            if (currentTime - lastTouchTime < 150) {
                                if (isControlsVisible()){
                                    controlLayout.setVisibility(View.GONE);
                                    if (fullWidth)volumeLayout.setVisibility(View.GONE);
                                }else {
                                    controlLayout.setVisibility(View.VISIBLE);
                                    if (fullWidth)volumeLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            // Example: window at x=0, finger down at rawX 200 then moved to 260
                            // gives x = 0 + (260 − 200) = 60.
                            layoutParams.x = windowX + (int) (event.getRawX() - touchX);
                            layoutParams.y = windowY + (int) (event.getRawY() - touchY);
                            windowManager.updateViewLayout(floatingView, layoutParams);
                            return true;
                    }
                    // Other actions, such as ACTION_CANCEL, are not consumed.
                    return false;
                }
            });
        }catch (Exception e){
            e.printStackTrace();ToastHelper.showToast(getApplicationContext(),"Some error occurs");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            privateStorage.setServiceEnabled(false);
            // removeView is called only when inflation happened. Releasing the player after
            // removal stops playback and frees the decoder.
            if (floatingView != null) windowManager.removeView(floatingView);
            releasePlayer();
        }catch (Exception e){
            e.printStackTrace();ToastHelper.showToast(getApplicationContext(),"Some error Occurs");
        }
    }

    /**
     * Runs on every start request and needs onCreate to have inflated floatingView and created
     * privateStorage. Views are looked up again and the player is rebuilt each time.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //initialize all views and variables
        measureWidthOnLayout();//used to measure view width on layout
        // The measured width may still be 0 before the first layout. The one-shot listener
        // registered just above overwrites viewWidth once layout runs.
        viewWidth = floatingView.getMeasuredWidth();
        privateStorage.setServiceEnabled(true);
        // With no extras, videoUrl and startPosition keep the values from an earlier start.
        if (intent != null && intent.getExtras() != null) {
            videoUrl = intent.getStringExtra("video_url");
            startPosition = intent.getLongExtra("video_duration", 0);
            intent.getIntExtra("v_position", 0);
        }
        videoFrame = floatingView.findViewById(R.id.fl_floating);
        playerView = floatingView.findViewById(R.id.exo_popUp_playerView);
        controlLayout = floatingView.findViewById(R.id.rl_control_popUp);
        rootLayout = floatingView.findViewById(R.id.root_container);
        backButton = floatingView.findViewById(R.id.img_backToActivity_popUp);
        screenSizeButton = floatingView.findViewById(R.id.img_screenSize_popUp);
        playButton = floatingView.findViewById(R.id.img_play_popUp);
        pauseButton = floatingView.findViewById(R.id.img_pause_popUp);
        closeButton = floatingView.findViewById(R.id.img_close_popUp);
        titleView = floatingView.findViewById(R.id.tv_floating_name);
        progressBar = floatingView.findViewById(R.id.seek_popUp);
        volumeBar = floatingView.findViewById(R.id.seek_volume_popUp);
        volumeLayout = floatingView.findViewById(R.id.ll_volume_seek);

        // Each of these calls uses the view fields assigned above, so the lookups must come first.
        // Hiding the controls last makes the popup open showing only the video.
        initVolumeControl();//initialize volume control
        initPlayer();//initialize player
        setupButtons();//used to initialize button click listeners
        hideControls();//hide all controls
        // NOT_STICKY: if the system kills the service it is not recreated, so onStartCommand never
        // sees a restart with a null intent.
        return START_NOT_STICKY;
    }

    private void initVolumeControl() {//used to control the music stream volume
        try {
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Bar progress is passed straight to the music stream as its volume index.
                    // Flags of 0 mean no system volume panel appears.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            if (audioManager != null) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            // The bar starts at the current stream volume. When that volume is 0, the bar keeps
            // its layout default.
            if (savedVolume > 0) {
                volumeBar.setProgress(savedVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // READ_DISPLAY_METRICS INITIALIZES DISPLAY METRICS
    private void readDisplayMetrics() {
        try {
            Display display;
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
                display.getMetrics(displayMetrics);
            }
        }catch (Exception e){
            e.printStackTrace();ToastHelper.showToast(getApplicationContext(),"Some Error Occurs");
        }
    }

    // MEASURE_WIDTH_ON_LAYOUT INITIALIZES CALLBACK ON FLOATING VIEW TO MEASURE ITS WIDTH BEFORE DRAWING
    private void measureWidthOnLayout() {
        // Each start registers a listener that removes itself on the first global layout, then
        // stores the measured width. The size button uses that width to shrink back.
        floatingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                floatingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewWidth = floatingView.getMeasuredWidth();
            }
        });
    }

    private void hideControls() {
        controlLayout.setVisibility(View.GONE);
    }

    private void setupButtons() {
        // Play only acts while paused, then swaps the play icon for the pause icon. The pause
        // button below does the reverse.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null && !player.getPlayWhenReady()) {
                    player.setPlayWhenReady(true);
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            }
        });
        screenSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three widths, window, video frame and root container, are set together: to
                // viewWidth when shrinking and to MATCH_PARENT when growing.
                if (fullWidth) {
                    volumeLayout.setVisibility(View.GONE);
                    layoutParams.width = viewWidth;
                    windowManager.updateViewLayout(floatingView, layoutParams);

                    ViewGroup.LayoutParams frameParams = videoFrame.getLayoutParams();
                    frameParams.width = viewWidth;
                    videoFrame.setLayoutParams(frameParams);

                    ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
                    rootParams.width = viewWidth;
                    rootLayout.setLayoutParams(rootParams);

                    fullWidth = false;
                } else {
                    volumeLayout.setVisibility(View.VISIBLE);
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    windowManager.updateViewLayout(floatingView, layoutParams);

                    ViewGroup.LayoutParams frameParams = videoFrame.getLayoutParams();
                    frameParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    videoFrame.setLayoutParams(frameParams);

                    ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
                    rootParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    rootLayout.setLayoutParams(rootParams);

                    fullWidth = true;
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is raised before the position is saved. The popup then closes and the
                // player screen goes on with the same video from the popup's position.
                backToActivity = true;
                // Saving runs while the player still exists; stopSelf leads to onDestroy, which
                // releases it.
                saveHistory();
                // The shared PlayerManager's lastTimestamp carries the position in milliseconds to
                // PlayVideoActivity.
                if (player != null) PlayerManager.getInstance().lastTimestamp = player.getCurrentPosition();
                // A service context has no task of its own, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                startActivity(new Intent(PlayerFloatingService.this, PlayVideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                stopSelf();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player != null) {
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                    }
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // History is written before stopSelf, because the save reads the live player that
                // onDestroy releases.
                saveHistory();
                stopSelf();
            }
        });
    }



    @SuppressLint("WrongConstant")
    private void initComponents() {
        // Must run before any other step, because onCreate, onStartCommand and onDestroy all use
        // privateStorage.
        historyDb = new FolderScanner(getApplicationContext());
        privateStorage = new PrivateStorage(getApplicationContext());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private void initPlayer() {
        try {
            // A start while the popup already plays replaces its player, so the old one is freed.
            releasePlayer();
            // The title is the last path segment. For example, /storage/movies/clip.mp4 shows
            // "clip.mp4".
            File videoFile = new File(videoUrl);
            String name = videoFile.getName();
            titleView.setText(name);
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
            dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), Util.getUserAgent(getApplicationContext(), "SongShakes"), new DefaultBandwidthMeter());
            // A plain path such as /sdcard/a.mp4 parses to a Uri with no scheme, which ExoPlayer's
            // default data source reads as a local file.
            Uri uri = Uri.parse(videoUrl);
            MediaSource mediaSource = buildMediaSource(uri);
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            playerView.setPlayer(player);
            // prepare with resetPosition true starts at the default position. The seekTo right
            // after moves playback to startPosition.
            player.prepare(mediaSource, true, false);
            player.seekTo(startPosition);
            player.setPlayWhenReady(true);
            // Listeners are attached after the player is built because they register on this new
            // instance.
            attachListeners();
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(getApplicationContext(), "some error Occurs");
        }
    }

    private void attachListeners() {
        try {
            if (player != null) {
                player.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        switch (playbackState) {
                            // At the end, playback jumps to the default position of the first
                            // window, and playWhenReady is left unchanged. So a video that was
                            // playing starts again and loops.
                            case Player.STATE_ENDED: // rewind to the start
                                if (player != null) {
                                    player.seekTo(0, C.TIME_UNSET);
                                }
                                break;
                            case Player.STATE_READY:
                                // The bar's range is the duration in milliseconds cast to int. A
                                // 90 s video gives max 90000, the same scale progressUpdater
                                // writes positions in.
                                progressBar.setMax((int) player.getDuration());
                                progressBar.postDelayed(progressUpdater, 1000);
                                break;
                        }
                    }

                    @Override
                    public void onPositionDiscontinuity(int reason) {
                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {
                    }

                    @Override
                    public void onSeekProcessed() {
                    }

                    @Override
                    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    }

                    @Override
                    public void onRepeatModeChanged(int repeatMode) {
                    }

                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                    }

                    @Override
                    public void onPlayerError(ExoPlaybackException error) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                        // Hides the play icon once tracks are known, since initPlayer started
                        // playback with playWhenReady true.
                        playButton.setVisibility(View.GONE);
                    }
                });
            }
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user seek. Updates from progressUpdater arrive with
                    // fromUser false, so they do not feed back into the player.
                    if (fromUser) {
                        if (player != null) player.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(getApplicationContext(), "some error Occurs");
        }
    }

    private void releasePlayer() {
        // Does nothing when there is no player, so both initPlayer and onDestroy can call it.
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // A progressive source with the default extractors reads single container files such as
        // MP4 or MKV, not adaptive streaming manifests.
        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        factory.setExtractorsFactory(new DefaultExtractorsFactory());
        return factory.createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Reschedules itself every 1000 ms only while player.getPlayWhenReady() returns true. Once the
     * chain stops, only the ready-state callback starts it again.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (player != null) {
                    if (progressBar != null) if (player.getPlayWhenReady()) {
                        // Position in milliseconds, on the same scale as the max set when playback
                        // became ready.
                        progressBar.setProgress((int) player.getCurrentPosition());
                    }
                    if (player.getPlayWhenReady()) progressBar.postDelayed(progressUpdater, 1000);
                }
            }catch (Exception e){
                e.printStackTrace();ToastHelper.showToast(getApplicationContext(),"Some Error Occurs");
            }
        }
    };

    public boolean isControlsVisible(){
        // Only VISIBLE counts. INVISIBLE also returns false, so a tap then makes the controls
        // VISIBLE.
        if (controlLayout.getVisibility() != View.GONE){
            if (controlLayout.getVisibility() == View.VISIBLE) { return true; }
        }
        return false;
    }

    public void saveHistory() {
        try {
            // Reads the live player; if the player is null, the call throws and ends in the toast.
            progressPercent = computePercent(player.getCurrentPosition(), player.getDuration());
            boolean alreadyStored = false;
            VideoItem historyObj = new VideoItem();
            // Uses the first stored row whose name contains videoUrl. For example, videoUrl
            // /v/a.mp4 matches a stored /v/a.mp4 and also /v/a.mp4.old. A matched row keeps its id
            // and is updated; otherwise a new row is inserted.
            for (VideoItem storedItem : historyDb.getAllDurations()) {
                if (storedItem.getName() != null) {
                    if (storedItem.getName().contains(videoUrl)) {
                        alreadyStored = true;
                        historyObj.setName(videoUrl);
                        historyObj.setDuration(player.getCurrentPosition());
                        historyObj.setId(storedItem.getId());
                        historyObj.setPercentage(progressPercent);
                        break;
                    }
                }
            }
            if (alreadyStored) {
                historyDb.updateDuration(historyObj);
            } else {
                historyDb.insertDuration(videoUrl, player.getCurrentPosition(),progressPercent);
            }
        }catch (Exception e){
            e.printStackTrace();ToastHelper.showToast(getApplicationContext(),"Some error Occurs");
        }
    }

    public int computePercent(long positionMs, long durationMs) {
        // Works in whole seconds, and the result is truncated. Example: 90500 ms of 181000 ms
        // gives 90 / 181 × 100 = 49.7, returned as 49.
        long current = (int) (positionMs / 1000);
        long duration = (int) (durationMs / 1000);
        double percent = ((double) current / duration) * 100;
        return Double.valueOf(percent).intValue();
    }
}
