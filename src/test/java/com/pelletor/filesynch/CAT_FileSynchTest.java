/*
 * Checks the comparison and transfer logic of CAT_FileSynch against real files in a temporary
 * folder. updateFlags is tried on pairs of single files, one pair for each outcome. The folder
 * tests first build and mirror two trees through CAT_TestFiles.compare. They then either read the
 * warning counts that collect on folders, or call syncFile and inspect what ended up on the
 * right-hand disk. The last test changes the disk after the comparison so that each kind of
 * transfer meets an obstacle and must return a non-null message.
 */
package com.pelletor.filesynch;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CAT_FileSynchTest
{
    /**
     * TemporaryFolder makes a fresh folder before each test and deletes it afterwards, so names
     * reused across tests never clash.
     */
    @Rule
    public TemporaryFolder m_Temp = new TemporaryFolder();

    /**
     * With null text nothing is written and lTime is unused, so the returned entry refers to a
     * path that does not exist on disk.
     */
    private CAT_File file(String sName, String sText, long lTime) throws Exception
    {
        File cFile = new File(m_Temp.getRoot(), sName);
        if (sText != null)
            CAT_TestFiles.write(m_Temp.getRoot(), sName, sText, lTime);
        return new CAT_File(null, cFile, false);
    }

    @Test
    public void updateFlagsMarksEachCase() throws Exception
    {
        long lOld = CAT_TestFiles.OLD_TIME, lNew = CAT_TestFiles.NEW_TIME;

        // When neither side exists there is nothing to transfer: both entries are marked deleted
        // and neither carries a flag.
        CAT_File cGone1 = file("gone1", null, 0), cGone2 = file("gone2", null, 0);
        CAT_FileSynch.updateFlags(cGone1, cGone2);
        assertTrue(cGone1.isDeleted() && cGone2.isDeleted());
        assertFalse(cGone1.areFlagsSet() || cGone2.areFlagsSet());

        // With exactly one side present, the return value 1 counts one difference. The missing
        // side is flagged as the one to add and the present side as removed, in either argument
        // order.
        CAT_File cMissing = file("missing", null, 0), cHere = file("here", "x", lOld);
        assertEquals(1, CAT_FileSynch.updateFlags(cMissing, cHere));
        assertTrue(cMissing.isAdd() && cHere.isRemoved());
        assertEquals(1, CAT_FileSynch.updateFlags(cHere, cMissing));
        assertTrue(cHere.isRemoved() && cMissing.isAdd());

        // Same content but different times: the later timestamp is flagged new and the earlier one
        // old, whichever comes first. The final check shows the old file does not also pick up the
        // new flag after the second call.
        CAT_File cOld = file("old", "x", lOld), cNew = file("new", "x", lNew);
        assertEquals(1, CAT_FileSynch.updateFlags(cNew, cOld));
        assertTrue(cNew.isNewVersion() && cOld.isOldVersion());
        assertEquals(1, CAT_FileSynch.updateFlags(cOld, cNew));
        assertTrue(cOld.isOldVersion() && cNew.isNewVersion() && !cOld.isNewVersion());

        // Equal timestamps make neither file newer, so lengths of 2 and 3 bytes mark both entries
        // as different.
        CAT_File cShort = file("short", "12", lOld), cLong = file("long", "123", lOld);
        assertEquals(1, CAT_FileSynch.updateFlags(cShort, cLong));
        assertTrue(cShort.isDifferent() && cLong.isDifferent());

        // Equal time, length and content count as no difference, so 0 is returned and no flags are
        // set.
        CAT_File cSame1 = file("same1", "12", lOld), cSame2 = file("same2", "12", lOld);
        assertEquals(0, CAT_FileSynch.updateFlags(cSame1, cSame2));
        assertFalse(cSame1.areFlagsSet() || cSame2.areFlagsSet());
    }

    @Test
    public void warningsClimbToTheFolders() throws Exception
    {
        File cLeft = m_Temp.newFolder("L"), cRight = m_Temp.newFolder("R");
        CAT_TestFiles.write(cLeft, "a/b/one.txt", "1", CAT_TestFiles.OLD_TIME);
        CAT_TestFiles.write(cRight, "a/b/one.txt", "1", CAT_TestFiles.NEW_TIME);
        CAT_TestFiles.write(cRight, "a/two.txt", "2", CAT_TestFiles.OLD_TIME);
        CAT_TestFiles.write(cLeft, "a/same.txt", "s", CAT_TestFiles.OLD_TIME);
        CAT_TestFiles.write(cRight, "a/same.txt", "s", CAT_TestFiles.OLD_TIME);
        CAT_File[] cRoots = CAT_TestFiles.compare(cLeft, cRight);

        // Only one.txt differs inside a/b, because its times differ. two.txt exists only on the
        // right, and same.txt matches. So b holds 1 warning, and a holds 2: one passed up from b
        // plus one for two.txt. The root also counts 2. The right tree's a counts 2 as well, and
        // folder a itself carries no flag because it exists on both sides.
        CAT_File cA = cRoots[0].getFile("a");
        assertEquals(1, cA.getFile("b").getWarningCount());
        assertEquals(2, cA.getWarningCount());
        assertEquals(2, cRoots[0].getWarningCount());
        assertEquals(2, cRoots[1].getFile("a").getWarningCount());
        assertFalse(cA.areFlagsSet());
    }

    @Test
    public void syncFileMakesTheOtherSideMatch() throws Exception
    {
        File cLeft = m_Temp.newFolder("L"), cRight = m_Temp.newFolder("R");
        CAT_TestFiles.write(cLeft, "deep/in/x.txt", "x", CAT_TestFiles.OLD_TIME);
        CAT_TestFiles.write(cLeft, "flat/y.txt", "y", CAT_TestFiles.OLD_TIME);
        CAT_TestFiles.write(cLeft, "both/new.txt", "new", CAT_TestFiles.NEW_TIME);
        CAT_TestFiles.write(cRight, "both/new.txt", "old", CAT_TestFiles.OLD_TIME);
        CAT_TestFiles.write(cRight, "extra.txt", "e", CAT_TestFiles.OLD_TIME);
        CAT_File[] cRoots = CAT_TestFiles.compare(cLeft, cRight);
        CAT_File cL = cRoots[0], cR = cRoots[1];
        CAT_FileSynch cSynch = new CAT_FileSynch();

        // With the third argument true, the whole left folder tree is recreated on the right, down
        // to deep/in/x.txt. A null result means success.
        assertNull(cSynch.syncFile(cL.getFile("deep"), cR.getFile("deep"), true, false));
        assertEquals("x", CAT_TestFiles.read(new File(cRight, "deep/in/x.txt")));

        // With the third argument false, only the folder itself is created on the right and none
        // of its contents.
        cSynch.syncFile(cL.getFile("flat"), cR.getFile("flat"), false, false);
        assertTrue(new File(cRight, "flat").isDirectory());
        assertFalse(new File(cRight, "flat/y.txt").exists());

        // A shallow sync of folder both leaves the older right file in place. Only the deep call
        // copies the newer left file over it.
        cSynch.syncFile(cL.getFile("both"), cR.getFile("both"), false, false);
        assertEquals("old", CAT_TestFiles.read(new File(cRight, "both/new.txt")));
        assertNull(cSynch.syncFile(cL.getFile("both"), cR.getFile("both"), true, false));
        assertEquals("new", CAT_TestFiles.read(new File(cRight, "both/new.txt")));

        // extra.txt exists only on the right, so syncing toward the right makes it match the
        // missing left entry by deleting it.
        cSynch.syncFile(cL.getFile("extra.txt"), cR.getFile("extra.txt"), true, false);
        assertFalse(new File(cRight, "extra.txt").exists());
    }

    @Test
    public void syncFileReportsEachFailure() throws Exception
    {
        long lOld = CAT_TestFiles.OLD_TIME, lNew = CAT_TestFiles.NEW_TIME;
        File cLeft = m_Temp.newFolder("L"), cRight = m_Temp.newFolder("R");
        CAT_TestFiles.write(cLeft, "flat/f.txt", "f", lOld);
        CAT_TestFiles.write(cLeft, "deep/d.txt", "d", lOld);
        CAT_TestFiles.write(cRight, "extra.txt", "e", lOld);
        CAT_TestFiles.write(cRight, "gone/g.txt", "g", lOld);
        CAT_TestFiles.write(cLeft, "both/a.txt", "new", lNew);
        CAT_TestFiles.write(cRight, "both/a.txt", "old", lOld);
        CAT_TestFiles.write(cLeft, "both/b.txt", "new", lNew);
        CAT_TestFiles.write(cRight, "both/b.txt", "old", lOld);
        CAT_File[] cRoots = CAT_TestFiles.compare(cLeft, cRight);
        CAT_File cL = cRoots[0], cR = cRoots[1];
        CAT_FileSynch cSynch = new CAT_FileSynch();

        // after the comparison, a file stands where a folder goes and a full folder where a file goes
        CAT_TestFiles.write(cRight, "flat", "", lOld);
        CAT_TestFiles.write(cRight, "deep", "", lOld);
        new File(cRight, "extra.txt").delete();
        CAT_TestFiles.write(cRight, "extra.txt/in", "", lOld);
        CAT_TestFiles.write(cRight, "gone/later.txt", "", lOld);
        new File(cRight, "both/a.txt").delete();
        CAT_TestFiles.write(cRight, "both/a.txt/in", "", lOld);

        // Each call below meets one planted obstacle. The deletion target extra.txt is now a
        // folder with content. deep is a file where a folder must be created. gone holds
        // later.txt, which the scanned tree does not know of. flat is a file where the shallow
        // sync creates a folder. both/a.txt is a folder where the copy must land.
        assertNotNull(cSynch.syncFile(cL.getFile("extra.txt"), cR.getFile("extra.txt"), true, false));
        assertNotNull(cSynch.syncFile(cL.getFile("deep"), cR.getFile("deep"), true, false));
        assertNotNull(cSynch.syncFile(cL.getFile("gone"), cR.getFile("gone"), true, false));
        assertNotNull(cSynch.syncFile(cL.getFile("flat"), cR.getFile("flat"), false, false));
        assertNotNull(cSynch.syncFile(cL.getFile("both"), cR.getFile("both"), true, false));
        // The failure on both/a.txt does not stop the rest of the folder: b.txt is still copied,
        // so syncFile goes on after an error inside a folder.
        assertEquals("new", CAT_TestFiles.read(new File(cRight, "both/b.txt")));
    }
}
