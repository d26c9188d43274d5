/*
 * Collects independent helpers: HMAC-SHA256 hex signing, random numeric strings and second-based
 * timestamps, app version lookup, the push SDK device id, decoding a 12-character scanned code
 * into an "a.b.c.d:port" address, a connectivity check, and MediaStore/file operations for saving,
 * finding, deleting and renaming images. The methods share no mutable state, so they can be called
 * in any order. getIpAddress is the one multi-step path: it reads a hex key from the code's last
 * two characters, reorders the other ten with getDecryptionIPStrWithOirginal and
 * deletePoditoinString, then parses hex pairs. createImg names its images with an "acx.png"
 * suffix, which queryImg later matches in order to delete them.
 */
package mobile.acx.com.mailbox_visitor.demo_wechat.Tool;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import mobile.acx.com.mailbox_visitor.demo_wechat.bluetooth.MyApplication;

public class ToolInstance {
    private MyApplication application;
    int CREATE_FILE =1;//创建文件

    /**
     * Returns the MAC as lowercase hex (32 bytes become 64 characters), or "" if any step throws.
     * Both strings are converted with the platform default charset, so the other side must use the
     * same bytes to get a matching signature.
     */
    public String sha256_HMAC(String message, String secret) {
        String hash = "";
        try {
            javax.crypto.Mac sha256_HMAC = javax.crypto.Mac.getInstance("HmacSHA256");
            javax.crypto.spec.SecretKeySpec secret_key = new javax.crypto.spec.SecretKeySpec(secret.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            hash = byteArrayToHexString(sha256_HMAC.doFinal(message.getBytes()));
        } catch (Exception e) {
            System.out.println("Error HmacSHA256 ===========" + e.getMessage());
        }
        return hash;
    }

    private static String byteArrayToHexString(byte[] b) {
        StringBuilder hs = new StringBuilder();

        String stmp = "";
        // Masking with 0xFF turns negative bytes into 0..255 before the hex conversion; a single
        // digit is zero-padded, e.g. 0x0A gives "a" and is written as "0a".
        for (int n = 0; b != null && n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0XFF);
            if (stmp.length() == 1) hs.append('0');
            hs.append(stmp);
        }
        return hs.toString().toLowerCase();
    }

    //获取随机数
    public String getrandom() {

        // nextInt(100) yields 0..99, so the string has one or two digits.
        Random r = new SecureRandom();
        int num = r.nextInt(100);
        String str = String.valueOf(num);
        return str;
    }
    public String getrandomInUrlParams() {
        Random r = new SecureRandom();
        // nextInt(99999999) yields 0..99999998, and the +1 shifts the range to 1..99999999, so the
        // result is never "0".
        int num = r.nextInt(99999999)+1;
        String str = String.valueOf(num);
        return str;
    }
    //获取时间戳
    public Integer getDateString() {
        Date date = new Date();
        return getSecondTimestamp(date);
    }

    /**
     * 获取时间戳
     *
     * @param date
     */
    public static int getSecondTimestamp(Date date) {
        if (null == date) {
            return 0;
        }
        String timestamp = String.valueOf(date.getTime());
        int length = timestamp.length();
        if (length > 3) {
            return Integer.valueOf(timestamp.substring(0, length - 3));
        } else {
            return 0;
        }
    }

    //获取当前版本
    public int getVersionCode(Context ctx) {
        return getPackageInfo(ctx).versionCode;
    }
    //获取当前版本号
    public String getVersionName(Context ctx){
        return getPackageInfo(ctx).versionName;
    }

    /**
     * Returns null when the lookup throws, and both version getters dereference the result
     * directly.
     */
    private static PackageInfo getPackageInfo(Context ctx) {
        PackageInfo pi = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    public String getdeviceID() {
        // The id comes from the cloud push service singleton, so its value depends on that
        // service's registration state.
        String deviceID = PushServiceFactory.getCloudPushService().getDeviceId();


        return deviceID;
    }

    /**
     * Input must be exactly 12 characters, otherwise "". The last two characters are a hex key and
     * are turned into two decimal digits. Three-digit values (0x64..0xFF) lose their leading digit
     * and one-digit values get a leading zero. For example, "35" is 53, so the digits are 5 and 3.
     * The remaining ten characters are reordered using the larger digit first. Any parse or index
     * failure is caught and gives "".
     */
    public String getIpAddress(String barCode) {
        //解析IP地址
        if (barCode.length() != 12) return "";
        try {
            String lastStr = barCode.substring(barCode.length() - 2);
            String newStr = getStringFrom16to10(lastStr);
            if (newStr.length() == 3) newStr = newStr.substring(1);
            else if (newStr.length() == 1) newStr = "0" + newStr;
            Log.v(" ----", " ---getIpAddress ------ " + newStr);
            String first = newStr.substring(0, 1);
            String last = newStr.substring(1);
            int firstValue = Integer.valueOf(first);
            int lastValue = Integer.valueOf(last);
            String newStr2 = barCode.substring(0, barCode.length() - 2);
            Log.v(" ---- ", "----- " + newStr2);
            String decryptionStr;//解密用的字符串
            // Equal digits go through the same call as the greater-than case; only the argument
            // order depends on which digit is larger.
            if (firstValue > lastValue) {
                decryptionStr = getDecryptionIPStrWithOirginal(newStr2, firstValue, lastValue, lastStr);
            } else if (lastValue > firstValue) {
                decryptionStr = getDecryptionIPStrWithOirginal(newStr2, lastValue, firstValue, lastStr);
            } else if (firstValue == lastValue) {
                decryptionStr = getDecryptionIPStrWithOirginal(newStr2, firstValue, lastValue, lastStr);
            } else {
                decryptionStr = "";
            }
            Log.v(" ------ ", " ---- decryptionStr ---- " + decryptionStr);
            List<String> list = new ArrayList();
            // The reordered string is split into four two-character hex octets plus a
            // four-character hex port (substring from index 8). Worked example: ten characters
            // "0123456789" with key "35" reorder to "012789353456", giving octets 01, 27, 89, 35
            // and port 0x3456.
            if (decryptionStr.length() == 12) {
                for (int m = 0; m < 5; m++) {
                    String subStr = "";
                    if (m == 4) subStr = decryptionStr.substring(m * 2);
                    else {
                        subStr = decryptionStr.substring(m * 2, m * 2 + 2);
                    }
                    String tenStr = getStringFrom16to10(subStr);
                    list.add(tenStr);
                }
            }
            Log.v(" ---- ", "list ----- " + list);
            String ipAddress = "";
            // Builds "o1.o2.o3.o4:port" from the five decimal strings; if the reordered string was
            // not 12 characters, the list is empty and "" is returned.
            if (decryptionStr.length() == 12) {
                for (int u = 0; u < 5; u++) {

                    if (u == 4) ipAddress = ipAddress + ":" + list.get(u);
                    else if (u == 0) ipAddress += list.get(0);
                    else ipAddress = ipAddress + "." + list.get(u);

                }
            }
            Log.v(" ----- ", " --- result ----- " + ipAddress);
            return ipAddress;
        } catch (Exception e) {
            Log.v(" ==== ", " ---- error --- " + e);
            return "";
        }
    }

    /**
     * Integer.valueOf with radix 16 throws NumberFormatException on non-hex input; getIpAddress
     * relies on its catch block for that case.
     */
    public String getStringFrom16to10(String newStr) {
        int result = Integer.valueOf(newStr, 16);
        return result + "";
    }

    /**
     * 对调string指定位置的2个字符串拼接成新的字符串
     *
     * @param fromEndIndex   开始位置
     * @param dableEndIndex  2个位置之间的位置
     * @param decryptionStr  需要对调的字符串
     * @param reservePodition 需要在结果中保持原位的字符串
     * @return 拼接后的字符串
     */
    private String getDecryptionIPStrWithOirginal(String decryptionStr, int fromEndIndex,
                                                  int dableEndIndex, String reservePodition) {
        if (fromEndIndex > (decryptionStr.length() - 2))
            fromEndIndex = decryptionStr.length() - 2;
        String frontSubStr = decryptionStr.substring(fromEndIndex, fromEndIndex + 2);
        String otherSubStr = deletePoditoinString(fromEndIndex, fromEndIndex + 2,
                decryptionStr);
        if (dableEndIndex > (otherSubStr.length() - 2))
            dableEndIndex = otherSubStr.length() - 2;
        String afterSubStr = otherSubStr.substring(dableEndIndex, dableEndIndex + 2) +
                frontSubStr;
        String endSubStr = deletePoditoinString(dableEndIndex, dableEndIndex + 2,
                otherSubStr);
        String endStr = endSubStr + reservePodition + afterSubStr;
        return endStr;

    }

    /**
     * 删除字符串指定位置的字符串
     *
     * @param index1
     * @param index2
     * @param sourceStr
     * @return
     */
    private String deletePoditoinString(int index1, int index2, String sourceStr) {
        // Returns sourceStr without the characters in [index1, index2); index1 must not exceed
        // index2, and index2 must not exceed the length.
        String frontStr = sourceStr.substring(0, index1);
        String endStr = sourceStr.substring(index2);
        return frontStr + endStr;
    }


    //获取网络状态
    public String getNetworkingState(Context context) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Returns "1" when either mobile or Wi-Fi is connected, and "0" otherwise. A device
        // without one of the two radios has no NetworkInfo for it.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {
            return "1";
        }
        return "0";
    }



    /**
     * 删除目录下的文件
     *
     * @param path
     * @param isChild 是否同时删除子目录中的文件
     */

    public static void deleteFolderFile(String path, boolean isChild) {
        try {


            File file = new File(path);
            File[] file_arr = file.listFiles();
            for (int i = 0; i < file_arr.length; i++) {
                if (file_arr[i].isFile()) {
                    File file2 = new File(file_arr[i].getPath());
                    Log.d("photoPath -->> ", file2.getPath());
                    file2.delete();

                } else if (isChild) {
                    File[] file_child = file_arr[i].listFiles();
                    for (int j = 0; j < file_child.length; j++) {
                        Log.v(" --- ", " ---- delete file seccess " + j);
                        File fileJ = new File(file_child[j].getPath());
                        fileJ.delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.v(" --- ", " ---- tool delete file error - " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 将分享图片以文件的形式保存到本地
     *
     * @param image
     */
    public static File saveShareImageFile(Context context, Bitmap image) throws IOException {
        long dateTaken = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStr = format.format(new Date(dateTaken));

        File rootFolderpath = new File("/storage/emulated/0/ACX_SMARTLIVING");
        File appDir_picture = new File(rootFolderpath, "shareQRCode_visitor");
        if (!appDir_picture.exists()) {
            appDir_picture.mkdirs();
        }
        File file = null;
        // createTempFile adds random characters between the timestamp prefix and ".png", so two
        // saves in the same second still get distinct names.
        file = File.createTempFile(timeStr, ".png", appDir_picture);
        //Android 7.0 及以上通过FileProvider获取uri
        Uri contentUri = null;
        {
            // From API 24 the file is written through a content URI from FileProvider, whose
            // authority must match a provider declared in the manifest; older versions use a plain
            // file URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(context, "mobile.acx.com.mailbox_visitor.fileprovider", file);
            } else {
                contentUri = Uri.fromFile(file);
            }
        }
        OutputStream outputStream = context.getContentResolver().openOutputStream(contentUri);
        // PNG is lossless, so Bitmap.compress ignores the quality value 80.
        image.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
        outputStream.flush();
        outputStream.close();

        return file;
    }
    private void createFile(Uri pickerInitialUri) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, "invoice.pdf");

        // Optionally, specify a URI for the directory that should be opened in
        // the system file picker before your app creates the document.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);
    }

    /**
     * Inserts a new row in the external MediaStore Files collection under Download/lgj named
     * "lgj.txt" and writes a short text into it. RELATIVE_PATH and MediaStore.Downloads exist only
     * from API 29, and insert returns null if the row cannot be created, so uri.getPath would then
     * throw.
     */
    public static void createOn11(View v, Context context) {
        Uri external;
        external = MediaStore.Files.getContentUri("external");

        ContentValues contentValues = new ContentValues();
        String path = Environment.DIRECTORY_DOWNLOADS + "/lgj";
        Log.v(" --- ", " ----- path --- " + path);
        contentValues.put(MediaStore.Downloads.RELATIVE_PATH, path);
        contentValues.put(MediaStore.Downloads.DISPLAY_NAME, "lgj.txt");

        ContentResolver contentResolver = context.getContentResolver();
        //在指定目录创建文件
        Uri uri = contentResolver.insert(external, contentValues);

        Log.v(" --- ", " ---- url path ---- " + uri.getPath());
        BufferedOutputStream bos = null;
        try {
            //输出流写入内容
            bos = new BufferedOutputStream(contentResolver.openOutputStream(uri));

            bos.write("我还是我，不一样的烟火".getBytes());

            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.v(" --- ", " --1--- android 11 create file error -- " + e.getMessage());
        } catch (IOException e) {
            Log.v(" --- ", " --2--- android 11 create file error -- " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 安卓设备创建图片
     */
    public static File createImg(Context context, Bitmap bitmap) throws IOException {
        // 拼接实际文件路径
        String fileName = "";
        long dateTaken = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStr = format.format(new Date(dateTaken));

        fileName = timeStr + "acx.png";
        // 获取ContentResolver
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        // The relative path column exists from Android 10 on; before it the image goes to the default folder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The Downloads RELATIVE_PATH constant names the same MediaColumns column that the
            // images table uses, so the image lands in Pictures.
            contentValues.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);//相对根目录
        }

        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);//照片名称
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.Images.Media.TITLE, fileName);
        // 先设置 经过contentResolver插入后得到的uri 其实uri本身是没有image的数据的,只是唯一标识
        Uri image = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        Log.v(" ---- ", " ---- uri -- path --- " + image.getPath());
        // 通过上面语句会在相册下面生成一个0字节的文件,这时还需要将0字节的文件填空

        OutputStream outputStream;
        try {
            outputStream = contentResolver.openOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
            outputStream.close();
            return uri2File(context, image);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     *  查询并删除acx图片
     *
     * @param context
     */
    public static void queryImg(Context context) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor imgsCur = contentResolver.query(uri, null, null, null, null);


        if (imgsCur == null || imgsCur.getCount() <= 0) {
            Log.v(" ---- ", " ---- search error ");
            return;
        }
        for (int i = 0; i < imgsCur.getCount(); i++) {
            imgsCur.moveToPosition(i);
            // 拿到Media的_ID，拼接成图片的Uri
            long id = imgsCur.getLong(imgsCur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            String title = imgsCur.getString(imgsCur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            if(title.length()>7) {
                String acx = title.substring(title.length()-7);
                if (acx.equals("acx.png")) {
                    // The row id is appended to the collection URI to address that single image
                    // for delete.
                    Uri uri2 = ContentUris.withAppendedId(uri, id);
                    deleteImg(context, uri2);
                }
            }


        }
        imgsCur.close();
    }


    /**
     *  删除图片
     *
     * @param ctx
     * @param uri
     */
    public static void deleteImg(Context ctx, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int result = 0;
            try {
                result = ctx.getContentResolver().delete(uri, null);
                if (result > 0) {
                    Log.v(" --- ", " ---- 删除成功");
                }
            } catch (Exception e) {
                Log.v(" ----- ", "  -- e -- " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     *  更新图片名称
     *
     * @param ctx
     * @param uri
     */
    public void updateImg(Context ctx, Uri uri) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "美女.jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int result = ctx.getContentResolver().update(uri, contentValues, null);
            if (result > 0) {
                Toast.makeText(ctx, "修改成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     *  当有系统设置时,对权限进行申请
     *
     * @param activity
     * @return
     */
    public static boolean checkPermission(Activity activity) {
        //检测是否有写的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},1);
            }
        }

        return false;
    }

    /**
     * uri路径的file
     *
     * @param context
     * @param uri
     * @return
     */
    private static File uri2File(Context context, Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);

        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
            cursor.close();
        }

        File file = new File(img_path);
        Log.v(" ---- ", " --- image path --- " + img_path);
        return file;
    }


}
