/*
 * Acts as one school's ordering and purchasing desk. Pending orders wait in orderList. Copies
 * gathered from the desk, machine, logistics and purchases are staged per type and serial until
 * distributeBooks lends them and removeLeftBooks shelves the rest in the library. Purchase
 * requests collect student ids per book name such as B-0001, and buyBooks turns them into new
 * copies. Books received from other schools wait in overSchoolBooks until deliverOverSchool lends
 * them to the students in otherSchoolMessages.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class OrderingLibrarian {
    /**
     * Pending orders in arrival order; distributeBooks serves earlier entries first.
     */
    private final ArrayList<OrderMessage> orderList = new ArrayList<>();
    private final HashMap<String, ArrayList<Book>> bsBooks = new HashMap<>();
    private final HashMap<String, ArrayList<Book>> csBooks = new HashMap<>();
    /**
     * Maps a book name like B-0001 to the ids asking for it; the same id can appear more than
     * once.
     */
    private final HashMap<String, ArrayList<String>> purchaseRequest = new HashMap<>();
    // 用于表明购买了哪些书
    private final ArrayList<String> buyList;
    private final String schoolName;
    // 语言上直接用于从其他学校获取书籍的存储的地方
    private final ArrayList<Book> overSchoolBooks;
    /**
     * Students whose book is coming from another school; cleared after each delivery.
     */
    private final ArrayList<OrderMessage> otherSchoolMessages;
    public OrderingLibrarian(final String schoolName) {
        this.schoolName = schoolName;
        this.overSchoolBooks = new ArrayList<>();
        this.otherSchoolMessages = new ArrayList<>();
        this.buyList = new ArrayList<>();
    }

    public void transferBooksIn(final Book book, final int month, final int day) {
        // 该函数用于从别的学校获取书籍
        overSchoolBooks.add(book);
        // The receipt line is prefixed with the book's owning school, not this one.
        System.out.printf("[2023-%02d-%02d] ", month, day);
        String typeLetter = book.getType() == 1 ? "B" : "C";
        System.out.println(book.getSchool() + "-" + typeLetter + "-" + book.getSerial() +
                " got received by purchasing department in " + this.schoolName);
    }

    public void addOtherSchoolMessage(final int type, final String serial, final Student student) {
        otherSchoolMessages.add(new OrderMessage(student, type, serial));
    }

    /**
     * Adds the student to the name's request list every time but adds the name to buyList only
     * once. Repeated requests therefore raise the purchase count without repeating the purchase
     * line.
     */
    public void addPurchase(final int type, final String serial, final String student) {
        String typeLetter = type == 1 ? "B" : "C";
        String bookName = typeLetter + "-" + serial;
        if (!purchaseRequest.containsKey(bookName)) {
            purchaseRequest.put(bookName, new ArrayList<>());
        }
        purchaseRequest.get(bookName).add(student);
        boolean hasOrder = false;
        for (final String s : buyList) {
            if (s.equals(bookName)) {
                hasOrder = true;
                break;
            }
        }
        if (!hasOrder) {
            buyList.add(bookName);
        }
    }

    /**
     * Buys at least three copies per requested name: one request yields 3 copies, five yield 5.
     * Bought copies belong to this school and may be lent to other schools. Requests are cleared
     * afterwards but buyList is not, so a name is bought again only when new requests arrive for
     * it.
     */
    public void buyBooks(final int month, final int day) {
        for (final String bookName: buyList) {
            if (purchaseRequest.containsKey(bookName)) {
                // Names whose requests were all withdrawn by deleteBOrder are skipped.
                if (purchaseRequest.get(bookName).size() > 0) {
                    int type = (bookName.charAt(0) == 'B') ? 1 : 2;
                    String serial = bookName.substring(2);
                    int num = purchaseRequest.get(bookName).size();
                    if (num <= 3) {
                        num = 3;
                    }
                    System.out.printf("[2023-%02d-%02d] ", month, day);
                    System.out.println(this.schoolName + "-" + bookName
                            + " got purchased by purchasing department in " + this.schoolName);
                    for (int i = 0; i < num; i++) {
                        addBook(new Book(type, serial, this.schoolName, true));
                    }
                }
            }
        }
        purchaseRequest.clear();
    }

    /**
     * Stages a copy under its type and serial; types other than 1 and 2 are dropped.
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
     * Matches on Student.isEqual, type and serial; createNewOrder does not check for an existing
     * match.
     */
    public boolean containsOrderOfStudent(final Student student, final int type, final String serial) {
        for (final OrderMessage orderMessage: orderList) {
            if (orderMessage.getStu().isEqual(student) && orderMessage.getType() == type &&
                    orderMessage.getSerial().equals(serial)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the oldest staged copy; distributeBooks calls it only after ableToSolve confirms a
     * copy exists.
     */
    public Book getBook(final String serial, final int type) {
        if (type == 1) {
            return bsBooks.get(serial).remove(0);
        } else {
            return csBooks.get(serial).remove(0);
        }
    }

    public void createNewOrder(final int type, final String serial, final Student student) {
        orderList.add(new OrderMessage(student, type, serial));
    }

    /**
     * Walks orders in arrival order and removes each filled one through the iterator, so the
     * traversal stays valid. A student gets at most one type-1 book per call: after that, later B
     * orders of theirs are skipped and then deleted. Type-2 orders are filled whenever a copy
     * remains. With orders S1 B-1, S1 B-2, S2 B-1 and two B-1 copies, S1 and S2 each get one and
     * S1's B-2 order is dropped.
     */
    public void distributeBooks(final int month, final int day) {
        HashSet<Student> studentsGotB = new HashSet<>();
        Iterator<OrderMessage> iterator = orderList.iterator();
        while (iterator.hasNext()) {
            OrderMessage orderMessage = iterator.next();
            if (orderMessage.getType() == 1) {
                if (ableToSolve(orderMessage)) {
                    // This HashSet lookup relies on Student's equals and hashCode, not isEqual.
                    if (!studentsGotB.contains(orderMessage.getStu())) {
                        iterator.remove();
                        outBook(orderMessage, month, day);
                        studentsGotB.add(orderMessage.getStu());
                    }
                }
            } else {
                if (ableToSolve(orderMessage)) {
                    iterator.remove();
                    outBook(orderMessage, month, day);
                }
            }
        }
        for (final Student student: studentsGotB) {
            orderList.removeIf(orderMessage -> orderMessage.isBOfStudent(student));
        }
    }

    /**
     * Hands every staged and received copy to the library shelves, then clears all three stores so
     * nothing stays here between arrangements.
     */
    public void removeLeftBooks(final Library library) {
        for (final ArrayList<Book> books: bsBooks.values()) {
            for (final Book book: books) {
                library.addBook(book);
            }
        }
        for (final ArrayList<Book> books: csBooks.values()) {
            for (final Book book: books) {
                library.addBook(book);
            }
        }
        for (final Book book: overSchoolBooks) {
            library.addBook(book);
        }
        bsBooks.clear();
        csBooks.clear();
        overSchoolBooks.clear();
    }

    public boolean ableToSolve(final OrderMessage orderMessage) {
        return containsBook(orderMessage.getSerial(), orderMessage.getType());
    }

    /**
     * Lends the oldest matching copy and prints the lend and borrow lines; the caller has already
     * removed the order.
     */
    public void outBook(final OrderMessage orderMessage, final int month, final int day) {
        orderMessage.getStu().borrowBook(getBook(orderMessage.getSerial(), orderMessage.getType()));
        String typeLetter = orderMessage.getType() == 1 ? "B" : "C";
        System.out.printf("[2023-%02d-%02d] ", month, day);
        System.out.println("ordering librarian lent " + this.schoolName + "-" +
                typeLetter + "-" + orderMessage.getSerial() + " to " + orderMessage.getStu().getId());
        System.out.printf("[2023-%02d-%02d] %s ", month, day, orderMessage.getStu().getId());
        System.out.println("borrowed " + this.schoolName + "-" + typeLetter + "-" +
                orderMessage.getSerial() + " from ordering librarian");
    }

    /**
     * Each waiting student receives the first received copy with matching type and serial. The
     * break is needed because that copy was just removed from the list being iterated. Students
     * with no match lose their message when the list is cleared, and unmatched copies stay for
     * removeLeftBooks.
     */
    public void deliverOverSchool(final int month, final int day) {
        for (final OrderMessage message: otherSchoolMessages) {
            for (final Book book: overSchoolBooks) {
                if (book.getType() == message.getType() &&
                        book.getSerial().equals(message.getSerial())) {
                    message.getStu().borrowBook(book);
                    overSchoolBooks.remove(book);
                    if (book.getType() == 1) {
                        // A type-1 delivery also cancels that student's pending B orders and B
                        // purchase requests.
                        deleteBOrder(message.getStu());
                    }
                    String typeLetter = book.getType() == 1 ? "B" : "C";
                    System.out.printf("[2023-%02d-%02d] ", month, day);
                    System.out.println("purchasing department lent " +
                            book.getSchool() + "-" + typeLetter + "-" +  book.getSerial() +
                            " to " + message.getStu().getId());
                    System.out.printf("[2023-%02d-%02d] ", month, day);
                    System.out.println(message.getStu().getId() + " borrowed " +
                            book.getSchool() + "-" + typeLetter + "-" +  book.getSerial() +
                            " from purchasing department");
                    break;
                }
            }
        }
        otherSchoolMessages.clear();
    }

    /**
     * Removes every type-1 order of the student and their id from each B purchase request, so
     * buyBooks buys fewer copies or skips that name.
     */
    public void deleteBOrder(final Student student) {
        orderList.removeIf(orderMessage -> orderMessage.isBOfStudent(student));
        for (final String bookName: purchaseRequest.keySet()) {
            if (bookName.charAt(0) == 'B') {
                purchaseRequest.get(bookName).removeIf(string -> string.equals(student.getId()));
            }
        }
    }

}
