/*
 * Guards the private folder with a PIN, using one of three modes picked from PrivateStorage on
 * each launch: set a new PIN, confirm it, or enter the stored one. The string "null" marks an
 * unset value. A new PIN is first saved as the pending confirm value and the screen relaunches,
 * which puts it in confirm mode. A matching second entry becomes the PIN and opens
 * PlayerPrivateList, and so does a correct stored PIN. A wrong entry shows an error and clears the
 * field.
 */
package dorlerix.andhd.videosplayer.folderhide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fastest.videos.playing.application.R;
import dorlerix.andhd.videosplayer.CustomAdClasses.AdBanner;

public class PlayerPrivateFolder extends AppCompatActivity {
    private TextView titleView;
    public LockEditText pinInput;
    private ImageView backButton;
    LinearLayout adLayout;
    /**
     * Loaded only in enter mode; otherwise it stays "null".
     */
    public String savedPin = "null";
    public PrivateStorage pinStore;
    public boolean settingNewPin, confirmingPin;
    AdBanner adLoader;


    private void initPinStore() {
        pinStore = new PrivateStorage(this);
    }

    private void initViews() {
        adLoader = new AdBanner(this);
        adLayout = findViewById(R.id.rl_ads);
        adLoader.loadBanner(adLayout);
        pinInput = findViewById(R.id.et_private_pin);
        backButton = findViewById(R.id.img_back_privateFolder);
        titleView = findViewById(R.id.tv_private);
    }

    private void updateTitle() {
        // Any pending confirm value selects confirm mode, whether or not a PIN is already stored.
        if (pinStore.getPrivatePin().equalsIgnoreCase("null") && pinStore.getPrivatePinConfirm().equalsIgnoreCase("null")) {
            settingNewPin = true;
            titleView.setText(R.string.set_your_pin);
        } else if (pinStore.getPrivatePinConfirm().equalsIgnoreCase("null")) {
            savedPin = pinStore.getPrivatePin();
            titleView.setText(R.string.please_enter_pin);
        } else {
            confirmingPin = true;
            titleView.setText(R.string.conform_pin);
        }
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the pending value keeps a later launch from resuming a half-finished
                // confirmation.
                pinStore.setPrivatePinConfirm("null");
                onBackPressed();
            }
        });
    }

    private void setupNothing() {

    }

    private void setupPinListener() {
        try {
            pinInput.setOnPinEnteredListener(new LockEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence pin) {
                    if (settingNewPin) {
                        settingNewPin = false;
                        pinStore.setPrivatePinConfirm(pin.toString());
                        openPinScreen();
                    } else if (confirmingPin) {
                        // The confirm check ignores case, while the stored-PIN check below is
                        // exact.
                        if (pinStore.getPrivatePinConfirm().equalsIgnoreCase(pin.toString())) {
                            confirmingPin = false;
                            // The pending value is cleared so the next launch opens in enter mode
                            // with the new PIN.
                            pinStore.setPrivatePinConfirm("null");
                            pinStore.setPrivatePin(pin.toString());
                            ToastHelper.showToast(PlayerPrivateFolder.this, getString(R.string.pin_is_set));
                            openPrivateList();
                        } else {
                            showWrongPin();
                        }
                    } else {
                        // When no PIN is stored in this mode, the entry is ignored.
                        if (pinStore.getPrivatePin().equalsIgnoreCase("null")) {
                        } else {
                            if (pin.toString().equals(savedPin)) {
                                openPrivateList();
                            } else {
                                showWrongPin();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(this, "Some Error Occurs");
        }
    }

    public void openPrivateList() {
        Intent intent = new Intent(this, PlayerPrivateList.class);
        intent.putExtra("FROM", "private");
        startActivity(intent);
        // finish removes the PIN screen, so Back from the list does not return here.
        finish();
    }

    public void showWrongPin() {
        pinInput.setError(true);
        ToastHelper.showSnackbar(this, pinInput, "WRONG PIN TRY AGAIN");
        // The field is cleared after 500 ms, so the error state shows before the entry is wiped.
        pinInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinInput.setText(null);
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playeractivity_private_folder);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initViews and initPinStore must run before updateTitle, which writes titleView and reads
        // pinStore.
        initViews();
        initPinStore();
        setupNothing();
        updateTitle();
        setupBackButton();
        setupPinListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts a new instance of this screen in place of the current one.
     */
    public void openPinScreen() {
        // The relaunch runs onCreate again, so updateTitle finds the pending value and switches to
        // confirm mode.
        Intent intent = new Intent(this, PlayerPrivateFolder.class);
        startActivity(intent);
        finish();
    }
}
