/*
 * Reads the aapt-generated R.java as text and splits it into its nested type classes with a
 * regular expression. For each class it loads the matching compiled R$type class and compares
 * every int constant by reflection, with the failure message naming type.field.
 */
package cn.telrinex.confessionswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every id that aapt gives the packaged resources equals the committed R class. */
public class ResourceIdsTest {

    @Test
    public void aaptIdsEqualCommittedR() throws Exception {
        String generated = new String(Files.readAllBytes(
                Paths.get("target/aapt-r/R.java")), StandardCharsets.UTF_8);
        // DOTALL lets the lazy group span lines, and it stops at the first newline followed by a
        // four-space-indented brace, which closes one nested class.
        Matcher type = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(generated);
        int checked = 0;
        while (type.find()) {
            // Styleable entries are never compared.
            if (type.group(1).equals("styleable")) {
                continue;
            }
            Class<?> committed = Class.forName("cn.telrinex.confessionswall.R$" + type.group(1));
            Matcher entry = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
            while (entry.find()) {
                // Integer.decode parses the 0x hex form of the id.
                int value = Integer.decode(entry.group(2));
                assertEquals(type.group(1) + "." + entry.group(1), value,
                        committed.getField(entry.group(1)).getInt(null));
                checked++;
            }
        }
        // This guards against the patterns matching nothing, which would otherwise pass with zero
        // comparisons.
        assertTrue(checked > 100);
    }
}
