/*
 * Binds one ReportListAdapter view holder to the first reason, ticks it, then rebinds the same
 * holder to the second reason. The test checks that the checkbox then shows the second reason's
 * own state and that the tick stayed on the first bean.
 */
package app.comment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.qihoo.wargame.uimodule.comment.CommentReportBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The reasons a report sends are the rows ticked in the report list; a recycled row must not
 * carry its tick over to the reason it shows next.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListAdapterTest {

    @Test
    public void tickedReasonStaysWithItsRowWhenTheRowIsRecycled() {
        Context context = RuntimeEnvironment.getApplication();
        // An AppCompat theme is set on the context before onCreateViewHolder builds a row from it.
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        CommentReportBean ad = new CommentReportBean("广告");
        CommentReportBean spam = new CommentReportBean("刷屏");
        ReportListAdapter adapter = new ReportListAdapter(context);
        adapter.setItems(Arrays.asList(ad, spam));

        ReportListAdapter.ReportViewHolder row =
                (ReportListAdapter.ReportViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("广告", row.reportText.getText().toString());
        // A click ticks the checkbox, and that change is written back to the bound bean's
        // isSelected.
        row.checkBox.performClick();
        assertTrue(ad.isSelected);

        // Rebinding the same holder mimics a recycled row: the checkbox must show spam's false,
        // and setting it must not clear ad's selection.
        adapter.onBindViewHolder(row, 1);
        assertEquals("刷屏", row.reportText.getText().toString());
        assertFalse(row.checkBox.isChecked());
        assertTrue(ad.isSelected);
        assertFalse(spam.isSelected);
    }
}
