// Stand-in for Lightning Tech's (ae2lt) MatrixMultiblockRole: the role of a member in a formed Matter Matrix.
package com.moakiee.ae2lt.logic.craft;

public enum MatrixMultiblockRole {
    CONTROLLER, PORT_CANDIDATE, PATTERN_BAY, CRAFTING_BAY
}
