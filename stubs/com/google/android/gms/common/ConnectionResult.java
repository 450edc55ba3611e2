package com.google.android.gms.common;

/**
 * Stand-in for the result handed to a failed connection. The stand-in client never fails to
 * connect, so none is made.
 */
public class ConnectionResult {
}
