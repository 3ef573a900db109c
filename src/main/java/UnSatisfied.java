/**
 * Holds one pending request that Schools.distributeUnsatisfied tries to fill from any library: the
 * student, book type, serial and the name of the school the book is sent to, all fixed at
 * construction.
 */
public class UnSatisfied {
    private final Student student;
    private final int bookType;
    private final String serial;
    private final String schoolName;

    public Student getStu() {
        return student;
    }

    public int getType() {
        return bookType;
    }

    public String getSerial() {
        return serial;
    }

    public UnSatisfied(Student student, int bookType, String serial, String schoolName) {
        this.bookType = bookType;
        this.serial = serial;
        this.student = student;
        this.schoolName = schoolName;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
