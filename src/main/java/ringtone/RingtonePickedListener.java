package ringtone;

import android.net.Uri;

/**
 * Told the name and Uri of the sound chosen in RingtonePicker.
 */
public interface RingtonePickedListener {
    void onRingtoneSelected(String name, Uri uri);
}
