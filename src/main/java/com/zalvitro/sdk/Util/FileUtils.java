package com.zalvitro.sdk.Util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files in the app's directory on external storage.
 */
public class FileUtils {
    private final String SDPATH;

    public FileUtils(Context context) {
        SDPATH = context.getExternalFilesDir(null) + "/";
    }

    public String getSDPATH() {
        return SDPATH;
    }

    public boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    public File createSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        dir.mkdirs();
        return dir;
    }

    public File createSDFile(String fileName) throws IOException {
        File file = new File(SDPATH + fileName);
        file.createNewFile();
        return file;
    }

    /**
     * The trimmed text of path + fileName, or "" when it cannot be read.
     */
    public String read2SDFromInput(AssetManager asset, String path, String fileName) {
        try (InputStream in = new FileInputStream(path + fileName)) {
            return readAll(in);
        } catch (IOException e) {
            return "";
        }
    }

    // Decoded once at the end, so a character split between two reads stays whole.
    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8").trim();
    }
}
