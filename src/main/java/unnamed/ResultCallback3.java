/*
 * Callback pair: onFailure receives a LoadError, and onSuccess maps each success value to a
 * returned Object.
 */
package unnamed;

public interface ResultCallback3 {

   void onFailure(LoadError error);

   Object onSuccess(Object value);
}
