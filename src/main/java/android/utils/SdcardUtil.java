/*
 * Watches and frees storage. getAvailableSizeByMB reports free space on external storage in whole
 * megabytes; hasEnoughSizeByMB compares it with a threshold and, when short, logs the five largest
 * top-level entries of external storage plus fixed log and recording folders. clearSpace deletes a
 * wakeup dump folder and older rotated log files and captures under /data/log. Sizes come from
 * getFileOrDirectorySize, which walks directories recursively and sums each file's size.
 */
package android.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Logger;

public class SdcardUtil
{
    private static final Logger LOGGER = Logger.getLogger(SdcardUtil.class.getName());
    
    /**
     * Built once at class load from the external storage path; clearSpace removes this whole
     * folder.
     */
    private static final String WAKEUP_AUDIO_FOLDER = Environment.getExternalStorageDirectory().getPath()
        + "/.nemo/wakeupDump/";
        
    @TargetApi(18)
    public static long getAvailableSizeByMB()
    {
        long sizeMB = 0;
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        
        // StatFs.getAvailableBytes exists from API 18; older releases multiply the free block
        // count by the block size.
        if (Build.VERSION.SDK_INT >= 18)
        {
            // Integer division truncates, so 1.9 MB free reports as 1.
            sizeMB = statFs.getAvailableBytes() / (1024 * 1024);
        }
        else
        {
            // The cast makes the multiply run in long, so a large block count times the block size
            // does not wrap as an int.
            sizeMB = (long) statFs.getAvailableBlocks() * statFs.getBlockSize() / (1024 * 1024);
        }
        
        LOGGER.info("SdcardUtil, AvailableBlocks:" + statFs.getAvailableBlocks() + ", BlockSize:"
            + statFs.getBlockSize() + ", Availble disc space " + sizeMB + " Mb");
            
        return sizeMB;
    }
    
    public static boolean hasEnoughSizeByMB(long theresholdMB)
    {
        // Free space equal to the threshold counts as not enough: with 100 MB free and a threshold
        // of 100 the result is false.
        boolean enough = getAvailableSizeByMB() <= theresholdMB ? false : true;
        
        if (!enough)
        {
            printTopLargeFiles();
        }
        return enough;
    }
    
    public static void clearSpace()
    {
        int i;
        String filename;
        LOGGER.info("SdcardUtil, clearSpace is called.");
        
        File tempfile = new File(WAKEUP_AUDIO_FOLDER);
        if (tempfile.exists())
        {
            // Deletes the folder's whole tree, the folder itself included.
            recursionDeleteFile(tempfile);
        }
        
        if ((tempfile = new File("/data/log")).exists())
        {
            File[] files = tempfile.listFiles();
            
            if (files != null)
            {
                for (i = 0; i < files.length; i++)
                {
                    filename = files[i].getName();
                    // The name must contain the marker, and replace strips it so only the rotation
                    // number should remain: "logcat_full.log.12" leaves "12", which is above 10
                    // and gets deleted, while "logcat_full.log.7" is kept.
                    if (filename.contains("logcat_full.log."))
                    {
                        try
                        {
                            if (Integer.parseInt(filename.replace("logcat_full.log.", "")) > 10)
                            {
                                LOGGER.info("SdcardUtil, clearSpace filename:" + filename);
                                files[i].delete();
                            }
                        } catch (NumberFormatException e)
                        {
                            // Suffix is not a rotation number; keep the file.
                        }
                    }
                }
            }
        }

        if ((tempfile = new File("/data/log/ducati")).exists())
        {
            File[] files = tempfile.listFiles();
            
            if (files != null)
            {
                for (i = 0; i < files.length; i++)
                {
                    filename = files[i].getName();
                    if (filename.contains("ducati.log."))
                    {
                        try
                        {
                            // Here the limit is 3, so "ducati.log.4" and higher are deleted while
                            // rotations 1 to 3 stay.
                            if (Integer.parseInt(filename.replace("ducati.log.", "")) > 3)
                            {
                                LOGGER.info("SdcardUtil, clearSpace filename:" + filename);
                                files[i].delete();
                            }
                        } catch (NumberFormatException e)
                        {
                            // Suffix is not a rotation number; keep the file.
                        }
                    }
                }
            }
        }

        if ((tempfile = new File("/data/log/kernel")).exists())
        {
            File[] files = tempfile.listFiles();
            
            if (files != null)
            {
                for (i = 0; i < files.length; i++)
                {
                    filename = files[i].getName();
                    if (filename.contains("kernel.log."))
                    {
                        try
                        {
                            // Same rule as the ducati logs: kernel log rotations 4 and up are
                            // deleted.
                            if (Integer.parseInt(filename.replace("kernel.log.", "")) > 3)
                            {
                                LOGGER.info("SdcardUtil, clearSpace filename:" + filename);
                                files[i].delete();
                            }
                        } catch (NumberFormatException e)
                        {
                            // Suffix is not a rotation number; keep the file.
                        }
                    }
                }
            }
        }
        
        if ((tempfile = new File("/data/log/")).exists())
        {
            File[] files = tempfile.listFiles();
            
            if (files != null)
            {
                for (i = 0; i < files.length; i++)
                {
                    filename = files[i].getName();
                    // Any name containing ".pcap" is deleted outright, with no number check.
                    if (filename.contains(".pcap"))
                    {
                        LOGGER.info("SdcardUtil, clearSpace filename:" + filename);
                        files[i].delete();
                    }
                }
            }
        }        
    }
    
    private static void printTopLargeFiles()
    {
        LOGGER.info("SdcardUtil files that using more space:");
        ArrayList<FileSizeInfo> list = getSdcardFileSizeList();
        // The list is sorted largest first, so the first five entries are the largest; a shorter
        // list is logged in full, and the fixed folders are sized separately afterward.
        if (list != null)
        {
            int count = list.size();
            if (count > 5)
            {
                count = 5;
            }
            for (int i = 0; i < count; i++)
            {
                LOGGER.info("file:" + list.get(i).getFileName() + ",  size:"
                    + foramtFileSize(list.get(i).getFileSize()));
            }
        }

        LOGGER.info("file:/data/log,  size:" + foramtFileSize(getFileOrDirectorySize("/data/log")));
        LOGGER.info("file:/data/log/kernel,  size:"
            + foramtFileSize(getFileOrDirectorySize("/data/log/kernel")));
        LOGGER.info("file:/data/log/ducati,  size:"
            + foramtFileSize(getFileOrDirectorySize("/data/log/ducati")));
        String recordingPath = Environment.getExternalStorageDirectory().getPath()
            + "/.nemo/recording";
        LOGGER.info("file:" + recordingPath + ",  size:"
            + foramtFileSize(getFileOrDirectorySize(recordingPath)));
    }
    
    private static String foramtFileSize(long fileS)
    {
        // "#.00" always prints two decimals: 1536 bytes gives 1536 / 1024 = 1.5, shown as
        // "1.50KB", and 500 bytes gives "500.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // The thresholds are 1024, 1024 squared (1048576) and 1024 cubed (1073741824), so each
        // unit step is binary.
        if (fileS < 1024)
        {
            fileSizeString = df.format((double) fileS) + "B";
        }
        else if (fileS < 1048576)
        {
            fileSizeString = df.format(((double) fileS) / 1024) + "KB";
        }
        else if (fileS < 1073741824)
        {
            fileSizeString = df.format(((double) fileS) / (1024 * 1024)) + "MB";
        }
        return fileSizeString;
    }
    
    /**
     * Pairs an absolute path with its size in bytes for sorting and logging.
     */
    public static class FileSizeInfo
    {
        String fileName;
        long fileSize;
        
        public FileSizeInfo(String fileName, long fileSize)
        {
            this.fileName = fileName;
            this.fileSize = fileSize;
        }
        
        public String getFileName()
        {
            return fileName;
        }
        
        public void setFileName(String path)
        {
            this.fileName = path;
        }
        
        public long getFileSize()
        {
            return fileSize;
        }
        
        public void setFileSize(long size)
        {
            this.fileSize = size;
        }
    }
    
    public static ArrayList<FileSizeInfo> getSdcardFileSizeList()
    {
        // Stays null when external storage cannot be listed, so callers must check for null; an
        // empty folder gives an empty list.
        ArrayList<FileSizeInfo> fileSizeList = null;
        
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        File[] files = new File(sdcardPath).listFiles();
        
        if (files != null)
        {
            fileSizeList = new ArrayList<FileSizeInfo>();
            for (int i = 0; i < files.length; i++)
            {
                String filename = files[i].getAbsolutePath();
                long fileSize = getFileOrDirectorySize(filename);
                fileSizeList.add(new FileSizeInfo(filename, fileSize));
            }
            
            // largest first
            Collections.sort(fileSizeList, new Comparator<FileSizeInfo>()
            {
                @Override
                public int compare(FileSizeInfo lhs, FileSizeInfo rhs)
                {
                    // Passing rhs before lhs reverses the natural order and puts the largest size
                    // first; Long.compare avoids the overflow that subtracting two longs could
                    // cause.
                    return Long.compare(rhs.getFileSize(), lhs.getFileSize());
                }
            });
        }
        
        return fileSizeList;
    }
    
    public static long getFileOrDirectorySize(String filename)
    {
        long size = 0;
        
        File file = new File(filename);
        // check file or directory.
        size = file.isDirectory() ? getDirectorySize(file) : getFileSize(file);
        
        return size;
    }
    
    public static long getFileSizeByMB(File file)
    {
        long size = 0;
        size = getFileSize(file);
        
        // Integer division to whole megabytes, so anything under 1 MB gives 0; the log fires only
        // above 200.
        size /= 1024 * 1024;
        if (size > 200)
        {
            LOGGER.info("file is more than 200MB, name:" + file.getAbsolutePath() + file.getName() + ", size:" + size);
        }
        
        return size;
    }
    
    private static long getFileSize(File file)
    {
        long size = 0;
        // A missing file counts as 0; an existing one is opened and its size taken from
        // available() on the fresh stream, which stays 0 if the open or the read fails. The stream
        // is closed in finally either way.
        if (file.exists())
        {
            FileInputStream fileInputStream = null;
            try
            {
                fileInputStream = new FileInputStream(file);
            } catch (FileNotFoundException e1)
            {
                e1.printStackTrace();
                fileInputStream = null;
            }
            if (fileInputStream != null)
            {
                try
                {
                    size = fileInputStream.available();
                } catch (IOException e)
                {
                    e.printStackTrace();
                } finally
                {
                    try
                    {
                        fileInputStream.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return size;
    }
    
    private static long getDirectorySize(File dir)
    {
        long size = 0;
        
        // listFiles returns null for a folder that cannot be listed, which then counts as 0;
        // subfolders are summed recursively.
        File[] files = dir.listFiles();
        if (files != null)
        {
            for (int j = 0; j < files.length; j++)
            {
                if (files[j].isDirectory())
                {
                    size += getDirectorySize(files[j]);
                }
                else
                {
                    size += getFileSize(files[j]);
                }
            }
        }
        
        return size;
    }
    
    /**
     * Children are deleted before their folder because File.delete fails on a non-empty directory;
     * a path that is neither a file nor a directory is left alone.
     */
    private static void recursionDeleteFile(File file)
    {
        if (file.isFile())
        {
            file.delete();
            return;
        }
        
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            if (files != null && files.length != 0)
            {
                for (File f : files)
                {
                    recursionDeleteFile(f);
                }
                file.delete();
            }
            else
            {
                file.delete();
            }
        }
    }
}
