/*
 * Compares two folder trees side by side, then copies or deletes on disk to bring one side in line
 * with the other. mirrorTrees first gives each tree a placeholder entry for every name found only
 * on the other side, so both trees hold the same names in the same sorted order. updateFlags then
 * walks the pairs by index, marks each pair and sums the differences upward into warning counts.
 * syncFile reads those marks on a source entry and acts on its destination counterpart, descending
 * only into folders whose warning count shows a difference below, so it relies on updateFlags
 * having run on the same trees.
 */
package com.pelletor.filesynch;

import com.pelletor.util.CAT_Benchmark;

import java.util.ArrayList;

public class CAT_FileSynch
{

    /**
     * @return the number of change, 0 no change
     * @param cLeftFile
     * @param cRightFile
     */
    public static int updateFlags(CAT_File cLeftFile, CAT_File cRightFile)
    {
        // Starts at 1, counting this pair as one change, and is set to 0 only where the pair
        // matches, which includes any pair of existing folders, whose changes are counted through
        // their children instead.
        int iWarnings = 1;
        int iChildWarnings = 0;

        // Old marks and counts are cleared on both sides so a repeated pass does not add to
        // earlier results.
        cLeftFile.resetFlags();
        cRightFile.resetFlags();

        cLeftFile.resetWarning();
        cRightFile.resetWarning();

        //There 4 case possible, both files exist, only one file exist, or neither file exists
        if (!cLeftFile.exists() && !cRightFile.exists())
        {
            // Neither path exists: both entries are marked deleted, so deleteFile leaves the disk
            // alone for them, and the pair still counts as one change.
            cLeftFile.setDeleted(true);
            cRightFile.setDeleted(true);
        }
        else if (!cLeftFile.exists())
        {
            // The side that is missing gets the added mark and the side that exists gets the
            // removed mark; syncFile reads these on the source side, deleting the destination when
            // the source is marked added and copying when it is marked removed.
            cLeftFile.setAdded(true);
            cRightFile.setRemoved(true);
        }
        else if (!cRightFile.exists())
        {
            cRightFile.setAdded(true);
            cLeftFile.setRemoved(true);
        }
        else if (cLeftFile.isFile())
        {
            // For two existing files the later modification time wins: left 1000 ms and right 2000
            // ms marks left old and right new. Only when the times are equal are length, hidden
            // and read-only compared, and any difference marks both sides different.
            if (cLeftFile.lastModified() < cRightFile.lastModified())
            {
                cLeftFile.setOldVersion(true);
                cRightFile.setNewVersion(true);
            }
            else if (cLeftFile.lastModified() > cRightFile.lastModified())
            {
                cLeftFile.setNewVersion(true);
                cRightFile.setOldVersion(true);
            }
            else
            {
                if (!((cLeftFile.length() == cRightFile.length())
                        && (cLeftFile.isHidden() == cRightFile.isHidden())
                        && (cLeftFile.isReadOnly() == cRightFile.isReadOnly())))
                {
                    cLeftFile.setDifferentVersion(true);
                    cRightFile.setDifferentVersion(true);
                }
                else
                {
                    iWarnings = 0;
                }
            }
        }
        else
        {
            iWarnings = 0;
        }

        if (cLeftFile.isFolder())
        {
            //Assume all files have been sorted, and they are in the same order.  If the
            //order remains, then this will be what chaches all changes.
            for (int i = 0; i < cLeftFile.getFileCount(); i++)
            {
                // Indices line up because mirrorTrees has put every name on both sides and both
                // folders sort their children the same way, folders before files.
                CAT_File cLeftChild = cLeftFile.getFile(i);
                CAT_File cRightChild = cRightFile.getFile(i);
                iChildWarnings += CAT_FileSynch.updateFlags(cLeftChild, cRightChild);
            }
            // Both parents get the same total, the number of changed entries anywhere below them;
            // the pair's own state is not part of it but is part of the return value. Example: a
            // folder pair whose only difference is one newer file gets a warning count of 1 and
            // returns 1.
            cLeftFile.addWarning(iChildWarnings);
            cRightFile.addWarning(iChildWarnings);
        }
        return iWarnings + iChildWarnings;
    }

    //------------------------------------------------------------------------------
    public static void mirrorTrees(CAT_File cLeftFile, CAT_File cRightFile)
    //------------------------------------------------------------------------------
    {
        long lStart = System.currentTimeMillis();
        // Both mirror passes must run before updateFlags: the first adds left-only names to the
        // right, the second adds right-only names to the left, leaving equal child lists for
        // pairing by index.
        CAT_FileSynch.mirrorTree(cLeftFile, cRightFile);
        CAT_FileSynch.mirrorTree(cRightFile, cLeftFile);
        CAT_FileSynch.updateFlags(cLeftFile, cRightFile);
        long lEnd = System.currentTimeMillis();
        CAT_Benchmark.reportBenchmark("Mirror Trees", lStart, lEnd);
    }

    //------------------------------------------------------------------------------
    private static void mirrorTree(CAT_File cLeftFile, CAT_File cRightFile)
    //------------------------------------------------------------------------------
    {
        // Only the right tree gains entries here; a placeholder takes the type of its left
        // counterpart, and a right entry with the same name is kept whatever its state.
        for (int i = 0; i < cLeftFile.getFileCount(); i++)
        {
            CAT_File cLeftChild = cLeftFile.getFile(i);
            CAT_File cRightChild = cRightFile.getFile(cLeftChild.getName());
            if (cRightChild == null)
                cRightChild = CAT_FileSystem.createVirtualFile(cRightFile, cLeftChild);
            // Recursing into a new placeholder folder, which starts empty, fills it with
            // placeholders for the whole left subtree.
            if (cLeftChild.isFolder())
                CAT_FileSynch.mirrorTree(cLeftChild, cRightChild);
        }

    }

    //------------------------------------------------------------------------------
    public String syncFile(CAT_File cSrcFile, CAT_File cDesFile, boolean bDeep, boolean bStopOnError)
    //------------------------------------------------------------------------------
    {
        // Acts in one direction, making the destination match the source, and returns the last
        // error message met, or null.
        String sError = null;
        CAT_File dFile, sFile;
        int i;

        CAT_File desParent = cDesFile.getParentFile();
        // A source marked removed exists only on the source side, so the destination's parent
        // folders may be missing as well; the whole chain is created first.
        if (cSrcFile.isRemoved() && desParent != null && !desParent.exists())
        {
            CAT_FileSystem.createFolder(desParent, true);
        }

        if (cSrcFile.isFile())
        {
            if (cSrcFile.isAdd())
            {
                // The source is missing, so the destination copy is deleted.
                if (!CAT_FileSystem.deleteFile(cDesFile))
                {
                    sError = "Unable to delete file: " + cDesFile.getFilePath();
                }
            }
            else if (cSrcFile.isRemoved())
            {
                // bCreate true makes the copy refuse to overwrite a destination that exists on
                // disk.
                sError = CAT_FileSystem.copyFile(cSrcFile, cDesFile, true);
            }
            else if (cSrcFile.isDifferent() || cSrcFile.isNewVersion() || cSrcFile.isOldVersion())
            {
                // Any version difference overwrites the destination with the source, whether the
                // source is newer or older, so the caller's choice of source sets the direction.
                sError = CAT_FileSystem.copyFile(cSrcFile, cDesFile, false);
            }
        }
        else if (cSrcFile.isFolder())
        {
            if (cSrcFile.isRemoved())
            {
                // bDeep copies the whole subtree; otherwise only the empty folder is created.
                if (bDeep)
                {
                    // copyFolder returns the entries that failed; any entry at all turns into this
                    // one message.
                    if (CAT_FileSystem.copyFolder(cSrcFile, cDesFile, new ArrayList(), bStopOnError).size() > 0)
                        sError = "Unable to copy folder: " + cDesFile.getFilePath();
                }
                else
                {
                    if (!CAT_FileSystem.createFolder(cDesFile, true))
                    {
                        sError = "Unable to create folder: " + cDesFile.getFilePath();
                    }
                }
            }
            else if (cSrcFile.isAdd())
            {
                if (CAT_FileSystem.deleteFolder(cDesFile, new ArrayList(), bStopOnError).size() > 0)
                    sError = "Unable to delete folder: " + cDesFile.getFilePath();
            }
            else if (cSrcFile.containsWarning() && bDeep)
            {
                //Indicates there was at least one file that need s syching, if bDeep, keep looking
                for (i = 0; i < cSrcFile.getFileCount(); i++)
                {
                    // Children are paired by index, which relies on the mirrored trees; a child
                    // error replaces any earlier one, and with bStopOnError the first error ends
                    // the loop.
                    dFile = cDesFile.getFile(i);
                    sFile = cSrcFile.getFile(i);
                    String sChildError = syncFile(sFile, dFile, bDeep, bStopOnError);
                    if (sChildError != null)
                        sError = sChildError;
                    if (bStopOnError && (sError != null))
                        return sError;
                }
            }
        }
        return sError;
    }

}
