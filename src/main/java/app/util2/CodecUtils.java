/*
 * Collects static helpers for an image-capture flow: JPEG encoding, cropping and scaling of
 * bitmaps, and MD5 hashing of bytes and files into lowercase hex. It also handles Base64 and JSON
 * conversion, asset and file reading, small string checks and screen brightness. Many helpers
 * catch failures and return a fallback (an empty string, null or the input bitmap) instead of
 * throwing, so callers must check what comes back. fileMd5 calls md5Hex, which calls bytesToHex.
 * closeInput and closeOutput ignore errors raised while closing.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.UUID;

public class CodecUtils {
    /**
     * Checks only for exactly 18 characters; the characters themselves are not examined.
     */
    public static boolean isIdCardNumber(String idNo) {
        return !TextUtils.isEmpty(idNo) && idNo.length() == 18;
    }

    public static String base64Encode(String str) {
        try {
            // NO_WRAP: the output has no line breaks. A null str throws inside the try and yields
            // "".
            return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null for a null bitmap or on an IOException. Any other throwable is rethrown after
     * the stream is closed.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream jpegOutputStream = null;
        try {
            jpegOutputStream = new ByteArrayOutputStream();
            // Encodes at JPEG quality 80 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpegOutputStream);
            jpegOutputStream.flush();
            byte[] result = jpegOutputStream.toByteArray();
            closeOutput(jpegOutputStream);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            closeOutput(jpegOutputStream);
            return null;
        } catch (Throwable th) {
            closeOutput(jpegOutputStream);
            throw th;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() == 1) {
                // Pads single digits so every byte gives two characters; for example 0x0a becomes
                // "0a" and a 16-byte digest becomes 32 characters.
                hex = '0' + hex;
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString().trim();
    }

    /**
     * rectF holds fractions of the source size. For example, a 1000x500 source with rect (0.1,
     * 0.2, 0.9, 0.8) gives a crop at x=100, y=100 with size 800x300. If createBitmap throws, such
     * as for a rect outside the bitmap, the uncropped source is returned.
     */
    public static Bitmap cropBitmap(Bitmap source, RectF rectF) {
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            return Bitmap.createBitmap(source, (int) (width * rectF.left), (int) (height * rectF.top), (int) (width * (rectF.right - rectF.left)), (int) (height * (rectF.bottom - rectF.top)), null, false);
        } catch (Exception e) {
            e.printStackTrace();
            return source;
        }
    }

    /**
     * Returns "" if the file is missing, on any exception, or when one read call does not fill the
     * buffer.
     */
    public static String fileMd5(String filePath) {
        FileInputStream fileInputStream = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return "";
            }
            // The buffer is sized from the file length, so the whole file is held in memory for a
            // single digest update.
            byte[] buffer = new byte[((int) file.length())];
            fileInputStream = new FileInputStream(file);
            if (fileInputStream.read(buffer, 0, buffer.length) != buffer.length) {
                closeInput(fileInputStream);
                return "";
            }
            String hex = md5Hex(buffer);
            closeInput(fileInputStream);
            return hex;
        } catch (Exception e) {
            e.printStackTrace();
            closeInput(fileInputStream);
            return "";
        } catch (Throwable th) {
            closeInput(fileInputStream);
            throw th;
        }
    }

    public static void closeInput(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns 32 lowercase hex characters, or "" if hashing fails.
     */
    public static String md5Hex(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            return bytesToHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the asset in 1 KB chunks and decodes the bytes as UTF-8. Any failure yields "", and
     * the finally block closes the stream on both paths.
     */
    public static String readAssetAsString(Context context, String fileName) {
        String result = "";
        InputStream inputStream = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inputStream = context.getResources().getAssets().open(fileName);
            byte[] buf = new byte[1024];
            while (true) {
                int len = inputStream.read(buf);
                if (-1 == len) {
                    break;
                }
                bytes.write(buf, 0, len);
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return result;
        } finally {
            closeInput(inputStream);
        }
    }

    /**
     * Accepts lengths from 1 to 100 inclusive; null or empty values give false.
     */
    public static boolean isValidLength(String value) {
        boolean valid = false;
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        if (value.length() >= 1 && value.length() <= 100) {
            valid = true;
        }
        return valid;
    }

    /**
     * For prefix "img", tag "front" and suffix "jpg", this gives a name like "img_front_3f9a.jpg".
     * The last four hex characters of a random UUID allow 65536 variants per prefix and tag.
     */
    public static String buildUniqueFileName(String prefix, String tag, String suffix) {
        String uuid = UUID.randomUUID().toString();
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append("_");
        sb.append(tag);
        sb.append("_");
        sb.append(uuid.substring(uuid.length() - 4));
        sb.append(".");
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Returns null when parsing throws, so a null result can mean bad input.
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "" when serialization throws.
     */
    public static String toJson(Object bean) {
        try {
            return JSON.toJSONString(bean);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the whole file or null on any failure, with both streams closed in finally.
     */
    public static byte[] readFileBytes(String filePath) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileInputStream fis = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            fis = new FileInputStream(filePath);
            while (true) {
                int len = fis.read(b, 0, 1024);
                if (-1 == len) {
                    break;
                }
                byteArrayOutputStream.write(b, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            closeInput(fis);
            closeOutput(byteArrayOutputStream);
        }
    }

    public static void closeOutput(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Keeps the aspect ratio: the height is computed as source height / source width * targetWidth
     * in float. For example, 400x300 scaled to width 200 gives 200x150. A null source, or a
     * failure while scaling, returns src unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap src, int targetWidth) {
        if (src == null) {
            return src;
        }
        try {
            return Bitmap.createScaledBitmap(src, targetWidth, (int) (((float) src.getHeight()) / src.getWidth() * targetWidth), true);
        } catch (Exception e) {
            e.printStackTrace();
            return src;
        }
    }

    /**
     * Per WindowManager.LayoutParams, values from 0 to 1 set the brightness and a negative value
     * restores the user preference. setAttributes must be called again for the change to take
     * effect.
     */
    public static void setScreenBrightness(Activity activity, float value) {
        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = value;
            window.setAttributes(lp);
        }
    }
}
