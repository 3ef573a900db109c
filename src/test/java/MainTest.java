/*
 * Runs Main against scripted standard input and compares everything it prints with the expected
 * lines, one library scenario per test. Each test passes check a single input string and the lines
 * it expects. In that string the first line is the school count, then each school has a name and
 * book-line count followed by its book lines, and then come a command count and the bracketed
 * commands. check swaps System.in and System.out around one call to Main.main and restores both,
 * so the tests share no redirected streams.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.Test;

public class MainTest {
    /**
     * Input is turned into bytes with the platform default charset and output is read back the
     * same way, which works here because every script is plain ASCII. Expected lines are joined
     * with the system line separator and one separator is appended. For example, expected ("a",
     * "b") must match "a" + sep + "b" + sep exactly, so a missing or extra trailing newline fails
     * the test.
     */
    private static void check(final String input, final String... expected) {
        // The original streams are kept so the finally block can put them back even if Main
        // throws; otherwise later tests would read and print through these test buffers.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes()));
        // Autoflush makes println output reach the buffer immediately, so nothing is still pending
        // when the buffer is read after main returns.
        System.setOut(new PrintStream(buffer, true));
        try {
            // An empty argument array is passed, so Main must take its whole scenario from
            // standard input.
            Main.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String newLine = System.lineSeparator();
        // The whole output is compared as one string, so order matters line by line, including the
        // order of lines printed for the same day.
        assertEquals(String.join(newLine, expected) + newLine, buffer.toString());
    }

    @Test
    public void borrowsFromOwnShelves() {
        // School ONE stocks four book IDs. The first expected line comes before any command. Every
        // borrow first prints a query line and an information line. B-0001 comes from the
        // borrowing and returning librarian, but the same user's next B book is refused. C-0001
        // comes from the self-service machine, and a second C-0001 for that user is refused even
        // though two copies were listed. A-0001 only gets a query and no lending line.
        check("1\nONE 4\nA-0001 1 Y\nB-0001 1 Y\nB-0002 1 Y\nC-0001 2 Y\n5\n"
                        + "[2023-01-02] ONE-1 borrowed B-0001\n"
                        + "[2023-01-02] ONE-1 borrowed B-0002\n"
                        + "[2023-01-02] ONE-1 borrowed C-0001\n"
                        + "[2023-01-02] ONE-1 borrowed C-0001\n"
                        + "[2023-01-02] ONE-1 borrowed A-0001\n",
                "[2023-01-01] arranging librarian arranged all the books",
                "[2023-01-02] ONE-1 queried B-0001 from self-service machine",
                "[2023-01-02] self-service machine provided information of B-0001",
                "[2023-01-02] borrowing and returning librarian lent ONE-B-0001 to ONE-1",
                "[2023-01-02] ONE-1 borrowed ONE-B-0001 from borrowing and returning librarian",
                "[2023-01-02] ONE-1 queried B-0002 from self-service machine",
                "[2023-01-02] self-service machine provided information of B-0002",
                "[2023-01-02] borrowing and returning librarian refused lending ONE-B-0002 to ONE-1",
                "[2023-01-02] ONE-1 queried C-0001 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0001",
                "[2023-01-02] self-service machine lent ONE-C-0001 to ONE-1",
                "[2023-01-02] ONE-1 borrowed ONE-C-0001 from self-service machine",
                "[2023-01-02] ONE-1 queried C-0001 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0001",
                "[2023-01-02] self-service machine refused lending ONE-C-0001 to ONE-1",
                "[2023-01-02] ONE-1 queried A-0001 from self-service machine",
                "[2023-01-02] self-service machine provided information of A-0001");
    }

    @Test
    public void lendsBetweenSchoolsAndSendsBack() {
        // ONE stocks nothing, so its users' borrows end the day with no lending. After all of that
        // day's query lines, C-0002, listed in TWO with N, is ordered instead. The Y-listed B-0002
        // and C-0003 are transported by TWO and received by ONE a day later. C-0003 is borrowed
        // twice by ONE-3 but transported once. A copy returned to ONE is transported back the same
        // day, and TWO-1 can then borrow it from TWO's own librarian.
        check("2\nONE 0\nTWO 3\nB-0002 10 Y\nC-0002 1 N\nC-0003 1 Y\n6\n"
                        + "[2023-01-02] ONE-1 borrowed B-0002\n"
                        + "[2023-01-02] ONE-2 borrowed C-0002\n"
                        + "[2023-01-02] ONE-3 borrowed C-0003\n"
                        + "[2023-01-02] ONE-3 borrowed C-0003\n"
                        + "[2023-01-03] ONE-1 returned B-0002\n"
                        + "[2023-01-05] TWO-1 borrowed B-0002\n",
                "[2023-01-01] arranging librarian arranged all the books",
                "[2023-01-02] ONE-1 queried B-0002 from self-service machine",
                "[2023-01-02] self-service machine provided information of B-0002",
                "[2023-01-02] ONE-2 queried C-0002 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0002",
                "[2023-01-02] ONE-3 queried C-0003 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0003",
                "[2023-01-02] ONE-3 queried C-0003 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0003",
                "[2023-01-02] ONE-2 ordered ONE-C-0002 from ordering librarian",
                "[2023-01-02] ordering librarian recorded ONE-2's order of ONE-C-0002",
                "[2023-01-02] TWO-B-0002 got transported by purchasing department in TWO",
                "[2023-01-02] TWO-C-0003 got transported by purchasing department in TWO",
                "[2023-01-03] TWO-B-0002 got received by purchasing department in ONE",
                "[2023-01-03] TWO-C-0003 got received by purchasing department in ONE",
                "[2023-01-03] purchasing department lent TWO-B-0002 to ONE-1",
                "[2023-01-03] ONE-1 borrowed TWO-B-0002 from purchasing department",
                "[2023-01-03] purchasing department lent TWO-C-0003 to ONE-3",
                "[2023-01-03] ONE-3 borrowed TWO-C-0003 from purchasing department",
                "[2023-01-03] ONE-1 returned TWO-B-0002 to borrowing and returning librarian",
                "[2023-01-03] borrowing and returning librarian collected TWO-B-0002 from ONE-1",
                "[2023-01-03] TWO-B-0002 got transported by purchasing department in ONE",
                "[2023-01-04] ONE-C-0002 got purchased by purchasing department in ONE",
                "[2023-01-04] arranging librarian arranged all the books",
                "[2023-01-04] ordering librarian lent ONE-C-0002 to ONE-2",
                "[2023-01-04] ONE-2 borrowed ONE-C-0002 from ordering librarian",
                "[2023-01-05] TWO-1 queried B-0002 from self-service machine",
                "[2023-01-05] self-service machine provided information of B-0002",
                "[2023-01-05] borrowing and returning librarian lent TWO-B-0002 to TWO-1",
                "[2023-01-05] TWO-1 borrowed TWO-B-0002 from borrowing and returning librarian");
    }

    @Test
    public void ordersAtMostThreeADayAndPurchasesOnArrangingDay() {
        // ONE-1's fourth request, C-0007, produces no order line, while ONE-2 to ONE-4 can each
        // still order C-0005. The purchase lines come on the next arranging day and before its
        // arranging line, with one line per ID even though C-0005 was ordered four times. All six
        // orders are then lent in the order they were recorded. A copy of B-0005 is still left
        // afterwards for ONE-5 on the shelves.
        check("1\nONE 0\n8\n"
                        + "[2023-01-02] ONE-1 borrowed B-0005\n"
                        + "[2023-01-02] ONE-1 borrowed C-0005\n"
                        + "[2023-01-02] ONE-1 borrowed C-0006\n"
                        + "[2023-01-02] ONE-1 borrowed C-0007\n"
                        + "[2023-01-02] ONE-2 borrowed C-0005\n"
                        + "[2023-01-02] ONE-3 borrowed C-0005\n"
                        + "[2023-01-02] ONE-4 borrowed C-0005\n"
                        + "[2023-01-04] ONE-5 borrowed B-0005\n",
                "[2023-01-01] arranging librarian arranged all the books",
                "[2023-01-02] ONE-1 queried B-0005 from self-service machine",
                "[2023-01-02] self-service machine provided information of B-0005",
                "[2023-01-02] ONE-1 queried C-0005 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0005",
                "[2023-01-02] ONE-1 queried C-0006 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0006",
                "[2023-01-02] ONE-1 queried C-0007 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0007",
                "[2023-01-02] ONE-2 queried C-0005 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0005",
                "[2023-01-02] ONE-3 queried C-0005 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0005",
                "[2023-01-02] ONE-4 queried C-0005 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0005",
                "[2023-01-02] ONE-1 ordered ONE-B-0005 from ordering librarian",
                "[2023-01-02] ordering librarian recorded ONE-1's order of ONE-B-0005",
                "[2023-01-02] ONE-1 ordered ONE-C-0005 from ordering librarian",
                "[2023-01-02] ordering librarian recorded ONE-1's order of ONE-C-0005",
                "[2023-01-02] ONE-1 ordered ONE-C-0006 from ordering librarian",
                "[2023-01-02] ordering librarian recorded ONE-1's order of ONE-C-0006",
                "[2023-01-02] ONE-2 ordered ONE-C-0005 from ordering librarian",
                "[2023-01-02] ordering librarian recorded ONE-2's order of ONE-C-0005",
                "[2023-01-02] ONE-3 ordered ONE-C-0005 from ordering librarian",
                "[2023-01-02] ordering librarian recorded ONE-3's order of ONE-C-0005",
                "[2023-01-02] ONE-4 ordered ONE-C-0005 from ordering librarian",
                "[2023-01-02] ordering librarian recorded ONE-4's order of ONE-C-0005",
                "[2023-01-04] ONE-B-0005 got purchased by purchasing department in ONE",
                "[2023-01-04] ONE-C-0005 got purchased by purchasing department in ONE",
                "[2023-01-04] ONE-C-0006 got purchased by purchasing department in ONE",
                "[2023-01-04] arranging librarian arranged all the books",
                "[2023-01-04] ordering librarian lent ONE-B-0005 to ONE-1",
                "[2023-01-04] ONE-1 borrowed ONE-B-0005 from ordering librarian",
                "[2023-01-04] ordering librarian lent ONE-C-0005 to ONE-1",
                "[2023-01-04] ONE-1 borrowed ONE-C-0005 from ordering librarian",
                "[2023-01-04] ordering librarian lent ONE-C-0006 to ONE-1",
                "[2023-01-04] ONE-1 borrowed ONE-C-0006 from ordering librarian",
                "[2023-01-04] ordering librarian lent ONE-C-0005 to ONE-2",
                "[2023-01-04] ONE-2 borrowed ONE-C-0005 from ordering librarian",
                "[2023-01-04] ordering librarian lent ONE-C-0005 to ONE-3",
                "[2023-01-04] ONE-3 borrowed ONE-C-0005 from ordering librarian",
                "[2023-01-04] ordering librarian lent ONE-C-0005 to ONE-4",
                "[2023-01-04] ONE-4 borrowed ONE-C-0005 from ordering librarian",
                "[2023-01-04] ONE-5 queried B-0005 from self-service machine",
                "[2023-01-04] self-service machine provided information of B-0005",
                "[2023-01-04] borrowing and returning librarian lent ONE-B-0005 to ONE-5",
                "[2023-01-04] ONE-5 borrowed ONE-B-0005 from borrowing and returning librarian");
    }

    @Test
    public void finesSmearedAndLostBooks() {
        // A smeared book gives its borrower a fine on the day it is reported. Returning it prints
        // the usual return lines plus a repair by the logistics division. A lost book prints only
        // the fine lines, with no return or collection.
        check("1\nONE 2\nB-0001 1 Y\nC-0001 1 Y\n5\n"
                        + "[2023-01-02] ONE-1 borrowed B-0001\n"
                        + "[2023-01-02] ONE-1 borrowed C-0001\n"
                        + "[2023-01-03] ONE-1 smeared B-0001\n"
                        + "[2023-01-03] ONE-1 returned B-0001\n"
                        + "[2023-01-03] ONE-1 lost C-0001\n",
                "[2023-01-01] arranging librarian arranged all the books",
                "[2023-01-02] ONE-1 queried B-0001 from self-service machine",
                "[2023-01-02] self-service machine provided information of B-0001",
                "[2023-01-02] borrowing and returning librarian lent ONE-B-0001 to ONE-1",
                "[2023-01-02] ONE-1 borrowed ONE-B-0001 from borrowing and returning librarian",
                "[2023-01-02] ONE-1 queried C-0001 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0001",
                "[2023-01-02] self-service machine lent ONE-C-0001 to ONE-1",
                "[2023-01-02] ONE-1 borrowed ONE-C-0001 from self-service machine",
                "[2023-01-03] ONE-1 got punished by borrowing and returning librarian",
                "[2023-01-03] borrowing and returning librarian received ONE-1's fine",
                "[2023-01-03] ONE-1 returned ONE-B-0001 to borrowing and returning librarian",
                "[2023-01-03] borrowing and returning librarian collected ONE-B-0001 from ONE-1",
                "[2023-01-03] ONE-B-0001 got repaired by logistics division in ONE",
                "[2023-01-03] ONE-1 got punished by borrowing and returning librarian",
                "[2023-01-03] borrowing and returning librarian received ONE-1's fine");
    }

    @Test
    public void shelvesReturnedAndRefusedCopiesOnArrangingDay() {
        // A copy returned one day does not serve a borrow of the same ID that day. ONE-3 gets an
        // order instead, and that order is filled by the ordering librarian on the next arranging
        // day, after the arranging line. ONE-1's refused second C-0001 prints no order line. On
        // the arranging day ONE-4 gets a C-0001 from the self-service machine.
        check("1\nONE 2\nB-0001 1 Y\nC-0001 2 Y\n6\n"
                        + "[2023-01-02] ONE-2 borrowed B-0001\n"
                        + "[2023-01-02] ONE-1 borrowed C-0001\n"
                        + "[2023-01-02] ONE-1 borrowed C-0001\n"
                        + "[2023-01-03] ONE-2 returned B-0001\n"
                        + "[2023-01-03] ONE-3 borrowed B-0001\n"
                        + "[2023-01-04] ONE-4 borrowed C-0001\n",
                "[2023-01-01] arranging librarian arranged all the books",
                "[2023-01-02] ONE-2 queried B-0001 from self-service machine",
                "[2023-01-02] self-service machine provided information of B-0001",
                "[2023-01-02] borrowing and returning librarian lent ONE-B-0001 to ONE-2",
                "[2023-01-02] ONE-2 borrowed ONE-B-0001 from borrowing and returning librarian",
                "[2023-01-02] ONE-1 queried C-0001 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0001",
                "[2023-01-02] self-service machine lent ONE-C-0001 to ONE-1",
                "[2023-01-02] ONE-1 borrowed ONE-C-0001 from self-service machine",
                "[2023-01-02] ONE-1 queried C-0001 from self-service machine",
                "[2023-01-02] self-service machine provided information of C-0001",
                "[2023-01-02] self-service machine refused lending ONE-C-0001 to ONE-1",
                "[2023-01-03] ONE-2 returned ONE-B-0001 to borrowing and returning librarian",
                "[2023-01-03] borrowing and returning librarian collected ONE-B-0001 from ONE-2",
                "[2023-01-03] ONE-3 queried B-0001 from self-service machine",
                "[2023-01-03] self-service machine provided information of B-0001",
                "[2023-01-03] ONE-3 ordered ONE-B-0001 from ordering librarian",
                "[2023-01-03] ordering librarian recorded ONE-3's order of ONE-B-0001",
                "[2023-01-04] arranging librarian arranged all the books",
                "[2023-01-04] ordering librarian lent ONE-B-0001 to ONE-3",
                "[2023-01-04] ONE-3 borrowed ONE-B-0001 from ordering librarian",
                "[2023-01-04] ONE-4 queried C-0001 from self-service machine",
                "[2023-01-04] self-service machine provided information of C-0001",
                "[2023-01-04] self-service machine lent ONE-C-0001 to ONE-4",
                "[2023-01-04] ONE-4 borrowed ONE-C-0001 from self-service machine");
    }

    @Test
    public void reportsUnknownSchool() {
        // A command naming a school that is not in the input prints only "no such lib!". It still
        // comes after the first arranging line, and the next day's command for the known school
        // runs normally.
        check("1\nONE 1\nB-0001 1 Y\n2\n"
                        + "[2023-01-01] TWO-1 borrowed B-0001\n"
                        + "[2023-01-02] ONE-1 borrowed B-0001\n",
                "[2023-01-01] arranging librarian arranged all the books",
                "no such lib!",
                "[2023-01-02] ONE-1 queried B-0001 from self-service machine",
                "[2023-01-02] self-service machine provided information of B-0001",
                "[2023-01-02] borrowing and returning librarian lent ONE-B-0001 to ONE-1",
                "[2023-01-02] ONE-1 borrowed ONE-B-0001 from borrowing and returning librarian");
    }
}
