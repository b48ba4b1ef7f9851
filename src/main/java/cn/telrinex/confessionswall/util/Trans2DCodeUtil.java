/*
 * Encodes a string as a QR code with ZXing and paints its modules black on white into a bitmap.
 */
package cn.telrinex.confessionswall.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码
 *
 */
public class Trans2DCodeUtil {
	private static final int SIZE = 300;

	/**
	 * 把字符串编码为 SIZE x SIZE 的二维码图片，编码失败返回 null
	 */
	public static Bitmap create2DCode(String str) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// The UTF-8 hint makes non-ASCII text such as Chinese be encoded as UTF-8 bytes, not in
		// the writer's default charset.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// Sizes are read from the matrix itself rather than from SIZE, so the pixel array always
		// matches what was encoded.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major layout matching setPixels with stride width: with width 300, the point
				// (2, 1) lands at index 1 * 300 + 2 = 302.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
