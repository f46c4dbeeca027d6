/*
 * Checks CAT_FileTraversal stepping through a small built tree in depth-first order, where each
 * folder comes before its contents. makeTree creates the fixed layout. Each test moves the
 * traversal with setCurrentPath, through at, before calling next or previous, so every step starts
 * from a chosen entry rather than from the previous result.
 */
package com.pelletor.filesynch;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CAT_FileTraversalTest
{
    @Rule
    public TemporaryFolder m_Temp = new TemporaryFolder();

    private CAT_File m_Root;
    private CAT_FileTraversal m_Traversal;

    /** root: A { a1, a2 }, B { b1 }, f.txt */
    @Before
    public void makeTree() throws Exception
    {
        File cRoot = m_Temp.getRoot();
        CAT_TestFiles.write(cRoot, "A/a1", "", 0);
        CAT_TestFiles.write(cRoot, "A/a2", "", 0);
        CAT_TestFiles.write(cRoot, "B/b1", "", 0);
        CAT_TestFiles.write(cRoot, "f.txt", "", 0);
        m_Root = CAT_FileSystem.buildTree(cRoot.getPath());
        m_Traversal = new CAT_FileTraversal();
        m_Traversal.setRoot(m_Root);
    }

    /**
     * Follows slash-separated names from the root and makes that entry the traversal's current
     * position.
     */
    private CAT_File at(String sPath)
    {
        CAT_File cFile = m_Root;
        for (String sName : sPath.split("/"))
            cFile = cFile.getFile(sName);
        m_Traversal.setCurrentPath(CAT_FileSystem.getFilePath(cFile));
        return cFile;
    }

    @Test
    public void nextWalksAcrossTheEndsOfFolders()
    {
        // The order walked is root, A, a1, a2, B, b1, f.txt. From a2 and b1, the last entries of
        // their folders, next climbs out to the following sibling folder or file.
        assertSame(m_Root, m_Traversal.first());
        assertSame(m_Root.getFile("A"), m_Traversal.next());
        at("A/a2");
        assertSame(m_Root.getFile("B"), m_Traversal.next());
        at("B/b1");
        assertSame(m_Root.getFile("f.txt"), m_Traversal.next());
        assertEquals(1, m_Traversal.getDepth());
        assertArrayEquals(new CAT_File[] { m_Root, m_Root.getFile("f.txt") }, m_Traversal.getCurrentPath());
        // f.txt is the last entry, so next returns null and leaves the current path on f.txt.
        assertNull(m_Traversal.next());
        assertSame(m_Root.getFile("f.txt"), m_Traversal.getCurrentPath()[1]);
    }

    @Test
    public void previousWalksBackAcrossTheEndsOfFolders()
    {
        assertSame(m_Root.getFile("f.txt"), m_Traversal.last());
        assertSame(m_Root.getFile("B").getFile("b1"), m_Traversal.previous());
        at("B");
        // From B, previous goes to the last entry inside the preceding folder A, which is a2, not
        // A itself.
        assertSame(m_Root.getFile("A").getFile("a2"), m_Traversal.previous());
        at("A/a1");
        assertSame(m_Root.getFile("A"), m_Traversal.previous());
        assertSame(m_Root, m_Traversal.previous());
        assertNull(m_Traversal.previous());
    }
}
