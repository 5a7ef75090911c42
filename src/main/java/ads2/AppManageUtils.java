/*
 * Static helpers for app startup and user prompts, most of which branch on the config object
 * returned by AdManager.getAdConfig(). moveToNextActivityScreen picks the first screen and then
 * either hands the intent to an app-open ad path or to AdLauncher, or starts it directly.
 * showUpdateDialog leads into moveToNextActivityScreen when the user declines an optional update.
 * showMyAppRateDialog gates showRateDialog on the config, AdSequence.shouldShowRate and a
 * RATE_MY_APP preference that the dialog's rate button sets to 1, and the dialog hands off to
 * openPlayStore or sendFeedbackEmail. The hint log and toast helpers print only when the config's
 * adsLog is "1".
 */
package ads2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lanvovan.newapps.Activities_FBL.MainActivity;
import com.lanvovan.newapps.TipScreen.Activity.TipsMainActivity;
import com.shiv.batterychargeralarm.R;
import settings.AlarmConstants;
import adlaunch.AdLauncher;

public class AppManageUtils {


    public static int getVersionCode(Context context) {
        // Fallback returned when the package lookup throws NameNotFoundException; otherwise the
        // installed versionCode replaces it.
        int versionCode = 7;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getAndroidId(Context context) {
        // ANDROID_ID can come back null; callers then get the fixed text below, so this method
        // never returns null.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            return androidId;
        }
        return "Android Device Issue";
    }

    public static boolean isNetworkConnected(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() returns null when no network is active, which counts as offline;
        // a network that is still connecting counts as connected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static void moveToNextActivityScreen(final Activity activity) {
        // With no config loaded the method does nothing: no screen starts and the current activity
        // stays open.
        if (AdManager.getAdConfig() != null) {
            Intent intent;
            // showStartTutorial of 1 opens the tips screen first; any other value goes straight to
            // MainActivity. Both intents mark the launch as not coming from an alarm.
            if (AdManager.getAdConfig().getShowStartTutorial() == 1) {
                intent = new Intent(activity, TipsMainActivity.class);
                intent.putExtra(AlarmConstants.fromAlarmKey, false);
                // appOpenOnStart 1 hands the intent to the app-open ad path and 2 hands it to
                // AdLauncher with finishActivityKey set; both return early, so the start and
                // finish at the end are skipped. Any other value, e.g. 0, falls through to start
                // the screen directly.
                if (AdManager.getAdConfig().getAppOpenOnStart() == 1) {
                    final String adsPlacePositionName = AdSequence.getAppOpenPlaceName(activity);
                    showHintLogMessage("AppManageUtils", "moveToNextActivityScreen: AppOpenAd: 3102");
                    AdManager.showAppOpenAd(activity, intent, AdSequence.getAdForPlace(activity, adsPlacePositionName), adsPlacePositionName);
                    return;
                } else if (AdManager.getAdConfig().getAppOpenOnStart() == 2) {
                    intent.putExtra(AdManager.finishActivityKey, true);
                    AdLauncher.showAdAndStart(activity, intent);
                    return;
                }
            } else {
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra(AlarmConstants.fromAlarmKey, false);
                if (AdManager.getAdConfig().getAppOpenOnStart() == 1) {
                    final String adsPlacePositionName = AdSequence.getAppOpenPlaceName(activity);
                    showHintLogMessage("AppManageUtils", "moveToNextActivityScreen: AppOpenAd: 3102");
                    AdManager.showAppOpenAd(activity, intent, AdSequence.getAdForPlace(activity, adsPlacePositionName), adsPlacePositionName);
                    return;
                } else if (AdManager.getAdConfig().getAppOpenOnStart() == 2) {
                    intent.putExtra(AdManager.finishActivityKey, true);
                    AdLauncher.showAdAndStart(activity, intent);
                    return;
                }
            }
            // Reached only when appOpenOnStart is neither 1 nor 2; finishing keeps the launching
            // activity off the back stack.
            activity.startActivity(intent);
            activity.finish();
        }


    }

    public static void showRateDialog(final Activity host) {
        // The transparent window background and full-width layout let the custom layout's own
        // shape show. Tapping outside or pressing back dismisses the dialog without setting
        // RATE_MY_APP, so showMyAppRateDialog may offer it again.
        Dialog dialog = new Dialog(host, R.style.Theme_Corners_With_80);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.custom_rate_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        final RatingBar bar = dialog.findViewById(R.id.customRatingBar);
        View noTxt = dialog.findViewById(R.id.btnCancelRateDialog);
        final ImageView reactionImage = dialog.findViewById(R.id.imgRateReaction);
        final TextView yesTxt = dialog.findViewById(R.id.btnRateUs);
        final TextView descText = dialog.findViewById(R.id.txtRateDescription);
        final TextView titleText = dialog.findViewById(R.id.txtRateMainTitle);

        // The initial label matches the top band, before any rating is chosen.
        yesTxt.setText("RATE ON GOOGLE PLAY");
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Three bands: below 3 shows the angry image; from 3 up to below 4 shows the happy
                // image with the same feedback text; 4 and up shows the excited image with store
                // text. A rating of 3.5 lands in the middle band and shows "RATE", while 4.0 fails
                // both earlier tests and reaches the last branch.
                if (ratingBar.getRating() < 3) {
                    reactionImage.setImageResource(R.drawable.angry_rate_img);
                    titleText.setText("Oh, no!");
                    descText.setText("Please leave us some feedback.");
                    yesTxt.setText("RATE");
                } else if (ratingBar.getRating() < 4) {
                    reactionImage.setImageResource(R.drawable.happy_rate_img);
                    titleText.setText("Oh, no!");
                    descText.setText("Please leave us some feedback.");
                    yesTxt.setText("RATE");
                } else if (ratingBar.getRating() > 3) {
                    reactionImage.setImageResource(R.drawable.excited_rate_img);
                    titleText.setText("We like you too!");
                    descText.setText("Thanks for your feedback.");
                    yesTxt.setText("RATE ON GOOGLE PLAY");
                }
            }
        });

        yesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4 or more opens the store, as the text says; the rest goes to email. The preference is set
                // either way, even when no mail app is found, so the dialog will not be offered
                // again.
                if (bar.getRating() >= 4) {
                    openPlayStore(host, host.getPackageName());
                } else if (bar.getRating() < 4) {
                    sendFeedbackEmail(host, host.getResources().getString(R.string.emailSupportID), host.getResources().getString(R.string.emailSubjectText));
                }
                PrefsHelper.putIntPref(host, "RATE_MY_APP", 1);
                dialog.dismiss();
            }
        });

        noTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss only; RATE_MY_APP stays 0.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static void openPlayStore(Activity context, String packageName) {
        // Targets the Play Store app by package so the link opens there rather than in a browser
        // or chooser.
        Intent rateApp = new Intent(Intent.ACTION_VIEW);
        rateApp.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        rateApp.setPackage("com.android.vending");
        // resolveActivity returns null when no activity in that package can handle the URL.
        if (rateApp.resolveActivity(context.getPackageManager()) == null) {
            // Play Store app missing: open the store page with any handler
            Uri playStore = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            Intent rateAppLink = new Intent(Intent.ACTION_VIEW, playStore);
            context.startActivity(rateAppLink);
        } else {
            context.startActivity(rateApp);
        }
    }

    public static void sendFeedbackEmail(Activity activity, String supportEmail, String emailSubject) {
        // A null activity makes this a no-op.
        if (activity != null) {
            // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps; the recipient
            // and subject travel as extras.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            String[] to = {supportEmail};
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, to);
            intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            // When no email app can take the intent, startActivity throws, and a short toast is
            // shown instead.
            try {
                activity.startActivity(intent);
            } catch (Exception ignored) {
                Toast.makeText(activity, R.string.emailAppNotFountText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void showUpdateDialog(final Activity host) {
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setTitle(host.getResources().getString(R.string.txt_update_app_title));
        builder.setMessage(host.getResources().getString(R.string.message_update_app_1) + " " + host.getResources().getString(R.string.app_name) + " " +
                host.getResources().getString(R.string.message_update_app_2));
        // Back cannot close the dialog, so the user must pick a button.
        builder.setCancelable(false);
        builder.setPositiveButton(host.getResources().getString(R.string.btn_update_app_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This path does not call moveToNextActivityScreen, so the current activity stays
                // behind the store page.
                openPlayStore(host, host.getPackageName());
            }
        });
        // The cancel button is only offered when the update is not forced
        if (AdManager.getAdConfig() == null || AdManager.getAdConfig().getUpdate() != 1) {
            builder.setNegativeButton(host.getResources().getString(R.string.btn_cancel_update_app_title), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Declining continues the normal startup flow.
                    moveToNextActivityScreen(host);
                }
            });
        }
        builder.create().show();
    }

  
    public static void showHintLogMessage(String TAG, String message) {
        // Both branches log at error level. The requested message appears only when adsLog is
        // exactly "1"; otherwise a fixed notice replaces it.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAdsLog()!=null && AdManager.getAdConfig().getAdsLog().equals("1")) {
            Log.e(TAG, message);
        } else {
            Log.e("AppManageUtils", "showHintLogMessage: Hint Log Message Hidden");
        }
    }
    public static void showHintToastMessage(Context context, String message) {
        // Same adsLog gate as above; when it fails, the toast is dropped and only a log line is
        // written.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getAdsLog()!=null && AdManager.getAdConfig().getAdsLog().equals("1")) {
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
        } else {
            Log.e("AppManageUtils", "showHintToastMessage: Hint Toast Message Hidden");
        }
    }

    public static void showMyAppRateDialog(Activity activity) {
        // Three gates in order: showRate above 0, AdSequence.shouldShowRate(activity) true, and
        // RATE_MY_APP still 0. The preference becomes 1 only through the dialog's rate button, so
        // after one rating the dialog is not offered again.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getShowRate() > 0) {
            if (AdSequence.shouldShowRate(activity)) {
                if (PrefsHelper.getIntPref(activity, "RATE_MY_APP", 0) == 0) {
                    showRateDialog(activity);
                } else {
                    showHintLogMessage("AppManageUtils", "showMyAppRateDialog: One Time Rate Done");
                }

            } else {
                showHintLogMessage("AppManageUtils", "showMyAppRateDialog: One Time Rate Done");
            }
        } else {
            showHintLogMessage("AppManageUtils", "showMyAppRateDialog: Show_rate not Match");
        }
    }


}
