package com.ralroza.applock.activity;

import static com.ralroza.applock.TestSupport.idleFor;
import static com.ralroza.applock.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralroza.applock.MainApplication;
import com.ralroza.applock.TestSupport;
import com.ralroza.applock.util.AppLockManager;
import com.ralroza.applock.util.PasscodeStore;
import com.ralroza.applock.widget.DialpadView;
import com.ralroza.applock.widget.PasscodeView;
import com.rohitsaini.applock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinTest {
    private static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.resetApp();
    }

    private static void type(DialpadView dialpad, String pin) {
        for (char digit : pin.toCharArray()) tap(dialpad.findViewById(DIGITS[digit - '0']));
    }

    private static int dots(PasscodeView passcodeView) {
        int selected = 0;
        for (int i = 0; i < passcodeView.getChildCount(); i++) {
            if (passcodeView.getChildAt(i).isSelected()) selected++;
        }
        return selected;
    }

    @Test
    public void aPinEnteredTwiceIsSavedAndUnlocksTheApp() {
        CreatePin create = Robolectric.buildActivity(CreatePin.class).setup().get();
        View backspace = create.dialpadView.findViewById(R.id.btn_backspace);
        assertEquals("1", create.dialpadView.<android.widget.Button>findViewById(R.id.btn_1).getText().toString());
        assertEquals(View.INVISIBLE, backspace.getVisibility());
        type(create.dialpadView, "12");
        assertEquals(2, dots(create.passcodeView));
        tap(backspace);
        assertEquals(1, dots(create.passcodeView));
        type(create.dialpadView, "234");
        assertEquals(0, dots(create.passcodeView));
        assertEquals(app.getString(R.string.passcode_need_to_confirm), create.tvLockTip.getText().toString());
        type(create.dialpadView, "1234");
        assertTrue(PasscodeStore.verifyPasscode("1234"));
        assertFalse(PasscodeStore.verifyPasscode("4321"));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        PinSelfUnlock unlock = Robolectric.buildActivity(PinSelfUnlock.class).setup().get();
        type(unlock.dialpadView, "1234");
        assertEquals(MainActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void aMismatchKeepsTheFirstPinAndResetStartsOver() {
        CreatePin create = Robolectric.buildActivity(CreatePin.class).setup().get();
        View reset = create.dialpadView.findViewById(R.id.btn_reset);
        type(create.dialpadView, "1111");
        assertEquals(View.VISIBLE, reset.getVisibility());
        type(create.dialpadView, "2222");
        assertEquals(app.getString(R.string.lock_need_to_unlock_wrong), create.tvLockTip.getText().toString());
        idleFor(500);
        assertEquals(0, dots(create.passcodeView));
        assertEquals(app.getString(R.string.passcode_need_to_confirm), create.tvLockTip.getText().toString());

        tap(reset);
        assertEquals(app.getString(R.string.lock_recording_intro_header), create.tvLockTip.getText().toString());
        assertEquals(View.INVISIBLE, reset.getVisibility());
        type(create.dialpadView, "3333");
        type(create.dialpadView, "3333");
        assertTrue(PasscodeStore.verifyPasscode("3333"));
        assertFalse(PasscodeStore.verifyPasscode("1111"));
    }

    @Test
    public void onlyTheRightPinUnlocksAnotherApp() {
        TestSupport.installApp(app, "com.example.bank", "Bank");
        TestSupport.store("com.example.bank", "Bank", true);
        PasscodeStore.savePasscode("2580");
        Intent intent = new Intent(app, PinUnlock.class).putExtra("lock_package_name", "com.example.bank");
        PinUnlock unlock = Robolectric.buildActivity(PinUnlock.class, intent).setup().get();
        assertEquals("Bank", unlock.tvLockTip.getText().toString());

        type(unlock.dialpadView, "0000");
        assertEquals(app.getString(R.string.lock_need_to_unlock_wrong), unlock.tvLockTip.getText().toString());
        idleFor(500);
        assertEquals("Bank", unlock.tvLockTip.getText().toString());
        assertTrue(AppLockManager.getInstance().isLocked("com.example.bank"));

        type(unlock.dialpadView, "2580");
        assertFalse(AppLockManager.getInstance().isLocked("com.example.bank"));
        assertTrue(unlock.isFinishing());
    }
}
