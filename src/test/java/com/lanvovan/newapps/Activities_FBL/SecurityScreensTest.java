/*
 * Robolectric tests for the PIN and security-question flows. They cover setting the first PIN
 * through the question screen, changing it by answer or by old PIN, the security toggles, the
 * forgot-PIN path on the theft lock, and the PIN check in front of settings. The helpers tap
 * keypad digits by id, submit an answer and drain the looper, and store a PIN of 1234 with a
 * born-in-city question answered Lyon. Each step builds the next screen from the intent
 * DrawerTest.next returns, so a flow moves forward one started activity at a time. The @Before
 * method resets static fields on the two question sub-screens, so values left by one test do not
 * carry into the next.
 */
package com.lanvovan.newapps.Activities_FBL;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.shiv.batterychargeralarm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.storage.PinStore;
import app.storage.SettingsStore;
import settings.AlarmConstants;
import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SecurityScreensTest {
    /**
     * The ids are ordered by digit value, so DIGITS[3] is the button for 3. type depends on this
     * order.
     */
    private static final int[] DIGITS = {R.id.lin_0, R.id.lin_1, R.id.lin_2, R.id.lin_3, R.id.lin_4,
            R.id.lin_5, R.id.lin_6, R.id.lin_7, R.id.lin_8, R.id.lin_9};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * readPin returns an empty string when no PIN is stored, as the first test asserts before any
     * PIN is saved.
     */
    private final PinStore pins = new PinStore(app);
    /**
     * The preferences file that the question screens write the question and answer into; the
     * asserts read it directly.
     */
    private final SharedPreferences answers = app.getSharedPreferences("com.shiv.batterychargeralarm", Context.MODE_PRIVATE);

    @Before
    public void freshScreens() {
        // -1 clears any pass mode a previous test left on the sub-question screen.
        QuestionAnswerSubActivity.passType = -1;
        QuestionAnswerchangeSubActivity.answerVerified = false;
    }

    private static void type(Activity keypad, String pin) {
        for (char digit : pin.toCharArray()) {
            // Subtracting '0' from the char gives the index: '7' - '0' = 7 selects R.id.lin_7.
            // Only digit characters map into the ten entries.
            keypad.findViewById(DIGITS[digit - '0']).performClick();
        }
    }

    private static void answer(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.answerEdittext)).setText(text);
        screen.findViewById(R.id.okTextView).performClick();
        // Draining here puts toasts, saved answers and started activities in place before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private void storePinAndAnswer() {
        // The PIN is saved under the key that AppSettings reports, which is the key the screens
        // read with.
        pins.savePin("1234", new AppSettings(app).getPinKey());
        answers.edit().putString(AlarmConstants.PREF_SECURITY_QUESTION, "In which city were you born?")
                .putString(AlarmConstants.PREF_SECURITY_ANSWER, "Lyon").apply();
    }

    /**
     * Reaches the security screen from a freshly set-up settings screen by tapping its security
     * row.
     */
    private Activity security() {
        Activity settings = Robolectric.buildActivity(Activity_Settingnew_FBL.class).setup().get();
        return DrawerTest.open(settings, R.id.laysecurity, Activity_Security_FBL.class);
    }

    @Test
    public void firstPinIsSetThroughTheQuestionAndMustBeTypedTwiceAlike() {
        Activity security = security();
        // With no PIN yet, set password shows a dialog, and its OK leads to the question screen.
        security.findViewById(R.id.laysetpassword).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idle();
        // DrawerTest.next returns the intent of the next started activity, expected to target the
        // question screen, and the screen is built from that intent.
        Activity question = Robolectric.buildActivity(QuestionAnswerActivity.class, DrawerTest.next(QuestionAnswerActivity.class)).setup().get();
        ((Spinner) question.findViewById(R.id.spinner)).setSelection(2);
        shadowOf(getMainLooper()).idle();
        // An answer of only spaces is refused: a toast appears, nothing is stored and no activity
        // starts.
        answer(question, "  ");
        assertEquals("Please fill the answer!", ShadowToast.getTextOfLatestToast());
        assertNull(answers.getString(AlarmConstants.PREF_SECURITY_ANSWER, null));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The question saved is the one at spinner position 2, which is the city question asserted
        // next.
        answer(question, "Lyon");
        assertEquals("In which city were you born?", answers.getString(AlarmConstants.PREF_SECURITY_QUESTION, ""));
        assertEquals("Lyon", answers.getString(AlarmConstants.PREF_SECURITY_ANSWER, ""));
        // A valid answer starts the keypad in set-password mode.
        Intent set = DrawerTest.next(ActivityPassword_FBL.class);
        assertTrue(set.getBooleanExtra(AlarmConstants.extraSetPassword, false));
        Activity keypad = Robolectric.buildActivity(ActivityPassword_FBL.class, set).setup().get();
        type(keypad, "1234");
        // The confirmation 1243 differs from the first entry 1234, so the mismatch toast shows and
        // no PIN is saved.
        type(keypad, "1243");
        assertEquals(keypad.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals("", pins.readPin());
        // Only four more digits follow the mismatch and they save 1234, so the first entry
        // survives a failed confirmation.
        type(keypad, "1234");
        assertEquals("1234", pins.readPin());
        assertTrue(keypad.isFinishing());
    }

    @Test
    public void pinIsChangedAfterTheAnswerOrTheOldPinAndAWrongOneIsRefused() {
        storePinAndAnswer();
        Activity security = security();
        Activity question = DrawerTest.open(security, R.id.laysetpassword, QuestionAnswerSubActivity.class);
        // The answer check is case-sensitive: lowercase lyon is refused against the stored Lyon.
        answer(question, "lyon");
        assertEquals("Your Answer wrong", ShadowToast.getTextOfLatestToast());
        answer(question, "Lyon");
        // The right answer starts the keypad, and two matching entries replace the PIN with 5678.
        Activity keypad = Robolectric.buildActivity(ActivityPassword_FBL.class, DrawerTest.next(ActivityPassword_FBL.class)).setup().get();
        type(keypad, "5678");
        type(keypad, "5678");
        assertEquals("5678", pins.readPin());

        // The keypad's change mode asks for the old PIN first.
        Activity change = Robolectric.buildActivity(ActivityPassword_FBL.class,
                new Intent(app, ActivityPassword_FBL.class).putExtra(AlarmConstants.extraChangePassword, true)).setup().get();
        // After the change to 5678, the old 1234 fails the old-PIN step and gets the
        // check-password toast.
        type(change, "1234");
        assertEquals(change.getString(R.string.pwd_check_password), ShadowToast.getTextOfLatestToast());
        // The current PIN 5678 passes the old-PIN step, then 2468 typed twice becomes the new PIN
        // and the screen finishes.
        type(change, "5678");
        type(change, "2468");
        type(change, "2468");
        assertEquals("2468", pins.readPin());
        assertTrue(change.isFinishing());
    }

    @Test
    public void securityTogglesAndQuestionChangeNeedAPin() {
        Activity security = security();
        SettingsStore prefs = new SettingsStore(app);
        // Changing the question with no PIN stored only shows a toast asking to set a PIN first.
        security.findViewById(R.id.laysetquestion).performClick();
        assertEquals(security.getString(R.string.txt_first_set_pin), ShadowToast.getTextOfLatestToast());
        // Asking for a PIN on settings with no PIN stored shows a dialog and leaves the flag off;
        // the cancel tap below closes it.
        security.findViewById(R.id.laypasswordonsetting).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.getBoolean(MainActivity.PASSCODE_KEY));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        // Once a PIN exists, the same settings-PIN row, together with the wake-lock and keyguard
        // rows, turns its flag on.
        storePinAndAnswer();
        security.findViewById(R.id.laypasswordonsetting).performClick();
        security.findViewById(R.id.laywakelock).performClick();
        security.findViewById(R.id.laydisablekeyguard).performClick();
        assertTrue(prefs.getBoolean(MainActivity.PASSCODE_KEY));
        assertTrue(prefs.getBoolean("walelockenable"));
        assertTrue(prefs.getBoolean("disablekeyguard"));

        // Moves the clock 600 ms ahead before the question-change tap, so a short lock left by the
        // taps above has run out.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // Changing the question first checks the current answer, and the right answer opens the
        // question screen to store a new one.
        Activity check = DrawerTest.open(security, R.id.laysetquestion, QuestionAnswerchangeSubActivity.class);
        answer(check, "Lyon");
        Activity question = Robolectric.buildActivity(QuestionAnswerActivity.class, DrawerTest.next(QuestionAnswerActivity.class)).setup().get();
        answer(question, "Paris");
        assertEquals("Paris", answers.getString(AlarmConstants.PREF_SECURITY_ANSWER, ""));
        // The check screen has finished by the time the new answer is saved.
        assertTrue(check.isFinishing());
    }

    @Test
    public void forgotPinOnTheTheftLockResetsItAfterTheRightAnswer() {
        storePinAndAnswer();
        // The keypad is opened in theft-alarm mode, as a lock on the stored PIN.
        Intent lock = new Intent(app, ActivityPassword_FBL.class).putExtra(AlarmConstants.extraTheftAlarm, true);
        Activity keypad = Robolectric.buildActivity(ActivityPassword_FBL.class, lock).setup().get();
        // A wrong PIN in this mode gets the enter-correct-password toast.
        type(keypad, "1111");
        assertEquals(keypad.getString(R.string.pwd_enter_correct_password), ShadowToast.getTextOfLatestToast());
        // After a second wrong PIN the forgot-PIN row is visible, and the stored PIN is still
        // 1234.
        type(keypad, "2222");
        assertEquals(View.VISIBLE, keypad.findViewById(R.id.lay_forgot_pwd).getVisibility());
        assertEquals("1234", pins.readPin());

        Activity question = DrawerTest.open(keypad, R.id.lay_forgot_pwd, QuestionAnswerSubActivity.class);
        // An empty answer here gets the wrong-answer toast, not the fill-in toast the setup screen
        // gives.
        answer(question, "");
        assertEquals("Your Answer wrong", ShadowToast.getTextOfLatestToast());
        answer(question, "Lyon");
        // The right answer leads to the reset keypad, and two matching entries store the new PIN.
        Activity reset = Robolectric.buildActivity(ActivityPasswordReSet.class, DrawerTest.next(ActivityPasswordReSet.class)).setup().get();
        type(reset, "9876");
        type(reset, "9876");
        assertEquals("9876", pins.readPin());
        // After the reset, the main screen is started with extraFromPassword set.
        assertTrue(DrawerTest.next(MainActivity.class).getBooleanExtra(AlarmConstants.extraFromPassword, false));
    }

    @Test
    public void askPinForSettingsShowsTheSettingsOnlyAfterTheRightPin() {
        storePinAndAnswer();
        // Turns on the PIN check for settings while a PIN is stored.
        security().findViewById(R.id.laypasswordonsetting).performClick();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the check on, opening settings also starts the keypad, whose intent is taken next
        // and used to build it.
        Activity settings = DrawerTest.open(main, R.id.setting_dr, Activity_Settingnew_FBL.class);
        Intent verify = DrawerTest.next(ActivityPassword_FBL.class);
        Activity keypad = Robolectric.buildActivity(ActivityPassword_FBL.class, verify).setup().get();
        // A wrong PIN keeps the keypad open and shows the check-password toast.
        type(keypad, "1111");
        assertEquals(keypad.getString(R.string.pwd_check_password), ShadowToast.getTextOfLatestToast());
        assertFalse(keypad.isFinishing());
        type(keypad, "1234");
        assertTrue(keypad.isFinishing());
        // Robolectric does not pass the keypad's result back by itself, so receiveResult delivers
        // one. Settings stays open even on RESULT_CANCELED after the right PIN was typed, which
        // shows the screen does not go by the result code alone.
        shadowOf(settings).receiveResult(verify, Activity.RESULT_CANCELED, null);
        assertFalse(settings.isFinishing());

        // Back from the PIN screen without the PIN: no settings either.
        settings = DrawerTest.open(main, R.id.setting_dr, Activity_Settingnew_FBL.class);
        // Here no PIN was typed, and the same cancelled result finishes settings.
        shadowOf(settings).receiveResult(DrawerTest.next(ActivityPassword_FBL.class), Activity.RESULT_CANCELED, null);
        assertTrue(settings.isFinishing());
    }
}
