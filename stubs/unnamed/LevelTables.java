// Stand-in for the ad service: it shows no ad and, by the "showAt" value, calls the MIDlet back:
// "start" -> constructorMainApp, startMainApp at once; "mid" -> a blank screen in the place of the ad,
// then resumeMainApp; "end" -> the MIDlet ends.
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class LevelTables {

    public LevelTables(final MIDlet midlet, Hashtable params) {
        Object showAt = params.get("showAt");
        if ("start".equals(showAt)) {
            ((GameListener) midlet).constructorMainApp();
            ((GameListener) midlet).startMainApp();
        } else if ("mid".equals(showAt)) {
            // A blank screen takes the place of the ad; once it shows, the game has been hidden
            // and is called back, as after a real ad.
            Display.getDisplay(midlet).setCurrent(new Canvas() {
                protected void paint(Graphics g) {
                }

                protected void showNotify() {
                    Display.getDisplay(midlet).callSerially(new Runnable() {
                        public void run() {
                            ((GameListener) midlet).resumeMainApp();
                        }
                    });
                }
            });
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        }
    }
}
