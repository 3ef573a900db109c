/*
 * Holds copies left at the borrowing desk until moveAllBook hands every one to the ordering
 * librarian and empties the list.
 */
import java.util.ArrayList;

public class BorrowLibrarian {
    private final ArrayList<Book> books = new ArrayList<>();

    public void putBook(final Book book) {
        books.add(book);
    }

    public void moveAllBook(final OrderingLibrarian orderingLibrarian) {
        for (final Book book: books) {
            orderingLibrarian.addBook(book);
        }
        books.clear();
    }
}
