// Stand-in for the ad service's callback interface: the MIDlet (and GameCanvas) implement it, and
// the stand-in LevelTables calls it back in place of the ad service.
package unnamed;

public interface GameListener {

    void constructorMainApp();

    void startMainApp();

    void resumeMainApp();
}
