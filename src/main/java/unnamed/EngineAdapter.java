/*
 * Final subclass that only passes its WidgetRule to the EngineAdapterBase constructor.
 */
package unnamed;

public final class EngineAdapter extends EngineAdapterBase {
   public EngineAdapter(WidgetRule rule) {
      super(rule);
   }
}
