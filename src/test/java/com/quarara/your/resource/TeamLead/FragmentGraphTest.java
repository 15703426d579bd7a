/*
 * A Robolectric test of the team lead's progress report chart. It first checks that the default
 * range runs from one month ago to today, with one x label per day. It then picks two dates
 * through the date picker dialogs and checks the x labels and the per-day values of both bar data
 * sets. data and bars read the chart's BarData, and pick drives one DatePickerDialog.
 */
package com.quarara.your.resource.TeamLead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.quarara.your.resource.BasicSetup.MainActivity;
import com.quarara.your.resource.R;
import com.quarara.your.resource.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The progress report opens on the month up to today, a bar group a day; for picked dates it
 * shows just those days with the team's tasks and check-outs.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentGraphTest {

    @Test
    public void showsTasksAndVisitsForEachDayBetweenTheDates() throws Exception {
        TestBackend.start();
        TestBackend.signIn("lead", "lead123");
        MainActivity activity = TestBackend.launch();
        activity.findViewById(R.id.bt_frag_teamlead_dashboard_progress_report).performClick();
        LocalDate today = LocalDate.now();
        LocalDate monthAgo = today.minusMonths(1);
        // Both ends of the range count: from day 15 of a 30-day month to day 15 of the next,
        // between returns 30, so there are 31 labels.
        long days = ChronoUnit.DAYS.between(monthAgo, today) + 1;
        // The chart fills asynchronously, so the wait checks the fragment, that data exists and
        // the label count all together.
        TestBackend.await(() -> TestBackend.shown(activity) instanceof FragmentGraph && data(activity) != null
                && data(activity).getXVals().size() == days);
        assertEquals(monthAgo.toString(), ((TextView) activity.findViewById(R.id.Fragment_graph_start_date)).getText().toString());
        assertEquals(today.toString(), ((TextView) activity.findViewById(R.id.Fragment_graph_end_date)).getText().toString());
        assertEquals(monthAgo.toString(), data(activity).getXVals().get(0));

        // Start and end are both picked before update, which reloads the chart for the new range.
        pick(activity, R.id.Fragment_graph_start_date, 4);
        pick(activity, R.id.Fragment_graph_end_date, 6);
        activity.findViewById(R.id.update).performClick();
        TestBackend.await(() -> data(activity).getXVals().equals(Arrays.asList("2024-03-04", "2024-03-05", "2024-03-06")));
        // Values are compared per day in label order, so a missing day would shift every later
        // value.
        assertEquals(Arrays.asList(2f, 1f, 0f), bars(activity, 0));
        assertEquals(Arrays.asList(1f, 0f, 1f), bars(activity, 1));
    }

    private static BarData data(MainActivity activity) {
        return ((BarChart) activity.findViewById(R.id.chart)).getData();
    }

    private static List<Float> bars(MainActivity activity, int set) {
        List<Float> bars = new ArrayList<>();
        // getVal is each entry's bar height, taken in the set's entry order.
        for (BarEntry entry : data(activity).getDataSets().get(set).getEntries()) {
            bars.add(entry.getVal());
        }
        return bars;
    }

    /** Taps the date and picks that day of March 2024. */
    private static void pick(MainActivity activity, int id, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 selects March.
        picker.updateDate(2024, 2, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the work queued by the button runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
