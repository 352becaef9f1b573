package unnamed;

/**
 * A joint held by a level: onStart once per step, onStop once per solver pass, and withItems
 * for a copy with its bodies remapped through an actor array.
 */
public interface Item extends ActionSink {

    Item withItems(Actor2[] actorMap);
}
