/*
 * Checks NotificationDBHelper by reading its notifications table in local_push.db directly with
 * SQLite instead of going through the helper. NotificationExample reuses rows to print the table
 * after each step.
 */
package net.calravex.unitynotification;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationDBHelperTest {
    private final NotificationDBHelper helper = new NotificationDBHelper(RuntimeEnvironment.getApplication());

    /** msgid to message, as the notifications table of local_push.db holds them. */
    static Map<Integer, String> rows() {
        // A separate read-only connection sees only what the helper has written; without a create
        // flag, the open fails if the helper has not yet created the file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("local_push.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // LinkedHashMap keeps the ORDER BY msgid order when printed, although Map.equals ignores
        // order.
        Map<Integer, String> rows = new LinkedHashMap<>();
        try (Cursor cursor = db.rawQuery("SELECT msgid, message FROM notifications ORDER BY msgid", null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getInt(0), cursor.getString(1));
            }
        }
        db.close();
        return rows;
    }

    @Test
    public void addStoresAndReplacesByMsgid() {
        helper.add(1, "Daily reward");
        helper.add(2, "Energy full");
        // Adding an existing msgid replaces its message instead of adding a second row.
        helper.add(1, "Daily reward ready");
        Map<Integer, String> expected = new LinkedHashMap<>();
        expected.put(1, "Daily reward ready");
        expected.put(2, "Energy full");
        assertEquals(expected, rows());
    }

    @Test
    public void deleteRemovesTheRowAndIsFalseForAnUnknownMsgid() {
        helper.add(1, "Daily reward");
        helper.add(2, "Energy full");
        assertTrue(helper.delete(1));
        // A msgid that is already deleted gives false.
        assertFalse(helper.delete(1));
        assertEquals(Collections.singletonMap(2, "Energy full"), rows());
    }

    @Test
    public void removeAllEmptiesTheTable() {
        helper.add(1, "Daily reward");
        helper.add(2, "Energy full");
        helper.removeAll();
        assertTrue(rows().isEmpty());
    }
}
