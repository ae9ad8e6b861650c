/*
 * Checks HistoryActivity against two saved entries. The newest entry is listed first, with each
 * "source@@translation" item split into its two text views. Deleting a row drops it from the list
 * and the database, and the home button finishes the screen.
 */
package com.raltevo.trungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bktranslator.enlishthai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void listsNewestFirstDeletesAndCloses() {
        HistoryDbHelper helper = HistoryDbHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.saveWord("cat@@แมว");
        helper.saveWord("dog@@หมา");
        HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
        ListView list = activity.findViewById(R.id.lv_history);
        // Makes the shadow build the list's rows, which Robolectric does not lay out on its own,
        // so getChildAt(0) returns a row.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("dog", ((TextView) row.findViewById(R.id.tv_source)).getText().toString());
        assertEquals("หมา", ((TextView) row.findViewById(R.id.tv_translate)).getText().toString());
        assertEquals("cat@@แมว", list.getItemAtPosition(1));

        row.findViewById(R.id.bt_delete).performClick();
        assertEquals("cat@@แมว", list.getItemAtPosition(0));
        assertFalse(helper.getRecentWords(100).contains("dog@@หมา"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
