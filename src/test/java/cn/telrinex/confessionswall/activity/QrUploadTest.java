/*
 * Drives the code screen end to end. Touching the code copies it to the clipboard. OK saves the
 * code as a QR PNG, uploads the recorded voice and that PNG to the test server, and then opens a
 * store link in a browser. A second test calls task.UploadTask directly for voice and image
 * uploads and for a missing file. The voice helper writes the file that the uploads read, so it
 * runs before the screen or task starts. Server contents and toasts are polled with waitFor
 * because the uploads finish asynchronously.
 */
package cn.telrinex.confessionswall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.telrinex.confessionswall.AppTestCase;
import cn.telrinex.confessionswall.R;
import cn.telrinex.confessionswall.task.UploadTask;
import cn.telrinex.confessionswall.util.PathUtil;

/** The code screen, its QR PNG and the uploads (thread.UploadTask), and task.UploadTask. */
public class QrUploadTest extends AppTestCase {

    /**
     * Reads the PNG back with ImageIO and decodes it with ZXing's QRCodeReader, so the test proves
     * that the saved image encodes the code, not just that a file exists. getRGB with scansize w
     * packs the w*h pixels row by row, as RGBLuminanceSource expects.
     */
    private static String decodeQr(File png) throws Exception {
        BufferedImage image = ImageIO.read(png);
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /**
     * Writes a known payload to <voice path>/<code>.mp3, the file the upload reads for that code,
     * and returns the bytes for a byte-for-byte comparison. For example, LOVE5201314 gives
     * LOVE5201314.mp3 holding "voice of LOVE5201314".
     */
    private static byte[] voice(String code) throws Exception {
        byte[] bytes = ("voice of " + code).getBytes(StandardCharsets.UTF_8);
        Files.write(new File(PathUtil.getVoicePath(), code + ".mp3").toPath(), bytes);
        return bytes;
    }

    @Test
    public void okSavesQrUploadsBothAndOpensStore() throws Exception {
        byte[] voice = voice("LOVE5201314");
        // a phone whose only browser is not the stock one
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example")), browser);
        Trans2DCodeActivity screen = Robolectric.buildActivity(Trans2DCodeActivity.class,
                new Intent().putExtra("code", "LOVE5201314")).setup().get();
        TextView code = (TextView) screen.findViewById(R.id.txt_Code);
        assertEquals("LOVE5201314", code.getText().toString());
        // A single ACTION_DOWN must be enough to copy the code; no ACTION_UP is sent.
        code.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LOVE5201314", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // The PNG is decoded right after the click with no wait, so OK must write it
        // synchronously; only the two uploads are awaited.
        screen.findViewById(R.id.ok_btn).performClick();
        File png = new File(PathUtil.getTDCodePath(), "LOVE5201314.png");
        assertEquals("LOVE5201314", decodeQr(png));
        // Both parts are stored under the same code, and the image must equal the saved PNG byte
        // for byte.
        waitFor(() -> server.voice("LOVE5201314") != null && server.image("LOVE5201314") != null);
        assertArrayEquals(voice, server.voice("LOVE5201314"));
        assertArrayEquals(Files.readAllBytes(png.toPath()), server.image("LOVE5201314"));
        // Only the action and data of the store intent are checked, not which browser package
        // handles it.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("http://store.example"), store.getData());

        // 没有录好的语音：那一份上传报失败，不报成功
        Robolectric.buildActivity(Trans2DCodeActivity.class, new Intent().putExtra("code", "LOVE0000000"))
                .setup().get().findViewById(R.id.ok_btn).performClick();
        // No LOVE0000000.mp3 was written, so the voice upload has nothing to send. showedToast
        // searches every toast shown, not just the latest, because the image upload may toast
        // after the failure.
        waitFor(() -> ShadowToast.showedToast("上传失败"));
    }

    @Test
    public void taskUploadTaskUploadsVoiceAndImage() throws Exception {
        byte[] voice = voice("LOVE1314520");
        // The arguments are the file path, the kind (VOICE or IMAGE) and the name to store under.
        // The same mp3 is sent as voice LOVE1314520 and as image "pic", so the kind alone decides
        // where the server files it.
        new UploadTask().execute(PathUtil.getVoicePath() + "/LOVE1314520.mp3", UploadTask.VOICE, "LOVE1314520");
        new UploadTask().execute(PathUtil.getVoicePath() + "/LOVE1314520.mp3", UploadTask.IMAGE, "pic");
        waitFor(() -> server.voice("LOVE1314520") != null && server.image("pic") != null);
        assertArrayEquals(voice, server.voice("LOVE1314520"));
        assertArrayEquals(voice, server.image("pic"));
        // This is checked only after both uploads are on the server, so the latest toast comes
        // from a finished upload.
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // A path with no file behind it must end in the failure toast.
        new UploadTask().execute(PathUtil.getVoicePath() + "/none.mp3", UploadTask.VOICE, "none");
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
