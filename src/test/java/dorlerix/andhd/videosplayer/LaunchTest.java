/*
 * Robolectric tests of the launch path: splash, start page, main menu, exit screen and the
 * app-open ad manager. online() sets or clears the active network that the splash checks. idle(ms)
 * moves the main looper's clock forward, so delayed posts run at controlled times. next() takes
 * the next started intent, and assertOpens checks its target. Each test builds its activities with
 * Robolectric and checks which screen each button, back press or timer opens.
 */
package dorlerix.andhd.videosplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdPreloader;
import dorlerix.andhd.videosplayer.CustomAdClasses.AppOpenManager;
import dorlerix.andhd.videosplayer.activities.*;
import fastest.videos.playing.application.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network is how "offline" is set up here.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void idle(long ms) {
        // Runs only the tasks that fall due within the given span, so a test can probe timing
        // limits such as 2400 ms against 2600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertOpens(Activity from, Class<?> to) {
        Intent i = next(from);
        assertNotNull("nothing started, expected " + to.getSimpleName(), i);
        assertEquals(to.getName(), i.getComponent().getClassName());
    }

    @Test
    public void splashOpensMainStartPage() {
        online(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry is the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Nothing has started at 2400 ms but something has by 2600 ms, so the splash delay falls
        // between the two.
        idle(2400);
        assertNull(next(splash));
        idle(200);
        Intent started = next(splash);
        assertEquals(MainStartPage.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Activity shown = Robolectric.buildActivity(MainStartPage.class, started).setup().get();
        System.out.println("Screen shown: " + shown.getClass().getSimpleName());
    }

    @Test
    public void splashWithoutNetworkRetriesUntilOnline() {
        online(false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // While offline, 3000 ms pass with nothing started; the splash shows a retry view at index
        // 0 of splash_ll, with a message and a button.
        idle(3000);
        assertNull(next(splash));
        ViewGroup layout = splash.findViewById(R.id.splash_ll);
        ViewGroup retry = (ViewGroup) layout.getChildAt(0);
        assertEquals("No Internet Connection!", ((TextView) retry.getChildAt(0)).getText().toString());
        assertEquals("Try Again", ((TextView) retry.getChildAt(1)).getText().toString());
        // Retrying while still offline starts nothing and leaves exactly one retry view, so the
        // old view is replaced rather than another added.
        retry.getChildAt(1).performClick();
        idle(3000);
        assertNull(next(splash));
        assertEquals(1, layout.getChildCount());
        online(true);
        ((ViewGroup) layout.getChildAt(0)).getChildAt(1).performClick();
        // Once online, a retry opens MainStartPage within 2500 ms and removes the retry view.
        idle(2500);
        assertOpens(splash, MainStartPage.class);
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void mainStartPageStartNeedsStorageAndBackOpensExit() {
        MainStartPage page = Robolectric.buildActivity(MainStartPage.class).setup().get();
        // The start page asks for permissions as soon as it is created; Robolectric records this
        // as a REQUEST_PERMISSIONS intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(page).getAction());
        page.findViewById(R.id.startbtn).performClick();
        // Without READ_EXTERNAL_STORAGE, Start opens nothing.
        assertNull(next(page));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        page.findViewById(R.id.startbtn).performClick();
        assertOpens(page, MainActivity.class);
        page.onBackPressed();
        assertOpens(page, EndApp.class);
        // Back opens the exit screen without finishing the start page.
        assertFalse(page.isFinishing());
    }

    @Test
    public void mainActivityButtonsAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String pkg = app.getPackageName();
        main.findViewById(R.id.start_imgview).performClick();
        assertOpens(main, StartActivity.class);
        main.findViewById(R.id.rate_imgview).performClick();
        assertEquals(Uri.parse("market://details?id=" + pkg), next(main).getData());
        main.findViewById(R.id.share_imgview).performClick();
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("I Love this , HD Video Player is Amazing app\n\nhttp://play.google.com/store/apps/details?id=" + pkg,
                send.getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.more_imgview).performClick();
        assertOpens(main, moreActivity.class);
        main.onBackPressed();
        assertOpens(main, MainStartPage.class);

        // No store app: only a browser answers, so rate falls back to the web listing.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + pkg);
        // Only the web URI gets a handler, and activity checking is turned on, so the market:
        // intent cannot resolve and Rate opens the web listing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.rate_imgview).performClick();
        assertEquals(web, next(main).getData());
    }

    @Test
    public void endAppCountsDownBeforeYesAndNoGoesBack() {
        EndApp end = Robolectric.buildActivity(EndApp.class).setup().get();
        // Yes is never clicked here: it ends the process. Its route is "clickable once the countdown ends".
        for (String s : new String[]{"4", "3", "2", "1"}) {
            assertEquals(s, end.yesButton.getText().toString());
            assertFalse(end.yesButton.isClickable());
            idle(1000);
        }
        assertEquals("Yes", end.yesButton.getText().toString());
        assertTrue(end.yesButton.isClickable());
        end.noButton.performClick();
        // No goes back to the start page and finishes the exit screen.
        assertOpens(end, MainStartPage.class);
        assertTrue(end.isFinishing());
    }

    @Test
    public void appOpenManagerAfterPreloaderAsksForAdOnForeground() throws Exception {
        App application = (App) app;
        // A null ad unit id makes every ad load fail, which the log checks below rely on.
        AdBanner.adUnitId = null;
        idle(3000);
        // No manager exists before an AdPreloader is made, even after 3000 ms.
        assertNull(application.appOpenManager);
        new AdPreloader(app);
        idle(1000);
        assertNotNull(application.appOpenManager);

        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // ON_STOP then ON_START is the app returning to the foreground; the log is cleared in
        // between, so only this return's messages are checked.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        ShadowLog.clear();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idle(100);
        String logs = ShadowLog.getLogsForTag("AppOpenManager").stream().map(l -> l.msg)
                .reduce("", (a, b) -> a + b + ";");
        // With no ad held, the manager logs that it cannot show one, and its new load fails.
        assertTrue(logs, logs.contains("Can not show ad.;") && logs.contains("error in loading;"));
        assertFalse(application.appOpenManager.isAdAvailable());

        // An ad that did load shows once: the next foreground asks for a new one.
        int[] shows = {0};
        // Puts a loaded ad into the private field by reflection; its show() only counts calls.
        java.lang.reflect.Field held = AppOpenManager.class.getDeclaredField("appOpenAd");
        held.setAccessible(true);
        held.set(application.appOpenManager, new AppOpenAd() {
            public void show(Activity activity) { shows[0]++; }
        });
        for (int i = 0; i < 2; i++) {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            idle(100);
        }
        // Two returns give one show: the first uses the held ad and clears it, and the reload
        // fails, so the second finds nothing.
        assertEquals(1, shows[0]);
        assertFalse(application.appOpenManager.isAdAvailable());
    }
}
