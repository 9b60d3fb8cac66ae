// Stand-in for Data Energistics' TrinityDataCoreCpuCoreProfile: the local Y range the CPU core layers repeat over.
package com.fish_dan_.data_energistics.common.trinity.core;

public final class TrinityDataCoreCpuCoreProfile {
    public static final int REPEAT_START_Y = 2;
    public static final int REPEAT_END_Y = 5;

    private TrinityDataCoreCpuCoreProfile() {
    }
}
