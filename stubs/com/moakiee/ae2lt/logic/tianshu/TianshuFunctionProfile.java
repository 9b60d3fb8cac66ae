// Stand-in for Lightning Tech's (ae2lt) TianshuFunctionProfile: how many closed-loop pattern and seed storages a Tianshu has.
package com.moakiee.ae2lt.logic.tianshu;

public record TianshuFunctionProfile(int patternStorages, int seedStorages) {
}
