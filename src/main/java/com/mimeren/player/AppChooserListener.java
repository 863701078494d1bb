package com.mimeren.player;

import android.content.pm.ResolveInfo;

public interface AppChooserListener {
    void onAppSelected(ResolveInfo info);
}
