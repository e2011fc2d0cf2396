/*
 * Empty abstract base for HttpMessage implementations, with no state.
 */
package net.pelvovan;

public abstract class AbstractMessage implements HttpMessage
{

    public AbstractMessage()
    {
    }
}
