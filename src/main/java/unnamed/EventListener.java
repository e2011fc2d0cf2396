/*
 * Single-method callback that receives an EventData for implementations to process.
 */
package unnamed;

public interface EventListener {
    void handle(EventData eventData);
}
