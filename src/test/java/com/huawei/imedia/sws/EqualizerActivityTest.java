/*
 * Covers the equalizer screen's tasks through EqScreen: choosing built-in styles, dragging bands
 * and the bass, resetting, saving, renaming and deleting named styles, and enabling controls once
 * a headphone is plugged. Each test gets a new EqScreen, and so starts a new activity, while
 * preferences and audio parameters are read from the shared application. The fixed screen size
 * keeps row and bar geometry stable, and legacy graphics let the curve test read back the circles
 * and paths drawn on a canvas.
 */
package com.huawei.imedia.sws;

import static com.huawei.imedia.sws.EqScreen.dialog;
import static com.huawei.imedia.sws.EqScreen.enterName;
import static com.huawei.imedia.sws.EqScreen.nameField;
import static com.huawei.imedia.sws.EqScreen.preset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.imedia.sws.component.EqualizerPreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The equalizer screen's jobs, each as a person would do it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EqualizerActivityTest {
    private final EqScreen mScreen = new EqScreen();

    @Test
    public void choosingAStyleMovesTheBarsSendsAndStoresIt() {
        // Standard mode, where the main screen has the equalizer row. The bass was left raised
        // last time, so choosing a style brings it back as well.
        mScreen.restartWith(GlobalVal.SWS_PLAYBACK_MODE, GlobalVal.SWS_MODE_STANDARD, "HP_EQ11", 150);
        mScreen.plugHeadphone();
        mScreen.open();
        // The six built-in styles come first and Custom last.
        assertEquals(Arrays.asList("None", "Pop", "Classical", "Rock", "Jazz", "Dance", "Custom"),
                mScreen.openStyles());
        mScreen.chooseStyle(1);

        // Each bar's progress runs opposite to the preset value: progress is 240 minus the
        // preset's entry for that band.
        String[] sent = {"120", "125", "120", "115", "110", "120", "111", "116", "125", "135"};
        for (int i = 0; i < 10; i++) {
            assertEquals(sent[i], mScreen.param("HP_EQ" + (i + 1)));
            assertEquals(240 - GlobalVal.presetParas[1][i], mScreen.bar(i).getProgress());
        }
        // The raised bass of 150 is brought back to 100 by the style.
        assertEquals("100", mScreen.param("HP_EQ11"));
        assertEquals(100, ((SeekBar) mScreen.row(3).findViewById(R.id.seek_bass)).getProgress());
        assertEquals(1, mScreen.prefs.getInt("sws_choose_style_number", -1));
        assertEquals("Pop", mScreen.prefs.getString(GlobalVal.IMEDIA_CHOOSE_STYLE_NAME, null));
        assertEquals("Pop", mScreen.summary());

        // A fresh main screen shows the chosen style name in its equalizer row, read from the
        // stored name.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) main.getFragmentManager()
                .findFragmentById(R.id.ll_earphone_mode);
        assertEquals("Pop", fragment.findPreference("earphone_equlization").getSummary());
    }

    @Test
    public void aNewStyleRowShowsTheStyleAndOpensTheChoice() {
        mScreen.plugHeadphone();
        mScreen.open();
        PreferenceFragment fragment = (PreferenceFragment) mScreen.activity.getFragmentManager()
                .findFragmentById(R.id.ll_equalizer);
        // The list makes a new row when it has none to reuse, after the first one was bound.
        View row = fragment.findPreference(EqualizerPreferenceFragment.STYLE)
                .getView(null, mScreen.activity.findViewById(android.R.id.list));
        assertEquals("None", ((TextView) row.findViewById(android.R.id.summary)).getText().toString());
        row.performClick();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void draggingABandSendsItRedrawsTheCurveAndSelectsCustom() {
        mScreen.plugHeadphone();
        mScreen.open();
        mScreen.dragBarToTop(2);

        // The stored 240 is sent as 160, the same stored / 2 + 40 relation seen after boot.
        assertEquals("160", mScreen.param("HP_EQ3"));
        assertEquals("9", mScreen.param("HP_PREGAIN"));
        assertEquals(240, mScreen.prefs.getInt("HP_EQ3", 0));
        View curve = mScreen.row(1);
        int accent = mScreen.app.getColor(R.color.color_accent);
        // Only the dragged band's label turns to the accent colour; index 2 is the third label,
        // text3.
        assertEquals(accent, ((TextView) curve.findViewById(R.id.text3)).getCurrentTextColor());
        assertFalse(accent == ((TextView) curve.findViewById(R.id.text2)).getCurrentTextColor());

        // The ring sits on the raised band, above the 0 dB line, and the curve runs through it.
        View myView = curve.findViewById(R.id.myView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(myView.getWidth(), myView.getHeight(),
                Bitmap.Config.ARGB_8888));
        myView.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // Two circles are drawn, and the first one is taken as the ring on the band.
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        ShadowCanvas.CirclePaintHistoryEvent ring = drawn.getDrawnCircle(0);
        assertTrue(ring.centerY < myView.getHeight() / 2f);
        // The last path drawn is taken as the curve; it passes through the ring if any of its
        // points lies within 1 px of the ring's centre.
        Path line = drawn.getDrawnPath(drawn.getPathPaintHistoryCount() - 1);
        boolean through = false;
        for (ShadowPath.Point p : ((ShadowLegacyPath) Shadow.extract(line)).getPoints()) {
            through |= Math.abs(p.getX() - ring.centerX) < 1 && Math.abs(p.getY() - ring.centerY) < 1;
        }
        assertTrue(through);

        assertEquals("Custom", mScreen.summary());
        // Any manual change selects Custom, which is at position 6.
        assertEquals(6, mScreen.prefs.getInt("sws_choose_style_number", -1));
        assertTrue(mScreen.menuItem(R.id.btn_save).isVisible());
    }

    @Test
    public void draggingTheBassSendsShowsAndStoresIt() {
        mScreen.plugHeadphone();
        mScreen.open();
        SeekBar bass = mScreen.row(3).findViewById(R.id.seek_bass);
        // Dragging to the right edge takes the bass to its top value, sent and stored as 200.
        EqScreen.drag(bass, bass.getWidth() / 2f, bass.getHeight() / 2f, bass.getWidth(), bass.getHeight() / 2f);

        assertEquals("200", mScreen.param("HP_EQ11"));
        assertEquals("9", mScreen.param("HP_PREGAIN"));
        assertEquals("1.0", ((TextView) mScreen.row(3).findViewById(R.id.tv_value)).getText().toString());
        assertEquals(200, mScreen.prefs.getInt("HP_EQ11", 0));
    }

    @Test
    public void resetFlattensEveryBandAndTheBass() {
        // Raised and lowered bands, a raised bass and Custom selected, so the reset has something
        // to undo.
        mScreen.restartWith("HP_EQ1", 200, "HP_EQ10", 40, "HP_EQ11", 180, "sws_choose_style_number", 6);
        mScreen.plugHeadphone();
        mScreen.open();
        mScreen.tapMenu(R.id.btn_preset);

        for (int i = 0; i < 10; i++) {
            // 120 is the flat band level, sent as 100.
            assertEquals(120, mScreen.bar(i).getProgress());
        }
        assertEquals("100", mScreen.param("HP_EQ1"));
        assertEquals("100", mScreen.param("HP_EQ10"));
        assertEquals(120, mScreen.prefs.getInt("HP_EQ10", 0));
        assertEquals("100", mScreen.param("HP_EQ11"));
        assertEquals(100, ((SeekBar) mScreen.row(3).findViewById(R.id.seek_bass)).getProgress());
    }

    @Test
    public void saveAsNewChecksTheNameAndKeepsTheStyleOverARestart() throws Exception {
        mScreen.plugHeadphone();
        mScreen.open();
        mScreen.dragBarToTop(0);
        mScreen.tapMenu(R.id.btn_save);
        assertEquals("Custom1", nameField().getText().toString());
        // An empty name, a built-in style name and a name of digits only are each refused with
        // their own toast, found by resource name, and the save dialog is opened again for the
        // next try.
        String[][] refused = {{"", "mode_noempty"}, {"Pop", "repeat_change"}, {"123", "mode_nopurenumber"}};
        for (String[] name : refused) {
            enterName(name[0]);
            int message = mScreen.app.getResources().getIdentifier(name[1], "string", mScreen.app.getPackageName());
            assertEquals(mScreen.app.getString(message), ShadowToast.getTextOfLatestToast());
            mScreen.tapMenu(R.id.btn_save);
        }
        enterName("Mine");

        assertEquals("Mine", mScreen.summary());
        assertEquals(6, mScreen.prefs.getInt("sws_choose_style_number", -1));
        assertTrue(mScreen.menuItem(R.id.btn_delete).isVisible());
        // The stored set holds one entry: index, name, then the eleven values of the dragged bands
        // and the bass.
        mScreen.assertSaved("0:Mine-" + preset(0, 240, 120));

        mScreen.restartWith();
        mScreen.open();
        assertEquals("Mine", mScreen.summary());
        assertEquals(Arrays.asList("None", "Pop", "Classical", "Rock", "Jazz", "Dance", "Mine", "Custom"),
                mScreen.openStyles());
        // Choosing None first makes choosing Mine reload its values, so the top band returns to
        // progress 0.
        mScreen.chooseStyle(0);
        mScreen.chooseStyle(6);
        assertEquals(0, mScreen.bar(0).getProgress());
    }

    @Test
    public void aSavedStyleIsSavedOverRenamedAndDeleted() throws Exception {
        // One saved flat style and a style count of 8, the seven fixed entries plus Mine, with
        // Mine selected.
        mScreen.restartWith("SAVE_SET", new String[] {"0:Mine-" + preset(0, 120, 120)},
                GlobalVal.IMEDIA_EQ_STYLE_COUNT, 8, "sws_choose_style_number", 6,
                GlobalVal.IMEDIA_CHOOSE_STYLE_NAME, "Mine");
        mScreen.plugHeadphone();
        mScreen.open();
        assertEquals("Mine", mScreen.summary());
        mScreen.dragBarToTop(9);
        // Save on a named style overwrites its entry without asking for a name.
        mScreen.tapMenu(R.id.btn_save);
        mScreen.assertSaved("0:Mine-" + preset(9, 240, 120));

        // Rename offers the current name and keeps the band values.
        mScreen.tapMenu(R.id.btn_rename);
        assertEquals("Mine", nameField().getText().toString());
        enterName("Yours");
        assertEquals("Yours", mScreen.summary());
        mScreen.assertSaved("0:Yours-" + preset(9, 240, 120));

        mScreen.tapMenu(R.id.btn_delete);
        assertEquals("Delete the style Yours?", shadowOf(dialog()).getMessage().toString());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EqScreen.idle();
        // After deleting, the stored set is empty, the selection falls back to None at position 0
        // and the bars to the flat 120.
        mScreen.assertSaved();
        assertEquals("None", mScreen.summary());
        assertEquals(0, mScreen.prefs.getInt("sws_choose_style_number", -1));
        assertEquals(120, mScreen.bar(9).getProgress());
        assertFalse(mScreen.menuItem(R.id.btn_delete).isVisible());
    }

    @Test
    public void controlsWaitForAHeadphone() {
        // Opened without a headphone, then plugged while open, so the screen must follow the plug
        // state live.
        mScreen.open();
        assertControlsEnabled(false);
        mScreen.plugHeadphone();
        assertControlsEnabled(true);
    }

    private void assertControlsEnabled(boolean enabled) {
        assertEquals(enabled, mScreen.row(0).isEnabled());
        for (int i = 0; i < 10; i++) {
            assertEquals(enabled, mScreen.bar(i).isEnabled());
        }
        assertEquals(enabled, mScreen.row(3).findViewById(R.id.seek_bass).isEnabled());
        for (int row = 1; row <= 3; row++) {
            // Rows 1 to 3 each have an overlay view that is visible only while the controls are
            // disabled.
            int overlay = mScreen.row(row).findViewById(R.id.topView).getVisibility();
            assertEquals(enabled ? View.GONE : View.VISIBLE, overlay);
        }
        assertEquals(enabled, mScreen.menuItem(R.id.btn_save).isEnabled());
    }
}
