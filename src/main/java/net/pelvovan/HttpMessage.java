/*
 * Combines MessageHeader and MessageParameter into one type without adding methods.
 */
package net.pelvovan;

import net.http.MessageHeader;
import net.http.MessageParameter;

public interface HttpMessage extends MessageHeader, MessageParameter
{

}
