/*
 * Wraps a single final MainActivity reference and has no behavior of its own.
 */
package app.zenrodor.callback;

import app.zenrodor.activity.MainActivity;

public final class MainActivityHolder
{
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity)
    {
        this.activity = activity;
    }
}
