// Stand-in for Lightning Tech's (ae2lt) Tianshu component kinds (enum name guessed; constant names are those the hub matches).
package com.moakiee.ae2lt.logic.tianshu;

public enum TianshuComponent {
    AIR, OTHER, CONTROLLER, PORT, CASING, COOLING, GLASS, MAIN_BASELINE, MAIN_QUANTUM, MAIN_OVERLOAD,
    MAIN_MULTIDIMENSIONAL, BLANK_UNIT, STORAGE_UNIT, PARALLEL_UNIT, AMPLIFIER_UNIT, CLOSED_LOOP_PATTERN_STORAGE,
    CLOSED_LOOP_SEED_STORAGE
}
