/*
 * Empty Api.ApiOptions value shared through INSTANCE; equality and hash use no instance state, so
 * any two NullOptions objects are interchangeable, including as map keys.
 */
package app.auth;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

/**
 * Option set with no values set; all instances compare equal, so one shared
 * instance is enough.
 */
public final class NullOptions implements Api.ApiOptions {

    public static final NullOptions INSTANCE = new NullOptions();

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NullOptions)) {
            return false;
        }
        return Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // The array is fixed, so every instance returns the same hash, which keeps hashCode
        // consistent with equals treating all NullOptions as equal.
        return Arrays.hashCode(new Object[] {false, false, null, false, false, null, null, null, null});
    }
}
