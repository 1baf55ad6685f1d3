/*
 * Manages MP3 recording files in a single audio cache directory, whose path is resolved once by
 * init and kept in the static filePath. getStatFileName creates an empty file named from the order
 * id and the start time, setEndFileName later renames it to add the end time, and getUploadPath
 * splits the base name back into an order id and a name.
 */
package com.czt.mp3recorder.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.czt.mp3recorder.basis.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileUtli {

    /**
     * Audio directory path shared by all methods; null or empty until init sets it, and once set
     * it is never recomputed.
     */
    private static String filePath = null;


    /**
     * Renames the file in place, keeping its directory and swapping only the last path segment for
     * newName; returns null if the source is missing or newName is blank.
     */
    public static String FixFileName(String fileName, String newName) {
        File f = new File(fileName);
        if (!f.exists()) {
            return null;
        }
        newName = newName.trim();
        if ("".equals(newName) || newName == null) {
            return null;
        }

        // Takes everything before the last "/", so "/a/b/7_100.mp3" with newName "x.mp3" gives
        // "/a/b/x.mp3".
        String newFileName = fileName.substring(0, fileName.lastIndexOf("/"));
        newFileName = newFileName + "/" + newName;
        File newFile = new File(newFileName);
        try {
            f.renameTo(newFile);
            return newFileName;
        } catch (Exception err) {
            err.printStackTrace();
            return null;
        }
    }

    public static File setEndFileName(Context context, String previousName) {
        if (previousName == null) {
            return null;
        }

        File file = null;
        // Read before the rename, so the name records when recording stopped.
        long endTime = System.currentTimeMillis();

        File f = new File(previousName);
        if (f.exists()) {
            try {
                String curFileName = f.getName();
                // Inserts the end time before the ".mp3" extension, e.g. "7_100.mp3" with endTime
                // 500 becomes "7_100_500.mp3".
                String newFileName = curFileName.replaceAll("\\.mp3$", "_" + endTime + ".mp3");

                String resultFileName = FixFileName(previousName, newFileName);
                file = new File(resultFileName);
            } catch (Exception e) {
                Log.e("FileUtli -> getStatFileName()");
                e.printStackTrace();
            }
        } else {
            Log.e("setEndFileName 文件不存在");
        }

        return file;
    }


    /**
     * Lazily runs init, then creates an empty file named orderId, underscore, start millis, e.g.
     * "7_1000.mp3"; an existing file of that name is returned as is.
     */
    public static File getStatFileName(Context context, String driverID, String orderId) {
        if (filePath == null) {
            init(context);
        }
        long startTime = System.currentTimeMillis();
        String fileName = orderId + "_" + startTime + ".mp3";

        File file = new File(filePath, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                Log.e("FileUtli -> getStatFileName()");
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Prefers the app's external cache directory and falls back to the external storage root when
     * that is unavailable, then creates the directory tree if it is missing.
     */
    public static void init(Context context) {
        if (TextUtils.isEmpty(filePath)){
            if (context.getExternalCacheDir() == null) {
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "path/cache/audio/";
            } else {
                filePath = context.getExternalCacheDir().getAbsolutePath() + File.separator + "path/cache/audio/";
            }
        }
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static File getFile(Context context) {
        if (filePath == null || filePath.length() == 0) {
            init(context);
        }
        return new File(filePath);
    }

    /**
     * 删除文件
     */
    public static Boolean deleteFile(File file) {
        if (file.isFile() && file.exists()) {
            return file.delete();
        } else {
            return false;
        }

    }

    /**
     * 获取不带后缀的文件名
     *
     * @return String
     */
    public static String getFileNoSuffixName(File file) {
        // Uses the last dot, so "a.b.mp3" gives "a.b", and a name without a dot gives an empty
        // string.
        int dot = file.getName().lastIndexOf(".");
        if ((dot > -1) && (dot < (file.getName().length()))) {
            return file.getName().substring(0, dot);
        } else {
            return "";
        }
    }

    /**
     * Only the first two underscore parts are kept: "7_100_500.mp3" yields orderId "7" and name
     * "100"; names with fewer than two parts give an empty map.
     */
    public static Map<String, String> getUploadPath(File file) {
        String baseName = getFileNoSuffixName(file);
        Map<String, String> jsonData = new HashMap<>();
        if (baseName == null || baseName.length() == 0) {
            return jsonData;
        }
        String[] split = baseName.split("_");
        if (split == null || split.length < 2) {
            return jsonData;
        }

        jsonData.put("orderId", split[0]);
        jsonData.put("name", split[1]);
        return jsonData;
    }

    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            return f.exists();

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

}
