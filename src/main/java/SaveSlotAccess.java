/**
 * Empty class, used only as a parameter type of a SaveSlot constructor.
 */
final class SaveSlotAccess {
}
