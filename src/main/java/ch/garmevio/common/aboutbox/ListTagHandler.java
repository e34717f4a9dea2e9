/*
 * Renders ul, ol and li tags for Html parsing. tagStack holds the open list tags, so its size is
 * the nesting depth, and counterStack holds one number per open ol. Opening an li puts a
 * zero-length marker span at the current end and, inside an ol, appends the item number. Closing
 * an li replaces the latest marker of that kind with margin spans running from the marker to the
 * end of the text.
 */
package ch.garmevio.common.aboutbox;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.Log;

import ch.garmevio.common.tools.Tools;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * Custom TagHandler for HTML lists
 *
 */
public class ListTagHandler implements Html.TagHandler {

   /**
    * Custom bullet span object for our lists html tags.
    */
   private static final BulletSpan bulletSpan;
   /**
    * 10 dp. doubleIndent is twice this, 20 dp.
    */
   private static final int indentPx = (int) Tools.dpToPx(10);
   private static final int doubleIndent;

   static {
      // Static initializers run in textual order, so indentPx is already set here and doubleIndent
      // becomes 20 dp rather than 0.
      doubleIndent = 2 * indentPx;
      // Used only for getLeadingMargin: 10 dp plus twice the 2 dp bullet size gives 14 dp.
      bulletSpan = new BulletSpan(indentPx);
   }

   /**
    * Pushed on each list open and popped on its close.
    */
   Stack<String> tagStack = new Stack<>();
   Stack<Integer> counterStack = new Stack<>();

   private static class UnorderedListMarker {
   }

   private static class OrderedListMarker {
   }

   /**
    * SPAN_MARK_MARK keeps the marker at its position when text is appended, so it stays at the
    * item's start.
    */
   private static void setSpanAtEnd(Editable output, Object span) {
      int len = output.length();
      output.setSpan(span, len, len, Spannable.SPAN_MARK_MARK);
   }

   @Override
   public void handleTag(boolean opening, String tag, Editable output, XMLReader reader) {

      if (tag.equalsIgnoreCase("ul")) {

         if (opening) {
            // Nothing
            tagStack.push(tag);
         } else {
            tagStack.pop();
         }

      } else if (tag.equalsIgnoreCase("ol")) {

         if (opening) {
            counterStack.push(1);
            tagStack.push(tag);
         } else {
            tagStack.pop();
            counterStack.pop();
         }

      } else if (tag.equalsIgnoreCase("li")) {

         if (opening) {

            // Starts each item on its own line. This is skipped when the output is empty.
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
               output.append("\n");
            }

            // An li with no enclosing list makes peek throw EmptyStackException.
            String parentTag = tagStack.peek();
            if (parentTag.equalsIgnoreCase("ol")) {

               setSpanAtEnd(output, new OrderedListMarker());

               // The first item gets "1. ", and the counter then becomes 2 for the next item.
               String counter = counterStack.peek().toString();
               output.append(counter + ". ");
               counterStack.push(counterStack.pop() + 1);

            } else if (parentTag.equalsIgnoreCase("ul")) {
               setSpanAtEnd(output, new UnorderedListMarker());
            }

         } else if (tagStack.peek().equalsIgnoreCase("ul")) {

            if (output.charAt(output.length() - 1) != '\n') {
               output.append("\n");
            }

            // Top level: bullet margin 10 dp, leading margin 20 dp. At depth 2: 10 − 14 = −4 dp,
            // leading margin 40 dp. At depth 3: −4 − 20 = −24 dp, leading margin 60 dp.
            int margin = indentPx;
            if (tagStack.size() > 1) { // Inside nested list?
               margin = indentPx - bulletSpan.getLeadingMargin(true);
               if (tagStack.size() > 2) {
                  margin -= (tagStack.size() - 2) * doubleIndent;
               }
            }

            // The standard span indents the text, while the bullet span draws the dot at its own
            // margin.
            replaceSpansOfType(output, UnorderedListMarker.class,
                  new LeadingMarginSpan.Standard(doubleIndent * tagStack.size()),
                  new BulletSpan(margin));

         } else if (tagStack.peek().equalsIgnoreCase("ol")) {

            if (output.charAt(output.length() - 1) != '\n') {
               output.append("\n");
            }

            // Depth 1 gives 0, depth 2 gives 20 dp, and depth 3 gives 40 − 20 = 20 dp.
            int margin = doubleIndent * (tagStack.size() - 1);
            //inside nested list
            if (tagStack.size() > 2) {
               margin -= (tagStack.size() - 2) * doubleIndent;
            }

            replaceSpansOfType(output, OrderedListMarker.class, new LeadingMarginSpan.Standard(margin));

         }

      } else if (opening) {

         // Any other tag is left unhandled; only its opening is logged.
         Log.d("TagHandler", "Found an unsupported tag " + tag);
      }
   }

   private static void replaceSpansOfType(Editable text, Class<?> type, Object... replacements) {
      int end = text.length();
      Object marker = findLastSpan(text, type);
      int where = text.getSpanStart(marker);
      text.removeSpan(marker);
      // An empty item, where the marker sits at the end, gets no spans; its marker is simply
      // removed.
      if (where != end) {
         for (Object replacement : replacements)
            text.setSpan(replacement, where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
   }

   private static Object findLastSpan(Spanned text, Class<?> kind) {
      // Takes the last span that getSpans returns.
      Object[] spans = text.getSpans(0, text.length(), kind);
      if (spans.length == 0) {
         return null;
      }
      return spans[spans.length - 1];
   }

}
