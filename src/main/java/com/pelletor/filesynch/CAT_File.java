/*
 * Holds a cached snapshot of one file or folder path, taken from java.io.File when it is built or
 * refreshed through updateFileInfo, together with the comparison state that a sync pass attaches
 * to it. A folder keeps its children in two name-sorted maps, folders apart from files. It exposes
 * them through one index space in which every folder comes before every file, and getFile(int) and
 * getIndexOfChild both use that order. Each entry links to its parent, so a tree built from disk
 * can be walked down by name and up to the root. Sync flags, a warning count and a deleted mark
 * are set by the comparison code and read when copying or deleting; resetFlags and resetWarning
 * clear them before each comparison.
 */
package com.pelletor.filesynch;

import java.io.File;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.Icon;

public class CAT_File implements Comparable
{

    /**
     * Bits of m_iSyncFlags; each setter sets or clears only its own bit, so one entry could hold
     * several at once, and areFlagsSet reports whether any is on.
     */
    private final static int FILE_ADDED = 1 << 1;
    private final static int FILE_REMOVED = 1 << 2;
    private final static int FILE_OLD_VERSION = 1 << 3;
    private final static int FILE_NEW_VERSION = 1 << 4;
    private final static int FILE_DIF_VERSION = 1 << 5;

    /**
     * Type bits tested by isFile and isFolder; updateFileInfo stores only TYPE_FILE or
     * TYPE_FOLDER, chosen by the caller's flag rather than by asking the disk.
     */
    public final static int TYPE_FILE = 1 << 1;
    public final static int TYPE_Drive = 1 << 2;
    public final static int TYPE_FOLDER = 1 << 3;
    public final static int TYPE_FLOPPY = 1 << 4;

    public final static int TYPE_NETWORK_DRIVE = 1 << 5;

    private String m_sPath;
    private String m_sName;
    private String m_sExtension;
    private long m_lLength;
    private long m_lLastModifiedDate;
    private int m_iType;
    private boolean m_bExists;
    private boolean m_bHidden;
    private boolean m_bReadOnly;
    private Icon m_Icon;
    private String m_sDisplayName;
    /**
     * Bit set built from the FILE_* constants; zero means no difference is recorded.
     */
    private int m_iSyncFlags;
    /**
     * Number of differing entries recorded below this entry, summed through addWarning after
     * resetWarning has cleared it.
     */
    private int m_iWarningCount;
    /**
     * updateFlags sets this when neither side exists, and deleteFile skips the disk call while it
     * is set.
     */
    private boolean m_bDeleted;

    /**
     * Null for a tree root, which is where getMirrorFile and getFilePath end their upward walks.
     */
    private CAT_File m_Parent;
    /**
     * Child maps keyed by name, created by the constructor only for folders; on a file entry they
     * stay null, so the child methods below must only be called on folders. Keys sort in natural
     * String order, which is case-sensitive, and putting a second child with the same name
     * replaces the first.
     */
    private TreeMap m_Files;
    private TreeMap m_Folders;


    //------------------------------------------------------------------------------
    public CAT_File(CAT_File cParent, File cFile, boolean bFolder)
    //------------------------------------------------------------------------------
    {
        // The parent link is not registered in the parent here; the caller still has to call
        // addFile on the parent to make this entry visible as a child.
        m_Parent = cParent;
        updateFileInfo(cFile, bFolder);
        // isFolder reads the type just stored by updateFileInfo, so the maps exist only when
        // bFolder was true.
        if (isFolder())
        {
            m_Files = new TreeMap();
            m_Folders = new TreeMap();
        }
    }

    //------------------------------------------------------------------------------
    void updateFileInfo(File cFile, boolean bFolder)
    //------------------------------------------------------------------------------
    {
        // Refreshes every cached attribute from disk, and is called again after each copy, delete
        // or folder creation so the snapshot follows the new state. For a path that does not
        // exist, File reports length 0 and modification time 0.
        m_iType = bFolder ? TYPE_FOLDER : TYPE_FILE;
        m_sName = cFile.getName();
        m_sPath = cFile.getPath();
        m_lLength = cFile.length();
        m_bExists = cFile.exists();
        // Read-only is derived only for existing paths, because canWrite is also false for a
        // missing file and would otherwise mark it read-only.
        m_bReadOnly = m_bExists && !cFile.canWrite();
        m_bHidden = cFile.isHidden();
        m_lLastModifiedDate = cFile.lastModified();
        m_sExtension = CAT_FileSystem.getFileExtension(cFile.getName());
        // an entry that does not exist takes its icon in getIcon(), where it is known as a file or a folder
        m_Icon = m_bExists ? CAT_FileSystem.getSystemIcon(cFile, bFolder) : null;
        m_sDisplayName = CAT_FileSystem.getSystemDisplayName(cFile);
    }

    //------------------------------------------------------------------------------
    public String getDisplayName()
    //------------------------------------------------------------------------------
    {
        // The display name is null when the path did not exist at the last refresh, so the plain
        // name is shown instead.
        return m_sDisplayName == null ? m_sName : m_sDisplayName;
    }

    //------------------------------------------------------------------------------
    public Icon getIcon()
    //------------------------------------------------------------------------------
    {
        // A cached icon is returned as is; otherwise the shared per-extension cache is asked. A
        // hit is stored on this entry, but the generic fallback is not, so a later call can still
        // pick up a system icon once another existing file of the same kind has filled the cache.
        Icon cIcon = m_Icon;
        if (cIcon == null)
        {
            cIcon = CAT_FileSystem.getSystemIcon(this);
            if (cIcon != null)
                m_Icon = cIcon;
            else
                cIcon = CAT_FileSystem.getGenericIcon(this);

        }
        return cIcon;
    }

    //------------------------------------------------------------------------------
    public String getName()
    //------------------------------------------------------------------------------
    {
        return m_sName;
    }

    //------------------------------------------------------------------------------
    public String getFilePath()
    //------------------------------------------------------------------------------
    {
        return m_sPath;
    }

    //------------------------------------------------------------------------------
    public long length()
    //------------------------------------------------------------------------------
    {
        return m_lLength;
    }

    //------------------------------------------------------------------------------
    public boolean exists()
    //------------------------------------------------------------------------------
    {
        return m_bExists;
    }

    //------------------------------------------------------------------------------
    public long lastModified()
    //------------------------------------------------------------------------------
    {
        return m_lLastModifiedDate;
    }

    //------------------------------------------------------------------------------
    public boolean isHidden()
    //------------------------------------------------------------------------------
    {
        return m_bHidden;
    }

    //------------------------------------------------------------------------------
    public boolean isReadOnly()
    //------------------------------------------------------------------------------
    {
        return m_bReadOnly;
    }

    //------------------------------------------------------------------------------
    public boolean isFile()
    //------------------------------------------------------------------------------
    {
        // Tests a bit rather than equality; with the values updateFileInfo stores, exactly one of
        // isFile and isFolder is true.
        return (m_iType & TYPE_FILE) != 0;
    }

    //------------------------------------------------------------------------------
    public boolean isFolder()
    //------------------------------------------------------------------------------
    {
        return (m_iType & TYPE_FOLDER) != 0;
    }

    //------------------------------------------------------------------------------
    public int compareTo(Object c)
    //------------------------------------------------------------------------------
    {
        // Compares this name with the other object's toString, so it orders against another
        // CAT_File (whose toString is its name) and a plain String alike, case-sensitively.
        return getName().compareTo(c.toString());
    }

    //------------------------------------------------------------------------------
    public String toString()
    //------------------------------------------------------------------------------
    {
        return m_sName;
    }

    //------------------------------------------------------------------------------
    public String getFileExtension()
    //------------------------------------------------------------------------------
    {
        return m_sExtension;
    }

    //------------------------------------------------------------------------------
    public CAT_File getParentFile()
    //------------------------------------------------------------------------------
    {
        return m_Parent;
    }

    //------------------------------------------------------------------------------
    public void addFile(CAT_File cFile)
    //------------------------------------------------------------------------------
    {
        // Folders and files go to separate maps so folders can be listed first; a name already
        // present in that map replaces the earlier entry.
        if (cFile.isFolder())
            m_Folders.put(cFile.getName(), cFile);
        else
            m_Files.put(cFile.getName(), cFile);

    }

    //------------------------------------------------------------------------------
    public int getFolderCount()
    //------------------------------------------------------------------------------
    {
        return m_Folders.size();
    }

    //------------------------------------------------------------------------------
    public CAT_File getFolder(int iIndex)
    //------------------------------------------------------------------------------
    {
        Object file = null;
        // Walks the sorted folder values and counts iIndex down after each next() until it reaches
        // zero, so index 0 gives the first folder by name, and a negative index also gives the
        // first. The index must be below getFolderCount, or next() throws NoSuchElementException.
        for (Iterator iterator = m_Folders.values().iterator(); ; iIndex--)
        {
            file = iterator.next();
            if (iIndex <= 0)
                break;
        }
        return (CAT_File) file;
    }

    //------------------------------------------------------------------------------
    public int getFileCount()
    //------------------------------------------------------------------------------
    {
        // Counts folders and files together; this is the size of the index space used by
        // getFile(int) and by the sync loops.
        return m_Folders.size() + m_Files.size();
    }

    //------------------------------------------------------------------------------
    public CAT_File getFile(int iIndex)
    //------------------------------------------------------------------------------
    {
        Object file = null;
        Iterator iterator = null;
        // Indices below the folder count address folders, and higher ones are shifted down into
        // the file map. Example with 2 folders and 3 files: index 3 becomes 1, the loop takes the
        // first file, sees 1, steps to 0, takes the second file and stops.
        if (iIndex < m_Folders.size())
        {
            iterator = m_Folders.values().iterator();
        }
        else
        {
            iIndex -= m_Folders.size();
            iterator = m_Files.values().iterator();
        }
        for (; ; iIndex--)
        {
            file = iterator.next();
            if (iIndex <= 0)
                break;
        }
        return (CAT_File) file;
    }

    //------------------------------------------------------------------------------
    public CAT_File getFile(String sName)
    //------------------------------------------------------------------------------
    {
        // Folders are searched first, so if the same name were in both maps the folder would be
        // returned.
        CAT_File cFile = (CAT_File) m_Folders.get(sName);
        if (cFile == null)
        {
            cFile = (CAT_File) m_Files.get(sName);
        }
        return cFile;
    }

    //------------------------------------------------------------------------------
    public int getIndexOfChild(CAT_File cFile)
    //------------------------------------------------------------------------------
    {
        // Looks for the same object, not an equal name, and returns -1 when it is not a child. The
        // result matches getFile(int): a file's position is offset by the folder count, so with 2
        // folders the first file gives 2.
        int iIndex = -1;
        if (cFile.isFolder())
        {
            int index = 0;
            for (Iterator iterator = m_Folders.values().iterator(); iterator.hasNext(); index++)
            {
                if (cFile == iterator.next())
                {
                    iIndex = index;
                    break;
                }
            }

        }
        else
        {
            int index = 0;
            for (Iterator iterator = m_Files.values().iterator(); iterator.hasNext(); index++)
            if (cFile == iterator.next())
            {
                iIndex = m_Folders.size() + index;
                break;
            }
        }
        return iIndex;
    }

    //------------------------------------------------------------------------------
    public void resetWarning()
    //------------------------------------------------------------------------------
    {
        m_iWarningCount = 0;
    }

    //------------------------------------------------------------------------------
    public int getWarningCount()
    //------------------------------------------------------------------------------
    {
        return m_iWarningCount;
    }

    //------------------------------------------------------------------------------
    public boolean containsWarning()
    //------------------------------------------------------------------------------
    {
        return m_iWarningCount > 0;
    }

    //------------------------------------------------------------------------------
    public void addWarning(int iCount)
    //------------------------------------------------------------------------------
    {
        // Adds rather than replaces, so counts from several children sum up; resetWarning must
        // come first when recomputing.
        m_iWarningCount += iCount;
    }

    //------------------------------------------------------------------------------
    public boolean isDeleted()
    //------------------------------------------------------------------------------
    {
        return m_bDeleted;
    }

    //------------------------------------------------------------------------------
    public void setDeleted(boolean bStatus)
    //------------------------------------------------------------------------------
    {
        m_bDeleted = bStatus;
    }

    //------------------------------------------------------------------------------
    public void resetFlags()
    //------------------------------------------------------------------------------
    {
        m_iSyncFlags = 0;
    }

    //------------------------------------------------------------------------------
    public boolean areFlagsSet()
    //------------------------------------------------------------------------------
    {
        return m_iSyncFlags != 0;
    }

    //------------------------------------------------------------------------------
    public boolean isSyncFlagSet(int iFlag)
    //------------------------------------------------------------------------------
    {
        // iFlag may combine several bits; the result is true when any of them is set.
        return (m_iSyncFlags & iFlag) != 0;
    }

    //------------------------------------------------------------------------------
    public void setSyncFlag(int iFlag, boolean bStatus)
    //------------------------------------------------------------------------------
    {
        // Sets or clears the given bits and leaves all others unchanged.
        if (bStatus)
            m_iSyncFlags |= iFlag;
        else
            m_iSyncFlags &= ~iFlag;
    }

    //------------------------------------------------------------------------------
    public boolean isNewVersion()
    //------------------------------------------------------------------------------
    {
        return (m_iSyncFlags & FILE_NEW_VERSION) != 0;
    }

    //------------------------------------------------------------------------------
    public boolean isOldVersion()
    //------------------------------------------------------------------------------
    {
        return (m_iSyncFlags & FILE_OLD_VERSION) != 0;
    }

    //------------------------------------------------------------------------------
    public boolean isDifferent()
    //------------------------------------------------------------------------------
    {
        return (m_iSyncFlags & FILE_DIF_VERSION) != 0;
    }

    //------------------------------------------------------------------------------
    public boolean isAdd()
    //------------------------------------------------------------------------------
    {
        return (m_iSyncFlags & FILE_ADDED) != 0;
    }

    //------------------------------------------------------------------------------
    public boolean isRemoved()
    //------------------------------------------------------------------------------
    {
        return (m_iSyncFlags & FILE_REMOVED) != 0;
    }

    //------------------------------------------------------------------------------
    public void setOldVersion(boolean status)
    //------------------------------------------------------------------------------
    {
        // Each of these setters changes only its own bit, the same as setSyncFlag with the
        // matching constant.
        if (status)
            m_iSyncFlags |= FILE_OLD_VERSION;
        else
            m_iSyncFlags &= ~FILE_OLD_VERSION;
    }

    //------------------------------------------------------------------------------
    public void setDifferentVersion(boolean status)
    //------------------------------------------------------------------------------
    {
        if (status)
            m_iSyncFlags |= FILE_DIF_VERSION;
        else
            m_iSyncFlags &= ~FILE_DIF_VERSION;
    }

    //------------------------------------------------------------------------------
    public void setNewVersion(boolean status)
    //------------------------------------------------------------------------------
    {
        if (status)
            m_iSyncFlags |= FILE_NEW_VERSION;
        else
            m_iSyncFlags &= ~FILE_NEW_VERSION;
    }

    //------------------------------------------------------------------------------
    public void setAdded(boolean status)
    //------------------------------------------------------------------------------
    {
        if (status)
            m_iSyncFlags |= FILE_ADDED;
        else
            m_iSyncFlags &= ~FILE_ADDED;
    }

    //------------------------------------------------------------------------------
    public void setRemoved(boolean status)
    //------------------------------------------------------------------------------
    {
        if (status)
            m_iSyncFlags |= FILE_REMOVED;
        else
            m_iSyncFlags &= ~FILE_REMOVED;
    }
}
