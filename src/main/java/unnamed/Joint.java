package unnamed;

/**
 * A joint held by a level: onStart once per step, onStop once per solver pass, and withItems
 * for a copy with its bodies remapped through an actor array.
 */
public interface Joint extends ActionSink {

    Joint withItems(Body[] actorMap);
}
