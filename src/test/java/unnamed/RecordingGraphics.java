/*
 * Lets sprite and font code run on a bare offscreen device, and records what that code draws
 * instead of painting it. strip builds small .AF sheets in memory, and drawRegion keeps one int
 * array per call, which the tests read by index in call order.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Color;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** Test helper: a Graphics that records drawRegion calls as {srcX, transform, x, y, height}. */
class RecordingGraphics extends Graphics {
    final List<int[]> draws = new ArrayList<int[]>();

    /** Lets Image.createImage/createRGBImage work without starting the emulator. */
    static void useOffscreenDevice() {
        // The anonymous J2SEDevice always returns this one display, which is set up as colour with
        // a white background and a black foreground.
        final J2SEDeviceDisplay display = new J2SEDeviceDisplay(null);
        display.setIsColor(true);
        display.setBackgroundColor(new Color(0xFFFFFF));
        display.setForegroundColor(new Color(0));
        DeviceFactory.setDevice(new J2SEDevice() {
            public DeviceDisplay getDeviceDisplay() {
                return display;
            }
        });
    }

    /** .AF data: frameCount frames 10x8 side by side (frame i at x = 10 * i), one animation. */
    static byte[] strip(int frameCount, int[] animation) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Layout: a 16-bit frame count; six shorts per frame (x, y, 10, 8 and two zeros); then an
        // animation count of 1, the animation's length and its frame indices.
        out.writeShort(frameCount);
        for (int i = 0; i < frameCount; i++) {
            short[] frame = {(short) (10 * i), 0, 10, 8, 0, 0};
            for (short v : frame) {
                out.writeShort(v);
            }
        }
        out.writeShort(1);
        out.writeShort(animation.length);
        for (int f : animation) {
            out.writeShort(f);
        }
        return bytes.toByteArray();
    }

    @Override
    public void drawRegion(Image image, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
        // Only the source x, transform, destination and height are kept; the image, srcY, width
        // and anchor are dropped.
        draws.add(new int[]{srcX, transform, x, y, h});
    }
}
