/*
 * Checks that CAT_FolderChooser.validatePaths returns a message naming the first problem, or null
 * when both paths are existing folders. Each call makes one side bad and keeps the other good, so
 * the message must name the side. The last call shows that the same folder is accepted on both
 * sides.
 */
package com.pelletor.filesynch.ui;

import static org.junit.Assert.*;

import com.pelletor.filesynch.CAT_TestFiles;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CAT_FolderChooserTest
{
    @Rule
    public TemporaryFolder m_Temp = new TemporaryFolder();

    @Test
    public void validatePathsSaysWhatIsWrong() throws Exception
    {
        String sFolder = m_Temp.newFolder("F").getPath();
        String sMissing = new File(m_Temp.getRoot(), "missing").getPath();
        String sFile = CAT_TestFiles.write(m_Temp.getRoot(), "file.txt", "x", CAT_TestFiles.OLD_TIME).getPath();

        // An empty path is checked before existence and gets its own message.
        assertEquals("Left path is empty", CAT_FolderChooser.validatePaths("", sFolder));
        assertEquals("Right path is empty", CAT_FolderChooser.validatePaths(sFolder, ""));
        assertEquals("Left path does not exist", CAT_FolderChooser.validatePaths(sMissing, sFolder));
        assertEquals("Right path does not exist", CAT_FolderChooser.validatePaths(sFolder, sMissing));
        assertEquals("Left path is not a folder", CAT_FolderChooser.validatePaths(sFile, sFolder));
        assertEquals("Right path is not a folder", CAT_FolderChooser.validatePaths(sFolder, sFile));
        assertNull(CAT_FolderChooser.validatePaths(sFolder, sFolder));
    }
}
