/*
 * Declares an empty package-private class with no members.
 */
package ch.garmevio.common.feedback;

class EmptyFeedbackB {
}
