package cz.drariren.wddriver.services.bluetooth;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleService;

/**
 * LifecycleService (2.1.0) marks onStartCommand's intent @NonNull, so a Kotlin override of it rejects the
 * null intent that the system restarts a sticky service with. Here it is declared as the platform
 * passes it.
 */
public abstract class NullableIntentService extends LifecycleService {

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
