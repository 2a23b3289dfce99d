/*
 * Unpacks a zip archive into a folder, and has a private helper that writes a file or a directory
 * tree into a ZipOutputStream. upZipFile creates the target folder, then streams each entry that
 * is not a directory into a file beneath it through a 1 MiB buffer. Entries whose canonical path
 * falls outside that folder are skipped. zipFile recurses through directories and builds each
 * entry name from the path of its parent.
 */
package com.daltara.ejingwu.standard.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{

    /**
     * 0x100000 is 1,048,576 bytes, the size of every read buffer in this class.
     */
    private static final int BUFF_SIZE = 0x100000;

    public ZipUtils()
    {
    }

    private static void zipFile(File file, ZipOutputStream zipoutputstream, String rootPath)
        throws IOException
    {
        // rootPath, then a separator unless rootPath is blank, then the file name, e.g. "" and
        // "a.txt" give "a.txt", while "docs" gives "docs/a.txt" when the separator is '/'.
        String entryName = (new StringBuilder(String.valueOf(rootPath))).append(rootPath.trim().length() == 0 ? "" : File.separator).append(file.getName()).toString();
        if(!file.isDirectory())
        {
            byte buffer[] = new byte[0x100000];
            BufferedInputStream bufferedinputstream = new BufferedInputStream(new FileInputStream(file), 0x100000);
            ZipEntry zipentry = new ZipEntry(entryName);
            zipoutputstream.putNextEntry(zipentry);
            do
            {
                int i = bufferedinputstream.read(buffer);
                if(i == -1)
                {
                    break;
                }
                zipoutputstream.write(buffer, 0, i);
            } while(true);
            bufferedinputstream.close();
            zipoutputstream.flush();
            zipoutputstream.closeEntry();
        } else
        {
            File files[] = file.listFiles();
            // listFiles returns null for an unreadable directory, which then adds nothing. An
            // empty directory adds no entry either.
            if(files == null)
            {
                return;
            }
            File children[] = files;
            int j = children.length;
            for(int k = 0; k < j; k++)
            {
                File file1 = children[k];
                // The directory's own entry name becomes the prefix for its children.
                zipFile(file1, zipoutputstream, entryName);
            }

        }
    }

    public static void upZipFile(File file, String folderPath)
        throws IOException
    {
        File file1 = new File(folderPath);
        if(!file1.exists())
        {
            file1.mkdirs();
        }
        ZipFile zipfile = new ZipFile(file);
        Enumeration enumeration = zipfile.entries();
        do
        {
            if(!enumeration.hasMoreElements())
            {
                break;
            }
            ZipEntry zipentry = (ZipEntry)enumeration.nextElement();
            // Entries ending in the separator are treated as directories and not written. Their
            // folders are created when a file inside them needs a parent.
            if(!zipentry.getName().endsWith(File.separator))
            {
                InputStream inputstream = zipfile.getInputStream(zipentry);
                String filePath = (new StringBuilder(String.valueOf(folderPath))).append(File.separator).append(zipentry.getName()).toString();
                File file2 = new File(filePath);
                // skip entries that would be written outside the target folder
                if(!file2.getCanonicalPath().startsWith(file1.getCanonicalPath() + File.separator))
                {
                    inputstream.close();
                    continue;
                }
                if(!file2.exists())
                {
                    // Missing parent folders are created before the file.
                    File file3 = file2.getParentFile();
                    if(!file3.exists())
                    {
                        file3.mkdirs();
                    }
                    file2.createNewFile();
                }
                FileOutputStream fileoutputstream = new FileOutputStream(file2);
                byte buffer[] = new byte[0x100000];
                do
                {
                    int i = inputstream.read(buffer);
                    // Reading ends when read returns 0 or -1.
                    if(i <= 0)
                    {
                        break;
                    }
                    fileoutputstream.write(buffer, 0, i);
                } while(true);
                inputstream.close();
                fileoutputstream.close();
            }
        } while(true);
        zipfile.close();
    }
}
