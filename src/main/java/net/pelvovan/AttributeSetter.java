/*
 * Single-method contract for storing an attribute value under a string key.
 */
package net.pelvovan;

public abstract interface AttributeSetter
{

    public abstract void setAttribute(Object obj, String str);
}
