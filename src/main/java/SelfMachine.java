/*
 * Collects books put on it; moveAllBook hands each one to the ordering librarian and empties the
 * machine.
 */
import java.util.ArrayList;

public class SelfMachine {
    private final ArrayList<Book> books;

    public SelfMachine() {
        books = new ArrayList<>();
    }

    public void putBook(Book book) {
        books.add(book);
    }

    public void moveAllBook(OrderingLibrarian orderingLibrarian) {
        for (Book book : books) {
            orderingLibrarian.addBook(book);
        }
        books.clear();
    }
}
