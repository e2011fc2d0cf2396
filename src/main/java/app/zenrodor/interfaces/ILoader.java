/*
 * Splits a load into doLoad, returning an untyped result, plus start and completion callbacks.
 */
package app.zenrodor.interfaces;

public interface ILoader {
    Object doLoad();

    void onLoadCompleted(Object object);

    void onLoadStart();

}
