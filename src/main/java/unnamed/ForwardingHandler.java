/*
 * EventListener that hands each event it receives, unchanged, to its EventCallback target.
 */
package unnamed;

public final class ForwardingHandler extends EventListener {
  public final EventCallback target;

  public ForwardingHandler(EventCallback target0) {
    target = target0;
  }

  @Override
  public final void onEvent(Event event) {
    target.invoke(event);
  }
}
