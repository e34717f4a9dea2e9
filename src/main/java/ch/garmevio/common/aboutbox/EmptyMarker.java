/*
 * Declares an empty package-private class with no fields or methods.
 */
package ch.garmevio.common.aboutbox;

@SuppressWarnings("UnusedDeclaration")
class EmptyMarker {}
