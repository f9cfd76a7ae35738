/*
 * Groups checks for small utilities: custom toasts, clickable spans, styling of the selected
 * SmartTabLayout tab, date formatting and shifting in TimeUtils, and ThreadExecutor's hand-off
 * between the pool and the main thread. Each test calls the utility directly and checks the views,
 * strings or thread flags it produces. The tab helper builds a three-page ViewPager with plain
 * string titles, so the layout creates TextView tabs that can be inspected.
 */
package com.lorvevia.ergedd.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.TextClickSpan;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.lorvevia.ergedd.util.TimeUtils.FORMAT_yyyyMMdd_1;
import static com.lorvevia.ergedd.util.TimeUtils.FORMAT_yyyyMMdd_3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UtilsTest extends AppTestSupport {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void customToastsShowTheirTextAndConfirm() {
        boolean[] confirmed = {false};
        // The callback only flips a flag in an array, which is how a lambda can change a local
        // value, so the test can see the button ran it.
        ToastUtils.showIngegral(app, "积分+10", () -> confirmed[0] = true);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals("积分+10", text(toast.getView(), R.id.text_integral_content));
        toast.getView().findViewById(R.id.text_integral_btn).performClick();
        assertTrue(confirmed[0]);
        // The generic show takes a string resource and a layout, and its text ends up in that
        // layout's text_hint view.
        ToastUtils.show(app, R.string.app_name, R.layout.toast_hint, Toast.LENGTH_SHORT);
        assertEquals("儿歌视频", text(ShadowToast.getLatestToast().getView(), R.id.text_hint));
    }

    @Test
    public void spanCoversTheClickableRangeOnly() {
        // Start 2 and end 8 cover the six characters from the opening to the closing title mark,
        // leaving the first two characters plain.
        SpannableStringBuilder text = SpanUtils.makeSpan(app, "同意《用户协议》", "https://x.example/a", 2, 8);
        TextClickSpan[] spans = text.getSpans(0, text.length(), TextClickSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals(8, text.getSpanEnd(spans[0]));
        // With exclusive edges, text typed right before or after the link is not part of it.
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text.getSpanFlags(spans[0]));
        // An empty url produces no spans of any kind, clickable or not.
        assertEquals(0, SpanUtils.makeSpan(app, "同意", "", 0, 2).getSpans(0, 2, Object.class).length);
    }

    @Test
    public void selectedTabIsColouredBoldAndLarger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // No pages are instantiated, so only the titles matter; each tab's label comes
                // from getPageTitle.
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "tab" + position;
            }
        });
        SmartTabLayout tabs = new SmartTabLayout(activity);
        tabs.setViewPager(pager);
        // With a colour array, each unselected tab takes the colour at its own index, and the
        // selected tab takes the last argument.
        SmartTabLayoutUtils.setSelectTabTvColorForVideo(tabs, 1, new int[] {Color.RED, Color.GREEN, Color.BLUE}, Color.BLACK);
        assertTabs(tabs, 1, Color.RED, Color.BLACK, Color.BLUE);
        // This overload takes a tab count of 3 and one colour for all unselected tabs: gray for
        // tabs 0 and 1, black for selected tab 2.
        SmartTabLayoutUtils.setSelectTabTvColorForVideo(tabs, 2, 3, Color.GRAY, Color.BLACK);
        assertTabs(tabs, 2, Color.GRAY, Color.GRAY, Color.BLACK);
    }

    private static void assertTabs(SmartTabLayout tabs, int selected, int... colours) {
        float selectedSize = ((TextView) tabs.getTabAt(selected)).getTextSize();
        for (int i = 0; i < colours.length; i++) {
            TextView tab = (TextView) tabs.getTabAt(i);
            assertEquals(colours[i], tab.getCurrentTextColor());
            assertEquals(i == selected ? Typeface.BOLD : Typeface.NORMAL, tab.getTypeface().getStyle());
            if (i != selected) {
                // The selected tab's text is 16/14 the size of the others, within a 0.05 tolerance
                // for pixel rounding.
                assertEquals(16f / 14f, selectedSize / tab.getTextSize(), 0.05f);
            }
        }
    }

    @Test
    public void datesFormatAndShiftByDays() {
        // date2Millisecond gives milliseconds, so dividing by 1000 gives the seconds that the
        // other helpers take.
        long march31 = TimeUtils.date2Millisecond("2024-03-31 10:30", FORMAT_yyyyMMdd_3) / 1000;
        assertEquals(String.valueOf(march31), TimeUtils.date2TimeStamp("2024-03-31 10:30", FORMAT_yyyyMMdd_3));
        // A string that does not match the pattern gives "0" instead of throwing.
        assertEquals("0", TimeUtils.date2TimeStamp("31.03.2024", FORMAT_yyyyMMdd_1));
        assertEquals("2024年03月31日", TimeUtils.formatBySecond(march31, TimeUtils.FORMAT_yyyyMMdd_CN));
        // format takes milliseconds while formatBySecond takes seconds, hence the factor of 1000
        // here.
        assertEquals("2024/03/31", TimeUtils.format(march31 * 1000, TimeUtils.FORMAT_yyyyMMdd_2));
        assertEquals("2024-04-01 10:30", TimeUtils.addDay(march31, 1, FORMAT_yyyyMMdd_3));
        // Going back 31 days from 2024-03-31 gives 2024-02-29, since 2024 is a leap year.
        assertEquals("2024-02-29", TimeUtils.subtractDay(march31, 31, FORMAT_yyyyMMdd_1));
    }

    @Test
    public void monthShiftsClampToTheMonthEnd() {
        long march31 = TimeUtils.date2Millisecond("2024-03-31", FORMAT_yyyyMMdd_1) / 1000;
        // Moving a month from the 31st clamps to the last day of the target month: 29 in February
        // 2024 and 30 in April.
        assertEquals("2024-02-29", TimeUtils.subtractMonth(march31, 1, FORMAT_yyyyMMdd_1));
        assertEquals("2024-04-30", TimeUtils.addMonth(march31, 1, FORMAT_yyyyMMdd_1));
        // Thirteen months back reaches February 2023, which has only 28 days.
        assertEquals("2023-02-28", TimeUtils.subtractMonth(march31, 13, FORMAT_yyyyMMdd_1));
        assertEquals(29, TimeUtils.getMonthLastDay(2024, 2));
        assertEquals(28, TimeUtils.getMonthLastDay(2023, 2));
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DATE), TimeUtils.getCurrentMonthLastDay());
    }

    @Test
    public void poolWorkRunsOffAndPostsToTheMainThread() {
        // A synchronized list, because entries are added from both a pool thread and the main
        // thread.
        List<String> runs = Collections.synchronizedList(new ArrayList<>());
        ThreadExecutor.runOnThreadPool(() -> {
            runs.add("pool main=" + ThreadExecutor.isOnMainThread());
            // The 500 ms delayed post comes before the plain post but runs after it, so it is the
            // third entry.
            ThreadExecutor.runOnMainThread(() -> runs.add("delayed main=" + ThreadExecutor.isOnMainThread()), 500);
            ThreadExecutor.runOnMainThread(() -> runs.add("main=" + ThreadExecutor.isOnMainThread()));
        });
        // Two entries arrive without idling, while the delayed one is still waiting on the main
        // looper.
        waitFor(() -> runs.size() == 2);
        assertEquals(List.of("pool main=false", "main=true"), runs);
        // Idling the main looper for 500 ms releases the delayed post, which also runs on the main
        // thread.
        idleFor(500);
        assertEquals("delayed main=true", runs.get(2));
    }
}
