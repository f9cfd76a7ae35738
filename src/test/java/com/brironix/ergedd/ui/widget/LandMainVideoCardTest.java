/*
 * Checks that LandMainVideoCard shows its name and count in its text views and toggles the history
 * mark.
 */
package com.brironix.ergedd.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LandMainVideoCardTest extends AppTestSupport {

    @Test
    public void cardShowsNameCountAndHistoryMark() {
        // Built directly from the application context, with no activity.
        LandMainVideoCard card = new LandMainVideoCard(app);
        card.setName("小星星眨眼睛");
        // Asserted as the number followed by the localized suffix under zh-rCN.
        card.setCount(6);
        card.setShowHistory(true);
        assertEquals("小星星眨眼睛", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("6集", ((TextView) card.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_history).getVisibility());
        card.setShowHistory(false);
        // Hiding uses GONE, not INVISIBLE, so the mark takes no space.
        assertEquals(View.GONE, card.findViewById(R.id.iv_history).getVisibility());
    }
}
