/*
 * Starts the game as a MIDlet. startApp passes this listener and a table of string options to
 * LevelTables, and the GameListener callbacks then build the canvas, show it and run it on its own
 * thread.
 */
package TelmeNo;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameListener;
import unnamed.LevelTables;

public class TelmeNo_2 extends MIDlet implements GameListener {
   private GameCanvas gameCanvas;
   
   public void startApp() {
      Hashtable params = new Hashtable();
      params.put("zoneId", "b6cd3ada");
      params.put("showAt", "start");
      params.put("viewMandatory", "false");
      new LevelTables(this, params);
   }
   
   public void pauseApp() {
   }
   
   public void destroyApp(boolean unconditional) {
   }
   
   public void constructorMainApp() {
   }
   
   public void startMainApp() {
      this.gameCanvas = new GameCanvas(this);
      Display.getDisplay(this).setCurrent(this.gameCanvas);
      new Thread(this.gameCanvas).start();
   }
   
   /**
    * Needs startMainApp to have run first, since it uses gameCanvas.
    */
   public void resumeMainApp() {
      this.gameCanvas.advanceLevel();
      Display.getDisplay(this).setCurrent(this.gameCanvas.displayable);
   }
}
