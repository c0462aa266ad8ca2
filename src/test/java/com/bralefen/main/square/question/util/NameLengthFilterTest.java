/*
 * Checks NameLengthFilter on real EditTexts, where each Chinese character weighs two and each
 * ASCII letter one, against caps of 4, 5 and 10.
 */
package com.bralefen.main.square.question.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comment and nickname fields cap their input with NameLengthFilter: a Chinese character counts twice. */
@RunWith(RobolectricTestRunner.class)
public class NameLengthFilterTest {

    private EditText field(int max) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[]{new NameLengthFilter(max)});
        return edit;
    }

    @Test
    public void typingPastTheLimitKeepsThePrefixThatFits() {
        EditText edit = field(10);
        edit.setText("中文");
        edit.append("abcdefgh");
        // The two Chinese characters weigh 4, which leaves 6 of the 10, so six of the eight
        // letters fit.
        assertEquals("中文abcdef", edit.getText().toString());
    }

    @Test
    public void aChineseCharacterThatWouldCrossTheLimitIsDropped() {
        EditText edit = field(5);
        edit.setText("abc");
        edit.append("中文");
        // "abc" weighs 3. The first Chinese character brings it to 5 and the second would make 7,
        // so the second is dropped.
        assertEquals("abc中", edit.getText().toString());
    }

    @Test
    public void aFullFieldTakesNothingMore() {
        EditText edit = field(4);
        edit.setText("中文");
        edit.append("a");
        assertEquals("中文", edit.getText().toString());
    }

    @Test
    public void aFullFieldTakesAReplacementForItsSelectedText() {
        EditText edit = field(4);
        edit.setText("中文");
        edit.getText().replace(0, 2, "ab");
        // Replacing the selected two characters frees their weight of 4 before the weight 2 of
        // "ab" is counted, so the edit is accepted.
        assertEquals("ab", edit.getText().toString());
    }
}
