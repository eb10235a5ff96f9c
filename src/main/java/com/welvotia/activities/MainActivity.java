/*
 * Unity host activity that passes each system memory callback to the base class first and then
 * sends a LowMemoryWarning message to the ApplicationManager Unity object.
 */
package com.welvotia.activities;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class MainActivity extends UnityPlayerNativeActivity {

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        invokeLowMemotyWarning();
    }

	@Override
    public void onTrimMemory(int level) {
        // The warning goes out for every trim level, not only the severe ones.
        super.onTrimMemory(level);

        invokeLowMemotyWarning();
    }

    void invokeLowMemotyWarning()
    {
        UnityPlayer.UnitySendMessage("ApplicationManager", "LowMemoryWarning", "");
    }

}
