/*
 * Exercises the SQLite table helpers SQLAlarmInfo, SQLFileUpdateInfo and SQLVideoCacheInfo on
 * Robolectric's application context, along with the DBOpneHelper upgrade step. Each test writes
 * rows through add and reads them back with find, which takes a selection string and its
 * arguments. The tests check field round-trips, deletes and grouping. The upgrade test expects the
 * cache helper and DBOpneHelper to work on the same database, because rows written before
 * onUpgrade are read back after it.
 */
package com.evrovo.wys.framework.db;

import android.content.Context;

import com.evrovo.wys.book.listentext.alarm.AlarmItem;
import com.evrovo.wys.framework.db.entity.FileUpdateInfo;
import com.evrovo.wys.framework.db.entity.VideoCacheInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The app's local tables: alarms, file update times and the video cache.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalTablesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void alarmsKeepTheirRepeatDaysAndNoDaysReadBackAsNone() {
        SQLAlarmInfo alarms = new SQLAlarmInfo(context);
        AlarmItem weekdays = new AlarmItem();
        weekdays.setHour(7);
        weekdays.setEnable(true);
        weekdays.setWeeks(new int[]{1, 3, 5});
        alarms.add(weekdays);
        AlarmItem once = new AlarmItem();
        // An empty repeat-day array is stored and is expected to read back as null, not as an
        // empty array.
        once.setWeeks(new int[0]);
        alarms.add(once);

        // find(null, null) reads every row, and the assertions rely on the rows coming back in
        // insertion order, with weekdays first.
        List<AlarmItem> found = alarms.find(null, null);
        assertArrayEquals(new int[]{1, 3, 5}, found.get(0).getWeeks());
        assertEquals(7, found.get(0).getHour());
        assertEquals(true, found.get(0).isEnable());
        assertNull(found.get(1).getWeeks());

        weekdays.setEnable(false);
        // updata is matched by the item's id, which add is expected to have filled in on weekdays,
        // since the lookup below selects on that id.
        alarms.updata(weekdays);
        assertEquals(false, alarms.find("id=?", new String[]{String.valueOf(weekdays.getId())}).get(0).isEnable());
    }

    @Test
    public void fileUpdateTimesAreRemovedByFile() {
        SQLFileUpdateInfo updates = new SQLFileUpdateInfo(context);
        // unit1 is added twice, so deleteByFileId must remove every matching row: three rows go in
        // and only unit2 is left.
        for (String fileId : new String[]{"unit1", "unit1", "unit2"}) {
            FileUpdateInfo info = new FileUpdateInfo();
            info.groupId = "book1";
            info.fileId = fileId;
            info.updateTime = "2024-05-01";
            updates.add(info);
        }
        updates.deleteByFileId("unit1");
        List<FileUpdateInfo> left = updates.find("groupId=?", new String[]{"book1"});
        assertEquals(1, left.size());
        assertEquals("unit2", left.get(0).fileId);
    }

    @Test
    public void theVideoCacheGroupsFinishedVideosByFolder() {
        SQLVideoCacheInfo cache = new SQLVideoCacheInfo(context);
        // Three of the four rows are finished (state 1): two in d1 and one in d2.
        // videoCacheDirGroup is therefore expected to give two folders, with d1 counting 2; the
        // state-0 row is not counted.
        cache.add(video("d1", 1, 2));
        cache.add(video("d1", 1, 1));
        cache.add(video("d1", 0, 3));
        cache.add(video("d2", 1, 1));

        List<VideoCacheInfo> folders = cache.videoCacheDirGroup();
        assertEquals(2, folders.size());
        assertEquals("d1", folders.get(0).getDirId());
        assertEquals(2, folders.get(0).getNum());
        List<VideoCacheInfo> d1 = cache.find("dirId=?", new String[]{"d1"});
        // The first d1 row found is expected to have sort 1, although the sort-1 row was inserted
        // second, so find returns the folder's rows with the lowest sort first.
        assertEquals(1, d1.get(0).getSort());

        // delete("d1") is expected to leave one of the three d1 rows, so it does not empty the
        // whole folder.
        cache.delete("d1");
        assertEquals(1, cache.find("dirId=?", new String[]{"d1"}).size());
    }

    @Test
    public void upgradingFromVersionFiveKeepsTheCachedVideos() {
        SQLVideoCacheInfo cache = new SQLVideoCacheInfo(context);
        cache.add(video("d1", 1, 1));
        DBOpneHelper helper = new DBOpneHelper(context);
        try {
            // Calls the 5-to-6 upgrade directly on the open database; the row added beforehand
            // must survive with its folder name intact.
            helper.onUpgrade(helper.getWritableDatabase(), 5, 6);
        } finally {
            helper.close();
        }
        List<VideoCacheInfo> found = cache.find("dirId=?", new String[]{"d1"});
        assertEquals(1, found.size());
        assertEquals("Folder d1", found.get(0).getDirName());
    }

    /**
     * Builds a cache row whose folder name is derived from its id, so d1 gives "Folder d1", which
     * the upgrade test checks.
     */
    private VideoCacheInfo video(String dirId, int state, int sort) {
        VideoCacheInfo info = new VideoCacheInfo();
        info.setDirId(dirId);
        info.setDirName("Folder " + dirId);
        info.setState(state);
        info.setSort(sort);
        return info;
    }
}
