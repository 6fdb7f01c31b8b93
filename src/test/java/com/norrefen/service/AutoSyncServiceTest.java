/*
 * Runs AutoSyncService against the web API and checks its effects. Creating MainActivity starts
 * the service, whose sync writes the served records to the spreadsheet, clears the first-sync flag
 * and shows a toast with the count. When the records file is missing, the sync fails but the
 * first-sync flag stays set, and the failure toast appears only when skip_messages is false.
 */
package com.norrefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.norrefen.netwok.WebApiTestBase;
import com.norrefen.ui.MainActivity;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AutoSyncServiceTest extends WebApiTestBase {

    private AutoSyncService sync(Intent intent) throws Exception {
        // Runs create and one start command, then settles so that the background sync has finished
        // before checking that the service stopped itself.
        AutoSyncService s = Robolectric.buildService(AutoSyncService.class, intent).create().startCommand(0, 1).get();
        settle();
        assertTrue(shadowOf(s).isStoppedBySelf());
        return s;
    }

    @Test
    public void firstSyncWritesOneRowPerRecord() throws Exception {
        start("1.0", RECORDS);
        Robolectric.buildActivity(MainActivity.class).create();
        sync(shadowOf(app).getNextStartedService());
        Workbook book = Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), "熔接记录.xls"));
        Sheet sheet = book.getSheet(0);
        // A header plus five records; row 5 holds the last record.
        assertEquals(6, sheet.getRows());
        assertEquals("2024-03-05 14:36:22 0.02 S1504170070041", sheet.getCell(1, 5).getContents() + " "
                + sheet.getCell(2, 5).getContents() + " " + sheet.getCell(3, 5).getContents());
        book.close();
        assertFalse(PrefStore.isFirstSync(app));
        assertEquals("5 fusion records saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorKeepsFirstSync() throws Exception {
        start("1.0", new File(tmp.getRoot(), "missing.json"));
        sync(new Intent(app, AutoSyncService.class));
        assertNull(ShadowToast.getLatestToast());
        sync(new Intent(app, AutoSyncService.class).putExtra("skip_messages", false));
        assertEquals("Record sync failed: records unavailable", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefStore.isFirstSync(app));
    }
}
