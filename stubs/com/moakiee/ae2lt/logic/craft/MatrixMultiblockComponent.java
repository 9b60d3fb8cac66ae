// Stand-in for Lightning Tech's (ae2lt) MatrixMultiblockComponent: what a block is to the Matter Matrix (constants beyond the name patterns the hub matches are guessed).
package com.moakiee.ae2lt.logic.craft;

public enum MatrixMultiblockComponent {
    AIR, OTHER, MATRIX_CONTROLLER, MATRIX_PORT, BASIC_MAIN_CORE, STABLE_MAIN_CORE, MULTIDIMENSIONAL_MAIN_CORE,
    THREAD_UNIT_BASIC, THERMAL_CONTROL_UNIT_BASIC, AMPLIFIER_UNIT, PATTERN_STORAGE_BASIC
}
