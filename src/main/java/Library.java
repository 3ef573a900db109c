/*
 * Models one school's library: per-serial shelves for type 1 and type 2 copies, plus students
 * keyed by id. Borrowing, returning and losing books act on the shelves and the student, and each
 * event is printed with the date set by update. Copies that leave a borrow or return wait at the
 * borrowing desk, the self-service machine or the logistics division. arrangeBooks gathers them
 * through the ordering librarian, serves pending orders and shelves the rest. Unmet borrows go to
 * the caller's shared requests list, and other schools' returned books go to the shared
 * returnList.
 */
import java.util.ArrayList;
import java.util.HashMap;

public class Library {
    /**
     * Type-1 shelf mapping serial to the copies on hand; a key can remain with an empty list once
     * every copy is out.
     */
    private final HashMap<String, ArrayList<Book>> bsBooks;
    /**
     * Type-2 shelf, same layout as bsBooks.
     */
    private final HashMap<String, ArrayList<Book>> csBooks;
    private final HashMap<String, Student> students = new HashMap<>();
    private final BorrowLibrarian borrowLibrarian;
    private final OrderingLibrarian orderingLibrarian;
    private final LogisticsDivision logisticsDivision = new LogisticsDivision();
    private final SelfMachine selfMachine;
    /**
     * Current date from update, read by printDate and passed into ordering and delivery.
     */
    private int month;
    private int day;
    /**
     * Shared with the caller: other schools' books returned here, waiting to travel back.
     */
    private final ArrayList<Book> returnList;
    /**
     * Shared with the caller: borrows this library could not fill, later handed to
     * solveUnSatisfied.
     */
    private final ArrayList<UnSatisfied> requests;
    private final String schoolName;

    public String getSchoolName() {
        return schoolName;
    }

    public Library(final String schoolName, final ArrayList<Book> returnList,
                   final ArrayList<UnSatisfied> requests) {
        this.bsBooks = new HashMap<>();
        this.csBooks = new HashMap<>();
        this.orderingLibrarian = new OrderingLibrarian(schoolName);
        this.borrowLibrarian = new BorrowLibrarian();
        this.selfMachine = new SelfMachine();
        this.schoolName = schoolName;
        this.returnList = returnList;
        this.requests = requests;
    }

    public boolean containsStudent(final String id) {
        return students.containsKey(id);
    }

    /**
     * put replaces any existing Student with this id and its state, so this should follow a false
     * containsStudent.
     */
    public void addStudent(final String id) {
        students.put(id, new Student(id));
    }

    /**
     * Must run before a day's commands, since printed lines and order handling read these fields.
     */
    public void update(final int month, final int day) {
        this.month = month;
        this.day = day;
    }

    /**
     * Parses an inventory line such as B-0001 3 Y. The letter is at index 0 and the four-character
     * serial at 2–5. The count runs from index 7 to the last space (here substring(7,8) gives 3),
     * and a final Y marks copies lendable to other schools. Other letters add nothing, and a
     * repeated serial replaces its earlier list.
     */
    public void initAddBooks(final String now) {
        char typeLetter = now.charAt(0);
        int num = Integer.parseInt(now.substring(7, now.lastIndexOf(' ')));
        String canBorrow = now.substring(now.lastIndexOf(' ') + 1);
        boolean can = canBorrow.equals("Y");
        String serial = now.substring(2,6);
        if (typeLetter == 'B') {
            bsBooks.put(serial, new ArrayList<>());
            for (int j = 0; j < num; j++) {
                bsBooks.get(serial).add(new Book(1, serial, this.schoolName, can));
            }
        } else if (typeLetter == 'C') {
            csBooks.put(serial, new ArrayList<>());
            for (int j = 0; j < num; j++) {
                csBooks.get(serial).add(new Book(2, serial, this.schoolName, can));
            }
        }
    }

    /**
     * Always prints the query first; type 0 stops there. For types 1 and 2, an available copy is
     * taken off the shelf before the student check. A refused copy therefore goes to the desk or
     * machine, not back to the shelf, and a missing serial becomes an UnSatisfied request. The id
     * must already be a known student.
     */
    public void borrowBook(final String id, final int type, final String serial) {
        queryPrint(id, type, serial);
        if (type == 1) {
            // 这里面是查看可不可以借B类书
            // 如果这所学校没有那必然的创申请了
            if (containsBook(serial, type)) {
                // 如果有，就借走
                Book book = getBook(serial, type);
                if (students.get(id).canBorrowBook(type, serial)) {
                    students.get(id).borrowBook(book);
                    successfulBorrowPrint(id, type, serial);
                    // A successful B borrow cancels the student's other pending B orders and their
                    // B purchase requests.
                    orderingLibrarian.deleteBOrder(students.get(id));
                } else {
                    // The refused copy waits at the desk until arrangeBooks sends it through the
                    // ordering librarian back to the shelf.
                    borrowLibrarian.putBook(book);
                    failBorrowPrint(id, type, serial);
                }
            } else {
                requests.add(new UnSatisfied(students.get(id), type, serial, this.schoolName));
            }
        } else if (type == 2) {
            if (containsBook(serial, type)) {
                Book book = getBook(serial, type);
                if (students.get(id).canBorrowBook(type, serial)) {
                    students.get(id).borrowBook(book);
                    successfulBorrowPrint(id, type, serial);
                } else {
                    selfMachine.putBook(book);
                    failBorrowPrint(id, type, serial);
                }
            } else {
                requests.add(new UnSatisfied(students.get(id), type, serial, this.schoolName));
            }
        }
    }

    /**
     * Removes and returns the first copy flagged lendable to other schools, or null if none. The
     * serial must be a key of that shelf, and any type other than 1 searches the type-2 shelf.
     */
    public Book borrowToOtherSchool(final int type, final String serial) {
        if (type == 1) {
            for (int i = 0; i < bsBooks.get(serial).size(); i++) {
                if (bsBooks.get(serial).get(i).isCanBeBorrowOut()) {
                    return bsBooks.get(serial).remove(i);
                }
            }
        } else {
            for (int i = 0; i < csBooks.get(serial).size(); i++) {
                if (csBooks.get(serial).get(i).isCanBeBorrowOut()) {
                    return csBooks.get(serial).remove(i);
                }
            }
        }
        return null;
    }

    public void smearBook(final String id, final int type, final String serial) {
        students.get(id).smearBook(type, serial);
    }

    public void lostBook(final String id, final int type, final String serial) {
        students.get(id).lostBook(type, serial);
        punishPrint(id);
    }

    public void buyBooks(final int arrMonth, final int arrDay) {
        orderingLibrarian.buyBooks(arrMonth, arrDay);
    }

    /**
     * Order matters: every held copy must reach the ordering librarian before distributeBooks
     * serves orders, and only afterwards does removeLeftBooks shelve what no order took.
     */
    public void arrangeBooks(final int arrMonth, final int arrDay) {
        borrowLibrarian.moveAllBook(orderingLibrarian);
        selfMachine.moveAllBook(orderingLibrarian);
        logisticsDivision.moveAllBook(orderingLibrarian);
        orderingLibrarian.distributeBooks(arrMonth, arrDay);
        orderingLibrarian.removeLeftBooks(this);
    }

    /**
     * Files a copy under its type and serial, creating the list on first use; types other than 1
     * and 2 are dropped.
     */
    public void addBook(final Book book) {
        String serial = book.getSerial();
        int type = book.getType();
        if (type == 1) {
            if (!bsBooks.containsKey(serial)) {
                bsBooks.put(serial, new ArrayList<>());
            }
            bsBooks.get(serial).add(book);
        } else if (type == 2) {
            if (!csBooks.containsKey(serial)) {
                csBooks.put(serial, new ArrayList<>());
            }
            csBooks.get(serial).add(book);
        }
    }

    /**
     * Copies from another school are staged with the ordering librarian and reach a student at
     * deliverOverSchool or the shelves at the next arrangeBooks.
     */
    public void transferBooksIn(final Book book) {
        orderingLibrarian.transferBooksIn(book, month, day);
    }

    /**
     * A copy returning home is staged like any other held copy and reaches the shelves at the next
     * arrangeBooks.
     */
    public void transferBooksBack(final Book book) {
        orderingLibrarian.addBook(book);
    }

    public void deliverOverSchool() {
        orderingLibrarian.deliverOverSchool(month, day);
    }

    /**
     * A copy owned here goes to logistics if smeared, printing fine, return and repair lines.
     * Otherwise it goes to the desk for type 1 or the machine for type 2. Another school's copy is
     * repaired on the spot if smeared and queued in returnList to go home.
     */
    public void returnBook(final String id, final int type, final String serial) {
        Book book = students.get(id).returnBook(type, serial);
        if (book.getSchool().equals(this.schoolName)) {
            if (book.isSmeared()) {
                logisticsDivision.putBook(book);
                punishPrint(id);
                returnPrint(id, book);
                repairPrint(book);
            } else {
                if (type == 1) {
                    borrowLibrarian.putBook(book);
                    returnPrint(id, book);
                } else {
                    selfMachine.putBook(book);
                    returnPrint(id, book);
                }
            }
        } else {
            if (book.isSmeared()) {
                book.beRepaired();
                returnList.add(book);
                punishPrint(id);
                returnPrint(id, book);
                repairPrint(book);
            } else {
                returnPrint(id, book);
                returnList.add(book);
            }
        }
    }

    /**
     * Type 0 always counts as available. Otherwise the serial needs a shelf key with at least one
     * copy, and any type besides 1 reads the type-2 shelf.
     */
    public boolean containsBook(final String serial, final int type) {
        if (type == 0) {
            return true;
        }
        if (type == 1) {
            if (bsBooks.containsKey(serial)) {
                return bsBooks.get(serial).size() > 0;
            } else {
                return false;
            }
        } else {
            if (csBooks.containsKey(serial)) {
                return csBooks.get(serial).size() > 0;
            } else {
                return false;
            }
        }
    }

    /**
     * Takes the oldest copy; borrowBook checks containsBook first, since an absent key or empty
     * list would throw.
     */
    public Book getBook(final String serial, final int type) {
        if (type == 1) {
            return bsBooks.get(serial).remove(0);
        } else {
            return csBooks.get(serial).remove(0);
        }
    }

    /**
     * True only when at least one copy of the serial may leave for another school; types other
     * than 1 and 2 give false.
     */
    public boolean canOutBook(final int type, final String serial) {
        if (type == 1) {
            if (!bsBooks.containsKey(serial)) {
                return false;
            } else {
                for (final Book book: bsBooks.get(serial)) {
                    if (book.isCanBeBorrowOut()) {
                        return true;
                    }
                }
                return false;
            }
        } else if (type == 2) {
            if (!csBooks.containsKey(serial)) {
                return false;
            } else {
                for (final Book book: csBooks.get(serial)) {
                    if (book.isCanBeBorrowOut()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * If the student may order, a purchase is requested only when the serial has never had a shelf
     * list here. A key with an empty list means copies exist but are out. The order is then
     * recorded and printed, and Student.updateOrder gets today's date.
     */
    public void solveUnSatisfied(final UnSatisfied unSatisfied) {
        if (unSatisfied.getStu().canOrderBook(unSatisfied.getType(), unSatisfied.getSerial(),
                this.orderingLibrarian, this.month, this.day)) {
            if (unSatisfied.getType() == 1) {
                if (!bsBooks.containsKey(unSatisfied.getSerial())) {
                    orderingLibrarian.addPurchase(
                            unSatisfied.getType(), unSatisfied.getSerial(), unSatisfied.getStu().getId());
                }
            }
            if (unSatisfied.getType() == 2) {
                if (!csBooks.containsKey(unSatisfied.getSerial())) {
                    orderingLibrarian.addPurchase(
                            unSatisfied.getType(), unSatisfied.getSerial(), unSatisfied.getStu().getId());
                }
            }
            orderingLibrarian.createNewOrder(unSatisfied.getType(), unSatisfied.getSerial(), unSatisfied.getStu());
            ordPrint(unSatisfied.getStu().getId(), unSatisfied.getType(), unSatisfied.getSerial());
            unSatisfied.getStu().updateOrder(this.month, this.day);
        }
    }

    /**
     * Records a student waiting for a copy another school will send; deliverOverSchool serves it.
     */
    public void addOtherSchoolOrder(final int type, final String serial, final Student student) {
        orderingLibrarian.addOtherSchoolMessage(type, serial, student);
    }

    private void printDate() {
        // Prints the bracketed date prefix with two-digit fields, so month 3, day 7 prints as
        // 03-07 after the year.
        System.out.printf("[2023-%02d-%02d] ", this.month, this.day);
    }

    /**
     * Type 0 prints as A, 1 as B and any other type as C.
     */
    public void queryPrint(final String studentId, final int type, final String serial) {
        if (type == 0) {
            printDate();
            System.out.println(studentId + " queried A-" + serial + " from self-service machine");
            printDate();
            System.out.println("self-service machine provided information of A-" + serial);
        } else {
            String bookString = type == 1 ? "B-" + serial : "C-" + serial;
            printDate();
            System.out.println(studentId + " queried " + bookString + " from self-service machine");
            printDate();
            System.out.println("self-service machine provided information of " + bookString);
        }
    }

    /**
     * Type 1 refusals come from the desk and all others from the machine, matching where
     * borrowBook leaves the copy.
     */
    public void failBorrowPrint(final String studentId, final int type, final String serial) {
        printDate();
        if (type == 1) {
            System.out.println("borrowing and returning librarian refused lending " + this.schoolName
                    + "-B-" + serial + " to " + studentId);
        } else {
            System.out.println("self-service machine refused lending " + this.schoolName
                    + "-C-" + serial + " to " + studentId);
        }
    }

    public void successfulBorrowPrint(final String studentId, final int type, final String serial) {
        printDate();
        if (type == 1) {
            System.out.println("borrowing and returning librarian lent " + this.schoolName
                    + "-B-" + serial + " to " + studentId);
            printDate();
            System.out.println(studentId + " borrowed " + this.schoolName
                    + "-B-" + serial + " from borrowing and returning librarian");
        } else {
            System.out.println("self-service machine lent " + this.schoolName
                    + "-C-" + serial + " to " + studentId);
            printDate();
            System.out.println(studentId + " borrowed " + this.schoolName
                    + "-C-" + serial + " from self-service machine");
        }
    }

    public void ordPrint(final String studentId, final int type, final String serial) {
        printDate();
        String typeLetter = type == 1 ? "B" : "C";
        System.out.println(studentId + " ordered " + this.schoolName
                + "-" + typeLetter + "-" + serial + " from ordering librarian");
        printDate();
        System.out.println("ordering librarian recorded " + studentId + "'s order of " + this.schoolName
                + "-" + typeLetter + "-" + serial);
    }

    public void punishPrint(final String studentId) {
        printDate();
        System.out.println(studentId + " got punished by borrowing and returning librarian");
        printDate();
        System.out.println("borrowing and returning librarian received " + studentId + "'s fine");
    }

    /**
     * The school printed is the book's owner, which differs from this library for other schools'
     * returned copies.
     */
    public void returnPrint(final String studentId, final Book book) {
        printDate();
        if (book.getType() == 1) {
            System.out.println(studentId + " returned " + book.getSchool() + "-B-"
                    + book.getSerial() + " to borrowing and returning librarian");
            printDate();
            System.out.println("borrowing and returning librarian collected " + book.getSchool()
                    + "-B-" + book.getSerial() + " from " + studentId);
        } else {
            System.out.println(studentId + " returned " + book.getSchool() + "-C-"
                    + book.getSerial() + " to self-service machine");
            printDate();
            System.out.println("self-service machine collected " + book.getSchool()
                    + "-C-" + book.getSerial() + " from " + studentId);
        }
    }

    public void repairPrint(final Book book) {
        printDate();
        String typeLetter = book.getType() == 1 ? "B" : "C";
        System.out.println(book.getSchool() + "-" + typeLetter + "-" + book.getSerial()
                + " got repaired by logistics division in " + this.schoolName);
    }
}
