/*
 * Builds and runs the main window of a folder synchronization tool. The window has a toolbar, a
 * menu bar, and a null-layout panel that holds a folder chooser strip, a file tree, a narrow synch
 * column and an info strip. The constructor creates these panels around one shared
 * CAT_FileTreePanel, then builds the menus and restores the saved settings from Settings.xml in
 * the working directory. Menu and toolbar commands arrive as action command strings in
 * actionPerformed, which dispatches to workspace open or save, the subfolder option, the help
 * links or exit. Workspaces are small XML property files, and their paths feed a Recent menu that
 * is written back to Settings.xml just before the process exits.
 */
package com.pelletor.filesynch.ui;

import com.pelletor.res.icons.CAT_IconLoader;
import com.pelletor.util.CAT_BrowserControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import javax.help.CSH.DisplayHelpFromSource;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * Handles most menu items and the toolbar Save button as their single action listener. The last
 * constructed instance is published through MAIN_FRAME.
 */
public class CAT_SynchroProMain extends JFrame implements ActionListener{
    
    // Define File Menu
    JMenu                  	    m_FileMenu;
    /**
     * Rebuilt from m_RecentFiles whenever that list changes. Each item uses its path as its action
     * command, which actionPerformed falls back to opening.
     */
    JMenu                  	    m_RecentFileMenu;
    /**
     * Raw list of workspace path strings, newest first because new entries are inserted at index
     * 0. A path already present is neither moved nor added again. Created in addFileMenu, so it is
     * null until that method runs.
     */
    ArrayList              	    m_RecentFiles;
    /**
     * Path of the workspace last opened or saved. It is null until then, and while it is null
     * saveWorkspace prompts for a name just like Save As.
     */
    String                 	    m_sLastWorkspace; 
    
    JPanel                 	    m_MainPanel;
    JToolBar               	    m_ToolBar;
    
    // Help Menu Items.
    JMenuItem              	    m_HelpMenuItem;
    
    // FileChooser
    JFileChooser     	        m_FileChooser;
    
    /**
     * Settings read from and written to Settings.xml. They are backed by getDefaultProperties, so
     * a missing key still resolves.
     */
    Properties                  m_Properties;
    
    // Custom panels
   
    CAT_AboutDialog  	        m_AboutDialog;

    /**
     * Shared by the four other panels, each of which receives it in its constructor.
     */
    CAT_FileTreePanel	        m_FileTreePanel;
    CAT_FileInfoPanel	        m_FileInfoPanel; 
    CAT_FileSynchPanel	        m_FileSynchPanel;
    CAT_FileChooserPanel        m_FileChooserPanel;
    /**
     * Never added to m_MainPanel; only its navigation buttons appear, in the toolbar.
     */
    CAT_FileTraversalPanel      m_FileTraversalPanel;
    
    //------------------------------------------------------------------------------------------------------
	// Instances
    //------------------------------------------------------------------------------------------------------
    public static CAT_SynchroProMain MAIN_FRAME;
    
    public static final String  TITLE       = "Synchro Pro";
    /**
     * Loaded once when the class initializes, before any frame exists.
     */
    public static final ImageIcon TITLE_ICON = CAT_IconLoader.getImageIcon("Icon_SynchroPro.gif");
    
    public CAT_SynchroProMain(){
        
        // Set first, so getMainFrame returns this frame even while the constructor is still
        // running.
        MAIN_FRAME = this;
        
        setTitle(TITLE);
        setIconImage(TITLE_ICON.getImage());
        
        m_ToolBar = new JToolBar();
        
        // Shared by the workspace open and save dialogs. Its current directory is persisted under
        // CurrentDirectory.
        m_FileChooser = new JFileChooser(FileSystemView.getFileSystemView());
        
        // Closing the window goes through exitApplication, which saves the settings and calls
        // System.exit, so the process ends there.
        this.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                exitApplication();
            }
        });

        m_AboutDialog = new CAT_AboutDialog(this);

        // The tree panel must exist first, because each of the other four panels is constructed
        // with it.
        m_FileTreePanel     = new CAT_FileTreePanel();
        m_FileInfoPanel     = new CAT_FileInfoPanel(m_FileTreePanel);
        m_FileSynchPanel    = new CAT_FileSynchPanel(m_FileTreePanel);
        m_FileChooserPanel  = new CAT_FileChooserPanel(m_FileTreePanel);
        m_FileTraversalPanel = new CAT_FileTraversalPanel(m_FileTreePanel); 
        
        // Null layout: no child is positioned until the resize listener below runs, which happens
        // once the panel is first given a size.
        m_MainPanel = new JPanel(null);
        m_MainPanel.addComponentListener(new ComponentAdapter(){

         
            // Lays out the four panels by hand on every resize. For a 700 x 400 panel, fh = 400 -
            // (50 + 100 + 5 + 5) = 240 and fw = 690. The chooser strip is then 690 x 50 at (5,5)
            // and the tree is 690 x 240 at (5,50). The 60-wide synch column sits at x = (700 - 60)
            // >> 1 = 320, and the info strip is 690 x 100 at y = 50 + 240 + 5 = 295.
            public void componentResized(ComponentEvent e) {
                int w = m_MainPanel.getWidth();
                int h = m_MainPanel.getHeight();
                
                int px = 5;
                int py = 5;
                int gx = 5;
                int gy = 5;
                int pw = 60;

                int ch = 50;
                int ih = 100;
                
                // The tree gets whatever height is left after the chooser strip, the info strip
                // and two 5-pixel margins. The result is negative for panels shorter than 160
                // pixels.
                int fh = h-(ch+ih+py+py);
                int fw = w-(px+px);
                
                m_FileChooserPanel.setLocation(px,py);
                m_FileChooserPanel.setSize(-px+w-px,ch);

                m_FileTreePanel.setLocation(px,ch);
                m_FileTreePanel.setSize(fw,fh);
                
                // Shifting right by one halves the free width, which centres the column
                // horizontally over the tree's area.
                m_FileSynchPanel.setLocation((w-pw)>>1,ch);
                m_FileSynchPanel.setSize(pw,fh);
                
                m_FileInfoPanel.setLocation(px,ch+fh+gy);
                m_FileInfoPanel.setSize(-px+w-px,ih);
            }
        });

        
        JButton saveWorkspaceButton = new JButton(CAT_IconLoader.getImageIcon("Icon_Save.gif"));
        // Shares the SaveWorkspace command with the File menu item, so both reach saveWorkspace.
        saveWorkspaceButton.setActionCommand("SaveWorkspace");
        saveWorkspaceButton.setToolTipText("Save Workspace");
        saveWorkspaceButton.addActionListener(this);

        // These buttons belong to the chooser, traversal and synch panels. The toolbar only hosts
        // them, and this frame attaches no listener to them.
        m_ToolBar.add(m_FileChooserPanel.m_OpenFilesButton);
        m_ToolBar.add(saveWorkspaceButton);
        m_ToolBar.add(m_FileChooserPanel.m_RefreshButton);
        m_ToolBar.addSeparator();
        m_ToolBar.add(m_FileTraversalPanel.m_ExpandDiffOnlyButton);
        m_ToolBar.add(m_FileTraversalPanel.m_ExpandAllButton);
        m_ToolBar.add(m_FileTraversalPanel.m_CollapseAllButton);
        m_ToolBar.addSeparator();
        m_ToolBar.add(m_FileTraversalPanel.m_FirstButton);
        m_ToolBar.add(m_FileTraversalPanel.m_PreviousButton);
        m_ToolBar.add(m_FileTraversalPanel.m_NextButton);
        m_ToolBar.add(m_FileTraversalPanel.m_LastButton);
        m_ToolBar.addSeparator();
        m_ToolBar.add(m_FileSynchPanel.m_SynchAll);
        
        // Added before the tree panel, so it has the lower index in the container. In a
        // null-layout Swing container that makes it paint on top wherever the two overlap.
        m_MainPanel.add(m_FileSynchPanel);
        m_MainPanel.add(m_FileTreePanel);
        m_MainPanel.add(m_FileChooserPanel);
        m_MainPanel.add(m_FileInfoPanel);
        
        getContentPane().add("North",m_ToolBar);
        getContentPane().add("Center",m_MainPanel);
        		
        // Must run before loadProperties, which fills m_RecentFiles and m_RecentFileMenu, both of
        // which addFileMenu creates.
        addFileMenu();
        loadProperties();
        
        // Shown only after loadProperties has applied the saved size and position.
        setVisible(true);
    }
    
    /**
     * The method implements the menu bar for the main application window.
     */
   
    public void addFileMenu() {

        // Menu Bar
        JMenuBar menuBar = new JMenuBar();

        // Menus
        m_FileMenu  = new JMenu("File");
        
        JMenu optionsMenu = new JMenu("Options");
        JMenu helpMenu = new JMenu("Help");

        // File Menu Items
       
        JMenuItem selectFolders = new JMenuItem("Select Folders...");
        selectFolders.setIcon(CAT_IconLoader.getImageIcon("Icon_OpenFile.gif"));
        selectFolders.setToolTipText("Select folders to synchronize");
        selectFolders.setActionCommand("SelectFolders");

        // Select Folders is handled by the chooser panel, so actionPerformed never receives this
        // command.
        selectFolders.addActionListener(m_FileChooserPanel);
     
        JMenuItem openMenuItem = new JMenuItem("Open Workspace...");
        openMenuItem.addActionListener(this);
        // This string must match the spelling tested in actionPerformed exactly. Any other value
        // would fall through to the recent-workspace branch and be opened as a file path.
        openMenuItem.setActionCommand("OpenWorksapce");
        openMenuItem.setIcon(CAT_IconLoader.getImageIcon("Icon_Open.gif"));

        JMenuItem saveMenuItem  = new JMenuItem("Save Workspace");
        saveMenuItem.addActionListener(this);
        saveMenuItem.setActionCommand("SaveWorkspace");
        saveMenuItem.setIcon(CAT_IconLoader.getImageIcon("Icon_Save.gif"));

        JMenuItem saveAsMenuItem  = new JMenuItem("Save Workspace As...");
        saveAsMenuItem.addActionListener(this);
        saveAsMenuItem.setActionCommand("SaveWorkspaceAs");
        saveAsMenuItem.setIcon(CAT_IconLoader.getImageIcon("Icon_SaveAs.gif"));

        
        // Left empty here; loadProperties fills it from the saved settings.
        m_RecentFileMenu  = new JMenu("Recent");
       
        m_RecentFiles = new ArrayList();
        
        JMenuItem exitMenuItem  = new JMenuItem("Exit");
        exitMenuItem.addActionListener(this);
        exitMenuItem.setActionCommand("Exit");
        
        // Options Menu Items
        
    	JCheckBoxMenuItem includeSubfolders = new JCheckBoxMenuItem("Include Subfolders");
    	
    	// The initial tick mirrors the synch panel's current setting. Later toggles reach the
    	// panel through actionPerformed's SynchDeep branch.
    	includeSubfolders.setSelected(m_FileSynchPanel.isSynchDeep());
    	
    	includeSubfolders.setActionCommand("SynchDeep");
    	
    	includeSubfolders.addActionListener(this);
        
        //Help Menu Items
        m_HelpMenuItem = new JMenuItem("Help Topics");
        JMenuItem website = new JMenuItem("Website");
        JMenuItem feedBack = new JMenuItem("Feedback");
        JMenuItem about = new JMenuItem("About");
        
        website.setActionCommand("WebSite");
        website.addActionListener(this);
        
        feedBack.setActionCommand("FeedBack");
        feedBack.addActionListener(this);
        
        about.setActionCommand("About");
        about.addActionListener(this);
  
        //Add Menu Items
        m_FileMenu.add(selectFolders);
        
        m_FileMenu.addSeparator();
        
        m_FileMenu.add(openMenuItem);
        m_FileMenu.add(saveMenuItem);
        m_FileMenu.add(saveAsMenuItem);

        m_FileMenu.addSeparator();

        m_FileMenu.add(m_RecentFileMenu);
        
        m_FileMenu.addSeparator();
        
        m_FileMenu.add(exitMenuItem);
        
        optionsMenu.add(includeSubfolders);
        
        helpMenu.add(m_HelpMenuItem);
        helpMenu.add(website);
        helpMenu.add(feedBack);
        helpMenu.add(about);

        //Add Menus
        menuBar.add(m_FileMenu);
        menuBar.add(optionsMenu);
        menuBar.add(helpMenu);
        
        setJMenuBar(menuBar);
        
        // Called last, so m_HelpMenuItem already exists when the help listener is attached to it.
        showHelpFiles();
    }
    
    
    /**
     * Locates SynchroProHelp.hs through this class's class loader and, if that succeeds, wires
     * Help Topics to open it at the Introduction_html topic. Any exception while finding or
     * loading the help set is printed and the method returns, which leaves Help Topics with no
     * listener.
     */
    public void showHelpFiles() {
        // The name of the HelpSet file.
        String helpHS = "SynchroProHelp.hs";

        // Create a classloader, HelpSet, and HelpBroker.
        ClassLoader cl = CAT_SynchroProMain.class.getClassLoader();
        HelpSet hs = null;
        try {
            URL hsURL = HelpSet.findHelpSet(cl, helpHS);
            hs = new HelpSet(null, hsURL);
            hs.setHomeID("Introduction_html");
        } catch (Exception ee) {
            // Say what the exception really is
            System.out.println("HelpSet " + ee.getMessage());
            System.out.println("HelpSet " + helpHS + " not found");
            return;
        }

        HelpBroker hb = hs.createHelpBroker();
        // The broker owns the help viewer; DisplayHelpFromSource opens it when Help Topics fires.
        m_HelpMenuItem.addActionListener(new DisplayHelpFromSource(hb));
    }
    
    /**
     * Asks each of the five panels, including the traversal panel that is not in m_MainPanel, to
     * refresh itself.
     */
    public void refreshUI(){
        m_FileTreePanel.refreshUI();
        m_FileInfoPanel.refreshUI();
        m_FileSynchPanel.refreshUI();
        m_FileChooserPanel.refreshUI();
        m_FileTraversalPanel.refreshUI();
    }

    public Properties getDefaultProperties(){
        
        // Fallback values used when Settings.xml is missing or lacks a key: a 700 x 500 frame at
        // (300,100) with empty paths.
        Properties cProperties = new Properties();
        
        cProperties.setProperty("ApplicationFrameX","300");
        cProperties.setProperty("ApplicationFrameY","100");
        cProperties.setProperty("ApplicationFrameWidth","700");
        cProperties.setProperty("ApplicationFrameHeight","500");
        cProperties.setProperty("LastLeftPath","");
        cProperties.setProperty("LastRightPath","");
        cProperties.setProperty("CurrentDirectory","");
        
        return cProperties;
    }
    
    /**
     * Method loads the properties for the start of the application.
     */
    public void loadProperties(){
        
        // The defaults sit behind the loaded values, so getProperty falls back to them key by key
        // instead of returning null.
        m_Properties = new Properties(getDefaultProperties());
        
        try {
            
            File cFile = new File("Settings.xml");
            // A missing file simply skips loading. A read or XML error is printed, and the
            // defaults are used instead.
            if(cFile.exists()){
                FileInputStream cInputStream = new FileInputStream(cFile);
                try {
                    m_Properties.loadFromXML(cInputStream);
                } finally {
                    cInputStream.close();
                }
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Each frame value must parse as an int; a non-numeric saved value throws
        // NumberFormatException out of the constructor.
        int         iFrameX = Integer.parseInt(m_Properties.getProperty("ApplicationFrameX"));
        int         iFrameY = Integer.parseInt(m_Properties.getProperty("ApplicationFrameY"));
        int         iFrameW = Integer.parseInt(m_Properties.getProperty("ApplicationFrameWidth"));
        int         iFrameH = Integer.parseInt(m_Properties.getProperty("ApplicationFrameHeight"));
        String      sLeftPath = m_Properties.getProperty("LastLeftPath");
        String      sRightPath = m_Properties.getProperty("LastRightPath");
        String      sCurrentDirectory = m_Properties.getProperty("CurrentDirectory");
        
        m_RecentFiles.clear();
        // Reads Workspace_0, Workspace_1 and so on, stopping at the first missing key or after ten
        // entries.
        for(int i=0; i<10; i++){
            String s = "Workspace_"+i;
            String wsName = m_Properties.getProperty(s);
            if(wsName == null) break;
            m_RecentFiles.add(wsName);
        }
        
        setSize(iFrameW,iFrameH);
        setLocation(iFrameX,iFrameY);
        m_FileChooserPanel.setPaths(sLeftPath,sRightPath);
        
        File cFile = new File(sCurrentDirectory);
        // The chooser's directory changes only if the saved directory still exists.
        if(cFile.exists()) m_FileChooser.setCurrentDirectory(cFile);
        
        // Rebuilt from scratch; each item uses its path as both its label and its action command.
        m_RecentFileMenu.removeAll();
        for(int i=0; i<m_RecentFiles.size(); i++){
            String wsName = m_RecentFiles.get(i).toString();
            JMenuItem cMenuItem = new JMenuItem(wsName);
            cMenuItem.setActionCommand(wsName);
            cMenuItem.addActionListener(this);
            m_RecentFileMenu.add(cMenuItem);
        }
    }
    
    /**
     * The method saves the properties before exiting
     */
    public void exitApplication(){
        
        String      sFrameX = String.valueOf(getX());
        String      sFrameY = String.valueOf(getY());
        String      sFrameW = String.valueOf(getWidth());
        String      sFrameH = String.valueOf(getHeight());
        String      sLeftPath = m_FileChooserPanel.getLeftPath();
        String      sRightPath = m_FileChooserPanel.getRightPath();
        String      sCurrentDirectory = m_FileChooser.getCurrentDirectory().getPath();
        
        // Every key needed on the next start is set explicitly here. storeToXML writes only
        // entries held in this table, not its defaults.
        m_Properties.setProperty("ApplicationFrameX",sFrameX);
        m_Properties.setProperty("ApplicationFrameY",sFrameY);
        m_Properties.setProperty("ApplicationFrameWidth",sFrameW);
        m_Properties.setProperty("ApplicationFrameHeight",sFrameH);
        m_Properties.setProperty("LastLeftPath",sLeftPath);
        m_Properties.setProperty("LastRightPath", sRightPath);
        m_Properties.setProperty("CurrentDirectory", sCurrentDirectory);
        
        // Writes one Workspace_i key per recent path, in the same newest-first order as the list.
        for(int i=0; i<m_RecentFiles.size(); i++){
            m_Properties.setProperty("Workspace_"+i, m_RecentFiles.get(i).toString());
        }

        try {
            
            // Resolved against the working directory. A write failure is only printed, and the
            // exit goes ahead anyway.
            File cFile = new File("Settings.xml");
            FileOutputStream cOutputStream = new FileOutputStream(cFile);
            m_Properties.storeToXML(cOutputStream, "Northwind Co. File Synchronizer");
            
            cOutputStream.close();
            
        } catch (IOException e) {
            e.printStackTrace();
        }
		
        // Ends the JVM whether or not the settings were saved.
        System.exit(0);
    }

    
    public void saveWorkspace(){
        // Before any workspace has been opened or saved, this passes null, which makes
        // saveWorkspaceAs show the save dialog.
        saveWorkspaceAs(m_sLastWorkspace);
    }
    
    /**
     * Writes the left and right paths and the chooser directory to sFileName as XML properties. A
     * null name opens the save dialog first; cancelling it keeps the name null, and the method
     * returns without writing. An IOException is printed and reported in an error dialog.
     */
    public void saveWorkspaceAs(String sFileName){
        
        // The inner if has no else, so a cancelled dialog leaves sFileName null for the check
        // below.
        if(sFileName == null)
            if(m_FileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            sFileName = m_FileChooser.getSelectedFile().getPath();

        if(sFileName == null) return;
        
        File cFile = new File(sFileName);
        Properties cProperties = new Properties();
        
        String      sLeftPath = m_FileChooserPanel.getLeftPath();
        String      sRightPath = m_FileChooserPanel.getRightPath();
        String      sCurrentDirectory = m_FileChooser.getCurrentDirectory().getPath();
        
        cProperties.setProperty("LastLeftPath",sLeftPath);
        cProperties.setProperty("LastRightPath", sRightPath);
        cProperties.setProperty("CurrentDirectory", sCurrentDirectory);
        
        try {
            
            FileOutputStream cOutputStream = new FileOutputStream(cFile);
            try {
                cProperties.storeToXML(cOutputStream, "Northwind Co. File Synchronizer");
            } finally {
                cOutputStream.close();
            }
            
            // Add file to list
            if(!m_RecentFiles.contains(cFile.getPath())){
                
                m_RecentFileMenu.removeAll();
                m_RecentFiles.add(0,cFile.getPath());
                
                for(int i=0; i<m_RecentFiles.size(); i++){
                    String wsName = m_RecentFiles.get(i).toString();
                    JMenuItem cMenuItem = new JMenuItem(wsName);
                    cMenuItem.setActionCommand(wsName);
                    cMenuItem.addActionListener(this);
                    m_RecentFileMenu.add(cMenuItem);
                }
            }

            // Set only after the write succeeded, so later plain Save calls reuse this path
            // without prompting.
            m_sLastWorkspace = cFile.getPath();
            
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Unable to save workspace: " + e.getMessage(), "Synchro Pro", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Loads a workspace file and applies its paths to both the chooser panel and the tree panel. A
     * null argument asks the user through the open dialog. A cancelled dialog or a path that no
     * longer exists does nothing, and read or parse errors are only printed.
     */
    public void openWorkspace(String sWorkspace){
        
        File cFile = null;
        
        if(sWorkspace == null){
            if(m_FileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
                cFile = m_FileChooser.getSelectedFile();
            }
        }else cFile = new File(sWorkspace);

        if(cFile != null && cFile.exists() )
        {
            try {
                
                Properties  cProperties = new Properties();
                FileInputStream cInputStream = new FileInputStream(cFile);
                try {
                    cProperties.loadFromXML(cInputStream);
                } finally {
                    cInputStream.close();
                }
                
                String      sLeftPath = cProperties.getProperty("LastLeftPath");
                String      sRightPath = cProperties.getProperty("LastRightPath");
                String      sCurrentDirectory = cProperties.getProperty("CurrentDirectory");
                
                m_FileChooserPanel.setPaths(sLeftPath,sRightPath);
                File cCurrentFile = new File(sCurrentDirectory);
                if(cCurrentFile.exists()) m_FileChooser.setCurrentDirectory(cCurrentFile);

                // The tree panel receives the same paths, so its view matches the chooser fields.
                m_FileTreePanel.setPaths(sLeftPath,sRightPath);

                // Add file to list
                if(!m_RecentFiles.contains(cFile.getPath())){
                    
                    m_RecentFileMenu.removeAll();
                    m_RecentFiles.add(0,cFile.getPath());
                    
                    for(int i=0; i<m_RecentFiles.size(); i++){
                        String wsName = m_RecentFiles.get(i).toString();
                        JMenuItem cMenuItem = new JMenuItem(wsName);
                        cMenuItem.setActionCommand(wsName);
                        cMenuItem.addActionListener(this);
                        m_RecentFileMenu.add(cMenuItem);
                    }
                }
                
                // Later plain Save calls write back to this opened file.
                m_sLastWorkspace = cFile.getPath();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    
   
    /**
     * Dispatches on the action command string. Any command not matched is taken as a workspace
     * path, which is how Recent items, whose commands are their paths, get opened.
     */
    public void actionPerformed(ActionEvent cEvent) {

        String sAction = cEvent.getActionCommand();
        
        if (sAction.equals("Exit")) {
            this.exitApplication();
        } else if (sAction.equals("OpenWorksapce")) {
            this.openWorkspace(null);
        }
        else if (sAction.equals("SaveWorkspace")) {
            this.saveWorkspace();
        }
        else if (sAction.equals("SaveWorkspaceAs")) {
            this.saveWorkspaceAs(null);
        }
        else if (sAction.equals("SynchDeep")) {
            // Only the Include Subfolders check box sends SynchDeep, so the source cast holds. Its
            // new checked state is passed to the synch panel.
            this.m_FileSynchPanel.setSynchDeep(((JCheckBoxMenuItem)cEvent.getSource()).isSelected());
        }
        
        else if (sAction.equals("About")) {
        	m_AboutDialog.showAboutDialog();
		}else if(sAction.equals("WebSite")){
			// Opens the product page in the system browser through CAT_BrowserControl.
			CAT_BrowserControl.displayURL("http://www.northwind.example/products/synchropro.php");
	    }else if(sAction.equals("FeedBack")){
		    CAT_BrowserControl.displayURL("http://www.northwind.example/products/synchropro_feedback.php");
        }
        // Any other command is the path of a recent workspace
        else this.openWorkspace(sAction);
    }
    
	//------------------------------------------------------------------------------------------------------
	// Main(args) Method
	//------------------------------------------------------------------------------------------------------
	public static CAT_SynchroProMain getMainFrame() {
		// Null until the first frame has been constructed.
		return MAIN_FRAME;
	}
	
	public static void main( String[] args ) 
   	{
    	try 
        {
    		// Requests the Windows look and feel by class name. If it cannot be loaded, the
    		// exception is printed and Swing keeps its default look.
    		UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }catch (Exception e)
        {
        	e.printStackTrace();
        }
        // The constructor builds the window, restores the saved settings and shows it; the
        // instance stays reachable through MAIN_FRAME.
        new CAT_SynchroProMain();
    }
}
