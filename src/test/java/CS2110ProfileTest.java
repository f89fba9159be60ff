/*
 * Exercises the profile source through its interface, and most tests build a fresh, initialised
 * instance with the loaded helper so no state carries between them. The checks cover: the first
 * row for an id fixing its name and group; lookups that ignore case; group members coming back
 * sorted; null for an unknown id, group or category versus an empty set for a known category an id
 * lacks; init being required before queries; and init letting go of the file it reads. The last
 * test captures standard output to check what main prints.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;

import com.sun.management.UnixOperatingSystemMXBean;

// Each test reads the bundled hw4-data-csv2.txt through init().
public class CS2110ProfileTest
{
    /**
     * A TreeSet works as the expected value because Set equality ignores order and implementation
     * class.
     */
    private static Set<String> set(String... items)
    {
        return new TreeSet<>(Arrays.asList(items));
    }

    private static ProfileDataSource loaded()
    {
        ProfileDataSource source = new CS2110Profile();
        source.init();
        return source;
    }

    @Test
    public void loadReadsEveryRowAndTheFirstRowSetsNameAndGroup()
    {
        ProfileDataSource source = loaded();
        assertEquals(set("ab12", "cd34", "ef56", "gh78", "ij90", "kl11"), source.getIds());
        // A later row for ab12 names "Ann B." in group Blue; the first row wins.
        assertEquals("Ann Baker", source.getName("ab12"));
        assertEquals("red", source.getGroup("ab12"));
        assertEquals(set("chess", "tennis"), source.getCategoryValues("ab12", "sport"));
    }

    @Test
    public void lookupIgnoresCaseAndAnswersNullForAnUnknownId()
    {
        ProfileDataSource source = loaded();
        assertEquals("Gus Hill", source.getName("gH78"));
        assertEquals("blue", source.getGroup("CD34"));
        assertNull(source.getName("zz99"));
        assertNull(source.getGroup("zz99"));
    }

    @Test
    public void groupsListTheirMembersSorted()
    {
        ProfileDataSource source = loaded();
        assertEquals(set("blue", "green", "red"), source.getGroups());
        // Converted to a list so the test checks order, not just membership, and the upper-case
        // group name must still match.
        assertEquals(Arrays.asList("ab12", "ef56", "kl11"), new ArrayList<>(source.getGroupMembers("RED")));
        assertNull(source.getGroupMembers("pink"));
    }

    @Test
    public void categoryValuesAreEmptyForALackingIdAndNullForUnknowns()
    {
        ProfileDataSource source = loaded();
        assertEquals(set("food", "music", "sport"), source.getCategories());
        assertEquals(set("blues", "folk"), source.getCategoryValues("GH78", "Music"));
        assertEquals(set(), source.getCategoryValues("ab12", "food"));
        assertNull(source.getCategoryValues("ab12", "colour"));
        assertNull(source.getCategoryValues("zz99", "music"));
    }

    @Test
    public void queriesNeedInitAndInitAfterCloseAddsNoDuplicates()
    {
        ProfileDataSource source = new CS2110Profile();
        // Any RuntimeException subclass satisfies assertThrows here.
        assertThrows(RuntimeException.class, source::getIds);
        source.init();
        source.close();
        assertThrows(RuntimeException.class, () -> source.getName("ab12"));
        // A second init after close must reload cleanly, leaving six ids and the same sport
        // values.
        source.init();
        assertEquals(6, source.getIds().size());
        assertEquals(set("chess", "tennis"), source.getCategoryValues("ab12", "sport"));
    }

    @Test
    public void initClosesTheDataFile()
    {
        // The cast only succeeds on a JVM whose bean implements the Unix interface; elsewhere the
        // test fails with ClassCastException.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long before = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 20; i++)
            loaded();
        // Twenty leaked handles would add about twenty descriptors, and the margin of ten leaves
        // room for unrelated ones opened meanwhile.
        assertTrue(os.getOpenFileDescriptorCount() < before + 10);
    }

    @Test
    public void mainPrintsEveryProfile()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured));
        try {
            CS2110Profile.main(new String[0]);
        } finally {
            // Restoring System.out in finally keeps a failing main from leaving later output stuck
            // in the buffer.
            System.setOut(out);
        }
        String printed = captured.toString();
        assertTrue(printed.contains("ab12: Ann Baker, group red"));
        assertTrue(printed.contains("    sport: [chess, tennis]"));
        assertTrue(printed.contains("kl11: Ken Lee, group red"));
    }
}
