package unnamed;

public interface ActionSink {

    void onStart();

    void onStop();

    /**
     * Takes an Actor2 array and returns an ActionSink, so calls can chain.
     */
    ActionSink withItems(Actor2[] actions);
}
