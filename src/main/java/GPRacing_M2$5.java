/**
 * Empty class, used only as a parameter type of a GPRacing_M2$4 constructor.
 */
final class GPRacing_M2$5 {
}
