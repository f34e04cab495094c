package com.mivalio.express.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>功能描述</p>
 * <p>图片保存到应用files目录</p>
 */
public class FileUtil {
    /** 以JPEG保存，返回文件路径，失败返回null */
    public static String saveFile(Context context, String name, Bitmap bitmap) {
        File file = new File(context.getFilesDir(), name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
