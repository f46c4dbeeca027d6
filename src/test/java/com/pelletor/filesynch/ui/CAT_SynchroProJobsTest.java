/*
 * Drives the whole application through its main frame, one test for each user job. The jobs are
 * start-up settings, choosing and comparing folders, selection following across the two trees,
 * walking the differences, transferring items, synchronizing everything, workspaces, exit, help,
 * the website item and the about box. Every step that touches Swing runs on the event thread
 * through edt. Modal dialogs that would block that thread are answered by pressLater from a second
 * thread, which must be armed before the action that opens the dialog. Settings.xml is deleted
 * before each frame starts, and all windows are disposed after each test.
 */
package com.pelletor.filesynch.ui;

import static org.junit.Assert.*;

import com.pelletor.filesynch.CAT_File;
import com.pelletor.filesynch.CAT_FileSystem;
import com.pelletor.filesynch.CAT_TestFiles;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.Properties;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test for each job of the program, through the main frame and its panels.
 * The tests run in target/, where Settings.xml and browser.log land.
 */
public class CAT_SynchroProJobsTest
{
    @Rule
    public TemporaryFolder m_Temp = new TemporaryFolder();

    /**
     * Recreated on the event thread before each test; the tests reach its panels and buttons
     * through its fields.
     */
    private CAT_SynchroProMain m_Frame;
    private File m_Left;
    private File m_Right;

    @Before
    public void startFrame() throws Exception
    {
        // Removing Settings.xml from the working directory makes the frame start with defaults,
        // which startTakesSettingsOrDefaults checks and the other tests assume.
        new File("Settings.xml").delete();
        m_Left = m_Temp.newFolder("L");
        m_Right = m_Temp.newFolder("R");
        edt(() -> m_Frame = new CAT_SynchroProMain());
    }

    @After
    public void closeWindows() throws Exception
    {
        // Disposing every window, dialogs and the help frame included, keeps one test's windows
        // from being found by pressLater or waitForFrame in the next test.
        edt(() -> {
            for (Window cWindow : Window.getWindows())
                cWindow.dispose();
        });
    }

    //------------------------------------------------------------------------------
    // Helpers
    //------------------------------------------------------------------------------

    private interface CAT_Step
    {
        /**
         * Like Runnable, but allowed to throw checked exceptions, which edt passes on to the test.
         */
        void run() throws Exception;
    }

    /** Runs the step on the event thread, as the program's own events run. */
    private static void edt(CAT_Step cStep) throws Exception
    {
        // A checked exception cannot leave the Runnable, so it is parked in this one-element array
        // and rethrown on the calling thread after invokeAndWait returns.
        final Exception[] cError = { null };
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                try { cStep.run(); } catch (Exception e) { cError[0] = e; }
            });
        }
        catch (InvocationTargetException e)
        {
            // The lambda catches every Exception, so only Errors such as JUnit's AssertionError
            // escape the step. invokeAndWait wraps them, and they are unwrapped here so the test
            // reports the assertion itself.
            throw (Error) e.getCause();
        }
        if (cError[0] != null)
            throw cError[0];
    }

    /** only.txt, sub/c.txt, newer.txt and older.txt, size.txt, same.txt, theirs.txt: 7 differences */
    private void makeFolders() throws Exception
    {
        long lOld = CAT_TestFiles.OLD_TIME, lNew = CAT_TestFiles.NEW_TIME;
        // Times and lengths put each file in one comparison case. newer.txt is later on the left
        // and older.txt later on the right. size.txt has equal times but 2 versus 3 bytes.
        // same.txt matches. only.txt and sub exist only on the left, and theirs.txt only on the
        // right.
        CAT_TestFiles.write(m_Left, "only.txt", "only", lOld);
        CAT_TestFiles.write(m_Left, "sub/c.txt", "c", lOld);
        CAT_TestFiles.write(m_Left, "newer.txt", "newer", lNew);
        CAT_TestFiles.write(m_Right, "newer.txt", "old", lOld);
        CAT_TestFiles.write(m_Left, "older.txt", "old", lOld);
        CAT_TestFiles.write(m_Right, "older.txt", "newer", lNew);
        CAT_TestFiles.write(m_Left, "size.txt", "12", lOld);
        CAT_TestFiles.write(m_Right, "size.txt", "123", lOld);
        CAT_TestFiles.write(m_Left, "same.txt", "x", lOld);
        CAT_TestFiles.write(m_Right, "same.txt", "x", lOld);
        CAT_TestFiles.write(m_Right, "theirs.txt", "theirs", lOld);
    }

    private void compare()
    {
        // Fills both path fields and presses Refresh, the way a user does. The assertions that
        // follow show that the trees are built and compared within the click.
        m_Frame.m_FileChooserPanel.setPaths(m_Left.getPath(), m_Right.getPath());
        m_Frame.m_FileChooserPanel.m_RefreshButton.doClick();
    }

    private CAT_File left(String sName)
    {
        // Looks up entries in the left tree, which after a comparison holds an entry for every
        // name found on either side.
        return m_Frame.m_FileTreePanel.getLeftRoot().getFile(sName);
    }

    private void select(String sName)
    {
        // Selects by the left entry's path; the right tree follows, as
        // browsingFollowsOnTheOtherSide checks.
        m_Frame.m_FileTreePanel.setSelectionPath(CAT_FileSystem.getFilePath(left(sName)));
    }

    private CAT_File selected()
    {
        return m_Frame.m_FileTreePanel.getSelectedFiles()[0];
    }

    private static JTree tree(JScrollPane cScrollPane)
    {
        // Each tree is the view of its scroll pane's viewport.
        return (JTree) cScrollPane.getViewport().getView();
    }

    private static JComponent render(JTree cTree, CAT_File cFile)
    {
        // Asks the tree's renderer for the component it would paint for this entry, so its tooltip
        // and colour can be read without painting. The entry is drawn unselected, expanded, not a
        // leaf, at row 0, without focus.
        return (JComponent) cTree.getCellRenderer().getTreeCellRendererComponent(cTree, cFile, false, true, false, 0, false);
    }

    /**
     * Searches depth-first for a button with exactly this text and appends the text of every label
     * it meets to sLabels. Once a button is found, no further containers are entered, but labels
     * among the remaining siblings at levels already open are still added.
     */
    private static AbstractButton findButton(Container cParent, String sText, StringBuffer sLabels)
    {
        AbstractButton cFound = null;
        for (Component cChild : cParent.getComponents())
        {
            if (cChild instanceof JLabel)
                sLabels.append(((JLabel) cChild).getText());
            if (cChild instanceof AbstractButton && sText.equals(((AbstractButton) cChild).getText()))
                cFound = (AbstractButton) cChild;
            else if (cChild instanceof Container && cFound == null)
                cFound = findButton((Container) cChild, sText, sLabels);
        }
        return cFound;
    }

    /**
     * Presses the button of the next modal dialog that shows, from another thread;
     * the returned array then holds the dialog's labels.
     */
    private static String[] pressLater(final String sButton)
    {
        // The array is returned at once and filled later by the background thread. A modal call
        // blocks until the pressed button closes the dialog, so the array is filled by the time
        // that call returns.
        final String[] sText = { null };
        new Thread(() -> {
            // Polls up to 200 times at 50 ms intervals, about ten seconds, for a showing dialog
            // that holds an enabled button with this text.
            for (int i = 0; i < 200; i++)
            {
                for (Window cWindow : Window.getWindows())
                {
                    StringBuffer sLabels = new StringBuffer();
                    AbstractButton cButton = cWindow instanceof Dialog && cWindow.isShowing()
                            ? findButton(cWindow, sButton, sLabels) : null;
                    if (cButton != null && cButton.isEnabled())
                    {
                        sText[0] = sLabels.toString();
                        // The click is posted to the event thread, since Swing components must be
                        // used there. While a modal dialog is showing, that thread keeps
                        // dispatching events, so the click runs and the dialog closes.
                        SwingUtilities.invokeLater(cButton::doClick);
                        return;
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        }).start();
        return sText;
    }

    /**
     * Polls for about ten seconds for a showing frame with exactly this title and returns null if
     * none appears. It must run off the event thread so the frame can open meanwhile.
     */
    private static Window waitForFrame(String sTitle) throws InterruptedException
    {
        for (int i = 0; i < 200; i++)
        {
            for (Window cWindow : Window.getWindows())
                if (cWindow instanceof Frame && cWindow.isShowing() && sTitle.equals(((Frame) cWindow).getTitle()))
                    return cWindow;
            Thread.sleep(50);
        }
        return null;
    }

    private static Properties load(File cFile) throws Exception
    {
        Properties cProperties = new Properties();
        FileInputStream cInput = new FileInputStream(cFile);
        // Reads the XML properties format, which serves for both Settings.xml and the saved
        // workspace files.
        cProperties.loadFromXML(cInput);
        cInput.close();
        return cProperties;
    }

    //------------------------------------------------------------------------------
    // Jobs
    //------------------------------------------------------------------------------

    @Test
    public void startTakesSettingsOrDefaults() throws Exception
    {
        // Without Settings.xml the frame opens with its default title, three menus, bounds 300,100
        // of 700 by 500, and empty paths.
        edt(() -> {
            assertEquals("Synchro Pro", m_Frame.getTitle());
            assertEquals(3, m_Frame.getJMenuBar().getMenuCount());
            assertEquals(new Rectangle(300, 100, 700, 500), m_Frame.getBounds());
            assertEquals("", m_Frame.m_FileChooserPanel.getLeftPath());
            // The first frame is disposed so the second one is built alone.
            m_Frame.dispose();

            // A settings file is written by hand with the keys the frame reads. A new frame is
            // then built to show that each key takes effect: the bounds, both paths, the file
            // chooser's folder and the first recent workspace.
            Properties cSettings = new Properties();
            cSettings.setProperty("ApplicationFrameX", "10");
            cSettings.setProperty("ApplicationFrameY", "20");
            cSettings.setProperty("ApplicationFrameWidth", "640");
            cSettings.setProperty("ApplicationFrameHeight", "480");
            cSettings.setProperty("LastLeftPath", m_Left.getPath());
            cSettings.setProperty("LastRightPath", m_Right.getPath());
            cSettings.setProperty("CurrentDirectory", m_Temp.getRoot().getPath());
            cSettings.setProperty("Workspace_0", "ws.xml");
            FileOutputStream cOutput = new FileOutputStream("Settings.xml");
            cSettings.storeToXML(cOutput, null);
            cOutput.close();

            m_Frame = new CAT_SynchroProMain();
            assertEquals(new Rectangle(10, 20, 640, 480), m_Frame.getBounds());
            assertEquals(m_Left.getPath(), m_Frame.m_FileChooserPanel.getLeftPath());
            assertEquals(m_Right.getPath(), m_Frame.m_FileChooserPanel.getRightPath());
            assertEquals(m_Temp.getRoot(), m_Frame.m_FileChooser.getCurrentDirectory());
            assertEquals("ws.xml", m_Frame.m_RecentFileMenu.getItem(0).getText());
        });
    }

    @Test
    public void chooseFoldersApprovesOnlyTwoFolders() throws Exception
    {
        edt(() -> {
            makeFolders();
            // The chooser's OK button follows validatePaths as the fields change. It is disabled,
            // with the message as its tooltip, while a path is wrong, and enabled once both paths
            // are folders.
            CAT_FolderChooser cChooser = new CAT_FolderChooser(m_Frame);
            cChooser.m_LeftFolderChooser.m_TextField.setText(m_Left.getPath());
            cChooser.m_RightFolderChooser.m_TextField.setText(new File(m_Right, "missing").getPath());
            assertFalse(cChooser.m_OKButton.isEnabled());
            assertEquals("Right path does not exist", cChooser.m_OKButton.getToolTipText());
            cChooser.m_RightFolderChooser.m_TextField.setText(m_Right.getPath());
            assertTrue(cChooser.m_OKButton.isEnabled());
            cChooser.m_LeftFolderChooser.setSelectedPath(new File(m_Left, "only.txt").getPath());
            assertEquals("Left path is not a folder", cChooser.m_OKButton.getToolTipText());

            // Item 0 of the File menu opens the chooser as a modal dialog, so pressLater is armed
            // before each click. Cancel leaves the trees unbuilt, and OK builds them from the
            // paths shown.
            JMenuItem cSelectFolders = m_Frame.m_FileMenu.getItem(0);
            m_Frame.m_FileChooserPanel.setPaths(m_Left.getPath(), m_Right.getPath());
            pressLater("Cancel");
            cSelectFolders.doClick();
            assertNull(m_Frame.m_FileTreePanel.getLeftRoot());

            pressLater("OK");
            cSelectFolders.doClick();
            assertEquals(m_Left.getPath(), m_Frame.m_FileTreePanel.getLeftRoot().getFilePath());
            assertEquals(m_Right.getPath(), m_Frame.m_FileTreePanel.getRightRoot().getFilePath());
        });
    }

    @Test
    public void compareMarksTheDifferences() throws Exception
    {
        edt(() -> {
            makeFolders();
            // With a missing right path, Refresh is disabled and carries the reason as its
            // tooltip. compare then sets valid paths and clicks it.
            m_Frame.m_FileChooserPanel.setPaths(m_Left.getPath(), new File(m_Right, "missing").getPath());
            assertFalse(m_Frame.m_FileChooserPanel.m_RefreshButton.isEnabled());
            assertEquals("Right path does not exist", m_Frame.m_FileChooserPanel.m_RefreshButton.getToolTipText());
            compare();

            CAT_File cLeft = m_Frame.m_FileTreePanel.getLeftRoot();
            CAT_File cRight = m_Frame.m_FileTreePanel.getRightRoot();
            // Left-only entries such as only.txt get placeholders in the right tree. These report
            // that they do not exist and are flagged to add, while their present twin is flagged
            // removed.
            assertFalse(cRight.getFile("only.txt").exists());
            assertTrue(cRight.getFile("only.txt").isAdd());
            assertTrue(cLeft.getFile("only.txt").isRemoved());
            assertTrue(cLeft.getFile("theirs.txt").isAdd());
            assertFalse(cRight.getFile("sub").getFile("c.txt").exists());
            assertTrue(cLeft.getFile("newer.txt").isNewVersion());
            assertTrue(cRight.getFile("newer.txt").isOldVersion());
            assertTrue(cLeft.getFile("older.txt").isOldVersion());
            assertTrue(cLeft.getFile("size.txt").isDifferent());
            assertFalse(cLeft.getFile("same.txt").areFlagsSet());
            assertEquals(7, cLeft.getWarningCount());

            JTree cLeftTree = tree(m_Frame.m_FileTreePanel.m_LeftScrollPane);
            JTree cRightTree = tree(m_Frame.m_FileTreePanel.m_RightScrollPane);
            // The root's tooltip shows its 7 warnings in the plural, sub's single difference uses
            // the singular, and a placeholder is drawn in grey.
            assertEquals("7 Differences", render(cLeftTree, cLeft).getToolTipText());
            assertEquals("1 Difference", render(cLeftTree, cLeft.getFile("sub")).getToolTipText());
            assertEquals(Color.GRAY, render(cRightTree, cRight.getFile("only.txt")).getForeground());

            // setPaths on the tree panel with a missing folder shows a modal message. Its labels,
            // collected by pressLater, must begin with the path-not-found wording.
            String[] sMessage = pressLater("OK");
            m_Frame.m_FileTreePanel.setPaths(new File(m_Left, "missing").getPath(), m_Right.getPath());
            assertTrue(sMessage[0], sMessage[0].startsWith("Path not found"));
        });
    }

    @Test
    public void compareAnotherPairWhileAnEntryIsSelected() throws Exception
    {
        edt(() -> {
            makeFolders();
            compare();
            // A new pair is compared while an entry of the old trees is still selected. Both roots
            // and the tree model must then be replaced.
            select("only.txt");
            m_Left = m_Temp.newFolder("L2");
            m_Right = m_Temp.newFolder("R2");
            CAT_TestFiles.write(m_Left, "new.txt", "new", CAT_TestFiles.OLD_TIME);
            compare();
            assertEquals(m_Left.getPath(), m_Frame.m_FileTreePanel.getLeftRoot().getFilePath());
            assertEquals(m_Right.getPath(), m_Frame.m_FileTreePanel.getRightRoot().getFilePath());
            assertSame(m_Frame.m_FileTreePanel.getLeftRoot(), tree(m_Frame.m_FileTreePanel.m_LeftScrollPane).getModel().getRoot());
        });
    }

    @Test
    public void browsingFollowsOnTheOtherSide() throws Exception
    {
        edt(() -> {
            makeFolders();
            compare();
            JTree cLeftTree = tree(m_Frame.m_FileTreePanel.m_LeftScrollPane);
            JTree cRightTree = tree(m_Frame.m_FileTreePanel.m_RightScrollPane);
            CAT_File cRight = m_Frame.m_FileTreePanel.getRightRoot();

            // Selecting on the left selects the twin on the right. Each info panel shows the size
            // first and the name last: 5 bytes for the left's "newer" and 3 for the right's "old".
            select("newer.txt");
            assertSame(cRight.getFile("newer.txt"), cRightTree.getSelectionPath().getLastPathComponent());
            String sLeftInfo = ((JTextArea) m_Frame.m_FileInfoPanel.m_LeftScrollPane.getViewport().getView()).getText();
            String sRightInfo = ((JTextArea) m_Frame.m_FileInfoPanel.m_RightScrollPane.getViewport().getView()).getText();
            assertTrue(sLeftInfo, sLeftInfo.startsWith("5 bytes\n") && sLeftInfo.endsWith("newer.txt\n\n"));
            assertTrue(sRightInfo, sRightInfo.startsWith("3 bytes\n") && sRightInfo.endsWith("newer.txt\n\n"));

            TreePath cRightSub = new TreePath(CAT_FileSystem.getFilePath(cRight.getFile("sub")));
            // Expanding or collapsing a folder in the right tree does the same to its twin in the
            // left tree.
            cRightTree.expandPath(cRightSub);
            assertTrue(cLeftTree.isExpanded(new TreePath(CAT_FileSystem.getFilePath(left("sub")))));
            cRightTree.collapsePath(cRightSub);
            assertFalse(cLeftTree.isExpanded(new TreePath(CAT_FileSystem.getFilePath(left("sub")))));
        });
    }

    @Test
    public void walkTheDifferences() throws Exception
    {
        edt(() -> {
            makeFolders();
            compare();
            CAT_FileTraversalPanel cPanel = m_Frame.m_FileTraversalPanel;
            JTree cRightTree = tree(m_Frame.m_FileTreePanel.m_RightScrollPane);
            TreePath cSub = new TreePath(CAT_FileSystem.getFilePath(left("sub")));
            TreePath cRightSub = new TreePath(CAT_FileSystem.getFilePath(m_Frame.m_FileTreePanel.getRightRoot().getFile("sub")));
            JTree cLeftTree = tree(m_Frame.m_FileTreePanel.m_LeftScrollPane);

            // Next is disabled before any selection. First selects sub, and First and Previous
            // then have nothing before them. Next steps into sub to c.txt. Last selects theirs.txt
            // and disables Next and Last, and Previous from there reaches size.txt.
            assertFalse(cPanel.m_NextButton.isEnabled());
            cPanel.m_FirstButton.doClick();
            assertSame(left("sub"), selected());
            assertFalse(cPanel.m_FirstButton.isEnabled());
            assertFalse(cPanel.m_PreviousButton.isEnabled());
            cPanel.m_NextButton.doClick();
            assertSame(left("sub").getFile("c.txt"), selected());
            cPanel.m_LastButton.doClick();
            assertSame(left("theirs.txt"), selected());
            assertFalse(cPanel.m_NextButton.isEnabled());
            assertFalse(cPanel.m_LastButton.isEnabled());
            cPanel.m_PreviousButton.doClick();
            assertSame(left("size.txt"), selected());

            // Collapse all and expand all act on both trees. Expanding differences only reopens
            // sub because it holds a difference.
            cPanel.m_CollapseAllButton.doClick();
            assertFalse(cLeftTree.isExpanded(cSub));
            cPanel.m_ExpandAllButton.doClick();
            assertTrue(cLeftTree.isExpanded(cSub));
            assertTrue(cRightTree.isExpanded(cRightSub));
            cPanel.m_CollapseAllButton.doClick();
            cPanel.m_ExpandDiffOnlyButton.doClick();
            assertTrue(cLeftTree.isExpanded(cSub));
        });
    }

    @Test
    public void transferSelectedItems() throws Exception
    {
        edt(() -> {
            CAT_TestFiles.write(m_Left, "sub1/x.txt", "x", CAT_TestFiles.OLD_TIME);
            CAT_TestFiles.write(m_Right, "sub2/y.txt", "y", CAT_TestFiles.OLD_TIME);
            CAT_TestFiles.write(m_Left, "a.txt", "new", CAT_TestFiles.NEW_TIME);
            CAT_TestFiles.write(m_Right, "a.txt", "old", CAT_TestFiles.OLD_TIME);
            CAT_TestFiles.write(m_Right, "z.txt", "z", CAT_TestFiles.OLD_TIME);
            compare();
            CAT_FileSynchPanel cPanel = m_Frame.m_FileSynchPanel;

            // Deep synch is on at start, so the right arrow copies all of sub1, contents included.
            select("sub1");
            cPanel.m_SynchRight.doClick();
            assertEquals("x", CAT_TestFiles.read(new File(m_Right, "sub1/x.txt")));

            // Item 0 of the second menu turns deep synch off, so copying sub2 to the left creates
            // only the folder.
            m_Frame.getJMenuBar().getMenu(1).getItem(0).doClick();
            assertFalse(cPanel.isSynchDeep());
            select("sub2");
            cPanel.m_SynchLeft.doClick();
            assertTrue(new File(m_Left, "sub2").isDirectory());
            assertFalse(new File(m_Left, "sub2/y.txt").exists());

            // z.txt exists only on the right, so synching toward the right deletes it to match the
            // missing left entry.
            select("z.txt");
            cPanel.m_SynchRight.doClick();
            assertFalse(new File(m_Right, "z.txt").exists());

            // Synching a.txt to the left copies the older right file over the newer left one, so
            // the chosen direction wins over the timestamps. The pair's flags clear afterwards.
            select("a.txt");
            cPanel.m_SynchLeft.doClick();
            assertEquals("old", CAT_TestFiles.read(new File(m_Left, "a.txt")));
            assertFalse(left("a.txt").areFlagsSet());
        });
    }

    @Test
    public void synchronizeAllLeavesNoDifference() throws Exception
    {
        edt(() -> {
            CAT_TestFiles.write(m_Left, "a.txt", "new", CAT_TestFiles.NEW_TIME);
            CAT_TestFiles.write(m_Right, "a.txt", "old", CAT_TestFiles.OLD_TIME);
            CAT_TestFiles.write(m_Left, "b.txt", "old", CAT_TestFiles.OLD_TIME);
            CAT_TestFiles.write(m_Right, "b.txt", "new", CAT_TestFiles.NEW_TIME);
            CAT_TestFiles.write(m_Left, "only/deep/x.txt", "x", CAT_TestFiles.OLD_TIME);
            CAT_TestFiles.write(m_Right, "theirs.txt", "t", CAT_TestFiles.OLD_TIME);
            compare();

            // Synchronize all asks for confirmation in a modal dialog, which pressLater answers
            // with OK. Each pair then goes to the side where it is older or missing: a.txt and the
            // left-only tree go right, while b.txt and theirs.txt go left. The button disables
            // once no difference is left.
            pressLater("OK");
            m_Frame.m_FileSynchPanel.m_SynchAll.doClick();
            assertEquals("new", CAT_TestFiles.read(new File(m_Right, "a.txt")));
            assertEquals("new", CAT_TestFiles.read(new File(m_Left, "b.txt")));
            assertEquals("x", CAT_TestFiles.read(new File(m_Right, "only/deep/x.txt")));
            assertEquals("t", CAT_TestFiles.read(new File(m_Left, "theirs.txt")));
            assertFalse(m_Frame.m_FileTreePanel.getLeftRoot().containsWarning());
            assertFalse(m_Frame.m_FileSynchPanel.m_SynchAll.isEnabled());
        });
    }

    @Test
    public void workspacesSaveOpenAndRecent() throws Exception
    {
        edt(() -> {
            File cWorkspace = new File(m_Temp.getRoot(), "pair.xml");
            m_Frame.m_FileChooserPanel.setPaths(m_Left.getPath(), m_Right.getPath());
            // saveWorkspaceAs writes the paths to the named file and makes it the current
            // workspace, so the later saveWorkspace overwrites that same file with the swapped
            // paths.
            m_Frame.saveWorkspaceAs(cWorkspace.getPath());
            assertEquals(m_Left.getPath(), load(cWorkspace).getProperty("LastLeftPath"));

            m_Frame.m_FileChooserPanel.setPaths(m_Right.getPath(), m_Left.getPath());
            m_Frame.saveWorkspace();
            assertEquals(m_Right.getPath(), load(cWorkspace).getProperty("LastLeftPath"));

            // Clearing the fields and clicking the recent entry shows that opening a workspace
            // restores its paths and also compares them. The recent list keeps a single entry
            // although the file was saved twice.
            m_Frame.m_FileChooserPanel.setPaths("", "");
            JMenuItem cRecent = m_Frame.m_RecentFileMenu.getItem(0);
            assertEquals(cWorkspace.getPath(), cRecent.getText());
            cRecent.doClick();
            assertEquals(m_Right.getPath(), m_Frame.m_FileChooserPanel.getLeftPath());
            assertEquals(m_Right.getPath(), m_Frame.m_FileTreePanel.getLeftRoot().getFilePath());
            assertEquals(1, m_Frame.m_RecentFileMenu.getItemCount());
        });
    }

    @Test
    public void exitWritesSettings() throws Exception
    {
        edt(() -> {
            File cWorkspace = new File(m_Temp.getRoot(), "pair.xml");
            m_Frame.m_FileChooserPanel.setPaths(m_Left.getPath(), m_Right.getPath());
            m_Frame.saveWorkspaceAs(cWorkspace.getPath());
            m_Frame.setBounds(30, 40, 600, 450);

            // A temporary security manager records the exit status and throws instead of exiting,
            // so the closing handler can be checked without ending the test run. The previous
            // manager is restored in every case.
            final int[] iExit = { -1 };
            SecurityManager cOld = System.getSecurityManager();
            System.setSecurityManager(new SecurityManager() {
                public void checkPermission(Permission cPermission) {}
                public void checkExit(int iStatus)
                {
                    iExit[0] = iStatus;
                    throw new SecurityException("exit refused by the test");
                }
            });
            try
            {
                // Closing the window writes Settings.xml before the exit is attempted, so the file
                // can be read after the refused exit.
                m_Frame.dispatchEvent(new WindowEvent(m_Frame, WindowEvent.WINDOW_CLOSING));
            }
            catch (SecurityException e)
            {
            }
            finally
            {
                System.setSecurityManager(cOld);
            }
            assertEquals(0, iExit[0]);
            Properties cSettings = load(new File("Settings.xml"));
            assertEquals("30", cSettings.getProperty("ApplicationFrameX"));
            assertEquals("450", cSettings.getProperty("ApplicationFrameHeight"));
            assertEquals(m_Right.getPath(), cSettings.getProperty("LastRightPath"));
            assertEquals(cWorkspace.getPath(), cSettings.getProperty("Workspace_0"));
        });
    }

    @Test
    public void helpTopicsOpensTheHelpSet() throws Exception
    {
        edt(() -> {
            // The help set must be on the class path, and the menu item is wired to JavaHelp's
            // context-sensitive display action.
            assertNotNull(HelpSet.findHelpSet(getClass().getClassLoader(), "SynchroProHelp.hs"));
            assertTrue(m_Frame.m_HelpMenuItem.getActionListeners()[0] instanceof CSH.DisplayHelpFromSource);
            m_Frame.m_HelpMenuItem.doClick();
        });
        // waitForFrame runs outside edt so the event thread stays free to open the help window.
        assertNotNull(waitForFrame("Synchro Pro Help"));
    }

    @Test
    public void websiteReachesTheBrowser() throws Exception
    {
        File cLog = new File("browser.log");
        cLog.delete();
        edt(() -> {
            m_Frame.getJMenuBar().getMenu(2).getItem(1).doClick();
        });
        // The website item hands the address to the system browser command. The test waits up to
        // about ten seconds, 100 tries at 100 ms, for browser.log to appear in the working
        // directory, then expects it to hold the address followed by a newline.
        for (int i = 0; i < 100 && !cLog.exists(); i++)
            Thread.sleep(100);
        assertEquals("http://www.northwind.example/products/synchropro.php\n", CAT_TestFiles.read(cLog));
    }

    @Test
    public void aboutShowsAndOkHides() throws Exception
    {
        edt(() -> {
            // About opens a modal dialog, and the labels that pressLater collects prove it was
            // shown. Pressing OK hides the dialog. A width of 400 shows that the background image
            // loaded.
            String[] sShown = pressLater("OK");
            m_Frame.getJMenuBar().getMenu(2).getItem(3).doClick();
            assertNotNull(sShown[0]);
            assertFalse(m_Frame.m_AboutDialog.m_Dialog.isVisible());
            assertEquals(400, m_Frame.m_AboutDialog.m_BackgroundImage.getIconWidth());
        });
    }
}
