package com.daltara.ejingwu.standard.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltara.ejingwu.standard.network.ServerSetting;
import com.daltara.ejingwu.standard.system.UserInfoHelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;
import java.util.Calendar;

public class CommonUtils {

    /**
     * 文件服务器地址，服务端返回的图片、语音、视频相对路径都拼在它后面
     */
    private static final String FILE_SERVER = "https://files.example/";
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * 创建并显示加载框，文字控件为 android.R.id.message
     */
    public static Dialog CreateLoadingDialog(Context context, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp2px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        messageView.setId(android.R.id.message);
        messageView.setText(message);
        layout.addView(messageView);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 两次点击间隔不到 500ms 时返回 true（第二次点击被忽略）；同一时刻的再次检查（一次点击经过两层判断）不算
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long interval = time - lastClickTime;
        if (interval > 0 && interval < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 相对路径拼上文件服务器地址；已是 http 地址的原样返回；空串或 null 返回空串
     */
    public static String getAbsoluteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http")) {
            return url;
        }
        return ServerSetting.url(FILE_SERVER) + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * 已下载到本地的副本：图片缓存目录下同名文件，视频缓存目录下 "video"+文件名，语音缓存目录下 "aac"+文件名；没有则返回空串
     */
    public static String getPathFromLocal(Context context, String url) {
        String fileName = FileUtils.getFileName(url);
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String[] paths = {
                FileUtils.getImageCacheDir(context) + fileName,
                FileUtils.getVideoCacheDir(context) + "video" + fileName,
                FileUtils.getAudioCacheDir(context) + "aac" + fileName
        };
        for (String path : paths) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return "";
    }

    /**
     * 交给相机等其他应用写入的文件地址（FileProvider，authority 为 包名.fileprovider）
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * 语音时长（秒），读不到时为 0
     */
    public static long getVoiceDuration(String path) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return TextUtils.isEmpty(duration) ? 0 : Math.round(Long.parseLong(duration) / 1000.0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 有摄像头且能打开
     */
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 身份认证已通过（状态 3）时返回 true，否则提示先认证
     */
    public static boolean isCheckVerify(Context context) {
        if (UserInfoHelper.getInstance().getUser().getStatus() == 3) {
            return true;
        }
        ToastUtils.ToastShort(context, "请先完成身份认证");
        return false;
    }

    /**
     * 11 位手机号
     */
    public static boolean isPhoneNum(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 密码为 6-16 位字母或数字
     */
    public static boolean isPassWd(String password) {
        return password != null && password.matches("^[A-Za-z0-9]{6,16}$");
    }

    /**
     * 只含汉字或英文字母
     */
    public static boolean isEnglishOrChinese(String text) {
        return text != null && text.matches("^[A-Za-z\\u4e00-\\u9fa5]+$");
    }

    /**
     * 含表情符号（补充平面字符、杂项符号和装饰符号）
     */
    public static boolean isEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (codePoint >= 0x10000 || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                    || (codePoint >= 0x2600 && codePoint <= 0x27BF) || codePoint == 0xFE0F) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * 汉字转为不带声调的大写拼音，其他字符不变，例如 "武汉A" 得到 "WUHANA"
     */
    public static String hanziTextToPinyinFormat(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                LogUtils.e("CommonUtils", "pinyin format", e);
            }
            builder.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
        }
        return builder.toString();
    }

    /**
     * 由身份证号的顺序码判断性别：奇数为男，偶数为女；号码不是 15 或 18 位时为空串
     */
    public static String getSexByIdCard(String idCard) {
        String id18 = toEighteen(idCard);
        if (id18 == null || !Character.isDigit(id18.charAt(16))) {
            return "";
        }
        return (id18.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    /**
     * 由身份证号中的出生日期算周岁；号码无效时为 0
     */
    public static int getAgeByIdCard(String idCard) {
        String id18 = toEighteen(idCard);
        if (id18 == null) {
            return 0;
        }
        try {
            int year = Integer.parseInt(id18.substring(6, 10));
            int monthDay = Integer.parseInt(id18.substring(10, 14));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - year;
            if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
                age--;
            }
            return age;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String toEighteen(String idCard) {
        if (idCard == null) {
            return null;
        }
        if (idCard.length() == 18) {
            return idCard;
        }
        return idCard.length() == 15 ? new IDCard().uptoeighteen(idCard) : null;
    }
}
