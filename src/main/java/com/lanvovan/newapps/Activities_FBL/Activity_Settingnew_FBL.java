/*
 * Runs the settings screen of a battery alarm app. It reads stored values from AppSettings,
 * PinStore and SettingsStore into checkboxes and summary texts, and writes them back when rows,
 * checkboxes and dialog buttons are used. onCreate can first open a PIN verify screen, and
 * onActivityResult closes the settings unless that check passed. onResume reads the stored values
 * again, so coming back from a sub-screen refreshes every summary and checkbox. The four list
 * dialogs share one click lock, and the two temperature dialogs share the list, label and adapter
 * fields declared above them.
 */
package com.lanvovan.newapps.Activities_FBL;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvovan.newapps.BaseActivity;
import com.lanvovan.newapps.Receivers_FBL.BatteryCheckReceiver_FBL;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.shiv.batterychargeralarm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.adapter.LowBatteryOptionAdapter;
import app.ui.adapter.TemperatureUnitAdapter;
import adtypes.AdSize;
import ads2.AdManager;
import ads2.AppManageUtils;
import model.BatteryOption;
import utils.ActivityUtils;
import settings.AlarmConstants;
import settings.AppSettings;
import app.storage.PinStore;
import app.storage.SettingsStore;

public class Activity_Settingnew_FBL extends BaseActivity implements View.OnClickListener {


    /**
     * Created the first time auto theft is switched on in onClick. A non-null value means it is
     * registered, which is what onDestroy checks before unregistering.
     */
    public BatteryCheckReceiver_FBL batteryCheckReceiver;
    /**
     * Holds the alarm levels, the temperature unit and the auto flags. It is created in onCreate,
     * so nothing may use it before that.
     */
    public AppSettings appSettings;
    /**
     * The length of the stored PIN decides whether arming auto theft first shows the set-PIN
     * dialog.
     */
    public PinStore pinStore;

    /**
     * Backs only the keep-log and restore flags. The other settings go through appSettings.
     */
    public SettingsStore appNamePrefsStore;
    /**
     * keepLogKey drives the keep-log checkbox and its description. restoreKey only decides whether the restore
     * row is dimmed.
     */
    public String keepLogKey = "keeplogenable";
    public String restoreKey = "restoreenable";

    /**
     * Each temperature dialog reassigns this field, so it always points at the list of the
     * temperature dialog opened most recently.
     */
    public RecyclerView recyclerList;
    /**
     * Cleared and refilled by both temperature dialogs and passed to their adapter. Only one of
     * those dialogs can safely use it at a time.
     */
    public ArrayList<BatteryOption> batteryOptionItems = new ArrayList<>();
    public TextView tvBatText, tvLowBatText, tvTempLevel, tvDesc;
    public CheckBox checkKeepLog, checkAutoStart, checkAutoApp, checkAutoTheft;
    public LinearLayout layRestoreBackup;

    /**
     * showPinDialog compares the stored PIN's length against this value.
     */
    public int pinLength = 4;
    /**
     * A snapshot of the overlay permission, taken again on every auto-app click rather than kept
     * up to date.
     */
    public boolean overlayPermission;

    // Temp Unit
    public LinearLayout tem_cel, tem_faren;
    /**
     * Point at the two checkboxes of the most recent unit dialog. The click handlers keep them
     * mutually exclusive by hand.
     */
    public CheckBox checkTempCel, checkTempFaren;

    public LinearLayout linAutoApp;
    /**
     * One debounce flag shared by the full, low, temperature and unit rows. A click clears it and
     * a callback posted 500 ms later sets it again. Because there is only one flag, a click on any
     * of the four blocks all four for that window.
     */
    public boolean isClickEnabled = true;

    /**
     * 0 selects the Celsius labels and position, and any other value selects the Fahrenheit ones.
     * It is parsed from the stored unit string. The unit dialog also uses it to hold the pending
     * choice until OK is pressed.
     */
    public int tempType;
    /**
     * The root layout, used as the anchor view for the auto-theft snackbar.
     */
    public LinearLayout linSetting;


    /**
     * Opens this app's store listing through a market: URI built from the package name. If no
     * activity can handle that URI, it shows a toast instead of letting ActivityNotFoundException
     * end the activity.
     */
    @SuppressLint("WrongConstant")
    public void openStorePage() {
        final String packageName = getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.handleBackPress(Activity_Settingnew_FBL.this);
    }

    @Override
    public void onClick(View v) {

        Intent intent;

        // Dispatches every row click by view id. Rows with no matching case fall through and do
        // nothing here.
        switch (v.getId()) {

            case R.id.layapplog:
                // Flips the checkbox and stores the new value under keepLogKey. The checkbox
                // listener from onCreate also sets tvDesc, so its visibility is set twice, to the
                // same state.
                if (checkKeepLog.isChecked()) {
                    checkKeepLog.setChecked(false);
                    tvDesc.setVisibility(View.GONE);
                    appNamePrefsStore.putBoolean(keepLogKey, false);
                } else {
                    checkKeepLog.setChecked(true);
                    tvDesc.setVisibility(View.VISIBLE);
                    appNamePrefsStore.putBoolean(keepLogKey, true);

                }
                break;

            case R.id.layautoapp:
                // Without overlay permission, this opens the system settings page and changes
                // nothing. The user has to tap the row again after granting the permission.
                overlayPermission = Settings.canDrawOverlays(getApplicationContext());
                if (!overlayPermission) {
                    startActivity(new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                } else {
                    // Turning auto app off also turns auto theft off and disables its checkbox,
                    // because the theft branch below only toggles while auto app is checked.
                    if (checkAutoApp.isChecked()) {
                        checkAutoApp.setChecked(false);
                        checkAutoApp.setEnabled(false);
                        appSettings.setAutoAppEnabled(false);
                        checkAutoTheft.setChecked(false);
                        checkAutoTheft.setEnabled(false);
                        appSettings.setAutoTheftEnabled(false);
                    } else {
                        checkAutoApp.setChecked(true);
                        checkAutoApp.setEnabled(true);
                        appSettings.setAutoAppEnabled(true);
                    }
                }

                break;

            case R.id.layautoenabletheft:
                // The order of checks is: no stored PIN opens the PIN dialog, auto app off shows a
                // snackbar, and otherwise auto theft is toggled.
                if (pinStore.readPin().length() <= 0) {
                    showPinDialog();
                } else if (checkAutoApp.isChecked()) {
                    if (checkAutoTheft.isChecked()) {
                        checkAutoTheft.setChecked(false);
                        checkAutoTheft.setEnabled(false);
                        appSettings.setTheftAlarmOn(false);
                        appSettings.setTheftAlertActive(false);
                        appSettings.setAutoTheftEnabled(false);
                    } else {
                        // Arming sets three flags: theft alarm on, alert armed and auto theft
                        // enabled. Disarming clears the alarm, the alert-active flag and auto
                        // theft. setChecked also fires the onCreate listener, which writes auto
                        // theft a second time.
                        checkAutoTheft.setEnabled(true);
                        checkAutoTheft.setChecked(true);
                        appSettings.setTheftAlarmOn(true);
                        appSettings.setTheftAlertArmed(true);
                        appSettings.setAutoTheftEnabled(true);

                        // The null check keeps a second arm, in the same activity instance, from
                        // registering a second receiver. The receiver lives only as long as this
                        // activity and is removed in onDestroy.
                        if (batteryCheckReceiver == null) {
                            batteryCheckReceiver = new BatteryCheckReceiver_FBL();
                            IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                            // On newer SDK levels the receiver is registered through the overload
                            // that takes an export flag. Older levels use the two-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                registerReceiver(batteryCheckReceiver, mIntentFilter,
                                        Context.RECEIVER_EXPORTED);
                            } else {
                                registerReceiver(batteryCheckReceiver, mIntentFilter);
                            }
                        }
                    }

                } else {
                    // Shown when a PIN exists but auto app is off. It tells the user why the theft
                    // toggle did nothing. The text is styled yellow on dark gray.
                    Snackbar s = Snackbar.make(
                            linSetting,
                            getResources().getString(R.string.msg_plug_alert_inside),
                            Snackbar.LENGTH_LONG);
                    s.setActionTextColor(Color.WHITE);
                    View sbView = s.getView();
                    sbView.setBackgroundColor(Color.DKGRAY);
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    s.show();
                }

                break;

            case R.id.layrate:
                openStorePage();
                break;

            case R.id.laystartauto:
                // Same checked and enabled pairing as onResume uses: an unchecked box is also
                // disabled.
                if (checkAutoStart.isChecked()) {
                    checkAutoStart.setChecked(false);
                    checkAutoStart.setEnabled(false);
                    appSettings.setAutoStartEnabled(false);
                } else {
                    checkAutoStart.setChecked(true);

                    checkAutoStart.setEnabled(true);
                    appSettings.setAutoStartEnabled(true);
                }

                break;

            case R.id.laysecurity:
                // These three rows hand their intent to AdManager.navigateWithAppOpenAd instead of
                // calling startActivity directly.
                intent = new Intent(Activity_Settingnew_FBL.this, Activity_Security_FBL.class);
                AdManager.navigateWithAppOpenAd(this, intent);
                break;

            case R.id.laysound:
                intent = new Intent(Activity_Settingnew_FBL.this, Activity_Sounds_FBL.class);
                AdManager.navigateWithAppOpenAd(this, intent);
                break;

            case R.id.laynotification:
                intent = new Intent(Activity_Settingnew_FBL.this, Activity_Notification_FBL.class);
                AdManager.navigateWithAppOpenAd(this, intent);
                break;

            case R.id.layfullbatterylevel:
                // Early return while the shared lock is held. This keeps a fast double tap from
                // stacking two dialogs, and the lock is released 500 ms later through the posted
                // method reference.
                if (!isClickEnabled) return;
                isClickEnabled = false;
                showFullBatteryDialog();
                v.postDelayed(this::unlockFullBatteryClick, 500);
                break;

            case R.id.laylowbatterylevel:
                if (!isClickEnabled) return;
                isClickEnabled = false;
                showLowBatteryDialog();
                v.postDelayed(this::unlockLowBatteryClick, 500);
                break;

            case R.id.laybatterytemp:
                if (!isClickEnabled) return;
                isClickEnabled = false;
                // Picks the dialog by the stored unit. For example, "0" opens the Celsius dialog
                // and "1" opens the Fahrenheit one.
                tempType = Integer.parseInt(appSettings.getTemperatureUnit());
                if (tempType == 0) {
                    showTempWarningDialog();
                } else {
                    showFahrenheitWarningDialog();
                }
                v.postDelayed(this::unlockTempClick, 500);
                break;

            case R.id.laytempuni:
                if (!isClickEnabled) return;
                isClickEnabled = false;
                showTempUnitDialog();
                v.postDelayed(this::unlockTempUnitClick, 500);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingnew_fbl);

        // The three stores are created before the PIN check and before any listener, since both
        // use them.
        appSettings = new AppSettings(this);
        pinStore = new PinStore(this);
        appNamePrefsStore = new SettingsStore(this);

        // With "Ask PIN for settings" on, MainActivity sends extraPasscodeSet: the PIN screen's
        // verify mode comes first, and onActivityResult keeps the settings only after it.
        if (getIntent().getBooleanExtra(AlarmConstants.extraPasscodeSet, false)) {
            // Reset before launching, so a true value left from an earlier verification cannot let
            // onActivityResult keep the screen open. Request code 1 is the value onActivityResult
            // tests.
            AlarmConstants.passwordVerified = false;
            startActivityForResult(new Intent(this, ActivityPassword_FBL.class).putExtra(AlarmConstants.extraVerifyPassword, true), 1);
        }

        // With an ad config whose preload-native flag is 1, the fallback banner call is used. With
        // no config, or any other flag value, the plain banner call is used. Both calls get the
        // same container and shimmer views.
        if (AdManager.getAdConfig() != null && AdManager.getAdConfig().getPreloadNativeAds() == 1) {
            LinearLayout adContainer = findViewById(R.id.adsLayout);
            ShimmerFrameLayout container = findViewById(R.id.shimmerLayout);
            AdManager.showBannerAdWithFallback(this, AdSize.MEDIUM.name(), adContainer, container, false, false);

        } else {
            LinearLayout adContainer = findViewById(R.id.adsLayout);
            ShimmerFrameLayout container = findViewById(R.id.shimmerLayout);
            AdManager.showBannerAd(this, AdSize.MEDIUM.name(), adContainer, container, false);
        }

        LinearLayout laySecurity = findViewById(R.id.laysecurity);
        LinearLayout laySound = findViewById(R.id.laysound);
        LinearLayout layNotification = findViewById(R.id.laynotification);
        LinearLayout layTheme = findViewById(R.id.laythemes);
        LinearLayout layFullBatteryLevel = findViewById(R.id.layfullbatterylevel);
        LinearLayout layBTemoperatureLevel = findViewById(R.id.laybatterytemp);
        LinearLayout layLowBatteryLevel = findViewById(R.id.laylowbatterylevel);
        LinearLayout layAutoTheft = findViewById(R.id.layautoenabletheft);
        LinearLayout layAutoStart = findViewById(R.id.laystartauto);
        linAutoApp = findViewById(R.id.layautoapp);
        LinearLayout layKeepLog = findViewById(R.id.layapplog);
        LinearLayout layBackup = findViewById(R.id.laybackup);
        layRestoreBackup = findViewById(R.id.layrestore);
        LinearLayout layRateApp = findViewById(R.id.layrate);
        LinearLayout laySenderror = findViewById(R.id.laysenderror);
        LinearLayout layContact = findViewById(R.id.laycontact);
        LinearLayout layRemoveAds = findViewById(R.id.layremoveads);
        LinearLayout layTempUni = findViewById(R.id.laytempuni);

        ImageView ivback = findViewById(R.id.ivback);
        linSetting = findViewById(R.id.linsetting);

        // The back image goes through onBackPressed, so it behaves exactly like the system back
        // key.
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvBatText = findViewById(R.id.tvbatteryLevel);
        tvLowBatText = findViewById(R.id.tvlowbatterylevel);
        tvTempLevel = findViewById(R.id.tvbatterytemplevel);
        tvDesc = findViewById(R.id.tvdesc);
        checkKeepLog = findViewById(R.id.checklogs);
        checkAutoStart = findViewById(R.id.checkautostart);
        checkAutoApp = findViewById(R.id.checkautoapp);
        checkAutoTheft = findViewById(R.id.checkautotheft);

        laySecurity.setOnClickListener(this);
        laySound.setOnClickListener(this);
        layNotification.setOnClickListener(this);
        layTheme.setOnClickListener(this);
        layFullBatteryLevel.setOnClickListener(this);
        layLowBatteryLevel.setOnClickListener(this);
        layTempUni.setOnClickListener(this);
        layBTemoperatureLevel.setOnClickListener(this);
        layAutoTheft.setOnClickListener(this);
        layAutoStart.setOnClickListener(this);
        linAutoApp.setOnClickListener(this);
        layKeepLog.setOnClickListener(this);
        layBackup.setOnClickListener(this);
        layRestoreBackup.setOnClickListener(this);
        layRateApp.setOnClickListener(this);
        laySenderror.setOnClickListener(this);
        layContact.setOnClickListener(this);
        layRemoveAds.setOnClickListener(this);

        // The restore row is only dimmed when restoreKey is false. It still takes clicks.
        if (appNamePrefsStore.getBoolean(restoreKey)) {
            layRestoreBackup.setAlpha(1.0f);
        } else {
            layRestoreBackup.setAlpha(0.5f);
        }

        boolean isKeepLogChecked = appNamePrefsStore.getBoolean(keepLogKey);
        // The stored value is applied before the listener is attached. Loading therefore fires no
        // callback, and the auto listeners below do not write back the value they were just loaded
        // from.
        checkKeepLog.setChecked(isKeepLogChecked);
        checkKeepLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvDesc.setVisibility(View.VISIBLE);
                } else {
                    tvDesc.setVisibility(View.GONE);
                }
            }
        });

        boolean isAutoStartChecked = appSettings.isAutoStartEnabled();

        checkAutoStart.setChecked(isAutoStartChecked);
        // After loading, a tap directly on an enabled checkbox goes through this listener and
        // persists the new value. Row clicks update the same flag through onClick.
        checkAutoStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appSettings.setAutoStartEnabled(isChecked);
            }
        });

        boolean isAutoAppChecked = appSettings.isAutoAppEnabled();
        checkAutoApp.setChecked(isAutoAppChecked);
        checkAutoApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appSettings.setAutoAppEnabled(isChecked);
            }
        });

        boolean isAutoEnableTheft = appSettings.isAutoTheftEnabled();
        checkAutoTheft.setChecked(isAutoEnableTheft);
        checkAutoTheft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appSettings.setAutoTheftEnabled(isChecked);
            }
        });

    }

    /**
     * The four unlock methods are identical, and each resets the shared isClickEnabled flag. They
     * exist separately only as distinct postDelayed targets.
     */
    private void unlockFullBatteryClick() {
        isClickEnabled = true;
    }

    private void unlockLowBatteryClick() {
        isClickEnabled = true;
    }

    private void unlockTempUnitClick() {
        isClickEnabled = true;
    }

    private void unlockTempClick() {
        isClickEnabled = true;
    }

    /**
     * The verify screen sets passwordVerified on the right PIN; leaving it without one closes the
     * settings too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the PIN verification, is checked here. Other results just go to the
        // superclass.
        if (requestCode == 1 && !AlarmConstants.passwordVerified) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The battery receiver registered when auto theft is armed here goes with the screen.
        if (batteryCheckReceiver != null) {
            unregisterReceiver(batteryCheckReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears FLAG_NOT_TOUCHABLE, so the window takes touches again if that flag is set when
        // the screen resumes.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // "101%" is the level the full battery dialog stores for its "Actual Full Battery" choice.
        // Any other stored value is shown with a percent sign appended.
        if (appSettings.getFullBatteryLevel().equals("101%")) {
            tvBatText.setText("Actual Full Battery");
        } else {
            tvBatText.setText("Alert at selected battery level : " + appSettings.getFullBatteryLevel() + "%");
        }

        // "0" is the stored marker for "Off", shown as the low dialog's OK shows it.
        tvLowBatText.setText(appSettings.getLowBatteryLevel().equals("0") ? "Off" : "Alert at selected battery level : " + appSettings.getLowBatteryLevel() + "%");


        //tempLabels
        List<String> moldArray;
        // Position 0 means off. Any other position indexes the label array of the current unit, so
        // a stored Celsius position of 3 shows the label at index 3 of listHightempArray.
        tempType = Integer.parseInt(appSettings.getTemperatureUnit());
        if (tempType == 0) {
            moldArray = Arrays.asList(getResources().getStringArray(R.array.listHightempArray));
            if (appSettings.getCelsiusAlertPosition() != 0) {
                tvTempLevel.setText("Alert at selected Temperature : " + moldArray.get(appSettings.getCelsiusAlertPosition()));
            } else {
                tvTempLevel.setText("Off");
            }

        } else {
            moldArray = Arrays.asList(getResources().getStringArray(R.array.listHightempferenhitArray));
            if (appSettings.getFahrenheitAlertPosition() != 0) {
                tvTempLevel.setText("Alert at selected Fahrenheit : " + moldArray.get(appSettings.getFahrenheitAlertPosition()));
            } else {
                tvTempLevel.setText("Off");
            }
        }

        // The log description follows the stored flag. setChecked below also reaches the same
        // visibility through the checkbox listener.
        if (appNamePrefsStore.getBoolean(keepLogKey)) {
            tvDesc.setVisibility(View.VISIBLE);
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        boolean isKeepLogChecked = appNamePrefsStore.getBoolean(keepLogKey);
        checkKeepLog.setChecked(isKeepLogChecked);

        boolean isAutoStartChecked = appSettings.isAutoStartEnabled();

        // Each auto checkbox is enabled exactly when it is checked. A checked box can be cleared
        // by a direct tap, while an unchecked one is disabled and can only be turned on through
        // its row in onClick. setChecked here fires the onCreate listeners, which store the same
        // value again.
        if (isAutoStartChecked) {
            checkAutoStart.setEnabled(true);
            checkAutoStart.setChecked(true);
        } else {
            checkAutoStart.setEnabled(false);
            checkAutoStart.setChecked(false);
        }

        boolean isAutoTheftChecked = appSettings.isAutoTheftEnabled();

        if (isAutoTheftChecked) {
            checkAutoTheft.setEnabled(true);
            checkAutoTheft.setChecked(true);
        } else {
            checkAutoTheft.setEnabled(false);
            checkAutoTheft.setChecked(false);
        }

        boolean isAutoAppChecked = appSettings.isAutoAppEnabled();

        if (isAutoAppChecked) {
            checkAutoApp.setEnabled(true);
            checkAutoApp.setChecked(true);
        } else {
            checkAutoApp.setEnabled(false);
            checkAutoApp.setChecked(false);
        }

    }

    public void showPinDialog() {
        // Shown when auto theft is requested with no stored PIN. It cannot be dismissed by a touch
        // outside or by back, so only OK or Cancel closes it.
        Dialog pdialog = new Dialog(Activity_Settingnew_FBL.this, R.style.ThemeWithCorners2);
        pdialog.setContentView(R.layout.setpin_popup);
        pdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        pdialog.setCanceledOnTouchOutside(false);
        pdialog.setCancelable(false);
        Button btnOk = pdialog.findViewById(R.id.btn_ok);

        Button btnCancel = pdialog.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the stored PIN is not exactly pinLength characters, OK clears answerVerified
                // and opens the question-answer screen. When the length matches, OK does nothing.
                if (pinStore.readPin().length() != pinLength) {
                    pdialog.dismiss();
                    QuestionAnswerchangeSubActivity.answerVerified = false;
                    Intent intent = new Intent(Activity_Settingnew_FBL.this, QuestionAnswerActivity.class);
                    AdManager.navigateWithAppOpenAd(Activity_Settingnew_FBL.this, intent);
                }
            }
        });

        // Cancel dismisses the dialog and leaves auto theft unchecked, disabled and stored as off,
        // so the theft row stays unarmed until a PIN exists.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pdialog.dismiss();
                checkAutoTheft.setChecked(false);
                checkAutoTheft.setEnabled(false);
                appSettings.setAutoTheftEnabled(false);

            }
        });

        pdialog.show();
    }

    // Temp Warning Dialog
    public TextView tvSelectTitle;
    public List<String> tempLabels = new ArrayList<>();
    public TemperatureUnitAdapter percentageAdapter;

    /**
     * Opened when the stored unit is "0". The list holds one BatteryOption per label, position 0
     * shows "Off", and OK stores the selected position as the Celsius alert position.
     */
    public void showTempWarningDialog() {
        Dialog tempWarningdialog = new Dialog(Activity_Settingnew_FBL.this);
        Window window = tempWarningdialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        tempWarningdialog.setContentView(R.layout.dialog_select_battery_percentage_fbl);

        tempWarningdialog.setCanceledOnTouchOutside(false);
        tempWarningdialog.setCancelable(false);


        recyclerList = tempWarningdialog.findViewById(R.id.recycleview_list);
        Button btnOk = tempWarningdialog.findViewById(R.id.btn_ok);
        Button btnCancel = tempWarningdialog.findViewById(R.id.btn_cancel);

        tvSelectTitle = tempWarningdialog.findViewById(R.id.tv_select_full_battery);

        tvSelectTitle.setVisibility(View.VISIBLE);
        tvSelectTitle.setText("Select Temperature Warning Level");


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempWarningdialog.dismiss();
            }
        });

        batteryOptionItems.clear();
        // The labels follow the stored unit, so with unit "0" they come from listHightempArray.
        // The adapter's initial selection and the scroll target use the Celsius position.
        tempLabels = appSettings.getTemperatureUnit().equals("0")
                ? Arrays.asList(getResources().getStringArray(R.array.listHightempArray))
                : Arrays.asList(getResources().getStringArray(R.array.listHightempferenhitArray));

        for (String percentage : tempLabels) {
            batteryOptionItems.add(new BatteryOption(percentage, false));
        }

        percentageAdapter = new TemperatureUnitAdapter(Activity_Settingnew_FBL.this, batteryOptionItems, appSettings.getCelsiusAlertPosition());
        recyclerList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        recyclerList.setAdapter(percentageAdapter);

        tempWarningdialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK uses the adapter's current selection both for the summary and for storage.
                // For example, selecting position 0 shows "Off" and stores 0.
                tempWarningdialog.dismiss();

                if (percentageAdapter.getSelectedPosition() == 0) {
                    tvTempLevel.setText("Off");
                } else {
                    tvTempLevel.setText("Alert at selected Temperature : " + tempLabels.get(percentageAdapter.getSelectedPosition()));
                }

                appSettings.setCelsiusAlertPosition(percentageAdapter.getSelectedPosition());
            }
        });
        recyclerList.scrollToPosition(appSettings.getCelsiusAlertPosition());
    }

    /**
     * Fahrenheit counterpart of showTempWarningDialog, opened when the stored unit is not "0". Its
     * selection starts from the Fahrenheit alert position, and OK stores into that position.
     */
    public void showFahrenheitWarningDialog() {
        Dialog tempWarningdialog = new Dialog(Activity_Settingnew_FBL.this);
        Window window = tempWarningdialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        tempWarningdialog.setContentView(R.layout.dialog_select_battery_percentage_fbl);

        tempWarningdialog.setCanceledOnTouchOutside(false);
        tempWarningdialog.setCancelable(false);

        recyclerList = tempWarningdialog.findViewById(R.id.recycleview_list);
        Button btnOk = tempWarningdialog.findViewById(R.id.btn_ok);
        Button btnCancel = tempWarningdialog.findViewById(R.id.btn_cancel);
        tvSelectTitle = tempWarningdialog.findViewById(R.id.tv_select_full_battery);

        tvSelectTitle.setVisibility(View.VISIBLE);
        tvSelectTitle.setText("Select Fahrenheit Warning Level");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempWarningdialog.dismiss();
            }
        });

        batteryOptionItems.clear();

        tempLabels = appSettings.getTemperatureUnit().equals("0")
                ? Arrays.asList(getResources().getStringArray(R.array.listHightempArray))
                : Arrays.asList(getResources().getStringArray(R.array.listHightempferenhitArray));

        for (String percentage : tempLabels) {
            batteryOptionItems.add(new BatteryOption(percentage, false));
        }

        percentageAdapter = new TemperatureUnitAdapter(Activity_Settingnew_FBL.this, batteryOptionItems, appSettings.getFahrenheitAlertPosition());
        recyclerList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        recyclerList.setAdapter(percentageAdapter);

        tempWarningdialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the Celsius dialog, OK writes the adapter's selected index. The index is
                // valid for the label list built a few lines above.
                tempWarningdialog.dismiss();

                if (percentageAdapter.getSelectedPosition() == 0) {
                    tvTempLevel.setText("Off");
                } else {
                    tvTempLevel.setText("Alert at selected Fahrenheit : " + tempLabels.get(percentageAdapter.getSelectedPosition()));
                }
                appSettings.setFahrenheitAlertPosition(percentageAdapter.getSelectedPosition());

            }
        });
        recyclerList.scrollToPosition(appSettings.getFahrenheitAlertPosition());

    }

    // Full Battery Dialog
    public void showFullBatteryDialog() {

        Dialog battryMenuDialog = new Dialog(this);
        Window window = battryMenuDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        battryMenuDialog.setContentView(R.layout.dialog_select_battery_percentage_fbl);

        battryMenuDialog.setCanceledOnTouchOutside(false);
        battryMenuDialog.setCancelable(false);

        battryMenuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView rvPercentages = battryMenuDialog.findViewById(R.id.recycleview_list);
        Button btnOk = battryMenuDialog.findViewById(R.id.btn_ok);
        Button btnCancel = battryMenuDialog.findViewById(R.id.btn_cancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                battryMenuDialog.dismiss();
            }
        });


        List<String> percentages = Arrays.asList(getResources().getStringArray(R.array.listFullBatteryArray));
        ArrayList<BatteryOption> percentageItems = new ArrayList<>();

        for (String percentage : percentages) {
            percentageItems.add(new BatteryOption(percentage, false));
        }


        LowBatteryOptionAdapter percentageAdapter = new LowBatteryOptionAdapter(this, percentageItems, true);
        rvPercentages.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvPercentages.setItemAnimator(new DefaultItemAnimator());
        rvPercentages.setAdapter(percentageAdapter);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedPosition = percentageAdapter.getSelectedPosition();
                // OK reads the title at the selected index. With a title such as 90, the summary
                // reads "Alert at selected battery level : 90%" and the stored level is "90".
                String percentage = percentageItems.get(selectedPosition).getTitle();


                // The "Actual Full Battery" entry stores a fixed position value and the level
                // "101%", which onResume maps back to that label. Every other entry stores its own
                // index and title.
                if (percentage.equals("Actual Full Battery")) {
                    AppSettings.saveInt(Activity_Settingnew_FBL.this, "posFullValuenew", 34);
                    appSettings.setFullBatteryLevel("101%");
                    tvBatText.setText(percentage);
                } else {
                    tvBatText.setText("Alert at selected battery level : " + percentage + "%");
                    AppSettings.saveInt(Activity_Settingnew_FBL.this, "posFullValuenew", selectedPosition);
                    appSettings.setFullBatteryLevel(percentage);
                }

                battryMenuDialog.dismiss();
            }
        });

        // Scrolls to the position saved under "posFullValuenew", so the previous choice is in view
        // when the dialog appears.
        rvPercentages.scrollToPosition(AppSettings.getFullLevelPosition(Activity_Settingnew_FBL.this, "posFullValuenew"));
        battryMenuDialog.show();
    }


    // Low Battery Dialog
    public void showLowBatteryDialog() {
        Dialog lowbatteryMenuDialog = new Dialog(this);

        Window window = lowbatteryMenuDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        lowbatteryMenuDialog.setContentView(R.layout.dialog_select_battery_percentage_fbl);

        lowbatteryMenuDialog.setCanceledOnTouchOutside(false);
        lowbatteryMenuDialog.setCancelable(false);

        RecyclerView rvPercentages = lowbatteryMenuDialog.findViewById(R.id.recycleview_list);
        Button btnOk = lowbatteryMenuDialog.findViewById(R.id.btn_ok);
        Button btnCancel = lowbatteryMenuDialog.findViewById(R.id.btn_cancel);
        TextView tvSelectTitle = lowbatteryMenuDialog.findViewById(R.id.tv_select_full_battery);

        tvSelectTitle.setVisibility(View.VISIBLE);
        tvSelectTitle.setText("Select Low Battery Level");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowbatteryMenuDialog.dismiss();
            }
        });


        List<String> percentages = Arrays.asList(getResources().getStringArray(R.array.listLowBatteryArray));

        ArrayList<BatteryOption> percentageItems = new ArrayList<>();
        for (String percentage : percentages) {
            percentageItems.add(new BatteryOption(percentage, false));
        }

        LowBatteryOptionAdapter percentageAdapter = new LowBatteryOptionAdapter(getApplicationContext(), percentageItems, false);
        rvPercentages.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvPercentages.setItemAnimator(new DefaultItemAnimator());
        rvPercentages.setAdapter(percentageAdapter);


        // The dialog is shown before OK gets its listener. This still works because clicks are
        // dispatched on this same thread only after the method returns.
        lowbatteryMenuDialog.show();


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowbatteryMenuDialog.dismiss();
                int selectedPosition = percentageAdapter.getSelectedPosition();
                String percentage = percentageItems.get(selectedPosition).getTitle();

                if (percentage.equals("Off")) {
                    AppSettings.saveInt(Activity_Settingnew_FBL.this, "posLowValuenew", 0);
                    appSettings.setLowBatteryLevel("0");
                    tvLowBatText.setText("Off");
                } else {
                    tvLowBatText.setText("Alert at selected battery level : " + percentage + "%");
                    AppSettings.saveInt(Activity_Settingnew_FBL.this, "posLowValuenew", selectedPosition);
                    appSettings.setLowBatteryLevel(percentage);

                }
            }
        });
        rvPercentages.scrollToPosition(AppSettings.getLowLevelPosition(Activity_Settingnew_FBL.this, "posLowValuenew"));
    }

    /**
     * Kept as a field so the OK and Cancel handlers can dismiss the dialog built in
     * showTempUnitDialog.
     */
    public Dialog tempUnitDialog;

    public void showTempUnitDialog() {


        tempUnitDialog = new Dialog(Activity_Settingnew_FBL.this, R.style.ThemeWithCorners2);
        tempUnitDialog.setContentView(R.layout.temperature_selected_popup_fbl);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tempUnitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        tempUnitDialog.setCanceledOnTouchOutside(false);
        tempUnitDialog.setCancelable(false);


        Button btnOk = tempUnitDialog.findViewById(R.id.btn_ok);
        Button btnCancel = tempUnitDialog.findViewById(R.id.btn_cancel);

        tem_cel = tempUnitDialog.findViewById(R.id.lay_celsius);
        tem_faren = tempUnitDialog.findViewById(R.id.lay_fahrenheit);

        checkTempCel = tempUnitDialog.findViewById(R.id.radio_celsius);
        checkTempFaren = tempUnitDialog.findViewById(R.id.radio_fahrenheit);

        checkTempCel.setChecked(false);
        checkTempFaren.setChecked(false);

        // The checkboxes start from the stored unit. The row handlers below change only tempType
        // and the checkboxes, so nothing is stored until OK.
        tempType = Integer.parseInt(appSettings.getTemperatureUnit());
        if (tempType == 0) {
            checkTempCel.setChecked(true);
            checkTempFaren.setChecked(false);
        } else {
            checkTempFaren.setChecked(true);
            checkTempCel.setChecked(false);
        }


        // Each row sets tempType as the pending choice and keeps exactly one of the two checkboxes
        // checked.
        tem_cel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempType = 0;
                checkTempCel.setChecked(true);
                checkTempFaren.setChecked(false);

            }
        });

        tem_faren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempType = 1;
                checkTempFaren.setChecked(true);
                checkTempCel.setChecked(false);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unit is stored as the string "0" or "1" and parsed back. The summary is then
                // redrawn from the alert position of the new unit, so switching units shows that
                // unit's own saved level or "Off".
                appSettings.setTemperatureUnit("" + tempType);
                tempUnitDialog.dismiss();

                List<String> moldArray;
                tempType = Integer.parseInt(appSettings.getTemperatureUnit());
                if (tempType == 0) {
                    moldArray = Arrays.asList(getResources().getStringArray(R.array.listHightempArray));

                    if (appSettings.getCelsiusAlertPosition() == 0) {
                        tvTempLevel.setText("Off");
                    } else {
                        tvTempLevel.setText("Alert at selected Temperature : " + moldArray.get(appSettings.getCelsiusAlertPosition()));
                    }

                } else {
                    moldArray = Arrays.asList(getResources().getStringArray(R.array.listHightempferenhitArray));
                    if (appSettings.getFahrenheitAlertPosition() == 0) {
                        tvTempLevel.setText("Off");
                    } else {
                        tvTempLevel.setText("Alert at selected Fahrenheit : " + moldArray.get(appSettings.getFahrenheitAlertPosition()));
                    }
                }


            }
        });

        // Cancel leaves the stored unit unchanged. Every later use of tempType parses the stored
        // unit again before reading it.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tempUnitDialog.dismiss();
            }
        });

        tempUnitDialog.show();
    }

}
