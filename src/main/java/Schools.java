/*
 * Runs a day-by-day simulation of several school libraries that lend books to students and to each
 * other. initSchools must run before getAllCommands, which registers each command's student with
 * the library found by name; solve then walks days 1 to lastDay. Each day it updates every
 * library, completes the previous day's transfers, buys and arranges every third day, applies that
 * day's commands and routes unfilled requests to other schools. The requests list and each
 * school's return list are shared with the Library objects, which fill them, while sendList holds
 * books in transit until the next day's sendBooks.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Scanner;

public class Schools {
    private final Scanner scanner;

    private final ArrayList<Library> schools;
    /**
     * Commands grouped by day of the year, with 1 January as day 1, kept in input order within a
     * day.
     */
    private final HashMap<Integer, ArrayList<Command>> commands;
    /**
     * Books taken from another school for each requesting school, keyed by its name; printed on
     * the day they are queued and handed over by sendBooks on a later day.
     */
    private final HashMap<String, ArrayList<Book>> sendList;
    /**
     * Per school, books to send back to their home school; the same list object is given to that
     * school's Library, which adds to it, and sendBooks empties it.
     */
    private final HashMap<String, ArrayList<Book>> returnList;
    /**
     * One list shared by every Library; distributeUnsatisfied empties it after each command day.
     */
    private final ArrayList<UnSatisfied> requests;
    private int lastDay;

    public Schools(Scanner scanner) {
        this.scanner = scanner;
        schools = new ArrayList<>();
        commands = new HashMap<>();
        sendList = new HashMap<>(); // just to send
        requests = new ArrayList<>();
        returnList = new HashMap<>();
        day = 1;
        month = 1;
        // days[m] is the number of days before month m in a non-leap year, e.g. 1 March is days[3]
        // + 1 = 60.
        days[1] = 0;
        days[2] = 31;
        days[3] = 59;
        days[4] = 90;
        days[5] = 120;
        days[6] = 151;
        days[7] = 181;
        days[8] = 212;
        days[9] = 243;
        days[10] = 273;
        days[11] = 304;
        days[12] = 334;
    }

    public void initSchools() {
        // Input is a school count, then per school a line "name bookCount" followed by that many
        // book lines; nextLine after nextInt drops the rest of the count line.
        int schoolNum = scanner.nextInt();
        scanner.nextLine();
        for (int i = 0; i < schoolNum; i++) {
            String[] schoolInfo = scanner.nextLine().split(" ");
            String schoolName = schoolInfo[0];
            returnList.put(schoolName, new ArrayList<>());
            int bookNum = Integer.parseInt(schoolInfo[1]);
            // The Library gets this school's returnList entry and the shared requests list, so its
            // additions are seen here.
            Library library = new Library(schoolName, returnList.get(schoolName), requests);
            schools.add(library);
            sendList.put(schoolName, new ArrayList<>());
            for (int j = 0; j < bookNum; j++) {
                library.initAddBooks(scanner.nextLine());
            }
        }
    }

    public void getAllCommands() {
        int num = scanner.nextInt();
        scanner.nextLine();
        for (int i = 0; i < num; i++) {
            Command command = new Command(scanner.nextLine());
            // A command dated 3-5 maps to 59 + 5 = 64.
            int allDay = days[command.getMonth()] + command.getDay();
            // Overwritten on each command, so only the last command's day bounds solve.
            lastDay = allDay;
            if (!commands.containsKey(allDay)) {
                commands.put(allDay, new ArrayList<>());
            }
            // An unknown school name registers no student.
            for (Library lib : schools) {
                if (lib.getSchoolName().equals(command.getSchoolName())
                        && !lib.containsStudent(command.getId())) {
                    lib.addStudent(command.getId());
                }
            }
            commands.get(allDay).add(command);
        }
    }

    public void arrangeDay() {
        for (Library library : schools) {
            library.buyBooks(month, day);
        }
        System.out.printf("[2023-%02d-%02d] ", month, day);
        System.out.println("arranging librarian arranged all the books");
        for (Library library : schools) {
            library.arrangeBooks(month, day);
        }
    }

    public void sendBooks() {
        // Books queued on an earlier command day are handed to the requesting library and removed
        // from the queue.
        for (Library lib : schools) {
            ArrayList<Book> send = sendList.get(lib.getSchoolName());
            Iterator<Book> iterator = send.iterator();
            while (iterator.hasNext()) {
                lib.transferBooksIn(iterator.next());
                iterator.remove();
            }
        }
        // Each returned book goes to the library named as its home school; one with no match is
        // dropped by the clear.
        for (Library library : schools) {
            ArrayList<Book> returned = returnList.get(library.getSchoolName());
            for (Book book : returned) {
                for (Library lib : schools) {
                    if (lib.getSchoolName().equals(book.getSchool())) {
                        lib.transferBooksBack(book);
                        break;
                    }
                }
            }
            returned.clear();
        }
    }

    public void solve() {
        for (int i = 1; i <= lastDay; i++) {
            int j;
            // Finds the first month whose offset reaches i: i = 64 stops at j = 4, giving 3-5; i =
            // 59 stops at j = 3, giving 2-28; days past 334 leave j = 13, giving December.
            for (j = 1; j <= 12; j++) { // initial time
                if (days[j] >= i) {
                    break;
                }
            }
            month = j - 1;
            day = i - days[month];

            for (Library library : schools) {
                library.update(month, day);
            }

            // Earlier transfers finish before deliverOverSchool and before today's commands.
            sendBooks();

            for (Library library : schools) {
                library.deliverOverSchool();
            }

            // Runs on days 1, 4, 7 and so on.
            if (i % 3 == 1) { // buy and arrange
                arrangeDay();
            }

            if (commands.containsKey(i)) {
                for (Command command : commands.get(i)) {
                    String nowId = command.getId();
                    int nowBookType = command.getBookType();
                    String nowSerial = command.getSerial();
                    String nowOp = command.getOp();
                    Library library = null;
                    for (Library lib : schools) {
                        if (lib.getSchoolName().equals(command.getSchoolName())) {
                            library = lib;
                            break;
                        }
                    }
                    if (library != null) {
                        switch (nowOp) {
                            case "borrowed":
                                library.borrowBook(nowId, nowBookType, nowSerial);
                                break;
                            case "smeared":
                                library.smearBook(nowId, nowBookType, nowSerial);
                                break;
                            case "lost":
                                library.lostBook(nowId, nowBookType, nowSerial);
                                break;
                            // Any other operation is treated as a return.
                            default:
                                library.returnBook(nowId, nowBookType, nowSerial);
                                break;
                        }
                    } else {
                        // An unknown school stops that day's remaining commands, but distribution
                        // and printing below still run.
                        System.out.println("no such lib!");
                        break;
                    }
                }
                distributeUnsatisfied();
                sendingPrint();
                returnPrint();
            }
        }
    }

    public void sendingPrint() {
        for (Library library : schools) {
            for (Book book : sendList.get(library.getSchoolName())) {
                // Type 1 prints as B, any other type as C.
                String typeLetter = (book.getType() == 1) ? "B" : "C";
                System.out.printf("[2023-%02d-%02d] ", month, day);
                System.out.println(book.getSchool() + "-"
                        + typeLetter + "-" + book.getSerial()
                        + " got transported by purchasing department in " + book.getSchool());
            }
        }
    }

    public void returnPrint() {
        for (Library library : schools) {
            for (Book book : returnList.get(library.getSchoolName())) {
                String typeLetter = (book.getType() == 1) ? "B" : "C";
                System.out.printf("[2023-%02d-%02d] ", month, day);
                // The school printed last is the one holding the book, not its home school as in
                // sendingPrint.
                System.out.println(book.getSchool() + "-"
                        + typeLetter + "-" + book.getSerial()
                        + " got transported by purchasing department in "
                        + library.getSchoolName());
            }
        }
    }

    public void beginSending(Library fromLib, UnSatisfied req) {
        Library lib = null;
        // No break, so with duplicate names the last match is used.
        for (Library library : schools) {
            if (library.getSchoolName().equals(req.getSchoolName())) {
                lib = library;
            }
        }
        // Asserts are checked only with -ea; otherwise an unmatched name throws
        // NullPointerException at the sendList lookup.
        assert lib != null;
        Book book = fromLib.borrowToOtherSchool(req.getType(), req.getSerial());
        sendList.get(req.getSchoolName()).add(book);
        lib.addOtherSchoolOrder(req.getType(), req.getSerial(), req.getStu());
    }

    public void distributeUnsatisfied() {
        // Per student, the C serials already scheduled this round; tomorrowTransB holds students
        // already given a B transfer.
        HashMap<String, ArrayList<String>> tomorrowTransC = new HashMap<>();
        HashSet<String> tomorrowTransB = new HashSet<>();
        for (UnSatisfied req : requests) {
            Library lib = null;
            for (Library library : schools) {
                // The first library in input order that can lend the book is used.
                if (library.canOutBook(req.getType(), req.getSerial())) {
                    lib = library;
                    break;
                }
            }

            if (lib == null) {
                // A C request with no lender is skipped if that student and serial was already
                // scheduled earlier in this loop; otherwise the requesting school handles it.
                if (req.getType() == 2 && tomorrowTransC.containsKey(req.getStu().getId())
                        && tomorrowTransC.get(req.getStu().getId()).contains(req.getSerial())) {
                    continue;
                }
                for (Library library : schools) {
                    if (library.getSchoolName().equals(req.getSchoolName())) {
                        library.solveUnSatisfied(req);
                        break;
                    }
                }
            } else {
                if (!req.getStu().canBorrowBook(req.getType(), req.getSerial())) {
                    continue;
                }
                if (req.getType() == 1) {
                    // At most one B transfer per student per round; later ones are lost when the
                    // list is cleared.
                    if (!tomorrowTransB.contains(req.getStu().getId())) {
                        tomorrowTransB.add(req.getStu().getId());
                        beginSending(lib, req);
                    }
                } else {
                    if (!tomorrowTransC.containsKey(req.getStu().getId())) {
                        tomorrowTransC.put(req.getStu().getId(), new ArrayList<>());
                        tomorrowTransC.get(req.getStu().getId()).add(req.getSerial());
                        beginSending(lib, req);
                        continue;
                    }
                    // Each C serial is sent only once per student per round.
                    boolean notWill = true;
                    for (String s : tomorrowTransC.get(req.getStu().getId())) {
                        if (s.equals(req.getSerial())) {
                            notWill = false;
                            break;
                        }
                    }
                    if (notWill) {
                        tomorrowTransC.get(req.getStu().getId()).add(req.getSerial());
                        beginSending(lib, req);
                    }
                }
            }
        }
        // Each request has been sent, handed to its school or dropped, so the list is reset.
        requests.clear();
    }

    /**
     * Indexed by month 1 to 12.
     */
    private final int[] days = new int[20];

    /**
     * Current simulated date, set each day in solve and used in every printed timestamp.
     */
    private int day;

    private int month;
}
