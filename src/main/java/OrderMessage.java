/**
 * Records one pending request by a student for a book type and serial. isBOfStudent matches only
 * type-1 requests by that student, compared with Student.isEqual.
 */
public class OrderMessage {
    private final Student student;
    private final int bookType;
    private final String serial;
    public Student getStu() {
        return student;
    }
    public int getType() {
        return bookType;
    }
    public String getSerial() {
        return serial;
    }
    public OrderMessage(final Student student, final int bookType, final String serial) {
        this.bookType = bookType;
        this.serial = serial;
        this.student = student;
    }
    public boolean isBOfStudent(final Student student) {
        return this.student.isEqual(student) && this.bookType == 1;
    }
}
