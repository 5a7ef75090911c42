/*
 * Holds static state shared by the loading code: one dialog reference reused across calls, the
 * catalog URL that AnimationCatalog reads, and key strings. showDialog replaces any visible dialog
 * with a new non-cancelable one, and dismissDialog closes it only if it is still showing.
 * getDownloadDirectory resolves a folder for each category under the app's external files
 * directory.
 */
package app.animation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.shiv.batterychargeralarm.R;

import java.io.File;

public class DownloadDialogs {

  public static Dialog dialog;
  /**
   * Must be set before AnimationCatalog is constructed, because fetchRemoteCatalog passes it
   * straight to the HTTP client.
   */
  public static String catalogUrl;
  public static String videoPathKey = "VIDEO_PATH";
  public static String videoNameKey = "VIDEO_NAME";
  public static String gifNameKey = "GIF_NAME";
  public static String videoAssetsKey = "VIDEO_ASSETS";
  public static String chargeAnimationToggleKey = "Charge_Animation_onoff";
  public static String imageVideoKey = "imagevideo";

  public static void dismissDialog() {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
  }


    public static File getDownloadDirectory(Context context, String category) {

        // This is null when external storage is unavailable. In that case, or when the folder does
        // not exist, a File with an empty path is returned.
        File videoDirectory = context.getExternalFilesDir(null);

        if (videoDirectory != null && videoDirectory.exists()) {
            File chargingAnimations = new File(videoDirectory.getPath() +
                    File.separator + category);
            // mkdir creates one level only and its result is not checked. For category "Fire" the
            // folder is the external files directory plus /Fire.
            if (!chargingAnimations.exists()) chargingAnimations.mkdir();
            return chargingAnimations;
        } else {
            return new File("");
        }

    }


    public static void showDialog(Activity activity) {

        // Dismissing first keeps one dialog per static field; otherwise the earlier one would stay
        // on screen with no reference left to close it.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();

        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.download_dialog_data);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

}
