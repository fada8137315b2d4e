// Stand-in for the Play services Result type (see Scope for why it stays).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
