/*
 * Static helpers that connect CAT_File trees to the disk. buildTree scans a folder recursively
 * into a tree, and createVirtualFile adds placeholder entries for paths that may not exist. The
 * delete, create and copy methods act on the real paths and then call updateFileInfo, so the
 * affected entries reflect the new disk state. The path helpers turn an entry into its root-first
 * chain of ancestors or find the entry with the same names under another root. Icons come from
 * FileSystemView and are cached in one shared map per kind and extension, which CAT_File.getIcon
 * consults for entries that did not exist when built.
 */
package com.pelletor.filesynch;

import com.pelletor.res.icons.CAT_IconLoader;
import com.pelletor.util.CAT_Benchmark;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

public class CAT_FileSystem
{

    //------------------------------------------------------------------------------
	public static boolean deleteFile(CAT_File cFile)
    //------------------------------------------------------------------------------
    {
        // A path already gone, or an entry marked deleted, counts as success without a disk call.
        boolean bDeleted = true;
        File cF = new File(cFile.getFilePath());
        if (cF.exists() && !cFile.isDeleted())
        {
            bDeleted = cF.delete();
        }
        // The refresh keeps the entry's type and, after a successful delete, records that the path
        // no longer exists.
        cFile.updateFileInfo(cF, cFile.isFolder());
        return bDeleted;
    }

    //------------------------------------------------------------------------------
	public static CAT_File createVirtualFile(CAT_File cParent, CAT_File cFile)
    //------------------------------------------------------------------------------
    {
        // The new path is the parent's path, the platform separator and the counterpart's name,
        // and the entry takes its type from the counterpart; for a missing path it caches length 0
        // and time 0. It is added to the parent's maps, so the parent's child count grows by one.
        File cNewSystemFile = new File(cParent.getFilePath() + File.separator + cFile.getName());
        CAT_File cNewFile = new CAT_File(cParent, cNewSystemFile, cFile.isFolder());
        cParent.addFile(cNewFile);
        return cNewFile;
    }

    //------------------------------------------------------------------------------
	public static ArrayList deleteFolder(CAT_File cFolder, ArrayList cErrors, boolean bStopOnError)
    //------------------------------------------------------------------------------
    {
        File cF = new File(cFolder.getFilePath());
        // Children are removed first because File.delete removes a directory only when it is
        // empty. Nested folder errors land in the same list, so the stop check after each child
        // reacts to them too; the folder itself is still attempted afterwards and is listed if it
        // could not be removed.
        for (int i = 0; i < cFolder.getFileCount(); i++)
        {
            CAT_File dFile = cFolder.getFile(i);
            if (dFile.isFile())
            {
                if (!deleteFile(dFile))
                {
                    cErrors.add(dFile);
                }
            }
            else
            {
                deleteFolder(dFile, cErrors, bStopOnError);
            }
            if (bStopOnError && (cErrors.size() > 0))
                break;
        }
        if (!cF.delete())
        {
            cErrors.add(cFolder);
        }
        cFolder.updateFileInfo(cF, true);
        return cErrors;
    }

    //------------------------------------------------------------------------------
	public static boolean createFolder(CAT_File cFolder, boolean bParent)
    //------------------------------------------------------------------------------
    {
        File cF = new File(cFolder.getFilePath());
        boolean bSuccess = true;
        if (bParent)
        {
            // mkdirs also creates missing ancestors, mkdir only the last part; both return false
            // when nothing was created, which includes a folder that already existed.
            bSuccess = cF.mkdirs();
        }
        else
        {
            bSuccess = cF.mkdir();
        }
        cFolder.updateFileInfo(cF, true);
        return bSuccess;
    }

    //------------------------------------------------------------------------------
	public static ArrayList copyFolder(CAT_File cSrcFolder, CAT_File cDesFolder, ArrayList cErrors, boolean bStopOnError)
    //------------------------------------------------------------------------------
    {
        File cF = new File(cDesFolder.getFilePath());

        // mkdir needs the parent to exist and fails when the destination is already there; in that
        // case nothing inside is copied and the destination itself is listed.
        if (cF.mkdir())
        {
            // Walks the destination's children and takes the source child at the same index, which
            // relies on both trees having been mirrored; files are copied with bCreate true, so a
            // destination file already on disk fails and its source entry is listed.
            for (int i = 0; i < cDesFolder.getFileCount(); i++)
            {
                CAT_File dFile = cDesFolder.getFile(i);
                CAT_File sFile = cSrcFolder.getFile(i);
                if (dFile.isFile())
                {
                    String sError = copyFile(sFile, dFile, true);
                    if (sError != null)
                    {
                        cErrors.add(sFile);
                    }
                }
                else
                {
                    cErrors = copyFolder(sFile, dFile, cErrors, bStopOnError);
                }
                if (bStopOnError && (cErrors.size() > 0))
                    break;
            }
        }
        else
        {
            cErrors.add(cDesFolder);
        }
        cDesFolder.updateFileInfo(cF, true);
        return cErrors;
    }

    /**
    * Copies the source file over the destination in 100K blocks and gives the
    * destination the source's modification time. Returns an error message, or
    * null on success.
    */
    //------------------------------------------------------------------------------
	public static String copyFile(CAT_File cSrcFile, CAT_File cDesFile, boolean bCreate)
    //------------------------------------------------------------------------------
    {
        String sError = null;

        File cSrc = new File(cSrcFile.getFilePath());
        File cDes = new File(cDesFile.getFilePath());

        if (!cSrc.exists())
        {
            return "Source File does not exist";
        }

        // With bCreate false an existing destination is overwritten, since FileOutputStream
        // truncates it.
        if (cDes.exists() && bCreate)
        {
            return "Destination file already exists";
        }

        FileInputStream cInputStream = null;
        FileOutputStream cOutputStream = null;

        try
        {
            cInputStream = new FileInputStream(cSrc);
            cOutputStream = new FileOutputStream(cDes);

            byte[] bBuffer = new byte[100000];
            // read returns -1 only at end of file, and only the bytes actually read are written,
            // so a final partial block is copied exactly.
            while(true)
            {
                int iAmountRead = cInputStream.read(bBuffer);
                if(iAmountRead == -1)
                    break;
                cOutputStream.write(bBuffer, 0, iAmountRead);
            }
        }
        catch (IOException e)
        {
            sError = e.getMessage();
	           e.printStackTrace ();
        }

        try
        {
            if (cInputStream != null)
                cInputStream.close();

            if (cOutputStream != null)
                cOutputStream.close();

            // Copying the time gives both sides equal modification times, so the next comparison
            // treats the pair as matching if size and attributes agree too.
            cDes.setLastModified(cSrc.lastModified());
        }
        catch (IOException e)
        {
	           e.printStackTrace ();
        }

        // Update
        cDesFile.updateFileInfo(cDes, false);
        // Both entries are refreshed as files, the source as well, since its cached info may be
        // older than the disk.
        cSrcFile.updateFileInfo(cSrc, false);
        return sError;
    }

    //------------------------------------------------------------------------------
	public static CAT_File buildTree(String sPath) throws FileNotFoundException, IOException
    //------------------------------------------------------------------------------
    {
        // A missing path raises FileNotFoundException and a plain file raises IOException; the
        // root gets no parent, which marks it as the tree root.
        long lStart = System.currentTimeMillis();
        File cFile = new File(sPath);
        CAT_File cRoot = null;
        //------------------------------------------------------------------------------
        if (cFile.exists())
        {
            if (cFile.isDirectory())
            {
                cRoot = new CAT_File(null, cFile, true);
                cRoot = buildTree(cRoot, cFile);
                long lEnd = System.currentTimeMillis();
                CAT_Benchmark.reportBenchmark("Build Tree", lStart, lEnd);
                // Reports under the same names that the recursive scan passed to addBenchmark.
                CAT_Benchmark.reportBenchmark("Adding Files");
                CAT_Benchmark.reportBenchmark("Creating CAT_File");
            }
            else
            {
                throw new IOException("Path not a folder: " + cFile.getPath());
            }
        }
        else
        {
            throw new FileNotFoundException(cFile.getPath());
        }
        return cRoot;
    }

    //------------------------------------------------------------------------------
    private static CAT_File buildTree(CAT_File cFile, File cSystemFile)
    //------------------------------------------------------------------------------
    {
        File files[] = cSystemFile.listFiles();
        // Unreadable folders list as null; leave them empty
        if (files == null)
            return cFile;

        for (int i = 0; i < files.length; i++)
        {
            // Each child is built fully, with its own subtree, before it is added to the parent;
            // the creation timing stops before the recursion, so it measures one entry only.
            boolean bFolder = files[i].isDirectory();
            long lCreateStart = System.currentTimeMillis();
            CAT_File cNewFile = new CAT_File(cFile, files[i], bFolder);
            long lCreateEnd = System.currentTimeMillis();
            if (bFolder)
                cNewFile = buildTree(cNewFile, files[i]);

            long lAddStart = System.currentTimeMillis();
            cFile.addFile(cNewFile);
            long lAddEnd = System.currentTimeMillis();
            CAT_Benchmark.addBenchmark("Adding Files", lAddStart, lAddEnd);
            CAT_Benchmark.addBenchmark("Creating CAT_File", lCreateStart, lCreateEnd);
        }
        return cFile;
    }

    //------------------------------------------------------------------------------
    public static CAT_File[] getFilePath(CAT_File cFile)
    //------------------------------------------------------------------------------
    {
        //Determines the size of the array
        int iCount = 1;
        // Counts the entry plus its ancestors, then fills the array from the end so the root lands
        // at index 0. Example: a file c under b under root a gives a count of 3 and [a, b, c].
        for (CAT_File cParent = cFile.getParentFile(); cParent != null; cParent = cParent.getParentFile())
            iCount++;

        CAT_File cPath[] = new CAT_File[iCount];

        //Fills the array
        CAT_File cFillFile = cFile;
        for (int i = iCount - 1; i >= 0; i--)
        {
            cPath[i] = cFillFile;
            cFillFile = cFillFile.getParentFile();
        }
        return cPath;
    }

    //------------------------------------------------------------------------------
    public static File[] getFilePathFromFileSystem(File cFile)
    //------------------------------------------------------------------------------
    {
        //Determines the size of the array
        int iCount = 1;
        // Works like getFilePath, but the parents come from FileSystemView, and the chain is
        // walked twice, once to size the array and once to fill it.
        FileSystemView cFileSystem = FileSystemView.getFileSystemView();
        for (File cParent = cFileSystem.getParentDirectory(cFile); cParent != null; cParent = cFileSystem.getParentDirectory(cParent))
            iCount++;


        File cPath[] = new File[iCount];

        //Fills the array
        File cFillFile = cFile;
        for (int i = iCount - 1; i >= 0; i--)
        {
            cPath[i] = cFillFile;
            cFillFile = cFileSystem.getParentDirectory(cFillFile);
        }
        return cPath;
    }

    //------------------------------------------------------------------------------
    public static final Object[] getMirrorPath(CAT_File cRootFile, Object[] cPath)
    //------------------------------------------------------------------------------
    {
        //This is a little tricky, it may seem that objects should be compared by
        //using the (==) as oppose to the .equals()
        Object[] cNewPath = new Object[cPath.length];
        // The first element is replaced by the other root, and each later element is found by its
        // name, its toString, under the previous mirrored entry. Example: [left root, docs, a.txt]
        // becomes [right root, docs under it, a.txt under that]. A name missing on the other side
        // gives null and the next lookup then fails, so the trees must be mirrored.
        cNewPath[0] = cRootFile;
        for (int i = 1; i < cPath.length; i++)
        {
            String name = cPath[i].toString();
            cNewPath[i] = ((CAT_File) cNewPath[i - 1]).getFile(name);
        }
        return cNewPath;
    }

    //------------------------------------------------------------------------------
    public static CAT_File getMirrorFile(CAT_File cRoot, CAT_File cFile)
    //------------------------------------------------------------------------------
    {
        // Recurses up to the root, which maps to cRoot, then comes back down by name; it returns
        // null when the last name is missing under the mirrored parent.
        if (cFile.getParentFile() == null)
            return cRoot;

        CAT_File cParent = getMirrorFile(cRoot, cFile.getParentFile());
        return cParent.getFile(cFile.getName());
    }

    //------------------------------------------------------------------------------
    public static String getFileExtension(String sName)
    //------------------------------------------------------------------------------
    {
        // The extension keeps its dot and starts at the last dot: "notes.txt" gives ".txt",
        // "a.tar.gz" gives ".gz", a leading-dot name such as ".profile" gives the whole name, and
        // a name with no dot, null or empty gives "".
        String sExtension = "";

        if ((sName != null) && (sName.length() > 0))
        {
            int i = sName.lastIndexOf('.');
            if (i >= 0)
                sExtension = sName.substring(i, sName.length());
        }
        return sExtension;
    }

    //------------------------------------------------------------------------------
    private static HashMap m_IconTable = new HashMap();
    //------------------------------------------------------------------------------

    private static Icon GENERIC_FILE_ICON = CAT_IconLoader.getImageIcon("Icon_File.gif");
    private static FileSystemView m_FileSystem = FileSystemView.getFileSystemView();

    //------------------------------------------------------------------------------
    public static Icon getSystemIcon(File cFile, boolean bFolder)
    //------------------------------------------------------------------------------
    {
        // The cache key joins kind and extension, so every file with the same extension shares one
        // icon. The system is asked only on a miss and only when the file exists, and its answer
        // is stored for later lookups.
        String sExtension = getIconKey(bFolder, getFileExtension(cFile.getName()));

        Icon cIcon = (Icon) m_IconTable.get(sExtension);

        if ((cIcon == null) && (cFile.exists()))
        {
            cIcon = m_FileSystem.getSystemIcon(cFile);
            m_IconTable.put(sExtension, cIcon);
        }
        return cIcon;
    }

    //------------------------------------------------------------------------------
    public static Icon getSystemIcon(CAT_File cFile)
    //------------------------------------------------------------------------------
    {
        // Reads the cache only and never asks the system, so it works for entries whose path does
        // not exist; it returns null until an existing file of the same kind and extension has
        // been looked up.
        return (Icon) m_IconTable.get(getIconKey(cFile.isFolder(), cFile.getFileExtension()));
    }

    //------------------------------------------------------------------------------
    private static String getIconKey(boolean bFolder, String sExtension)
    //------------------------------------------------------------------------------
    {
        // folders are kept apart from files
        return (bFolder ? File.separator : "") + sExtension;
    }

    //------------------------------------------------------------------------------
    public static Icon getGenericIcon(CAT_File cFile)
    //------------------------------------------------------------------------------
    {
        // Returns the same shared icon whatever entry is passed.
        return GENERIC_FILE_ICON;
    }

    //------------------------------------------------------------------------------
    public static String getSystemDisplayName(File cFile)
    //------------------------------------------------------------------------------
    {
        String sDisplayName = null;
        // Returns null for a missing path, and CAT_File.getDisplayName then falls back to the
        // stored name.
        if (cFile.exists())
        {
            sDisplayName = cFile.getName();
        }
        return sDisplayName;
    }

}
