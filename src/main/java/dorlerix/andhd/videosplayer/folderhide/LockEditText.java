package dorlerix.andhd.videosplayer.folderhide;

import android.content.Context;
import android.util.AttributeSet;

import com.alimuzaffar.lib.pin.PinEntryEditText;

/**
 * The PIN field of the private folder: the library's PIN entry box, whose OnPinEnteredListener
 * fires once the last digit (android:maxLength) is typed and whose setError(boolean) marks a
 * wrong PIN.
 */
public class LockEditText extends PinEntryEditText {

    /**
     * Only the layout constructor exists, so this field can be inflated from XML but not built in
     * code.
     */
    public LockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
