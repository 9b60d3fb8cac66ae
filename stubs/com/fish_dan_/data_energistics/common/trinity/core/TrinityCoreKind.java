// Stand-in for Data Energistics' TrinityCoreKind: the structures a Trinity Data Core forms ("main", "cpu", "crafting").
package com.fish_dan_.data_energistics.common.trinity.core;

public enum TrinityCoreKind {
    STORAGE_TYPES,
    PARALLEL_CPU,
    PATTERN_PROCESSING
}
