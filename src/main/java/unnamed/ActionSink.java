package unnamed;

public interface ActionSink {

    void prepareStep();

    void solvePass();

    /**
     * Takes a Body array and returns a copy, with its bodies remapped.
     */
    ActionSink copyWith(Body[] actorMap);
}
