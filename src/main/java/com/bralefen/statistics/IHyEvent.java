package com.bralefen.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A room's event reporter (HyEventTracker.HyEventTrackerProxy): asks whether the room needs
 * reporting, reports link and mic states, and keeps checking while the room is open.
 */
public interface IHyEvent {
    void feedback(@NonNull String prid, @NonNull String op, @Nullable String status);

    void getNeedReport(@NonNull String prid);

    void loop();
}
