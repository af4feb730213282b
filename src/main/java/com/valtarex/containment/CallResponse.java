/*
 * Holds one reply for a request; a null status means no reply has arrived yet.
 */
package com.valtarex.containment;

import java.util.Map;

class CallResponse
{
    volatile String status = null;
    volatile Map data = null;
};
