/*
 * Contract for objects that can supply a default zzll message; ProtoRecord declares that it
 * implements it.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.zzll;

public interface MessageProvider {
 zzll getDefault();
}
