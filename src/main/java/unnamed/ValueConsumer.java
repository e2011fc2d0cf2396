/*
 * A callback that receives an Event through its single accept method.
 */
package unnamed;

public interface ValueConsumer {

    void accept(Event event);

}
