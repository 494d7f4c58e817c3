/*
 * Checks ImageLoader.load against a local HTTP server that serves a 4×2 PNG at /banner.png,
 * answers 404 for every other path, and counts finished requests. Two views load the banner, then
 * the second is pointed at a missing path. After the responses arrive, the first view must show
 * the bitmap, and the second must have no image and the fallback colour from its latest call.
 */
package com.quarezo.life.merchant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void bannerGetsBitmapAndBrokenOrReusedViewKeepsFallback() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The image is 4 pixels wide, so the width check shows that this exact image reached the
        // view.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        AtomicInteger served = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean ok = ex.getRequestURI().getPath().equals("/banner.png");
            // A length of -1 sends the 404 with no body.
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? png.size() : -1);
            if (ok) ex.getResponseBody().write(png.toByteArray());
            ex.close();
            // The counter goes up only after the exchange closes, so it counts finished responses.
            served.incrementAndGet();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        ImageView banner = new ImageView(RuntimeEnvironment.getApplication());
        ImageView reused = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.load(base + "/banner.png", banner, 0xFFFF6B35);
        ImageLoader.load(base + "/banner.png", reused, 0xFFFF6B35);
        // 复用为坏地址：先到的旧图不能再设上
        ImageLoader.load(base + "/missing.png", reused, 0xFF00B4A0);
        // Waits up to 250 rounds of 20 ms for all three responses and the banner's bitmap; each
        // idle() runs results posted to the main looper.
        for (int i = 0; i < 250 && (served.get() < 3 || banner.getDrawable() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // An extra wait and idle let any late result for the reused view land, so the assertions
        // see its final state.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);

        assertTrue(banner.getDrawable() instanceof BitmapDrawable);
        assertEquals(4, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
        assertNull(reused.getDrawable());
        // The background must be the colour passed in the reused view's latest call, not the first
        // one.
        assertEquals(0xFF00B4A0, ((ColorDrawable) reused.getBackground()).getColor());
    }
}
