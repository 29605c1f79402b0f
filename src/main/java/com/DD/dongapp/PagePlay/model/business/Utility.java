/*
 * Static helpers: one builds an unsigned integer from a byte range in either byte order, and two
 * work together to find the external storage DCIM folder and create each directory level of it.
 */
package com.DD.dongapp.PagePlay.model.business;

import android.content.Context;

import java.io.File;

public class Utility {

    /**
     * 功    能： 将字节数据转成long类型
     * 输入参数：
     * bDateValue-字节数据；
     * intBegin-起始位置；
     * intSize-读取字节数；
     * bFlip-是否进行高低位转换；
     * 返 回 值：转换后的值；
     */
    public static long bytesToLong(byte[] bDateValue, int intBegin, int intSize, Boolean bFlip) {
        long longValue = 0L;
        long longTemp = 0L;
        // Returns -1 when the array is null or too short for the requested range.
        if (bDateValue == null || bDateValue.length < intSize + intBegin) {
            return -1L;
        }


        // Each byte lands at bit offset (i - intBegin) * 8; with bFlip the first byte is least
        // significant, otherwise the mirrored index makes it most significant. For bytes 01 02
        // from index 0, size 2: bFlip gives 0x0201 = 513, no flip gives 0x0102 = 258.
        for (int i = intBegin + intSize - 1; i >= intBegin; i--) {
            int intSingleSize = (i - intBegin) * 8;
            if (bFlip) {
                // Adding 256 reads a negative byte as unsigned, so -1 becomes 255.
                if (bDateValue[i] < 0) {
                    longTemp = bDateValue[i] + 256;
                }
                else {
                    longTemp = bDateValue[i];
                }
            } else  {
                if (bDateValue[intSize - 1 + intBegin * 2 - i] < 0) {
                    longTemp = bDateValue[intSize - 1 + intBegin * 2 - i] + 256;
                }
                else {
                    longTemp = bDateValue[intSize - 1 + intBegin * 2 - i];
                }
            }
            longTemp = longTemp << intSingleSize;
            longValue += longTemp;
        }

        return longValue;
    }

    /**
     * 功    能： 根据系统配置，获得图片存储路径并创建；
     * 输入参数：context-上下文；
     * 返 回 值：图片的存储路径；
     */
    public static String getPicSavePath(Context context) {
        // Returns the DCIM path with a trailing slash, or null when storage is not mounted, the
        // folder cannot be created, or anything throws.
        String picSavePath = null;

        try {
            String sdState = android.os.Environment.getExternalStorageState();
            if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {// 存在存储卡
                File picPath = android.os.Environment.getExternalStorageDirectory();
                picSavePath = picPath.toString() + "/" + "DCIM" + "/";
                if (!createFolder(picSavePath, context)) { // 创建目录
                    picSavePath = null;
                }
            } else {
                picSavePath = null;
            }
        } catch (Exception ex) {
            picSavePath = null;
            ex.printStackTrace();
        }

        return picSavePath;
    }

    /**
     * 功    能： 创建目录；
     * 输入参数：
     * strPath-目录；
     * context-上下文；
     * 返 回 值：true-成功；false-失败；
     */
    public static boolean createFolder(String strPath, Context context) {
        boolean bRet = true;

        try {
            // The path must contain DCIM with one separator before it: /sdcard/DCIM/ gives root
            // /sdcard and sub path DCIM/. Without DCIM the substring call throws and the method
            // returns false.
            String strRootPath = strPath.substring(0, strPath.indexOf("DCIM") - 1);
            String strSubPath = strPath.substring(strPath.indexOf("DCIM"));

            int nIndex = strSubPath.indexOf("/");
            // Only segments ended by a slash are created, one level at a time; a failed mkdirs
            // sets the result to false, but later levels are still tried.
            while (nIndex > 0) {
                String strTemp = strSubPath.substring(0, nIndex);
                strRootPath += "/".concat(strTemp);
                File file = new File(strRootPath);
                if (!file.exists()) {
                    if (!file.mkdirs()) { // 创建目录
                        bRet = false;
                    }
                }
                if (strSubPath.length() <= nIndex + 1) {
                    return bRet;
                }

                strSubPath = strSubPath.substring(nIndex + 1);
                nIndex = strSubPath.indexOf("/");
            }
        } catch (Exception ex) {
            bRet = false;
            ex.printStackTrace();
        }

        return bRet;
    }
}
