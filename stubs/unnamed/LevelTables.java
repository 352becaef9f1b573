// Stand-in for the ad service: it shows no ad and, by the "showAt" value, calls the MIDlet back at
// once: "start" -> constructorMainApp, startMainApp; "mid" -> resumeMainApp; "end" -> the MIDlet ends.
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class LevelTables {

    public LevelTables(MIDlet midlet, Hashtable params) {
        Object showAt = params.get("showAt");
        if ("start".equals(showAt)) {
            ((GameListener) midlet).constructorMainApp();
            ((GameListener) midlet).startMainApp();
        } else if ("mid".equals(showAt)) {
            ((GameListener) midlet).resumeMainApp();
        } else if ("end".equals(showAt)) {
            midlet.notifyDestroyed();
        }
    }
}
