// Stand-in for AE2's InscriberProcessType: whether an inscriber recipe keeps (INSCRIBE) or uses up (PRESS) its top and bottom items.
package appeng.recipes.handlers;

public enum InscriberProcessType {
    INSCRIBE,
    PRESS
}
