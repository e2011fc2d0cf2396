/*
 * Contract for creating views by id and type, setting a configuration and dismissing.
 */
package unnamed;

public interface ViewController {
   DefaultConfig DEFAULT_CONFIG = new DefaultConfig((byte) 5);

   void dismiss();

   ControllerView createView(int viewId, int viewType);

   void setConfig(SeekMapBase mapStatus);
}
