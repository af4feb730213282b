/*
 * Stand-in for the network-management server's plug-in API (the host that loads this plug-in),
 * written from what the plug-in calls; not the real product's code.
 */
package com.valtarex.dsview.external.nmmapi;

public class DSViewException extends Exception
{
    public DSViewException()
    {
    }

    public DSViewException(int code)
    {
        super(String.valueOf(code));
    }

    public DSViewException(String message)
    {
        super(message);
    }

    public DSViewException(Throwable cause)
    {
        super(cause);
    }

    public DSViewException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
