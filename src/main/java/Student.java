/*
 * Tracks what one student holds and how many orders they placed on one date: at most one type 1
 * book and type 2 books keyed by serial, one per serial. canOrderBook checks the librarian's
 * pending orders, a limit of three orders per date and canBorrowBook; updateOrder must be called
 * for each placed order to keep that count.
 */
import java.util.HashMap;

public class Student {
    private final String id;
    private Book bsBook;
    private final HashMap<String, Book> csBooks;
    private int day;
    private int month;
    private int orderCount;

    public String getId() {
        return id;
    }

    public Student(String id) {
        bsBook = null;
        this.id = id;
        csBooks = new HashMap<>();
        day = 1;
        month = 1;
        orderCount = 0;
    }

    public boolean isEqual(Student student) {
        return id.equals(student.id);
    }

    /**
     * Counting restarts at 1 on a new date, so the count always belongs to the stored month and
     * day.
     */
    public void updateOrder(int month, int day) {
        if (month == this.month && day == this.day) {
            orderCount++;
        } else {
            this.month = month;
            this.day = day;
            this.orderCount = 1;
        }
    }

    public boolean canBorrowBook(int type, String serial) {
        if (type == 1) {
            return bsBook == null;
        } else if (type == 2) {
            return !csBooks.containsKey(serial);
        }
        return false;
    }

    public boolean canOrderBook(
            int type, String serial, OrderingLibrarian orderingLibrarian, int month, int day) {
        if (orderingLibrarian.containsOrderOfStudent(this, type, serial)) {
            return false;
        }
        // Starting at 1-1 with count 0, the limit is reached only after three updateOrder calls
        // for the same date.
        if (month == this.month && day == this.day && orderCount == 3) {
            return false;
        }
        return this.canBorrowBook(type, serial);
    }

    public void borrowBook(Book book) {
        if (book.getType() == 1) {
            bsBook = book;
        } else {
            csBooks.put(book.getSerial(), book);
        }
    }

    /**
     * The book must be held; otherwise the null field or missing map entry throws
     * NullPointerException.
     */
    public void smearBook(int type, String serial) {
        if (type == 1) {
            bsBook.beSmeared();
        } else {
            csBooks.get(serial).beSmeared();
        }
    }

    public void lostBook(int type, String serial) {
        if (type == 1) {
            bsBook = null;
        } else {
            csBooks.remove(serial);
        }
    }

    /**
     * Returns null when no matching book is held.
     */
    public Book returnBook(int type, String serial) {
        Book book;
        if (type == 1) {
            book = bsBook;
            bsBook = null;
        } else {
            book = csBooks.remove(serial);
        }
        return book;
    }
}
