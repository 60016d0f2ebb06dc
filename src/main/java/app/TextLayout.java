/*
 * Splits a text at each '\n' into paragraphs and greedily packs each paragraph's words into lines
 * no wider than the width, where the font can tell. All lines are collected in one Vector, which
 * getLines returns after layout. Each paragraph always ends with one line of its own, even an
 * empty one, so blank lines in the text survive.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Word-wraps a text to a width in a font. A line breaks between words and at every '\n'.
 */
final class TextLayout {
    private Vector lines = new Vector();

    public final void layout(String text, int width, Font font) {
        // A new Vector is made on each call, so a Vector returned by an earlier getLines keeps its
        // old lines.
        lines = new Vector();
        int start = 0;
        // The loop runs while start is less than or equal to the length, not less than it. A
        // trailing newline therefore yields one more empty paragraph, and empty text yields one
        // empty line. For "a\n" (length 2): start 0 finds end 1 and wraps "a", then start 2 finds
        // no '\n', takes "" and adds an empty line.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1)
                end = text.length();
            wrapParagraph(text.substring(start, end), width, font);
            start = end + 1;
        }
    }

    public final Vector getLines() {
        return lines;
    }

    private void wrapParagraph(String paragraph, int width, Font font) {
        String line = "";
        int pos = 0;
        while (pos < paragraph.length()) {
            int space = paragraph.indexOf(' ', pos);
            if (space == -1)
                space = paragraph.length();
            String word = paragraph.substring(pos, space);
            pos = space + 1;
            // Runs of spaces, or a leading space, give empty words, and these are skipped.
            if (word.length() == 0)
                continue;
            // The first word of a line is taken without measuring it, so a single word wider than
            // the width still gets a line to itself.
            if (line.length() == 0) {
                line = word;
            } else if (font.stringWidth(line + " " + word) <= width) {
                line = line + " " + word;
            } else {
                lines.addElement(line);
                line = word;
            }
        }
        lines.addElement(line);
    }
}
