/*
 * Colour schemes offered for printing; PrintHelper maps each one to a graph colour mode.
 */
package ch.garmevio.battery.core.graph.print;

public enum PrintTheme {LIGHT, DARK}
