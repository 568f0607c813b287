// Stand-in for the Unity player's internal PlatformSupport (part of the Unity engine, not rebuilt): the API-level
// flags that SoftInputDialog and TiramisuBackPressHandler read.
package com.unity3d.player;

import android.os.Build;

final class PlatformSupport {
    static final boolean TIRAMISU_SUPPORT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    static final boolean VANILLA_ICE_CREAM_SUPPORT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
}
