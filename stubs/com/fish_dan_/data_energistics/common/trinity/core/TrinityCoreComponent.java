// Stand-in for Data Energistics' TrinityCoreComponent: a block that counts toward one or more Trinity core kinds.
package com.fish_dan_.data_energistics.common.trinity.core;

public interface TrinityCoreComponent {
    boolean contributesToKind(TrinityCoreKind kind);
}
