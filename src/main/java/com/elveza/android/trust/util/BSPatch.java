package com.elveza.android.trust.util;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Applies a bsdiff patch (io.sigpipe:jbsdiff).
 */
public class BSPatch
{
    /**
     * Writes oldFile patched by patchFile to newFile. False when any step fails.
     */
    public static boolean bspatch(String oldFile, String newFile, String patchFile)
    {
        try
        {
            byte[] old = Files.readAllBytes(new File(oldFile).toPath());
            byte[] patch = Files.readAllBytes(new File(patchFile).toPath());
            FileOutputStream out = new FileOutputStream(newFile);
            try
            {
                Patch.patch(old, patch, out);
            }
            finally
            {
                out.close();
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
