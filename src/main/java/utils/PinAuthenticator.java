package utils;

import android.content.Context;

import app.storage.PinStore;
import settings.AlarmConstants;

/**
 * Answers PIN questions from the PIN store.
 */
public class PinAuthenticator {

    /**
     * True while no 4-digit PIN is stored, i.e. the PIN still has to be set up.
     */
    public Boolean needsPinSetup(Context context) {
        return !hasPin(context);
    }

    /**
     * True when a PIN is stored and it was entered correctly on the PIN screen.
     */
    public boolean isPinVerified(Context context) {
        return hasPin(context) && AlarmConstants.passwordVerified;
    }

    private boolean hasPin(Context context) {
        String pin = new PinStore(context).readPin();
        return pin != null && pin.length() == 4;
    }
}
