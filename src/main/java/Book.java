/**
 * Holds one copy of a book. Its type code, serial, owning school and whether it may be lent to
 * another school are fixed at construction. The smeared flag starts false, and beSmeared and
 * beRepaired switch it.
 */
public class Book {
    private final int type;
    private final String serialNumber;
    private boolean isSmeared;
    private final String ofSchool;
    private final boolean canBeBorrowOut;
    public Book(final int type, final String serialNumber, final String ofSchool, final boolean canBeBorrowOut) {
        this.type = type;
        this.serialNumber = serialNumber;
        this.isSmeared = false;
        this.ofSchool = ofSchool;
        this.canBeBorrowOut = canBeBorrowOut;
    }

    public int getType() {
        return type;
    }

    public String getSerial() {
        return serialNumber;
    }

    public boolean isSmeared() {
        return isSmeared;
    }

    public void beSmeared() {
        isSmeared = true;
    }

    public void beRepaired() {
        isSmeared = false;
    }

    public boolean isCanBeBorrowOut() {
        return canBeBorrowOut;
    }

    public String getSchool() {
        return ofSchool;
    }
}
