/*
 * Drives the equalizer screen through the EqScreen helper: each test sets stored values with
 * restartWith, plugs a headphone, opens the screen, then checks what is listed, what the
 * preferences hold and what goes out as an audio parameter. The cases cover suggested names, the
 * sixteen-letter cut and the ten-custom limit, the order of saved customs, the one-time move of
 * customs kept under legacy keys, and how bar positions mirror gain. The last case inflates one
 * bar on its own and records its listener calls, with no screen around it.
 */
package com.huawei.imedia.sws;

import static com.huawei.imedia.sws.EqScreen.enterName;
import static com.huawei.imedia.sws.EqScreen.nameField;
import static com.huawei.imedia.sws.EqScreen.preset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.LayoutInflater;
import android.view.View;

import com.huawei.imedia.sws.adapter.Style;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the equalizer screen rests on: names, list order, storage, bar directions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class EqualizerRulesTest {
    /**
     * A fresh helper for each test; the assertions read its app and prefs fields directly.
     */
    private final EqScreen mScreen = new EqScreen();

    @Test
    public void newNamesTakeTheFirstFreeSuffixAndSixteenLettersUpToTenCustoms() throws Exception {
        List<String> saved = new ArrayList<>();
        // Builds nine saved entries for Custom1 to Custom10 without Custom3; index counts only the
        // added ones, so they run 0:Custom1, 1:Custom2, 2:Custom4 up to 8:Custom10.
        for (int i = 1, index = 0; i <= 10; i++) {
            if (i != 3) {
                saved.add(index++ + ":Custom" + i + "-" + preset(0, 120, 120));
            }
        }
        // Nine customs: the list holds 16 entries and "custom" is the last, index 15.
        mScreen.restartWith("SAVE_SET", saved.toArray(new String[0]),
                GlobalVal.IMEDIA_EQ_STYLE_COUNT, 16, "sws_choose_style_number", 15);
        mScreen.plugHeadphone();
        mScreen.open();
        mScreen.tapMenu(R.id.btn_save);
        // Custom3 is the lowest free suffix, so it is offered rather than Custom11.
        assertEquals("Custom3", nameField().getText().toString());
        // Twenty letters typed come back cut to the first sixteen.
        enterName("ABCDEFGHIJKLMNOPQRST");
        assertEquals("ABCDEFGHIJKLMNOP", mScreen.summary());

        // After that save the list holds ten customs, which moves "custom" to index 16; saving
        // from it must be refused with the reach_limit toast.
        mScreen.chooseStyle(16);
        mScreen.tapMenu(R.id.btn_save);
        assertEquals(mScreen.app.getString(R.string.reach_limit), ShadowToast.getTextOfLatestToast());
        // Names are compared by Style.equals, which also meets a style that has no name.
        assertFalse(new Style("Custom3").equals(new Style()));
    }

    @Test
    public void customsAreListedByTheirNumberBetweenTheFixedStylesAndCustom() {
        // Headset type 10 takes pop..rock from its own table; a name may hold hyphens.
        mScreen.restartWith(GlobalVal.SWS_HP_TYPE, 10, "SAVE_SET", new String[] {
                "1:B-" + preset(0, 120, 120), "0:Rock-n-roll-" + preset(0, 120, 120)});
        mScreen.plugHeadphone();
        mScreen.open();
        // The entries arrive as 1:B, then 0:Rock-n-roll, but are listed by their leading number,
        // between Dance and Custom.
        assertEquals(Arrays.asList("None", "Pop", "Classical", "Rock", "Jazz", "Dance", "Rock-n-roll", "B",
                "Custom"), mScreen.openStyles());
        // Position 3 is Rock; the assertion pairs it with row 2 of the type-10 table, shown
        // mirrored as 240 minus the stored value.
        mScreen.chooseStyle(3);
        assertEquals(240 - GlobalVal.presetsMonsterAM15[2][1], mScreen.bar(1).getProgress());
        assertEquals("148", mScreen.param("HP_EQ2"));
    }

    @Test
    public void legacyCustomsMoveOnceIntoTheSavedSet() throws Exception {
        // The old layout: the count covers two customs, "1" and "2" name them, each name keys its
        // values.
        mScreen.restartWith(GlobalVal.IMEDIA_EQ_STYLE_COUNT, 9, "1", "Old", "Old", preset(0, 200, 120),
                "2", "Older", "Older", preset(1, 40, 120));
        mScreen.plugHeadphone();
        mScreen.open();
        List<String> expected = Arrays.asList("None", "Pop", "Classical", "Rock", "Jazz", "Dance", "Old", "Older",
                "Custom");
        assertEquals(expected, mScreen.openStyles());
        // The two legacy customs become entries 0 and 1 in their old order, and all four legacy
        // keys are removed.
        mScreen.assertSaved("0:Old-" + preset(0, 200, 120), "1:Older-" + preset(1, 40, 120));
        for (String key : new String[] {"1", "Old", "2", "Older"}) {
            assertFalse(mScreen.prefs.contains(key));
        }

        // A second start must list the same styles, so the move is neither repeated nor lost.
        mScreen.restartWith();
        mScreen.open();
        assertEquals(expected, mScreen.openStyles());
    }

    @Test
    public void barsAreMirroredOutsideRtlAndTheTopIsAlwaysTheMostGain() {
        mScreen.restartWith("HP_EQ1", 200);
        mScreen.plugHeadphone();
        mScreen.open();
        // Outside RTL the bar is mirrored: 240 - 200 = 40.
        assertEquals(40, mScreen.bar(0).getProgress());
        // Dragging to the top stores the highest gain, 240, whichever way the bar is drawn.
        mScreen.dragBarToTop(1);
        assertEquals(240, mScreen.prefs.getInt("HP_EQ2", 0));

        RuntimeEnvironment.setQualifiers("+ldrtl");
        mScreen.open();
        // Under right-to-left the bar shows the stored 200 itself.
        assertEquals(200, mScreen.bar(0).getProgress());
        mScreen.dragBarToTop(2);
        assertEquals(240, mScreen.prefs.getInt("HP_EQ3", 0));
        // The sent value differs from the stored one: a stored 240 goes out as 160.
        assertEquals("160", mScreen.param("HP_EQ3"));
    }

    @Test
    public void aBarTellsOnlyOfChangesAndTouchesCountAsTheUsers() {
        // The bar is laid out at 40 by 200 pixels, so the drags below have a height to map onto.
        View bars = LayoutInflater.from(mScreen.app).inflate(R.layout.verseekbars_view, null);
        VerticalDiscreteSeekBar bar = bars.findViewById(R.id.csr1);
        bar.layout(0, 0, 40, 200);
        List<String> heard = new ArrayList<>();
        bar.setOnProgressChangeListener(new VerticalDiscreteSeekBar.OnVerticalProgressChangeListener() {
            @Override
            public void onProgressChanged(VerticalDiscreteSeekBar seekBar, int value, boolean fromUser) {
                heard.add(value + (fromUser ? " user" : ""));
            }

            @Override
            public void onStartTrackingTouch(VerticalDiscreteSeekBar seekBar) {
                heard.add("start");
            }

            @Override
            public void onStopTrackingTouch(VerticalDiscreteSeekBar seekBar) {
                heard.add("stop");
            }
        });
        // Of these three calls, only one report is heard: "240", without the user flag.
        bar.setProgress(120);
        bar.setProgress(300);
        bar.setProgress(240);
        // A real drag is heard as start, then each value it passes with the user flag, then stop.
        EqScreen.drag(bar, 20, 100, 20, 300);
        // The drag on the disabled bar adds nothing after "stop".
        bar.setEnabled(false);
        EqScreen.drag(bar, 20, 100, 20, 0);
        assertEquals(Arrays.asList("240", "start", "120 user", "240 user", "stop"), heard);
    }
}
