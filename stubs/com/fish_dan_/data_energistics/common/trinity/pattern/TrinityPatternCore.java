// Stand-in for Data Energistics' TrinityPatternCore: a block entity that processes patterns for the "crafting" structure.
package com.fish_dan_.data_energistics.common.trinity.pattern;

public interface TrinityPatternCore {
}
