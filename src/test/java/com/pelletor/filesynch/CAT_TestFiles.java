/*
 * Supplies shared helpers for the tests: writing a file with a set modification time, building and
 * mirroring two trees, and reading a file back as text.
 */
package com.pelletor.filesynch;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Makes the small folders and files that the tests compare.
 */
public class CAT_TestFiles
{
    /**
     * Two fixed timestamps in milliseconds. The tests rely only on NEW_TIME being the later one.
     */
    public static final long OLD_TIME = 1500000000000L;
    public static final long NEW_TIME = 1600000000000L;

    //------------------------------------------------------------------------------
    public static File write(File cFolder, String sPath, String sText, long lTime) throws IOException
    //------------------------------------------------------------------------------
    {
        File cFile = new File(cFolder, sPath);
        // Missing parent folders are created, so a path such as a/b/one.txt can be written in one
        // call. The time is set after closing because writing the file updates it.
        cFile.getParentFile().mkdirs();
        FileWriter cWriter = new FileWriter(cFile);
        cWriter.write(sText);
        cWriter.close();
        cFile.setLastModified(lTime);
        return cFile;
    }

    /** Builds both trees and mirrors them, as a comparison does. */
    //------------------------------------------------------------------------------
    public static CAT_File[] compare(File cLeft, File cRight) throws IOException
    //------------------------------------------------------------------------------
    {
        CAT_File cLeftRoot = CAT_FileSystem.buildTree(cLeft.getPath());
        CAT_File cRightRoot = CAT_FileSystem.buildTree(cRight.getPath());
        // Mirroring runs after both builds, so each tree gets an entry for every path found on
        // either side; the getFile lookups in the tests depend on this.
        CAT_FileSynch.mirrorTrees(cLeftRoot, cRightRoot);
        return new CAT_File[] { cLeftRoot, cRightRoot };
    }

    //------------------------------------------------------------------------------
    public static String read(File cFile) throws IOException
    //------------------------------------------------------------------------------
    {
        // The bytes are decoded with the platform default charset, and the tests write only plain
        // ASCII text.
        return new String(Files.readAllBytes(cFile.toPath()));
    }
}
