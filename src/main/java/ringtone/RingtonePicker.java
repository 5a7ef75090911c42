/*
 * RingtonePickerBuilder collects the options, then show() fills a new fragment's parallel name and
 * Uri lists, Default and Silent rows first and then each sound from RingtoneManager's cursor,
 * marking the row that matches the current Uri. The fragment builds its AlertDialog from those
 * lists when shown, keeps the tapped row in checkedItem and stops any sample when dismissed.
 */
package ringtone;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.shiv.batterychargeralarm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice dialog over the device sounds of the requested RingtoneManager types, with
 * optional "Default" (the default alarm sound) and "Silent" rows. It can play each sound as it is
 * tapped, and hands the chosen name and Uri to the listener on the positive button. "Silent" is
 * reported as the app's silent sound (raw/silence), so the alarm rings with no sound.
 */
public class RingtonePicker extends DialogFragment {

    /**
     * Set directly by RingtonePickerBuilder.show before showing; there is no arguments bundle, so
     * these are not restored if the system recreates the fragment.
     */
    private String title;
    private String positiveButtonText;
    private String cancelButtonText;
    private boolean playSample;
    private RingtonePickedListener listener;
    /**
     * Parallel lists: index i of names and of uris is one row, and the dialog's which index maps
     * straight into both.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Uri> uris = new ArrayList<>();
    /**
     * -1 means no row is checked, and the dialog then shows none selected.
     */
    private int checkedItem = -1;
    private Ringtone sample;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setSingleChoiceItems(names.toArray(new String[0]), checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only remembers the tap; the listener hears of it on the positive button,
                        // so Cancel discards it.
                        checkedItem = which;
                        if (playSample) {
                            playSample(uris.get(which));
                        }
                    }
                })
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If no row was ever checked, OK reports nothing.
                        if (checkedItem >= 0 && listener != null) {
                            listener.onRingtoneSelected(names.get(checkedItem), uris.get(checkedItem));
                        }
                    }
                })
                .setNegativeButton(cancelButtonText, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for OK, Cancel, back or outside taps alike, so no sample keeps playing after the
        // dialog closes.
        stopSample();
    }

    private void playSample(Uri uri) {
        // Stopping first keeps one sample playing at a time; a new tap replaces the previous
        // sound.
        stopSample();
        sample = RingtoneManager.getRingtone(requireContext(), uri);
        // getRingtone can return null for a Uri it cannot resolve; then nothing plays.
        if (sample != null) {
            sample.play();
        }
    }

    private void stopSample() {
        if (sample != null) {
            sample.stop();
            sample = null;
        }
    }

    public static class RingtonePickerBuilder {

        private final Context context;
        private final FragmentManager fragmentManager;
        private String title;
        private Uri currentRingtoneUri;
        private boolean displayDefault;
        private boolean displaySilent;
        private String positiveButtonText = "OK";
        private String cancelButtonText = "Cancel";
        private boolean playSample;
        private RingtonePickedListener listener;
        /**
         * Bitmask of RingtoneManager types; 0 until addRingtoneType is called.
         */
        private int types;

        public RingtonePickerBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public RingtonePickerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public RingtonePickerBuilder setCurrentRingtoneUri(Uri uri) {
            this.currentRingtoneUri = uri;
            return this;
        }

        public RingtonePickerBuilder displayDefaultRingtone(boolean display) {
            this.displayDefault = display;
            return this;
        }

        public RingtonePickerBuilder displaySilentRingtone(boolean display) {
            this.displaySilent = display;
            return this;
        }

        public RingtonePickerBuilder setPositiveButtonText(String text) {
            this.positiveButtonText = text;
            return this;
        }

        public RingtonePickerBuilder setCancelButtonText(String text) {
            this.cancelButtonText = text;
            return this;
        }

        public RingtonePickerBuilder setPlaySampleWhileSelection(boolean play) {
            this.playSample = play;
            return this;
        }

        public RingtonePickerBuilder setListener(RingtonePickedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * One of RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM.
         */
        public void addRingtoneType(int type) {
            // OR-ing combines types: TYPE_RINGTONE (1) | TYPE_ALARM (4) gives 5; adding the same
            // type twice changes nothing.
            types |= type;
        }

        public void show() {
            RingtonePicker picker = new RingtonePicker();
            picker.title = title;
            picker.positiveButtonText = positiveButtonText;
            picker.cancelButtonText = cancelButtonText;
            picker.playSample = playSample;
            picker.listener = listener;
            if (displayDefault) {
                // Default always points at the default alarm sound, whatever types were requested.
                add(picker, "Default", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            }
            if (displaySilent) {
                // The Silent row's Uri names the app's raw resource by its numeric id under the
                // package.
                add(picker, "Silent", Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.silence));
            }
            RingtoneManager manager = new RingtoneManager(context);
            // The type must be set before getCursor so the cursor covers only the requested kinds.
            manager.setType(types);
            Cursor cursor = manager.getCursor();
            if (cursor != null) {
                // Rows follow cursor order after Default and Silent; each Uri is built from the
                // cursor's current position.
                while (cursor.moveToNext()) {
                    add(picker, cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), manager.getRingtoneUri(cursor.getPosition()));
                }
            }
            // Fragment tag under which the dialog is added to the fragment manager.
            picker.show(fragmentManager, "RingtonePicker");
        }

        private void add(RingtonePicker picker, String name, Uri uri) {
            // The index is the list size before adding: with Default and Silent shown, a match on
            // the first cursor row gives checkedItem 2. A later equal Uri overwrites an earlier
            // match.
            if (currentRingtoneUri != null && currentRingtoneUri.equals(uri)) {
                picker.checkedItem = picker.names.size();
            }
            picker.names.add(name);
            picker.uris.add(uri);
        }
    }
}
