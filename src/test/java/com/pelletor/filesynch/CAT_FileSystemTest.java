/*
 * Tests the static file operations of CAT_FileSystem on a temporary folder. It covers building a
 * tree from a path, copying single files with and without overwrite, copying and deleting nested
 * folders, and finding an entry's twin in the mirrored tree. buildTree reports errors as
 * exceptions. copyFile, copyFolder and deleteFolder return a message or a list instead, where null
 * or an empty list means success.
 */
package com.pelletor.filesynch;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CAT_FileSystemTest
{
    @Rule
    public TemporaryFolder m_Temp = new TemporaryFolder();

    @Test
    public void buildTreeRefusesMissingPathsAndFiles() throws Exception
    {
        // A path that does not exist must be rejected with FileNotFoundException.
        try
        {
            CAT_FileSystem.buildTree(new File(m_Temp.getRoot(), "missing").getPath());
            fail("missing path accepted");
        }
        catch (FileNotFoundException e)
        {
        }
        File cFile = CAT_TestFiles.write(m_Temp.getRoot(), "file.txt", "x", CAT_TestFiles.OLD_TIME);
        // FileNotFoundException extends IOException, so it is caught first and treated as a
        // failure. Only other IOExceptions reach the message check.
        try
        {
            CAT_FileSystem.buildTree(cFile.getPath());
            fail("file accepted as a folder");
        }
        catch (FileNotFoundException e)
        {
            fail("a file is not a missing path");
        }
        catch (IOException e)
        {
            assertTrue(e.getMessage().startsWith("Path not a folder"));
        }
    }

    @Test
    public void copyFileCreatesOnlyNewFilesAndKeepsTheTime() throws Exception
    {
        File cSrc = CAT_TestFiles.write(m_Temp.getRoot(), "src.txt", "source", CAT_TestFiles.NEW_TIME);
        File cDes = CAT_TestFiles.write(m_Temp.getRoot(), "des.txt", "dest", CAT_TestFiles.OLD_TIME);
        CAT_File cSrcFile = new CAT_File(null, cSrc, false);
        CAT_File cDesFile = new CAT_File(null, cDes, false);

        // With the third argument true, an existing destination is refused: the message comes back
        // and des.txt keeps its text.
        assertEquals("Destination file already exists", CAT_FileSystem.copyFile(cSrcFile, cDesFile, true));
        assertEquals("dest", CAT_TestFiles.read(cDes));

        // Overwriting returns null and copies the 6 bytes of "source". The copy gets the source's
        // time, both on disk and in what the destination CAT_File reports.
        assertNull(CAT_FileSystem.copyFile(cSrcFile, cDesFile, false));
        assertEquals("source", CAT_TestFiles.read(cDes));
        assertEquals(CAT_TestFiles.NEW_TIME, cDes.lastModified());
        assertEquals(CAT_TestFiles.NEW_TIME, cDesFile.lastModified());
        assertEquals(6, cDesFile.length());

        // A source that is not on disk is reported by a returned message, not by an exception.
        CAT_File cGone = new CAT_File(null, new File(m_Temp.getRoot(), "gone.txt"), false);
        assertEquals("Source File does not exist", CAT_FileSystem.copyFile(cGone, cDesFile, false));
    }

    @Test
    public void copyAndDeleteNestedFolders() throws Exception
    {
        File cLeft = m_Temp.newFolder("L"), cRight = m_Temp.newFolder("R");
        CAT_TestFiles.write(cLeft, "top/mid/low/x.txt", "x", CAT_TestFiles.OLD_TIME);
        CAT_TestFiles.write(cLeft, "top/y.txt", "y", CAT_TestFiles.OLD_TIME);
        CAT_File[] cRoots = CAT_TestFiles.compare(cLeft, cRight);
        CAT_File cL = cRoots[0], cR = cRoots[1];

        // The right side has no top folder, so its mirrored entry starts out missing. copyFolder
        // creates every level down to low and returns its error list, empty here, and the right
        // entry then reports that it exists.
        ArrayList cErrors = CAT_FileSystem.copyFolder(cL.getFile("top"), cR.getFile("top"), new ArrayList(), false);
        assertTrue(cErrors.isEmpty());
        assertEquals("x", CAT_TestFiles.read(new File(cRight, "top/mid/low/x.txt")));
        assertEquals("y", CAT_TestFiles.read(new File(cRight, "top/y.txt")));
        assertTrue(cR.getFile("top").exists());

        // deleteFolder removes the whole left top tree from disk, nested levels included, and the
        // entry then reports that it does not exist.
        cErrors = CAT_FileSystem.deleteFolder(cL.getFile("top"), new ArrayList(), false);
        assertTrue(cErrors.isEmpty());
        assertFalse(new File(cLeft, "top").exists());
        assertFalse(cL.getFile("top").exists());
    }

    @Test
    public void mirrorFindsTheTwinOnTheOtherSide() throws Exception
    {
        File cLeft = m_Temp.newFolder("L"), cRight = m_Temp.newFolder("R");
        CAT_TestFiles.write(cLeft, "a/b.txt", "b", CAT_TestFiles.OLD_TIME);
        CAT_TestFiles.write(cRight, "a/b.txt", "b", CAT_TestFiles.OLD_TIME);
        CAT_TestFiles.write(cRight, "a/c.txt", "c", CAT_TestFiles.OLD_TIME);
        CAT_File[] cRoots = CAT_TestFiles.compare(cLeft, cRight);
        CAT_File cL = cRoots[0], cR = cRoots[1];

        // getMirrorFile returns the very entry at the same path in the given tree, as assertSame
        // shows. For a root it returns the other root.
        CAT_File cB = cL.getFile("a").getFile("b.txt");
        assertSame(cR.getFile("a").getFile("b.txt"), CAT_FileSystem.getMirrorFile(cR, cB));
        assertSame(cR, CAT_FileSystem.getMirrorFile(cR, cL));

        // c.txt exists only on the right, so its left entry is a mirrored placeholder.
        // getMirrorPath turns the placeholder's left path into the chain of right entries from the
        // root down to c.txt.
        Object[] cPath = CAT_FileSystem.getMirrorPath(cR, CAT_FileSystem.getFilePath(cL.getFile("a").getFile("c.txt")));
        assertArrayEquals(new Object[] { cR, cR.getFile("a"), cR.getFile("a").getFile("c.txt") }, cPath);
    }
}
