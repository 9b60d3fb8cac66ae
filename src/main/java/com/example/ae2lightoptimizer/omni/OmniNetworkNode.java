package com.example.ae2lightoptimizer.omni;

/**
 * Marker for grid node owners that belong to the omni link network: the connector and bridge
 * core endpoints and the per-link hub nodes.
 */
public interface OmniNetworkNode {
}
