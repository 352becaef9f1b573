package unnamed;

/**
 * A joint held by a level: prepareStep once per step, solvePass once per solver pass, and copyWith
 * for a copy with its bodies remapped through an actor array.
 */
public interface Joint extends ActionSink {

    Joint copyWith(Body[] actorMap);
}
