/*
 * Abstract cloneable HTTP message. Subclasses append headers and parameters through add methods
 * and expose each kind by position, with a matching count accessor.
 */
package net.pelvovan;

import net.http.MessageHeader;
import net.http.MessageParameter;

public abstract class MessageHeaders implements HttpMessage, Cloneable
{

    public MessageHeaders()
    {
    }

    public abstract void addHeader(MessageHeader header);

    public abstract void addParameter(MessageParameter parameter);

    public abstract MessageHeader getHeader( int i);

    public abstract int getHeaderCount();

    public abstract MessageParameter getParameter( int i);

    public abstract int getParameterCount();
}
