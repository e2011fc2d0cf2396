/*
 * Empty final class with no members.
 */
package net.pelvovan;

public final class HttpConstants
{
}
