/*
 * Exposes the ASCII charset from HttpCharsets as a constant assigned once in the static
 * initializer.
 */
package net.pelvovan;

import java.nio.charset.Charset;

import net.http.HttpCharsets;

public abstract class HttpDefaults
{

    public static final Charset US_ASCII;

    static
    {
        Charset ascii;
        Charset defaultCharset;

        ascii = HttpCharsets.ASCII;
        defaultCharset = HttpCharsets.DEFAULT;

        US_ASCII = ascii;
    }
}
