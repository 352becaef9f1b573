package unnamed;

public interface ActionSink {

    void onStart();

    void onStop();

    /**
     * Takes an Body array and returns an ActionSink, so calls can chain.
     */
    ActionSink withItems(Body[] actions);
}
